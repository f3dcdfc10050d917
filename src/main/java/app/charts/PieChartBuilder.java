/*
 * Builds a ChartView holding a PieChart from two value series fixed at construction. buildView
 * sets up a horizontal ChartRenderer with one SeriesConfig per series, axis ranges and shortened
 * text labels. Each value array then passes through a ChartDataset, whose values are copied into a
 * ChartSeries whose x positions start at 1. All series go into one collection. The renderer and
 * the collection each get exactly two entries, and the view needs an Activity context.
 */
package app.charts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import app.chart.draw.LegendPosition;
import app.chart.draw.PieChart;
import app.chartdata.ChartDataset;
import app.chartdata.ChartDatasetCollection;
import app.chartdata.ChartSeries;
import app.chartrender.ChartRenderer;
import app.chartrender.Orientation;
import app.chartrender.SeriesConfig;
import app.chartview.ChartView;
import app.print.TypefaceCompatBase;

import java.util.ArrayList;
import java.util.Iterator;

import app.util4.AppUtils;
import app.error.ViewUtils2;

public final class PieChartBuilder extends TypefaceCompatBase {
    public final int firstColor;
    public final double[] firstSeries;
    public final String firstSeriesName;
    public final String[] labels;
    public final int secondColor;
    public final double[] secondSeries;
    public final String secondSeriesName;
    public final String title;
    public final double[] xRange;
    public final double[] yRange;

    /**
     * Arguments do not follow field order: the x and y ranges come before the series names.
     */
    public PieChartBuilder(double[] firstSeries, double[] secondSeries, int firstColor, int secondColor, String title, double[] xRange, double[] yRange, String firstSeriesName, String secondSeriesName, String[] labels) {
        super(0);
        this.firstSeries = firstSeries;
        this.secondSeries = secondSeries;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.title = title;
        this.firstSeriesName = firstSeriesName;
        this.secondSeriesName = secondSeriesName;
        this.labels = labels;
        this.xRange = xRange;
        this.yRange = yRange;
    }

    public final ChartView buildView(Context context) {
        String shortLabel;
        String[] seriesNames = {this.firstSeriesName, this.secondSeriesName};
        ArrayList<double[]> seriesValues = new ArrayList<>();
        seriesValues.add(this.firstSeries);
        seriesValues.add(this.secondSeries);
        // Index 0 colors firstSeries and index 1 colors secondSeries; the config loop below reads
        // them in that order.
        int[] colors = {this.firstColor, this.secondColor};
        ChartRenderer chartRenderer = new ChartRenderer();
        chartRenderer.axisTitleTextSize = 16.0f;
        chartRenderer.chartTitleTextSize = 20.0f;
        chartRenderer.labelsTextSize = 15.0f;
        chartRenderer.legendTextSize = 15.0f;
        for (int i = 0; i < 2; i++) {
            SeriesConfig seriesConfig = new SeriesConfig();
            seriesConfig.color = colors[i];
            chartRenderer.seriesRenderers.add(seriesConfig);
        }
        chartRenderer.orientation = Orientation.HORIZONTAL;
        chartRenderer.chartTitle = this.title;
        double[] xRange = this.xRange;
        double xMin = xRange[0];
        double xMax = xRange[1];
        double[] yRange = this.yRange;
        double yMin = yRange[0];
        double yMax = yRange[1];
        chartRenderer.axisTitle = "";
        chartRenderer.scaleTitles[0] = "";
        chartRenderer.setXAxisMin(xMin, 0);
        chartRenderer.setXAxisMax(xMax, 0);
        chartRenderer.setYAxisMin(yMin, 0);
        chartRenderer.setYAxisMax(yMax, 0);
        chartRenderer.labelsColor = Color.BLACK;
        chartRenderer.axesColor = Color.BLACK;
        chartRenderer.textColor = Color.BLACK;
        chartRenderer.xLabels = 1;
        chartRenderer.yLabels = 10;
        // Labels go at x = 1, 2, ..., so labels[0] shares x = 1 with the first point of each
        // series built below.
        for (int labelIndex = 0; labelIndex < this.labels.length; labelIndex++) {
            int position = labelIndex + 1;
            double labelX = position;
            String label = this.labels[labelIndex];
            try {
                // Labels of five or more characters keep four, shorter ones are kept whole:
                // "Brand" becomes "Bran", "Soap" stays "Soap". A null label throws, is
                // logged, and becomes "".
                if (label.length() >= 5) {
                    shortLabel = label.substring(0, 4);
                } else {
                    shortLabel = label;
                }
            } catch (Exception e) {
                ViewUtils2.logBaseActivityError(AppUtils.activity, "trimString", e);
                shortLabel = "";
            }
            chartRenderer.addXTextLabel(shortLabel, labelX);
        }
        chartRenderer.applyBackgroundColor = true;
        chartRenderer.backgroundColor = Color.WHITE;
        chartRenderer.marginsColor = Color.WHITE;
        chartRenderer.legendHeight = 60;
        // This overrides the 15.0 label size set earlier; likewise the 12.0 title size below
        // replaces 20.0.
        chartRenderer.labelsTextSize = 12.0f;
        chartRenderer.panXEnabled = false;
        chartRenderer.panYEnabled = false;
        chartRenderer.chartTitleTextSize = 12.0f;
        ChartDatasetCollection chartDatasetCollection = new ChartDatasetCollection();
        // Runs twice, once per entry of seriesNames and seriesValues, in the same order as the
        // colors.
        for (int i4 = 0; i4 < 2; i4++) {
            ChartDataset chartDataset = new ChartDataset(seriesNames[i4]);
            double[] values = seriesValues.get(i4);
            // A null series array throws NullPointerException here, since nothing in this method
            // catches it.
            for (double value : values) {
                synchronized (chartDataset) {
                    // Each value's category is the dataset's category count before the add, so the
                    // names run "0", "1", "2" in insertion order.
                    chartDataset.add(new StringBuilder(String.valueOf(chartDataset.categories.size())).toString(), value);
                }
            }
            ChartSeries chartSeries = new ChartSeries(chartDataset.title);
            // pointX is incremented before each add, so the first value read lands at x = 1 and
            // the second at x = 2; for example, values {5.0, 7.5} give the points (1, 5.0) and (2,
            // 7.5).
            int pointX = 0;
            Iterator<Double> it = chartDataset.values.iterator();
            while (it.hasNext()) {
                double doubleValue = it.next().doubleValue();
                pointX++;
                chartSeries.add(pointX, doubleValue);
            }
            chartDatasetCollection.addSeries(chartSeries);
        }
        LegendPosition legendPosition = LegendPosition.DEFAULT;
        // Guards the PieChart constructor against a renderer and a collection of different sizes.
        if (chartDatasetCollection.getSeriesCount() != chartRenderer.seriesRenderers.size()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }
        PieChart pieChart = new PieChart(chartDatasetCollection, chartRenderer);
        pieChart.legendPosition = legendPosition;
        // Casting to Activity throws ClassCastException for any other Context.
        return new ChartView((Activity) context, pieChart);
    }
}
