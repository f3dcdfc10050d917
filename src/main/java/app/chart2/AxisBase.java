package app.chart2;

import android.graphics.Color;

import app.chart.util.ChartUtils;
import app.format.DecimalValueFormatter;
import app.format.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class AxisBase extends AxisStyle {

    public boolean drawLabels = true;

    public boolean drawGridLines = true;

    public final int gridColor = Color.GRAY;

    public final float gridLineWidth = 1f;

    public final boolean drawAxisLine = true;

    public final int axisColor = Color.GRAY;

    public final float axisLineWidth = 1f;

    /**
     * the actual array of entries
     */
    public float[] entries = new float[] {};

    public float[] centeredEntries = new float[] {};

    public int labelCount;

    /**
     * the number of decimal digits to use
     */
    public int decimals;

    public int defaultLabelCount = 6;

    public float labelScale = 1f;

    public boolean forceLabels = false;

    /**
     * formatter used for the axis labels, created on demand
     */
    public ValueFormatter formatter;

    public boolean useCustomLabelCount = false;

    public final boolean drawTopAxisLine = true;

    public float minOffset = 0f;

    public float maxOffset = 0f;

    public boolean useCustomMinimum = false;

    public boolean useCustomMaximum = false;

    public float minimum = 0f;

    public float maximum = 0f;

    public float range = 0f;

    public final ArrayList limitLines = new ArrayList<>();

    /**
     * Text size and both offsets are converted from dp, so they are held in pixels.
     */
    public AxisBase() {
        textSize = ChartUtils.convertDpToPixel(10f);
        xOffset = ChartUtils.convertDpToPixel(5);
        yOffset = ChartUtils.convertDpToPixel(5);
    }

    public void computeAxisValues(float min, float max) {

        // A custom bound ignores its offset; otherwise the data bound is widened by minOffset or
        // maxOffset.
        float minimum = useCustomMinimum ? this.minimum : min - minOffset;
        float maximum = useCustomMaximum ? this.maximum : max + maxOffset;

        // avoid a zero range when both ends are equal
        if (Math.abs(maximum - minimum) == 0f) {
            // Keeps the range non-zero. For example, 5..5 becomes 4..6 with range 2.
            maximum = maximum + 1f;
            minimum = minimum - 1f;
        }

        // After this, a custom bound equals the stored value, so later calls keep it unchanged.
        this.minimum = minimum;
        this.maximum = maximum;

        range = Math.abs(maximum - minimum);
    }

    /**
     * Returns the formatted label at the given index, or an empty string if the index is out of range.
     */
    public final String getFormattedLabel(int index) {

        // An out-of-range index gives "" rather than throwing, so callers can probe any index.
        if (index < 0 || index >= entries.length)
            return "";
        else
            return getFormatter().format(entries[index]);
    }

    /**
     * Returns the longest formatted label (in terms of characters), this axis contains. Might be used to
     * measure against a certain label length or to create labels, that have a certain length.
     */
    public final String getLongestLabel() {

        // With no entries this stays "", and "" is returned.
        String longest = "";

        for (int i = 0; i < entries.length; i++) {

            String text = getFormattedLabel(i);

            // Only a strictly longer label replaces the current one, so the first of equal length
            // wins.
            if (text != null && longest.length() < text.length())
                longest = text;
        }

        return longest;
    }

    /**
     * Returns the formatter used for formatting the axis values.
     * A decimal formatter is rebuilt when the number of decimals has changed.
     */
    public final ValueFormatter getFormatter() {
        // A formatter that is not a DecimalValueFormatter is kept as set. A decimal one is rebuilt
        // only when its digit count differs from decimals.
        if (formatter == null || ((formatter instanceof DecimalValueFormatter)
                && ((DecimalValueFormatter)formatter).precision != decimals)) {
            final int digits = decimals;
            final DecimalValueFormatter decimalFormatter = new DecimalValueFormatter();
            decimalFormatter.precision = digits;

            // one "0" per decimal digit, preceded by the decimal point
            StringBuffer fraction = new StringBuffer();
            for (int i = 0; i < digits; i++) {
                if (i == 0)
                    fraction.append(".");
                fraction.append("0");
            }
            // With decimals 2 the pattern is "###,###,###,##0.00", so 1234.5 prints "1,234.50".
            // With 0 there is no decimal point.
            decimalFormatter.decimalFormat = new DecimalFormat("###,###,###,##0" + fraction.toString());
            formatter = decimalFormatter;
        }

        return formatter;
    }

    public final boolean isCustomLabelCount() {
        // A custom count applies only when enabled and positive.
        return useCustomLabelCount && labelCount > 0;
    }
}
