package app.chart.util;

/**
 * Base class for objects that are handed out and taken back by an object pool.
 */
public abstract class Poolable {

    /**
     * Each shown subclass returns a new object of its own type here.
     */
    public abstract Poolable newInstance();

    /**
     * Starts at -1 on every new instance.
     */
    public int index = -1;
}
