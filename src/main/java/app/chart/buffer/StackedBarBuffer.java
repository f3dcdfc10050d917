/*
 * Computes each bar the same way as BarBuffer, but stores it with the value range in the
 * horizontal slots and the width range in the vertical slots, so bars lie along the first axis.
 * index is reset after each feed, as in the parent.
 */
package app.chart.buffer;

import com.github.mikephil.charting.data.BarEntry;

import app.chart.dataset.BarEntrySet;

public final class StackedBarBuffer extends BarBuffer {

    public StackedBarBuffer(int i, boolean flag) {
        super(i, flag);
    }

    @Override
    public final void feed(BarEntrySet cyan) {
        float size = 1.0F * (float) cyan.entries.size();
        float barWidthHalf = bWid / 2.0F;
        for (int j = 0; (float) j < size; j++) {
            BarEntry barentry = (BarEntry) cyan.getEntry(j);
            if (barentry == null)
                continue;

            float x = barentry.x;
            float y = barentry.y;

            // Example: x = 2, bWid = 1 and y = -3 give left 1.5, right 2.5, bottom -3 and top 0,
            // which are stored as -3, 2.5, 0, 1.5.
            float left = x - barWidthHalf;
            float right = x + barWidthHalf;
            float top = y;
            float bottom = y;
            if (!(top >= 0.0F))
                top = 0.0F;
            if (!(bottom <= 0.0F))
                bottom = 0.0F;
            if (top > 0.0F)
                top *= 1.0F;
            else
                bottom *= 1.0F;

            // The value runs along the first axis, so the coordinates are passed swapped.
            addBar(bottom, right, top, left);
        }

        index = 0;
    }
}
