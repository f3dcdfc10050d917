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
    public final Object context;
    public Object owner;

    public SalesDatabase(ContextWrapper contextWrapper) {
        this.context = (VelmetixPreSalesMain) contextWrapper.getApplicationContext();
        this.owner = contextWrapper;
    }

    public static void deleteDatabaseFile(String str) {
        if (str.equalsIgnoreCase(":memory:") || str.trim().length() == 0) {
            return;
        }
        try {
            SQLiteDatabase.deleteDatabase(new File(str));
        } catch (Exception unused) {
        }
    }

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

    public Cursor getPickListByCategory(int i, int i2) {
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.context;
        Cursor cursor = null;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            linkedHashMap.put("\\?CategoryType", Integer.toString(i));
            linkedHashMap.put("\\?CustomerID", Integer.toString(i2));
            linkedHashMap.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            linkedHashMap.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            String o = velmetixPreSalesMain.database.buildQuery("clsPickList_GetPickListByCategory", linkedHashMap);
            if (o != null && !o.equals("")) {
                cursor = velmetixPreSalesMain.database.getCursor(o);
                return cursor;
            }
            return cursor;
        } catch (Exception e) {
            AppHelper.logException("getPickListByCategory", e, SalesDatabase.class.getSimpleName());
            return cursor;
        }
    }

    public Cursor getPickListByItems(int i) {
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.context;
        Cursor cursor = null;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            linkedHashMap.put("\\?CustomerID", Integer.toString(i));
            linkedHashMap.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            linkedHashMap.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            String o = velmetixPreSalesMain.database.buildQuery("clsPickList_GetPickListByItems", linkedHashMap);
            if (o != null && !o.equals("")) {
                cursor = velmetixPreSalesMain.database.getCursor(o);
                return cursor;
            }
            return cursor;
        } catch (Exception e) {
            AppHelper.logException("getPickListByItems", e, SalesDatabase.class.getSimpleName());
            return cursor;
        }
    }

    public long insertNotification(NotificationItem notificationItem) {
        long j = -1;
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
            j = velmetixPreSalesMain.database.insertRow(contentValues, "RtSalesmanNotifications");
            return j;
        } catch (Exception e) {
            AppHelper.logException("insertSalesmanNotifications", e, ((ContextWrapper) this.owner).getClass().getSimpleName());
            return j;
        }
    }

    public void onOpenDatabase(SqliteDatabase sqliteDatabase) {
        boolean z;
        Cursor query = sqliteDatabase.query("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'");
        try {
            boolean z2 = false;
            if (query.moveToFirst() && query.getInt(0) == 0) {
                z2 = true;
            }
            z = z2;
        } finally {
            query.close();
        }
        AdapterCallback adapterCallback = (AdapterCallback) this.context;
        AdapterCallback.createWorkTables(sqliteDatabase);
        // A non-empty database is a pre-packaged one and must match the expected schema
        if (!z) {
            g_2 validateSchema = AdapterCallback.validateSchema(sqliteDatabase);
            if (!validateSchema.a) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + ((String) validateSchema.b));
            }
        }
        createRoomMasterTable(sqliteDatabase);
        int s = WorkDbHandle.s;
        WorkDbHandle workDatabase_Impl = (WorkDbHandle) adapterCallback.activity;
        List list = workDatabase_Impl.g;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ((MigrationCallback) workDatabase_Impl.g.get(i)).getClass();
            }
        }
    }

    public void onOpen(SqliteDatabase sqliteDatabase) {
        String string;
        boolean z = true;
        Cursor query = sqliteDatabase.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='room_master_table'");
        try {
            if (!query.moveToFirst() || query.getInt(0) == 0) {
                z = false;
            }
        } finally {
            query.close();
        }
        if (z) {
            Cursor query2 = sqliteDatabase.query(new SimpleSqlQuery("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1"));
            try {
                if (query2.moveToFirst()) {
                    string = query2.getString(0);
                } else {
                    string = null;
                }
            } finally {
                query2.close();
            }
            if (!"c103703e120ae8cc73c9248622f3cd1e".equals(string) && !"49f946663a8deb7054212b8adda248c6".equals(string)) {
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
            for (int i = 0; i < size; i++) {
                ((MigrationCallback) ((WorkDbHandle) adapterCallback.activity).g.get(i)).getClass();
                // Removes finished work whose retention period has passed
                sqliteDatabase.beginTransaction();
                try {
                    int i2 = WorkDbHandle.k;
                    sqliteDatabase.execSQL("DELETE FROM workspec WHERE state IN (2, 3, 5) AND (period_start_time + minimum_retention_duration) < "
                            + (System.currentTimeMillis() - WorkDbHandle.j)
                            + " AND (SELECT COUNT(*)=0 FROM dependency WHERE     prerequisite_id=id AND     work_spec_id NOT IN         (SELECT id FROM workspec WHERE state IN (2, 3, 5)))");
                    sqliteDatabase.setTransactionSuccessful();
                } finally {
                    sqliteDatabase.endTransaction();
                }
            }
        }
        this.owner = null;
    }

    public void migrateDatabase(SqliteDatabase sqliteDatabase, int i, int i2) {
        MigrationConfig migrationConfig = (MigrationConfig) this.owner;
        AdapterCallback adapterCallback = (AdapterCallback) this.context;
        if (migrationConfig != null) {
            CheckListStore checkListStore = (CheckListStore) migrationConfig.checkList;
            checkListStore.getClass();
            List list;
            // Chain of migrations leading from version i to i2, or null when there is none
            findPath:
            {
                if (i != i2) {
                    boolean z = i2 > i;
                    ArrayList arrayList = new ArrayList();
                    int i3 = i;
                    while (z ? i3 < i2 : i3 > i2) {
                        TreeMap treeMap = (TreeMap) ((HashMap) checkListStore.app).get(Integer.valueOf(i3));
                        if (treeMap != null) {
                            Iterator it = (z ? treeMap.descendingKeySet() : treeMap.keySet()).iterator();
                            boolean z2 = false;
                            while (it.hasNext()) {
                                Integer num = (Integer) it.next();
                                int intValue = num.intValue();
                                if (z ? intValue <= i2 && intValue > i3 : intValue >= i2 && intValue < i3) {
                                    i3 = intValue;
                                    arrayList.add(treeMap.get(num));
                                    z2 = true;
                                    break;
                                }
                            }
                            if (z2) {
                                continue;
                            }
                        }
                        list = null;
                        break findPath;
                    }
                    list = arrayList;
                } else {
                    list = Collections.emptyList();
                }
            }
            if (list != null) {
                ArrayList arrayList2 = new ArrayList();
                Cursor query = sqliteDatabase.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (query.moveToNext()) {
                        arrayList2.add(query.getString(0));
                    }
                } finally {
                    query.close();
                }
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    String str = (String) it2.next();
                    if (str.startsWith("room_fts_content_sync_")) {
                        sqliteDatabase.execSQL("DROP TRIGGER IF EXISTS " + str);
                    }
                }
                Iterator it3 = list.iterator();
                while (it3.hasNext()) {
                    ((Migration) it3.next()).migrate(sqliteDatabase);
                }
                g_2 validateSchema = AdapterCallback.validateSchema(sqliteDatabase);
                if (validateSchema.a) {
                    createRoomMasterTable(sqliteDatabase);
                    return;
                }
                throw new IllegalStateException("Migration didn't properly handle: " + ((String) validateSchema.b));
            }
        }
        MigrationConfig migrationConfig2 = (MigrationConfig) this.owner;
        if (migrationConfig2 == null || (!(i > i2 && migrationConfig2.allowDowngrade) && migrationConfig2.requireMigration)) {
            throw new IllegalStateException("A migration from " + i + " to " + i2 + " was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
        }
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `Dependency`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `WorkSpec`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `WorkTag`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `SystemIdInfo`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `WorkName`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `WorkProgress`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `Preference`");
        int s = WorkDbHandle.s;
        WorkDbHandle workDatabase_Impl = (WorkDbHandle) adapterCallback.activity;
        List list2 = workDatabase_Impl.g;
        if (list2 != null) {
            int size = list2.size();
            for (int i4 = 0; i4 < size; i4++) {
                ((MigrationCallback) workDatabase_Impl.g.get(i4)).getClass();
            }
        }
        AdapterCallback.createWorkTables(sqliteDatabase);
    }

    public void createRoomMasterTable(SqliteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        sqliteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
    }

    public void updateNotificationStatus(int i) {
        String str;
        try {
            // -1 marks every notification
            if (i == -1) {
                str = "UPDATE RtSalesmanNotifications SET NotificationStatus = 1 ";
            } else {
                str = "UPDATE RtSalesmanNotifications SET NotificationStatus = 1 WHERE NotificationID = " + i;
            }
            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.context;
            velmetixPreSalesMain.database.executeSql(str);
        } catch (Exception e) {
            AppHelper.logException("updateNotificationStatus", e, ((ContextWrapper) this.owner).getClass().getSimpleName());
        }
    }

    public void updatePickItemStatus(ArrayList arrayList, boolean z) {
        VelmetixPreSalesMain velmetixPreSalesMain;
        int size = arrayList.size();
        try {
            for (int i = 0; i < size; i++) {
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("\\?Status", (String) ((HashMap) arrayList.get(i)).get(MerchandisePickList.COLUMN_NAMES[3]));
                linkedHashMap.put("\\?IsReordered", (String) ((HashMap) arrayList.get(i)).get(MerchandisePickList.COLUMN_NAMES[4]));
                linkedHashMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                linkedHashMap.put("\\?MerchLocationID", String.valueOf(((HashMap) arrayList.get(i)).get(MerchandisePickList.COLUMN_NAMES[5])));
                linkedHashMap.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                linkedHashMap.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                VelmetixPreSalesMain velmetixPreSalesMain2 = (VelmetixPreSalesMain) ((MerchandisePickList) this.owner).getApplicationContext();
                if (z) {
                    linkedHashMap.put("\\?ProductCategoryCode", String.valueOf(((HashMap) arrayList.get(i)).get(MerchandisePickList.COLUMN_NAMES[0])));
                    velmetixPreSalesMain = velmetixPreSalesMain2;
                    velmetixPreSalesMain.database.executeNamedQuery("clsPickList_UpdatePickItemStatus_ByCategory", linkedHashMap);
                } else {
                    velmetixPreSalesMain = velmetixPreSalesMain2;
                    linkedHashMap.put("\\?ItemNumber", String.valueOf(((HashMap) arrayList.get(i)).get(MerchandisePickList.COLUMN_NAMES[0])));
                    velmetixPreSalesMain.database.executeNamedQuery("clsPickList_UpdatePickItemStatus_ByItem", linkedHashMap);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updatePickItemStatus", e, SalesDatabase.class.getSimpleName());
        }
    }

    public SalesDatabase(MerchandisePickList merchandisePickList) {
        this.owner = merchandisePickList;
        this.context = (VelmetixPreSalesMain) merchandisePickList.getApplicationContext();
    }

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
