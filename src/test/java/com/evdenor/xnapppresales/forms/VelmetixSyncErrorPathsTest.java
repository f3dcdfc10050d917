/*
 * Checks that sync failures on a device that already holds a day raise an alert and leave the
 * day's database untouched. Each test first writes the day with DeviceDb.day, then opens the sync
 * screen the way the drawer does and taps one entry through chooseOnSyncMenu. It reads the alert
 * with VelmetixSyncJobTest.awaitAlert and finally checks the database with assertDayInPlace. The
 * tear-down deletes the database file so the next test starts with no day.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.util4.AppConstants;
import app.util4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sync's failures on a device that holds a downloaded day: they are reported, and the day stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class VelmetixSyncErrorPathsTest {

    @After
    public void removeDay() {
        // Runs after each test so a day written here never reaches another test that expects a
        // device with no day data.
        new File(AppConstants.databasePath).delete();
    }

    /** The app running on the day (the launcher has opened the database), then the drawer's sync entry, one row chosen. */
    private static VelmetixSync chooseOnSyncMenu(int syncType) {
        // The launcher must run first and its looper must be idled so it opens the database before
        // the sync screen is built.
        Robolectric.buildActivity(MainMenu.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelmetixSync.class).putExtra("CallingClass", "MainMenu");
        VelmetixSync sync = Robolectric.buildActivity(VelmetixSync.class, intent).setup().get();
        // Scans the menu for the row whose priority equals the requested sync type. There is no
        // bound, so a type missing from the menu ends in the list's IndexOutOfBoundsException
        // rather than a wrong click.
        int row = 0;
        while (sync.menuItems.get(row).priority != syncType) {
            row++;
        }
        shadowOf((ListView) sync.findViewById(R.id.lv_SyncMenu)).performItemClick(row);
        return sync;
    }

    private static void assertDayInPlace() {
        // Opened read-only so the check cannot change the day it inspects.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT (SELECT RouteKey FROM RtRouteControl), (SELECT InitialDownload FROM RtSessionControl),"
                + " (SELECT COUNT(*) FROM RtCustomer)", null)) {
            assertTrue(c.moveToFirst());
            // These values must match the day the test wrote. A failed sync that replaced or
            // cleared any of the three tables would change route key 1, initial download 5 or the
            // count of three customers.
            assertEquals(1, c.getInt(0));
            assertEquals(5, c.getInt(1));
            assertEquals(3, c.getInt(2));
        } finally {
            db.close();
        }
    }

    @Test
    public void startOfDayWithTheServiceDownKeepsTheDay() throws Exception {
        // Closed at once so the app opens the day file itself when the launcher starts.
        DeviceDb.day(RuntimeEnvironment.getApplication()).close();
        TenantStandIn server = new TenantStandIn();
        server.close();
        server.activate();
        VelmetixSync sync = chooseOnSyncMenu(VelmetixSync.SYNC_DOWNLOAD);
        assertEquals(sync.getString(R.string.Msg_NoWebResponse), VelmetixSyncJobTest.awaitAlert(sync));
        assertDayInPlace();
    }

    @Test
    public void uploadRefusedByTheServiceIsNotReportedAsDone() throws Exception {
        DeviceDb.day(RuntimeEnvironment.getApplication()).close();
        try (TenantStandIn server = new TenantStandIn()) {
            // this service never handed the device its day: it refuses the device (code 3)
            server.activate();
            VelmetixSync sync = chooseOnSyncMenu(VelmetixSync.SYNC_UPLOAD);
            // The expected text comes from the app's own code-to-message lookup, and the length
            // check keeps an empty message from passing the comparison.
            String refusal = AppUtils.getSyncErrorMessage(3);
            assertTrue(refusal.length() > 0);
            assertEquals(refusal, VelmetixSyncJobTest.awaitAlert(sync));
            // An empty stored time means the refused upload was not recorded as an end-of-day
            // upload.
            assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", Context.MODE_PRIVATE)
                    .getString("EODUPLOADTIME_XNAPPSYNC", ""));
            String[] stored = new File(server.work, "uploads").list();
            assertEquals(0, stored.length);
            assertDayInPlace();
        }
    }
}
