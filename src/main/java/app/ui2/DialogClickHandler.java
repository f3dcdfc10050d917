package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import app.data.OrderTransactionManager;
import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;

/**
 * Dialog button handler; kind 0 picks the order priority, any other kind closes the customer profile.
 */
public final class DialogClickHandler extends DebouncedDialogClickListener {

    public final int _kind;
    public final Object _target;

    public DialogClickHandler(Object target, int kind) { _kind = kind; _target = target; }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which) {
        switch (_kind) {
        case 0: {
                // The positive button is disabled first so that a repeated tap cannot apply the
                // choice again before cancel closes the dialog.
                AppHelper.writeLogWithLevel(Log.DEBUG," Order Priority list - Ok clicked",DialogClickHandler.class.getSimpleName(),"NAV");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                OrderSummaryV2 _outer = (OrderSummaryV2) _target;
                _outer.selectedPriorityIndex =  which;
                // The stored priority is one-based, so list index 0 becomes priority 1.
                OrderTransactionManager.orderPriority = which + 1;
                dialog.cancel();

            }
        break;
        default: {

                // For any kind other than 0 the target must be a LocationHandler2 whose target holds the
                // CustomerProfile, or the cast throws.
                CustomerProfile _outer = (CustomerProfile) ((LocationHandler2) _target).target;
                _outer.appContext.visitEnded=true;
                _outer.visitCustomer(_outer.customerId, true);
                _outer.finish();

            }
        break;
        }
    }
}
