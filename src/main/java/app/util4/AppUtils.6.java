package app.util4;

import android.content.Context;
import android.content.SharedPreferences;
import app.ui4.AlertDialogFragment;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public abstract class AppUtils {
    public static AlertDialogFragment dataHelper;
    public static VelmetixBaseActivity activity;
    public static boolean busy = false;



    public static String getPreference(Context context, String key) {

        SharedPreferences settings = context.getSharedPreferences("AppConfig", 0);
        // A missing key yields an empty string.
        return settings.getString(key, "");
    }

    public static void updateLoadSheetTransactionKey(String loadSheetTransKey) {
        try {
            // The in-memory key changes before the write, so it stays updated even if saving
            // fails.
            AppHelper.loadSheetTransactionKey = loadSheetTransKey;
            SharedPreferences settings = activity.getSharedPreferences("AppConfig", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("LOADSHEETTRANSACTIONKEY", AppHelper.loadSheetTransactionKey);
            // apply() saves asynchronously, but reads from these preferences see the new value at
            // once.
            editor.apply();

        } catch (Exception e) {
            AppHelper.logException("updateLoadSheetTransactionKey", e, activity.getClass().getName());
        }

    }

    // Maps a sync error code to its message; an empty code keeps the generic download failure text.
    public static String getErrorMessage(String errorCode) {
        String syncErrorMessage = "";
        if (errorCode.equals("")) {
            syncErrorMessage = activity.getString(R.string.Msg_DownloadFailed) + " - " + activity.getString(R.string.Msg_tryAgain);
        }
        try {
            // Parsing an empty or non-numeric code throws before this assignment, so the value set
            // above is what gets returned.
            syncErrorMessage = AppUtils.getSyncErrorMessage(Integer.parseInt(errorCode));
            // Codes longer than two characters with no mapped message return an empty string.
            if (syncErrorMessage.equals("") && errorCode.length() <= 2) {

                syncErrorMessage = "Sync Failed - Unknown Error Message" + errorCode;

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return syncErrorMessage;

    }

}
