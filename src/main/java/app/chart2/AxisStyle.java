package app.chart2;

import android.graphics.Color;

import app.chart.util.ChartUtils;

public abstract class AxisStyle {

    /**
     * enables / disables drawing labels
     */
    public boolean enabled = true;

    /**
     * the horizontal offset of the labels
     */
    public float xOffset = 5f;

    /**
     * the vertical offset of the labels
     */
    public float yOffset = 5f;

    /**
     * the text size of the labels (they share the same size)
     */
    public float textSize = ChartUtils.convertDpToPixel(10f);

    /**
     * the color of the label text
     */
    public int textColor = Color.BLACK;

    /**
     * sets a new text size for the labels, minimum 6f, maximum 24f
     */
    public final void setTextSize(float size) {
        // Clamps to 6..24 before the dp conversion, so a request of 30 is stored as 24 dp in
        // pixels and 2 as 6 dp.
        if (size > 24f) size = 24f;
        if (size < 6f) size = 6f;

        textSize = ChartUtils.convertDpToPixel(size);
    }
}
