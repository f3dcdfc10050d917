/*
 * Receives broadcasts for an activity in one of two roles, fixed by kind. Kind 0 handles chat
 * group broadcasts: an incoming message is acknowledged, shown in a popup and announced by a sound
 * or a vibration depending on the ringer mode. Any other status reports a created group. Any other
 * kind handles GPS capture broadcasts for the main menu, recording the current latitude and
 * longitude against the customer visit.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.data.CustomerVisitHelper;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class MessageReceiver extends BroadcastReceiver {
    public final int kind;
    public final VelmetixBaseActivity activity;

    public MessageReceiver(int i, VelmetixBaseActivity velmetixBaseActivity) {
        super();
        this.kind = i;
        this.activity = velmetixBaseActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                android.os.Vibrator vibr;
                // Only the GroupCreate action is handled, and other actions are ignored. A failure
                // while reading extras or showing the popup is logged by the catch below.
                if (intent.getAction().equals("GroupCreate")) {
                    try {
                        int status = intent.getExtras().getInt("MessageStatus");
                        VelmetixBaseActivity host;
                        // Status 2 is treated as an incoming message; every other status is
                        // reported as a created group.
                        if (status == 2) {
                            String sender = intent.getExtras().getString("Sender");
                            String message = intent.getExtras().getString("Message");
                            String groupCode = intent.getExtras().getString("GroupCode");
                            int messageId = intent.getExtras().getInt("Message_Id");
                            int chatStatus = intent.getExtras().getInt("ChatStatus");
                            (new ChatActivity()).sendAckMessage(chatStatus, sender, groupCode, messageId);
                            host = this.activity;
                            // Text containing "http" in any letter case is shown as a file
                            // received from the sender's name instead of as its content.
                            if (message != null && message.toUpperCase().contains("HTTP")) {
                                message = host.getString(R.string.Chat_LblText_ReceivedFile) + " " + host.chatDatabase.getUserName(sender);
                            } else {
                                message = host.getString(R.string.Chat_LblText_ReceivedFrom) + " " + host.chatDatabase.getUserName(sender) + "\n " + host.getString(R.string.MenuBtnText_Message) + ": " + message;
                            }
                            MessageBuilder.create(host, 0, 1, message).show();
                            // Ringer mode 2 (normal) plays the sound, mode 1 (vibrate) vibrates
                            // for 500 ms, and silent mode does neither. The player and the
                            // vibrator are kept on the activity.
                            switch (host.audioManager.getRingerMode()) {
                                case 2:
                                    host.mediaPlayer = MediaPlayer.create(host, R.raw.s1);
                                    host.mediaPlayer.setOnCompletionListener(new MediaReleaseListener(0));
                                    host.mediaPlayer.start();
                                    break;
                                case 1:
                                    vibr = (Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE);
                                    host.vibrator = vibr;
                                    vibr.vibrate(500L);
                                    break;
                            }
                            host.navigationView.getMenu().findItem(134).setIcon(2131232242);
                        } else {
                            MessageBuilder.create(this.activity, 0, 1, "Created group: " + intent.getExtras().getString("GroupName")).show();
                        }
                    } catch (Exception e) {
                        AppHelper.logException("receiver", e, MessageReceiver.class.getSimpleName());
                    }
                }
                break;
            default:
                    if (intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.INTENT_ACTION_GPS_CAPTURE")) {
                        boolean endGps = intent.getExtras().getBoolean("com.evdenor.xnapppresales.INTENT_DATA_END_GPS");
                        int customerId = intent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMER_ID");
                        AppHelper.writeLogWithLevel(2, "broadcastReceiver -> UpdateGeoCodeMatch", "MainMenu", "NAV");
                        new CustomerVisitHelper(context);
                        // The host must be a MainMenu, and its app's latitude and longitude at the
                        // time of the broadcast are used for the match.
                        CustomerVisitHelper.updateGeoCodeMatch(context, customerId, endGps, ((MainMenu) this.activity).app.latitude, ((MainMenu) this.activity).app.longitude);
                        // A success message appears only for a start capture; when the end-GPS
                        // flag is true, the update happens without a message.
                        if (!endGps)
                            MessageBuilder.create(context, 1, 4, context.getString(R.string.Msg_GeoCodeSuccessfull)).show();
                    }
        }
    }
}
