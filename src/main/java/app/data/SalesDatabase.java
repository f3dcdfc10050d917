/*
 * This class serves two separate sets of callers, chosen by the constructor. Built from a
 * ContextWrapper or a MerchandisePickList, it reads and writes salesman notifications and
 * merchandise pick-list status through the application's database helper, with pick-list queries
 * scoped by the static route key, visit key and customer id. Built from a MigrationConfig and an
 * AdapterCallback, it acts as the create, open and migrate hook for a database holding WorkSpec,
 * Dependency and related tables. In that role it validates the schema, stamps room_master_table
 * with an identity hash, sets up change tracking, prunes old work rows and walks migration chains.
 * The Object fields context and owner are cast differently by each method, so each method works
 * only with the constructor that matches it.
 */
package app.data;

import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import app.database.SqliteDatabase;
import app.migration.Migration;
import app.migration.MigrationCallback;
import app.migration.MigrationConfig;
import app.model2.NotificationItem;
import app.query.TableInvalidator;
import app.ui2.AdapterCallback;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.MerchandisePickList;

import pelvatia.kdc.sdk.g_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

public final class SalesDatabase {
    /**
     * Holds the VelmetixPreSalesMain application for the first two constructors and the
     * AdapterCallback for the migration constructor; methods cast it without checking its type.
     */
    public final Object context;
    /**
     * The ContextWrapper, MerchandisePickList or MigrationConfig passed to the constructor. The
     * notification methods log under its class name. onOpen sets it to null, after which
     * migrateDatabase finds no config and throws.
     */
    public Object owner;

    public SalesDatabase(ContextWrapper contextWrapper) {
        this.context = (VelmetixPreSalesMain) contextWrapper.getApplicationContext();
        this.owner = contextWrapper;
    }

    /**
     * Deletes the database through SQLiteDatabase.deleteDatabase. In-memory paths (":memory:", in
     * any case) and blank paths are skipped, and any deletion error is ignored. A null path throws
     * before the try is reached.
     */
    public static void deleteDatabaseFile(String databasePath) {
        if (databasePath.equalsIgnoreCase(":memory:") || databasePath.trim().length() == 0) {
            return;
        }
        try {
            SQLiteDatabase.deleteDatabase(new File(databasePath));
        } catch (Exception unused) {
        }
    }

    /**
     * Returns a cursor over every stored notification, ordered by NotificationStatus, or null if
     * the query throws; the caller must close it.
     */
    public Cursor getNotificationList() {
        Cursor cursor = null;
        try {
            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.context;
            cursor = velmetixPreSalesMain.database.getCursor("SELECT * FROM RtSalesmanNotifications ORDER BY NotificationStatus");
            return cursor;
        } catch (Exception e) {
            AppHelper.logException("getNotificationList", e, ((ContextWrapper) this.owner).getClass().getSimpleName());
            return cursor;
        }
    }

