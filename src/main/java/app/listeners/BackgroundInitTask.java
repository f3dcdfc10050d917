/*
 * Runs one of three setup jobs chosen by kind against an untyped target. Kind 0 settles the
 * invoice summary's ship-to state, posts two header refreshes through runOnUiThread, loads the
 * summary lines, and then posts a follow-up ActionRunnable7 on the screen's handler. Kind 1
 * switches the promotion quota screen's window to fullscreen. Any other kind makes two menu items
 * on the chat screen's header toolbar visible.
 */
package app.listeners;

import android.view.WindowManager;

import app.chat.ChatListAdapter;
import app.data2.InvoiceTransaction;
import app.error.ViewUtils2;
import app.model.ShipToAddress;
import app.ui2.ActionRunnable7;
import app.ui2.FormHelpers;
import app.ui2.UiTimerTask;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.PromotionCustQuota;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;

import java.util.ArrayList;

public final class BackgroundInitTask implements Runnable {
  public final int kind;
  public final Object target;

  public BackgroundInitTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    ArrayList shipToAddresses;
    Object obj = this.target;
    switch (this.kind) {
      case 0:
        InvoiceSummaryV2 invoiceSummaryV2 = (InvoiceSummaryV2) obj;
        invoiceSummaryV2.getClass();
        try {
          shipToAddresses = ShipToAddress.loadShipToAddresses(invoiceSummaryV2);
          // Exactly one address is chosen automatically, and no address means no ship-to is
          // needed. With several addresses, shipToSelected keeps its value, so the Next button in
          // NavigationClickListener opens the selector.
          if (shipToAddresses.size() > 0) {
            if (shipToAddresses.size() == 1) {
              InvoiceTransaction.invoiceBatchInfo = ((ShipToAddress) shipToAddresses.get(0)).shipToCode;
              invoiceSummaryV2.shipToSelected = true;
            }
          } else {
            invoiceSummaryV2.shipToSelected = true;
            InvoiceTransaction.invoiceBatchInfo = null;
          }
        } catch (Exception e) {
          FormHelpers.logInvoiceSummaryError(invoiceSummaryV2, "isShipToAddrAvailable", e);
        }
        try {
          // Each UI step has its own try, so a failure in one header load is logged and the later
          // steps still run.
          invoiceSummaryV2.runOnUiThread(new BackgroundRunnable(invoiceSummaryV2, 0));
        } catch (Exception e) {
          FormHelpers.logInvoiceSummaryError(invoiceSummaryV2, "loadHeaderData", e);
        }
        try {
          invoiceSummaryV2.runOnUiThread(new UiUpdateRunnable(invoiceSummaryV2, 0));
        } catch (Exception e) {
          FormHelpers.logInvoiceSummaryError(invoiceSummaryV2, "loadHighlightedHeaderData", e);
        }
        invoiceSummaryV2.loadInvoiceSummaryData(InvoiceSummaryV2.orderLines);
        try {
          // The follow-up runnable is posted only after loadInvoiceSummaryData has returned, so it
          // sees the loaded lines.
          invoiceSummaryV2.handler.post(new ActionRunnable7(this, 2));
        } catch (Exception e) {
          AppHelper.logException("onCreate - run", e, BackgroundInitTask.class.getSimpleName());
        }
        break;
      case 1:
        // FLAG_FORCE_NOT_FULLSCREEN is cleared too, because it would otherwise keep the window out
        // of fullscreen despite FLAG_FULLSCREEN.
        UiTimerTask uiTimerTask = (UiTimerTask) obj;
        ((PromotionCustQuota) uiTimerTask.activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((PromotionCustQuota) uiTimerTask.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        break;
      default:
        ChatListAdapter chatListAdapter = (ChatListAdapter) obj;
        ViewUtils2.setMenuItemVisible(chatListAdapter.activity.headerToolbar, 132, true);
        ViewUtils2.setMenuItemVisible(chatListAdapter.activity.headerToolbar, 133, true);
        break;
    }
  }
}
