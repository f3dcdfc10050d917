package app.format;

public abstract class ValueFormatter
{
    /**
     * By default an axis label is the same as format(value). Subclasses override this to make them
     * differ.
     */
    public String formatAxisLabel(float value)
    {
        return format(value);
    }

    public abstract String format(float value);
}
