package app.ui2;

/**
 * Handed to a list adapter by the screen that owns it, so the adapter's row handlers can reach
 * that screen through activity.
 */
public final class AdapterCallback {
    public final Object activity;

    public AdapterCallback(Object activity) {
        this.activity = activity;
    }

    /** The work tables, each with the columns the work database's own SQL uses. */
    static final String[] WORK_TABLES = {
            "CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`))",
            "CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`))",
            "CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`))",
            "CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`))",
            "CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`))",
            "CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))"};

    static final String[] WORK_TABLE_NAMES = {"Dependency", "WorkSpec", "WorkTag", "SystemIdInfo", "WorkName", "WorkProgress", "Preference"};

    /** Creates the work tables that are missing. */
    public static void createWorkTables(app.database.SqliteDatabase database) {
        for (String sql : WORK_TABLES) {
            database.execSQL(sql);
        }
    }

    /** Valid (a) when every work table exists; otherwise b names the first missing one. */
    public static pelvatia.kdc.sdk.g_2 validateSchema(app.database.SqliteDatabase database) {
        java.util.HashSet<String> tables = new java.util.HashSet<>();
        android.database.Cursor cursor = database.query("SELECT name FROM sqlite_master WHERE type = 'table'");
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        pelvatia.kdc.sdk.g_2 result = new pelvatia.kdc.sdk.g_2();
        result.a = true;
        for (String name : WORK_TABLE_NAMES) {
            if (!tables.contains(name)) {
                result.a = false;
                result.b = "missing table " + name;
                return result;
            }
        }
        return result;
    }
}
