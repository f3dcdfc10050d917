package app.ui2;

/**
 * StringPair holds two strings.
 */
public final class StringPair
{
    /**
     * Both fields start null until they are assigned.
     */
    public String key;
    public String value;
}
