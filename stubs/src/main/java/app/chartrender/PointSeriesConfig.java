/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * how one line series and its points are drawn.
 */
package app.chartrender;

import android.graphics.Paint;

import java.util.List;

import app.chart.draw.PointStyle;

public class PointSeriesConfig extends SeriesConfig {
    public List fillOutsideLines;
    public PointStyle pointStyle = PointStyle.POINT;
    public float pointStrokeWidth = 1f;
    public float lineWidth = 1f;
    public float chartValuesTextSize = 10f;
    public float annotationsTextSize = 10f;
    public Paint.Align annotationsTextAlign = Paint.Align.CENTER;
    public int annotationsColor;
}
