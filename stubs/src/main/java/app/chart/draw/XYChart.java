/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * an x/y chart: maps its series into the area inside the margins, draws the axes, grid and x labels.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Map;

import app.chartdata.ChartDatasetCollection;
import app.chartdata.ChartSeries;
import app.chartrender.ChartRenderer;

public abstract class XYChart extends AbstractChart {
    public final ChartDatasetCollection dataset;
    public final ChartRenderer renderer;
    protected double minX;
    protected double maxX;
    protected double minY;
    protected double maxY;
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;

    protected XYChart(ChartDatasetCollection dataset, ChartRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        // The frame reserves legendHeight at the bottom, but this stub never draws a legend there,
        // unlike AChartEngine, whose chart draws its legend in that strip.
        int[] area = drawFrame(canvas, renderer, renderer.chartTitle, x, y, width, height, paint);
        left = area[0];
        top = area[1];
        right = area[2];
        bottom = area[3];
        computeRanges();
        if (maxX <= minX || maxY <= minY || right <= left || bottom <= top) {
            return;
        }
        paint.setTextSize(renderer.labelsTextSize);
        paint.setColor(renderer.axesColor);
        if (renderer.showAxes) {
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(renderer.xLabelsColor);
        for (Map.Entry<Double, String> label : renderer.xTextLabels.entrySet()) {
            float px = toScreenX(label.getKey());
            canvas.drawText(label.getValue(), px, bottom + renderer.labelsTextSize + renderer.xLabelsPadding, paint);
            if (renderer.showGridX) {
                canvas.drawLine(px, top, px, bottom, paint);
            }
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(renderer.yLabelsColors[0]);
        int steps = Math.max(renderer.yLabels, 1);
        for (int step = 0; step <= steps; step++) {
            double value = minY + (maxY - minY) * step / steps;
            float py = toScreenY(value);
            canvas.drawText(String.valueOf(Math.round(value)), left - renderer.yLabelsPadding / 2f, py, paint);
            if (renderer.showGridY) {
                canvas.drawLine(left, py, right, py, paint);
            }
        }
        drawSeries(canvas, paint);
    }

    protected abstract void drawSeries(Canvas canvas, Paint paint);

    /** The renderer's fixed ranges, else the series' own bounds. */
    protected final void computeRanges() {
        double dataMinX = Double.MAX_VALUE;
        double dataMaxX = -Double.MAX_VALUE;
        double dataMinY = Double.MAX_VALUE;
        double dataMaxY = -Double.MAX_VALUE;
        for (ChartSeries series : dataset.series) {
            for (int index = 0; index < series.xValues.size(); index++) {
                dataMinX = Math.min(dataMinX, series.xValues.get(index));
                dataMaxX = Math.max(dataMaxX, series.xValues.get(index));
                dataMinY = Math.min(dataMinY, series.yValues.get(index));
                dataMaxY = Math.max(dataMaxY, series.yValues.get(index));
            }
        }
        // This stub reads only scale 0 of the renderer's axis ranges and maps every series against
        // that one range, unlike AChartEngine, which keeps a range per scale and draws each series
        // against its own scale.
        minX = Double.isNaN(renderer.xAxisMin[0]) ? dataMinX : renderer.xAxisMin[0];
        maxX = Double.isNaN(renderer.xAxisMax[0]) ? dataMaxX : renderer.xAxisMax[0];
        minY = Double.isNaN(renderer.yAxisMin[0]) ? Math.min(dataMinY, 0) : renderer.yAxisMin[0];
        maxY = Double.isNaN(renderer.yAxisMax[0]) ? dataMaxY : renderer.yAxisMax[0];
    }

    protected final float toScreenX(double value) {
        return (float) (left + (value - minX) / (maxX - minX) * (right - left));
    }

    protected final float toScreenY(double value) {
        return (float) (bottom - (value - minY) / (maxY - minY) * (bottom - top));
    }
}
