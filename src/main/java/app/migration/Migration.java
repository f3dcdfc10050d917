package app.migration;

import app.database.SqliteDatabase;

/**
 * One step of the database schema from one version to the next.
 */
public interface Migration {
    void migrate(SqliteDatabase database);
}
