// Local stand-in for MPAndroidChart v3.0.x BarData (obfuscated name): the data of a BarChart; all in h_2.
package h2;

public class a_2 extends h_2 {
    public a_2(b_2... dataSets) {
        super(dataSets);
    }
}
