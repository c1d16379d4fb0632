// Local stand-in for MPAndroidChart v3.0.x Highlight under the obfuscated name the listeners use: the
// x position of a selection (entry x for bars, entry index for pie slices).
package charthighlight;

public class ChartEntry {
    private final float x;

    public ChartEntry(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
