package app.util4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.data.LocationSettings;
import app.error.ViewUtils2;
import app.model2.Choice;
import app.ui2.ClickActionListener;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Static helpers that read strings and preferences through the static activity field, so that
 * field must be assigned before most of these methods are called.
 */
public abstract class AppUtils {

    public static VelmetixBaseActivity activity;
    public static Activity activity2;
    public static boolean busy;


    /**
     * The code is always prepended, so an unlisted code such as 99 yields "99:". These texts are
     * fixed English for logs, unlike the localized getSyncErrorMessage.
     */
    public static String getSyncErrorLogMessage(int errorCode) {
        String errorMsg;
        switch (errorCode) {
            case -2:
                errorMsg = "(Code:-2) Sync File Download Network Error";
                break;
            case -1:
                errorMsg = "(Code:-1) Sync File Download Error";
                break;
            case 2:
                errorMsg = "Sync Error : Invalid DB Name";
                break;
            case 3:
                errorMsg = "Sync Error: Invalid Device Number";
                break;
            case 4:
                errorMsg = "Salesman on hold";
                break;
            case 5:
                errorMsg = "Unknown Sync Error ouccured";
                break;
            case 6:
                errorMsg = "Sync Error: Route not assigned";
                break;
            case 7:
                errorMsg = "Sync Error: Device Not active";
                break;
            case 8:
                errorMsg = "Sync Error: No Journey Plan";
                break;
            case 9:
                errorMsg = "Sync Error: No Authorized Product";
                break;
            case 10:
                errorMsg = "Sync Error: No Authorized Division";
                break;
            case 11:
                errorMsg = "Sync Error: No Data to Upload";
                break;
            case 12:
                errorMsg = "Sync Error: Authentication Failed";
                break;
            case 13:
                errorMsg = "Sync Error: Send Message Failed";
                break;
            case 14:
                errorMsg = "(Code:14) Sync Error: S3 Upload Failed";
                break;
            case 15:
                errorMsg = "Sync Error: Sync Key Not Found";
                break;
            case 16:
                errorMsg = "Sync Error: Server DB Error";
                break;
            case 19:
                errorMsg = "Sync Error: Load sheet not assigned";
                break;
            case 27:
                errorMsg = "(Code:27) Sync Error: WebService Call Error";
                break;
            case 28:
                errorMsg = "Sync File Download Decompress Error";
                break;
            case 29:
                errorMsg = "(Code:29) Sync Error: File Size Error";
                break;
            case 30:
                errorMsg = "(Code:30) Sync Error: Get Status Timeout";
                break;
            case 31:
                errorMsg = "(Code:31) Sync Error: Network Error";
                break;
            case 32:
                errorMsg = "Sync Error: Authentication Key Request Failed";
                break;
            case 125:
                errorMsg = "Sync Error: Invalid URL";
                break;
            case 126:
                errorMsg = "(Code:126) Sync Error: Connection Error";
                break;
            default:
                errorMsg = "";
                break;
        }
        return errorCode + ":" + errorMsg;
    }

