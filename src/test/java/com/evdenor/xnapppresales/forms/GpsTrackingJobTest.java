/*
 * Starts the launcher on a day with GPS tracking and broker settings, then checks that one
 * simulated GPS fix travels all the way out. A local AMQP broker is started once for the class,
 * and its port is written into the device settings so the app publishes to it. The test declares a
 * topic exchange and a queue bound to it. It waits for the publisher thread the launcher started,
 * feeds a fix to the location manager and reads the queued RTOUTGOINGMSG row. It then wakes the
 * thread and expects that same text on the queue, with the row deleted afterwards.
 * MessageThread.instance is static, so the @After step clears it between tests.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.evdenor.xnapppresales.AmqpBroker;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.GetResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import app.analytics.MessageThread;
import app.data.LocationSettings;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * With tracking on, the launcher registers the GPS listener and starts the publisher thread; a fix is
 * queued in RTOUTGOINGMSG, and the thread publishes it to the broker's exchange and deletes the row.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingJobTest {
    /**
     * Shared by every test in the class. It is created before the first test and closed after the
     * last one.
     */
    private static AmqpBroker broker;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = new AmqpBroker("tracking");
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        broker.close();
    }

    @After
    public void reset() {
        // Without this, the static instance would outlive the test, and the next test's
        // assertNotNull on MessageThread.instance could pass on this old thread.
        if (MessageThread.instance != null) {
            MessageThread.instance.handle = null; // the thread never ends: leave it with no publisher
            MessageThread.instance = null;
        }
        LocationSettings.resetNamedSettings();
    }

    @Test
    public void fixIsQueuedAndPublished() throws Exception {
        Channel server = broker.channel("tracking");
        // The exchange name matches the brokerTopic setting below. The "#" binding matches every
        // routing key, so the queue catches the fix whatever route suffix it is published with.
        server.exchangeDeclare("gps", "topic");
        server.queueDeclare("fixes", false, false, false, null);
        server.queueBind("fixes", "gps", "#");

        // The outbox is kept while the application state is 5 (OutgoingMsgBuilder.isRTOutGoingMsgExist).
        StartChain.start(db -> {
            db.execSQL("UPDATE RtSessionControl SET ApplicationState = 5");
            // The settings are given as alternating name and value pairs. The address and port
            // point the app at this class's broker.
            DeviceDb.settings(db, "locationTrackingInterval", 60, "brokerAddress", "127.0.0.1", "brokerPort", broker.port,
                    "brokerUserName", AmqpBroker.USER, "brokerPassword", AmqpBroker.PASSWORD, "brokerTopic", "gps", "brokerClientId", "tracking");
        });
        MessageThread publisher = MessageThread.instance;
        assertNotNull("no publisher thread started", publisher);
        // This polls up to 100 × 20 ms = 2 s. The fix is only simulated once the thread is
        // waiting, so the interrupt below lands during its wait rather than in the middle of a
        // pass. If the state is never reached, the test simply goes on.
        for (int i = 0; i < 100 && publisher.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(20); // until its first pass has found nothing to send
        }

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2048);
        fix.setLongitude(55.2708);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Robolectric hands the fix to the registered listeners. Idling the main looper then runs
        // the delivery, which writes the outbox row.
        shadowOf(locations).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        JSONObject queued;
        // Exactly one row is expected. Its JSON text is kept so it can be compared byte for byte
        // with what the broker receives.
        try (SQLiteDatabase db = open(); Cursor c = db.rawQuery("SELECT OUTGOINGMSG, ROUTINGKEY FROM RTOUTGOINGMSG", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            queued = new JSONObject(c.getString(0));
            assertEquals("R101", c.getString(1));
        }
        assertEquals(25.2048, queued.getDouble("latitude"), 1e-9);
        assertEquals(55.2708, queued.getDouble("longitude"), 1e-9);
        assertEquals("R101", queued.getString("route_code"));

        publisher.interrupt(); // wakes it from its 10 s wait

        // This polls up to 100 × 50 ms = 5 s. basicGet with autoAck true takes the message off the
        // queue, so the messageCount check at the end sees only extra copies.
        GetResponse got = null;
        for (int i = 0; i < 100 && got == null; i++) {
            Thread.sleep(50);
            got = server.basicGet("fixes", true);
        }
        assertNotNull("the broker received nothing", got);
        // The published routing key is the queued ROUTINGKEY with a leading dot, and the "#"
        // binding accepts it.
        assertEquals(".R101", got.getEnvelope().getRoutingKey());
        assertEquals(queued.toString(), new String(got.getBody(), StandardCharsets.UTF_8));
        boolean left = true;
        // The row may be deleted some time after the publish, so the count is polled for up to 40
        // × 50 ms = 2 s, each time on a fresh connection.
        for (int i = 0; i < 40 && left; i++) {
            Thread.sleep(50);
            try (SQLiteDatabase db = open(); Cursor c = db.rawQuery("SELECT COUNT(*) FROM RTOUTGOINGMSG", null)) {
                left = c.moveToFirst() && c.getInt(0) > 0;
            }
        }
        assertFalse("the sent row is still queued", left);
        assertEquals("published more than once", 0, server.messageCount("fixes"));
    }

    /**
     * Read-only, because the test only inspects rows the app writes. Every caller closes it with
     * try-with-resources.
     */
    private static SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
    }
}
