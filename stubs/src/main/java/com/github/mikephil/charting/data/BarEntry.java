/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * one bar: its x position and its value.
 */
package com.github.mikephil.charting.data;

public class BarEntry {
    public float x;
    public float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
