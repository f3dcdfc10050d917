package app.data;

import app.database.SqlQuery;
import app.database.SqliteProgram;

/**
 * A query given as plain SQL, with no arguments to bind.
 */
public final class SimpleSqlQuery implements SqlQuery {
    private final String sql;

    public SimpleSqlQuery(String sql) {
        this.sql = sql;
    }

    @Override
    public int getArgCount() {
        return 0;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindArgs(SqliteProgram statement) {
    }
}
