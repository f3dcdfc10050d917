package flow;

/**
 * Told of each instance that goes back to a pool, before it is pooled.
 */
public interface ResetCallback {
    void reset(Object instance);
}