    /**
     * Opens the pick list for one category type and customer, scoped to the current route key and
     * visit key. It returns null when the built query is null or empty, or when anything throws.
     */
    public Cursor getPickListByCategory(int categoryType, int customerId) {
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.context;
        Cursor cursor = null;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            linkedHashMap.put("\\?CategoryType", Integer.toString(categoryType));
            linkedHashMap.put("\\?CustomerID", Integer.toString(customerId));
            linkedHashMap.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            linkedHashMap.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            String query = velmetixPreSalesMain.database.buildQuery("clsPickList_GetPickListByCategory", linkedHashMap);
            if (query != null && !query.equals("")) {
                cursor = velmetixPreSalesMain.database.getCursor(query);
                return cursor;
            }
            return cursor;
        } catch (Exception e) {
            AppHelper.logException("getPickListByCategory", e, SalesDatabase.class.getSimpleName());
            return cursor;
        }
    }

    /**
     * Works like getPickListByCategory, but uses the item-based named query and has no category
     * parameter.
     */
    public Cursor getPickListByItems(int customerId) {
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.context;
        Cursor cursor = null;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            linkedHashMap.put("\\?CustomerID", Integer.toString(customerId));
            linkedHashMap.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            linkedHashMap.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            String query = velmetixPreSalesMain.database.buildQuery("clsPickList_GetPickListByItems", linkedHashMap);
            if (query != null && !query.equals("")) {
                cursor = velmetixPreSalesMain.database.getCursor(query);
                return cursor;
            }
            return cursor;
        } catch (Exception e) {
            AppHelper.logException("getPickListByItems", e, SalesDatabase.class.getSimpleName());
            return cursor;
        }
    }

    /**
     * Copies each NotificationItem field into a ContentValues row for RtSalesmanNotifications and
     * returns the helper's insertRow result. It returns -1 when building the values or the insert
     * throws.
     */
    public long insertNotification(NotificationItem notificationItem) {
        long rowId = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("NotificationID", Integer.valueOf(notificationItem.notificationId));
            contentValues.put("NotificationTitle", notificationItem.title);
            contentValues.put("NotificationBody", notificationItem.body);
            contentValues.put("NotificationData", notificationItem.data);
            contentValues.put("NotificationType", Integer.valueOf(notificationItem.type));
            contentValues.put("NotificationStatus", Integer.valueOf(notificationItem.status));
            contentValues.put("NotificationImageURL", notificationItem.imageUrl);
            contentValues.put("Priority", notificationItem.priority);
            contentValues.put("ModifiedDateTime", notificationItem.modifiedDateTime);
            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.context;
            rowId = velmetixPreSalesMain.database.insertRow(contentValues, "RtSalesmanNotifications");
            return rowId;
        } catch (Exception e) {
            AppHelper.logException("insertSalesmanNotifications", e, ((ContextWrapper) this.owner).getClass().getSimpleName());
            return rowId;
        }
    }

    /**
     * Creation hook. Whether the file is empty is decided before any table is created, because a
     * database that already holds objects must pass schema validation; the identity row is written
     * afterwards. Example: a file containing only android_metadata counts 0, so validation is
     * skipped.
     */
    public void onOpenDatabase(SqliteDatabase sqliteDatabase) {
        boolean isEmptyDatabase;
        Cursor query = sqliteDatabase.query("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'");
        try {
            boolean hasNoTables = false;
            // A cursor with no row leaves hasNoTables false, so the database is then treated as
            // non-empty and validated.
            if (query.moveToFirst() && query.getInt(0) == 0) {
                hasNoTables = true;
            }
            isEmptyDatabase = hasNoTables;
        } finally {
            query.close();
        }
        AdapterCallback adapterCallback = (AdapterCallback) this.context;
        // The work tables are created in both cases, before validation, while the emptiness result
        // captured above still decides whether validation runs.
        AdapterCallback.createWorkTables(sqliteDatabase);
        // A non-empty database is a pre-packaged one and must match the expected schema
        if (!isEmptyDatabase) {
            g_2 validateSchema = AdapterCallback.validateSchema(sqliteDatabase);
            if (!validateSchema.a) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + ((String) validateSchema.b));
            }
        }
        createRoomMasterTable(sqliteDatabase);
        int s = WorkDbHandle.s;
        WorkDbHandle workDatabase_Impl = (WorkDbHandle) adapterCallback.activity;
        // Each list entry is only cast to MigrationCallback and has getClass called on it. A null
        // entry throws NullPointerException, and an entry of another type throws
        // ClassCastException.
        List list = workDatabase_Impl.g;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ((MigrationCallback) workDatabase_Impl.g.get(i)).getClass();
            }
        }
    }

    /**
     * Open hook. It checks the stored identity hash, or, when room_master_table is absent,
     * validates the schema and writes the hash. It then stores the connection on the WorkDbHandle,
     * enables foreign keys, sets up change tracking once and prunes old work rows.
     */
    public void onOpen(SqliteDatabase sqliteDatabase) {
        String identityHash;
        boolean hasMasterTable = true;
        Cursor query = sqliteDatabase.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='room_master_table'");
        try {
            // A missing row or a value of 0 both count as no master table.
            if (!query.moveToFirst() || query.getInt(0) == 0) {
                hasMasterTable = false;
            }
        } finally {
            query.close();
        }
        if (hasMasterTable) {
            // Row 42 is the only row that createRoomMasterTable writes.
            Cursor query2 = sqliteDatabase.query(new SimpleSqlQuery("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1"));
            try {
                if (query2.moveToFirst()) {
                    identityHash = query2.getString(0);
                } else {
                    identityHash = null;
                }
            } finally {
                query2.close();
            }
            // Only two hashes are accepted; any other value, including null from a missing row,
            // fails the integrity check.
            if (!"c103703e120ae8cc73c9248622f3cd1e".equals(identityHash) && !"49f946663a8deb7054212b8adda248c6".equals(identityHash)) {
                throw new IllegalStateException("Room cannot verify the data integrity. Looks like you've changed schema but forgot to update the version number. You can simply fix this by increasing the version number.");
            }
        } else {
            g_2 validateSchema = AdapterCallback.validateSchema(sqliteDatabase);
            if (!validateSchema.a) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + ((String) validateSchema.b));
            }
            createRoomMasterTable(sqliteDatabase);
        }
        AdapterCallback adapterCallback = (AdapterCallback) this.context;
        WorkDbHandle workDatabase_Impl = (WorkDbHandle) adapterCallback.activity;
        int s = WorkDbHandle.s;
        workDatabase_Impl.a = sqliteDatabase;
        sqliteDatabase.execSQL("PRAGMA foreign_keys = ON");
        TableInvalidator tableInvalidator = ((WorkDbHandle) adapterCallback.activity).d;
        // The lock and the initialized flag make this block run once per TableInvalidator, even
        // when several opens race. The block creates the temporary room_table_modification_log
        // table, calls initTables and precompiles the statement that resets invalidated flags to
        // 0.
        synchronized (tableInvalidator) {
            if (!tableInvalidator.initialized) {
                sqliteDatabase.execSQL("PRAGMA temp_store = MEMORY;");
                sqliteDatabase.execSQL("PRAGMA recursive_triggers='ON';");
                sqliteDatabase.execSQL("CREATE TEMP TABLE room_table_modification_log(table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
                tableInvalidator.initTables(sqliteDatabase);
                tableInvalidator.refreshStatement = sqliteDatabase.compileStatement("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1 ");
                tableInvalidator.initialized = true;
            }
        }
        List list = ((WorkDbHandle) adapterCallback.activity).g;
        if (list != null) {
            int size = list.size();
            // The prune runs once per callback entry, so nothing is deleted when the list is null
            // or empty. Example: with two entries, the same DELETE runs twice, each time in its
            // own transaction.
            for (int i = 0; i < size; i++) {
                ((MigrationCallback) ((WorkDbHandle) adapterCallback.activity).g.get(i)).getClass();
                // Removes finished work whose retention period has passed
                sqliteDatabase.beginTransaction();
                try {
                    // A row is removed only when its state is 2, 3 or 5, its period_start_time
                    // plus minimum_retention_duration lies before the current time minus
                    // WorkDbHandle.j, and no dependency row names it as the prerequisite of work
                    // outside those states.
                    sqliteDatabase.execSQL("DELETE FROM workspec WHERE state IN (2, 3, 5) AND (period_start_time + minimum_retention_duration) < "
                            + (System.currentTimeMillis() - WorkDbHandle.j)
                            + " AND (SELECT COUNT(*)=0 FROM dependency WHERE     prerequisite_id=id AND     work_spec_id NOT IN         (SELECT id FROM workspec WHERE state IN (2, 3, 5)))");
                    // The transaction is marked successful only after the DELETE returns; an
                    // exception skips this line, and endTransaction still runs in the finally
                    // block.
                    sqliteDatabase.setTransactionSuccessful();
                } finally {
                    sqliteDatabase.endTransaction();
                }
            }
        }
        // Clearing owner drops the MigrationConfig, so a later migrateDatabase on this instance
        // finds no config and throws.
        this.owner = null;
    }

    /**
     * Upgrade and downgrade hook. It searches the migration map for a chain from oldVersion to
     * newVersion, runs that chain and validates the result. With no chain, it either throws or,
     * when the config allows it, drops and recreates the work tables.
     */
    public void migrateDatabase(SqliteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        MigrationConfig migrationConfig = (MigrationConfig) this.owner;
        AdapterCallback adapterCallback = (AdapterCallback) this.context;
        if (migrationConfig != null) {
            CheckListStore checkListStore = (CheckListStore) migrationConfig.checkList;
            // getClass only dereferences the store, so a null checkList throws here.
            checkListStore.getClass();
            List list;
            // Chain of migrations leading from oldVersion to newVersion, or null when there is none
            findPath:
            {
                if (oldVersion != newVersion) {
                    boolean upgrading = newVersion > oldVersion;
                    ArrayList arrayList = new ArrayList();
                    int currentVersion = oldVersion;
                    // Each step looks up the migrations that start at currentVersion and takes the
                    // farthest target that does not pass newVersion. Upgrades scan keys from high
                    // to low, and downgrades scan from low to high. Example: with the map {1: {2,
                    // 3}, 3: {4}}, going from 1 to 4 picks 3 and then 4, giving two migrations.
                    while (upgrading ? currentVersion < newVersion : currentVersion > newVersion) {
                        TreeMap treeMap = (TreeMap) ((HashMap) checkListStore.app).get(Integer.valueOf(currentVersion));
                        if (treeMap != null) {
                            Iterator it = (upgrading ? treeMap.descendingKeySet() : treeMap.keySet()).iterator();
                            boolean found = false;
                            while (it.hasNext()) {
                                Integer num = (Integer) it.next();
                                int intValue = num.intValue();
                                if (upgrading ? intValue <= newVersion && intValue > currentVersion : intValue >= newVersion && intValue < currentVersion) {
                                    currentVersion = intValue;
                                    arrayList.add(treeMap.get(num));
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                continue;
                            }
                        }
                        // If currentVersion has no entry, or no key moves toward newVersion
                        // without passing it, the search ends with null.
                        list = null;
                        break findPath;
                    }
                    list = arrayList;
                } else {
                    // Equal versions give an empty chain, so the code below still drops the sync
                    // triggers, validates the schema and rewrites the identity row.
                    list = Collections.emptyList();
                }
            }
            if (list != null) {
                ArrayList triggerNames = new ArrayList();
                // All trigger names are collected and the cursor is closed before any DROP runs,
                // so sqlite_master is not changed while it is being read.
                Cursor query = sqliteDatabase.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (query.moveToNext()) {
                        triggerNames.add(query.getString(0));
                    }
                } finally {
                    query.close();
                }
                Iterator it2 = triggerNames.iterator();
                while (it2.hasNext()) {
                    String triggerName = (String) it2.next();
                    // Only triggers with this prefix are dropped; all other triggers stay through
                    // the migration.
                    if (triggerName.startsWith("room_fts_content_sync_")) {
                        sqliteDatabase.execSQL("DROP TRIGGER IF EXISTS " + triggerName);
                    }
                }
                // Migrations run in the order the search found them, all on the same database.
                Iterator it3 = list.iterator();
                while (it3.hasNext()) {
                    ((Migration) it3.next()).migrate(sqliteDatabase);
                }
                // The migrated schema must validate before the identity row is rewritten;
                // otherwise the validation text is thrown.
                g_2 validateSchema = AdapterCallback.validateSchema(sqliteDatabase);
                if (validateSchema.a) {
                    createRoomMasterTable(sqliteDatabase);
                    return;
                }
                throw new IllegalStateException("Migration didn't properly handle: " + ((String) validateSchema.b));
            }
        }
        MigrationConfig migrationConfig2 = (MigrationConfig) this.owner;
        // The drop-and-recreate fallback runs only with a config that either allows this downgrade
        // or does not require migration. Example: going from 5 to 3 with allowDowngrade set
        // proceeds, while going from 3 to 5 with requireMigration set throws.
        if (migrationConfig2 == null || (!(oldVersion > newVersion && migrationConfig2.allowDowngrade) && migrationConfig2.requireMigration)) {
            throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion + " was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
        }
        // The seven tables are dropped before being recreated, so all of their rows are lost.
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `Dependency`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `WorkSpec`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `WorkTag`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `SystemIdInfo`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `WorkName`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `WorkProgress`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `Preference`");
        WorkDbHandle workDatabase_Impl = (WorkDbHandle) adapterCallback.activity;
        List list2 = workDatabase_Impl.g;
        if (list2 != null) {
            int size = list2.size();
            for (int i4 = 0; i4 < size; i4++) {
                ((MigrationCallback) workDatabase_Impl.g.get(i4)).getClass();
            }
        }
        // Recreates the dropped tables after the callback entries have been checked.
        AdapterCallback.createWorkTables(sqliteDatabase);
    }

    /**
     * Creates room_master_table if it is absent and writes row 42 with the hash that onOpen
     * accepts. INSERT OR REPLACE keeps a single row however many times this runs.
     */
    public void createRoomMasterTable(SqliteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        sqliteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
    }

    /**
     * Sets NotificationStatus to 1; any error is logged under the owner's class name.
     */
    public void updateNotificationStatus(int notificationId) {
        String sql;
        try {
            // -1 marks every notification
            if (notificationId == -1) {
                sql = "UPDATE RtSalesmanNotifications SET NotificationStatus = 1 ";
            } else {
                sql = "UPDATE RtSalesmanNotifications SET NotificationStatus = 1 WHERE NotificationID = " + notificationId;
            }
            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.context;
            velmetixPreSalesMain.database.executeSql(sql);
        } catch (Exception e) {
            AppHelper.logException("updateNotificationStatus", e, ((ContextWrapper) this.owner).getClass().getSimpleName());
        }
    }

    /**
     * For each pick item, binds the status, reorder flag and location taken from the item's map,
     * plus the current customer, route and visit. It then runs either the by-category or the
     * by-item named update. Index 0 of MerchandisePickList.COLUMN_NAMES supplies the category code
     * or the item number, depending on byCategory.
     */
    public void updatePickItemStatus(ArrayList pickItems, boolean byCategory) {
        VelmetixPreSalesMain velmetixPreSalesMain;
        int size = pickItems.size();
        try {
            for (int i = 0; i < size; i++) {
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                // Status and IsReordered must be Strings in the map, or the cast throws. The other
                // values go through String.valueOf, so a missing value becomes the text "null".
                linkedHashMap.put("\\?Status", (String) ((HashMap) pickItems.get(i)).get(MerchandisePickList.COLUMN_NAMES[3]));
                linkedHashMap.put("\\?IsReordered", (String) ((HashMap) pickItems.get(i)).get(MerchandisePickList.COLUMN_NAMES[4]));
                linkedHashMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                linkedHashMap.put("\\?MerchLocationID", String.valueOf(((HashMap) pickItems.get(i)).get(MerchandisePickList.COLUMN_NAMES[5])));
                linkedHashMap.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                linkedHashMap.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                // The database is reached through owner cast to MerchandisePickList, so this
                // method works only on an instance built by that constructor.
                VelmetixPreSalesMain velmetixPreSalesMain2 = (VelmetixPreSalesMain) ((MerchandisePickList) this.owner).getApplicationContext();
                if (byCategory) {
                    linkedHashMap.put("\\?ProductCategoryCode", String.valueOf(((HashMap) pickItems.get(i)).get(MerchandisePickList.COLUMN_NAMES[0])));
                    velmetixPreSalesMain = velmetixPreSalesMain2;
                    velmetixPreSalesMain.database.executeNamedQuery("clsPickList_UpdatePickItemStatus_ByCategory", linkedHashMap);
                } else {
                    velmetixPreSalesMain = velmetixPreSalesMain2;
                    linkedHashMap.put("\\?ItemNumber", String.valueOf(((HashMap) pickItems.get(i)).get(MerchandisePickList.COLUMN_NAMES[0])));
                    velmetixPreSalesMain.database.executeNamedQuery("clsPickList_UpdatePickItemStatus_ByItem", linkedHashMap);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop: items processed before it stay updated, and the
            // remaining items are skipped.
            AppHelper.logException("updatePickItemStatus", e, SalesDatabase.class.getSimpleName());
        }
    }

    /**
     * Pick-list constructor: owner becomes the screen that updatePickItemStatus casts back to
     * reach the database.
     */
    public SalesDatabase(MerchandisePickList merchandisePickList) {
        this.owner = merchandisePickList;
        this.context = (VelmetixPreSalesMain) merchandisePickList.getApplicationContext();
    }

    /**
     * Migration constructor: context becomes the AdapterCallback and owner the MigrationConfig, as
     * the open and migrate hooks expect.
     */
    public SalesDatabase(MigrationConfig migrationConfig, AdapterCallback adapterCallback) {
        this.owner = migrationConfig;
        this.context = adapterCallback;
    }

    /**
     * Deletes stored notifications: -1 deletes all of them, any other value the one with that
     * NotificationID.
     */
    public void delete(int notificationId) {
        try {
            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.context;
            // The single-id branch binds the id as a selection argument on the helper's
            // SQLiteDatabase instead of building SQL text.
            if (notificationId == -1) {
                velmetixPreSalesMain.database.deleteRecords("RtSalesmanNotifications");
            } else {
                ((SQLiteDatabase) velmetixPreSalesMain.database.db).delete("RtSalesmanNotifications", "NotificationID = ?",
                        new String[]{String.valueOf(notificationId)});
            }
        } catch (Exception e) {
            AppHelper.logException("deleteNotifications", e, ((ContextWrapper) this.owner).getClass().getSimpleName());
        }
    }
}
