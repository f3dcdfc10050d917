/*
 * Each sync run follows one path. selectedIndex names a sync type, startSyncFromMenu checks that
 * its row is enabled and the licence flag, runMenuItemAction copies the type into currentSyncType
 * and starts syncTask, and processSync sends the type to one worker method. Each worker holds the
 * application's sync lock for its whole run and reports by empty message codes to messageHandler.
 * Before sending a failure code, it writes the text to show into errorMessage. The alerts that
 * come out of it return through onDialogAction with the alert codes below, and that decides
 * whether the menu is rebuilt, the screen closes or the flow moves on. Shared static state
 * (syncTask, AppUtils.activity, AppHelper.deviceTimeSyncKey) is overwritten by every new run.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.chat.ChatGroupTask;
import app.chat.FileStore;
import app.chat.MultiModeTask;
import app.data.AppMode;
import app.data.CommonUtils;
import app.data.DatabaseManager;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.model2.Prioritized;
import app.otp.SyncApi;
import app.ui2.ActionRunnable;
import app.ui2.BackgroundTask8;
import app.ui2.DialogTaskRunnable;
import app.ui2.ListItemClickListener3;
import app.ui2.MenuListAdapter;
import app.ui2.SyncMessageHandler;
import app.ui2.SyncTask;
import app.ui2.VelmetixSyncHandler;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;


import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.util4.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The sync screen: a menu of sync actions (start-of-day download, midday and end-of-day upload,
 * load sheet, open orders, smart sync, customer stock, media download, web-service check, DB
 * repair). The chosen action runs in syncTask (ChatGroupTask mode 1, which calls processSync on a
 * background thread) and reports through messageHandler (SyncMessageHandler). Before the first
 * server call the device licence must have been activated: SyncTask mode 0 asks the licence
 * service, 53 continues with the action, 54 opens DeviceReMap.
 * <p>
 * Extra "CallingClass": "MainMenu" (start-up: the download runs at once when the day data is
 * missing), "EODUPLOAD_WITHOUTPROMPT" (the end-of-day upload runs at once), "PurchaseInvoiceList"
 * (purchase-invoice download), or any other caller (the menu only).
 */
public class VelmetixSync extends VelmetixBaseActivity {
    // Sync types, also the priority of the menu row that starts them.
    public static final int SYNC_DOWNLOAD = 0, SYNC_UPLOAD = 1, SYNC_MIDDAY = 2, SYNC_LOADSHEET = 3,
            SYNC_OPENORDERS = 4, SYNC_PURCHASE_INVOICE = 5, SYNC_SMART = 6, SYNC_CUSTOMER_STOCK = 7,
            SYNC_MEDIA = 8, SYNC_WEBCHECK = 9, SYNC_REPAIR = 10;
    /**
     * These are request codes for screens started for a result; onActivityResult tells them apart.
     */
    public static final int REQUEST_DEVICE_REMAP = 6, REQUEST_LOCATION = 2;

    /** The running sync worker; file downloads report their progress to it. */
    public static ChatGroupTask syncTask;
    /** 1 keeps the server from running the automatic load-out after an upload. */
    public static int autoLoadOutState;

    /**
     * The worker methods talk to it only through empty messages, so any detail must already sit in
     * errorMessage or progressMessage before the message is sent.
     */
    public SyncMessageHandler messageHandler;
    public VelmetixSyncHandler dialogListener;
    public SyncApi serverApi;
    public VelmetixPreSalesMain appContext;
    public MultiModeTask authenticationTask;
    public ProgressDialog checkingInternetDialog;
    public ArrayList<Prioritized> menuItems = new ArrayList<>();
    /**
     * Holds the sync type of the chosen row, matched against Prioritized.priority, not a list
     * position. runMenuItemAction does nothing while it is negative.
     */
    public int selectedIndex = -1;
    /**
     * It is -1 when no sync is running, and resetSyncInProgress sets it back to that. getSyncType
     * exposes it to the handler.
     */
    public int currentSyncType = -1;
    /**
     * It is cleared at the start of every run. The workers set it before failure codes, and upload
     * also sets it to the success text.
     */
    public String errorMessage = "";
    public String progressMessage = "";
    public String fallbackMessage = "";
    /**
     * Read once at creation; only a stored 1 counts as pending. proceedAfterDownload checks it to
     * chain the media download.
     */
    public boolean pendingMediaDownload;
    public String callingClass;

