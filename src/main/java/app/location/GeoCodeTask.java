package app.location;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.data.CustomerVisitHelper;
import app.devicereport.DialogCancelHandler;
import app.util4.AppHelper;
import app.util4.LocationTracker;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Captures the device position for a customer or prospect: GPS updates under a cancellable
 * "acquiring GPS" dialog, polled every second for up to five minutes. A fix becomes the
 * application's latitude/longitude and sends message 0 to handler; a timeout or a cancel sends 1.
 * Without a caller's handler, the task's own handler records the fix against the customer's visit
 * (CustomerVisitHelper.updateGeoCodeMatch) and, when showMessage is set, tells the user.
 */
public final class GeoCodeTask {
    public final VelmetixBaseActivity activity;
    public final Handler handler;
    public final boolean showMessage;
    public final int customerId;
    public final boolean isVisitEnd;
    public LocationTracker tracker;
    public ProgressDialog gpsProgressDialog;
    public Timer gpsTimer;
    public Calendar gpsDeadline;

    /** The caller's handler receives the outcome. */
    public GeoCodeTask(VelmetixBaseActivity activity, Handler listener, boolean showMessage, int customerId) {
        this.activity = activity;
        this.handler = listener;
        this.showMessage = showMessage;
        this.customerId = customerId;
        this.isVisitEnd = false;
    }

    /** The fix is recorded for the customer's visit start (or end, with isVisitEnd). */
    public GeoCodeTask(VelmetixBaseActivity activity, boolean showMessage, int customerId, boolean isVisitEnd) {
        this.activity = activity;
        this.showMessage = showMessage;
        this.customerId = customerId;
        this.isVisitEnd = isVisitEnd;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onResult(msg.what);
            }
        };
    }

    public void start() {
        try {
            tracker = new LocationTracker(activity);
            gpsProgressDialog = ProgressDialog.show(activity, activity.getString(R.string.TitleText_AppName),
                    activity.getString(R.string.LblText_AcquiringGps), true, true, new DialogCancelHandler(this, 5));
            gpsDeadline = Calendar.getInstance();
            gpsDeadline.add(Calendar.MINUTE, 5);
            gpsTimer = new Timer();
            gpsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    poll();
                }
            }, 100, 1000);
        } catch (Exception e) {
            AppHelper.logException("GeoCodeTask start", e, GeoCodeTask.class.getSimpleName());
        }
    }

    private void poll() {
        if (tracker.latitude != 0.0d || tracker.longitude != 0.0d) {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
            app.latitude = tracker.latitude;
            app.longitude = tracker.longitude;
            stop(this);
            handler.sendEmptyMessage(0);
        } else if (Calendar.getInstance().after(gpsDeadline)) {
            stop(this);
            handler.sendEmptyMessage(1);
        }
    }

    /** Ends the capture: timer, GPS updates and the dialog. */
    public static void stop(GeoCodeTask task) {
        if (task.gpsTimer != null) {
            task.gpsTimer.cancel();
        }
        if (task.tracker != null) {
            task.tracker.stopUpdates();
        }
        task.activity.runOnUiThread(() -> {
            if (task.gpsProgressDialog != null && task.gpsProgressDialog.isShowing()) {
                task.gpsProgressDialog.dismiss();
            }
        });
    }

    private void onResult(int what) {
        try {
            if (what == 0) {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
                CustomerVisitHelper.updateGeoCodeMatch(activity, customerId, isVisitEnd, app.latitude, app.longitude);
                if (showMessage) {
                    MessageBuilder.create(activity, 1, 4, activity.getString(R.string.Msg_GeoCodeSuccessfull)).show();
                }
            } else if (showMessage) {
                MessageBuilder.create(activity, 0, 2, activity.getString(R.string.LblText_GpsTimeOut)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("GeoCodeTask result", e, GeoCodeTask.class.getSimpleName());
        }
    }
}
