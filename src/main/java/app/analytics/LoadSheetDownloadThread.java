/*
 * Downloads the route's load sheet in a background loop once the app reaches mode 5, retrying
 * until it succeeds or about 20 minutes of retry sleeps have passed. getInstance creates one
 * shared thread. run takes the app's printLock for each pass and calls downloadLoadSheet.
 * downloadLoadSheet switches AppMode.appStatus to 11 and obtains or reuses a load-sheet
 * transaction key through SyncApi. It then resolves the file URL from that key and downloads the
 * file. When the loop ends, the load sheet is marked downloaded and the static instance is
 * cleared. After a successful download a stock-expiry notification may be posted, and a UI task is
 * posted to the main thread.
 */
package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.state.AppState;
import app.data.AppMode;
import app.data.CommonUtils;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.model2.NotificationItem;
import app.otp.SyncApi;
import app.print.VanStockRepository;
import app.ui2.UiTaskRunnable2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

public final class LoadSheetDownloadThread extends Thread {

    public Context context;
    public VelmetixPreSalesMain app;
    /**
     * Sum of the retry sleeps in milliseconds. Time spent in the download attempts themselves is
     * not counted.
     */
    public double elapsedMs;
    public static LoadSheetDownloadThread instance = null;
    public boolean running;


    /**
     * The application is taken from the given context. Later calls reuse the first context and
     * ignore their argument until instance is cleared.
     */
    public static LoadSheetDownloadThread getInstance(Context context) {
        if (instance == null) {
            LoadSheetDownloadThread t = new LoadSheetDownloadThread();
            t.running = true;
            t.context = context;
            t.app = (VelmetixPreSalesMain) context.getApplicationContext();
            instance = t;
        }
        return instance;
    }