    /**
     * The dialog is only built, not shown, and it is null if building fails, so callers must check
     * before calling show.
     */
    public static AlertDialog createAlertDialog(Context context, String _title, String _body) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle(_title);
            dialog.setMessage(_body);

        } catch (Exception e) {
            AppHelper.logException("displayAlertBox", e, AppConstants.logTag);

        }
        return dialog;
    }

    public static String getOrderStatusLabel(int statusIndex, ArrayList<Choice> statuses) {
        // A non-empty list is searched by index, and an index not in the list returns "". Only an
        // empty list falls back to the built-in resource labels. A null list throws.
        if (statuses.size() > 0) {
            for (Choice s : statuses) {
                if (statusIndex == s.index) {

                    // An empty or English language setting picks the label, and any other language
                    // picks the value.
                    if ((AppHelper.language == null || AppHelper.language.length() == 0)
                            || AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                        return s.label;
                    }
                    return s.value;

                }
            }
        } else {
            switch (statusIndex) {

                case -1:
                    return activity.getString(R.string.order_status_pending);
                case 0:
                    return activity.getString(R.string.order_status_acknowledged);

                case 1:
                    return activity.getString(R.string.order_status_delivered);

                case 2:
                    return activity.getString(R.string.order_status_cancelled);

                case 3:
                    return activity.getString(R.string.order_status_invoiced);

                case 4:
                    return activity.getString(R.string.order_status_blocked);

                case 5:
                    return activity.getString(R.string.order_status_acknowledged_with_changes);

                case 6:
                    return activity.getString(R.string.order_status_unsussessful_delivery);

                // Unknown indexes in the fallback read as pending, the same as -1.
                default:

                    return activity.getString(R.string.order_status_pending);


            }
        }

        return "";
    }

    public static void saveAutoUploadTransactionKey(String key) {
        try {

            // The in-memory key is set before the write, so it stays updated even if saving fails.
            // apply() writes in the background.
            AppHelper.autoUploadKey = key;
            SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("AUTOUPLOADTRANSACTIONKEY", AppHelper.autoUploadKey);
            editor.apply();
        } catch (Exception e) {
            AppHelper.logException("updateAutoUploadTransactionKey", e, activity.getClass().getName());
        }

    }

    public static String getSyncErrorMessageText(String Error) {

        String syncError = "";
        if (Error.equals("")) {
            syncError = activity.getString(R.string.Msg_DownloadFailed) + " " + activity.getString(R.string.Msg_tryAgain);
        }
        try {
            int myNum = Integer.parseInt(Error);

            syncError = getSyncErrorMessage(myNum);
            // A numeric code with no message gets a generic text only if the input is at most two
            // characters. For example "50" gives "Sync Failed - Unknown Error Message50", while
            // "500" gives "".
            if (syncError.equals("") && Error.length() <= 2) {
                syncError = "Sync Failed - Unknown Error Message" + Error;
            }

        } catch (Exception ex) {
            syncError = Error;
            syncError = syncError + " Error Not Found";
        }

        return syncError;
    }

    public static void showQuotaAlert(VelmetixBaseActivity ctx, String errordescription, String receivedCaption) {
        try {

            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside touches do not close this dialog, so closing is left to the
            // listener set on tvOk.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_dialog_quota);

            if (!receivedCaption.isEmpty()) {
                TextView tvCapBody = dialog.findViewById(R.id.tvCapBody);
                tvCapBody.setText(receivedCaption);
            } else {
                dialog.findViewById(R.id.title_layout).setVisibility(View.GONE);
                dialog.findViewById(R.id.view1).setVisibility(View.GONE);
                dialog.findViewById(R.id.tvCapBody).setVisibility(View.GONE);
                dialog.findViewById(R.id.view2).setVisibility(View.VISIBLE);
            }

            // This check runs after the caption branch on purpose. With both texts empty, view2 is
            // first made visible and then hidden again here, so view2 shows only when there is a
            // body but no caption.
            if (!errordescription.isEmpty()) {
                dialog.findViewById(R.id.tvTitle).setPadding(16, 16, 16, 16);
                TextView dialogMessageTxt = dialog.findViewById(R.id.tvBody);
                dialogMessageTxt.setText(errordescription);
            } else {
                dialog.findViewById(R.id.tvTitle).setVisibility(View.GONE);
                dialog.findViewById(R.id.tvBody).setVisibility(View.GONE);
                dialog.findViewById(R.id.view2).setVisibility(View.GONE);
            }

            dialog.findViewById(R.id.tvOk).setOnClickListener(new ClickActionListener(dialog, 2));

            dialog.show();
        } catch (Exception e) {
            // Failures, including a null caption or description, are logged through the static
            // activity, not through ctx.
            ViewUtils2.logBaseActivityError(activity, "displayQuotaAlert", e);

        }

    }

    /**
     * Rounds half up to the given number of decimals. For example roundValue(3.14159, 2) uses p =
     * 100, so 314.159 rounds to 314 and the result is 3.14. A negative position count returns 0
     * rather than rounding to tens.
     */
    public static double roundValue(double val, int positions) {
        if (positions < 0) {
            return 0;
        } else {
            double p = 0;
            try {
                // The cast to long caps the factor at Long.MAX_VALUE for very large position
                // counts.
                p = (long) Math.pow(10, positions);
                p = Math.round(val * p) / p;
            } catch (Exception ex) {

                ViewUtils2.logBaseActivityError(activity, "getRoundedValue", ex);
            }
            return p;

        }

    }


    /**
     * Unlike saveAutoUploadTransactionKey, this has no try, so a null activity or a preferences
     * failure reaches the caller.
     */
    public static void saveDeviceTimeSyncKey(String key) {
        AppHelper.deviceTimeSyncKey = key;
        SharedPreferences prefs = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DEVICETIMESYNCKEY", AppHelper.deviceTimeSyncKey);
        editor.apply();
    }


    /**
     * Each call also stores the code in the application's orderCounter, so this is not a pure
     * lookup. It needs activity set and an application context of type VelmetixPreSalesMain,
     * otherwise the cast throws. Codes with no case here return "", and getSyncErrorMessageText
     * relies on that.
     */
    public static String getSyncErrorMessage(int errorCode) {
        String errorMsg = "";
        AppHelper.writeLog(4, "GetSyncErrorMessage " + errorCode, AppConstants.logTag);
        ((VelmetixPreSalesMain) activity.getApplicationContext()).orderCounter = errorCode;

        switch (errorCode) {
            case -1:
                errorMsg = "(Code:-1) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case -2:
                errorMsg = "(Code:-2) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 2:
                errorMsg = activity.getString(R.string.Msg_ConnNameNotValid);
                break;
            case 3:
                errorMsg = activity.getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
                break;
            case 4:
                errorMsg = "Sync Failed:Salesman on hold";
                break;
            case 5:
                errorMsg = activity.getString(R.string.Msg_Unknown_Sync_Error_occured);
                break;
            case 6:
                errorMsg = activity.getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
                break;
            case 7:
                errorMsg = activity.getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
                break;
            case 8:
                errorMsg = activity.getString(R.string.Msg_JourneyPalnNotAssigned);
                break;
            case 9:
                errorMsg = activity.getString(R.string.Msg_Sync_NoAuthorizedProduct);
                break;
            case 10:
                errorMsg = activity.getString(R.string.Msg_Sync_NoAuthorizedDivision);
                break;
            case 11:
                errorMsg = activity.getString(R.string.Msg_NoDataToUpload);
                break;
            case 12:
                errorMsg = activity.getString(R.string.Msg_SyncError_Authentication);
                break;
            case 13:
                errorMsg = activity.getString(R.string.Msg_SyncError_SendMessage);
                break;
            case 14:
                errorMsg = "(Code:14) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 15:
                errorMsg = activity.getString(R.string.Msg_SyncError_SyncKey_NotFound);
                break;
            case 16:
                errorMsg = activity.getString(R.string.Msg_SyncError_ServerDB_Error);
                break;
            case 19:
                errorMsg = activity.getString(R.string.Msg_Load_Sheet_Not_Assigned);
                break;
            case 20:
                errorMsg = activity.getString(R.string.Msg_Load_Sheet_Ack_failure);
                break;
            case 21:

                // The same code 21 shows different text depending on LocationSettings.piMode, so
                // its message follows the current setting at call time.
                errorMsg = LocationSettings.piMode == 1 ? activity.getString(R.string.Msg_NoPIAvailable) : activity.getString(R.string.Msg_NoDataToDownload);
                break;
            case 22:
                errorMsg = activity.getString(R.string.Msg_Vehicle_Not_Mapped);
                break;
            case 27:
                errorMsg = "(Code:27) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 28:
                errorMsg = "Sync File Download Decompress Error";
                break;
            case 29:
                errorMsg = "(Code:29) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 30:
                errorMsg = "(Code:30) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 31:
                errorMsg = "(Code:31) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 32:
                errorMsg = "Authentication Key Request Failed";
                break;
            case 33:
                errorMsg = activity.getString(R.string.Msg_SyncError_TryAgainLater);
                break;
            case 34:
                errorMsg = activity.getString(R.string.Msg_LoadOutDoc_Not_Mapped);
                break;
            case 98:
                errorMsg = activity.getString(R.string.LblText_PIcheck);
                break;
            case 99:
                errorMsg = activity.getString(R.string.Msg_DownloadIncomplete_Invalid_DeviceTime);
                break;
            case 103:
                errorMsg = activity.getString(R.string.Msg_SyncError_No_Response_From_Zetca);
                break;
            case 125:
                errorMsg = activity.getString(R.string.Msg_SyncError_InvalidUrl);
                break;
            case 126:
                errorMsg = "(Code:126) " + activity.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case -3:
                errorMsg = activity.getString(R.string.Msg_Load_Sheet_failed);
                break;
        }

        return errorMsg;
    }
}
