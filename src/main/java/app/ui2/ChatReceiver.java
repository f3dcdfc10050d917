/*
 * Reacts to broadcasts for its hosting activity and ignores any intent whose action does not match
 * its mode. A group-chat broadcast either acknowledges a received message, shows it in a dialog,
 * alerts by sound or vibration according to the ringer mode and flags the toolbar chat icon, or
 * shows a group-created notice. A filter-removal broadcast drops the filter, redraws the chips and
 * reloads beats and customers.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.fragment.app.FragmentActivity;

import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.OutletBalanceReport;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

/**
 * Receiver whose action is chosen by kind. Kind 0 handles "GroupCreate" broadcasts and needs an
 * VelmetixBaseFragmentActivity. Any other kind handles order filter changes and needs an
 * OutletBalanceReport.
 */
public final class ChatReceiver extends BroadcastReceiver {
    /**
     * Chooses the branch in onReceive and fixes which activity subclass the activity field must
     * be.
     */
    public final int kind;
    public final FragmentActivity activity;

    public ChatReceiver(int kind, FragmentActivity activity) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle;
        switch (this.kind) {
            case 0:
                // getAction() is dereferenced directly, so the intent must carry an action.
                if (intent.getAction().equals("GroupCreate")) {
                    try {
                        bundle = intent.getExtras();
                        int msgStatus = bundle.getInt("MessageStatus");
                        VelmetixBaseFragmentActivity pendingIntent = (VelmetixBaseFragmentActivity) this.activity;
                        // MessageStatus 2 takes the received-message path; any other value shows
                        // the GroupName extra instead.
                        if (msgStatus == 2) {
                            String uid = bundle.getString("Sender");
                            String chatmessagetxt = bundle.getString("Message");
                            String groupCode = bundle.getString("GroupCode");
                            int messageId = bundle.getInt("Message_Id");
                            int chatStatus = bundle.getInt("ChatStatus");
                            // The acknowledgement goes through a new ChatActivity instance and
                            // carries the status, sender, group and message id from the extras,
                            // before anything is shown.
                            new ChatActivity().sendAckMessage(chatStatus, uid, groupCode, messageId);

                            String msgInfo;
                            // Upper-casing makes the check case-blind, so a message containing
                            // "Http" shows the file notice and the sender's name but not its text.
                            if (chatmessagetxt.toUpperCase().contains("HTTP")) {
                                msgInfo = pendingIntent.getString(R.string.Chat_LblText_ReceivedFile) + " " + pendingIntent.chatState.getUserName(uid);
                            } else {
                                msgInfo = pendingIntent.getString(R.string.Chat_LblText_ReceivedFrom) + " " + pendingIntent.chatState.getUserName(uid) + "\n " + pendingIntent.getString(R.string.MenuBtnText_Message) + ": " + chatmessagetxt;
                            }
                            MessageBuilder.create(pendingIntent, 0, 1, msgInfo).show();

                            // Sound plays only in normal ringer mode, vibrate mode gives a 500 ms
                            // vibration, and silent mode does nothing.
                            AudioManager audioMan2 = pendingIntent.audioManager;
                            int mode = audioMan2.getRingerMode();
                            switch (mode) {
                                case AudioManager.RINGER_MODE_NORMAL:
                                    // The new player is kept on the activity, replacing any
                                    // earlier one, and gets a MediaReleaseListener of kind 1 for
                                    // completion.
                                    pendingIntent.mediaPlayer = MediaPlayer.create(pendingIntent, R.raw.s1);
                                    pendingIntent.mediaPlayer.setOnCompletionListener(new MediaReleaseListener(1));
                                    pendingIntent.mediaPlayer.start();
                                    break;
                                case AudioManager.RINGER_MODE_VIBRATE:
                                    Vibrator vibrator = (Vibrator) pendingIntent.getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(500);
                                    break;
                                case AudioManager.RINGER_MODE_SILENT:
                                    break;
                            }
                            // findItem returns null when the menu has no item with this id, and
                            // the catch below then logs the failed setIcon.
                            pendingIntent.toolbar.getMenu().findItem(135).setIcon(R.drawable.chat_new_msg);
                        } else {
                            MessageBuilder.create(pendingIntent, 0, 1, "Created group: " + bundle.getString("GroupName")).show();
                        }
                        // Runs for both statuses and rebuilds the toolbar only while the
                        // activity's current title is the chat title.
                        if (pendingIntent.currentTitle.equals(pendingIntent.getString(R.string.Chat_Title))) {
                            pendingIntent.onToolbarSetup();
                        }
                    } catch (Exception e) {
                        // Exceptions, including a missing extras bundle, are logged and not
                        // rethrown.
                        AppHelper.logException("receiver", e, this.getClass().getSimpleName());
                    }
                }
                return;
            default:
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                    FilterResponse filterResponse = (FilterResponse) intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                    OutletBalanceReport balanceReportActivity = (OutletBalanceReport) this.activity;
                    FiltersActivity.removeFilter(filterResponse, balanceReportActivity.selectedFilters);
                    CommonMethods.displaySelectedFilters(balanceReportActivity, balanceReportActivity.filterLayout, balanceReportActivity.selectedFilters, balanceReportActivity.noFilterView);

                    // Week-day keys, beat labels and the running balance are reset before
                    // loadBeats so the reload starts from zero.
                    balanceReportActivity.weekDayKeys.clear();
                    balanceReportActivity.beatLabels.clear();
                    balanceReportActivity.totalBalance = 0.0;
                    balanceReportActivity.loadBeats();

                    // The first week-day key holds two ints for getCustomerDetails, so the list
                    // must have at least one entry once loadBeats returns.
                    int[] weekDayBeat = (int[]) balanceReportActivity.weekDayKeys.get(0);
                    balanceReportActivity.loadCustomers(balanceReportActivity.database.getCustomerDetails(weekDayBeat[0], weekDayBeat[1]));
                }
                return;
        }
    }
}
