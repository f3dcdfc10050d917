/*
 * Holds the application object in a static field once initialize has cast the context's
 * application to it, so code that has no context of its own can reach it. postNotification uses
 * that object to post a NotificationItem to the system notification area.
 */
package app.state;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.model2.NotificationItem;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.NotificationDummyActivity;
import com.evdenor.xnappsales.R;

/**
 * Process-wide state set up by the launcher (MainMenu): the application object, reachable from
 * services and background threads, and the posting of salesman notifications (pushed by FCM or
 * raised on the device) to the system notification area.
 */
public final class AppState {
    private static final String CHANNEL_ID = "VelmetixNotifications";

    public static VelmetixPreSalesMain application;

    public static void initialize(Context context) {
        // The cast throws if the application context is not a VelmetixPreSalesMain.
        application = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Shows the notification; a tap opens NotificationDummyActivity. Nothing is shown before
     * initialize has run.
     */
    public static void postNotification(NotificationItem item) {
        try {
            if (application == null) {
                return;
            }
            NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O on; the channel is created on every call, and the
            // system keeps an existing channel with the same ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        application.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent intent = new Intent(application, NotificationDummyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The notification ID doubles as the request code, so each notification gets its own
            // PendingIntent. FLAG_IMMUTABLE is needed on newer Android versions.
            PendingIntent pendingIntent = PendingIntent.getActivity(application, item.notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // message is used when body is null or empty.
            String text = item.body != null && !item.body.isEmpty() ? item.body : item.message;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(application, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(item.title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            // Posting again with the same notificationId replaces the earlier notification.
            manager.notify(item.notificationId, builder.build());
        } catch (Exception e) {
            // Any failure, including a null item, is logged and not thrown.
            AppHelper.logException("postNotification", e, AppState.class.getSimpleName());
        }
    }
}
