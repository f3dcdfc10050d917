/*
 * Handles a debounced click by branching on kind3 to one of five actions, each using the owner and
 * payload given at construction. The pre-order branch checks a typed name before opening order
 * taking. The contract branch opens the contract screen for one id. The joint-visitor branch flips
 * a row's enabled flag and redraws the list. The sales-achievement branch shows product images in
 * a dialog, and the default branch toggles a chat message's selection while selection mode is on.
 * The second constructor fixes kind3 at 3 and does not store its third argument.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import app.chat.ChatListAdapter;
import app.chat.ChatMessage;
import app.ui4.ImageDialogFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.forms.ContractsMain;
import com.evdenor.xnapppresales.forms.ContractsV1;
import com.evdenor.xnapppresales.forms.JointVisitorSelection;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.PreOrderTransaction;
import com.evdenor.xnapppresales.forms.SalesAchievementReport;
import com.evdenor.xnappsales.R;

/**
 * kind3 picks the branch and fixes the types of owner and payload: 0 PreOrderNameDialog/EditText,
 * 1 ContractsExpandableAdapter/ContractSummaryItem, 2 JointVisitorAdapter/CustomerRow, 3
 * SalesAchievementAdapter/FreeGoodsItem, and any other value ChatListAdapter/ChatMessage.
 */
public final class DispatchClickListener extends DebouncedClickListener {
    public final int kind3;
    public final Object owner;
    public final Object payload;

    public DispatchClickListener(int kind3, Object owner, Object payload) {
        super(0);
        this.kind3 = kind3;
        this.owner = owner;
        this.payload = payload;
    }

    public DispatchClickListener(SalesAchievementAdapter adapter, FreeGoodsItem item, int unusedIndex) {
        super(0);
        this.kind3 = 3;
        this.owner = adapter;
        this.payload = item;
    }

    @Override
    public final void onItemClicked(View clickedView) {
        Object item = this.payload;
        Object holder = this.owner;
        switch (this.kind3) {
            case 0:
                EditText editText = (EditText) item;
                try {
                    // An empty name stops here with an error message. No trimming is done, so a
                    // name made only of spaces passes this check.
                    if (editText.getText().toString().isEmpty()) {
                        PreOrderTransaction transaction = ((PreOrderNameDialog) holder).transaction;
                        MessageBuilder.create(transaction.getApplicationContext(), 1, 3, transaction.getResources().getString(R.string.Msg_PreOrderName_Error)).show();
                        return;
                    }
                    PreOrderNameDialog dialog = (PreOrderNameDialog) holder;
                    PreOrderTransaction transaction = dialog.transaction;
                    try {
                        // Names are kept with a trailing underscore, so the typed text gets the
                        // same suffix before preOrderList is checked for a duplicate; for example
                        // typing A looks for A_.
                        if (transaction.preOrderList.contains(editText.getText().toString() + "_")) {
                            PreOrderTransaction transaction2 = dialog.transaction;
                            MessageBuilder.create(transaction2, 1, 3, transaction2.getString(R.string.Msg_PreOrderName_DuplicateName)).show();
                            return;
                        }
                        // The suffixed name is stored in the shared static
                        // AppConstants.preOrderName before the order screen starts. The intent
                        // extras mark the order as a pre-order of type 0.
                        AppConstants.preOrderName = editText.getText().toString() + "_";
                        Intent intent = new Intent(transaction, OrderTakingV2.class);
                        intent.putExtra("PreOrder", true);
                        intent.putExtra("OrderType", 0);
                        CommonMethods.startPendingIntent(transaction, intent, 0);
                        // The dialog is closed and its hosting PreOrderTransaction is finished, so
                        // that activity is removed from the back stack behind the order screen.
                        dialog.dismiss();
                        dialog.transaction.finish();
                        return;
                    } catch (Exception ex) {
                        AppHelper.logException("onClick Done: ", ex, DispatchClickListener.class.getSimpleName());
                        return;
                    }
                } catch (Exception e) {
                    AppHelper.logException("onClick Done: ", e, DispatchClickListener.class.getSimpleName());
                    return;
                }
            case 1:
                ContractsMain main = ((ContractsExpandableAdapter) holder).main;
                String contractId = ((ContractSummaryItem) item).contractId;
                Intent intent = new Intent(main, ContractsV1.class);
                intent.putExtra("", contractId);
                CommonMethods.startPendingIntent(main, intent, 0);
                return;
            case 2:
                ConfigEntry customerRow = (ConfigEntry) item;
                // Each click flips enabled. notifyDataSetChanged then redraws every row through
                // the adapter held by the JointVisitorSelection screen.
                if (customerRow.enabled) {
                    customerRow.enabled = false;
                } else {
                    customerRow.enabled = true;
                }
                JointVisitorSelection selection = (JointVisitorSelection) ((JointVisitorAdapter) holder).activity;
                selection.jointVisitorAdapter.notifyDataSetChanged();
                return;
            case 3:
                KeypadHolder listener = ((SalesAchievementAdapter) holder).listener;
                FreeGoodsItem freeGoodsItem = (FreeGoodsItem) item;
                listener.getClass();
                try {
                    // A product with no image URL gets an info message instead of the image
                    // dialog.
                    if (freeGoodsItem.productImageUrl == null) {
                        SalesAchievementReport report = (SalesAchievementReport) listener.keypad;
                        MessageBuilder.create(report, 1, 1, report.getString(R.string.msg_image_popup)).show();
                        return;
                    }
                    // The URL field may hold several URLs separated by semicolons, and whitespace
                    // around each semicolon is dropped; for example "a.jpg ; b.jpg" gives [a.jpg,
                    // b.jpg]. Nothing is shown when the first piece is empty, which happens for an
                    // empty field or for one that starts with a semicolon.
                    String[] urls = freeGoodsItem.productImageUrl.split("\\s*;\\s*");
                    String productName = freeGoodsItem.itemDescription;
                    if (urls != null && !urls[0].equalsIgnoreCase("")) {
                        FragmentManager fragmentManager = ((SalesAchievementReport) listener.keypad).getSupportFragmentManager();
                        DialogFragment imageDialogFragment = ImageDialogFragment.newInstance(urls, productName);
                        // STYLE_NO_FRAME removes the dialog frame, and ImageViewDlg is the tag the
                        // fragment is registered under in the fragment manager.
                        imageDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                        imageDialogFragment.show(fragmentManager, "ImageViewDlg");
                        return;
                    }
                    return;
                } catch (Exception ex) {
                    AppHelper.logException("onImageClickClick", ex, KeypadHolder.class.getSimpleName());
                    return;
                }
            default:
                ChatActivity chatActivity = ((ChatListAdapter) holder).activity;
                // Taps change the selection only while the chat screen is in selection mode;
                // otherwise the click does nothing. Messages are identified by timestamp, boxed to
                // Long so that remove takes an object and not a list index.
                if (chatActivity.selectionMode) {
                    ChatMessage chatMessage = (ChatMessage) item;
                    if (chatActivity.selectedMessageIds.contains(chatMessage.timestamp)) {
                        chatActivity.selectedMessageIds.remove(Long.valueOf(chatMessage.timestamp));
                    } else {
                        chatActivity.selectedMessageIds.add(Long.valueOf(chatMessage.timestamp));
                    }
                    chatActivity.chatAdapter.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
