package app.checks;

import android.app.Activity;

import java.util.HashMap;

import app.chat.ChatGroupTask;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.devicereport.TaskRunner;
import app.messaging.MessagePublisher;
import app.otp.SyncApi;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.chat.ChatGroupCreation;
import com.evdenor.xnappsales.R;

/**
 * Background work started on its own thread. kind 1: the device check's server connection test for
 * the screen in activity; its reply goes to lastText and a TaskRunner of kind 0 shows it. kind 4:
 * tells one member (item, a user code) removed from the chat group of the ChatGroupTask in activity.
 */
public final class CheckHolder implements Runnable {
    public final int kind;
    public final Object activity;
    public final Object item;

    public CheckHolder(int kind, Object activity, Object item) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ChatGroupCreation chatGroupCreation = (ChatGroupCreation) ((ChatGroupTask) activity).activity;
            try {
                MessagePublisher messagePublisher = new MessagePublisher(LocationSettings.rabbitPort, LocationSettings.rabbitHost,
                        LocationSettings.rabbitUsername, LocationSettings.rabbitPassword, LocationSettings.rabbitVirtualHost,
                        LocationSettings.rabbitChannel);
                HashMap map = new HashMap();
                map.put("Sender", chatGroupCreation.currentUserCode);
                map.put("GroupCode", chatGroupCreation.groupCode);
                map.put("ChatStatus", String.valueOf(3));
                map.put("Message_Id", -1);
                messagePublisher.publishMessage(RouteSettings.routeName + " " + chatGroupCreation.getString(R.string.Chat_LblText_Removed),
                        (String) item, -1, map);
            } catch (Exception e) {
                AppHelper.logException("removedMember", e, CheckHolder.class.getSimpleName());
            }
            return;
        }
        Activity screen = (Activity) activity;
        ((com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity) screen).lastText =
                new SyncApi(screen, AppHelper.webServiceUrl).getApplicationUpgradePath();
        screen.runOnUiThread(new TaskRunner(this, 0));
    }
}
