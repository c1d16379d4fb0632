// Local stand-in for Nachos Chip: one chip's text.
package com.hootsuite.nachos.chip;

public class Chip {
    private final CharSequence text;

    public Chip(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
