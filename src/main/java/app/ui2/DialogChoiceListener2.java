/*
 * Single-choice dialog listener that routes a picked entry to a screen, chosen by mode. payload
 * holds what which indexes into: an ArrayList of Warehouse for mode 0, an EditText for mode 2, and
 * a CharSequence array for the other modes. target is the screen or listener that takes the
 * result. Most modes store the chosen text in a field of the target. Mode 0 also reloads the order
 * screen's filters and list, mode 2 reads a quantity and asks for confirmation, and the default
 * mode starts a media picker.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.model2.Warehouse;
import app.ui4.OrderReportFragment;
import app.ui4.ReportsOrderFragment;
import app.ui4.SalesReportFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.TaskItem;
import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.ShiptoAddressAddEdit;
import com.evdenor.xnapppresales.forms.SubTask;
import com.evdenor.xnapppresales.forms.TaskBase;
import com.evdenor.xnapppresales.forms.TaskMainV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class DialogChoiceListener2 implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick; the runtime types of target and payload must match it, or the
     * casts throw ClassCastException.
     */
    public final int mode;

    public final Object payload;
    public final Object target;

    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                ArrayList arrayList = (ArrayList) this.payload;
                OrderTakingV2 orderTakV2Act = (OrderTakingV2) this.target;
                try {
                    // The chosen Warehouse's code goes into pendingOrderNote and its id into
                    // promoSequence. Both are static fields, so the choice holds for every screen
                    // that reads them.
                    OrderTransactionManager.pendingOrderNote = ((Warehouse) arrayList.get(which)).code;
                    OrderTransactionManager.promoSequence = Integer.valueOf(((Warehouse) arrayList.get(which)).id);
                    // Filters are cleared before the spinner and the optional filter sets are
                    // reloaded, so the reload starts from an empty state. Each optional set loads
                    // only when its LocationSettings flag is 1 or its setting string is non-empty,
                    // and then loadViewInThread refreshes the list.
                    FiltersActivity.clearFilters();
                    int orderType = OrderTakingV2.orderType;
                    orderTakV2Act.loadAdvanceSpinner();
                    if (LocationSettings.advanceFilterFlag == 1)
                        orderTakV2Act.loadAdvanceFilters();

                    if (!LocationSettings.lagFilterSetting.isEmpty())
                        orderTakV2Act.loadLagFilters();

                    if (!LocationSettings.priceFilterSetting.isEmpty())
                        orderTakV2Act.loadPriceFilter();

                    orderTakV2Act.loadViewInThread();

                    // cancel is reached only when every step above succeeded; an exception leaves
                    // the dialog open after it is logged.
                    dialog.cancel();
                } catch (Exception exception) {
                    AppHelper.logException("onClick-setSingleChoiceItems", exception, getClass().getSimpleName());
                }
                return;
            }
            case 1: {
                // Only the selection is stored; the dialog is not closed here.
                String selected = ((CharSequence[]) this.payload)[which].toString();
                ((OrderSummaryV2) this.target).selectedCode = selected;
                return;
            }
            case 2: {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                // Text that does not parse as an int (empty, or not digits) leaves preOrderNumber
                // as it was and asks no confirmation.
                int quantity;
                // The positive button was disabled before parsing, so on a parse failure it stays
                // disabled. Example: "12" gives 12 and "-3" gives -3, while " 12" fails because of
                // the space.
                try {
                    quantity = Integer.valueOf(((EditText) this.payload).getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                OrderTakingV2 orderTakingV2 = (OrderTakingV2) this.target;
                orderTakingV2.preOrderNumber = quantity;
                String title = orderTakingV2.getString(R.string.MenuBtnText_PreOrderSetQty);
                String message = orderTakingV2.getString(R.string.Msg_ConfirmPreOrdQtySet);
                String yes = orderTakingV2.getString(R.string.Msg_Yes);
                String no = orderTakingV2.getString(R.string.Msg_No);
                // The quantity is stored before confirmation; requestCodeSearch handles the
                // answer.
                orderTakingV2.showAlertDialog(title, message, orderTakingV2.requestCodeSearch, false, false, yes, no);
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            case 3:
                ((ShiptoAddressAddEdit) this.target).classificationButton.setText(((CharSequence[]) this.payload)[which]);
                // The button label takes the chosen text, and the dialog closes as soon as a
                // choice is made.
                dialog.cancel();
                return;
            case 4: {
                // Here target is a StatusDialogListener whose own target is the SubTask. The
                // chosen text goes through stripBannedWords before it becomes the remarks, and
                // then the status icon is shown.
                StatusDialogListener statusDialogListener = (StatusDialogListener) this.target;
                SubTask subTask = (SubTask) statusDialogListener.target;
                subTask.subTaskDefinition.remarks = AppUtils.stripBannedWords(((CharSequence[]) this.payload)[which].toString());
                ((SubTask) statusDialogListener.target).setStatusIcon.setVisibility(View.VISIBLE);
                dialog.cancel();
                return;
            }
            case 5: {
                ArrayList instructionList = SubTask.instructionList;
                SubTask subTask = (SubTask) this.target;
                subTask.getClass();
                ((CharSequence[]) this.payload)[which].toString();
                throw null;
            }
            case 6: {
                ArrayList<TaskItem> instructions = TaskBase.instructions;
                // Remarks are written only when the shared static instruction list has at least
                // one entry, and only to its first item; the dialog is cancelled either way.
                if (instructions != null && instructions.size() > 0) {
                    ((TaskItem) TaskBase.instructions.get(0)).remarks = AppUtils.removeMarkers(((CharSequence[]) this.payload)[which].toString());
                    ((TaskMainV2) ((StatusClickListener) this.target).owner).setStatusGreen.setVisibility(View.VISIBLE);
                }
                dialog.cancel();
                return;
            }
            // Modes 7 to 9 only store the chosen text on a report fragment and leave the dialog
            // open.
            case 7:
                ((OrderReportFragment) this.target).reportType = ((CharSequence[]) this.payload)[which].toString();
                return;
            case 8:
                ((ReportsOrderFragment) this.target).selectedReport = ((CharSequence[]) this.payload)[which].toString();
                return;
            case 9:
                ((SalesReportFragment) this.target).reportType = ((CharSequence[]) this.payload)[which].toString();
                return;
            default: {
                CharSequence[] items = (CharSequence[]) this.payload;
                // Entries are matched with equals against the literal labels Images and Videos; an
                // entry that matches neither only closes the dialog.
                boolean isImages = items[which].equals("Images");
                ChatActivity chatActivity = (ChatActivity) this.target;
                if (isImages) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Both pickers use request code 2, so ChatActivity cannot tell from the code
                    // alone whether an image or a video was picked.
                    chatActivity.startActivityForResult(intent, 2);
                } else if (items[which].equals("Videos")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    chatActivity.startActivityForResult(intent, 2);
                }
                dialog.dismiss();
                return;
            }
        }
    }

    /**
     * The arguments come as mode, target, payload.
     */
    public DialogChoiceListener2(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }
}
