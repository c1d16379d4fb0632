/*
 * Reads attribute values from a context's theme, either returning null when an attribute is unset
 * or failing with an error that names who asked.
 */
package app.attr;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeAttributes {

    /**
     * Returns null when the theme has no value for attr.
     */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a value that refers to another attribute or resource is followed
        // to its final value.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static TypedValue resolveRequired(Context context, int attr, String requester) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(requester + ": theme attribute " + attr + " is not set");
        }
        return value;
    }

    public static TypedValue resolveForView(View view, int attr) {
        // The view's class name is used as the requester, so the error message names the view
        // whose theme lacks the attribute.
        return resolveRequired(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
