/*
 * Handles a debounced button tap for one of four screens, picked by mode. Mode 0 is the
 * CustomerProfile Next button; at registration step 8 it asks for a captured location or a geocode
 * override before moving on. Mode 1 finishes a dynamic QR collection, using the payment retry
 * counters that StatusClickListener updates. Mode 2 starts a ShareLogTask from the login screen,
 * and any other mode calls onNext on TaskMainV2. Each case casts the stored activity, so mode and
 * activity must match.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.Login;
import com.evdenor.xnapppresales.forms.TaskMainV2;
import com.evdenor.xnappsales.R;

import velmetix.tasks.ShareLogTask;

public final class NavClickListener2 extends DebouncedClickListener {
    public final int mode;
    public final FragmentActivity activity;

    public NavClickListener2(int mode, FragmentActivity activity) {
        super(0);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View view) {
        FragmentActivity savedActivity = this.activity;
        String debugLogProcess;

        switch (this.mode) {
            case 0: {
                String loggerSubProcess = "Next - ButtonClick";
                int registerStep = RouteControlRepository.registrationStep;
                final CustomerProfile profile = (CustomerProfile) savedActivity;

                // Only when latitude and longitude are both exactly 0.0 does the location prompt
                // appear; a point with one zero coordinate goes to the override dialog instead.
                if (registerStep == 8 && profile.latitude == 0.0 && profile.longitude == 0.0) {
                    new AlertDialog.Builder(profile)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(profile.getString(R.string.Msg_Prompt))
                            .setMessage(profile.getString(R.string.Msg_GeoCodedCapture))
                            .setPositiveButton(profile.getString(R.string.Msg_Yes), new LocationSettingsListener(this, 1))
                            .setNegativeButton(profile.getString(R.string.Msg_No), new DismissDialogListener(2))
                            .show();
                } else if (registerStep == 8) {
                    profile.showGeoCodeOverrideDialog(false);
                } else {
                    profile.btnNext(view);
                }
                // The log is written after whichever branch ran, including when only a dialog was
                // shown.
                AppHelper.writeLogWithLevel(3, loggerSubProcess, NavClickListener2.class.getSimpleName(), "NAV");
                return;
            }
            case 1: {
                final CollectionDynamicQRCodeV2 activity = (CollectionDynamicQRCodeV2) savedActivity;
                debugLogProcess = "onBtnDone";

                try {
                    // This path runs when lastErrorCode is above paymentRetryLimit and retryCount
                    // is 0; for example, with limit 3, lastErrorCode 4 and retryCount 0. An empty
                    // emptyArgs[0], which TaskRunnable5 fills with the upload reply, stops it with
                    // the image-required message.
                    if (activity.lastErrorCode > LocationSettings.paymentRetryLimit && activity.retryCount == 0) {
                        if (activity.emptyArgs[0].isEmpty()) {
                            activity.showAlertMessage(activity.getString(R.string.Msg_CaptureImageMandatory), false);
                            return;
                        }
                        // The payment log id is saved and updateRTCCD runs before RESULT_OK is
                        // set, and only then is the success message shown.
                        AppUtils.saveIntPref(activity, activity.paymentLogId, "PaymentLogID");
                        activity.updateRTCCD();
                        activity.setResult(Activity.RESULT_OK, new Intent());
                        activity.showAlertMessage(activity.getString(R.string.Msg_PaymentAckStsSucessNxtBtn), true);

                    } else {
                        // A retryCount of 2 shows the failure message, and 1 saves and succeeds as
                        // above. Any other value does nothing on this path.
                        if (activity.retryCount == 2) {
                            activity.showAlertMessage(activity.getString(R.string.Msg_PaymentAckFailed), true);
                        } else if (activity.retryCount == 1) {
                            AppUtils.saveIntPref(activity, activity.paymentLogId, "PaymentLogID");
                            activity.updateRTCCD();
                            activity.setResult(Activity.RESULT_OK, new Intent());
                            activity.showAlertMessage(activity.getString(R.string.Msg_PaymentAckStsSucessNxtBtn), true);
                        }
                    }
                    return;
                } catch (Exception e) {
                    // Any exception is logged under onBtnDone, and the click ends with no further
                    // steps.
                    AppHelper.logException(debugLogProcess, e, activity.getClass().getSimpleName());
                    return;
                }
            }
            case 2: {
                Login login = (Login) savedActivity;
                new ShareLogTask(login).execute(new Void[0]);
                return;
            }
            default: {
                TaskMainV2 activity = (TaskMainV2) savedActivity;
                activity.onNext();
            }
        }
    }
}
