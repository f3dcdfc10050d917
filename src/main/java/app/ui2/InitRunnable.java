/*
 * Runs one of three startup jobs by mode. Mode 0 posts location codes to the chat support service
 * and stores the returned user data. Mode 1 wraps an androidx.emoji2 call in a trace section. Any
 * other mode sets AppConstants.currentDate. Modes 0 and 2 log their failures, while mode 1 ends
 * its trace section and rethrows.
 */
package app.ui2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Trace;

import org.json.JSONObject;

import app.analytics.RestService;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.model2.NamedEntry;

public final class InitRunnable implements Runnable {
    public final int mode;

    public InitRunnable(int type) {
        mode = type;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                chatSupportCentral();
                return;
            case 1:
                initializeEmojiCompat();
                return;
            default:
                initialize();
                return;
        }
    }

    /**
     * Sets currentDate from AppUtils.getNtpDate when a mobile or Wi-Fi network reports CONNECTED,
     * and otherwise from the device clock.
     */
    private static void initialize() {
        try {
            boolean networkAvailable;
            try {
                networkAvailable = true;
                ConnectivityManager connectivityManager = (ConnectivityManager) AppUtils.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo currentNetwork = connectivityManager.getNetworkInfo(0);
                // Type 0 (mobile) is checked first, and type 1 (Wi-Fi) is queried only when mobile
                // is missing or not connected. Example: mobile null and Wi-Fi CONNECTED leaves
                // networkAvailable true.
                if ((currentNetwork == null || currentNetwork.getState() != NetworkInfo.State.CONNECTED) && ((currentNetwork = connectivityManager.getNetworkInfo(1)) == null || currentNetwork.getState() != NetworkInfo.State.CONNECTED)) {
                    networkAvailable = false;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                networkAvailable = false;
            }
            if (networkAvailable) {
                AppConstants.currentDate = AppUtils.getNtpDate();
                return;
            }
            // Offline, the date comes from the device clock, so it is only as right as the
            // device's setting.
            AppConstants.currentDate = AppUtils.formatCurrentDate("ddMMyyyy");
        } catch (Exception ex) {
            AppHelper.logException("initialize CURRENTDATE ", ex, AppConstants.logTag);
        }
    }

    private static void initializeEmojiCompat() {
        try {
            // endSection runs on both the normal and the throwing path, so begin and end stay
            // paired, and the throwable is rethrown afterward.
            Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
            if (androidx.emoji2.text.j_2.j != null) {
                androidx.emoji2.text.j_2.a().c();
            }
        } catch (Throwable throwable) {
            Trace.endSection();
            throw throwable;
        }
        Trace.endSection();
    }

    /**
     * Sends the principle, distributor and central client names as JSON to chatSupportUrl. The
     * reply's id is compared with HTTP 200 and its title is parsed as a JSON object.
     */
    private static void chatSupportCentral() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("PrincipleCode", LocationSettings.principleCode);
            jSONObject.put("DistributorCode", LocationSettings.locationCode);
            jSONObject.put("CentralClientName", LocationSettings.centralClientName);

            String jsonString = jSONObject.toString();
            NamedEntry object = RestService.postJson(LocationSettings.chatSupportUrl, jsonString);
            if (object.id == 200) {
                // Any other status or an empty title skips the update. A title that is not valid
                // JSON throws and is logged.
                if (!object.title.isEmpty()) {
                    // optString returns an empty string when ResponseData is absent, so
                    // addXcUserListData is still called.
                    RouteSettings.addXcUserListData(new JSONObject(object.title).optString("ResponseData"));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("chatSupportCentral:", ex, InitRunnable.class.getSimpleName());
        }
    }
}
