package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J05: behind the licence (the settings an activation leaves, pointing the tenant service at the stand-in), on
 * a device without day data, the sync screen that the launcher opens downloads the route's database from the tenant service and puts it
 * in place; the day's transactions then go up in an end-of-day upload that the service stores.
 */
@RunWith(RobolectricTestRunner.class)
public class VelmetixSyncJobTest {

    /** Runs the main looper until the sync screen shows its alert (a fragment or a dialog); returns its text. */
    static String awaitAlert(VelmetixSync sync) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            Fragment dialog = sync.getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialog != null && dialog.getView() != null) {
                return ((TextView) dialog.getView().findViewById(R.id.tvPopUpBody)).getText().toString();
            }
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            if (alert != null && alert.isShowing() && !(alert instanceof ProgressDialog)) {
                return shadowOf(alert).getMessage().toString();
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Opens the sync screen the way the launcher does on a device without day data. */
    static VelmetixSync syncFromLauncher() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("MainMenu started nothing", next);
        assertEquals(VelmetixSync.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VelmetixSync.class, next).setup().get();
    }

    static int routeKeyGiven(TenantStandIn server) {
        for (String line : server.output()) {
            Matcher m = Pattern.compile("^package for device DEVICE-0001: route key (\\d+),").matcher(line);
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        }
        throw new AssertionError("the stand-in built no package: " + server.output());
    }

    @After
    public void removeDay() {
        new File(AppConstants.databasePath).delete();
    }

    @Test
    public void startOfDayDownloadPutsTheRouteDatabaseInPlace() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            new File(AppConstants.databasePath).delete();
            server.activate();
            VelmetixSync sync = syncFromLauncher();
            assertEquals(sync.getString(R.string.Msg_DownloadCompleteSuccess), awaitAlert(sync));
            sync.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.btnOK).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue("the sync screen stays open after the download", sync.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());

            SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor route = db.rawQuery("SELECT RouteKey, RouteNumber FROM RtRouteControl", null);
                 Cursor session = db.rawQuery("SELECT InitialDownload FROM RtSessionControl", null)) {
                assertTrue(route.moveToFirst());
                assertEquals(routeKeyGiven(server), route.getInt(0));
                assertEquals("101", route.getString(1));
                assertTrue("no session control row", session.moveToFirst());
                assertEquals(5, session.getInt(0));
            } finally {
                db.close();
            }
        }
    }

    @Test
    public void endOfDayUploadReachesTheTenantService() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            new File(AppConstants.databasePath).delete();
            server.activate();
            VelmetixSync download = syncFromLauncher();
            assertEquals(download.getString(R.string.Msg_DownloadCompleteSuccess), awaitAlert(download));
            int routeKey = routeKeyGiven(server);
            // the day's start-of-day record, as the round leaves it
            SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL("INSERT INTO RtStartDay (RouteKey, RouteStartOdometer, RouteEndOdometer) VALUES (?, ?, ?)",
                    new Object[]{routeKey, "12345", "12410"});
            db.close();

            // the drawer's sync entry opens the menu; the salesman picks the end-of-day upload
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelmetixSync.class).putExtra("CallingClass", "MainMenu");
            VelmetixSync sync = Robolectric.buildActivity(VelmetixSync.class, intent).setup().get();
            ListView menu = sync.findViewById(R.id.lv_SyncMenu);
            // the load sheet first: the van load that the service hands out lands in RtLoadControl
            int row = 0;
            while (sync.menuItems.get(row).priority != VelmetixSync.SYNC_LOADSHEET) {
                row++;
            }
            shadowOf(menu).performItemClick(row);
            assertEquals(sync.getString(R.string.Msg_Load_Sheet_Downloaded), awaitAlert(sync));
            sync.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.btnOK).performClick();
            ShadowLooper.idleMainLooper();
            db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor load = db.rawQuery("SELECT COUNT(*), SUM(LoadQuantity) FROM RtLoadControl", null)) {
                assertTrue(load.moveToFirst());
                assertEquals(4, load.getInt(0));
                assertEquals(162, load.getInt(1));
            } finally {
                db.close();
            }
            row = 0;
            while (sync.menuItems.get(row).priority != VelmetixSync.SYNC_UPLOAD) {
                row++;
            }
            shadowOf(menu).performItemClick(row);
            assertEquals(sync.getString(R.string.Msg_UploadCompleteSuccess), awaitAlert(sync));

            File[] stored = new File(server.work, "uploads").listFiles((dir, name) -> name.endsWith(".json"));
            assertEquals(1, stored.length);
            String upload = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
            String summary = new String(Files.readAllBytes(new File(stored[0].getPath().replace(".json", ".txt")).toPath()),
                    StandardCharsets.UTF_8);
            assertTrue(summary, summary.startsWith("device DEVICE-0001, route key " + routeKey + ", upload type 1"));
            assertTrue(summary, summary.contains("RtStartDay\t1\n"));
            assertTrue(upload, upload.matches("(?s).*\"RtStartDay\": \\[ \\{[^}]*\"RouteEndOdometer\": \"12410\".*"));
        }
    }
}
