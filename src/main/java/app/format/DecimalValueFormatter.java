/*
 * Formats each value with the DecimalFormat in decimalFormat, which must be assigned before format
 * is called.
 */
package app.format;

import java.text.DecimalFormat;

public final class DecimalValueFormatter extends ValueFormatter
{
    public DecimalFormat decimalFormat;
    public int precision;

    @Override
    public String format(float value)
    {
        return decimalFormat.format(value);
    }
}
