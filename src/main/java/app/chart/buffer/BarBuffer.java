/*
 * Turns each entry of a BarEntrySet into four floats (left, top, right, bottom) packed into a flat
 * array for drawing one bar per entry. feed walks the entries, centres a bar of width bWid on each
 * x, clamps the vertical span so it always reaches zero, and appends it through addBar. addBar
 * advances the shared index, and feed sets index back to 0 when it finishes, so the next feed
 * overwrites the array from the start.
 */
package app.chart.buffer;

import com.github.mikephil.charting.data.BarEntry;

import app.chart.dataset.BarEntrySet;

public class BarBuffer {

    /**
     * Holds four floats per bar, so the size given to the constructor must be at least four times
     * the entry count, or addBar throws ArrayIndexOutOfBoundsException.
     */
    public final float[] values;
    public int index = 0;
    public float bWid= 1f;

    public BarBuffer(int size, boolean climate) {
        values = new float[size];
        bWid = 1f;
    }

    public final void addBar(float left, float top, float right, float bottom) {
        values[index++] = left;
        values[index++] = top;
        values[index++] = right;
        values[index++] = bottom;
    }

    public void feed(BarEntrySet data) {

        float size = 1f * data.entries.size();

        float barWidthHalf = bWid / 2f;

        for (int i = 0; i < size; i++) {

            BarEntry e = (BarEntry) data.getEntry(i);

            if(e == null)
                continue;

            float x = e.x;
            float y = e.y;

            float left = x - barWidthHalf;
            float right = x + barWidthHalf;
            // Positive values reach up from zero, negative values down from zero.
            float bottom = y;
            float top = y;

                // Example: y = 3 gives top 3 and bottom 0, while y = -2 gives top 0 and bottom -2.
                // A NaN y fails both tests and ends with top and bottom both 0.
                if (!(top >= 0.0f)) {
                    top = 0.0f;
                }
                if (!(bottom <= 0.0f)) {
                    bottom = 0.0f;
                }

                bottom *= 1f;
                top *= 1f;

            addBar(left, top, right, bottom);
        }

        // Without this reset a second feed would continue past the previous bars and run off the
        // end of values.
        index = 0;
    }
}