    // Request codes of the alerts shown by messageHandler; onDialogAction tells them apart.
    public final int alertDateSettings = 101, alertDownloadComplete = 102, alertLoadSheet = 103,
            alertOpenOrders = 104, alertOpenOrdersFailed = 105, alertPurchaseInvoice = 106,
            alertPurchaseInvoiceFailed = 107, alertReloadMenu = 108, alertRetryMenu = 109,
            alertRetryPurchase = 110;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate so that the layout and the strings are loaded in
        // the chosen language.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.velmetix_sync);
            setupToolbars(false, false, true, false, false, new int[0], null, getString(R.string.MenuBtnText_Sync));
            // This is a static reference to the current screen; onResume sets it again so that it
            // points back here after another screen has taken it over.
            AppUtils.activity = this;
            appContext = (VelmetixPreSalesMain) getApplicationContext();
            messageHandler = new SyncMessageHandler(this);
            dialogListener = new VelmetixSyncHandler(this);
            serverApi = new SyncApi(this, AppHelper.webServiceUrl);
            callingClass = getIntent().getStringExtra("CallingClass");
            pendingMediaDownload = getSharedPreferences("AppConfig", MODE_PRIVATE).getInt("PENDINGMEDIADOWNLOAD", 0) == 1;
            // The menu is built before any automatic start, because startSyncFromMenu looks up
            // whether the chosen row is enabled.
            loadMenu();

            // A start-up caller starts the download at once only when AppMode.initialDownload is
            // not 5. With 5, only the menu is shown.
            if ("MainMenu".equals(callingClass) && AppMode.initialDownload != 5) {
                selectedIndex = SYNC_DOWNLOAD;
                startSyncFromMenu();
            } else if ("EODUPLOAD_WITHOUTPROMPT".equals(callingClass)) {
                selectedIndex = SYNC_UPLOAD;
                startSyncFromMenu();
            } else if ("PurchaseInvoiceList".equals(callingClass)) {
                selectedIndex = SYNC_PURCHASE_INVOICE;
                startSyncFromMenu();
            }
            AppHelper.writeLogWithLevel(2, "VelmetixSync onCreate - CallingClass: " + callingClass, getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.activity = this;
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /**
     * Fills the menu with the actions this route may run and binds it to the list.
     */
    public void loadMenu() {
        try {
            menuItems.clear();
            addMenuItem(SYNC_DOWNLOAD, R.string.MenuBtnText_StartOfDay, R.drawable.downloaded, true);
            // Only the start-of-day and web-check rows are enabled unless initialDownload is 5 or
            // 9. Every other row takes this flag.
            boolean dayData = AppMode.initialDownload == 5 || AppMode.initialDownload == 9;
            addMenuItem(SYNC_MIDDAY, R.string.MenuBtnText_Midday, R.drawable.menu_icon_upload, dayData);
            addMenuItem(SYNC_UPLOAD, R.string.MenuBtnText_EndOfDay, R.drawable.menu_icon_upload, dayData);
            addMenuItem(SYNC_LOADSHEET, R.string.MenuBtnText_LoadSheet, R.drawable.menu_icon_outload, dayData);
            addMenuItem(SYNC_OPENORDERS, R.string.MenuBtnText_OrderStatus, R.drawable.header_menu_pre_order, dayData);
            addMenuItem(SYNC_PURCHASE_INVOICE, R.string.MenuBtnText_Purchase_Invoice, R.drawable.menu_purchase_invoice_download, dayData);
            // The smart-sync row is left out entirely when no location web service URL is set.
            if (LocationSettings.webServiceUrl != null && !LocationSettings.webServiceUrl.isEmpty()) {
                addMenuItem(SYNC_SMART, R.string.Msg_Smart_Online_Sync, R.drawable.menu_icon_upload, dayData);
            }
            addMenuItem(SYNC_CUSTOMER_STOCK, R.string.LblText_StockSync, R.drawable.oos_download, dayData);
            addMenuItem(SYNC_MEDIA, R.string.MenuBtnText_Media, R.drawable.lv_icon_media, dayData);
            addMenuItem(SYNC_WEBCHECK, R.string.LblText_CheckingWebservice, R.drawable.action_web_check, true);
            addMenuItem(SYNC_REPAIR, R.string.MenuBtnText_Repair, R.drawable.action_repair, dayData);
            // The rows are ordered by Prioritized's own ordering, not by the order in which they
            // were added.
            Collections.sort(menuItems);

            MenuListAdapter adapter = new MenuListAdapter();
            adapter.activity = this;
            adapter.items = menuItems;
            ListView listView = (ListView) findViewById(R.id.lv_SyncMenu);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ListItemClickListener3(0, this));
        } catch (Exception e) {
            AppHelper.logException("loadMenu", e, getClass().getSimpleName());
        }
    }

