/*
 * A dialog button listener that serves three confirmations, chosen by `kind`. Kind 0 opens the
 * shipping-address list on a CustomerAddEdit, and kind 1 deletes a collection transaction in a
 * CollectionReportFragment. Any other kind deletes chat history for a chat entry chosen in a
 * ChatListFragment. `index` is the row the dialog was opened for, and `payload` is the object
 * acted on, cast according to kind.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.chat.ChatDatabase;
import app.chat.ChatItemLongClickListener2;
import app.chat.ChatListFragment;
import app.chat.FileStore;
import app.chat.MessageRecord;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.ui4.CollectionReportFragment;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.DynamicPassword;

public final class DialogClickListener4 implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;
    public final int index;

    /**
     * The parameters come in the order index, kind, payload, which differs from the field order.
     */
    public DialogClickListener4(int index, int kind, Object payload) {
        super();
        this.kind = kind;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final int index = this.index;
        final Object payload = this.payload;
        switch (this.kind) {
            case 0:
                // After logging, the positive button is disabled so it cannot be pressed again
                // while the address list opens.
                AppHelper.writeLogWithLevel(3, "Add shipping address - Yes clicked", DialogClickListener4.class.getSimpleName(), "NAV");
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                ((CustomerAddEdit) payload).openShipToAddressList(index);
                return;
            case 1:
                // The fragment is reached through the ref's target, and the chosen row is stored
                // on it before branching, so it keeps that position on both paths.
                AssetTrackingRef chartView = (AssetTrackingRef) payload;
                ((CollectionReportFragment) chartView.target).selectedPosition = index;
                // In password mode 2, DynamicPassword opens with PasswordType 3 under request code
                // 9 and nothing is deleted here; otherwise the row is deleted and the list is
                // invalidated and reloaded.
                if (RouteSettings.dynamicPasswordMode == 2) {
                    final Intent intent = new Intent(((CollectionReportFragment) chartView.target).getActivity(), DynamicPassword.class);
                    intent.putExtra("PasswordType", 3);
                    ((CollectionReportFragment) chartView.target).startActivityForResult(intent, 9);
                    return;
                }
                ((CollectionReportFragment) chartView.target).deleteTransaction(index);
                ((CollectionReportFragment) chartView.target).listView.invalidate();
                ((CollectionReportFragment) chartView.target).loadCollectionData();
                return;
            default:
                // The list is picked by the searching flag, so the index refers to whichever list
                // the user sees.
                final ChatListFragment chatListFragment = (ChatListFragment) ((ChatItemLongClickListener2) payload).target;
                final String label = ((MessageRecord) (chatListFragment.searching ? chatListFragment.filteredChats : chatListFragment.allChats).get(index)).label;
                // FileStore's singleton fields act as inputs to deleteChatHistory: archivePath
                // gets the sender, and outputName gets the label, or the location code when the
                // label is "ALL" in any case.
                FileStore.getInstance().archivePath = ((MessageRecord) (chatListFragment.searching ? chatListFragment.filteredChats : chatListFragment.allChats).get(index)).sender;
                if (label.equalsIgnoreCase("ALL")) {
                    FileStore.getInstance().outputName = LocationSettings.locationCode;
                } else {
                    FileStore.getInstance().outputName = label;
                }
                new ChatDatabase(chatListFragment.getActivity()).deleteChatHistory();
                // outputName is reset after the deletion so the label does not carry over to later
                // FileStore use.
                FileStore.getInstance().outputName = "";
                // onResume is called directly to reload the chat list after the deletion.
                chatListFragment.onResume();
                return;
        }
    }
}
