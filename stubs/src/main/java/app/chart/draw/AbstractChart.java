/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * a chart that draws itself into a rectangle of a canvas.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chartrender.ChartRenderer;

public abstract class AbstractChart {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** Fills the background and draws the title; returns the area left for the chart (left, top, right, bottom). */
    protected final int[] drawFrame(Canvas canvas, ChartRenderer renderer, String title, int x, int y, int width, int height, Paint paint) {
        if (renderer.applyBackgroundColor) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.backgroundColor);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        int[] margins = renderer.margins;
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2] - renderer.legendHeight;
        if (title != null && title.length() > 0) {
            paint.setColor(renderer.textColor);
            paint.setTextSize(renderer.chartTitleTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, x + width / 2f, y + renderer.chartTitleTextSize, paint);
        }
        return new int[] {left, top, right, bottom};
    }
}
