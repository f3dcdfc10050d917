/*
 * Mutable double pair handed out by a static pool; newInstance lets the pool build fresh objects,
 * and recycle gives an instance back so it can be reused, with its old coordinates still set.
 */
package app.chart.util;

/**
 * Pooled point with double coordinates.
 */
public final class DoublePoint extends Poolable {

    public static final DialogConfig POOL;

    static {
        POOL = DialogConfig.create(64, new DoublePoint());
        POOL.replenishPercentage = 0.5f;
    }

    public double x = 0, y = 0;

    /**
     * Returns the given instance to the pool.
     */
    public static void recycle(DoublePoint result) {
        POOL.recycle(result);
    }

    @Override
    public final Poolable newInstance() {
        return new DoublePoint();
    }

    @Override
    public final String toString() {
        return "MPPointD, x: " + x + ", y: " + y;
    }
}
