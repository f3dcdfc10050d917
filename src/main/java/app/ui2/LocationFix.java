package app.ui2;

/**
 * A label with a latitude and longitude.
 */
public final class LocationFix {
    /**
     * The label starts empty rather than null. Both coordinates default to 0.0.
     */
    public String label = "";
    public double latitude;
    public double longitude;
}
