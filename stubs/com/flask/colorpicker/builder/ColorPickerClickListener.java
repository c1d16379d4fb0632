// Local stand-in for QuadFlask colour picker ColorPickerClickListener: the dialog's OK button with the picked colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
