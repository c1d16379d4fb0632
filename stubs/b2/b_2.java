// Local stand-in for QuadFlask colour picker ColorPickerDialogBuilder (obfuscated names as called): builds an
// AlertDialog holding a ColorPickerView; OK hands the view's colour to the click listener.
package b2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;

public class b_2 {
    private final AlertDialog.Builder builder;
    private final ColorPickerView pickerView;

    private b_2(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
        builder.setView(pickerView);
    }

    /** with */
    public static b_2 n(Context context) {
        return new b_2(context);
    }

    /** setTitle */
    public b_2 l(String title) {
        builder.setTitle(title);
        return this;
    }

    /** initialColor */
    public b_2 g(int color) {
        pickerView.g(color, false);
        return this;
    }

    /** wheelType: the stand-in has one wheel. */
    public b_2 m(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** density: the stand-in wheel has a fixed look. */
    public b_2 c(int density) {
        return this;
    }

    /** setOnColorSelectedListener */
    public b_2 j(OnColorSelectedListener listener) {
        pickerView.addOnColorSelectedListener(listener);
        return this;
    }

    /** setPositiveButton */
    public b_2 k(CharSequence text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            int color = pickerView.getSelectedColor();
            listener.onClick(dialog, color, new Integer[]{color});
        });
        return this;
    }

    /** setNegativeButton */
    public b_2 i(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** build */
    public AlertDialog b() {
        return builder.create();
    }
}
