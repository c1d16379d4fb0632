/*
 * A text span that puts a given Typeface on the paint both when measuring and when drawing, so
 * measured widths match the drawn glyphs; style bits the new face lacks are imitated on the paint.
 */
package app.database;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    /**
     * Style bits that the old typeface had but tf lacks are simulated: bold with fake bold, and
     * italic with a -0.25 skew.
     */
    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Bits in the old style but not the new: an old BOLD_ITALIC (3) over a NORMAL tf (0) gives
        // 3, so both fake bold and skew apply.
        int fake = oldStyle & ~tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25F);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        applyTypeface(drawState, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
