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

import app.analytics.AutoUploadThread;
import app.chat.ChatDatabase;
import app.analytics.BackgroundWorker;
import app.analytics.LoadSheetDownloadThread;
import app.analytics.WarehouseUpdateThread;
import app.dalvavel.OrderSyncThread;
import app.data.AppMode;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model2.Prioritized;
import app.model2.SurveyItem;

import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnapppresales.chat.ChatTabList;
import com.evdenor.xnappsales.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Behind the licence (the settings an activation leaves, pointing the tenant service at the stand-in), on
 * a device without day data, the sync screen that the launcher opens downloads the route's database from the tenant service and puts it
 * in place; the day's transactions then go up in an end-of-day upload that the service stores.
 */
@RunWith(RobolectricTestRunner.class)
public class VelmetixSyncJobTest {

    /** Runs the main looper until the sync screen shows its alert (a fragment or a dialog); returns its text. */
    static String awaitAlert(VelmetixSync sync) throws InterruptedException {
        // Gives up after 600 rounds of about 100 ms each, roughly a minute, and returns null, so a
        // missing alert fails the caller's assertEquals instead of hanging.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            Fragment dialog = sync.getSupportFragmentManager().findFragmentByTag("dialog");
            // The fragment tagged "dialog" counts only once its view exists, because the body text
            // view is read from that view.
            if (dialog != null && dialog.getView() != null) {
                return ((TextView) dialog.getView().findViewById(R.id.tvPopUpBody)).getText().toString();
            }
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog shows while the sync works, so it is skipped; only the alert that
            // reports the result ends the wait.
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
        // This call takes the recorded intent off the shadow's queue. The sync screen is then
        // built from that same intent, extras included.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("MainMenu started nothing", next);
        assertEquals(VelmetixSync.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VelmetixSync.class, next).setup().get();
    }

    static int routeKeyGiven(TenantStandIn server) {
        for (String line : server.output()) {
            // Matches a line that starts with, for example, "package for device DEVICE-0001: route
            // key 42," and returns 42. The first matching line wins.
            Matcher m = Pattern.compile("^package for device DEVICE-0001: route key (\\d+),").matcher(line);
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        }
        throw new AssertionError("the stand-in built no package: " + server.output());
    }

