/*
 * Handles a long press on one row of one of several list adapters. The mode picks the type the
 * stored adapter is cast to, and the stored position picks the row. Mode 0 asks to delete an
 * end-of-day settlement row. Modes 1 and 2 open GRNEntry for a document row when the GRN mode
 * setting is 2. Mode 3 hands promotion fields to the adapter's info screen. Mode 4 and any other
 * mode launch PromotionDetailsMainV1 from a promotion summary fragment. Only mode 3 returns true,
 * so only that mode consumes the long click.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.EndDaySettlement;
import com.evdenor.xnapppresales.forms.GRNEntry;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.SalesRecord;
import app.model2.DocumentState;
import app.model2.PrintSettings;
import app.ui4.PromotionSummaryAdapter;
import app.ui4.PromotionSummaryAdapter2;
import app.ui4.PromotionSummaryFragment2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import java.util.HashMap;

public final class PrintTransactionLongClickListener
  implements View.OnLongClickListener
{
  /**
   * Selects the branch. The adapter passed in must be the class that branch casts to, or a
   * ClassCastException follows.
   */
  public final int mode;
  public final BaseAdapter adapter;
  /**
   * The row index is captured when the listener is created, so it must still point at the intended
   * row when the press happens.
   */
  public final int position;
  
  public PrintTransactionLongClickListener(BaseAdapter adapter, int position, int mode)
  {
    this.mode = mode;
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public final boolean onLongClick(View view)
  {
    int position = this.position;
    BaseAdapter adapter = this.adapter;
    switch (mode)
    {
    case 0: 
      {
        EndDaySettlement settlement = ((EndDaySettlementAdapter)adapter).settlement;
        // selectedIndex is set before showAlertDialog runs with deleteRequestCode, so the
        // settlement screen already holds this row while the confirmation is open.
        settlement.selectedIndex = position;
        String title = settlement.getString(R.string.LblText_Delete);
        String message = settlement.getString(R.string.Msg_DeleteConfirm);
        String yes = settlement.getString(R.string.Msg_Yes);
        String no = settlement.getString(R.string.Msg_No);
        settlement.showAlertDialog(title, message, settlement.deleteRequestCode, false, true, yes, no);
        return false;
      }
    case 1: 
      // With any grnMode other than 2, the press does nothing and returns false.
      if (LocationSettings.grnMode == 2)
      {
        PastInvoiceAdapter invoices = (PastInvoiceAdapter)adapter;
        HashMap row = (HashMap)invoices.activity.documentList.get(position);
        // The columnKeys entries index the row map: 8 is the transaction key, 9 the visit key, 1
        // the document number, and 10 decides EDITGRN.
        int transactionKey = AppUtils.toInt((String)row.get(invoices.activity.columnKeys[8]));
        int visitKey = AppUtils.toInt((String)row.get(invoices.activity.columnKeys[9]));
        String docNo = (String)row.get(invoices.activity.columnKeys[1]);
        Intent intent = new Intent(invoices.activity, GRNEntry.class);
        int launchMode = GRNEntry.DEFAULT_VALUE;
        intent.putExtra("VISITKEY", visitKey);
        intent.putExtra("TRANSACTIONKEY", transactionKey);
        intent.putExtra("DOC_NO", docNo);
        // EDITGRN is true only when column 10 converts to 0. For example, "0" gives true and "1"
        // gives false.
        intent.putExtra("EDITGRN", AppUtils.toInt((String)row.get(invoices.activity.columnKeys[10])) == 0);
        CommonMethods.startPendingIntent(invoices.activity, intent, 0);
      }
      return false;
    case 2: 
      if (LocationSettings.grnMode == 2)
      {
        // Performs the same GRN launch as mode 1, but takes the activity and document list from
        // PrintTransactionAdapter.transaction.
        PrintTransactionAdapter transactions = (PrintTransactionAdapter)adapter;
        HashMap row = (HashMap)transactions.transaction.documentList.get(position);
        int transactionKey = AppUtils.toInt((String)row.get(transactions.transaction.columnKeys[8]));
        int visitKey = AppUtils.toInt((String)row.get(transactions.transaction.columnKeys[9]));
        String docNo = (String)row.get(transactions.transaction.columnKeys[1]);
        Intent intent = new Intent(transactions.transaction, GRNEntry.class);
        int launchMode = GRNEntry.DEFAULT_VALUE;
        intent.putExtra("VISITKEY", visitKey);
        intent.putExtra("TRANSACTIONKEY", transactionKey);
        intent.putExtra("DOC_NO", docNo);
        intent.putExtra("EDITGRN", AppUtils.toInt((String)row.get(transactions.transaction.columnKeys[10])) == 0);
        CommonMethods.startPendingIntent(transactions.transaction, intent, 0);
      }
      return false;
    case 3: 
      {
        PromoInfoAdapter promoAdapter = (PromoInfoAdapter)adapter;
        // Each argument re-reads the element at position, so the list must hold SalesRecord
        // objects or the cast throws.
        promoAdapter.info.openPromoDetails(((SalesRecord)promoAdapter.items.get(position)).sequenceNumber,
          ((SalesRecord)promoAdapter.items.get(position)).reference,
          ((SalesRecord)promoAdapter.items.get(position)).lineNumber,
          ((SalesRecord)promoAdapter.items.get(position)).typeCode,
          ((SalesRecord)promoAdapter.items.get(position)).quantity,
          ((SalesRecord)promoAdapter.items.get(position)).warehouseCode);
        // This is the only branch that returns true and so consumes the long click.
        return true;
      }
    case 4: 
      {
        // The row is read from the static headerPromos, not from the adapter, so that list must
        // line up with the adapter's positions.
        DocumentState promotion = (DocumentState)PromotionCalculator2.headerPromos.get(position);
        // Only the host fragment is taken from the adapter. It supplies the activity for the
        // intent and also starts it.
        Fragment host = ((PromotionSummaryAdapter)adapter).host;
        int planNumber = promotion.serial;
        String quotaCode = promotion.promotionQuotaCode;
        int allowQuota = promotion.allowQuota;
        int promoTypeCode = promotion.promotionTypeCode;
        // Failures while building or starting the intent are logged under the host's class name
        // instead of propagating.
        try
        {
          Intent intent = new Intent(host.getActivity(), PromotionDetailsMainV1.class);
          intent.putExtra("PromoPlanNumber", planNumber);
          intent.putExtra("QuotaCode", quotaCode);
          intent.putExtra("AllowQuota", allowQuota);
          intent.putExtra("PromoTypeCode", promoTypeCode);
          intent.putExtra("CallingClass", "PromotionSummary");
          // CustomerID is read from the static CustomerData.customerId at the moment of the press.
          intent.putExtra("CustomerID", CustomerData.customerId);
          host.startActivity(intent);
        }
        catch (Exception e)
        {
          AppHelper.logException("btnPromoDetails", e, host.getClass().getSimpleName());
        }
        return false;
      }
    default: 
      {
        PromotionSummaryAdapter2 summaryAdapter = (PromotionSummaryAdapter2)adapter;
        PromotionSummaryFragment2 owner = summaryAdapter.owner;
        // The promotion fields come from a PrintSettings entry in owner.promotions: depth is the
        // plan number, info the quota code, fieldCount the allow-quota value and height the
        // promotion type.
        int planNumber = ((PrintSettings)owner.promotions.get(position)).depth;
        String quotaCode = ((PrintSettings)summaryAdapter.owner.promotions.get(position)).info;
        int allowQuota = ((PrintSettings)summaryAdapter.owner.promotions.get(position)).fieldCount;
        int promoTypeCode = ((PrintSettings)summaryAdapter.owner.promotions.get(position)).height;
        try
        {
          Intent intent = new Intent(owner.getActivity(), PromotionDetailsMainV1.class);
          intent.putExtra("PromoPlanNumber", planNumber);
          intent.putExtra("QuotaCode", quotaCode);
          intent.putExtra("AllowQuota", allowQuota);
          intent.putExtra("PromoTypeCode", promoTypeCode);
          intent.putExtra("CallingClass", "PromotionSummary");
          intent.putExtra("CustomerID", CustomerData.customerId);
          owner.startActivity(intent);
        }
        catch (Exception e)
        {
          AppHelper.logException("btnPromoDetails", e, owner.getClass().getSimpleName());
        }
        return false;
      }
    }
  }
}
