/*
 * Builds a ChartView of labeled values through ReportUtils3.createChartView, with one series
 * config per color. The values, labels and colors fields must be set before buildView. The values
 * are summed, and only a positive total produces a dataset; otherwise the view is created with a
 * null dataset and the same config.
 */
package app.charts;

import android.content.Context;
import android.graphics.Color;

import app.chartdata.ChartDataset;
import app.chartrender.ChartConfig;
import app.chartrender.SeriesConfig;
import app.chartview.ChartView;
import app.print.TypefaceCompatBase;
import app.print.ReportUtils3;

import com.evdenor.xnapppresales.forms.CustomerReview;

public final class ProjectBudgetChart extends TypefaceCompatBase {
    public double[] values;
    public int[] colors;
    public String[] labels;

    public final ChartView buildView(Context context) {
        ChartConfig chartConfig = new ChartConfig();
        chartConfig.labelsTextSize = 15.0f;
        chartConfig.legendTextSize = 15.0f;
        chartConfig.margins = new int[]{20, 30, 15, 0};
        // One SeriesConfig per color, in array order; the number of configs follows colors, not
        // values.
        for (int color : this.colors) {
            SeriesConfig seriesConfig = new SeriesConfig();
            seriesConfig.color = color;
            chartConfig.seriesRenderers.add(seriesConfig);
        }
        chartConfig.zoomEnabled = false;
        chartConfig.applyBackgroundColor = true;
        chartConfig.backgroundColor = Color.WHITE;
        chartConfig.chartTitleTextSize = 15.0f;
        chartConfig.textColor = Color.BLACK;
        chartConfig.scale = 0.8f;
        chartConfig.legendHeight = 60;
        chartConfig.panEnabled = false;
        double[] values = this.values;
        double total = 0.0d;
        for (double value : values) {
            total += value;
        }
        // Example: {0, 0}, an empty array or {5, -5} all total 0 and take the null-dataset path.
        if (total > 0.0d) {
            ChartDataset chartDataset = new ChartDataset("Project budget");
            // labels needs at least as many entries as values; labels[i] names values[i].
            for (int i2 = 0; i2 < this.values.length; i2++) {
                chartDataset.add(this.labels[i2], this.values[i2]);
            }
            // The context must be a CustomerReview, or this cast throws.
            return ReportUtils3.createChartView((CustomerReview) context, chartDataset, chartConfig);
        }
        return ReportUtils3.createChartView((CustomerReview) context, null, chartConfig);
    }

    public ProjectBudgetChart() {
        super(0);
    }
}
