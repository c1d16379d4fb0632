/*
 * Color helpers that resolve theme attributes to ARGB ints or color state lists and mix colors by
 * alpha. Attribute lookups go through ThemeAttributes, and resolveThemeColor turns the result into
 * a color by loading the referenced resource or using the literal data.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.attr.ThemeAttributes;

public abstract class ThemeColors {

    public static int withAlpha(int sourceColor, int alpha) {
        // Scales rather than replaces alpha: source alpha 200 and alpha 128 give 200*128/255 = 100
        // by integer division. Alpha must stay within 0 to 255, since setAlphaComponent rejects
        // values outside it.
        alpha = Color.alpha(sourceColor) * alpha / 255;
        return ColorUtils.setAlphaComponent(sourceColor,
                        alpha);
    }

    private static int resolveThemeColor(Context context, TypedValue value) {
        // A non-zero resourceId means the attribute points at a color resource; zero means data
        // holds the color itself.
        int colorRes = value.resourceId;
        return (colorRes != 0)
                ? ContextCompat.getColor(context, colorRes)
                : value.data;
    }

    public static int blendColors(int dstColor,
                                  int srcColor,
                                  float ratio) {
        // ratio == 1.0f -> 100% overlay srcColor color over dstColor color
        // ratio == 0.0f -> 100% using fully opaque dstColor color
        int overlayColor = ColorUtils.setAlphaComponent(srcColor,
                Math.round(Color.alpha(srcColor) * ratio));

        return compositeOver(dstColor, overlayColor);
    }

    public static int blendViewColors(View view, int dstColorAttr, int srcColorAttr, float ratio) {
       return blendColors(
               resolveViewColor(view, dstColorAttr),
                resolveViewColor(view, srcColorAttr),
                ratio
               );
    }

    public static int compositeOver(int backgroundColor, int overlayColor) {
        // ColorUtils takes the foreground first, so the arguments are swapped to keep background
        // first here.
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }

    public static int resolveViewColorOrDefault(View view, int colorAttr, int defaultColor) {
        return resolveColorOrDefault(view.getContext(), colorAttr, defaultColor);
    }

    public static int resolveColorOrDefault(Context context, int colorAttr, int defaultColor) {
        TypedValue value = ThemeAttributes.resolve(context, colorAttr);
        return (value != null)
                ? resolveThemeColor(context, value)
                : defaultColor;
    }

    public static int resolveRequiredColor(Context context, int colorAttr, String requester) {
        return resolveThemeColor(context, ThemeAttributes.resolveRequired(context, colorAttr, requester));
    }

    public static int resolveViewColor(View view, int colorAttr) {
        return resolveThemeColor(view.getContext(), ThemeAttributes.resolveForView(view, colorAttr));
    }

    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue value = ThemeAttributes.resolve(context, attr);
        if (value == null) return null;

        int resourceId = value.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColorStateList(context, resourceId);
        }

        int color = value.data;
        // A literal color of 0, fully transparent black, comes back as null just like an
        // unresolved attribute.
        if (color != 0) {
            return ColorStateList.valueOf(color);
        }

        return null;
    }

    public static boolean isLightColor(int backgroundColor) {
        // 0 never counts as light; any other color counts as light when its luminance is above
        // 0.5.
        return backgroundColor != 0 && ColorUtils.calculateLuminance(backgroundColor) > 0.5d;
    }
}
