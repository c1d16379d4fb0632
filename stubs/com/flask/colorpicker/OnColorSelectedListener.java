// Local stand-in for QuadFlask colour picker OnColorSelectedListener: told each colour picked on the view.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
