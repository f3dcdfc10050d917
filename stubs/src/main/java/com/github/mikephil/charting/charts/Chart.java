/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the chart view base: data b, description, legend, extra offsets. A plain view that draws its data in onDraw.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;

import z3.k_2;

public abstract class Chart extends View {
    /** The data drawn; null draws nothing. */
    public Object b;
    /** Whether the offsets were worked out for the current data. */
    public boolean A;
    /** The highlighted entries, or null. */
    public Object B;
    public final TouchState p = new TouchState();
    public final Description description = new Description();
    public final k_2 legend = new k_2();
    public float extraLeftOffset;
    public float extraTopOffset;
    public float extraRightOffset;
    public float extraBottomOffset;

    /** The touch handling's state: b is the last highlighted entry. */
    public static class TouchState {
        public Object b;
    }

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public k_2 getLegend() {
        return legend;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = h4.i_2.c(offset);
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = h4.i_2.c(offset);
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = h4.i_2.c(offset);
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = h4.i_2.c(offset);
    }
}
