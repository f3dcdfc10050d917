package app.ui2;

/**
 * ConfigEntry holds two strings and a flag.
 */
public final class ConfigEntry
{
    /**
     * The strings start null and enabled starts false until they are assigned.
     */
    public String key;
    public String value;
    public boolean enabled;
}