    public final boolean downloadLoadSheet() {
        Context context = this.context;
        boolean state = false;
        try {
            String connectionStatus = CommonUtils.fetchConnectionStatus(context, AppHelper.webServiceUrl);
            if (connectionStatus.equals(context.getString(R.string.LblText_InternetPassed))) {
                AppHelper.writeLog(Log.INFO, "Loadsheet download started with routekey - " + RouteControlRepository.routeKey,
                        LoadSheetDownloadThread.class.getName());
                SyncApi syncClient = new SyncApi(context, AppHelper.webServiceUrl);
                String loadSheetTransactionkey;
                // In mode 11 the stored key is reused. With no stored key, a missing device time
                // key starts a new request stamped with the current time in milliseconds. An
                // existing device time key asks the server for the key already issued for it,
                // using getSyncKey.
                if (AppMode.appStatus == 11) {
                    loadSheetTransactionkey = AppHelper.loadSheetTransactionKey;
                    if (loadSheetTransactionkey == null || loadSheetTransactionkey.length() == 0) {
                        if (AppHelper.deviceTimeSyncKey.equals("")) {
                            AppHelper.deviceTimeSyncKey = String.valueOf(System.currentTimeMillis());
                            AppUtils.saveDeviceTimeSyncKey(AppHelper.deviceTimeSyncKey);
                            loadSheetTransactionkey = syncClient.downloadLoadSheet(RouteControlRepository.routeKey, AppHelper.sqlConnectionName, AppHelper.deviceType, AppHelper.deviceTimeSyncKey);
                        } else {
                            loadSheetTransactionkey = syncClient.getSyncKey(6, AppHelper.deviceTimeSyncKey, AppHelper.sqlConnectionName, AppHelper.deviceType);
                        }
                    }
                } else {
                    loadSheetTransactionkey = null;
                }
                int startedAppMode = 11;
                // Outside mode 11 the key is still null, and the short-circuit keeps it from being
                // dereferenced. The block switches to mode 11 and reloads the stored key,
                // requesting a new one if none exists. The same happens when the key equals "15".
                if (AppMode.appStatus != startedAppMode || loadSheetTransactionkey.equals(String.valueOf(15))) {
                    AppMode appMode = new AppMode(context);
                    AppMode.appStatus = 11;
                    appMode.updateAppMode();
                    loadSheetTransactionkey = AppHelper.loadSheetTransactionKey;
                    if (loadSheetTransactionkey == null || loadSheetTransactionkey.length() == 0) {
                        AppHelper.deviceTimeSyncKey = String.valueOf(System.currentTimeMillis());
                        AppUtils.saveDeviceTimeSyncKey(AppHelper.deviceTimeSyncKey);
                        loadSheetTransactionkey = syncClient.downloadLoadSheet(RouteControlRepository.routeKey, AppHelper.sqlConnectionName, AppHelper.deviceType, AppHelper.deviceTimeSyncKey);
                    }

                }

                String statusMessage;
                // An empty key is treated as error code 31 so that it takes the failure path.
                if (!loadSheetTransactionkey.equals("")) {
                    statusMessage = AppUtils.getErrorMessage(loadSheetTransactionkey);
                } else {
                    statusMessage = AppUtils.getSyncErrorMessage(31);
                    loadSheetTransactionkey = String.valueOf(31);
                }
                // The accepted key is persisted and the device time key is cleared before the URL
                // is requested.
                if (statusMessage.equals("")) {
                    AppUtils.updateLoadSheetTransactionKey(loadSheetTransactionkey);
                    AppUtils.saveDeviceTimeSyncKey("");
                    AppHelper.writeLog(Log.INFO, "Loadsheet download started with TransactionKey - " + loadSheetTransactionkey, LoadSheetDownloadThread.class.getName());
                    String loadSheetUrl = syncClient.getLoadSheetUrl(6, loadSheetTransactionkey, AppHelper.sqlConnectionName, AppHelper.deviceType);
                    String condition = "";
                    if (!loadSheetUrl.equals("")) {
                        // A reply containing "anyType{}" is checked as code 20 instead of as the
                        // reply text. An empty reply is checked as code 31.
                        condition = AppUtils.getErrorMessage(loadSheetUrl.contains("anyType{}") ? String.valueOf(20) : loadSheetUrl);
                    } else {
                        condition = AppUtils.getSyncErrorMessage(31);
                    }
                    if (condition.equals("")) {
                        if (!loadSheetUrl.equals("")) {
                            AppHelper.writeLog(Log.INFO, "Loadsheet download started with Url - ".concat(loadSheetUrl), LoadSheetDownloadThread.class.getName());
                            // The download result code is mapped through getSyncErrorMessage, and
                            // only an empty message counts as success.
                            int downloadStatus = (int) syncClient.downloadLoadSheetFile(loadSheetUrl);
                            state = AppUtils.getSyncErrorMessage(downloadStatus).equals("");
                        }
                    } else {
                        // A failed URL lookup returns the mode to 5. Unlike the branch below, it
                        // leaves the saved transaction key in place.
                        AppMode appMode = new AppMode(context);
                        AppMode.appStatus = 5;
                        appMode.updateAppMode();
                        AppHelper.writeLog(Log.INFO, "Loadsheet not downloaded, InitialDownload state reset to DOWNLOAD_COMPLETED ", LoadSheetDownloadThread.class.getName());
                    }
                } else if (!AppUtils.isSpecialKeyCode(loadSheetTransactionkey)) {
                    try {
                        AppUtils.updateLoadSheetTransactionKey("");
                        AppUtils.saveDeviceTimeSyncKey("");
                        AppMode appMode = new AppMode(context);
                        AppMode.appStatus = 5;
                        appMode.updateAppMode();
                        AppHelper.writeLog(Log.INFO, "Loadsheet not downloaded, InitialDownload reset to DOWNLOAD_COMPLETED ", LoadSheetDownloadThread.class.getName());
                    } catch (Exception ex) {
                        AppHelper.logException("downloadLoadSheet2", ex, LoadSheetDownloadThread.class.getSimpleName());
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("startLoadSheetDownloadThread:", ex, LoadSheetDownloadThread.class.getSimpleName());
        }
        return state;
    }


    @Override
    public final void run() {
        VelmetixPreSalesMain app = this.app;
        while (true) {
            if (!running) break;
            boolean locked = false;
            try {
                // printLock is taken only if it exists. The locked flag lets finally release it
                // exactly when this pass acquired it.
                if (app.printLock != null) {
                    app.printLock.lock();
                    locked = true;
                }
                if (AppMode.appStatus == 5) {
                    AppHelper.writeLog(Log.INFO, "LoadSheet download Started", LoadSheetDownloadThread.class.getName());
                    boolean isDowloaded = downloadLoadSheet();
                    if (!isDowloaded) {
                        // The sleep happens while printLock is held. For example, with a 60000 ms
                        // interval, elapsedMs reaches 1260000 on the 21st failure, which is the
                        // first value over 1200000, so the loop stops there.
                        Thread.sleep(LocationSettings.loadSheetRetryInterval);
                        elapsedMs += LocationSettings.loadSheetRetryInterval;
                        // gives up after 20 minutes of retries
                        if (elapsedMs > 20 * 60 * 1000) {
                            running = false;
                            // Clearing instance lets getInstance create a new thread later, since
                            // a finished Thread cannot be started again. The downloaded flag is
                            // set here just as on success.
                            instance = null;
                            AppUtils.setLoadsheetDownloaded(context, true);
                        }
                    } else {
                        running = false;
                        instance = null;
                        AppUtils.setLoadsheetDownloaded(context, true);
                        VanStockRepository van = new VanStockRepository(context);
                        // The expiry notification is posted only when alert days are configured
                        // and the van stock has items about to expire.
                        if (LocationSettings.stockExpiryAlertDays > 0 && van.isItemsToExpireExist()) {
                            NotificationItem notif = new NotificationItem();
                            notif.title = "Stock Expiry";
                            notif.message = "Stock Expiry";
                            notif.type = 29;
                            AppState.postNotification(notif);
                        }
                        // The follow-up task goes to the main looper because this loop runs on a
                        // background thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new UiTaskRunnable2(this, 1));
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("startLoadSheetDownloadThread:", ex,
                        LoadSheetDownloadThread.class.getSimpleName());
            } finally {
                if (locked) {
                    app.printLock.unlock();
                }
            }
        }
        super.run();
    }
}
