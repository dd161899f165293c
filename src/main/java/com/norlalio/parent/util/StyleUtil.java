package com.norlalio.parent.util;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class StyleUtil {
    public int getDarkerColor(@ColorInt int color) {
        // Make a darker version of the given color to be used in the ripple and selectors.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Example: a value of 0.5 becomes 0.45; hue and saturation stay the same.
        hsv[2] *= 0.9f;
        return Color.HSVToColor(hsv);
    }

    public int getLighterColor(@ColorInt int color) {
        // Make a lighter version of the given color to be used in the ripple and selectors.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Values are capped at 1, so a color already at full brightness comes back unchanged; that
        // is the case getPressedColor detects.
        hsv[2] *= 1.1f;
        return Color.HSVToColor(hsv);
    }

    public int getPressedColor(@ColorInt int color) {
        if (getLighterColor(color) == color) {
            // if color is already very light, use the darker color
            return getDarkerColor(color);
        } else {
            // default, a light overlay will be applied
            return getLighterColor(color);
        }
    }
}
