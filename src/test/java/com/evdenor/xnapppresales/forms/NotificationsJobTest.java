package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After the salesman logs in, the launcher asks the tenant service for the route's notifications
 * (GetSalesmanNotifications); they are stored on the device and the Notifications screen lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    @After
    public void removeDay() {
        // The boolean from delete is ignored; a missing file just leaves nothing to remove.
        new File(AppConstants.databasePath).delete();
    }

    @Test
    public void routeNotificationsAreFetchedAfterLoginAndListed() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            // Opened and closed at once so the day database exists before the launcher starts.
            DeviceDb.day(RuntimeEnvironment.getApplication()).close();
            server.activate();
            MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
            // Runs main-looper tasks scheduled within the next three seconds, so MainMenu's
            // start-up work, including starting Login, has happened.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent login = shadowOf(menu).getNextStartedActivity();
            assertNotNull("MainMenu started nothing", login);
            assertEquals(Login.class.getName(), login.getComponent().getClassName());
            // Simulates Login returning OK, which is what triggers the notifications request.
            shadowOf(menu).receiveResult(login, Activity.RESULT_OK, null);

            SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
            try {
                // The fetch is not finished when the result returns, so this polls up to 100
                // times, 100 ms apart, about ten seconds at most, stopping as soon as two rows are
                // stored.
                for (int i = 0; i < 100 && count(db) < 2; i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(100);
                }
                // Ordering by NotificationID makes the first row the same on every run.
                try (Cursor row = db.rawQuery("SELECT NotificationTitle, NotificationType, NotificationStatus FROM RtSalesmanNotifications"
                        + " ORDER BY NotificationID", null)) {
                    assertEquals(2, row.getCount());
                    row.moveToFirst();
                    assertEquals("New price list", row.getString(0));
                    assertEquals(1, row.getInt(1));
                    // Status 0 is the unread state; the second test's row starts at 0 and reads 1
                    // after its tap.
                    assertEquals(0, row.getInt(2));
                }
            } finally {
                db.close();
            }

            // the dashboard's notification icon opens the list
            Notifications screen = Robolectric.buildActivity(Notifications.class,
                    new Intent(RuntimeEnvironment.getApplication(), Notifications.class)).setup().get();
            RecyclerView list = screen.findViewById(R.id.rvNotificationsList);
            // Robolectric does not lay views out by itself; without measure and layout the
            // RecyclerView has no children and no rows are bound. 1000×2000 leaves room for both
            // rows.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(screen.getString(R.string.LblText_ReadAll), screen.readAllButton.getText().toString());
            StringBuilder shown = new StringBuilder();
            // Reads the laid-out child rows, not the adapter, so only rows actually drawn are
            // checked.
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.append(((TextView) list.getChildAt(i).findViewById(R.id.tvNotificationName)).getText()).append(" | ")
                        .append(((TextView) list.getChildAt(i).findViewById(R.id.tvNotificationDesc)).getText()).append('\n');
            }
            // Each row adds "title | body" and a newline, in list order.
            assertEquals("New price list | Crisps 40g go to 0.90 from today.\n"
                    + "Visit plan | Fuel Station Mart asks for an early delivery.\n", shown.toString());
        }
    }

    @Test
    public void tappingAnOpenOrdersNotificationMarksItReadAndOpensTheSync() throws Exception {
        SQLiteDatabase day = DeviceDb.day(RuntimeEnvironment.getApplication());
        // One notification, ID 41, of type 28 with status 0, so its row starts unread.
        day.execSQL("INSERT INTO RtSalesmanNotifications (NotificationID, NotificationTitle, NotificationBody, NotificationData,"
                + " NotificationType, NotificationStatus, NotificationImageURL, Priority, ModifiedDateTime) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{41, "Open orders", "Two orders are waiting for delivery.", "", 28, 0, "", 1, "2026-12-17 07:00:00"});
        day.close();
        Robolectric.buildActivity(MainMenu.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Notifications screen = Robolectric.buildActivity(Notifications.class,
                new Intent(RuntimeEnvironment.getApplication(), Notifications.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvNotificationsList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.notification_unread_status).getVisibility());
        // what the start opened so far (the log-in; the launcher brought forward) is not the tap's
        while (shadowOf(screen).getNextStartedActivity() != null) {
            continue;
        }
        // The click is on the row's item view, the first child after layout.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT NotificationStatus FROM RtSalesmanNotifications WHERE NotificationID = 41", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        } finally {
            db.close();
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        assertEquals(VelmetixSync.class.getName(), next.getComponent().getClassName());
        assertEquals("Notifications", next.getStringExtra("CallingClass"));
        // Laid out again so the list rebinds after the tap changed its data.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The adapter now holds one item.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.notification_unread_status).getVisibility());
    }

    /**
     * Returns the row count, or 0 if the query yields no row.
     */
    private static int count(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtSalesmanNotifications", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
