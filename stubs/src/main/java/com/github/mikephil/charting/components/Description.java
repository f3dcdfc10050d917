/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the chart's description text (text size a(), colour e, text f).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import h4.i_2;

public class Description {
    /** Whether the description is shown. */
    public boolean a = true;
    public float textSize = i_2.c(8f);
    public int e = Color.BLACK;
    public String f = "Description Label";

    /** Sets the text size in dp. */
    public void a(float size) {
        textSize = i_2.c(size);
    }
}
