/*
 * Exercises the maintenance screens on a started day built by dayWithOneWrite or VisitChain.start.
 * Tests that reach the tenant open a TenantStandIn in try-with-resources and activate it before
 * the day is built. They then inspect what it stored, or the state the screen reports. Background
 * work is awaited by loops that sleep and then idle the main looper until a dialog, flag or
 * progress state changes, for at most 50 rounds. Before each test, route 1's database log is
 * deleted, so the log holds only what that test's day writes.
 */
package com.evdenor.xnapppresales.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.DialogFragment;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util4.AppConstants;
import app.util4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Maintenance: the drawer's Upload Logs sends the route's logs zipped to the tenant (UploadLogDetailsV1), and
 * ConfigAdvancedSettingsV1's Repair replays the day's database log onto the backup copy taken after the download, and
 * Clear Data deletes what the tenant lets the device clear (CheckClearAppDataStatus).
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceJobTest {

    /** A fresh device: no database log of route 1 yet (tests share one JVM and its files). */
    @Before
    public void noDbLog() {
        // File.delete just returns false when the file is absent, so this also works on a first
        // run.
        new File(AppConstants.appFolder + "/Logs/DBLog_1.txt").delete();
    }

    @Test
    public void uploadLogsStoresTheZipAtTheTenant() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            // Activated before dayWithOneWrite, ahead of any screen that calls the tenant.
            server.activate();
            MainMenu menu = dayWithOneWrite();
            UploadLogsActivity upload = Robolectric.buildActivity(UploadLogsActivity.class, new Intent(menu, UploadLogsActivity.class)).setup().get();
            android.widget.Button send = upload.findViewById(R.id.btnUpload);
            assertEquals("its word", upload.getString(R.string.MenuBtnText_Upload_Log), send.getText().toString());
            com.evdenor.xnapppresales.Finger.tap(send);
            // Waits for the result alert: up to 50 rounds of 200 ms, each giving background work
            // real time and then running whatever it posted to the main looper.
            for (int i = 0; i < 50 && upload.getSupportFragmentManager().findFragmentByTag("dialog") == null; i++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
            }
            File[] stored = new File(server.work, "logs").listFiles();
            assertTrue("the tenant stored the log zip: " + server.output(), stored != null && stored.length == 1);
            assertTrue(stored[0].getName(), stored[0].getName().startsWith("VelmetixLogs_") && stored[0].getName().endsWith(".zip"));
            List<String> names = new ArrayList<>();
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(stored[0]))) {
                // Only the entry names are read; getNextEntry returns null after the last entry,
                // which ends the loop.
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    names.add(e.getName());
                }
            }
            assertTrue("the database is in the zip: " + names, names.contains(AppConstants.databaseFile));
            assertTrue("the route's database log is in the zip: " + names, names.contains("DBLog_1.txt"));
            DialogFragment shown = (DialogFragment) upload.getSupportFragmentManager().findFragmentByTag("dialog");
            // The alert's body is read from its fragment arguments under this key, not from its
            // views.
            assertEquals(upload.getString(R.string.uploadLogPath_Success),
                    shown.getArguments().getString("com.evdenor.xnappsales.intentdata.alertmsgBody"));
        }
    }

    /** Upload logs: a finger on the database button (its word: the days to send) opens the picks; picking 1 sends one day. */
    @Test
    public void uploadLogsDaysButtonPicksTheDays() throws Exception {
        MainMenu menu = dayWithOneWrite();
        UploadLogsActivity upload = Robolectric.buildActivity(UploadLogsActivity.class, new Intent(menu, UploadLogsActivity.class)).setup().get();
        Finger.tap(upload.dbUploadButton);
        // The picks appear as a popup window, found as the application's latest popup rather than
        // through the activity.
        android.widget.PopupWindow picks = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the picks show", picks != null && picks.isShowing());
        Finger.tap(((android.view.ViewGroup) picks.getContentView().findViewById(R.id.rvOptionMenu)).getChildAt(0)); // its word 1
        assertEquals("1", upload.dbUploadButton.getText().toString());
        // The pick must show both as the button's text and in spinnerSelections[0].
        assertEquals(1, upload.spinnerSelections[0]);
    }

    @Test
    public void repairReplaysTheDbLogOnTheBackup() throws Exception {
        MainMenu menu = dayWithOneWrite();

        ConfigAdvancedSettingsV1 settings = Robolectric.buildActivity(ConfigAdvancedSettingsV1.class,
                new Intent(menu, ConfigAdvancedSettingsV1.class)).setup().get();
        // Icon 1 starts the repair. The loop waits for repaired, and resultMessage goes into the
        // failure message if it never turns true.
        settings.onMenuIconSelected(1);
        for (int i = 0; i < 50 && !settings.repaired; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("repaired: " + settings.resultMessage, settings.repaired);
        // The repaired file is separate from the VelmetixPresalesDB_Repair_bk.s3db backup, which
        // dayWithOneWrite takes before its insert. Finding the Repair Mart row here therefore
        // shows the logged insert was replayed.
        File repaired = new File(AppConstants.basePath + "/Repair/VelmetixPresalesDB_Repair.s3db");
        // Opened read-only straight from its path, apart from the app's own database, and closed
        // in finally even when an assert fails.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(repaired.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT CUSTOMERNAME FROM RtCustomer WHERE CustomerID = ?", new String[]{"1004"})) {
            assertTrue("the logged insert was replayed on the repair copy", c.moveToFirst());
            assertEquals("Repair Mart", c.getString(0));
        } finally {
            db.close();
        }
    }

    @Test
    public void clearDataDeletesWhatTheTenantAllows() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            server.activate();
            MainMenu menu = dayWithOneWrite();
            ClearDataActivity clear = Robolectric.buildActivity(ClearDataActivity.class, new Intent(menu, ClearDataActivity.class)).setup().get();
            // Waits while the progress dialog shows during the tenant check, up to 50 rounds of
            // 100 ms.
            for (int i = 0; i < 50 && clear.progressDialog.isShowing(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("the tenant lets this device clear the database, logs and app data", 2, clear.state);
            assertTrue(clear.dbCheckBox.isChecked());
            // The logs' box is found by its label and tapped, because only the database box starts
            // checked.
            Finger.tap(CustomerProfileJobTest.shown(clear.getWindow().getDecorView(), clear.getString(R.string.MsgTxt_DeleteLogs))); // the logs' box, by its word
            com.evdenor.xnapppresales.Finger.tap(((android.view.ViewGroup) clear.findViewById(R.id.btnDone)).getChildAt(0)); // its word Done
            // The Done tap raises a confirmation, and the deletions asserted below are checked
            // only after it has been answered.
            CollectionsJobTest.confirm(clear);

            assertFalse("the database was deleted", new File(AppConstants.databasePath).exists());
            assertFalse("the logs were deleted", new File(AppConstants.basePath + "/Logs/DBLog_1.txt").exists());
            // After clearing, the screen starts MainMenu and finishes itself.
            assertEquals(MainMenu.class.getName(), shadowOf(clear).getNextStartedActivity().getComponent().getClassName());
            assertTrue(clear.isFinishing());
        }
    }

    /** Device check: a finger on Start (btnDone, the word, inside flButton) runs the checks; the first, RAM, passes on a 4 GB device. */
    @Test
    public void deviceCheckStartRunsTheChecks() throws Exception {
        MainMenu menu = VisitChain.start(db -> { });
        DeviceCompatibilityActivity check = Robolectric.buildActivity(DeviceCompatibilityActivity.class, new Intent(menu, DeviceCompatibilityActivity.class)).setup().get();
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        // 4L << 30 is 4 × 2^30 bytes. It is set before Start so that the RAM check reads this
        // value.
        memory.totalMem = 4L << 30;
        shadowOf((android.app.ActivityManager) check.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Finger.tap(check.doneButton);
        // Item 0 is the RAM check; both its status and the passed message are checked.
        assertEquals(1, check.menuItems.get(0).status);
        assertEquals(check.getString(R.string.LblText_Ram_Memory_check_passed), check.menuItems.get(0).message);
    }

    /** The started day, its backup as the download's end leaves it, then one row written through the app's database. */
    private static MainMenu dayWithOneWrite() throws Exception {
        // An empty seed leaves the plain started day.
        MainMenu menu = VisitChain.start(db -> { });
        // the sync's end (SyncMessageHandler) leaves this backup of the downloaded day in Repair/
        AppUtils.backupDatabase(menu, AppConstants.basePath + "/Repair/", AppConstants.databasePath, "VelmetixPresalesDB_Repair_bk.s3db");
        // The row goes in after the backup, so the backup lacks it and only a replay of the log
        // can put it into the repair copy.
        ContentValues row = new ContentValues();
        row.put("CustomerID", 1004);
        row.put("CUSTOMERNAME", "Repair Mart");
        ((VelmetixPreSalesMain) menu.getApplication()).database.insertData(row, "RtCustomer");
        // The returned menu is the context the tests build their maintenance screens from.
        return menu;
    }
}
