/*
 * Handles a Done or close click for one of two dialogs, chosen by the mode fixed at construction.
 * Mode 0 treats the target as a return reason dialog. In that mode it checks that a reason was
 * picked when the route mode requires it, stores the chosen reason and type as defaults on
 * ReturnsDamages, stamps them onto items with a positive quantity, refreshes the list and
 * dismisses the dialog. Any other mode dismisses an image dialog.
 */
package app.util4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.data.RouteSettings;
import app.model.OrderLine2;
import app.ui4.ImageDialogFragment;

import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.R;

public final class DoneClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Held under a shared interface type and cast per mode; a target of the wrong class throws
     * ClassCastException out of onClick, as both casts sit outside any try block.
     */
    public final View.OnCreateContextMenuListener target;

    public DoneClickListener(View.OnCreateContextMenuListener target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                int currentRouteMode = RouteSettings.routeMode;
                ReturnReasonDialog dialog = (ReturnReasonDialog) target;
                try {
                    if (currentRouteMode == 1 || currentRouteMode == 2) {
                        // A reason has to be picked in these route modes
                        if (dialog.pendingCode.equals("-1")) {
                            // The dialog stays open, so the user can still pick a reason.
                            MessageBuilder.create(dialog.returnsForm, 1, 3, dialog.returnsForm.getString(R.string.Msg_ReasonMandatory)).show();
                            return;
                        }
                    }
                    ReturnsDamages.selectedReturnCode = dialog.pendingCode;
                    ReturnsDamages.defaultItemTransactionType = dialog.returnTypeCode;
                    currentRouteMode = RouteSettings.routeMode;
                    if (currentRouteMode == 1 || currentRouteMode == 2) {
                        try {
                            for (int i = 0; i < ReturnsDamages.allItems.size(); i++) {
                                OrderLine2 item = (OrderLine2) ReturnsDamages.allItems.get(i);
                                // Only lines with a positive quantity get the reason;
                                // zero-quantity lines keep their own.
                                if (item.quantity > 0) {
                                    item.transactionType = dialog.returnTypeCode;
                                    item.returnCode = dialog.pendingCode;
                                }
                            }
                        } catch (Exception ex) {
                            AppHelper.logError("btnDone -ReturnReason", ex, DoneClickListener.class.getSimpleName());
                        }
                    }
                    // Hides the keyboard opened for the code field before the list is refreshed
                    // and the dialog closed.
                    InputMethodManager imm = (InputMethodManager) dialog.returnsForm.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialog.codeDataText.getWindowToken(), 0);
                    dialog.returnsForm.itemAdapter.notifyDataSetChanged();
                    dialog.returnsForm.onListRefreshed();
                    dialog.dismiss();
                } catch (Exception ex) {
                    AppHelper.logError("onClick Done: ", ex, DoneClickListener.class.getSimpleName());
                }
                break;
            }
            default:
                ImageDialogFragment dialog = (ImageDialogFragment) target;
                dialog.dismiss();
                break;
        }
    }
}
