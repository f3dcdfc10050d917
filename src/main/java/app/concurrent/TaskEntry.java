package app.concurrent;

/**
 * One listener registered on a ListenableFuture2; ProductSqlBuilder's atomic helpers swap the list head.
 */
public final class TaskEntry {
}
