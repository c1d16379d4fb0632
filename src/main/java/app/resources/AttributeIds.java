/*
 * Holds a table of attribute id arrays and a large set of int positions into them. Everything is
 * static, and the class has no methods and no instance state. The INDEX values are compile-time
 * constants, so javac copies their numbers into every class that uses them. The ATTRS arrays are
 * built once, in the static initializer, when the class is first initialized. A position means
 * something only together with the array it is meant for. The same id can sit at different
 * positions in different arrays, and many positions share the same number, so neither an index nor
 * an id can be moved from one array to another.
 */
package app.resources;

/**
 * Attribute id arrays for reading styled attributes, and the index constants into them.
 */
public abstract class AttributeIds {
    /**
     * Each INDEX value is a zero-based position and must be below the length of the array it is
     * paired with. A value equal to that length or greater lies outside the array. These are
     * constant variables, so a caller compiled earlier keeps the old number after a value here
     * changes, until that caller is recompiled.
     */
    public static final int INDEX_A0 = 9;
    /**
     * INDEX_A1 through INDEX_Z1 climb from 12 to 37 one step at a time. INDEX_p1 through INDEX_z1
     * lead up to them from 0 to 11, but INDEX_q1 is 1 and INDEX_r1 is 3, so 2 has no name in that
     * stretch.
     */
    public static final int INDEX_A1 = 12;
    /**
     * INDEX_A4 here and INDEX_B3 below are both 0, and many other constants are 0 as well. Equal
     * numbers name the first slot of whatever array each constant is used with. They do not name
     * the same attribute. INDEX_A4 through INDEX_J4 count 0 to 9 without a break.
     */
    public static final int INDEX_A4 = 0;
    public static final int INDEX_A6 = 25;
    public static final int INDEX_A7 = 6;
    public static final int INDEX_A8 = 7;
    /**
     * The 9-suffixed values run without a break from INDEX_a9 at 17 through INDEX_z9 at 42. They
     * continue from INDEX_A9 at 43 to INDEX_S9 at 61, so INDEX_A9 picks up directly after
     * INDEX_z9.
     */
    public static final int INDEX_A9 = 43;
    public static final int INDEX_B0 = 10;
    public static final int INDEX_B1 = 13;
    public static final int INDEX_B3 = 0;
    public static final int INDEX_B4 = 1;
    public static final int INDEX_B6 = 26;
    public static final int INDEX_B7 = 7;
    public static final int INDEX_B8 = 8;
    public static final int INDEX_B9 = 44;
    public static final int INDEX_C0 = 11;
    public static final int INDEX_C1 = 14;
    public static final int INDEX_C3 = 1;
    public static final int INDEX_C4 = 2;
    public static final int INDEX_C6 = 27;
    public static final int INDEX_C7 = 8;
    public static final int INDEX_C8 = 9;
    public static final int INDEX_C9 = 45;
    public static final int INDEX_D0 = 12;
    public static final int INDEX_D1 = 15;
    public static final int INDEX_D3 = 2;
    public static final int INDEX_D4 = 3;
    public static final int INDEX_D6 = 28;
    public static final int INDEX_D7 = 9;
    public static final int INDEX_D8 = 10;
    public static final int INDEX_D9 = 46;
    public static final int INDEX_E0 = 13;
    public static final int INDEX_E1 = 16;
    /**
     * INDEX_E2 and INDEX_F2 form a pair of their own, 0 and 1. They are separate from the stretch
     * that starts again at 0 with INDEX_H2.
     */
    public static final int INDEX_E2 = 0;
    public static final int INDEX_E3 = 3;
    public static final int INDEX_E4 = 4;
    public static final int INDEX_E5 = 0;
    /**
     * INDEX_D6 is 28 and INDEX_E6 is 31, so no 6-suffixed constant holds 29 or 30. INDEX_E6
     * through INDEX_I6 then count 31 to 35. Reading position 35 needs an array of at least 36 ids,
     * and ATTRS_b6 holds exactly 36.
     */
    public static final int INDEX_E6 = 31;
    /**
     * INDEX_E8 is 12, after INDEX_D8 at 10, and INDEX_F8 is 14, so 11 and 13 are skipped here.
     * Apart from that, INDEX_t8 through INDEX_D8 count 0 to 10 one step at a time: t8 0, u8 1, and
     * so on up to D8 10.
     */
    public static final int INDEX_E8 = 12;
    public static final int INDEX_E9 = 47;
    public static final int INDEX_F0 = 14;
    public static final int INDEX_F1 = 17;
    public static final int INDEX_F2 = 1;
    public static final int INDEX_F3 = 4;
    public static final int INDEX_F4 = 5;
    public static final int INDEX_F5 = 1;
    public static final int INDEX_F6 = 32;
    public static final int INDEX_F8 = 14;
    public static final int INDEX_F9 = 48;
    /**
     * INDEX_G through INDEX_Z count 0 to 19, and INDEX_a0 to INDEX_g0 carry on from 20 to 26
     * without a break. Position 26 needs an array of at least 27 ids. ATTRS_F holds exactly 27, so
     * 26 is its last valid slot.
     */
    public static final int INDEX_G = 0;
    public static final int INDEX_G0 = 15;
    public static final int INDEX_G1 = 18;
    public static final int INDEX_G4 = 6;
    public static final int INDEX_G5 = 2;
    public static final int INDEX_G6 = 33;
    public static final int INDEX_G9 = 49;
    public static final int INDEX_H = 1;
    public static final int INDEX_H0 = 16;
    public static final int INDEX_H1 = 19;
    /**
     * INDEX_H2 through INDEX_T2 count 0 to 12. INDEX_U2 then jumps to 15 and INDEX_V2 is 16, so 13
     * and 14 have no name among them.
     */
    public static final int INDEX_H2 = 0;
    public static final int INDEX_H4 = 7;
    public static final int INDEX_H5 = 3;
    public static final int INDEX_H6 = 34;
    /**
     * INDEX_H8 and INDEX_J8 are both 0. INDEX_K8 then starts at 1 and rises one step at a time to
     * INDEX_Z8 at 16.
     */
    public static final int INDEX_H8 = 0;
    public static final int INDEX_H9 = 50;
    public static final int INDEX_I = 2;
    public static final int INDEX_I1 = 20;
    public static final int INDEX_I2 = 1;
    /**
     * INDEX_I3 through INDEX_O3 count 0 to 6, while INDEX_Q3 starts again at 0 and reaches 9 at
     * INDEX_Z3. The lowercase c3, d3, e3, l3, m3 and n3 form an unbroken 0 to 5 even though their
     * letters skip, so a name's letter does not predict its value.
     */
    public static final int INDEX_I3 = 0;
    public static final int INDEX_I4 = 8;
    public static final int INDEX_I5 = 4;
    public static final int INDEX_I6 = 35;
    public static final int INDEX_I9 = 51;
    public static final int INDEX_J = 3;
    /**
     * INDEX_J0, INDEX_K0 and INDEX_L0 are 0, 1 and 2. INDEX_N0 starts again at 0 and climbs to 12
     * at INDEX_Z0. INDEX_A0 through INDEX_H0 sit at 9 to 16. Sharing a suffix therefore does not
     * mean sharing an array.
     */
    public static final int INDEX_J0 = 0;
    public static final int INDEX_J1 = 21;
    public static final int INDEX_J2 = 2;
    public static final int INDEX_J3 = 1;
    public static final int INDEX_J4 = 9;
    public static final int INDEX_J8 = 0;
    public static final int INDEX_J9 = 52;
    public static final int INDEX_K = 4;
    public static final int INDEX_K0 = 1;
    public static final int INDEX_K1 = 22;
    public static final int INDEX_K2 = 3;
    public static final int INDEX_K3 = 2;
    /**
     * INDEX_E5 through INDEX_I5 count 0 to 4. INDEX_K5 drops back to 0 and the count rises again
     * to 15 at INDEX_Z5. The lowercase c5 and d5, at 0 and 1, start a further count of their own.
     */
    public static final int INDEX_K5 = 0;
    public static final int INDEX_K8 = 1;
    public static final int INDEX_K9 = 53;
    public static final int INDEX_L = 5;
    public static final int INDEX_L0 = 2;
    public static final int INDEX_L1 = 23;
    public static final int INDEX_L2 = 4;
    public static final int INDEX_L3 = 3;
    public static final int INDEX_L5 = 1;
    public static final int INDEX_L7 = 0;
    public static final int INDEX_L8 = 2;
    public static final int INDEX_L9 = 54;
    public static final int INDEX_M = 6;
    public static final int INDEX_M1 = 24;
    public static final int INDEX_M2 = 5;
    public static final int INDEX_M3 = 4;
    public static final int INDEX_M4 = 0;
    public static final int INDEX_M5 = 2;
    public static final int INDEX_M8 = 3;
    public static final int INDEX_M9 = 55;
    public static final int INDEX_N = 7;
    public static final int INDEX_N0 = 0;
    public static final int INDEX_N1 = 25;
    public static final int INDEX_N2 = 6;
    public static final int INDEX_N3 = 5;
    public static final int INDEX_N4 = 1;
    public static final int INDEX_N5 = 3;
    public static final int INDEX_N7 = 0;
    public static final int INDEX_N8 = 4;
    public static final int INDEX_N9 = 56;
    public static final int INDEX_O = 8;
    public static final int INDEX_O0 = 1;
    public static final int INDEX_O1 = 26;
    public static final int INDEX_O2 = 7;
    public static final int INDEX_O3 = 6;
    public static final int INDEX_O4 = 2;
    public static final int INDEX_O5 = 4;
    public static final int INDEX_O7 = 1;
    public static final int INDEX_O8 = 5;
    public static final int INDEX_O9 = 57;
    public static final int INDEX_P = 9;
    public static final int INDEX_P0 = 2;
    public static final int INDEX_P1 = 27;
    public static final int INDEX_P2 = 8;
    public static final int INDEX_P4 = 3;
    public static final int INDEX_P5 = 5;
    public static final int INDEX_P6 = 0;
    public static final int INDEX_P7 = 2;
    public static final int INDEX_P8 = 6;
    public static final int INDEX_P9 = 58;
    public static final int INDEX_Q = 10;
    public static final int INDEX_Q0 = 3;
    public static final int INDEX_Q1 = 28;
    public static final int INDEX_Q2 = 9;
    public static final int INDEX_Q3 = 0;
    public static final int INDEX_Q4 = 4;
    public static final int INDEX_Q5 = 6;
    public static final int INDEX_Q8 = 7;
    public static final int INDEX_Q9 = 59;
    public static final int INDEX_R = 11;
    public static final int INDEX_R0 = 4;
    public static final int INDEX_R1 = 29;
    public static final int INDEX_R2 = 10;
    public static final int INDEX_R3 = 1;
    /**
     * INDEX_M4 through INDEX_Q4 count 0 to 4, and INDEX_R4 is 6, so 5 is skipped. From there the
     * count goes on one step at a time to 10 at INDEX_V4.
     */
    public static final int INDEX_R4 = 6;
    public static final int INDEX_R5 = 7;
    public static final int INDEX_R7 = 0;
    public static final int INDEX_R8 = 8;
    public static final int INDEX_R9 = 60;
    public static final int INDEX_S = 12;
    public static final int INDEX_S0 = 5;
    public static final int INDEX_S1 = 30;
    public static final int INDEX_S2 = 11;
    public static final int INDEX_S3 = 2;
    public static final int INDEX_S4 = 7;
    public static final int INDEX_S5 = 8;
    public static final int INDEX_S7 = 1;
    public static final int INDEX_S8 = 9;
    public static final int INDEX_S9 = 61;
    public static final int INDEX_T = 13;
    public static final int INDEX_T0 = 6;
    public static final int INDEX_T1 = 31;
    public static final int INDEX_T2 = 12;
    public static final int INDEX_T3 = 3;
    public static final int INDEX_T4 = 8;
    public static final int INDEX_T5 = 9;
    public static final int INDEX_T7 = 2;
    public static final int INDEX_T8 = 10;
    /**
     * INDEX_S9 above is 61 and INDEX_T9 is 64, so 62 and 63 have no 9-suffixed name. INDEX_T9
     * through INDEX_Z9 then count 64 to 70.
     */
    public static final int INDEX_T9 = 64;
    public static final int INDEX_U = 14;
    public static final int INDEX_U0 = 7;
    public static final int INDEX_U1 = 32;
    public static final int INDEX_U2 = 15;
    public static final int INDEX_U3 = 4;
    public static final int INDEX_U4 = 9;
    public static final int INDEX_U5 = 10;
    public static final int INDEX_U6 = 0;
    public static final int INDEX_U7 = 3;
    public static final int INDEX_U8 = 11;
    public static final int INDEX_U9 = 65;
    public static final int INDEX_V = 15;
    public static final int INDEX_V0 = 8;
    public static final int INDEX_V1 = 33;
    public static final int INDEX_V2 = 16;
    public static final int INDEX_V3 = 5;
    public static final int INDEX_V4 = 10;
    public static final int INDEX_V5 = 11;
    public static final int INDEX_V7 = 4;
    public static final int INDEX_V8 = 12;
    public static final int INDEX_V9 = 66;
    public static final int INDEX_W = 16;
    public static final int INDEX_W0 = 9;
    public static final int INDEX_W1 = 34;
    public static final int INDEX_W3 = 6;
    public static final int INDEX_W5 = 12;
    public static final int INDEX_W6 = 0;
    public static final int INDEX_W7 = 5;
    public static final int INDEX_W8 = 13;
    public static final int INDEX_W9 = 67;
    public static final int INDEX_X = 17;
    public static final int INDEX_X0 = 10;
    public static final int INDEX_X1 = 35;
    public static final int INDEX_X2 = 0;
    public static final int INDEX_X3 = 7;
    public static final int INDEX_X5 = 13;
    public static final int INDEX_X7 = 6;
    public static final int INDEX_X8 = 14;
    public static final int INDEX_X9 = 68;
    public static final int INDEX_Y = 18;
    public static final int INDEX_Y0 = 11;
    public static final int INDEX_Y1 = 36;
    public static final int INDEX_Y3 = 8;
    public static final int INDEX_Y5 = 14;
    public static final int INDEX_Y7 = 7;
    public static final int INDEX_Y8 = 15;
    public static final int INDEX_Y9 = 69;
    public static final int INDEX_Z = 19;
    public static final int INDEX_Z0 = 12;
    public static final int INDEX_Z1 = 37;
    public static final int INDEX_Z3 = 9;
    public static final int INDEX_Z4 = 0;
    public static final int INDEX_Z5 = 15;
    public static final int INDEX_Z7 = 8;
    public static final int INDEX_Z8 = 16;
    public static final int INDEX_Z9 = 70;
    public static final int INDEX_a0 = 20;
    /**
     * INDEX_a1 through INDEX_i1 count 13 to 21, and INDEX_j1 is 23. These overlap in value with
     * the uppercase 1-suffixed stretch, for example INDEX_A1 is 12 and INDEX_B1 is 13. Each
     * constant still has to be paired with its own array.
     */
    public static final int INDEX_a1 = 13;
    /**
     * INDEX_Z1 is 37 and INDEX_a2 is 39, so 38 is unnamed. The count then reaches 41 at INDEX_c2.
     * Position 41 needs 42 or more ids, and ATTRS_o1 holds exactly 42.
     */
    public static final int INDEX_a2 = 39;
    public static final int INDEX_a4 = 10;
    public static final int INDEX_a5 = 1;
    public static final int INDEX_a7 = 0;
    public static final int INDEX_a8 = 9;
    public static final int INDEX_a9 = 17;
    /**
     * INDEX_aa, INDEX_ba and INDEX_ca, at 71, 72 and 73, are the largest values in the class.
     * Using them needs an array of at least 74 ids. ATTRS_I8 has exactly 74, ATTRS_t3 has 76 and
     * ATTRS_E has 127. Any shorter array cannot be paired with these three.
     */
    public static final int INDEX_aa = 71;
    public static final int INDEX_b0 = 21;
    public static final int INDEX_b1 = 14;
    public static final int INDEX_b2 = 40;
    public static final int INDEX_b4 = 11;
    public static final int INDEX_b7 = 1;
    public static final int INDEX_b8 = 10;
    public static final int INDEX_b9 = 18;
    public static final int INDEX_ba = 72;
    public static final int INDEX_c0 = 22;
    public static final int INDEX_c1 = 15;
    public static final int INDEX_c2 = 41;
    public static final int INDEX_c3 = 0;
    public static final int INDEX_c4 = 12;
    public static final int INDEX_c5 = 0;
    public static final int INDEX_c6 = 1;
    public static final int INDEX_c7 = 2;
    public static final int INDEX_c8 = 11;
    public static final int INDEX_c9 = 19;
    public static final int INDEX_ca = 73;
    public static final int INDEX_d0 = 23;
    public static final int INDEX_d1 = 16;
    public static final int INDEX_d3 = 1;
    public static final int INDEX_d4 = 13;
    public static final int INDEX_d5 = 1;
    public static final int INDEX_d6 = 2;
    public static final int INDEX_d7 = 3;
    public static final int INDEX_d8 = 12;
    public static final int INDEX_d9 = 20;
    public static final int INDEX_e0 = 24;
    public static final int INDEX_e1 = 17;
    public static final int INDEX_e3 = 2;
    public static final int INDEX_e4 = 14;
    public static final int INDEX_e6 = 3;
    public static final int INDEX_e7 = 4;
    public static final int INDEX_e8 = 13;
    public static final int INDEX_e9 = 21;
    /**
     * INDEX_ea, INDEX_fa and INDEX_ga form a short 0, 1, 2 count that does not follow on from any
     * neighbouring name.
     */
    public static final int INDEX_ea = 0;
    public static final int INDEX_f0 = 25;
    public static final int INDEX_f1 = 18;
    public static final int INDEX_f2 = 0;
    public static final int INDEX_f4 = 15;
    public static final int INDEX_f6 = 4;
    public static final int INDEX_f7 = 5;
    public static final int INDEX_f8 = 14;
    public static final int INDEX_f9 = 22;
    public static final int INDEX_fa = 1;
    public static final int INDEX_g0 = 26;
    public static final int INDEX_g1 = 19;
    public static final int INDEX_g2 = 1;
    public static final int INDEX_g4 = 16;
    public static final int INDEX_g5 = 0;
    public static final int INDEX_g6 = 5;
    public static final int INDEX_g7 = 6;
    public static final int INDEX_g8 = 15;
    public static final int INDEX_g9 = 23;
    public static final int INDEX_ga = 2;
    public static final int INDEX_h1 = 20;
    public static final int INDEX_h2 = 2;
    /**
     * INDEX_a4 through INDEX_g4 count 10 to 16, and INDEX_h4 is 19, so 17 and 18 are unnamed here.
     * INDEX_i4 and INDEX_j4 continue at 20 and 21.
     */
    public static final int INDEX_h4 = 19;
    public static final int INDEX_h5 = 1;
    public static final int INDEX_h6 = 6;
    public static final int INDEX_h7 = 7;
    public static final int INDEX_h8 = 16;
    public static final int INDEX_h9 = 24;
    public static final int INDEX_i0 = 1;
    public static final int INDEX_i1 = 21;
    public static final int INDEX_i4 = 20;
    public static final int INDEX_i5 = 2;
    public static final int INDEX_i6 = 7;
    public static final int INDEX_i7 = 8;
    public static final int INDEX_i8 = 17;
    public static final int INDEX_i9 = 25;
    public static final int INDEX_j0 = 2;
    /**
     * INDEX_i1 above is 21 and INDEX_j1 is 23, so 22 is skipped. INDEX_j1 is the last of the
     * lowercase 1-suffixed count that began at INDEX_a1.
     */
    public static final int INDEX_j1 = 23;
    public static final int INDEX_j2 = 0;
    public static final int INDEX_j4 = 21;
    public static final int INDEX_j6 = 8;
    public static final int INDEX_j7 = 9;
    public static final int INDEX_j8 = 18;
    public static final int INDEX_j9 = 26;
    public static final int INDEX_k0 = 3;
    public static final int INDEX_k2 = 1;
    public static final int INDEX_k5 = 0;
    public static final int INDEX_k6 = 9;
    public static final int INDEX_k8 = 19;
    public static final int INDEX_k9 = 27;
    /**
     * INDEX_l through INDEX_t, the single-letter lowercase names, count 0 to 8. INDEX_w, INDEX_x
     * and INDEX_y start again at 0.
     */
    public static final int INDEX_l = 0;
    public static final int INDEX_l0 = 4;
    public static final int INDEX_l3 = 3;
    public static final int INDEX_l4 = 0;
    public static final int INDEX_l5 = 1;
    public static final int INDEX_l6 = 10;
    public static final int INDEX_l8 = 20;
    public static final int INDEX_l9 = 28;
    public static final int INDEX_m = 1;
    public static final int INDEX_m0 = 5;
    public static final int INDEX_m2 = 0;
    public static final int INDEX_m3 = 4;
    public static final int INDEX_m4 = 1;
    public static final int INDEX_m5 = 2;
    public static final int INDEX_m6 = 11;
    public static final int INDEX_m7 = 2;
    public static final int INDEX_m8 = 21;
    public static final int INDEX_m9 = 29;
    public static final int INDEX_n = 2;
    public static final int INDEX_n0 = 6;
    public static final int INDEX_n2 = 1;
    public static final int INDEX_n3 = 5;
    public static final int INDEX_n4 = 2;
    public static final int INDEX_n6 = 12;
    public static final int INDEX_n7 = 3;
    public static final int INDEX_n8 = 22;
    public static final int INDEX_n9 = 30;
    public static final int INDEX_o = 3;
    public static final int INDEX_o0 = 7;
    public static final int INDEX_o2 = 2;
    public static final int INDEX_o4 = 3;
    public static final int INDEX_o6 = 13;
    public static final int INDEX_o7 = 4;
    public static final int INDEX_o8 = 23;
    public static final int INDEX_o9 = 31;
    public static final int INDEX_p = 4;
    public static final int INDEX_p0 = 8;
    public static final int INDEX_p1 = 0;
    public static final int INDEX_p5 = 0;
    public static final int INDEX_p6 = 14;
    public static final int INDEX_p7 = 5;
    public static final int INDEX_p8 = 24;
    public static final int INDEX_p9 = 32;
    public static final int INDEX_q = 5;
    public static final int INDEX_q1 = 1;
    /**
     * INDEX_l4 through INDEX_o4 count 0 to 3, but INDEX_q4 is 1. It starts a new count that runs
     * through INDEX_u4 at 5.
     */
    public static final int INDEX_q4 = 1;
    public static final int INDEX_q5 = 1;
    public static final int INDEX_q6 = 15;
    public static final int INDEX_q7 = 6;
    public static final int INDEX_q8 = 25;
    public static final int INDEX_q9 = 33;
    public static final int INDEX_r = 6;
    public static final int INDEX_r0 = 0;
    public static final int INDEX_r1 = 3;
    public static final int INDEX_r4 = 2;
    public static final int INDEX_r5 = 2;
    public static final int INDEX_r6 = 16;
    public static final int INDEX_r8 = 26;
    public static final int INDEX_r9 = 34;
    public static final int INDEX_s = 7;
    public static final int INDEX_s0 = 1;
    public static final int INDEX_s1 = 4;
    public static final int INDEX_s4 = 3;
    public static final int INDEX_s5 = 3;
    public static final int INDEX_s6 = 17;
    public static final int INDEX_s9 = 35;
    public static final int INDEX_t = 8;
    public static final int INDEX_t0 = 2;
    public static final int INDEX_t1 = 5;
    public static final int INDEX_t4 = 4;
    public static final int INDEX_t5 = 4;
    public static final int INDEX_t6 = 18;
    public static final int INDEX_t8 = 0;
    public static final int INDEX_t9 = 36;
    public static final int INDEX_u0 = 3;
    public static final int INDEX_u1 = 6;
    public static final int INDEX_u4 = 5;
    public static final int INDEX_u6 = 19;
    public static final int INDEX_u7 = 0;
    public static final int INDEX_u8 = 1;
    public static final int INDEX_u9 = 37;
    public static final int INDEX_v0 = 4;
    public static final int INDEX_v1 = 7;
    /**
     * INDEX_u4 is 5 and INDEX_v4 is 7, so 6 is skipped. INDEX_w4 through INDEX_y4 follow at 8 to
     * 10.
     */
    public static final int INDEX_v4 = 7;
    public static final int INDEX_v6 = 20;
    public static final int INDEX_v7 = 1;
    public static final int INDEX_v8 = 2;
    public static final int INDEX_v9 = 38;
    public static final int INDEX_w = 0;
    public static final int INDEX_w0 = 5;
    public static final int INDEX_w1 = 8;
    public static final int INDEX_w4 = 8;
    public static final int INDEX_w6 = 21;
    public static final int INDEX_w7 = 2;
    public static final int INDEX_w8 = 3;
    public static final int INDEX_w9 = 39;
    public static final int INDEX_x = 1;
    public static final int INDEX_x0 = 6;
    public static final int INDEX_x1 = 9;
    public static final int INDEX_x3 = 0;
    public static final int INDEX_x4 = 9;
    public static final int INDEX_x6 = 22;
    public static final int INDEX_x7 = 3;
    public static final int INDEX_x8 = 4;
    public static final int INDEX_x9 = 40;
    public static final int INDEX_y = 2;
    public static final int INDEX_y0 = 7;
    public static final int INDEX_y1 = 10;
    public static final int INDEX_y3 = 1;
    public static final int INDEX_y4 = 10;
    public static final int INDEX_y6 = 23;
    public static final int INDEX_y7 = 4;
    public static final int INDEX_y8 = 5;
    public static final int INDEX_y9 = 41;
    public static final int INDEX_z0 = 8;
    public static final int INDEX_z1 = 11;
    /**
     * INDEX_z6 is 24 and INDEX_A6 is 25, so the lowercase and uppercase 6-suffixed names join into
     * one count. The 9-suffixed names and the p1 to Z1 names join across case in the same way.
     */
    public static final int INDEX_z6 = 24;
    public static final int INDEX_z7 = 5;
    public static final int INDEX_z8 = 6;
    public static final int INDEX_z9 = 42;

