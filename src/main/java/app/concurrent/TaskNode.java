package app.concurrent;

/**
 * One thread waiting on a ListenableFuture2; ProductSqlBuilder's atomic helpers link and park them.
 */
public final class TaskNode {
}
