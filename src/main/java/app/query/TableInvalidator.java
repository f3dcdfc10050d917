package app.query;

import app.database.SqliteDatabase;
import app.database.SqliteStatement;

/**
 * Marks tables as changed in room_table_modification_log. initTables adds a row per table and the
 * triggers that set it invalidated on every insert, update and delete; refreshStatement resets the
 * marks once they are read.
 */
public final class TableInvalidator {
    private static final String[] OPERATIONS = {"UPDATE", "DELETE", "INSERT"};

    public final String[] tableNames;
    public boolean initialized;
    public SqliteStatement refreshStatement;

    public TableInvalidator(String... tableNames) {
        this.tableNames = tableNames;
    }

    public void initTables(SqliteDatabase database) {
        for (int i = 0; i < tableNames.length; i++) {
            database.execSQL("INSERT OR IGNORE INTO room_table_modification_log VALUES(?, 0)", new Object[]{i});
            for (String operation : OPERATIONS) {
                database.execSQL("CREATE TEMP TRIGGER IF NOT EXISTS `room_table_modification_trigger_" + tableNames[i] + "_" + operation
                        + "` AFTER " + operation + " ON `" + tableNames[i] + "` BEGIN UPDATE room_table_modification_log SET invalidated = 1 WHERE table_id = "
                        + i + " AND invalidated = 0; END");
            }
        }
    }
}
