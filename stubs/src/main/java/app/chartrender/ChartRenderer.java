/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * the look of a chart: texts, colours, margins, axis ranges and x labels, and its series' looks.
 */
package app.chartrender;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.TreeMap;

public class ChartRenderer {
    public final ArrayList<SeriesConfig> seriesRenderers = new ArrayList<>();
    public String chartTitle = "";
    public float chartTitleTextSize = 15f;
    public String axisTitle = "";
    public float axisTitleTextSize = 12f;
    public String[] scaleTitles = {""};
    public float labelsTextSize = 10f;
    public float legendTextSize = 12f;
    public int legendHeight;
    public int textColor = Color.LTGRAY;
    public int labelsColor = Color.LTGRAY;
    public int axesColor = Color.LTGRAY;
    public int xLabelsColor = Color.LTGRAY;
    public int[] yLabelsColors = {Color.LTGRAY};
    public int[] yAxisColors = {Color.LTGRAY};
    public String textTypefaceName = "serif";
    public int textTypefaceStyle;
    public boolean applyBackgroundColor;
    public int backgroundColor = Color.BLACK;
    public int marginsColor;
    /** Top, left, bottom, right. */
    public int[] margins = {20, 30, 10, 20};
    public Orientation orientation = Orientation.HORIZONTAL;
    public int xLabels = 5;
    public int yLabels = 5;
    public float xLabelsPadding;
    public float yLabelsPadding;
    public boolean showAxes = true;
    public boolean showGridX;
    public boolean showGridY;
    public float pointSize = 3f;
    public boolean zoomEnabled = true;
    public boolean zoomXEnabled = true;
    public boolean zoomYEnabled = true;
    public boolean panEnabled = true;
    public boolean panXEnabled = true;
    public boolean panYEnabled = true;
    public float scale = 1f;
    public final double[] xAxisMin = {Double.NaN};
    public final double[] xAxisMax = {Double.NaN};
    public final double[] yAxisMin = {Double.NaN};
    public final double[] yAxisMax = {Double.NaN};
    /** Text drawn under the x axis at the given x values instead of the numbers. */
    public final TreeMap<Double, String> xTextLabels = new TreeMap<>();

    public void setXAxisMin(double min, int scale) {
        xAxisMin[scale] = min;
    }

    public void setXAxisMax(double max, int scale) {
        xAxisMax[scale] = max;
    }

    public void setYAxisMin(double min, int scale) {
        yAxisMin[scale] = min;
    }

    public void setYAxisMax(double max, int scale) {
        yAxisMax[scale] = max;
    }

    public void addXTextLabel(String text, double x) {
        xTextLabels.put(x, text);
    }
}
