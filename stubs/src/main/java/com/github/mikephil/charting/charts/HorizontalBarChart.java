/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * horizontal bars of each data set, grouped per x position, in the set's colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarEntry;

import app.chart2.AxisBase;
import app.chart2.XAxis;
import app.chartdata.BarData;
import app.chartdata.ChartDataSet;

/**
 * Draws only plain rectangles: each data set's bars go down the view, one band per x unit, all in
 * the set's first colour, whereas MPAndroidChart colours bars per entry and also draws axes,
 * labels and values. The shadow, value-position, grid-background, pinch-zoom and scale flags are
 * only stored, as this view has no touch handling.
 */
public class HorizontalBarChart extends Chart {
    public final XAxis xAxis = new XAxis();
    public final AxisBase axisLeft = new AxisBase() { };
    public final AxisBase axisRight = new AxisBase() { };
    public boolean drawBarShadow;
    public boolean drawValueAboveBar = true;
    public boolean pinchZoom;
    public boolean drawGridBackground;
    public boolean scaleEnabled = true;
    public float visibleXRangeMaximum = Float.MAX_VALUE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    public void setData(BarData data) {
        b = data;
        A = false;
        j();
    }

    /** Works out the axes' ranges again from the data, keeping the bounds the caller fixed. */
    public void j() {
        if (!(b instanceof BarData)) {
            return;
        }
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = 0f;
        for (Object set : ((BarData) b).entries) {
            for (Object entry : ((ChartDataSet) set).entries) {
                BarEntry bar = (BarEntry) entry;
                minX = Math.min(minX, bar.x);
                maxX = Math.max(maxX, bar.x);
                maxY = Math.max(maxY, bar.y);
            }
        }
        if (minX > maxX) {
            return;
        }
        if (!xAxis.useCustomMinimum) {
            xAxis.minimum = minX - xAxis.minOffset;
        }
        if (!xAxis.useCustomMaximum) {
            xAxis.maximum = maxX + xAxis.maxOffset;
        }
        xAxis.range = Math.abs(xAxis.maximum - xAxis.minimum);
        for (AxisBase axis : new AxisBase[] {axisLeft, axisRight}) {
            if (!axis.useCustomMaximum) {
                // The value axes end exactly at the largest bar, without the extra space above it
                // that MPAndroidChart's axes add by default.
                axis.maximum = maxY;
            }
            axis.range = Math.abs(axis.maximum - axis.minimum);
        }
        A = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!(b instanceof BarData)) {
            return;
        }
        BarData data = (BarData) b;
        float visible = Math.min(xAxis.range, visibleXRangeMaximum);
        float valueRange = axisRight.range > 0f ? axisRight.range : axisLeft.range;
        if (visible <= 0f || valueRange <= 0f || data.entries.isEmpty()) {
            return;
        }
        float left = getPaddingLeft() + extraLeftOffset;
        float top = getPaddingTop() + extraTopOffset;
        float width = getWidth() - getPaddingRight() - extraRightOffset - left;
        float height = getHeight() - getPaddingBottom() - extraBottomOffset - top;
        float unit = height / visible;
        float barHeight = unit * data.barWidth / data.entries.size();
        for (int setIndex = 0; setIndex < data.entries.size(); setIndex++) {
            ChartDataSet set = (ChartDataSet) data.entries.get(setIndex);
            paint.setColor(set.colors == null || set.colors.isEmpty() ? 0xFF8CEAFF : ((Number) set.colors.get(0)).intValue());
            for (Object entry : set.entries) {
                BarEntry bar = (BarEntry) entry;
                float y = top + (bar.x - xAxis.minimum) * unit + setIndex * barHeight;
                if (y > top + height) {
                    continue;
                }
                canvas.drawRect(left, y, left + width * (bar.y - axisRight.minimum) / valueRange, y + barHeight, paint);
            }
        }
    }
}
