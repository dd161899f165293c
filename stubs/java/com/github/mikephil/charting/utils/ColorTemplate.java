// Stand-in for the MPAndroidChart API that this app calls: the charts are plain Views that keep
// their data and draw it plainly; the other classes keep what the app sets on them.
package com.github.mikephil.charting.utils;

/** Colour palettes and a "#rrggbb" parser. */
public class ColorTemplate {

    public static final int[] JOYFUL_COLORS = {
            rgb("#e8575a"), rgb("#f2a541"), rgb("#f5d547"), rgb("#5bb96a"), rgb("#3f8fd2")
    };

    public static final int[] COLORFUL_COLORS = {
            rgb("#c0392b"), rgb("#e67e22"), rgb("#f1c40f"), rgb("#27ae60"), rgb("#2980b9")
    };

    /** Opaque colour of a "#rrggbb" string; text it cannot read gives grey instead of throwing. */
    public static int rgb(String hex) {
        try {
            return 0xFF000000 | Integer.parseInt(hex.replace("#", ""), 16);
        } catch (RuntimeException e) {
            return 0xFF808080;
        }
    }
}
