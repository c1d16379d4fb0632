// Local stand-in for Nachos NachoTextView: a comma-separated multi-autocomplete field; each non-empty
// comma-separated token is a chip.
package com.hootsuite.nachos;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import com.hootsuite.nachos.chip.Chip;

public class NachoTextView extends AppCompatMultiAutoCompleteTextView {

    public NachoTextView(Context context) {
        super(context);
        setTokenizer(new CommaTokenizer());
    }

    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new CommaTokenizer());
    }

    /** Replaces the text with one chip per value. */
    public void setText(List<String> chipValues) {
        setText(chipValues.isEmpty() ? "" : TextUtils.join(", ", chipValues) + ", ");
    }

    public List<Chip> getAllChips() {
        List<Chip> chips = new ArrayList<>();
        // Any non-blank comma-separated text counts as a chip, including text still being typed
        // after the last comma, so "a, b, c" gives three chips; in Nachos, only finished chip
        // spans are chips.
        for (String token : getText().toString().split(",")) {
            if (!token.trim().isEmpty()) {
                chips.add(new Chip(token.trim()));
            }
        }
        return chips;
    }
}
