package app.migration;

/**
 * Told when the database is created, opened or rebuilt; the open helper only lists these.
 */
public interface MigrationCallback {
}
