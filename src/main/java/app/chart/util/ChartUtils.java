/*
 * Static helpers for chart drawing: measuring text with a Paint into shared Rect buffers, scaling
 * dp by the stored display density, sizing a box, and rounding to one significant digit. Size
 * results are FloatPoint instances taken from FloatPoint's pool.
 */
package app.chart.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import app.format.PrecisionFormatter;

public abstract class ChartUtils {

    public static final float tinyFloat = Float.MIN_VALUE;
    public static final Rect textBounds = new Rect();
    public static final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    public static final Rect textBoundsTemp = new Rect();
    public static final PrecisionFormatter pool = new PrecisionFormatter(1);
    public static int minTouchDistance = 50;
    public static int maxTouchDistance = 8000;
    public static DisplayMetrics displayMetrics;
    public static final Rect rectTemp = new Rect();
    public static final Paint.FontMetrics fontMetricsTemp = new Paint.FontMetrics();

    static {
        Double.longBitsToDouble(1L);
        new Rect();
    }

    /**
     * The shared textBounds rect is zeroed, filled by Paint and read at once, so the height must
     * not be taken from it later.
     */
    public static int getTextHeight(Paint p, String txt) {
        Rect r = textBounds;
        r.set(0, 0, 0, 0);
        p.getTextBounds(txt, 0, txt.length(), r);
        return r.height();
    }

    public static FloatPoint getTextSize(Paint p, String txt) {
        FloatPoint result = FloatPoint.obtain(0f, 0f);

        Rect r = textBoundsTemp;
        r.set(0, 0, 0, 0);
        p.getTextBounds(txt, 0, txt.length(), r);
        result.x = r.width();
        result.y = r.height();

        return result;
    }

    /**
     * With no metrics assigned, dp is returned unchanged; with density 2, 10 dp gives 20.
     */
    public static float convertDpToPixel(float dp) {
        DisplayMetrics d = displayMetrics;

        if (d == null) {
            return dp;
        } else {
            return dp * d.density;
        }
    }

    /**
     * The angle is fixed at 0, so cos is 1, sin is 0, and the result is the absolute width and
     * height.
     */
    public static FloatPoint getRotatedSize(float width, float height) {

        double angle = 0;

        float rotatedWidth = Math.abs((float) Math.cos(angle) * width) + Math.abs((float) Math.sin(angle) * height);
        float rotatedHeight = Math.abs(width * (float) Math.sin(angle)) + Math.abs(height * (float) Math.cos(angle));

        return FloatPoint.obtain(rotatedWidth, rotatedHeight);
    }

    public static float roundToSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0f;
        }

        // For 1234, log10 is about 3.09 and d is 4, so power is -3 and round(1.234) = 1 gives
        // 1000; for -1234 the same steps give -1000.
        final int d = (int) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        final int power = 1 - d;
        final float magnitude = (float) Math.pow(10f, power);
        final long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

}
