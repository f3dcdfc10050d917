/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * the series as bars side by side at each x, in their colours, with the legend position set.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chartdata.ChartDatasetCollection;
import app.chartdata.ChartSeries;
import app.chartrender.ChartRenderer;

public class PieChart extends XYChart {
    public LegendPosition legendPosition = LegendPosition.DEFAULT;

    public PieChart(ChartDatasetCollection dataset, ChartRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        int count = dataset.series.size();
        float slot = (right - left) / (float) Math.max(maxX - minX, 1) / 2f;
        float barWidth = slot / Math.max(count, 1);
        paint.setStyle(Paint.Style.FILL);
        for (int index = 0; index < count; index++) {
            ChartSeries series = dataset.series.get(index);
            paint.setColor(renderer.seriesRenderers.get(index).color);
            for (int point = 0; point < series.xValues.size(); point++) {
                float px = toScreenX(series.xValues.get(point)) - slot / 2f + index * barWidth;
                canvas.drawRect(px, toScreenY(series.yValues.get(point)), px + barWidth, toScreenY(Math.max(minY, 0)), paint);
            }
        }
    }
}
