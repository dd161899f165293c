// Stand-in for the MPAndroidChart API that this app calls: the charts are plain Views that keep
// their data and draw it plainly; the other classes keep what the app sets on them.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** The text a chart draws in its lower right corner (size in dp). */
public class Description {

    private String text = "";
    private int textColor = Color.BLACK;
    private float textSize = 8f;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }
}