    private void addMenuItem(int syncType, int label, int icon, boolean enabled) {
        Prioritized item = new Prioritized();
        // The sync type doubles as the row's priority, and startSyncFromMenu matches on it. The
        // icon resource goes into the order field.
        item.priority = syncType;
        item.label = getString(label);
        item.order = icon;
        item.enabled = enabled;
        menuItems.add(item);
    }

    /**
     * Runs the row chosen in selectedIndex. Server actions first need the device licence: without
     * it, SyncTask mode 0 asks the licence service and the action follows on message 53.
     */
    public void startSyncFromMenu() {
        try {
            // Choosing a disabled row ends the call without any message or feedback.
            for (Prioritized item : menuItems) {
                if (item.priority == selectedIndex && !item.enabled) {
                    return;
                }
            }
            // The web check and the repair are handled before the licence check, so they work on a
            // device that has no licence yet.
            if (selectedIndex == SYNC_WEBCHECK) {
                checkingInternetDialog = new ProgressDialog(this);
                checkingInternetDialog.setCancelable(false);
                checkingInternetDialog.show();
                // The progress dialog cannot be cancelled; DialogTaskRunnable mode 0 runs the
                // check on its own thread.
                new Thread(new DialogTaskRunnable(this, 0)).start();
                return;
            }
            if (selectedIndex == SYNC_REPAIR) {
                messageHandler.sendEmptyMessage(13);
                return;
            }
            // The licence flag counts as set only when it equals 1; when it is missing it reads as
            // 0 and starts activation. Message 0 goes out before the activation thread starts.
            if (getSharedPreferences("AppConfig", 0).getInt("ISDEVICELICENSEKEYDOWNLOADED", 0) != 1) {
                messageHandler.sendEmptyMessage(0);
                new Thread(new SyncTask(this, 0)).start();
                return;
            }
            runMenuItemAction(this);
        } catch (Exception e) {
            AppHelper.logException("startSyncFromMenu", e, getClass().getSimpleName());
        }
    }

    /**
     * Starts the sync worker for the selected action.
     */
    public static void runMenuItemAction(VelmetixSync sync) {
        if (sync.selectedIndex < 0) {
            return;
        }
        // serverApi is rebuilt when it is null, so that calls from static paths have a client to
        // use.
        if (sync.serverApi == null) {
            sync.serverApi = new SyncApi(sync, AppHelper.webServiceUrl);
        }
        // The type is recorded and errorMessage is cleared before the worker starts, so that the
        // handler never shows text left over from an earlier run.
        sync.currentSyncType = sync.selectedIndex;
        sync.errorMessage = "";
        (syncTask = new ChatGroupTask(1, sync)).execute(new Integer[]{sync.currentSyncType});
    }

