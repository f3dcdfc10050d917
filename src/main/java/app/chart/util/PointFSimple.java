package app.chart.util;

public final class PointFSimple extends Poolable {

    public float x, y;

    /**
     * Creates an instance with x set to 0.
     */
    public PointFSimple(float y) {
        // Only y is taken from the argument.
        x = 0;
        this.y = y;
    }

    public static final DialogConfig POOL;

    static {
        POOL = DialogConfig.create(32, new PointFSimple(0.0f));
        POOL.replenishPercentage = 0.5f;
    }

    /**
     * Returns a pooled instance holding the given coordinates.
     */
    public static PointFSimple obtain(float x, float y) {
        // A reused instance carries old coordinates, so both fields are set here.
        PointFSimple h = (PointFSimple) POOL.get();
        h.x = x;
        h.y = y;
        return h;
    }

    /**
     * Returns the given instance to the pool.
     */
    public static void recycle(PointFSimple save) {
        POOL.recycle(save);
    }

    @Override
    public final Poolable newInstance() {
        return new PointFSimple(0.0f);
    }

    /**
     * Leaves x and y at the float default of 0.
     */
    public PointFSimple() {
    }
}
