package app.concurrent;

/**
 * A future whose value, waiters (TaskNode) and listeners (TaskEntry) ProductSqlBuilder's atomic
 * helpers compare and set.
 */
public abstract class ListenableFuture2 {
}
