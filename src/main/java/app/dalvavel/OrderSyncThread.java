/*
 * Runs a background loop that syncs SOF orders with the server under the application's dbLock.
 * Each pass takes the lock; if getRequestStatusCount(2) is above zero it downloads SOF data first,
 * and processReceivedRequest then uploads when getRequestStatusCount(3) is above zero. Every path
 * through a pass releases dbLock before sleeping for the configured sync interval. getInstance
 * must run before the thread starts, since it sets the static client, repository, application and
 * activity the loop reads.
 */
package app.dalvavel;

import app.analytics.SoapServiceClient;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.presales.order.OrderRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class OrderSyncThread extends Thread {
    /**
     * Single shared thread, created once, while the static collaborators below are replaced on
     * every getInstance call.
     */
    public static OrderSyncThread instance;
    public static DalvaVelClient dalvaVelServiceClient;
    public static OrderRepository dbHelper;
    public static VelmetixPreSalesMain app;
    public static VelmetixBaseActivity activity;
    /**
     * Loop flag read by the sync thread; volatile so a false written from another thread ends the
     * loop after the current pass.
     */
    public volatile boolean running;

    /**
     * Returns the one thread instance, creating it with running set on first use. Each call builds
     * a fresh DalvaVelClient with its fields set for the sync path and clears the saved
     * SOFTimeSyncKey and SOFTransactionKey preferences.
     */
    public static OrderSyncThread getInstance(VelmetixBaseActivity baseActivity) {
        if (instance == null) {
            instance = new OrderSyncThread();
            instance.running = true;
        }
        String webServiceUrl = AppHelper.webServiceUrl;
        DalvaVelClient client = new DalvaVelClient();
        client.completer = null;
        client.characteristics = baseActivity;
        client.pendingRegion = (VelmetixPreSalesMain) baseActivity.getApplicationContext();
        client.cropRegion = new SoapServiceClient("http://service.example/", "http://service.example/", webServiceUrl);
        AppUtils.saveStringPref(baseActivity, "SOFTimeSyncKey", "");
        AppUtils.saveStringPref(baseActivity, "SOFTransactionKey", "");
        dalvaVelServiceClient = client;
        dbHelper = new OrderRepository(baseActivity);
        app = (VelmetixPreSalesMain) baseActivity.getApplicationContext();
        activity = baseActivity;
        return instance;
    }

    @Override
    public final void run() {
        while (running) {
            try {
                app.dbLock.lock();
                if (dbHelper.getRequestStatusCount(2) > 0) {
                    AppHelper.writeLog(4, "Order Sync started with Route Number: " + RouteControlRepository.routeNumber, OrderSyncThread.class.getName());
                    // When the download fails the lock is released here before sleeping; on
                    // success processReceivedRequest releases it.
                    if (dalvaVelServiceClient.downloadSofData(RouteControlRepository.routeNumber, AppHelper.sqlConnectionName)) {
                        processReceivedRequest();
                    } else {
                        // Logged minutes use integer division: a 300000 ms interval prints 5, and
                        // anything under 60000 prints 0.
                        AppHelper.writeLog(4, "downloadSOFData Error Waiting " + LocationSettings.syncIntervalMillis / 60000L + " Min", OrderSyncThread.class.getName());
                        app.dbLock.unlock();
                        Thread.sleep(LocationSettings.syncIntervalMillis);
                    }
                } else {
                    processReceivedRequest();
                }
            } catch (Exception e) {
                // Releases the lock after an error so the next pass can take it again; this checks
                // isLocked, not which thread holds it.
                if (app.dbLock.isLocked()) {
                    app.dbLock.unlock();
                }
                AppHelper.logException("OrderSyncThread:", e, OrderSyncThread.class.getSimpleName());
            }
        }
        super.run();
    }

    /**
     * Expects the caller to hold dbLock and releases it on every path. On a successful upload it
     * updates the transaction headers, sets DownloadStatus 1 on SOF headers still at 0, sets
     * dataLoaded and saves NEWORDERSYNCDATA_RECEIVED as TRUE; otherwise it sleeps one sync
     * interval.
     */
    public static void processReceivedRequest() {
        try {
            if (dbHelper.getRequestStatusCount(3) > 0) {
                if (dalvaVelServiceClient.uploadSofData(AppHelper.sqlConnectionName, AppHelper.deviceType, AppHelper.deviceTimeSyncKey)) {
                    dbHelper.updateTransHeader(AppHelper.printMode, 1, "TransactionType");
                    dbHelper.updateTransHeader(4, 2, "RequestStatus");
                    // mark the received SOF headers as downloaded
                    try {
                        ((VelmetixPreSalesMain) dbHelper.app).database
                                .execSQL("UPDATE RtSOFHeader SET DownloadStatus = 1 WHERE DownloadStatus = 0");
                    } catch (Exception e) {
                        AppHelper.logException("updateDownloadStatus", e, OrderRepository.class.getSimpleName());
                    }
                    app.dataLoaded = true;
                    AppUtils.saveStringPref(activity, "NEWORDERSYNCDATA_RECEIVED", "TRUE");
                    // No sleep after a successful upload, so the next pass starts at once.
                    app.dbLock.unlock();
                } else {
                    AppHelper.writeLog(4, "SetSOFDataStatus Error Waiting " + LocationSettings.syncIntervalMillis / 60000L + " Min", OrderSyncThread.class.getName());
                    app.dbLock.unlock();
                    Thread.sleep(LocationSettings.syncIntervalMillis);
                }
            } else {
                app.dbLock.unlock();
                Thread.sleep(LocationSettings.syncIntervalMillis);
            }
        } catch (Exception e) {
            if (app.dbLock.isLocked()) {
                app.dbLock.unlock();
            }
            AppHelper.logException("checkRequestStatusReceived Service:", e, OrderSyncThread.class.getSimpleName());
        }
    }
}