    /**
     * The work of one sync type, run by syncTask off the UI thread; the outcome goes to
     * messageHandler.
     */
    public void processSync(int syncType) {
        // Set again here from the argument, since the worker receives the type as its task
        // parameter.
        currentSyncType = syncType;
        switch (syncType) {
            case SYNC_DOWNLOAD:
                downloadDatabase();
                break;
            case SYNC_UPLOAD:
            // Midday and end-of-day share the media step; upload picks the service call from
            // syncType.
            case SYNC_MIDDAY:
                upload(syncType);
                break;
            case SYNC_LOADSHEET:
                downloadLoadSheet();
                break;
            case SYNC_OPENORDERS:
                downloadOpenOrders();
                break;
            case SYNC_PURCHASE_INVOICE:
                downloadPurchaseInvoices();
                break;
            case SYNC_SMART:
                // run is called directly, not through a new Thread, so the smart sync runs on
                // syncTask's own thread and in its order.
                new ActionRunnable(this, 2).run();
                break;
            case SYNC_CUSTOMER_STOCK:
                new BackgroundTask8(this, 2).run();
                break;
            case SYNC_MEDIA:
                // The media download is created and started on the UI thread. processSync then
                // returns straight away, and the work goes on in authenticationTask rather than in
                // syncTask.
                runOnUiThread(() -> {
                    authenticationTask = new MultiModeTask(this, 2);
                    authenticationTask.execute(new String[0]);
                });
                break;
            // The web check, the repair and any unknown type do nothing here; startSyncFromMenu
            // handles the first two.
            default:
                break;
        }
    }

    /** True when the connection check passes; otherwise errorMessage holds its text. */
    private boolean isServerReachable() {
        String status = CommonUtils.fetchConnectionStatus(this, AppHelper.webServiceUrl);
        // Success is recognised only by an exact match with the localised passed text. Any other
        // status text becomes the error to show.
        if (status.equals(getString(R.string.LblText_InternetPassed))) {
            return true;
        }
        errorMessage = status;
        return false;
    }

    private String newDeviceTimeSyncKey() {
        // The key is the current time in milliseconds, kept both globally and in storage. The
        // workers clear the stored copy only after a success, so after a failure the last key is
        // still saved.
        AppHelper.deviceTimeSyncKey = String.valueOf(System.currentTimeMillis());
        AppUtils.saveDeviceTimeSyncKey(AppHelper.deviceTimeSyncKey);
        return AppHelper.deviceTimeSyncKey;
    }

