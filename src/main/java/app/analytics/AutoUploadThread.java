/*
 * Runs a background loop that pushes pending local data to the sync server and manages the server
 * transaction key for an automatic upload. run calls uploadAutomatically, which checks
 * connectivity and builds the SyncApi client in syncClient. It then calls canUpload to push each
 * pending data category in a fixed order, and next obtains or reuses a transaction key and asks
 * the server for that key's status. Progress is kept in shared static state: AppMode.appStatus
 * switches between 5 and 9, and AppHelper.autoUploadKey and AppHelper.deviceTimeSyncKey are
 * persisted through AppUtils. resetSyncState returns the mode to 5 and runs the "ROLLBACK" upload
 * queries. The app's imageLock is held during each upload attempt.
 */
package app.analytics;

import android.os.Message;
import android.util.Log;

import app.data.AppMode;
import app.data.CommonUtils;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.otp.SyncApi;
import app.otp.UploadDataBuilder;
import app.print.DbCommon;
import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnappsales.R;

public final class AutoUploadThread extends Thread {

    /**
     * Supplies imageLock and darkTheme, and userName for deciding whether an authentication key
     * must be fetched.
     */
    public VelmetixPreSalesMain app;
    /**
     * Used as the Context for database, mode and string-resource access in every step.
     */
    public MainMenu menu;
    public static AutoUploadThread instance = null;
    /**
     * Checked once per loop pass, so clearing it from another thread stops the loop after the
     * current pass.
     */
    public volatile boolean running;
    /**
     * Replaced on each connected upload attempt before canUpload runs, because canUpload uses it
     * without creating it.
     */
    public SyncApi syncClient;


    // Returns null as soon as one of the pending uploads fails, "" when all of them went through.
    public final String canUpload() {
        // The location quota reset runs first. If the reset result maps to no error but its what
        // code is not 1, promotion quotas are left untouched and uploading continues. Any error
        // message, or any exception, stops the whole chain.
        if (LocationSettings.locationQuotaResetFlag == 1) {
            try {
                Message message = DbCommon.resetPreviousLocationQuota(CustomerData.customerId, menu);
                String status = AppUtils.getSyncErrorMessage(message.what);
                if (status.isEmpty() && message.what == 1) {
                    PromotionUtils.resetPromotionQuota(menu);
                } else if (!status.isEmpty()) {
                    return null;
                }
            } catch (Exception ex) {
                AppHelper.logException("locationQuotaUpdate", ex, AutoUploadThread.class.getName());
                return null;
            }
        }
        // Some categories run only when their settings flag is set. The others always run. The
        // integer passed to fullMediaUpload selects the category, so the calling order is also the
        // order of the uploads.
        if (RouteSettings.customerDraftsUploadFlag != 0) {
            boolean isNestedCustomers = syncClient.fullMediaUpload(1);
            if (!isNestedCustomers) {
                return null;
            }
        }
        if (RouteSettings.transientClicksUploadFlag != 0) {
            boolean isTransientUpload = syncClient.fullMediaUpload(2);
            if (!isTransientUpload) {
                return null;
            }
        }
        boolean isDraftsOrders = syncClient.fullMediaUpload(4);
        if (!isDraftsOrders) {
            return null;
        }
        boolean isOrdersUpload = syncClient.fullMediaUpload(3);
        if (!isOrdersUpload) {
            return null;
        }
        // GRN files are uploaded only when the database reports at least one.
        if (DbCommon.getGRNFilesCount(menu) > 0) {
            boolean isFullMediaFiles = syncClient.fullMediaUpload(19);
            if (!isFullMediaFiles) {
                return null;
            }
        }
        boolean isNonMediaOrder = syncClient.fullMediaUpload(8);
        if (!isNonMediaOrder) {
            return null;
        }
        boolean isNonMediaProspects = syncClient.fullMediaUpload(9);
        if (!isNonMediaProspects) {
            return null;
        }
        boolean isMediaProspects = syncClient.fullMediaUpload(7);
        if (!isMediaProspects) {
            return null;
        }
        if (LocationSettings.nonMediaLocationsUploadFlag == 1) {
            boolean isNonMediaLocations = syncClient.fullMediaUpload(10);
            if (!isNonMediaLocations) {
                return null;
            }
        }
        boolean isPendingPrintings = syncClient.fullMediaUpload(11);
        if (!isPendingPrintings) {
            return null;
        }
        boolean isLocationQuotaUpdate = syncClient.fullMediaUpload(12);
        if (!isLocationQuotaUpdate) {
            return null;
        }
        boolean isLocationAward = syncClient.fullMediaUpload(15);
        if (!isLocationAward) {
            return null;
        }
        boolean isLocationProgress = syncClient.fullMediaUpload(16);
        if (!isLocationProgress) {
            return null;
        }
        boolean isStockReceive = syncClient.fullMediaUpload(13);
        if (!isStockReceive) {
            return null;
        }
        if (RouteSettings.stockImagesUploadFlag != 0) {
            boolean isStockImages = syncClient.fullMediaUpload(14);
            if (!isStockImages) {
                return null;
            }
        }
        if (LocationSettings.draftLocationsUploadFlag == 1) {
            boolean isDraftLocation = syncClient.fullMediaUpload(17);
            if (!isDraftLocation) {
                return null;
            }
        }
        boolean isNonMediaLocationClicks = syncClient.fullMediaUpload(18);
        if (!isNonMediaLocationClicks) {
            return null;
        }
        boolean isMoreVisitReqOption = syncClient.fullMediaUpload(5);
        if (!isMoreVisitReqOption) {
            return null;
        }
        boolean isMoreVisitLocationDetails = syncClient.fullMediaUpload(6);
        if (!isMoreVisitLocationDetails) {
            return null;
        }
        boolean isUploadType21 = syncClient.fullMediaUpload(21);
        if (!isUploadType21) {
            return null;
        }
        boolean isUploadType22 = syncClient.fullMediaUpload(22);
        if (!isUploadType22) {
            return null;
        }
        // Reached only when every required step returned true.
        return "";
    }

