/*
 * Runs one of three deferred jobs chosen by the integer given at construction: loading
 * purchase-order data and then posting a follow-up task to that screen's handler, acting on a JSON
 * OTP-validation response stored on a login activity, or starting service discovery on a Bluetooth
 * GATT connection. The target object must be of the class that the chosen branch casts it to.
 */
package app.ui2;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.LoginWithOTPActivity;
import com.evdenor.xnapppresales.forms.PurchaseOrder;
import com.evdenor.xnappsales.R;

import org.json.JSONObject;

public final class ActionRunnable4 implements Runnable {
    /**
     * Selects the branch in run: 0 picks the purchase-order job, 1 the OTP job, and every other
     * value falls through to GATT discovery.
     */
    public final int type;
    /**
     * Its class must match the branch; the casts for branch 0, branch 1 and the default sit
     * outside any try, so a mismatch throws out of run.
     */
    public final Object target;

    /**
     * Arguments arrive as (target, type), the reverse of the order the fields are declared in.
     */
    public ActionRunnable4(Object task, int version) {
        this.type = version;
        this.target = task;
    }

    public void run() {
        switch (this.type) {
            case 0:
                PurchaseOrder context = (PurchaseOrder) this.target;
                try {
                    AppHelper.writeLogWithLevel(4, "Start - Run",
                            ActionRunnable4.class.getSimpleName(), "NAV");
                    // Loading finishes before the follow-up is posted, so the NormsCategoryTask
                    // built around this runnable runs after the data is in place.
                    context.loadPurchaseOrderData();
                    AppHelper.writeLogWithLevel(4, "End - Run",
                            ActionRunnable4.class.getSimpleName(), "NAV");
                    context.handler.post(new NormsCategoryTask(this, 0));
                } catch (Exception e) {
                    // A failure while loading is only logged, and the follow-up task is then never
                    // posted.
                    AppHelper.logException("onCreate - run", e,
                            ActionRunnable4.class.getSimpleName());
                }
                return;
            case 1:
                TaskRunnable4 taskRunnable4 = (TaskRunnable4) this.target;
                try {
                    // The activity is reached through the wrapping runnable's own target, so that
                    // runnable must have been built around a LoginWithOTPActivity.
                    LoginWithOTPActivity activity = (LoginWithOTPActivity) taskRunnable4.target;
                    // Null, empty, or text without the status_id key skips parsing and shows the
                    // unknown-error message below; text that holds the key but is not valid JSON
                    // makes the JSONObject constructor throw, and the catch only logs it.
                    if (activity.otpPhoneNumber != null
                            && !activity.otpPhoneNumber.isEmpty()
                            && activity.otpPhoneNumber.contains("status_id")) {
                        JSONObject jSONObject = new JSONObject(activity.otpPhoneNumber);
                        // optString gives an empty string when the value is missing, and parseInt
                        // throws on empty or non-numeric text, which also ends in the catch with
                        // no message shown; for example {"status_id":"26"} yields 26 and shows the
                        // TextMsg_InvalidOtp string.
                        int parseInt = Integer.parseInt(jSONObject.optString("status_id"));
                        if (parseInt == 1) {
                            // Hiding the keyboard has its own try, so a failure there still lets
                            // the activity finish with RESULT_OK.
                            try {
                                if (activity.getCurrentFocus() != null) {
                                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                            .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                                }
                            } catch (Exception e) {
                                AppHelper.logException("hideSoftKeyboard", e, "LoginWithOTPActivity");
                            }
                            // Sets flag_resetIdletime on the shared app context before the
                            // RESULT_OK result is set and the activity finishes.
                            activity.appContext.flag_resetIdletime = true;
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                            return;
                        } else if (parseInt == 26) {
                            MessageBuilder.create((Context) activity, 1, 2,
                                    activity.getString(R.string.TextMsg_InvalidOtp)).show();
                            return;
                        } else if (parseInt == 127) {
                            MessageBuilder.create((Context) activity, 1, 2,
                                    activity.getString(R.string.TextMsg_Missing_Mandatory_Parameter)).show();
                            return;
                        } else if (parseInt == 5) {
                            MessageBuilder.create((Context) activity, 1, 2,
                                    activity.getString(R.string.TextMsg_Unknown_Error_Occured)).show();
                            return;
                        } else {
                            // Any status value other than 1, 26, 127 or 5 ends silently with no
                            // message.
                            return;
                        }
                    }
                    MessageBuilder.create((Context) activity, 1, 2,
                            activity.getString(R.string.TextMsg_Unknown_Error_Occured)).show();
                    return;
                } catch (Exception e2) {
                    AppHelper.logException(
                            "callValidateOtpApi-> Handler Exception", e2,
                            "LoginWithOTPActivity");
                    return;
                }
            default:
                BluetoothGatt d = (BluetoothGatt) this.target;
                // A null connection is ignored and nothing happens.
                if (d != null) {
                    d.discoverServices();
                    return;
                }
                return;
        }
    }
}
