/*
 * Builds a SqliteOpenHelper from a SqliteConfiguration.
 */
package app.database;

public interface SqliteOpenHelperFactory {
    SqliteOpenHelper create(SqliteConfiguration configuration);
}