    /**
     * Each ATTRS field is final only as a reference. Its elements can still be written, and every
     * reader gets this same array object, so a write into one element is seen by every user of
     * that field. The array's length bounds the positions that may be read from it.
     */
    public static final int[] ATTRS_a;
    public static final int[] ATTRS_b;
    public static final int[] ATTRS_c;
    public static final int[] ATTRS_d;
    public static final int[] ATTRS_e;
    public static final int[] ATTRS_f;
    public static final int[] ATTRS_g;
    public static final int[] ATTRS_h;
    public static final int[] ATTRS_i;
    public static final int[] ATTRS_j;
    public static final int[] ATTRS_k;
    public static final int[] ATTRS_u;
    public static final int[] ATTRS_v;
    public static final int[] ATTRS_z;
    public static final int[] ATTRS_A;
    public static final int[] ATTRS_B;
    public static final int[] ATTRS_C;
    public static final int[] ATTRS_D;
    public static final int[] ATTRS_E;
    public static final int[] ATTRS_F;
    public static final int[] ATTRS_h0;
    public static final int[] ATTRS_q0;
    public static final int[] ATTRS_I0;
    public static final int[] ATTRS_M0;
    public static final int[] ATTRS_k1;
    public static final int[] ATTRS_l1;
    public static final int[] ATTRS_m1;
    public static final int[] ATTRS_n1;
    public static final int[] ATTRS_o1;
    public static final int[] ATTRS_d2;
    public static final int[] ATTRS_e2;
    public static final int[] ATTRS_i2;
    public static final int[] ATTRS_l2;
    public static final int[] ATTRS_p2;
    public static final int[] ATTRS_q2;
    public static final int[] ATTRS_r2;
    public static final int[] ATTRS_s2;
    public static final int[] ATTRS_t2;
    public static final int[] ATTRS_u2;
    public static final int[] ATTRS_v2;
    public static final int[] ATTRS_w2;
    public static final int[] ATTRS_x2;
    public static final int[] ATTRS_y2;
    public static final int[] ATTRS_z2;
    public static final int[] ATTRS_A2;
    public static final int[] ATTRS_B2;
    public static final int[] ATTRS_C2;
    public static final int[] ATTRS_D2;
    public static final int[] ATTRS_G2;
    public static final int[] ATTRS_W2;
    public static final int[] ATTRS_Y2;
    public static final int[] ATTRS_Z2;
    public static final int[] ATTRS_a3;
    public static final int[] ATTRS_b3;
    public static final int[] ATTRS_f3;
    public static final int[] ATTRS_g3;
    public static final int[] ATTRS_h3;
    public static final int[] ATTRS_i3;
    public static final int[] ATTRS_j3;
    public static final int[] ATTRS_k3;
    public static final int[] ATTRS_o3;
    public static final int[] ATTRS_p3;
    public static final int[] ATTRS_q3;
    public static final int[] ATTRS_r3;
    public static final int[] ATTRS_s3;
    public static final int[] ATTRS_t3;
    public static final int[] ATTRS_u3;
    public static final int[] ATTRS_v3;
    public static final int[] ATTRS_w3;
    public static final int[] ATTRS_z3;
    public static final int[] ATTRS_A3;
    public static final int[] ATTRS_G3;
    public static final int[] ATTRS_H3;
    public static final int[] ATTRS_P3;
    public static final int[] ATTRS_k4;
    public static final int[] ATTRS_p4;
    public static final int[] ATTRS_z4;
    public static final int[] ATTRS_K4;
    public static final int[] ATTRS_L4;
    public static final int[] ATTRS_W4;
    public static final int[] ATTRS_X4;
    public static final int[] ATTRS_Y4;
    public static final int[] ATTRS_b5;
    public static final int[] ATTRS_e5;
    public static final int[] ATTRS_f5;
    public static final int[] ATTRS_j5;
    public static final int[] ATTRS_n5;
    public static final int[] ATTRS_o5;
    public static final int[] ATTRS_u5;
    public static final int[] ATTRS_v5;
    public static final int[] ATTRS_w5;
    public static final int[] ATTRS_x5;
    public static final int[] ATTRS_y5;
    public static final int[] ATTRS_z5;
    public static final int[] ATTRS_A5;
    public static final int[] ATTRS_B5;
    public static final int[] ATTRS_C5;
    public static final int[] ATTRS_D5;
    public static final int[] ATTRS_J5;
    public static final int[] ATTRS_a6;
    public static final int[] ATTRS_b6;
    public static final int[] ATTRS_J6;
    public static final int[] ATTRS_K6;
    public static final int[] ATTRS_L6;
    public static final int[] ATTRS_M6;
    public static final int[] ATTRS_N6;
    public static final int[] ATTRS_O6;
    public static final int[] ATTRS_Q6;
    public static final int[] ATTRS_R6;
    public static final int[] ATTRS_S6;
    public static final int[] ATTRS_T6;
    public static final int[] ATTRS_V6;
    public static final int[] ATTRS_X6;
    public static final int[] ATTRS_Y6;
    public static final int[] ATTRS_Z6;
    public static final int[] ATTRS_k7;
    public static final int[] ATTRS_l7;
    public static final int[] ATTRS_r7;
    public static final int[] ATTRS_s7;
    public static final int[] ATTRS_t7;
    public static final int[] ATTRS_E7;
    public static final int[] ATTRS_F7;
    public static final int[] ATTRS_G7;
    public static final int[] ATTRS_H7;
    public static final int[] ATTRS_I7;
    public static final int[] ATTRS_J7;
    public static final int[] ATTRS_K7;
    public static final int[] ATTRS_M7;
    public static final int[] ATTRS_Q7;
    public static final int[] ATTRS_s8;
    public static final int[] ATTRS_G8;
    /**
     * ATTRS_I8 is the array whose 74 ids exactly cover the highest index value, 73. The check is
     * worked through where it is filled in.
     */
    public static final int[] ATTRS_I8;
    public static final int[] ATTRS_da;
    public static final int[] ATTRS_ha;
    public static final int[] ATTRS_ia;
    public static final int[] ATTRS_ja;
    public static final int[] ATTRS_ka;
    public static final int[] ATTRS_la;
    public static final int[] ATTRS_ma;
    public static final int[] ATTRS_na;
    public static final int[] ATTRS_oa;
    /**
     * Java requires each of these static finals to be assigned exactly once in the static
     * initializer. A field added here without a matching line there, or given a second assignment,
     * fails to compile.
     */
    public static final int[] ATTRS_pa;