    /**
     * Puts the app back into mode 5 and runs the "ROLLBACK" upload queries. Errors are logged and
     * not rethrown, so the callers' own cleanup still runs.
     */
    public final void resetSyncState() {

        try {
            AppMode appMode = new AppMode(menu);
            AppMode.appStatus = 5;
            appMode.updateAppMode();
            UploadDataBuilder uploadDataBuilder = new UploadDataBuilder(menu);
            uploadDataBuilder.runAutoUploadQueries("ROLLBACK");
        } catch (Exception ex) {
            AppHelper.logException("resetSyncKeyStatus", ex,
                    AutoUploadThread.class.getSimpleName());
        }
    }

    /**
     * Returns 0 when a transaction key was accepted and its server status does not end the
     * transaction. Every other outcome returns -1, which makes run wait a full interval before the
     * next try.
     */
    public final int uploadAutomatically() {
        int status = -1;
        try {
            String connectionStatus = CommonUtils.fetchConnectionStatus(menu, AppHelper.webServiceUrl);
            if (connectionStatus.equals(menu.getString(R.string.LblText_InternetPassed))) {
                AppHelper.writeLog(Log.INFO, "autoUpload started with routekey - " + RouteControlRepository.routeKey + " , Transaction Key - " + AppHelper.autoUploadKey + " , Device Time SyncKey - " + AppHelper.deviceTimeSyncKey,
                        AutoUploadThread.class.getName());
                // The client must exist before canUpload, which makes all of its calls through
                // this field.
                syncClient = new SyncApi(menu, AppHelper.webServiceUrl);
                String isReady = canUpload();
                if (isReady == null) {
                    return -1;
                }
                String autoUploadKey;
                // Mode 9 means a transaction is in progress, so the stored key is reused. An
                // authentication key is requested first when the setting requires one and no user
                // name is set.
                if (AppMode.appStatus == 9) {
                    autoUploadKey = AppHelper.autoUploadKey;
                    if (LocationSettings.authenticationKeyFlag == 1) {
                        if (app.userName == null || app.userName.isEmpty()) {
                            String authenticationKeyStatus = syncClient.getAuthenticationKey();
                            AppUtils.updateAuthenticationKey(authenticationKeyStatus);
                        }
                    }
                    // With no stored key, a missing device time key starts a fresh transaction
                    // stamped with the current time in milliseconds. An existing device time key
                    // asks the server for the key already issued for it, using getSyncKey.
                    if (autoUploadKey == null || autoUploadKey.length() == 0) {
                        if (AppHelper.deviceTimeSyncKey.equals("")) {
                            // resetSyncState sets AppMode.appStatus to 5. On this path
                            // currentAppMode below therefore reads 5, and the mode is switched
                            // back to 9.
                            resetSyncState();
                            AppHelper.deviceTimeSyncKey = String.valueOf(System.currentTimeMillis());
                            AppUtils.saveDeviceTimeSyncKey(AppHelper.deviceTimeSyncKey);
                            autoUploadKey = syncClient.autoUpload(AppHelper.sqlConnectionName, AppHelper.deviceType, AppHelper.deviceTimeSyncKey);
                        } else {
                            autoUploadKey = syncClient.getSyncKey(2, AppHelper.deviceTimeSyncKey, AppHelper.sqlConnectionName, AppHelper.deviceType);
                        }
                    }
                } else {
                    autoUploadKey = null;
                }
                // The mode is captured once here because the block below changes
                // AppMode.appStatus.
                int currentAppMode = AppMode.appStatus;
                // The block runs when starting from mode 5, or when mode 9 returned the key string
                // "15". In that block the mode becomes 9 and a key is obtained, creating a new
                // transaction if needed.
                if (currentAppMode == 5 || (currentAppMode == 9 && autoUploadKey.equals(String.valueOf(15)))) {
                    AppMode appMode = new AppMode(menu);
                    AppMode.appStatus = 9;
                    appMode.updateAppMode();
                    // Coming from mode 9 means the "15" reply is dropped in favour of the stored
                    // key. Otherwise the stored key is used only when no key was obtained above.
                    if (currentAppMode == 9 || autoUploadKey == null) {
                        autoUploadKey = AppHelper.autoUploadKey;
                    }
                    if (autoUploadKey == null || autoUploadKey.length() == 0) {
                        AppHelper.deviceTimeSyncKey = String.valueOf(System.currentTimeMillis());
                        AppUtils.saveDeviceTimeSyncKey(AppHelper.deviceTimeSyncKey);
                        autoUploadKey = syncClient.autoUpload(AppHelper.sqlConnectionName, AppHelper.deviceType, AppHelper.deviceTimeSyncKey);
                    }
                }
                String statusMessage;
                // A null or empty key is treated as error code 31 so that it takes the failure
                // path. An empty status message counts as success.
                if ((autoUploadKey != null) && !autoUploadKey.equals("")) {
                    statusMessage = AppUtils.getErrorMessage(autoUploadKey);
                } else {
                    statusMessage = AppUtils.getSyncErrorMessage(31);
                    autoUploadKey = String.valueOf(31);
                }
                // The accepted key is persisted and the device time key is cleared, so later runs
                // resume with the transaction key and not the time key.
                if (statusMessage.equals("")) {
                    AppUtils.saveAutoUploadTransactionKey(autoUploadKey);
                    AppUtils.saveDeviceTimeSyncKey("");
                    AppHelper.writeLog(Log.INFO, "Auto upload started with TransactionKey - " + autoUploadKey,
                            AutoUploadThread.class.getName());
                    // The server status decides the outcome. "0" continues to status 0, and "1"
                    // deletes the upload queries, clears both keys, resets and returns -1. A
                    // non-special code clears and resets, and a special key code falls through to
                    // status 0 with the keys kept.
                    String downloadStatus = syncClient.checkSyncTransKeyStatus(autoUploadKey, AppHelper.sqlConnectionName, AppHelper.deviceType);
                    if (!downloadStatus.equals("0")) {
                        if (downloadStatus.equals("1")) {
                            UploadDataBuilder uploadDataBuilder = new UploadDataBuilder(menu);
                            uploadDataBuilder.runAutoUploadQueries("DELETE");
                            AppUtils.saveAutoUploadTransactionKey("");
                            AppUtils.saveDeviceTimeSyncKey("");
                            resetSyncState();
                            AppHelper.writeLog(Log.INFO, "Auto Upload Processed, InitialDownload reset to DOWNLOAD_COMPLETED ",
                                    AutoUploadThread.class.getName());
                            return status;
                        }
                        if (!AppUtils.isSpecialKeyCode(downloadStatus)) {
                            AppUtils.saveAutoUploadTransactionKey("");
                            AppUtils.saveDeviceTimeSyncKey("");
                            resetSyncState();
                            AppHelper.writeLog(Log.INFO, "Auto Upload not Processed, InitialDownload reset to DOWNLOAD_COMPLETED ",
                                    AutoUploadThread.class.getName());
                            return status;
                        }
                    }
                    status = 0;
                } else if (!AppUtils.isSpecialKeyCode(autoUploadKey)) {
                    AppUtils.saveAutoUploadTransactionKey("");
                    AppUtils.saveDeviceTimeSyncKey("");
                    resetSyncState();
                    AppHelper.writeLog(Log.INFO, "Auto Upload not Processed, InitialDownload reset to DOWNLOAD_COMPLETED ",
                            AutoUploadThread.class.getName());
                }
            } else {
                AppHelper.writeLog(Log.INFO, "Internet Failed with routekey - " + RouteControlRepository.routeKey + " , Transaction Key - " + AppHelper.autoUploadKey
                        + " , Device Time SyncKey - " + AppHelper.deviceTimeSyncKey, AutoUploadThread.class.getName());
                // Without a connection, a mode-9 state is reset only when neither key exists,
                // because no transaction remains to resume.
                if (AppMode.appStatus == 9) {
                    if (AppHelper.autoUploadKey.isEmpty() && AppHelper.deviceTimeSyncKey.isEmpty()) {
                        resetSyncState();
                    }
                }
            }
        } catch (Exception ex) {
            // run takes imageLock before calling this method, so the lock is released here before
            // the exception is logged.
            if (app.imageLock.isLocked()) {
                app.imageLock.unlock();
            }
            AppHelper.logException("startAutoUploadThread:", ex, this.getClass().getSimpleName());
        }
        return status;
    }

