/*
 * Holds chart and content sizes plus scale limits, and clamps a touch matrix to them. refresh
 * copies the caller's matrix into matrixTouch, lets limitTransAndScale clamp scale and translation
 * there, and writes the result back, so callers see the limited values. The isInBounds checks
 * compare edges of contentRect against given positions.
 */
package app.chart.util;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {

    public final Matrix matrixTouch = new Matrix();

    public final RectF contentRect = new RectF();

    public float chartWidth = 0f, chartHeight = 0f;

    /**
     * the minimum scale factor for the y-axis
     */
    public float minScaleY = 1f;

    /**
     * the maximum scale factor for the y-axis
     */
    public float maxScaleY = Float.MAX_VALUE;

    /**
     * the minimum scale factor for the x-axis
     */
    public float minScaleX = 1f;

    /**
     * the maximum scale factor for the x-axis
     */
    public float maxScaleX = Float.MAX_VALUE;

    /**
     * the current x-scale factor
     */
    public float scaleX = 1f;

    /**
     * the current y-scale factor
     */
    public float scaleY = 1f;

    public float transX = 0f;

    public float transLimitX = 0f, transLimitY = 0f;

    public final Matrix matrixTouchTemp = new Matrix();

    public final float[] valuesBuffer = new float[9];

    /**
     * True only when the current x-scale is at or below its minimum and that minimum is at most 1;
     * the y check works the same way.
     */
    public final boolean isInBoundsX() {
        return !(scaleX > minScaleX) && !(minScaleX > 1f);
    }

    public final boolean isInBoundsY() {
        return !(scaleY > minScaleY) && !(minScaleY > 1f);
    }

    /**
     * The value is cut to two decimals first, so 123.456 becomes 123.45 before the comparison.
     */
    public final boolean isInBoundsBottom(float cmpval) {

        float bottom = (int) (cmpval * 100f) / 100f;

        return contentRect.bottom >= bottom;
    }

    public final boolean isInBoundsLeft(float offsetLeft) {
        return contentRect.left <= offsetLeft + 1f;
    }

    /**
     * Cuts to two decimals and allows one pixel of slack, so 200.009 passes when the right edge is
     * 199.
     */
    public final boolean isInBoundsRight(float contentRight) {

        float max = (int) (contentRight * 100f) / 100f;

        return contentRect.right >= max - 1f;
    }

    public final boolean isInBoundsTop(float cmpval) {
        return contentRect.top <= cmpval;
    }

    public final void limitTransAndScale(Matrix matrix, RectF content) {

        float[] vals = valuesBuffer;
        matrix.getValues(vals);

        float curTransX = vals[Matrix.MTRANS_X];
        float curScaleX = vals[Matrix.MSCALE_X];

        float curTransY = vals[Matrix.MTRANS_Y];
        float curScaleY = vals[Matrix.MSCALE_Y];

        scaleX = Math.min(Math.max(minScaleX, curScaleX), maxScaleX);
        scaleY = Math.min(Math.max(minScaleY, curScaleY), maxScaleY);

        float width = 0f;
        float height = 0f;

        if (content != null) {
            width = content.width();
            height = content.height();
        }

        // With width 100 and scaleX 2, maxTransX is -100, so with transLimitX 0 the x-translation
        // stays in [-100, 0]; a null content rect makes width 0 and leaves only the limits.
        float maxTransX = (-width * (scaleX - 1f));

        transX = Math.min(Math.max(curTransX, maxTransX - transLimitX), transLimitX);

        // The y range runs from -transLimitY up to height*(scaleY-1)+transLimitY; height 200 at
        // scale 1.5 with no limit gives [0, 100]. Unlike transX, the clamped y value is not kept
        // in a field.
        float maxTransY = (height * (scaleY - 1f));
        float transY = Math.min(curTransY, maxTransY + transLimitY);

        transY = Math.max(transY, -transLimitY);

        vals[Matrix.MTRANS_X] = transX;
        vals[Matrix.MSCALE_X] = scaleX;

        vals[Matrix.MTRANS_Y] = transY;
        vals[Matrix.MSCALE_Y] = scaleY;

        matrix.setValues(vals);
    }

    public final float getOffsetBottom() {
        return chartHeight - contentRect.bottom;
    }

    public final void refresh(Matrix newMatrix, View chart, boolean invalidate) {

        matrixTouch.set(newMatrix);

        limitTransAndScale(matrixTouch, contentRect);

        if (invalidate) {
            chart.invalidate();
        }

        newMatrix.set(matrixTouch);
    }
}