    @After
    public void removeDay() {
        // the background sync threads that a download's settings started end with the test
        if (AutoUploadThread.instance != null) {
            // The flag is cleared before the interrupt, so a thread woken from a sleep or wait
            // sees it and leaves its loop. The static reference is then dropped so the next test
            // does not meet this test's thread.
            AutoUploadThread.instance.running = false;
            AutoUploadThread.instance.interrupt();
            AutoUploadThread.instance = null;
        }
        if (OrderSyncThread.instance != null) {
            OrderSyncThread.instance.running = false;
            OrderSyncThread.instance.interrupt();
            OrderSyncThread.instance = null;
        }
        if (WarehouseUpdateThread.instance != null) {
            WarehouseUpdateThread.instance.running = false;
            WarehouseUpdateThread.instance.interrupt();
            WarehouseUpdateThread.instance = null;
        }
        // Only the reference is dropped, because the worker never finishes on its own.
        BackgroundWorker.instance = null; // it waits for work for good; a later start makes its own
        LocationSettings.resetNamedSettings();
        new File(AppConstants.databasePath).delete();
    }

    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            // Menu rows are either SurveyItem (read by title) or Prioritized (read by label). Any
            // other item type fails with a ClassCastException.
            titles.add(item instanceof SurveyItem ? ((SurveyItem) item).title : ((Prioritized) item).label);
        }
        return titles;
    }

    /**
     * The background sync and the entries that the downloaded route's settings (the tenant's parameter rows that name them) switch
     * on: back from the download the launcher starts the background sync (order sync, warehouse stock, its database
     * update, auto upload), whose warehouse pass fetches the tenant's newer stock; after the log-in the stock rows, the info menu's product and media entries and its
     * toolbar's chat icon, cashier validation and bank deposit and the B2B order entry show and open, amounts take the route's two
     * decimals, and the sync screen's load sheet runs while the warehouse thread sleeps.
     */
    @Test
    public void theDownloadedRouteRunsItsBackgroundSyncAndOffersItsEntries() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            new File(AppConstants.databasePath).delete();
            server.activate();
            // The session tag is static, so a value left by an earlier test would hide whether
            // this download sets it.
            MainMenu.sessionTag = null; // a new device: no chat session yet
            ActivityController<MainMenu> launcher = Robolectric.buildActivity(MainMenu.class).setup();
            MainMenu menu = launcher.get();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // Taken with its request code so the sync screen's result can be handed back to the
            // launcher at the matching request.
            ShadowActivity.IntentForResult startup = shadowOf(menu).getNextStartedActivityForResult();
            VelmetixSync sync = Robolectric.buildActivity(VelmetixSync.class, startup.intent).setup().get();
            assertEquals(sync.getString(R.string.Msg_DownloadCompleteSuccess), awaitAlert(sync));
            // Tapping OK on the result dialog lets the sync screen set its result and finish.
            sync.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.btnOK).performClick();
            ShadowLooper.idleMainLooper();
            // The launcher is paused before the result is delivered and resumed after, as Android
            // does when a started activity returns. The background threads checked next are looked
            // at only after that resume.
            launcher.pause();
            menu.onActivityResult(startup.requestCode, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
            launcher.resume();
            assertTrue("order sync", menu.backgroundSyncThread.isAlive());
            assertTrue("warehouse stock", menu.dataSyncThread.isAlive());
            assertTrue("database update", menu.dataUploadThread.isAlive());
            assertTrue("auto upload", menu.autoUploadThread.isAlive());
            assertEquals("the chat session's queue binding", "L10_R101", MainMenu.sessionTag);
            for (int i = 0; i < 100 && !server.output().toString().contains("GetWarehouseStockUpdate -> "); i++) {
                Thread.sleep(100);
            }
            // The logged response must start with warehouse 1, item 1, quantity 216, so the reply
            // carried the stock rows and not merely a reply.
            assertTrue(server.output().toString(), server.output().toString()
                    .contains("GetWarehouseStockUpdate -> {\"RTWarehouseInventory\":[{\"WarehouseID\":\"1\",\"ItemNumber\":\"1\",\"Quantity\":\"216\""));

            // The launcher has since started the log-in for a result; its result is fed back the
            // same way the sync's was, and the dashboard must follow.
            ShadowActivity.IntentForResult login = shadowOf(menu).getNextStartedActivityForResult();
            Login screen = Robolectric.buildActivity(Login.class, login.intent).setup().get();
            StartChain.logIn(screen, "S007", "1234");
            menu.onActivityResult(login.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            ShadowLooper.idleMainLooper();
            assertEquals(DashBoardV2.class.getName(), shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());

            // the route list opens Inventory once the day is loaded out (state 3, as LoadOutManager leaves it)
            int downloadedState = AppMode.mode;
            AppMode.applicationState = AppMode.mode = 3;
            com.evdenor.xnapppresales.forms.menu.InventoryMenu stock = Robolectric.buildActivity(
                    com.evdenor.xnapppresales.forms.menu.InventoryMenu.class, new Intent(menu, com.evdenor.xnapppresales.forms.menu.InventoryMenu.class)).setup().get();
            List<String> rows = titles(stock.menuItems);
            assertTrue(rows.toString(), rows.contains(stock.getString(R.string.MenuBtnText_Spoil)));
            assertTrue(rows.toString(), rows.contains(stock.getString(R.string.MenuBtnText_Purchase_Invoice)));
            // Rows are found by their localized title, so a title missing from the menu gives
            // index -1 and a failed get.
            assertTrue("warehouse", ((Prioritized) stock.menuItems.get(rows.indexOf(stock.getString(R.string.MenuBtnText_DC)))).enabled);
            assertTrue("load sheet", ((Prioritized) stock.menuItems.get(rows.indexOf(stock.getString(R.string.MenuBtnText_LoadSheet)))).enabled);
            // Drains every activity the inventory screen opened while starting, so the next read
            // returns only what the click starts.
            while (shadowOf(stock).getNextStartedActivity() != null) {
                // what the screen's start opened
            }
            ListView stockList = stock.findViewById(R.id.lv_MainMenu);
            // The click goes straight to the list's listener with no row view and id 0; only the
            // position selects the entry.
            stockList.performItemClick(null, rows.indexOf(stock.getString(R.string.MenuBtnText_DC)), 0);
            assertEquals(com.evdenor.xnapppresales.forms.inventory.WarehouseStock.class.getName(),
                    shadowOf(stock).getNextStartedActivity().getComponent().getClassName());
            stockList.performItemClick(null, rows.indexOf(stock.getString(R.string.MenuBtnText_Spoil)), 0);
            assertEquals(com.evdenor.xnapppresales.forms.inventory.VanSpoil.class.getName(),
                    shadowOf(stock).getNextStartedActivity().getComponent().getClassName());
            AppMode.applicationState = AppMode.mode = downloadedState;

            InfoMenu info = Robolectric.buildActivity(InfoMenu.class, new Intent(menu, InfoMenu.class)).setup().get();
            List<String> entries = titles(info.menuItems);
            // The product entry must come first in the info menu.
            assertEquals(info.getString(R.string.MenuBtnText_Product), entries.get(0));
            ListView infoList = info.findViewById(R.id.lv_MainMenu);
            infoList.performItemClick(null, entries.indexOf(info.getString(R.string.TitleText_Media)), 0);
            assertEquals(MediaMain.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
            // the dashboard's own toolbar has no chat icon; the screens built after the download (here the drawer's info
            // menu) carry it in their toolbar
            assertEquals(134, info.menuIconOption.getTag());
            info.menuIconOption.performClick();
            assertEquals(ChatTabList.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

            EndDayMenu endDay = Robolectric.buildActivity(EndDayMenu.class, new Intent(menu, EndDayMenu.class)).setup().get();
            entries = titles(endDay.menuItems);
            assertTrue(entries.toString(), entries.contains(endDay.getString(R.string.MenuBtnText_Cashier_Validation)));
            assertTrue(entries.toString(), entries.contains(endDay.getString(R.string.MenuBtnText_Bank_Deposit)));

            // Drains the launcher's queue so the B2B and Sync clicks below can be read one at a
            // time.
            while (shadowOf(menu).getNextStartedActivity() != null) {
                // what the launcher opened before (the sync, the log-in, the dashboard)
            }
            ListView mainList = menu.findViewById(R.id.lv_MainMenu);
            mainList.performItemClick(null, titles(menu.routeMenuItems).indexOf(menu.getString(R.string.MenuBtnText_Order)), 0);
            // The order entry opens a web address carrying route 101, the route number the
            // download stored.
            assertEquals("https://127.0.0.1/b2b/order?route=101", shadowOf(menu).getNextStartedActivity().getDataString());
            // The static version must read 2, as the assertion message ties it to the route's two
            // decimals.
            assertEquals("the route's decimals", 2, StartupLoader.version);

            // the warehouse thread runs beside it: the launcher's Sync entry still fetches the load sheet
            mainList.performItemClick(null, titles(menu.routeMenuItems).indexOf(menu.getString(R.string.MenuBtnText_Sync)), 0);
            // Built from the intent the Sync click started, so this second sync screen opens as
            // the launcher's entry opens it while the background threads keep running.
            VelmetixSync again = Robolectric.buildActivity(VelmetixSync.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            int row = 0;
            // The load sheet row is found by its priority, not its position, so a change in menu
            // order does not break the click.
            while (again.menuItems.get(row).priority != VelmetixSync.SYNC_LOADSHEET) {
                row++;
            }
            shadowOf((ListView) again.findViewById(R.id.lv_SyncMenu)).performItemClick(row);
            assertEquals(again.getString(R.string.Msg_Load_Sheet_Downloaded), awaitAlert(again));
        }
    }

    /** Back from the download, the launcher's load sheet thread fetches the van load and tells the salesman. */
    @Test
    public void theBackgroundLoadSheetDownloadTellsTheSalesman() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            new File(AppConstants.databasePath).delete();
            server.activate();
            ActivityController<MainMenu> launcher = Robolectric.buildActivity(MainMenu.class).setup();
            MainMenu menu = launcher.get();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            ShadowActivity.IntentForResult startup = shadowOf(menu).getNextStartedActivityForResult();
            VelmetixSync sync = Robolectric.buildActivity(VelmetixSync.class, startup.intent).setup().get();
            assertEquals(sync.getString(R.string.Msg_DownloadCompleteSuccess), awaitAlert(sync));
            sync.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.btnOK).performClick();
            ShadowLooper.idleMainLooper();
            // Set after the download's dialog closes and before the launcher gets the result, so
            // the load sheet thread it starts uses this interval. The finally block puts it back
            // to 0.
            LocationSettings.loadSheetDownloadInterval = 1;
            launcher.pause();
            menu.onActivityResult(startup.requestCode, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
            launcher.resume();
            String done = menu.getString(R.string.Msg_Load_Sheet_Downloaded);
            // The toast is posted from the background thread, so each round also idles the main
            // looper to let it show. The wait lasts up to about ten seconds.
            for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(done, ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so the static interval and the load sheet thread
            // never reach the next test.
            LocationSettings.loadSheetDownloadInterval = 0;
            if (LoadSheetDownloadThread.instance != null) {
                LoadSheetDownloadThread.instance.running = false;
                LoadSheetDownloadThread.instance = null;
            }
        }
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
            // Tapping OK has to finish the screen with RESULT_OK, which is the result the launcher
            // receives.
            assertTrue("the sync screen stays open after the download", sync.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());

            SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor route = db.rawQuery("SELECT RouteKey, RouteNumber FROM RtRouteControl", null);
                 Cursor session = db.rawQuery("SELECT InitialDownload FROM RtSessionControl", null)) {
                assertTrue(route.moveToFirst());
                assertEquals(routeKeyGiven(server), route.getInt(0));
                assertEquals("101", route.getString(1));
                assertTrue("no session control row", session.moveToFirst());
                // The session row must hold initial download 5 after a fresh download.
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
            // The start and end odometers, 12345 and 12410, are what the upload check at the end
            // looks for in RtStartDay.
            db.execSQL("INSERT INTO RtStartDay (RouteKey, RouteStartOdometer, RouteEndOdometer) VALUES (?, ?, ?)",
                    new Object[]{routeKey, "12345", "12410"});
            // and the day's orders, as the order job leaves them: the first tap uploads the lot
            for (int t = 1; t <= 30; t++) {
                db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentNumber,"
                        + " TotalQuantity, TransmitIndicator, TransactionDateTime) VALUES (?, ?, ?, 2001, '1', ?, ?, 0, datetime('now'))",
                        new Object[]{900 + t, routeKey, t, "BO-" + (900 + t), t + 2});
                db.execSQL("INSERT INTO RtCstTrnDetail (TransactionKey, RouteKey, VisitKey, TransactionType, CstTrnLineID, ItemNUmber,"
                        + " ItemQuantity, ItemPrice) VALUES (?, ?, ?, '1', 1, '11', ?, 2.50), (?, ?, ?, '1', 2, '12', 2, 1.75)",
                        new Object[]{900 + t, routeKey, t, t, 900 + t, routeKey, t});
            }
            // The test's own connection is closed before the app's sync screen works on the same
            // file.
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
            // The load sheet must leave four load rows whose quantities add up to 162.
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

            // Only the .json files are counted. Each one has a .txt summary with the same name
            // beside it, which is read next.
            File[] stored = new File(server.work, "uploads").listFiles((dir, name) -> name.endsWith(".json"));
            assertEquals(1, stored.length);
            String upload = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
            String summary = new String(Files.readAllBytes(new File(stored[0].getPath().replace(".json", ".txt")).toPath()),
                    StandardCharsets.UTF_8);
            assertTrue(summary, summary.startsWith("device DEVICE-0001, route key " + routeKey + ", upload type 1"));
            assertTrue(summary, summary.contains("RtStartDay\t1\n"));
            // The counts must equal what the test wrote: 30 headers and 60 detail lines.
            assertTrue(summary, summary.contains("RtCstTrnHeader\t30\n") && summary.contains("RtCstTrnDetail\t60\n"));
            // Matches with dot-all across lines. The end odometer 12410 must sit inside the first
            // object of the RtStartDay array, with no closing brace before it.
            assertTrue(upload, upload.matches("(?s).*\"RtStartDay\": \\[ \\{[^}]*\"RouteEndOdometer\": \"12410\".*"));
        }
    }

    /** A day with only a chat message to send, one that quotes a product: the upload the service stores reads as JSON. */
    @Test
    public void chatMessageWithQuotesGoesUpInTheUploadAsValidJson() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            new File(AppConstants.databasePath).delete();
            server.activate();
            VelmetixSync download = syncFromLauncher();
            assertEquals(download.getString(R.string.Msg_DownloadCompleteSuccess), awaitAlert(download));
            // Both resources close in reverse order, the database first and then the helper,
            // before the sync reads the chat file.
            try (ChatDatabase chat = new ChatDatabase(download); SQLiteDatabase db = chat.getWritableDatabase()) {
                db.delete("ChatHistory", null, null); // the chat file outlives other tests
                // The message holds double quotes. The upload passes the parse below only if they
                // reach the stored JSON escaped; otherwise the JSONObject constructor throws.
                db.execSQL("INSERT INTO ChatHistory (MessageReceivedID, ChatFrom, ChatTo, ChatType, Message, ChatDateTime, CurrentTimeMillis,"
                        + " MessageStatus, SentFile, TransmitIndicator) VALUES (7, 'L10_R101', 'L10_R102', 2, ?, '2026-12-16 09:00:00', 1, 3, 0, 0)",
                        new Object[]{"Two crates of \"Cola 330ml\" please"});
            }
            // The setting is static, so the finally block sets it back to 0 for the later tests.
            LocationSettings.chatUploadEnabled = 1; // the route sends its chat with the day

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelmetixSync.class).putExtra("CallingClass", "MainMenu");
            VelmetixSync sync = Robolectric.buildActivity(VelmetixSync.class, intent).setup().get();
            int row = 0;
            while (sync.menuItems.get(row).priority != VelmetixSync.SYNC_UPLOAD) {
                row++;
            }
            shadowOf((ListView) sync.findViewById(R.id.lv_SyncMenu)).performItemClick(row);
            assertEquals(sync.getString(R.string.Msg_UploadCompleteSuccess), awaitAlert(sync));

            File[] stored = new File(server.work, "uploads").listFiles((dir, name) -> name.endsWith(".json"));
            String upload = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
            // Reads the path NewDataSet[0].xdUserChatMessage[0]; a missing key or array fails with
            // a JSONException.
            JSONObject message = new JSONObject(upload).getJSONArray("NewDataSet").getJSONObject(0).getJSONArray("xdUserChatMessage").getJSONObject(0);
            assertEquals("Two crates of \"Cola 330ml\" please", message.getString("Message"));
        } finally {
            LocationSettings.chatUploadEnabled = 0;
        }
    }
}