    @Override
    public void run() {
        // The pass count makes the first pass skip uploading. That pass sleeps five minutes unless
        // the mode is 9.
        int iterator = 0;
        while (running) {
            VelmetixPreSalesMain app = this.app;
            try {
                // Uploads are attempted only after the first pass, when darkTheme is off and the
                // mode is 5 or 9.
                if (iterator > 0 && !app.darkTheme) {
                    if (AppMode.appStatus == 5 || AppMode.appStatus == 9) {
                        AppHelper.writeLog(Log.INFO, "auto upload Started", AutoUploadThread.class.getName());
                        app.imageLock.lock();
                        int uploadStatus = uploadAutomatically();
                        if (app.imageLock.isLocked()) {
                            app.imageLock.unlock();
                        }
                        if (uploadStatus == -1) {
                            // Only a -1 result waits. For example, an interval of 10 minutes
                            // sleeps 10 × 1000 × 60 = 600000 ms, while a 0 result loops again at
                            // once.
                            double waitMilliSeconds = (LocationSettings.autoUploadIntervalMinutes) * 1000 * 60;
                            Thread.sleep((long) waitMilliSeconds);
                        }
                    }
                } else {
                    if (AppMode.appStatus != 9) {
                        // 60000 × 5 = 300000 ms, which is five minutes.
                        Thread.sleep((long) (60000 * 5));
                    }
                }
            } catch (Exception ex) {
                if (app.imageLock.isLocked()) {
                    app.imageLock.unlock();
                }
                AppHelper.logException("startAutoUploadThread: run", ex, this.getClass().getSimpleName());
            } finally {
                iterator++;
            }
        }
        super.run();
    }
}
