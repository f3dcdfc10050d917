/*
 * Mutable float pair taken from a static pool through obtain, which overwrites both fields because
 * a reused instance keeps the values it had before. Equality compares both coordinates, and
 * toString joins them with "x", so 3 by 4 prints as 3.0x4.0.
 */
package app.chart.util;

/**
 * Pooled pair of float values, printed as "x" joined values.
 */
public final class FloatPoint extends Poolable {

    public static final DialogConfig POOL;

    static {
        POOL = DialogConfig.create(256, new FloatPoint());
        POOL.replenishPercentage = 0.5f;
    }

    public float x = 0, y = 0;

    /**
     * Returns a pooled instance holding the given values.
     */
    public static FloatPoint obtain(float x, float y) {
        FloatPoint result = (FloatPoint) POOL.get();
        result.x = x;
        result.y = y;
        return result;
    }

    @Override
    public final Poolable newInstance() {
        return new FloatPoint();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;
        if (o instanceof FloatPoint) {
            final FloatPoint other = (FloatPoint) o;
            return this.x == other.x && this.y == other.y;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XOR of the two bit patterns, so a point and its swapped twin, such as (1,2) and (2,1),
        // hash alike.
        return Float.floatToIntBits(x) ^ Float.floatToIntBits(y);
    }

    @Override
    public final String toString() {
        return x + "x" + y;
    }
}
