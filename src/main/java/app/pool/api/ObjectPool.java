package app.pool.api;

/**
 * A pool of reusable instances: acquire takes one out (null when the pool is empty), release puts
 * one back (false when the pool is full).
 */
public interface ObjectPool {

    Object acquire();

    boolean release(Object instance);
}
