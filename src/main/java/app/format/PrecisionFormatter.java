/*
 * Formats values with a grouped DecimalFormat of a set number of decimals, appending a percent
 * sign to values in mode 1 while keeping axis labels plain.
 */
package app.format;

import java.text.DecimalFormat;

public final class PrecisionFormatter extends ValueFormatter
{
    public DecimalFormat decimalFormat;
    public final int mode;

    // 0 = plain
    // 1 = with %
    public PrecisionFormatter()
    {
        this.mode = 1;
        // One decimal place, so 12.34 formats as "12.3 %".
        setDecimalPlaces(1);
    }

    public PrecisionFormatter(int decimalPlaces)
    {
        this.mode = 0;
        setDecimalPlaces(decimalPlaces);
    }

    @Override
    public String formatAxisLabel(float value)
    {
        switch (mode)
        {
            case 1:
                return decimalFormat.format(value);

            default:
                // In mode 0 the base class calls format, which is plain too, so both modes give
                // plain axis labels.
                return super.formatAxisLabel(value);
        }
    }

    @Override
    public String format(float value)
    {
        switch (mode)
        {
            case 0:
                return decimalFormat.format(value);

            default:
                return decimalFormat.format(value) + " " + '%';
        }
    }

    public void setDecimalPlaces(int decimalPlaces)
    {
        StringBuffer one = new StringBuffer();

        for (int i = 0; i < decimalPlaces; i++)
        {
            if (i == 0)
            {
                one.append(".");
            }

            one.append("0");
        }

        // For 2 places the pattern is "###,###,###,##0.00", so 1234.5 becomes "1,234.50"; zero or
        // negative places add no decimal point and give whole numbers.
        decimalFormat = new DecimalFormat("###,###,###,##0" + one.toString());
    }
}
