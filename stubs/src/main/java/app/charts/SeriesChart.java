/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * a pie of a category series, one slice per category in its series' colour.
 */
package app.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.chart.draw.AbstractChart;
import app.chartdata.ChartDataset;
import app.chartrender.ChartRenderer;

public class SeriesChart extends AbstractChart {
    public ChartDataset dataset;
    public ChartRenderer renderer;
    public SeriesData seriesData;
    public int minX;
    public int minY;

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] area = drawFrame(canvas, renderer, dataset.title, x, y, width, height, paint);
        double total = 0;
        for (double value : dataset.values) {
            total += value;
        }
        int size = Math.min(area[2] - area[0], area[3] - area[1]);
        if (total <= 0 || size <= 0) {
            return;
        }
        float cx = (area[0] + area[2]) / 2f;
        float cy = (area[1] + area[3]) / 2f;
        RectF oval = new RectF(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        seriesData.entries.clear();
        float start = 0f;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(renderer.labelsTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Unlike AChartEngine's pie, which draws a legend by default, this stub draws only the
        // slices and their category labels.
        for (int index = 0; index < dataset.values.size(); index++) {
            float sweep = (float) (dataset.values.get(index) / total * 360f);
            paint.setColor(renderer.seriesRenderers.get(index).color);
            canvas.drawArc(oval, start, sweep, true, paint);
            seriesData.entries.add(new float[] {start, sweep});
            double middle = Math.toRadians(start + sweep / 2f);
            paint.setColor(renderer.labelsColor);
            canvas.drawText(dataset.categories.get(index), cx + (float) Math.cos(middle) * (size / 2f + renderer.labelsTextSize),
                    cy + (float) Math.sin(middle) * (size / 2f + renderer.labelsTextSize), paint);
            start += sweep;
        }
    }
}
