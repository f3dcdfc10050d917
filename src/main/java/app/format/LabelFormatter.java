/*
 * Turns an axis position into its entry in labels, or an empty string.
 */
package app.format;

public final class LabelFormatter extends ValueFormatter
{
    public String[] labels;
    public int labelCount;

    @Override
    public String format(float value)
    {
        int index = Math.round(value);

        // A label is returned only when rounding and truncation agree and the index is in range:
        // 2.0 and 2.3 give labels[2], while 2.6 gives "" because 3 differs from 2.
        if (index >= 0 && index < labelCount && index == (int) value)
        {
            return labels[index];
        }

        return "";
    }
}
