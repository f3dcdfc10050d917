/*
 * Runnable whose work is chosen by kind, with target cast to a different type for each kind. Kind
 * 0 loads request data on an AddNewLoadRequest and then posts a follow-up to that form's handler.
 * Kind 1 refreshes an OrderTakingV2 form reached through a PreOrderQtyRunnable and closes its
 * progress dialog. Every other kind closes the loading dialog of a PromotionSummaryFragment2
 * reached through a BackgroundTask.
 */
package app.ui3;

import android.app.Dialog;

import app.ui2.DeferredUiTask;
import app.ui4.BackgroundTask;
import app.ui4.PromotionSummaryFragment2;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.inventory.AddNewLoadRequest;

public final class DeferredAction implements Runnable {
  /**
   * Selects the branch in run; target must be of the type that branch expects, or its cast throws
   * ClassCastException.
   */
  public final int kind;
  public final Object target;

  public DeferredAction(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0: {
        AddNewLoadRequest d = (AddNewLoadRequest) this.target;
        try {
          AddNewLoadRequest.loadRequestData(d);
          // The follow-up is posted only if loading did not throw. It wraps this action so it can
          // reach the same form.
          d.handler.post(new DeferredUiTask(this, 2));
        } catch (Exception e) {
          AppHelper.logException("onCreate - run", e, DeferredAction.class.getSimpleName());
        }
      }
      break;
      case 1: {
        // The form is not this target itself but the wrapper's own target.
        PreOrderQtyRunnable s = (PreOrderQtyRunnable) this.target;
        ((OrderTakingV2) s.target).onListDataChanged(((OrderTakingV2) s.target).orderItems);
        ((OrderTakingV2) s.target).updateOrderList(((OrderTakingV2) s.target).orderItems);
        ((OrderTakingV2) s.target).subAdapter.notifyDataSetChanged();
        ((OrderTakingV2) s.target).onDataUpdated();
        ((OrderTakingV2) s.target).selectedItemIndex = ((OrderTakingV2) s.target).actionCode;
        ((OrderTakingV2) s.target).priceListCode = ((OrderTakingV2) s.target).deviceAddress;
        Dialog d = ((OrderTakingV2) s.target).progressDialog;
        // Dismisses only a dialog that exists and is still showing.
        if (d != null && d.isShowing()) {
          ((OrderTakingV2) s.target).progressDialog.dismiss();
        }
      }
      break;
      // Any kind other than 0 or 1, for example 2, lands here.
      default: {
        BackgroundTask task = (BackgroundTask) this.target;
        Dialog d = ((PromotionSummaryFragment2) task.target).loadingDialog;
        if (d != null && d.isShowing()) {
          ((PromotionSummaryFragment2) task.target).loadingDialog.dismiss();
        }
      }
    }
  }
}
