package app.chart.util;

/**
 * Pool of one Poolable type. get() hands out a pooled object; when the pool is empty it is first
 * refilled with replenishPercentage of its capacity in new objects made from the prototype.
 * recycle() takes an object back, growing the pool when it is full. A pooled object's index is
 * its slot; an object handed out has index -1.
 */
public final class DialogConfig {
    public float replenishPercentage = 1.0f;
    private final Poolable prototype;
    private Poolable[] items;
    private int count;

    private DialogConfig(int capacity, Poolable prototype) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("Pool capacity must be > 0");
        }
        this.items = new Poolable[capacity];
        this.prototype = prototype;
    }

    public static DialogConfig create(int capacity, Poolable prototype) {
        DialogConfig pool = new DialogConfig(capacity, prototype);
        pool.refill(1.0f);
        return pool;
    }

    public synchronized Poolable get() {
        if (count == 0) {
            refill(replenishPercentage);
        }
        count--;
        Poolable result = items[count];
        items[count] = null;
        result.index = -1;
        return result;
    }

    public synchronized void recycle(Poolable object) {
        if (object.index != -1) {
            throw new IllegalArgumentException("The object is already in the pool");
        }
        if (count == items.length) {
            Poolable[] larger = new Poolable[items.length * 2];
            System.arraycopy(items, 0, larger, 0, count);
            items = larger;
        }
        object.index = count;
        items[count++] = object;
    }

    private void refill(float percentage) {
        int amount = Math.max(1, Math.min(items.length, (int) (items.length * percentage)));
        for (int i = 0; i < amount; i++) {
            Poolable object = prototype.newInstance();
            object.index = count;
            items[count++] = object;
        }
    }
}
