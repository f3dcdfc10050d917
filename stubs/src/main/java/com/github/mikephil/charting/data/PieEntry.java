/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * one slice: its value and its label.
 */
package com.github.mikephil.charting.data;

public class PieEntry {
    public float y;
    public String label;

    public PieEntry(float value, String label) {
        this.y = value;
        this.label = label;
    }
}
