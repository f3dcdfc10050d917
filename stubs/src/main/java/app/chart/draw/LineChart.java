/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * the series as lines in their colours and widths, then the labels chart over them.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chartdata.ChartDatasetCollection;
import app.chartdata.ChartSeries;
import app.chartrender.ChartRenderer;
import app.chartrender.PointSeriesConfig;
import app.chartrender.SeriesConfig;

public class LineChart extends XYChart {
    /** Drawn over the lines, in the same area; null draws no labels. */
    public LineChartLabels labelsChart;

    public LineChart(ChartDatasetCollection dataset, ChartRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        for (int index = 0; index < dataset.series.size(); index++) {
            ChartSeries series = dataset.series.get(index);
            SeriesConfig config = renderer.seriesRenderers.get(index);
            paint.setColor(config.color);
            paint.setStrokeWidth(config instanceof PointSeriesConfig ? ((PointSeriesConfig) config).lineWidth : 1f);
            for (int point = 1; point < series.xValues.size(); point++) {
                canvas.drawLine(toScreenX(series.xValues.get(point - 1)), toScreenY(series.yValues.get(point - 1)),
                        toScreenX(series.xValues.get(point)), toScreenY(series.yValues.get(point)), paint);
            }
        }
        paint.setStrokeWidth(0f);
        paint.setStyle(Paint.Style.FILL);
        if (labelsChart != null) {
            labelsChart.drawInto(canvas, paint, this);
        }
    }
}
