/*
 * Feeds one FCM data message straight into the app's messaging service, then checks both results:
 * the row in RtSalesmanNotifications and the notification posted to the status bar. MainMenu is
 * started and its looper idled first, so the app is running before the message arrives. removeDay
 * deletes the day database after the test.
 */
package com.evdenor.xnapppresales.pushsync;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message (FCM data message) that reaches the running app is stored as a notification of its
 * push sync type, and shown in the status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest {

    @After
    public void removeDay() {
        new File(AppConstants.databasePath).delete();
    }

    @Test
    public void pushMessageIsStoredAndShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Creates the day database and closes it at once. The service and the check each open it
        // themselves.
        DeviceDb.day(app).close();
        Robolectric.buildActivity(MainMenu.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // The builder's argument is the message's destination. The checks only use the data pairs.
        RemoteMessage message = new RemoteMessage.Builder("tenant@fcm.googleapis.com")
                .addData("notification_id", "41")
                .addData("pushsynctype", "28")
                .addData("title", "Open orders")
                .addData("body", "Two orders are waiting for delivery.")
                .build();
        // onMessageReceived is called directly on a created service instance, so no Firebase
        // delivery takes place. The checks follow without idling the looper, so storing and
        // posting must be done by the time it returns.
        Robolectric.buildService(VelmetixFirebaseMessagingService.class).create().get().onMessageReceived(message);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        // The row is looked up by NotificationID 41, the notification_id sent in the data.
        try (Cursor row = db.rawQuery("SELECT NotificationTitle, NotificationBody, NotificationType, NotificationStatus"
                + " FROM RtSalesmanNotifications WHERE NotificationID = ?", new String[]{"41"})) {
            assertTrue("the push message was not stored", row.moveToFirst());
            assertEquals("Open orders", row.getString(0));
            assertEquals("Two orders are waiting for delivery.", row.getString(1));
            // type 28 (open orders): a tap on it in Notifications opens the sync screen
            assertEquals(28, row.getInt(2));
            // NotificationStatus is 0 right after the message is stored.
            assertEquals(0, row.getInt(3));
        } finally {
            db.close();
        }
        // The shadow NotificationManager records every posted notification. Exactly one must be
        // there, titled from the data's title.
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Open orders", shadowOf(shown.get(0)).getContentTitle().toString());
    }
}
