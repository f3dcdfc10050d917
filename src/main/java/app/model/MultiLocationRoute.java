/*
 * Holds one route-location pairing built by MultiLocationLoader; each field is a string, empty
 * when its JSON key was missing.
 */
package app.model;

public final class MultiLocationRoute {
    public String locationCode;
    public String locationName;
    public String routeCode;
    public String routeName;
    public String serialNumber;
    public String tenantCode;
}