    /**
     * Start of day: the service prepares the device database and answers with its package path
     * (or an error code); the zip is downloaded, checked, extracted over the database and the
     * settings are read again from it. 18 reports success, 42 a failure, 33 no server.
     */
    public void downloadDatabase() {
        lockReentrant();
        // True only between closing the application database and reopening it, so that the catch
        // block knows whether it must reopen it.
        boolean databaseClosed = false;
        try {
            if (!isServerReachable()) {
                messageHandler.sendEmptyMessage(33);
                return;
            }
            progressMessage = getString(R.string.Msg_DownloadProgress);
            messageHandler.sendEmptyMessage(23);
            // The result is either a package path or text that AppUtils.getErrorMessage turns into
            // a non-empty message.
            String result = serverApi.downloadDataV2(AppHelper.sqlConnectionName, AppUtils.getDeviceId(), newDeviceTimeSyncKey());
            String message = AppUtils.getErrorMessage(result);
            if (!message.isEmpty()) {
                errorMessage = message;
                messageHandler.sendEmptyMessage(42);
                return;
            }
            String url = result.trim();
            if (!url.toLowerCase().startsWith("http")) {
                url = serviceHost() + (url.startsWith("/") ? "" : "/") + url;
            }
            messageHandler.sendEmptyMessage(1);
            // syncTask receives the download progress, and "-1" marks a failed download.
            String md5 = AppUtils.downloadAndWriteToFile(url, syncTask);
            File zip = new File(AppConfig.basePath + "/Common", "VelmetixPresales.zip");
            // The database is touched only after the file exists and passes the zip check, so a
            // bad download leaves the old database in place.
            if ("-1".equals(md5) || !zip.exists() || !AppUtils.isValidZipFile(this, zip)) {
                errorMessage = getString(R.string.Msg_DownloadFailed) + " - " + getString(R.string.Msg_tryAgain);
                messageHandler.sendEmptyMessage(42);
                return;
            }
            File dbFile = new File(AppConstants.databasePath);
            // The database is closed before extraction so that its file can be overwritten.
            if (appContext.database != null) {
                appContext.database.close2();
                databaseClosed = true;
            }
            // The archive is extracted into the folder that holds the database file, replacing it.
            new FileStore(zip.getPath(), "extract.tmp", dbFile.getParent() + "/").extractZip();
            // The zip is deleted only after a successful extraction. A failure keeps it and sends
            // 42 from the catch block.
            zip.delete();
            appContext.database = new DatabaseManager(this);
            appContext.database.openDatabase();
            // The flag is cleared once the database is open again, so a later failure in reloading
            // settings does not reopen it a second time.
            databaseClosed = false;
            AppMode.appStatus = 5;
            new AppMode(this).updateAppMode();
            new StartupLoader(this).loadStartupData();
            // The time-sync key is cleared only once every step has succeeded.
            AppUtils.saveDeviceTimeSyncKey("");
            messageHandler.sendEmptyMessage(18);
        } catch (Exception e) {
            AppHelper.logException("downloadDatabase", e, getClass().getSimpleName());
            errorMessage = getString(R.string.Msg_DownloadFailed) + " - " + getString(R.string.Msg_tryAgain);
            messageHandler.sendEmptyMessage(42);
            // If the old database was closed and the new one never opened, a fresh one is opened
            // so that the app still has a database.
            if (databaseClosed) {
                try {
                    appContext.database = new DatabaseManager(this);
                    appContext.database.openDatabase();
                } catch (Exception reopenError) {
                    AppHelper.logException("downloadDatabase", reopenError, getClass().getSimpleName());
                }
            }
        } finally {
            unLockReentrant();
        }
    }

    /** Scheme and host of the web service, for relative package paths. */
    private static String serviceHost() {
        try {
            java.net.URL url = new java.net.URL(AppHelper.webServiceUrl);
            // getAuthority keeps any port, so a service on a non-standard port still resolves.
            return url.getProtocol() + "://" + url.getAuthority();
        } catch (Exception e) {
            return "";
        }
    }

    // Media kinds of SyncApi.fullMediaUpload and the messageHandler stage shown while each goes up
    private static final int[][] MEDIA_UPLOADS = {{1, 24}, {2, 25}, {4, 26}, {3, 27}, {18, 58}, {5, 44},
            {6, 45}, {10, 47}, {8, 48}, {9, 49}, {13, 50}, {19, 59}, {7, 57}, {11, 57}, {12, 57},
            {14, 57}, {15, 57}, {16, 57}, {17, 57}, {20, 57}, {21, 57}, {22, 57}};

