/*
 * Builds a ChartView that draws two line series from public fields the caller sets before calling
 * buildView. The method first configures one ChartRenderer with text sizes, colors, margins, axis
 * ranges and one point config per series. It then fills two ChartSeries with points at x = 1 to
 * pointCount and puts them in a ChartDatasetCollection. After checking that the series and
 * renderer counts match, it hands both to a LineChart paired with a LineChartLabels. The Y arrays
 * need at least pointCount values, and labels, xRange and yRange must not be null.
 */
package app.charts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.chart.draw.LineChart;
import app.chart.draw.LineChartLabels;
import app.chart.draw.PointStyle;
import app.chartdata.ChartDatasetCollection;
import app.chartdata.ChartSeries;
import app.chartrender.ChartRenderer;
import app.chartrender.PointSeriesConfig;
import app.chartview.ChartView;
import app.print.TypefaceCompatBase;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.util4.AppHelper;

public final class BrandsLineChart extends TypefaceCompatBase {
    public String caption;
    public int firstColor;
    /**
     * Y values of the first series; entry i is plotted at x = i + 1, and only the first pointCount
     * entries are read.
     */
    public double[] firstYValues;
    public String firstSeriesName;
    public String[] labels;
    /**
     * Points plotted per series; both Y arrays need at least this many entries, or the data step
     * fails and the count check throws.
     */
    public int pointCount;
    public int secondColor;
    public double[] secondYValues;
    public String secondSeriesName;
    public String xAxisTitle;
    /**
     * Two entries are read: index 0 is the X axis minimum and index 1 the maximum; yRange has the
     * same layout.
     */
    public double[] xRange;
    public double[] yRange;

