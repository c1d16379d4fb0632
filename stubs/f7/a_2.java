// Local stand-in for Nachos Chip (obfuscated name): one chip's text.
package f7;

public class a_2 {
    private final CharSequence text;

    public a_2(CharSequence text) {
        this.text = text;
    }

    /** getText */
    public CharSequence a() {
        return text;
    }
}
