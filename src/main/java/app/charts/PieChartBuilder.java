package app.charts;

import android.app.Activity;
import android.content.Context;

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

/**
 * Always draws exactly two series with two colors, using the label array for the x-axis text.
 */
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
     * Arguments do not follow field order: dArr3 is the x range, dArr4 the y range, and str2 and
     * str3 are the series names.
     */
    public PieChartBuilder(double[] dArr, double[] dArr2, int i, int i2, String str, double[] dArr3, double[] dArr4, String str2, String str3, String[] strArr) {
        super(0);
        this.firstSeries = dArr;
        this.secondSeries = dArr2;
        this.firstColor = i;
        this.secondColor = i2;
        this.title = str;
        this.firstSeriesName = str2;
        this.secondSeriesName = str3;
        this.labels = strArr;
        this.xRange = dArr3;
        this.yRange = dArr4;
    }

    public final ChartView buildView(Context context) {
        String substring;
        String[] strArr2 = {this.firstSeriesName, this.secondSeriesName};
        ArrayList<double[]> arrayList = new ArrayList<>();
        arrayList.add(this.firstSeries);
        arrayList.add(this.secondSeries);
        int[] iArr = {this.firstColor, this.secondColor};
        ChartRenderer chartRenderer = new ChartRenderer();
        // labelsTextSize and chartTitleTextSize are set again further down, and those later values
        // of 12 win.
        chartRenderer.axisTitleTextSize = 16.0f;
        chartRenderer.chartTitleTextSize = 20.0f;
        chartRenderer.labelsTextSize = 15.0f;
        chartRenderer.legendTextSize = 15.0f;
        for (int i = 0; i < 2; i++) {
            SeriesConfig seriesConfig = new SeriesConfig();
            seriesConfig.color = iArr[i];
            chartRenderer.seriesRenderers.add(seriesConfig);
        }
        chartRenderer.orientation = Orientation.HORIZONTAL;
        chartRenderer.chartTitle = this.title;
        // Both range arrays need at least two entries, read as min then max.
        double[] dArr = this.xRange;
        double d = dArr[0];
        double d2 = dArr[1];
        double[] dArr2 = this.yRange;
        double d3 = dArr2[0];
        double d4 = dArr2[1];
        chartRenderer.axisTitle = "";
        chartRenderer.scaleTitles[0] = "";
        chartRenderer.setXAxisMin(d, 0);
        chartRenderer.setXAxisMax(d2, 0);
        chartRenderer.setYAxisMin(d3, 0);
        chartRenderer.setYAxisMax(d4, 0);
        chartRenderer.labelsColor = -16777216;
        chartRenderer.axesColor = -16777216;
        chartRenderer.textColor = -16777216;
        chartRenderer.xLabels = 1;
        chartRenderer.yLabels = 10;
        // Labels sit at x = 1..n, matching the series x values built below.
        for (int i2 = 0; i2 < this.labels.length; i2++) {
            int i3 = i2 + 1;
            double d5 = i3;
            String str = this.labels[i2];
            try {
                // Labels of five or more characters keep four, shorter ones are kept whole:
                // "Brand" becomes "Bran", "Soap" stays "Soap". A null label throws, is
                // logged, and becomes "".
                if (str.length() >= 5) {
                    substring = str.substring(0, 4);
                } else {
                    substring = str;
                }
            } catch (Exception e) {
                ViewUtils2.logBaseActivityError(AppUtils.activity, "trimString", e);
                substring = "";
            }
            chartRenderer.addXTextLabel(substring, d5);
        }
        chartRenderer.applyBackgroundColor = true;
        chartRenderer.backgroundColor = -1;
        chartRenderer.marginsColor = -1;
        chartRenderer.legendHeight = 60;
        chartRenderer.labelsTextSize = 12.0f;
        chartRenderer.panXEnabled = false;
        chartRenderer.panYEnabled = false;
        chartRenderer.chartTitleTextSize = 12.0f;
        ChartDatasetCollection chartDatasetCollection = new ChartDatasetCollection();
        for (int i4 = 0; i4 < 2; i4++) {
            ChartDataset chartDataset = new ChartDataset(strArr2[i4]);
            double[] dArr3 = arrayList.get(i4);
            for (double d6 : dArr3) {
                synchronized (chartDataset) {
                    // Each value is stored under its index as a category name, "0", "1" and so on.
                    chartDataset.add(new StringBuilder(String.valueOf(chartDataset.categories.size())).toString(), d6);
                }
            }
            ChartSeries chartSeries = new ChartSeries(chartDataset.title);
            int i5 = 0;
            // The values are then re-read as points at x = 1, 2 and so on.
            Iterator<Double> it = chartDataset.values.iterator();
            while (it.hasNext()) {
                double doubleValue = it.next().doubleValue();
                i5++;
                chartSeries.add(i5, doubleValue);
            }
            chartDatasetCollection.addSeries(chartSeries);
        }
        LegendPosition legendPosition = LegendPosition.DEFAULT;
        // Two datasets against two renderers, so this holds unless the loops above change.
        if (chartDatasetCollection.getSeriesCount() != chartRenderer.seriesRenderers.size()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }
        PieChart pieChart = new PieChart(chartDatasetCollection, chartRenderer);
        pieChart.legendPosition = legendPosition;
        // context must be an Activity, otherwise the cast throws.
        return new ChartView((Activity) context, pieChart);
    }
}
