/*
 * A broadcast receiver serving two screens, selected by kind. Kind 0, bound to a chat activity,
 * handles "ReceiveMessage" broadcasts. It reads the message fields from the extras and, by
 * ChatStatus, either updates a stored message's status or sends a call and adds the incoming
 * message. After adding, it refreshes the list and alerts according to the ringer mode. Any other
 * kind, bound to a product info screen, handles filter-changed broadcasts: it removes the filter
 * carried in the intent and refreshes the filter display and data.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;

import app.data.RouteSettings;
import app.ui2.MediaReleaseListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class MessageReceiver extends BroadcastReceiver {

    public final VelmetixBaseActivity activity;
    public final int kind;

    public MessageReceiver(int idx, VelmetixBaseActivity obj) {
        super();
        kind = idx;
        activity = obj;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // For kind 0, broadcasts with any action other than "ReceiveMessage" are ignored.
        if(kind == 0) {
            AppHelper.writeLogWithLevel(2, "BroadcastReceiver - onReceive", MessageReceiver.class.getSimpleName(), "NAV");
            if(intent.getAction().equals("ReceiveMessage")) {
                try {
                    // Missing extras come back as Bundle defaults, 0 or null. A missing ChatStatus
                    // is therefore 0 and falls into the final else branch.
                    long receiveTime = intent.getExtras().getLong("ReceiveTime");
                    String sender = intent.getExtras().getString("Sender");
                    String messageText = intent.getExtras().getString("Message");
                    int messageStatus = intent.getExtras().getInt("ChatStatus");
                    int status = intent.getExtras().getInt("MessageStatus");
                    int messageId = intent.getExtras().getInt("Message_Id");

                    ChatActivity cb = (ChatActivity)this.activity;

                    // A status update scans the shared buffer from newest to oldest and replaces
                    // the first message with a matching id by a copy that carries the new status.
                    // Both exits return early, so no list-wide refresh or sound follows, and an
                    // unknown id is ignored.
                    if (messageStatus == 7 || messageStatus == 8)
                    {
                        // Update the status of the stored message with this id.
                        for (int index = ((ArrayList) FileStore.getInstance().buffer).size() - 1; index >= 0; index--) {
                            ChatMessage message = (ChatMessage) ((ArrayList) FileStore.getInstance().buffer).get(index);
                            long storedId = message.messageId;
                            if (storedId == messageId) {
                                ((ArrayList) FileStore.getInstance().buffer).set(index, new ChatMessage(message.messageId, message.timestamp,
                                    message.sender, message.content, message.isFile, status, message.type, message.showDate));
                                if (cb.chatAdapter != null) {
                                    cb.chatAdapter.notifyDataSetChanged();
                                }
                                return;
                            }
                        }
                        return;
                    } else if (messageStatus == 4 || messageStatus == 3 || messageStatus == 2)
                    {
                        // Statuses 4, 3 and 2 add the message with type 3. When extractDir is set,
                        // it becomes the toolbar subtitle, and the bottom bar is shown only if
                        // extractDir contains the current route name.
                        cb.addMessage(messageId, messageText, false, receiveTime, sender, 3, status);

                        if (!FileStore.getInstance().extractDir.isEmpty()) {
                            cb.headerToolbar.setSubtitle(FileStore.getInstance().extractDir);
                            if (FileStore.getInstance().extractDir.contains(RouteSettings.routeName)) {
                                cb.findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
                            } else {
                                cb.findViewById(R.id.llBottom).setVisibility(View.GONE);
                            }
                        }
                    } else if (messageStatus == 5)
                    {

                        // Status 5 and every other status first call sendMessages with empty text
                        // and the received status and id, then add the message. They differ only
                        // in the name passed: outputName for 5, the sender otherwise. The added
                        // type is 2 when extractDir is empty, else 5.
                        cb.sendMessages("", false, status, messageId, FileStore.getInstance().outputName, false);
                        cb.addMessage(messageId, messageText, false, receiveTime, sender, FileStore.getInstance().extractDir.isEmpty() ? 2 : 5, status);
                    }
                    else {

                        cb.sendMessages("", false, status, messageId, sender, false);
                        cb.addMessage(messageId, messageText, false, receiveTime, sender, FileStore.getInstance().extractDir.isEmpty() ? 2 : 5, status);
                    }

                    cb.chatAdapter.notifyDataSetChanged();

                    // A silent ringer gives no alert, vibrate mode vibrates for 500 milliseconds,
                    // and normal mode plays the bundled sound with a listener attached for
                    // completion.
                    switch (cb.audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            cb.vibrator = (Vibrator) cb.getSystemService(Context.VIBRATOR_SERVICE);
                            cb.vibrator.vibrate(500);
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            cb.mediaPlayer = MediaPlayer.create(cb, R.raw.s1);
                            cb.mediaPlayer.setOnCompletionListener(new MediaReleaseListener(3));
                            cb.mediaPlayer.start();
                            break;

                    }
                }
                catch (Exception exce) {
                    // Any failure in kind 0 handling after the action check, including a bound
                    // activity that is not a ChatActivity, is logged and swallowed.
                    AppHelper.logException("BroadcastReceiver", exce, MessageReceiver.class.getSimpleName());
                }
            }
        }
        else if(intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
            FilterResponse fr = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
            ProductInfo productInfoActivity = ((ProductInfo)this.activity);
            FiltersActivity.removeFilter(fr, productInfoActivity.filterResponses);
            productInfoActivity.processFilter();
            CommonMethods.displaySelectedFilters(productInfoActivity, productInfoActivity.filterLayout, productInfoActivity.filterResponses, productInfoActivity.noFilterText);
            productInfoActivity.filterData();
            return;
        }
    }
}
