/*
 * Drives the chat screens under Robolectric against one RabbitMQ broker, started once for the
 * class on the virtual host "chat". The tests cover sending to another route, receiving its answer
 * and sending a read receipt, the unread count and search in the chat list, and the file picker.
 * Each test seeds the device database through the StartChain.start callback and the chat tables
 * through a ChatDatabase opened on the started menu activity. The route on the other end is a
 * plain AMQP Channel that reads its queue with basicGet. Because delivery is asynchronous, the
 * checks poll in loops that also idle the main looper.
 */
package com.evdenor.xnapppresales.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.AmqpBroker;
import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.chat.ChatTabList;
import com.evdenor.xnapppresales.chat.filemanager.ChatAttachment;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.GetResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.chat.ChatDatabase;
import app.chat.ChatListFragment;
import app.data.LocationSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The toolbar's chat icon opens the chat tabs, which list the stored chats and groups; a chat opened
 * from the list sends a typed message: it is stored in ChatHistory, published to the chat exchange under
 * the other route's code, and marked delivered once the broker confirms it; the other route's answer, taken
 * from the device's own queue, is stored, shown and acknowledged as read.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    /**
     * Shared by every test: opened in startBroker before the first test and closed in stopBroker
     * after the last, so broker.port is known when a test writes its settings.
     */
    private static AmqpBroker broker;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = new AmqpBroker("chat");
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        broker.close();
    }

    @After
    public void reset() {
        // Clears the named settings LocationSettings holds, so the chat settings one test writes
        // do not carry into the next test.
        LocationSettings.resetNamedSettings();
    }

    @Test
    public void messageToAnotherRouteIsStoredAndPublished() throws Exception {
        // This channel acts as the other route: it declares the topic exchange and a durable queue
        // named after the other route's code, bound with that same key, so a message published
        // with routing key L10_R102 lands where basicGet can read it.
        Channel server = broker.channel("chat");
        server.exchangeDeclare("chat", "topic");
        server.queueDeclare("L10_R102", true, false, false, null);
        server.queueBind("L10_R102", "chat", "L10_R102");

        // The callback runs before the menu starts and adds the second route R102, so the chat
        // list has another route to show.
        StartChain chain = StartChain.start(db -> {
            db.execSQL("INSERT INTO RtRouteDetails (RouteNumber, RouteCode, RouteName) VALUES ('102', 'R102', 'Route 102')");
            // the tenant's chat settings; gpsTrackingEnabled starts the device's chat session (its own queue) on host/port/...
            DeviceDb.settings(db, "chatEnabled", 1, "gpsTrackingEnabled", 1, "chatHost", "127.0.0.1", "host", "127.0.0.1", "chatPort", broker.port,
                    "port", broker.port, "chatUserName", AmqpBroker.USER, "username", AmqpBroker.USER, "chatPassword", AmqpBroker.PASSWORD,
                    "password", AmqpBroker.PASSWORD, "chatVirtualHost", "chat", "virtualHost", "chat", "chatExchange", "chat", "queueName", "chat");
        });
        // One group, created by the other route and naming both route codes, and one earlier
        // message make the list's two rows; the try-with-resources closes both database handles
        // before any screen opens.
        try (ChatDatabase chat = new ChatDatabase(chain.menu); SQLiteDatabase db = chat.getWritableDatabase()) {
            ContentValues group = new ContentValues();
            group.put("GroupCode", "L10_G1");
            group.put("GroupName", "Depot team");
            group.put("Admin", "L10_R102");
            group.put("Members", "Route 101,Route 102");
            group.put("MembersCode", "L10_R101,L10_R102");
            group.put("CreateDate", "2026-12-16 08:00:00");
            db.insert("ChatGroup", null, group);
            // The message is one hour old (3,600,000 ms before now) and carries the ChatType 2 and
            // MessageStatus 3 the test later expects on a received answer; together with the sent
            // message and the answer it makes the conversation's three rows.
            db.execSQL("INSERT INTO ChatHistory (MessageReceivedID, ChatFrom, ChatTo, ChatType, Message, ChatDateTime, CurrentTimeMillis,"
                    + " MessageStatus, SentFile, TransmitIndicator) VALUES (7, 'L10_R102', 'L10_R101', 2, ?, '2026-12-16 09:00:00', ?, 3, 0, 0)",
                    new Object[]{"Stock at the depot?", System.currentTimeMillis() - 3_600_000L});
        }

        chain.menu.headerToolbar.getMenu().performIdentifierAction(134, 0); // the toolbar's chat icon
        // The tap only records the intent, so the tab screen is built from it by hand in the next
        // lines.
        Intent tabs = shadowOf(chain.menu).getNextStartedActivity();
        assertEquals(ChatTabList.class.getName(), tabs.getComponent().getClassName());
        ChatTabList tabList = Robolectric.buildActivity(ChatTabList.class, tabs).setup().get();
        // Lets the pager attach its first page; its fragment is then found under the tag the pager
        // adapter gives page 0, "android:switcher:<pager id>:0".
        ShadowLooper.idleMainLooper();
        Fragment page = tabList.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_chat + ":0");
        ListView chats = ((ChatListFragment) page).listView;
        assertEquals(2, chats.getAdapter().getCount());
        assertEquals("Route 102", rowName(chats, 0));
        assertEquals("Depot team", rowName(chats, 1));

        // The row view is built through the adapter, so the click listener gets the same kind of
        // view the list would pass.
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        Intent open = shadowOf(tabList).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((EditText) chatScreen.findViewById(R.id.edtMessage)).setText("Leaving the depot now");
        android.widget.ImageButton send = chatScreen.findViewById(R.id.btnSend);
        assertNotNull("Send shows no picture (a bare bar)", send.getDrawable());
        com.evdenor.xnapppresales.Finger.tap(send);

        // The app publishes asynchronously, so the queue is polled every 50 ms for up to 100 tries
        // (about 5 s); basicGet with autoAck true removes the message it returns.
        GetResponse got = null;
        for (int i = 0; i < 100 && got == null; i++) {
            Thread.sleep(50);
            got = server.basicGet("L10_R102", true);
        }
        assertNotNull("the broker received nothing", got);
        assertEquals("Leaving the depot now", new String(got.getBody(), StandardCharsets.UTF_8));
        // The Sender header carries the device's own route code, L10_R101, and a new outgoing
        // message is expected to carry ChatStatus 6.
        assertEquals("L10_R101", String.valueOf(got.getProps().getHeaders().get("Sender")));
        assertEquals(6, ((Number) got.getProps().getHeaders().get("ChatStatus")).intValue());

        // The row reaches status 1 only after the broker's confirm is handled; each of up to 40
        // tries reopens the chat database and idles the main looper, so callbacks posted to it can
        // update the row.
        int status = 0;
        for (int i = 0; i < 40 && status != 1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            try (ChatDatabase chat = new ChatDatabase(chatScreen); SQLiteDatabase db = chat.getReadableDatabase();
                 Cursor c = db.rawQuery("SELECT ChatFrom, ChatType, MessageStatus FROM ChatHistory WHERE ChatTo = 'L10_R102' AND Message = ?",
                         new String[]{"Leaving the depot now"})) {
                // Exactly one row must match, so the send must not store the message twice.
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals("L10_R101", c.getString(0));
                // The sent row's ChatType is 1, while the received answer checked further down is
                // 2.
                assertEquals(1, c.getInt(1));
                status = c.getInt(2);
            }
        }
        assertEquals("the sent message is not marked delivered", 1, status);

        // The other route answers: the device's chat session stores and shows it and sends a read receipt.
        Map<String, Object> headers = new HashMap<>();
        headers.put("Sender", "L10_R102");
        headers.put("ChatStatus", 6);
        // The read receipt must echo this id back.
        headers.put("Message_Id", 9);
        // Routed with the device's code L10_R101, so it reaches the device's own queue, which the
        // chat session reads.
        server.basicPublish("chat", "L10_R101", new AMQP.BasicProperties.Builder().headers(headers).build(),
                "See you at the gate".getBytes(StandardCharsets.UTF_8));
        GetResponse receipt = null;
        for (int i = 0; i < 100 && receipt == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // The sent message was already removed by the autoAck get above, so the first message
            // now found on L10_R102 is the receipt.
            receipt = server.basicGet("L10_R102", true);
        }
        assertNotNull("no read receipt", receipt);
        assertEquals(8, ((Number) receipt.getProps().getHeaders().get("ChatStatus")).intValue());
        // The id may come back as a number or as text, so it is compared as a string.
        assertEquals("9", String.valueOf(receipt.getProps().getHeaders().get("Message_Id")));
        try (ChatDatabase chat = new ChatDatabase(chatScreen); SQLiteDatabase db = chat.getReadableDatabase();
             Cursor c = db.rawQuery("SELECT ChatFrom, ChatType, MessageStatus FROM ChatHistory WHERE ChatTo = 'L10_R101' AND Message = ?",
                     new String[]{"See you at the gate"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("L10_R102", c.getString(0));
            assertEquals(2, c.getInt(1));
            assertEquals(3, c.getInt(2));
        }
        ListView conversation = chatScreen.findViewById(R.id.lv_ChatList);
        // Three rows: the seeded message, the sent one and this answer, which comes last at
        // position 2.
        assertEquals(3, conversation.getAdapter().getCount());
        assertEquals("See you at the gate", ((TextView) conversation.getAdapter().getView(2, null, conversation)
                .findViewById(R.id.tvInfo)).getText().toString());

        // A member change for a group this device does not hold is still taken off its queue.
        Map<String, Object> change = new HashMap<>();
        change.put("Sender", "L10_R102");
        change.put("ChatStatus", 3);
        change.put("Message_Id", 10);
        // Only L10_G1 is stored in ChatGroup, so this change names a group the device does not
        // hold.
        change.put("GroupCode", "L10_G9");
        server.basicPublish("chat", "L10_R101", new AMQP.BasicProperties.Builder().headers(change).build(),
                "Route 103 joined".getBytes(StandardCharsets.UTF_8));
        // left starts at 1 so the loop runs at least once; it polls until messageCount reports no
        // ready messages on the device's queue.
        long left = 1;
        for (int i = 0; i < 100 && left != 0; i++) {
            Thread.sleep(50);
            left = server.messageCount("L10_R101");
        }
        assertEquals("the member change is left unacknowledged", 0, left);
    }

    @Test
    public void chatListCountsUnreadAndFindsCapitalisedName() throws Exception {
        StartChain chain = StartChain.start(db -> {
            db.execSQL("INSERT INTO RtRouteDetails (RouteNumber, RouteCode, RouteName) VALUES ('102', 'R102', 'Route 102')");
            // Only chatEnabled is written; this test sets no host or port settings.
            DeviceDb.settings(db, "chatEnabled", 1);
        });
        // A single clock reading fixes the order of the two rows: the question two hours back and
        // the answer one hour back.
        long now = System.currentTimeMillis();
        try (ChatDatabase chat = new ChatDatabase(chain.menu); SQLiteDatabase db = chat.getWritableDatabase()) {
            db.execSQL("INSERT INTO ChatGroup (GroupCode, GroupName, Admin, Members, MembersCode, CreateDate) VALUES"
                    + " ('L10_G1', 'Depot team', 'L10_R102', 'Route 101,Route 102', 'L10_R101,L10_R102', '2026-12-16 08:00:00')");
            // the device's message to the other route, then its answer, not read yet
            String row = "INSERT INTO ChatHistory (MessageReceivedID, ChatFrom, ChatTo, ChatType, Message, ChatDateTime, CurrentTimeMillis,"
                    + " MessageStatus, SentFile, TransmitIndicator) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0, 0)";
            // From the device to the other route, with ChatType 1 and MessageStatus 1, the same
            // values the first test expects on a sent message.
            db.execSQL(row, new Object[]{0, "L10_R101", "L10_R102", 1, "Stock at the depot?", "2026-12-16 09:00:00", now - 7_200_000L, 1});
            // The answer has MessageStatus 4 rather than the 3 of a read answer; this is the row
            // the list counts for its badge of 1.
            db.execSQL(row, new Object[]{7, "L10_R102", "L10_R101", 2, "On my way", "2026-12-16 09:30:00", now - 3_600_000L, 4});
        }

        try {
            chain.menu.headerToolbar.getMenu().performIdentifierAction(134, 0); // the toolbar's chat icon
            ChatTabList tabList = Robolectric.buildActivity(ChatTabList.class, shadowOf(chain.menu).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            Fragment page = tabList.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_chat + ":0");
            ListView chats = ((ChatListFragment) page).listView;
            assertEquals("Route 102", rowName(chats, 0));
            assertEquals("1", ((TextView) chats.getAdapter().getView(0, null, chats).findViewById(R.id.tv_unreadmsg)).getText().toString());

            // "Depot" matches only the group's name, so the route row drops out and the group
            // moves to position 0.
            tabList.onSearchTextChanged("Depot");
            assertEquals(1, chats.getAdapter().getCount());
            assertEquals("Depot team", rowName(chats, 0));
        } finally { // the chat file outlives the test
            // Runs even when an assertion fails, leaving both chat tables empty.
            try (ChatDatabase chat = new ChatDatabase(chain.menu); SQLiteDatabase db = chat.getWritableDatabase()) {
                db.execSQL("DELETE FROM ChatHistory");
                db.execSQL("DELETE FROM ChatGroup");
            }
        }
    }

    /** The file screen opened to pick a file: a tap on a file in the given folder hands its path back. */
    @Test
    public void pickedFileIsHandedBack() throws Exception {
        StartChain chain = StartChain.start(db -> DeviceDb.settings(db, "chatEnabled", 1));
        java.io.File folder = new java.io.File(chain.menu.getFilesDir(), "Attach");
        folder.mkdirs();
        java.io.File note = new java.io.File(folder, "note.txt");
        java.nio.file.Files.write(note.toPath(), "stock list".getBytes(StandardCharsets.UTF_8));
        // The picker reads its folder from the intent's data URI, here the Attach folder under the
        // app's files directory.
        Intent pick = new Intent(ChatAttachment.ACTION_PICK_FILE, android.net.Uri.fromFile(folder));
        pick.setClass(chain.menu, ChatAttachment.class);
        ChatAttachment files = Robolectric.buildActivity(ChatAttachment.class, pick).setup().get();
        // note.txt is the only file in the folder, so it sits at position 0.
        files.fileListView.performItemClick(null, 0, 0);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(files).getResultCode());
        assertEquals(note.getAbsolutePath(), shadowOf(files).getResultIntent().getStringExtra(ChatAttachment.EXTRA_FILE_PATH));
    }

    /**
     * Takes the row's label from the adapter's own view rather than from the list's children, so
     * the row does not need to be laid out on screen.
     */
    private static String rowName(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_MenuText)).getText().toString();
    }
}
