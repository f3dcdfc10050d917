package app.database;

/**
 * A compiled SQL program whose '?' arguments a SqlQuery binds (SqlQuery.bindArgs); a SqliteStatement is
 * one.
 */
public interface SqliteProgram {
}
