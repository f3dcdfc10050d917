/*
 * Computes the axis limits by padding the lowest and highest data values outward by 10 percent of
 * their span each, unless a custom minimum or maximum is set, and stores minimum, maximum and
 * range in the inherited fields.
 */
package app.chart2;

import com.github.mikephil.charting.charts.Chart;

public final class PaddedAxis extends AxisBase {

    public final boolean drawUpperLimit = true;

    public final boolean drawLowerLimit = true;

    public final float maxPaddingPercent = 10f;

    public final float minPaddingPercent = 10f;

    public final LabelPosition labelPosition = LabelPosition.OUTSIDE_CHART;

    public final Chart chart;

    public PaddedAxis(Chart chart) {
        this.chart = chart;
        yOffset = 0f;
    }

    @Override
    public final void computeAxisValues(float min, float max) {

        float minimum;
        float maximum;

        float yMin = min;
        float yMax = max;

        // in case all values are equal
        if (Math.abs(yMax - yMin) == 0f) {
            yMax += 1f;
            yMin -= 1f;
        }

        // The span is never zero here: a single value 5 becomes 4..6, so the span is 2 and each
        // side is padded by 0.2, giving 3.8..6.2.
        final float range = Math.abs(yMax - yMin);

        // Example: min 0 and max 50 give a padding of 5 on each side, so the limits are -5 and 55
        // and the stored range is 60.
        minimum = (useCustomMinimum) ? this.minimum
                : yMin - (range / 100f) * minPaddingPercent;

        maximum = (useCustomMaximum) ? this.maximum
                : yMax + (range / 100f) * maxPaddingPercent;

        this.minimum = minimum;
        this.maximum = maximum;

        this.range = Math.abs(minimum - maximum);
    }

}