    public final ChartView buildView(Context context) {
        AppHelper.writeLogWithLevel(2, "BrandsLineChart - execute", BrandsLineChart.class.getSimpleName(), "NAV");
        String[] seriesNames = {this.firstSeriesName, this.secondSeriesName};
        ArrayList<double[]> firstSeriesValues = new ArrayList<>();
        ArrayList<double[]> secondSeriesValues = new ArrayList<>();
        double[] firstYValues = this.firstYValues;
        firstSeriesValues.add(firstYValues);
        double[] secondYValues = this.secondYValues;
        secondSeriesValues.add(secondYValues);
        // Index 0 colors the first series and index 1 the second, in the same order the configs
        // are added below.
        int[] colors = {this.firstColor, this.secondColor};
        ChartRenderer chartRenderer = new ChartRenderer();
        try {
            chartRenderer.axisTitleTextSize = 24.0f;
            chartRenderer.chartTitleTextSize = 30.0f;
            chartRenderer.labelsTextSize = 20.0f;
            chartRenderer.legendTextSize = 24.0f;
            // Exactly two configs are added, one per series, because the count check before the
            // chart is built compares this list with the two series.
            for (int i = 0; i < 2; i++) {
                PointSeriesConfig pointSeriesConfig = new PointSeriesConfig();
                pointSeriesConfig.fillOutsideLines = new ArrayList<>();
                pointSeriesConfig.pointStyle = PointStyle.POINT;
                pointSeriesConfig.pointStrokeWidth = 1.0f;
                pointSeriesConfig.lineWidth = 1.0f;
                pointSeriesConfig.chartValuesTextSize = 10.0f;
                pointSeriesConfig.annotationsTextSize = 10.0f;
                pointSeriesConfig.annotationsTextAlign = Paint.Align.CENTER;
                pointSeriesConfig.annotationsColor = Color.LTGRAY;
                pointSeriesConfig.color = colors[i];
                // This replaces the 1.0 set a few lines above, so each line is drawn 8.0 wide.
                pointSeriesConfig.lineWidth = 8.0f;
                chartRenderer.seriesRenderers.add(pointSeriesConfig);
            }
        } catch (Exception e) {
            // A failure here is only logged; with fewer than two configs, the count check below
            // then throws.
            AppHelper.logException("setRenderer", e, BrandsLineChart.class.getSimpleName());
        }
        // Text labels sit at x = 1, 2, ..., so labels[0] shares x = 1 with the first data point
        // and label i names point i.
        for (int i2 = 0; i2 < this.labels.length; i2++) {
            chartRenderer.addXTextLabel(this.labels[i2], i2 + 1);
        }
        chartRenderer.legendHeight = 110;
        double[] xRange = this.xRange;
        chartRenderer.setXAxisMin(xRange[0], 0);
        chartRenderer.setXAxisMax(xRange[1], 0);
        chartRenderer.panXEnabled = true;
        chartRenderer.panYEnabled = true;
        double[] yRange = this.yRange;
        chartRenderer.setYAxisMin(yRange[0], 0);
        chartRenderer.setYAxisMax(yRange[1], 0);
        chartRenderer.axisTitle = "\n\n\n" + this.caption;
        chartRenderer.scaleTitles[0] = this.xAxisTitle;
        chartRenderer.labelsColor = Color.GRAY;
        chartRenderer.axesColor = Color.GRAY;
        chartRenderer.textColor = Color.BLACK;
        chartRenderer.xLabels = 0;
        chartRenderer.yLabels = 10;
        chartRenderer.showGridX = true;
        chartRenderer.showGridY = true;
        chartRenderer.yAxisColors[0] = Color.GRAY;
        chartRenderer.applyBackgroundColor = true;
        chartRenderer.backgroundColor = Color.WHITE;
        // The margin color comes from the app's beige color resource.
        chartRenderer.marginsColor = context.getResources().getColor(R.color.beige);
        chartRenderer.zoomXEnabled = false;
        chartRenderer.zoomYEnabled = false;
        chartRenderer.showAxes = false;
        chartRenderer.margins = new int[]{170, 80, 70, 40};
        chartRenderer.xLabelsPadding = 20.0f;
        chartRenderer.yLabelsPadding = 30.0f;
        chartRenderer.xLabelsColor = Color.BLACK;
        chartRenderer.yLabelsColors[0] = Color.BLACK;
        // This replaces the GRAY given to axesColor above, so the axes end up black.
        chartRenderer.axesColor = Color.BLACK;
        chartRenderer.textTypefaceName = "sans_serif";
        chartRenderer.textTypefaceStyle = Typeface.BOLD;
        ChartDatasetCollection chartDatasetCollection = new ChartDatasetCollection();
        try {
            ChartSeries chartSeries = new ChartSeries(seriesNames[0]);
            ChartSeries chartSeries2 = new ChartSeries(seriesNames[1]);
            // Example: pointCount 3 with firstYValues {4, 6, 5} gives the points (1,4), (2,6) and
            // (3,5); a shorter array throws here, before any series is added.
            for (int i3 = 0; i3 < this.pointCount; i3++) {
                int position = i3 + 1;
                double x = position;
                chartSeries.add(x, firstYValues[i3]);
                chartSeries2.add(x, secondYValues[i3]);
            }
            chartDatasetCollection.addSeries(chartSeries);
            chartDatasetCollection.addSeries(chartSeries2);
        } catch (Exception e) {
            // The error is only logged, so the collection ends up with fewer than two series and
            // the count check below throws IllegalArgumentException.
            AppHelper.logException("addXYSeries", e, BrandsLineChart.class.getSimpleName());
        }
        // On success both counts are 2; a failed renderer or data step leaves a mismatch, and no
        // chart is built from partial state.
        if (chartDatasetCollection.getSeriesCount() != chartRenderer.seriesRenderers.size()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }
        LineChart lineChart = new LineChart(chartDatasetCollection, chartRenderer);
        LineChartLabels lineChartLabels = new LineChartLabels(chartDatasetCollection, chartRenderer);
        // The labels chart copies the renderer's point size once, at build time.
        lineChartLabels.pointSize = chartRenderer.pointSize;
        lineChart.labelsChart = lineChartLabels;
        // The context must be an Activity, or this cast throws ClassCastException.
        return new ChartView((Activity) context, lineChart);
    }

    public BrandsLineChart() {
        super(0);
    }
}