    /**
     * End-of-day (full) or midday upload of the day's media, then of its transactions. errorMessage ends as the
     * success text or the error; 19 reports it.
     */
    public void upload(int syncType) {
        // The lock is held across all media kinds and the data upload, and the finally block
        // always releases it.
        lockReentrant();
        try {
            if (!isServerReachable()) {
                // Every outcome of an upload goes out as 19, and errorMessage carries either the
                // success text or the error.
                messageHandler.sendEmptyMessage(19);
                return;
            }
            // The day's media go first, so that the uploaded data can refer to them.
            for (int[] media : MEDIA_UPLOADS) {
                // The stage message goes out before each kind is uploaded; several kinds share
                // stage 57.
                messageHandler.sendEmptyMessage(media[1]);
                // The first kind that fails stops the whole upload. The kinds after it and the
                // data upload are not tried, and no new time-sync key is made.
                if (!serverApi.fullMediaUpload(media[0])) {
                    errorMessage = getString(R.string.Msg_UploadImageFailed);
                    messageHandler.sendEmptyMessage(19);
                    return;
                }
            }
            // The key is made only after every media kind has gone up.
            String deviceTimeSyncKey = newDeviceTimeSyncKey();
            String result = syncType == SYNC_UPLOAD
                    ? serverApi.fullUploadV1(AppUtils.getDeviceId(), deviceTimeSyncKey)
                    : serverApi.middayUpload(AppHelper.sqlConnectionName, AppUtils.getDeviceId(), deviceTimeSyncKey);
            String message = AppUtils.getErrorMessage(result);
            if (message.isEmpty()) {
                errorMessage = getString(R.string.Msg_UploadCompleteSuccess);
                // The time of the last successful upload is stored under a separate key for
                // end-of-day and for midday.
                AppUtils.saveStringPref(this, syncType == SYNC_UPLOAD ? "EODUPLOADTIME_XNAPPSYNC" : "MIDDAYUPLOADTIME_XNAPPSYNC",
                        AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));
                AppUtils.saveDeviceTimeSyncKey("");
            } else {
                errorMessage = message;
            }
            messageHandler.sendEmptyMessage(19);
        } catch (Exception e) {
            AppHelper.logException("upload", e, getClass().getSimpleName());
            // Any exception shows the no-response text, whatever stage it came from.
            errorMessage = getString(R.string.Msg_NoWebResponse);
            messageHandler.sendEmptyMessage(19);
        } finally {
            unLockReentrant();
        }
    }

    /** 35 when the load sheet was read into the database, 34 on a server error, 36 otherwise. */
    public void downloadLoadSheet() {
        lockReentrant();
        try {
            if (!isServerReachable()) {
                messageHandler.sendEmptyMessage(36);
                return;
            }
            // The request is tied to the current route through RouteControlRepository.routeKey.
            String result = serverApi.downloadLoadSheet(RouteControlRepository.routeKey, AppHelper.sqlConnectionName,
                    AppUtils.getDeviceId(), newDeviceTimeSyncKey());
            String message = AppUtils.getErrorMessage(result);
            if (!message.isEmpty()) {
                errorMessage = message;
                messageHandler.sendEmptyMessage(34);
                return;
            }
            // The trimmed result is passed to getLoadSheetUrl with mode 6 to build the file
            // address. The load sheet's time-sync key is not cleared afterwards.
            String url = serverApi.getLoadSheetUrl(6, result.trim(), AppHelper.sqlConnectionName, AppUtils.getDeviceId());
            // Only a count above zero counts as loaded; zero or a negative value reports a failed
            // download.
            if (serverApi.downloadLoadSheetFile(url.trim()) > 0) {
                messageHandler.sendEmptyMessage(35);
            } else {
                errorMessage = getString(R.string.Msg_DownloadFailed);
                messageHandler.sendEmptyMessage(36);
            }
        } catch (Exception e) {
            AppHelper.logException("downloadLoadSheet", e, getClass().getSimpleName());
            errorMessage = getString(R.string.Msg_DownloadFailed);
            messageHandler.sendEmptyMessage(36);
        } finally {
            unLockReentrant();
        }
    }

    /** Asks the server for the open orders: 61 on success, 62 with errorMessage otherwise. */
    public void downloadOpenOrders() {
        lockReentrant();
        try {
            if (!isServerReachable()) {
                messageHandler.sendEmptyMessage(62);
                return;
            }
            // The open-orders request sends no time-sync key, so the stored key is left as it was.
            String result = serverApi.requestOpenOrders();
            String message = AppUtils.getErrorMessage(result);
            if (message.isEmpty()) {
                messageHandler.sendEmptyMessage(61);
            } else {
                errorMessage = message;
                messageHandler.sendEmptyMessage(62);
            }
        } catch (Exception e) {
            AppHelper.logException("downloadOpenOrders", e, getClass().getSimpleName());
            errorMessage = getString(R.string.Msg_DownloadFailed);
            messageHandler.sendEmptyMessage(62);
        } finally {
            unLockReentrant();
        }
    }

    /**
     * Purchase invoices come with the day's data: a new download brings them. 64 on success, 63
     * with errorMessage otherwise.
     */
    public void downloadPurchaseInvoices() {
        lockReentrant();
        try {
            if (!isServerReachable()) {
                messageHandler.sendEmptyMessage(63);
                return;
            }
            // The purchase-invoice constant, 5, is the type sent to getSyncKey.
            String result = serverApi.getSyncKey(SYNC_PURCHASE_INVOICE, newDeviceTimeSyncKey(), AppHelper.sqlConnectionName, AppUtils.getDeviceId());
            String message = AppUtils.getErrorMessage(result);
            if (message.isEmpty()) {
                AppUtils.saveDeviceTimeSyncKey("");
                messageHandler.sendEmptyMessage(64);
            } else {
                errorMessage = message;
                messageHandler.sendEmptyMessage(63);
            }
        } catch (Exception e) {
            AppHelper.logException("downloadPurchaseInvoices", e, getClass().getSimpleName());
            errorMessage = getString(R.string.Msg_DownloadFailed);
            messageHandler.sendEmptyMessage(63);
        } finally {
            unLockReentrant();
        }
    }

    /** Holds the application's sync lock, waiting while another thread holds it, so background uploads wait for this sync. */
    public void lockReentrant() {
        // A thread that already holds the lock does not take it again, so one unlockReentrant call
        // releases it. With no lock, no locking happens.
        if (appContext.syncLock != null && !appContext.syncLock.isHeldByCurrentThread()) {
            appContext.syncLock.lock();
        }
    }

    public void unLockReentrant() {
        // The unlock happens only on the holding thread, so a call made after a skipped lock does
        // nothing.
        if (appContext.syncLock != null && appContext.syncLock.isHeldByCurrentThread()) {
            appContext.syncLock.unlock();
        }
    }

    /**
     * After a download with account type 2 or routing flag 1: the location (or KPI dashboard)
     * screen is shown first (message 41).
     */
    public void onDownloadCompleted() {
        messageHandler.sendEmptyMessage(41);
    }

    /**
     * Ends a successful download: media still missing are fetched first; at start-up the screen
     * closes with RESULT_OK so that the log-in follows, otherwise the menu is rebuilt.
     */
    public static void proceedAfterDownload(VelmetixSync sync) {
        // The pending media download runs first. The start-up close to RESULT_OK does not happen
        // on this path.
        if (sync.pendingMediaDownload) {
            sync.selectedIndex = SYNC_MEDIA;
            runMenuItemAction(sync);
        } else if ("MainMenu".equals(sync.callingClass)) {
            // RESULT_OK tells the start-up caller that the day data is now present.
            sync.setResult(RESULT_OK);
            sync.finish();
        } else {
            sync.loadMenu();
        }
    }

    /** A successful upload with start-of-day on upload chains the download. */
    public static void triggerStartOfDay(VelmetixSync sync) {
        // The download reuses the normal path, so it gets the same reset of errorMessage and the
        // same lock.
        sync.selectedIndex = SYNC_DOWNLOAD;
        runMenuItemAction(sync);
    }

    /** Makes an empty Repair folder for the copies of the database. */
    public static void prepareDatabaseRepair(VelmetixSync sync) {
        // Only the folder's direct entries are deleted; the folder itself stays.
        File folder = new File(AppConfig.basePath + "/Repair/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File[] old = folder.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
    }

    public static void resetSyncInProgress(VelmetixSync sync) {
        // Clearing syncTask means later file downloads no longer report progress to the finished
        // task.
        sync.currentSyncType = -1;
        syncTask = null;
    }

    public static void showAlertBox(VelmetixSync sync, Context context, String title, String message, boolean finishOnOk) {
        // The alert cannot be dismissed except through OK, and when finishOnOk is set, OK also
        // closes the screen.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(sync.getString(R.string.Msg_Ok), (dialog, which) -> {
                    dialog.dismiss();
                    if (finishOnOk) {
                        sync.finish();
                    }
                })
                .show();
    }

    /** Offers the application update; OK opens the update screen. */
    public static void showAppUpdateAlert(VelmetixSync sync, String title, String text) {
        // OK opens FrmUpdateApp, and this screen stays open behind it.
        new AlertDialog.Builder(sync)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(sync.getString(R.string.Msg_Ok), (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    sync.startActivity(new Intent(sync, FrmUpdateApp.class));
                })
                .show();
    }

    @Override
    public void onDialogAction(int alertType) {
        try {
            if (alertType == alertDateSettings) {
                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            } else if (alertType == alertDownloadComplete) {
                // A finished download moves on to media, a start-up return or a menu reload.
                proceedAfterDownload(this);
            } else if (alertType == alertPurchaseInvoice || alertType == alertPurchaseInvoiceFailed) {
                // When called from the purchase-invoice list, the screen returns to it whatever
                // the outcome; otherwise the menu reloads.
                if ("PurchaseInvoiceList".equals(callingClass)) {
                    finish();
                } else {
                    loadMenu();
                }
            } else {
                // The load-sheet, open-orders, reload and retry alerts, and any other code, all
                // rebuild the menu.
                loadMenu();
            }
        } catch (Exception e) {
            AppHelper.logException("onDialogAction", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEVICE_REMAP) {
            if (resultCode == RESULT_OK) {
                // After remapping, serverApi is rebuilt from the current service URL. The action
                // named by selectedIndex then runs again.
                serverApi = new SyncApi(this, AppHelper.webServiceUrl);
                runMenuItemAction(this);
            } else {
                // A cancelled remap or location step closes the screen with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == REQUEST_LOCATION) {
            if (resultCode == RESULT_OK) {
                proceedAfterDownload(this);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // At start-up without day data (initialDownload not 5), going back reports
            // RESULT_CANCELED; every other exit reports RESULT_OK.
            setResult("MainMenu".equals(callingClass) && AppMode.initialDownload != 5 ? RESULT_CANCELED : RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static accessors like this one hand the screen's state and alert codes to code that holds
     * only a VelmetixSync reference. progressDialog is inherited from the base screen.
     */
    public static ProgressDialog getProgressDialog(VelmetixSync sync) {
        return sync.progressDialog;
    }

    public static String getCallingClass(VelmetixSync sync) {
        return sync.callingClass;
    }

    public static String getErrorMessage(VelmetixSync sync) {
        return sync.errorMessage;
    }

    public static int getSyncType(VelmetixSync sync) {
        return sync.currentSyncType;
    }

    public static int getAlertDateSettings(VelmetixSync sync) {
        return sync.alertDateSettings;
    }

    public static int getAlertDownloadComplete(VelmetixSync sync) {
        return sync.alertDownloadComplete;
    }

    public static int getAlertLoadSheet(VelmetixSync sync) {
        return sync.alertLoadSheet;
    }

    public static int getAlertOpenOrders(VelmetixSync sync) {
        return sync.alertOpenOrders;
    }

    public static int getAlertOpenOrdersFailed(VelmetixSync sync) {
        return sync.alertOpenOrdersFailed;
    }

    public static int getAlertPurchaseInvoice(VelmetixSync sync) {
        return sync.alertPurchaseInvoice;
    }

    public static int getAlertPurchaseInvoiceFailed(VelmetixSync sync) {
        return sync.alertPurchaseInvoiceFailed;
    }

    public static int getAlertReloadMenu(VelmetixSync sync) {
        return sync.alertReloadMenu;
    }

    public static int getAlertRetryMenu(VelmetixSync sync) {
        return sync.alertRetryMenu;
    }

    public static int getAlertRetryPurchase(VelmetixSync sync) {
        return sync.alertRetryPurchase;
    }
}