    static {
        // The initializer runs once, at class initialization. Reading an INDEX constant alone does
        // not start it, because such reads are compiled as plain numbers, but touching any ATTRS
        // field does. No array is built from another, so the order of these statements has no
        // effect. ATTRS_a holds 29 ids at positions 0 to 28, with 2130903488 at position 12.
        ATTRS_a = new int[]{2130903119, 2130903126, 2130903127, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388,
                2130903389, 2130903431, 2130903455, 2130903456, 2130903488, 2130903612, 2130903620, 2130903626,
                2130903627, 2130903631, 2130903650, 2130903673, 2130903810, 2130903975, 2130904053, 2130904061,
                2130904062, 2130904225, 2130904229, 2130904363, 2130904377};
        // ATTRS_b and ATTRS_c hold one id each, so 0 is their only valid position. The id in
        // ATTRS_b, 16842931, also opens ATTRS_y2, ATTRS_v3 and ATTRS_b6. A position-0 read on any
        // of those four arrays yields that same id.
        ATTRS_b = new int[]{16842931};
        ATTRS_c = new int[]{16843071};
        // An empty array has length 0, so every position is out of range for it.
        ATTRS_d = new int[0];
        // ATTRS_e starts with the same two ids as ATTRS_a, then differs. As a result, 2130903612
        // is at position 3 here but at position 13 in ATTRS_a. An index written for one array
        // cannot be reused on the other.
        ATTRS_e = new int[]{2130903119, 2130903126, 2130903297, 2130903612, 2130904229, 2130904377};
        ATTRS_f = new int[]{2130903517, 2130903656};
        // The ids here run in ascending numeric order, from 16842994 up to 2130904155. Inserting
        // an id in the middle of any array moves every later id up one slot. Each index constant
        // at or after that point would then need to rise by one as well.
        ATTRS_g = new int[]{16842994, 2130903206, 2130903209, 2130903799, 2130903800, 2130903970, 2130904147, 2130904155};
        ATTRS_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_i = new int[]{16842960, 16843161};
        // 16843161 is at position 0 here, at position 1 in ATTRS_i, and it is the only id in
        // ATTRS_H7.
        ATTRS_j = new int[]{16843161, 16843849, 16843850, 16843851};
        // Nine ids, so positions 0 to 8 are valid and an index of 9 or more falls outside.
        // 2130903488 is at position 3 here.
        ATTRS_k = new int[]{16842964, 16843919, 16844096, 2130903488, 2130903518, 2130903786, 2130903787, 2130903788,
                2130904215};
        ATTRS_u = new int[]{2130904206, 2130904207, 2130904211, 2130904212};
        ATTRS_v = new int[]{2130903782, 2130903783, 2130903784};
        // This is a second empty array, a separate object from ATTRS_d. Comparing the two with ==
        // gives false even though both have length 0.
        ATTRS_z = new int[0];
        ATTRS_A = new int[]{16843033, 2130904194, 2130904360, 2130904361};
        // The first id here, 16843074, is at position 2 in ATTRS_J7, after two ids that this array
        // does not have.
        ATTRS_B = new int[]{16843074, 2130904354, 2130904355, 2130904356};
        ATTRS_C = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // Twenty-two ids, at positions 0 to 21. Four of them also appear near the end of ATTRS_s8,
        // but at other positions. For example, 2130903589 is at position 16 here and at position
        // 12 in ATTRS_s8.
        ATTRS_D = new int[]{16842804, 2130903112, 2130903113, 2130903114, 2130903115, 2130903116, 2130903468, 2130903469,
                2130903470, 2130903471, 2130903473, 2130903474, 2130903475, 2130903476, 2130903492, 2130903553,
                2130903589, 2130903598, 2130903703, 2130903792, 2130904272, 2130904327};
        // Holds 127 ids, at positions 0 to 126. The highest INDEX value, 73, is therefore within
        // range, but being in range does not by itself make a pairing correct.
        ATTRS_E = new int[]{16842839, 16842926, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048,
                2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903057,
                2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065,
                2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073,
                2130903074, 2130903075, 2130903081, 2130903084, 2130903085, 2130903086, 2130903087, 2130903110,
                2130903179, 2130903198, 2130903199, 2130903200, 2130903201, 2130903202, 2130903211, 2130903212,
                2130903238, 2130903249, 2130903310, 2130903311, 2130903312, 2130903314, 2130903315, 2130903316,
                2130903317, 2130903342, 2130903344, 2130903366, 2130903399, 2130903452, 2130903453, 2130903454,
                2130903458, 2130903463, 2130903481, 2130903482, 2130903485, 2130903486, 2130903487, 2130903626,
                2130903644, 2130903795, 2130903796, 2130903797, 2130903798, 2130903801, 2130903802, 2130903803,
                2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130904004, 2130904005,
                2130904006, 2130904052, 2130904054, 2130904069, 2130904071, 2130904072, 2130904073, 2130904117,
                2130904120, 2130904121, 2130904122, 2130904181, 2130904182, 2130904236, 2130904295, 2130904297,
                2130904298, 2130904299, 2130904301, 2130904302, 2130904303, 2130904304, 2130904315, 2130904316,
                2130904380, 2130904381, 2130904383, 2130904384, 2130904422, 2130904437, 2130904438, 2130904439,
                2130904440, 2130904441, 2130904442, 2130904443, 2130904444, 2130904445, 2130904446};
        // Twenty-seven ids, at positions 0 to 26. This matches the highest value, 26, of the count
        // that runs from INDEX_G to INDEX_g0.
        ATTRS_F = new int[]{2130903108, 2130903120, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903136,
                2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144,
                2130903145, 2130903146, 2130903628, 2130903629, 2130903700, 2130903869, 2130903873, 2130903982,
                2130903984, 2130904420, 2130904421};
        // Nine ids, so the valid positions are 0 to 8.
        ATTRS_h0 = new int[]{16843065, 2130903617, 2130903651, 2130903914, 2130904140, 2130904142, 2130904392, 2130904395,
                2130904400};
        // Seventeen ids. 2130903996, 2130903998 and 2130903999 also appear in ATTRS_M0 and
        // ATTRS_k3, each at different positions.
        ATTRS_q0 = new int[]{2130903083, 2130903128, 2130903488, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540,
                2130903541, 2130903542, 2130903621, 2130903878, 2130903974, 2130903996, 2130903998, 2130903999,
                2130904083};
        ATTRS_I0 = new int[]{16843072, 2130903374, 2130903667, 2130904126, 2130904134};
        // Twenty-four ids. Six ids that open ATTRS_k3 appear here at positions 14 to 19, the same
        // six shifted by 14. The seventh id in ATTRS_k3, 2130904001, does not appear here, and
        // 2130904003 follows at 20.
        ATTRS_M0 = new int[]{16843039, 16843040, 16843840, 2130903128, 2130903162, 2130903163, 2130903164, 2130903165,
                2130903166, 2130903168, 2130903169, 2130903170, 2130903171, 2130903605, 2130903815, 2130903816,
                2130903817, 2130903996, 2130903998, 2130903999, 2130904003, 2130904126, 2130904134, 2130904138};
        ATTRS_k1 = new int[]{2130903089};
        ATTRS_l1 = new int[]{2130904068, 2130904137};
        // Thirteen ids. 2130903393 is at position 10 here but at position 3 in ATTRS_k7, which
        // fills in extra ids between the ones the two arrays share.
        ATTRS_m1 = new int[]{16843071, 16843072, 2130903215, 2130903216, 2130903217, 2130903219, 2130903220, 2130903221,
                2130903390, 2130903391, 2130903393, 2130903394, 2130903396};
        ATTRS_n1 = new int[]{16843016, 2130903235, 2130903236, 2130903237};
        // Forty-two ids, at positions 0 to 41. This matches the top of the count that ends at
        // INDEX_c2.
        ATTRS_o1 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903241, 2130903242,
                2130903246, 2130903247, 2130903251, 2130903252, 2130903253, 2130903256, 2130903257, 2130903258,
                2130903259, 2130903260, 2130903261, 2130903262, 2130903267, 2130903268, 2130903269, 2130903271,
                2130903290, 2130903291, 2130903292, 2130903293, 2130903294, 2130903295, 2130903296, 2130903504,
                2130903618, 2130903632, 2130903636, 2130904086, 2130904126, 2130904134, 2130904144, 2130904317,
                2130904332};
        // Seven ids. 2130904157 closes this array at position 6 and sits at position 3 in
        // ATTRS_k4.
        ATTRS_d2 = new int[]{2130903240, 2130903263, 2130903264, 2130903265, 2130904123, 2130904156, 2130904157};
        ATTRS_e2 = new int[]{2130903652, 2130903654, 2130903655};
        ATTRS_i2 = new int[]{2130903286, 2130903289};
        ATTRS_l2 = new int[]{2130903287, 2130903847, 2130904124};
        // Twenty-four ids. 2130904363 is at position 18 here and at position 27 in ATTRS_a.
        ATTRS_p2 = new int[]{2130903301, 2130903302, 2130903303, 2130903397, 2130903520, 2130903521, 2130903522, 2130903523,
                2130903524, 2130903525, 2130903526, 2130903527, 2130903535, 2130903600, 2130903872, 2130904111,
                2130904113, 2130904216, 2130904363, 2130904365, 2130904366, 2130904373, 2130904376, 2130904379};
        ATTRS_q2 = new int[]{2130903713, 2130903714};
        ATTRS_r2 = new int[]{16843173, 16843551, 16844359, 2130903090, 2130903696};
        ATTRS_s2 = new int[]{16843015, 2130903203, 2130903213, 2130903214};
        // The first 13 ids here and in ATTRS_w2 are identical. ATTRS_w2 then inserts two ids
        // before 16843551, so that id is at position 13 here and at position 15 there.
        ATTRS_t2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903096, 2130903099,
                2130903157, 2130903158, 2130903159, 2130903234, 2130903379, 2130903380, 2130903467, 2130903569,
                2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577,
                2130903578, 2130903579, 2130903580, 2130903581, 2130903583, 2130903584, 2130903585, 2130903586,
                2130903587, 2130903608, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723,
                2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731,
                2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903738, 2130903739,
                2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747,
                2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755,
                2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763,
                2130903765, 2130903766, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771, 2130903772,
                2130903773, 2130903777, 2130903785, 2130903964, 2130903965, 2130904012, 2130904039, 2130904045,
                2130904063, 2130904064, 2130904065, 2130904403, 2130904405, 2130904407, 2130904427};
        // 16842972 is at position 6 here, because five ids come between it and the leading
        // 16842948. In ATTRS_t2 the same id is at position 2.
        ATTRS_u2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903157, 2130903158, 2130903159,
                2130903234, 2130903278, 2130903279, 2130903280, 2130903281, 2130903282, 2130903376, 2130903379,
                2130903380, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575,
                2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903583, 2130903584,
                2130903585, 2130903586, 2130903587, 2130903608, 2130903707, 2130903718, 2130903719, 2130903720,
                2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728,
                2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736,
                2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744,
                2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752,
                2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903758, 2130903759, 2130903760,
                2130903761, 2130903762, 2130903763, 2130903765, 2130903766, 2130903767, 2130903768, 2130903769,
                2130903770, 2130903771, 2130903772, 2130903773, 2130903777, 2130903778, 2130903785};
        ATTRS_v2 = new int[]{2130903382, 2130904044};
        // Compared with ATTRS_t2, this array adds some ids and leaves out others, such as
        // 2130903736 and 2130903759. The offset between matching ids therefore changes more than
        // once along the two arrays.
        ATTRS_w2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130903096, 2130903099, 2130903157, 2130903158, 2130903159, 2130903234, 2130903375, 2130903379,
                2130903380, 2130903450, 2130903467, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573,
                2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581,
                2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903608, 2130903718, 2130903719,
                2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727,
                2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735,
                2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744,
                2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752,
                2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903758, 2130903760, 2130903761,
                2130903762, 2130903763, 2130903765, 2130903766, 2130903767, 2130903768, 2130903769, 2130903770,
                2130903771, 2130903772, 2130903773, 2130903777, 2130903785, 2130903964, 2130903965, 2130904012,
                2130904039, 2130904045, 2130904065, 2130904405, 2130904407};
        ATTRS_x2 = new int[]{2130903695, 2130904214};
        // Seven ids, opening with the same 16842931 held alone by ATTRS_b.
        ATTRS_y2 = new int[]{16842931, 2130903710, 2130903711, 2130903712, 2130903764, 2130903775, 2130903776};
        ATTRS_z2 = new int[]{2130903107, 2130903425, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903432,
                2130903433, 2130903434, 2130903911};
        ATTRS_A2 = new int[]{2130903105, 2130903106, 2130903156, 2130903309, 2130903472, 2130903604, 2130904180, 2130904338};
        // Its only id, 2130903488, appears in many arrays at different positions: 12 in ATTRS_a, 3
        // in ATTRS_k, 1 in ATTRS_C2 and 4 in ATTRS_G2.
        ATTRS_B2 = new int[]{2130903488};
        ATTRS_C2 = new int[]{2130903300, 2130903488, 2130903528, 2130903529, 2130903618, 2130904144, 2130904148};
        ATTRS_D2 = new int[]{2130903160, 2130903161};
        ATTRS_G2 = new int[]{16842766, 2130903128, 2130903129, 2130903178, 2130903488, 2130903504, 2130903543, 2130903544,
                2130903618, 2130903630, 2130903871, 2130904059, 2130904086, 2130904126, 2130904134, 2130904144,
                2130904415};
        // Holds only the first id of ATTRS_D2, so position 0 reads the same id from either array
        // and position 1 exists only in ATTRS_D2.
        ATTRS_W2 = new int[]{2130903160};
        ATTRS_Y2 = new int[]{2130903684, 2130903793};
        // Seven ids with consecutive values from 2130903590 to 2130903596, at positions 0 to 6.
        ATTRS_Z2 = new int[]{2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596};
        ATTRS_a3 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903588, 2130903597, 2130903598, 2130903599,
                2130904412};
        ATTRS_b3 = new int[]{16843017, 16843264, 2130903602};
        // ATTRS_g3 below drops the middle id of this array, so 16842961 is at position 2 here and
        // at position 1 there.
        ATTRS_f3 = new int[]{16842755, 16842960, 16842961};
        ATTRS_g3 = new int[]{16842755, 16842961};
        ATTRS_h3 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        ATTRS_i3 = new int[]{16843173, 16844052};
        ATTRS_j3 = new int[]{2130903094, 2130903172, 2130903197, 2130903398, 2130903419, 2130903645, 2130903646, 2130903647,
                2130903648, 2130903994, 2130904088, 2130904089, 2130904108, 2130904429};
        ATTRS_k3 = new int[]{2130903815, 2130903816, 2130903817, 2130903996, 2130903998, 2130903999, 2130904001, 2130904003};
        // Nineteen ids. It has 16843552 and 16843553, which ATTRS_p3 leaves out, so 16843554 is at
        // position 3 here and at position 1 in ATTRS_p3.
        ATTRS_o3 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130903424, 2130903603, 2130903964, 2130903966, 2130904403, 2130904405,
                2130904407};
        ATTRS_p3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903424, 2130903603, 2130903964, 2130903966, 2130904405, 2130904407, 2130904431,
                2130904432, 2130904433, 2130904434, 2130904435};
        ATTRS_q3 = new int[]{2130903424, 2130903467, 2130903603, 2130903693, 2130903966, 2130904012, 2130904014, 2130904015,
                2130904016, 2130904017, 2130904158, 2130904405};
        // The first 16 ids are the same as in ATTRS_p3, and both arrays hold 21 ids. This one then
        // starts its tail at 2130904430, one slot earlier than ATTRS_p3, so 2130904431 is at
        // position 17 here and at 16 there.
        ATTRS_r3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903424, 2130903603, 2130903964, 2130903966, 2130904405, 2130904407, 2130904430,
                2130904431, 2130904432, 2130904433, 2130904434};
        ATTRS_s3 = new int[]{2130903603, 2130903966, 2130903967, 2130903968, 2130903985, 2130903987, 2130903988, 2130904409,
                2130904410, 2130904411, 2130904424, 2130904425, 2130904426};
        // Holds 76 ids, at positions 0 to 75, so the largest INDEX values, up to 73, fall within
        // it.
        ATTRS_t3 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130903157, 2130903158, 2130903159, 2130903234, 2130903379, 2130903380, 2130903608, 2130903718,
                2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726,
                2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734,
                2130903735, 2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742,
                2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750,
                2130903751, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757, 2130903758, 2130903759,
                2130903760, 2130903761, 2130903762, 2130903763, 2130903765, 2130903766, 2130903767, 2130903768,
                2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903777, 2130903785, 2130903870,
                2130903875, 2130903913, 2130903917};
        // Nine ids. 16842948, which opens several other arrays, is at position 1 here.
        ATTRS_u3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903456, 2130903461, 2130903876, 2130904143};
        ATTRS_v3 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTRS_w3 = new int[]{2130903649, 2130903653};
        ATTRS_z3 = new int[]{16843436, 16843437};
        ATTRS_A3 = new int[]{2130903121, 2130903122, 2130903123, 2130903124, 2130903128};
        ATTRS_G3 = new int[]{2130903819, 2130903820, 2130903821, 2130903822, 2130903823, 2130903824};
        ATTRS_H3 = new int[]{16843296, 16843916, 2130903480, 2130904151, 2130904152, 2130904153, 2130904154};
        // Twenty-two ids. 16843191 to 16843194 are at positions 1 to 4 here but at 0 to 3 in
        // ATTRS_z4.
        ATTRS_P3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903128, 2130903129, 2130903407,
                2130903488, 2130903631, 2130903633, 2130903634, 2130903635, 2130903637, 2130903638, 2130904086,
                2130904126, 2130904134, 2130904217, 2130904218, 2130904378};
        ATTRS_k4 = new int[]{16842766, 2130903239, 2130904123, 2130904157};
        ATTRS_p4 = new int[]{16843277, 2130903128, 2130903437, 2130903438, 2130903439, 2130903440, 2130903980, 2130904070,
                2130904447, 2130904448, 2130904449};
        ATTRS_z4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903665, 2130903677, 2130903678, 2130903685,
                2130903686, 2130903691};
        // Thirteen ids. It ends with 2130904217 and 2130904218 at positions 11 and 12, while
        // ATTRS_P3 has the same pair at 19 and 20.
        ATTRS_K4 = new int[]{16843237, 2130903218, 2130903241, 2130903243, 2130903244, 2130903245, 2130903246, 2130904086,
                2130904126, 2130904134, 2130904208, 2130904217, 2130904218};
        // Eleven ids, with 2130904418 last at position 10. ATTRS_Y4 holds it at position 1, and it
        // is the only id in ATTRS_K7.
        ATTRS_L4 = new int[]{16843015, 2130903203, 2130903205, 2130903207, 2130903208, 2130903213, 2130903233, 2130903248,
                2130903506, 2130903513, 2130904418};
        ATTRS_W4 = new int[]{2130904209, 2130904210};
        ATTRS_X4 = new int[]{2130903457, 2130903459, 2130903460, 2130903462, 2130903704};
        ATTRS_Y4 = new int[]{2130903213, 2130904418};
        // Only the pair 2130904126 and 2130904134. The same adjacent pair appears in many arrays,
        // for example at positions 21 and 22 in ATTRS_M0 and at 3 and 4 in ATTRS_I0.
        ATTRS_b5 = new int[]{2130904126, 2130904134};
        ATTRS_e5 = new int[]{2130904341, 2130904342, 2130904343, 2130904344, 2130904396, 2130904397, 2130904398};
        // Shares its last two ids with ATTRS_j5 but has a different first id. Positions 1 and 2
        // read the same ids from both arrays, and position 0 does not.
        ATTRS_f5 = new int[]{16843958, 16844159, 2130903792};
        ATTRS_j5 = new int[]{16842804, 16844159, 2130903792};
        ATTRS_n5 = new int[]{2130903128, 2130903288, 2130903694};
        ATTRS_o5 = new int[]{2130903811, 2130903813, 2130903974, 2130904226, 2130904364};
        ATTRS_u5 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_v5 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903056, 2130903076, 2130903078, 2130903093, 2130903383,
                2130903637, 2130903638, 2130903983, 2130904141, 2130904386};
        ATTRS_w5 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130904058, 2130904219};
        ATTRS_x5 = new int[]{2130903918, 2130903919, 2130903920, 2130903921, 2130903922, 2130903923};
        ATTRS_y5 = new int[]{2130903096, 2130903099, 2130903467, 2130903963, 2130903965, 2130904012, 2130904063, 2130904064,
                2130904065, 2130904405};
        ATTRS_z5 = new int[]{2130903986, 2130903989};
        ATTRS_A5 = new int[]{2130903102, 2130903421, 2130903707, 2130903924, 2130903964, 2130904145};
        ATTRS_B5 = new int[]{2130903441, 2130903708};
        ATTRS_C5 = new int[]{2130904269, 2130904270, 2130904271};
        ATTRS_D5 = new int[]{16843093, 16843097, 16843173, 2130903814, 2130904126};
        ATTRS_J5 = new int[]{2130903079, 2130903128, 2130903488, 2130903663, 2130903664, 2130903669, 2130903670, 2130903674,
                2130903675, 2130903676, 2130903688, 2130903689, 2130903690, 2130903691, 2130903699, 2130903877};
        ATTRS_a6 = new int[]{2130903611, 2130903672, 2130903879, 2130903996, 2130904001, 2130904003, 2130904126, 2130904134};
        // Thirty-six ids, at positions 0 to 35. This matches the top value of the 6-suffixed count
        // that ends at INDEX_I6.
        ATTRS_b6 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903181, 2130903459, 2130903460, 2130903478,
                2130903488, 2130903611, 2130903664, 2130903666, 2130903668, 2130903669, 2130903670, 2130903671,
                2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683,
                2130903687, 2130903689, 2130903691, 2130903692, 2130903877, 2130904126, 2130904134, 2130904220,
                2130904221, 2130904222, 2130904223, 2130904387};
        ATTRS_J6 = new int[]{2130903285, 2130904267};
        ATTRS_K6 = new int[]{2130903109, 2130903464, 2130903465, 2130903466, 2130903791, 2130903866, 2130903874, 2130903969,
                2130903978, 2130903991, 2130904087, 2130904188, 2130904189, 2130904190, 2130904191, 2130904192,
                2130904388, 2130904389, 2130904390};
        ATTRS_L6 = new int[]{16843126, 16843465, 2130903993};
        ATTRS_M6 = new int[]{2130904205};
        ATTRS_N6 = new int[]{16842972, 16843551, 2130903752, 2130903964, 2130904427};
        ATTRS_O6 = new int[]{2130903847};
        ATTRS_Q6 = new int[]{2130903915, 2130904419};
        ATTRS_R6 = new int[]{2130903995, 2130904002};
        ATTRS_S6 = new int[]{16842948, 16842987, 16842993, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549,
                2130903709, 2130904085, 2130904179, 2130904195};
        ATTRS_T6 = new int[]{2130903658};
        ATTRS_V6 = new int[]{2130903167};
        ATTRS_X6 = new int[]{16842804, 16843087, 16843088, 2130903128, 2130903442, 2130903445, 2130903488, 2130903601,
                2130903619, 2130903974, 2130904217, 2130904218, 2130904362};
        ATTRS_Y6 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903097, 2130903098,
                2130903111, 2130903118, 2130903128, 2130903290, 2130903373, 2130903444, 2130903606, 2130903611,
                2130903619, 2130903639, 2130903706, 2130904066, 2130904067, 2130904114, 2130904115, 2130904116,
                2130904224, 2130904233, 2130904417, 2130904428};
        ATTRS_Z6 = new int[]{2130903402, 2130903403, 2130903404, 2130903405, 2130903406, 2130903408, 2130903409, 2130903410,
                2130903411, 2130903412};
        ATTRS_k7 = new int[]{2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396, 2130904126,
                2130904134, 2130904217, 2130904218};
        ATTRS_l7 = new int[]{16843039, 16843040, 16843840, 2130903128, 2130903162, 2130903401, 2130904126, 2130904134};
        ATTRS_r7 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903609, 2130903610, 2130903697, 2130903698,
                2130903916, 2130904339, 2130904340, 2130904345, 2130904346, 2130904347, 2130904351, 2130904352,
                2130904353, 2130904357, 2130904358, 2130904359, 2130904392, 2130904393, 2130904394, 2130904399};
        ATTRS_s7 = new int[]{2130904175, 2130904176, 2130904177};
        ATTRS_t7 = new int[]{16843039, 2130903077, 2130903100, 2130903125, 2130903128, 2130903129, 2130903488, 2130903867,
                2130904126, 2130904134};
        ATTRS_E7 = new int[]{16842930, 16843126, 16843131, 16843362, 2130904053};
        ATTRS_F7 = new int[]{16842960, 2130903381};
        // Same six ids in the same order as ATTRS_h, but a separate array object. A write into one
        // leaves the other unchanged.
        ATTRS_G7 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_H7 = new int[]{16843161};
        ATTRS_I7 = new int[]{2130903446};
        ATTRS_J7 = new int[]{16843044, 16843045, 16843074, 2130904146, 2130904187, 2130904234, 2130904235, 2130904237,
                2130904348, 2130904349, 2130904350, 2130904391, 2130904401, 2130904402};
        ATTRS_K7 = new int[]{2130904418};
        ATTRS_M7 = new int[]{16842754, 16842994, 16843087};
        // Twenty-seven ids, mostly consecutive values, at positions 0 to 26.
        ATTRS_Q7 = new int[]{2130904238, 2130904239, 2130904240, 2130904241, 2130904242, 2130904243, 2130904244, 2130904245,
                2130904246, 2130904247, 2130904248, 2130904249, 2130904250, 2130904251, 2130904252, 2130904253,
                2130904254, 2130904255, 2130904256, 2130904257, 2130904258, 2130904259, 2130904261, 2130904262,
                2130904264, 2130904265, 2130904266};
        // Sixteen ids. The last four also appear in ATTRS_D, four positions further along there.
        ATTRS_s8 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130903589, 2130903598, 2130904272, 2130904327};
        ATTRS_G8 = new int[]{2130904322};
        // Holds 74 ids, at positions 0 to 73. INDEX_ca, at 73, is exactly its last valid slot, and
        // any value of 74 or above would fall outside.
        ATTRS_I8 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903186, 2130903187,
                2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903193, 2130903194, 2130903195,
                2130903196, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 2130903418, 2130903422,
                2130903423, 2130903494, 2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903500,
                2130903501, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903514,
                2130903515, 2130903519, 2130903613, 2130903614, 2130903615, 2130903616, 2130903622, 2130903623,
                2130903624, 2130903625, 2130904007, 2130904008, 2130904009, 2130904010, 2130904011, 2130904041,
                2130904042, 2130904043, 2130904055, 2130904056, 2130904057, 2130904126, 2130904134, 2130904198,
                2130904199, 2130904200, 2130904201, 2130904202, 2130904203, 2130904204, 2130904230, 2130904231,
                2130904232};
        ATTRS_da = new int[]{16842804, 2130903502, 2130903503};
        // Thirty ids. The six ids from 2130903384 to 2130903389 are at positions 5 to 10 here and
        // at 3 to 8 in ATTRS_a.
        ATTRS_ha = new int[]{16842927, 16843072, 2130903204, 2130903298, 2130903299, 2130903384, 2130903385, 2130903386,
                2130903387, 2130903388, 2130903389, 2130903810, 2130903812, 2130903868, 2130903877, 2130903972,
                2130903973, 2130904053, 2130904225, 2130904227, 2130904228, 2130904363, 2130904367, 2130904368,
                2130904369, 2130904370, 2130904371, 2130904372, 2130904374, 2130904375};
        ATTRS_ia = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903128};
        ATTRS_ja = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130904403};
        ATTRS_ka = new int[]{16842960, 2130903117, 2130903377, 2130903378, 2130903483, 2130903708, 2130903961, 2130904012,
                2130904196, 2130904404, 2130904406};
        ATTRS_la = new int[]{2130903381, 2130904079, 2130904080, 2130904081, 2130904082};
        ATTRS_ma = new int[]{16842752, 16842970, 2130903997, 2130904000, 2130904337};
        ATTRS_na = new int[]{16842964, 2130903128, 2130903129};
        // Its single id, 16842948, opens ATTRS_t2, ATTRS_u2, ATTRS_w2, ATTRS_t3 and ATTRS_S6, so
        // position 0 agrees across all six arrays.
        ATTRS_oa = new int[]{16842948};
        // Three ids. Its first id, 16842960, also opens ATTRS_ka and ATTRS_F7.
        ATTRS_pa = new int[]{16842960, 16842994, 16842995};
    }
}
