/*
 * Runs one of three UI actions, chosen by the mode fixed at construction, and casts target to the
 * type that action needs. Mode 0 fills a ReturnSummary's delivery date field and decides whether
 * the field can be tapped. Mode 1 opens Login from MainMenu and expects a result back. Any other
 * mode takes an ActionRunnable5 whose own target is an InvoiceSalesV2, closes its progress dialog
 * and continues the sale. A target of the wrong type for the mode throws ClassCastException from
 * the cast, before any try block.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Intent;

import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.Login;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.ReturnSummary;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

public final class ActivityTaskRunnable implements Runnable
{
    /**
     * Picks the branch in run: 0, 1, or any other value for the invoice-sale path.
     */
    public final int mode;
    public final Object target;

    public ActivityTaskRunnable(Object target, int mode)
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run()
    {
        switch (mode)
        {
            case 0:
                ReturnSummary returnSummary = (ReturnSummary) target;
                try
                {
                    // Route type 4 takes the date from the order transaction, and every other
                    // route type uses InvoiceTransaction.loyaltyCode as the date source. The
                    // formatted text is kept in lastPath and then shown in the edit field.
                    if (RouteControlRepository.routeType == 4)
                    {
                        returnSummary.lastPath = AppUtils.formatDateWithYear(OrderTransactionManager.getFormattedOrderDate(), StartupLoader.dateFormat, false);
                    }
                    else
                    {
                        returnSummary.lastPath = AppUtils.formatDateWithYear(InvoiceTransaction.loyaltyCode, StartupLoader.dateFormat, false);
                    }
                    returnSummary.deliveryDateEdit.setText((CharSequence) returnSummary.lastPath);
                    // The date stays tappable only when statusFlag is 1 and the route type is 4.
                    // In every other case the field is disabled, so the shown date cannot be
                    // changed there. The listener is given this runnable and 1.
                    if (RouteSettings.statusFlag == 1 && RouteControlRepository.routeType == 4)
                    {
                        returnSummary.deliveryDateEdit.setOnClickListener(new ClickNavigator(this, 1));
                    }
                    else
                    {
                        returnSummary.deliveryDateEdit.setEnabled(false);
                    }
                }
                catch (Exception ex)
                {
                    // A failure while formatting or while updating the views is logged, and the
                    // field keeps whatever state it had reached.
                    AppHelper.logException("loadTransactionDetails->runOnUiThread", ex, this.getClass().getSimpleName());
                }
                break;
            case 1:
                MainMenu mainMenu = (MainMenu) target;
                Intent intent3 = new Intent(mainMenu, Login.class);
                // The result comes back under mainMenu.REQUEST_LOGIN.
                mainMenu.startActivityForResult(intent3, mainMenu.REQUEST_LOGIN);
                break;
            default:
                // The target here is the ActionRunnable5, and the InvoiceSalesV2 screen is reached
                // through its own target.
                ActionRunnable5 actionRunnable5 = (ActionRunnable5)target;
                TransactionBaseV2 invoiceSalesV2 = (InvoiceSalesV2) actionRunnable5.target;
                int orderCount = InvoiceSalesV2.heldOrderCount;
                Dialog dialog = invoiceSalesV2.progressDialog;
                // The dialog is dismissed only when it exists and is showing, so the sale goes on
                // whether or not a progress dialog was ever opened.
                if (dialog != null && dialog.isShowing())
                {
                    ((InvoiceSalesV2) actionRunnable5.target).progressDialog.dismiss();
                }
                ((InvoiceSalesV2) actionRunnable5.target).proceedInvoiceSale();
                break;
        }
    }
}
