/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * a pie of the data set's slices in their colours, each with its label.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieEntry;

import a4.d_2;
import a4.h_2;
import a4.j_2;

/**
 * Draws only filled slices from a 270-degree start, their entry labels and the hole; percent
 * values, centre text and rotation are stored but never used, and no values are drawn.
 */
public class PieChart extends PieRadarChartBase {
    public int entryLabelColor = Color.WHITE;
    public float entryLabelTextSize = h4.i_2.c(13f);
    public float minAngleForSlices;
    public boolean usePercentValues;
    public boolean drawHole = true;
    public boolean drawCenterText = true;
    public boolean drawEntryLabels = true;
    public boolean rotationEnabled = true;
    /** Hole and transparent circle radius in percent of the pie radius. */
    public float holeRadius = 50f;
    public float transparentCircleRadius = 55f;
    public int holeColor = Color.WHITE;
    public int transparentCircleColor = Color.WHITE;
    public int transparentCircleAlpha = 100;
    public float dragDecelerationFrictionCoef = 0.9f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = h4.i_2.c(size);
    }

    /** Smallest angle a slice is drawn with, at most half a circle. */
    public void setMinAngleForSlices(float angle) {
        // A negative angle is kept here, where MPAndroidChart sets it to zero.
        minAngleForSlices = Math.min(angle, 180f);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** The last highlighted entry (null: none). */
    public void setLastHighlighted(Object highlight) {
        p.b = highlight;
    }

    public void setData(d_2 data) {
        b = data;
        A = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!(b instanceof h_2) || ((h_2) b).i.isEmpty()) {
            return;
        }
        j_2 set = ((h_2) b).getDataSet();
        float total = 0f;
        for (Object entry : set.entries) {
            total += ((PieEntry) entry).y;
        }
        if (total <= 0f) {
            return;
        }
        float left = getPaddingLeft() + extraLeftOffset;
        float top = getPaddingTop() + extraTopOffset;
        float right = getWidth() - getPaddingRight() - extraRightOffset;
        float bottom = getHeight() - getPaddingBottom() - extraBottomOffset;
        float size = Math.min(right - left, bottom - top);
        if (size <= 0f) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        RectF oval = new RectF(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        float start = 270f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int index = 0; index < set.entries.size(); index++) {
            PieEntry entry = (PieEntry) set.entries.get(index);
            // A slice widened to the minimum angle does not make the others smaller as it does in
            // MPAndroidChart, so with many small slices the sweeps can add up to more than 360
            // degrees.
            float sweep = Math.max(entry.y / total * 360f, minAngleForSlices);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(index));
            canvas.drawArc(oval, start, sweep - set.sliceSpace, true, paint);
            if (drawEntryLabels && entry.label != null) {
                double middle = Math.toRadians(start + sweep / 2f);
                paint.setColor(entryLabelColor);
                paint.setTextSize(entryLabelTextSize);
                canvas.drawText(entry.label, cx + (float) Math.cos(middle) * size / 3f,
                        cy + (float) Math.sin(middle) * size / 3f, paint);
            }
            start += sweep;
        }
        if (drawHole) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, size / 2f * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, size / 2f * holeRadius / 100f, paint);
        }
    }
}
