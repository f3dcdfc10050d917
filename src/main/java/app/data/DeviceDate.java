package app.data;

/**
 * Values set during a visit for the next transaction header and order comment that
 * RouteTransactionWriter writes.
 */
public final class DeviceDate {

    private DeviceDate() {
    }

    /** Capacity variance written with the order comment. */
    public static double capacityVariance;

    /** One-shot warehouse for the next header; 0 means the route's own warehouse. */
    public static int warehouseId;
}
