/*
 * A long-press handler with kinds set by its constructors. Kinds 0 and 1 come from the adapter
 * constructor: they turn on message selection mode, toggle the pressed message's timestamp in the
 * selection, hide the keyboard, refresh the list and return true to consume the press. Kind 2
 * comes from the customer-row constructor: it loads promotion details for the row's plan number
 * and returns false, so the press is not consumed.
 */
package app.chat;

import android.view.View;

import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;

import java.util.HashMap;

import app.ui4.PromotionQuotaFragment;
import app.ui5.CustomerRowHolder;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class ChatItemLongClickListener implements View.OnLongClickListener {

    public final Object owner;
    public final Object item;
    public final int kind;

    public ChatItemLongClickListener(ChatListAdapter owner, ChatMessage chatMessage, int idx) {
        this.kind = idx;
        this.owner = owner;
        this.item = chatMessage;
    }

    public ChatItemLongClickListener(CustomerRowHolder customerRowHolder, int genMode, HashMap assignedProfile) {
        this.kind = 2;
        this.owner = customerRowHolder;
        this.item = assignedProfile;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0: {
                ChatListAdapter listAdapter = (ChatListAdapter) this.owner;
                // Once selectionMode is on, ordinary taps handled by ChatItemClickListener toggle
                // the selection instead of opening attachments.
                listAdapter.activity.selectionMode = true;
                if (listAdapter.activity.selectedMessageIds.contains(((ChatMessage) this.item).timestamp)) {
                    listAdapter.activity.selectedMessageIds.remove(Long.valueOf(((ChatMessage) this.item).timestamp));
                } else {
                    listAdapter.activity.selectedMessageIds.add(Long.valueOf(((ChatMessage) this.item).timestamp));
                }
                ChatActivity activity3 = listAdapter.activity;
                activity3.inputMethodManager.hideSoftInputFromWindow(activity3.messageInput.getWindowToken(), 0);
                listAdapter.activity.chatAdapter.notifyDataSetChanged();
                return true;
            }
            case 1: {
                ChatListAdapter listAdapter = (ChatListAdapter) this.owner;
                listAdapter.activity.selectionMode = true;
                if (listAdapter.activity.selectedMessageIds.contains(((ChatMessage) this.item).timestamp)) {
                    listAdapter.activity.selectedMessageIds.remove(Long.valueOf(((ChatMessage) this.item).timestamp));
                } else {
                    listAdapter.activity.selectedMessageIds.add(Long.valueOf(((ChatMessage) this.item).timestamp));
                }
                ChatActivity activity3 = listAdapter.activity;
                activity3.inputMethodManager.hideSoftInputFromWindow(activity3.messageInput.getWindowToken(), 0);
                listAdapter.activity.chatAdapter.notifyDataSetChanged();
                return true;
            }
            default:
                // The fragment is reached through the row holder's owner settings and cast to
                // PromotionQuotaFragment. This cast is outside the try, so a different context
                // throws.
                PromotionQuotaFragment promotionDetailsMainV1 = (PromotionQuotaFragment) ((CustomerRowHolder)this.owner).owner.settings.appContext;
                HashMap datas = (HashMap)this.item;
                // Only index 5, "promoPlanNumber", is read from this key list.
                String[] strArr1 = {"CustomerCodeQuota", "PromotionQuota", "PromotionAchieved", "Remain", "Desc", "promoPlanNumber"};
                try {
                    // With itemTabIndex at -1 nothing is loaded. Otherwise the plan number is
                    // parsed with AppUtils.toInt into the static slabPromoNumber before the tab at
                    // itemTabIndex is reloaded.
                    if (PromotionDetailsMainV1.itemTabIndex != -1) {
                        PromotionDetailsMainV1.slabPromoNumber = AppUtils.toInt((String) datas.get(strArr1[5].toString()));
                        ((PromotionDetailsMainV1) promotionDetailsMainV1.getActivity()).loadTabContent(PromotionDetailsMainV1.itemTabIndex);
                    }

                } catch (Exception ex) {
                    // Parse and cast failures inside the try, including a fragment activity that
                    // is not a PromotionDetailsMainV1, are logged and the press still returns
                    // false.
                    AppHelper.logException("loadAssignment", ex, promotionDetailsMainV1.getClass().getSimpleName());
                }
                return false;
        }
    }
}
