/*
 * A SQL string with its argument count and a way to bind the arguments onto a SqliteProgram.
 */
package app.database;

public interface SqlQuery {
    int getArgCount();

    String getSql();

    void bindArgs(final SqliteProgram statement);
}
