package flow;

/**
 * Makes a new instance for a pool whose free list is empty.
 */
public interface PoolFactory {
    Object create();
}
