/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * each point of the series marked and labelled with its value.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chartdata.ChartDatasetCollection;
import app.chartdata.ChartSeries;
import app.chartrender.ChartRenderer;
import app.chartrender.PointSeriesConfig;
import app.chartrender.SeriesConfig;

public class LineChartLabels extends XYChart {
    public float pointSize = 3f;

    public LineChartLabels(ChartDatasetCollection dataset, ChartRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        for (int index = 0; index < dataset.series.size(); index++) {
            ChartSeries series = dataset.series.get(index);
            SeriesConfig config = renderer.seriesRenderers.get(index);
            paint.setColor(config.color);
            if (config instanceof PointSeriesConfig) {
                paint.setTextSize(((PointSeriesConfig) config).chartValuesTextSize);
                paint.setTextAlign(((PointSeriesConfig) config).annotationsTextAlign);
            }
            for (int point = 0; point < series.xValues.size(); point++) {
                float px = toScreenX(series.xValues.get(point));
                float py = toScreenY(series.yValues.get(point));
                canvas.drawCircle(px, py, pointSize, paint);
                canvas.drawText(String.valueOf(series.yValues.get(point)), px, py - pointSize * 2, paint);
            }
        }
    }

    /** Draws the labels in the area and ranges the line chart worked out. */
    final void drawInto(Canvas canvas, Paint paint, XYChart chart) {
        left = chart.left;
        top = chart.top;
        right = chart.right;
        bottom = chart.bottom;
        minX = chart.minX;
        maxX = chart.maxX;
        minY = chart.minY;
        maxY = chart.maxY;
        drawSeries(canvas, paint);
    }
}
