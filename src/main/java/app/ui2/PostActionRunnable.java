/*
 * Runs one of three follow-up actions after background work, picked by kind and applied to the
 * delegate's target screen. Kind 0 reports a failed order, cancels the previous promotion, resets
 * the sub-norms filter, finishes the order screen and closes its progress dialog; kind 1 only
 * closes the customer-selection progress dialog; any other kind shows a print-completed message on
 * the van stock screen.
 */
package app.ui2;

import android.app.Dialog;

import app.data.PromotionCalculator;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnappsales.R;

public final class PostActionRunnable implements Runnable
{
    /**
     * Must match the delegate's class: 0 a SyncTask, 1 a CustomItemRunnable, anything else a
     * BackgroundTask6.
     */
    public final int kind;

    public final Runnable delegate;

    public PostActionRunnable(final Runnable delegate, int kind)
    {
        this.kind = kind;

        this.delegate = delegate;
    }

    @Override
    public final void run()
    {
        Dialog progressDialog;

        switch (kind)
        {
            case 0:
                SyncTask syncTask = (SyncTask) delegate;

                // The failure message uses the application context, so it does not depend on the
                // order screen that finish closes below.
                MessageBuilder.create(((OrderTakingV2) syncTask.target).getApplicationContext(), 1, 2, ((OrderTakingV2) syncTask.target).getString(R.string.Msg_Order_taking_failed)).show();
                new PromotionCalculator((OrderTakingV2) syncTask.target).cancelPreviousPromotion();
                ((OrderTakingV2) syncTask.target).resetSubNormsFilter();
                AppHelper.writeLogWithLevel(4, "OrderTaking - Finish: Ordertaking Failed", PostActionRunnable.class.getSimpleName(), "NAV");
                ((OrderTakingV2) syncTask.target).finish();
                progressDialog = ((OrderTakingV2) syncTask.target).progressDialog;
                // The dialog is dismissed only when it exists and is still showing; a dialog that
                // was never created or is already closed is left alone.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    ((OrderTakingV2) syncTask.target).progressDialog.dismiss();
                }
                return;

            case 1:
                final CustomItemRunnable customItemRunnable = (CustomItemRunnable) delegate;

                // The dialog is reached through the delegate's target, an ItemClickHandler4 whose
                // activity is the customer selection screen.
                progressDialog = ((CustomerSelectionV2) ((ItemClickHandler4) customItemRunnable.target).activity).progressDialog;

                if (progressDialog != null && progressDialog.isShowing())
                {
                    ((CustomerSelectionV2) ((ItemClickHandler4) customItemRunnable.target).activity).progressDialog.dismiss();
                }
                return;
            default:
                final BackgroundTask6 backgroundTask6 = (BackgroundTask6) delegate;

                // Unlike kind 0, this message uses the screen itself as its context.
                MessageBuilder.create(((VanStockBatch_MainV1) backgroundTask6.target), 1, 4, ((VanStockBatch_MainV1) backgroundTask6.target).getString(R.string.Msg_PrintCompleted)).show();
        }
    }
}
