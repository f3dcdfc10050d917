package app.ui2;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.ReturnSummary;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.chat.FileStore;
import app.data.LocationSettings;
import app.messaging.ChatQueueClient;

import pelvatia.kdc.sdk.KDCDevice;
import pelvatia.kdc.sdk.f0_2;

/**
 * Runnable that switches on mode:
 *   0 = loads the ReturnSummary header and transaction details
 *   1 = connects the MainMenu queue client
 *   other = touches the KDC reader only
 */
public final class DeferredTask implements Runnable {

    public final int mode;
    public final Object target;

    /**
     * Mode 0 needs a ReturnSummary and mode 1 needs a MainMenu, or the cast in run throws.
     */
    public DeferredTask(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.target = activity;
    }

    @Override
    public final void run() {
        Object target = this.target;

        switch (mode) {
            case 0: {
                VelmetixPreSalesMain presalesApp = ReturnSummary.presalesApp;
                final ReturnSummary _this = (ReturnSummary) target;
                try {
                    // runOnUiThread runs at once on the UI thread and otherwise queues. Off the UI
                    // thread, showSummaryList below is queued the same way, so it runs after both loaders.
                    _this.runOnUiThread(new ActionRunnable3(_this, 0));
                } catch (Exception e) {
                    AppHelper.logException("loadHeaderData", e, _this.getClass().getSimpleName());
                }
                try {
                    _this.runOnUiThread(new ActivityTaskRunnable(_this, 0));
                } catch (Exception e) {
                    AppHelper.logException("loadTransactionDetails", e, _this.getClass().getSimpleName());
                }
                // This call is outside any try. It is queued on the UI thread after both loaders.
                _this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _this.showSummaryList(_this.summaryItems);
                    }
                });
                try {
                    // The task itself is passed here, not the activity.
                    _this.uiHandler.post(new UiTaskRunnable2(this, 2));
                } catch (Exception e) {
                    AppHelper.logException("onCreate - run", e, getClass().getSimpleName());
                }
                return;
            }
            case 1: {
                String host = LocationSettings.host;
                int port = LocationSettings.port;
                String username = LocationSettings.username;
                FileStore.getInstance().getClass();
                String password = LocationSettings.password;
                String vhost = LocationSettings.virtualHost;
                String queue = LocationSettings.queueName;
                String sessionTag = MainMenu.sessionTag;
                MainMenu _this = (MainMenu) target;
                // The connection settings are read from the static LocationSettings when the task
                // runs. connect is called on whatever thread runs this task.
                new ChatQueueClient(host, port, username, password, vhost, queue, sessionTag, _this).connect();
                return;
            }
            default: {
                ((f0_2) target).getClass();
                return;
            }
        }
    }

    /**
     * This constructor always sets mode 2, so run takes the default branch. The device argument is
     * not stored.
     */
    public DeferredTask(f0_2 reader, KDCDevice device) {
        this.mode = 2;
        this.target = reader;
    }
}
