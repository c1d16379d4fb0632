// Local stand-in for MPAndroidChart v3.0.x PieData (obfuscated name): the data of a PieChart; all in h_2.
package h2;

public class k_2 extends h_2 {
    public k_2(l_2 dataSet) {
        super(dataSet);
    }
}
