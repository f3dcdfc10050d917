/*
 * Dispatches one debounced click to one of four actions chosen by kind, casting the untyped target
 * and data to whatever that action expects. The four actions are: returning a chosen category from
 * the invoice summary, opening promotion details, showing a modified-bill dialog, or showing a
 * stock-take line's images. The three-argument constructor lets the caller pick kind, while the
 * adapter-and-line constructor always selects the image branch. A kind paired with objects of
 * other types fails with a ClassCastException when the click arrives.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.data.CustomerData;
import app.data.PromotionCalculator;
import app.model.OrderLine2;
import app.model2.PrintSettings;
import app.model2.Record;
import app.ui2.PromotionListAdapter;
import app.ui2.ReportAdapter;
import app.ui2.StockTakeExpandableAdapter;
import app.ui2.TransactionHolder;
import app.ui4.ImageDialogFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.ModifiedReportDialog;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.forms.ModifiedBillsReport;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ActionClickListener2 extends DebouncedClickListener {
  /**
   * Selects the branch in onItemClicked: 0, 1 and 2 reach their own cases, and any other value,
   * including 3, reaches the stock-take image branch.
   */
  public final int kind;
  public final Object target;
  public final Object data;

  public ActionClickListener2(int kind, Object target, Object data) {
    super(0);
    this.kind = kind;
    this.target = target;
    this.data = data;
  }

  @Override
  public final void onItemClicked(View view) {
    switch (this.kind) {
      case 0:
        // The target is a UiUpdateRunnable whose own target is the invoice summary screen; the
        // earlier promotion is cancelled before control goes back to the caller.
        Activity activity = (InvoiceSummaryV2) ((UiUpdateRunnable) this.target).target;
        new PromotionCalculator(activity).cancelPreviousPromotion();
        AppHelper.writeLogWithLevel(4, "TextHeaderValue1 Clicked Finish-Category1", ActionClickListener2.class.getSimpleName(), "NAV");
        Intent intent = new Intent();
        // data must be a non-empty list whose first element is a DbCategoryBase; its categoryKey
        // is returned under normID with result code 2, and the screen then finishes.
        intent.putExtra("normID", ((DbCategoryBase) ((ArrayList) this.data).get(0)).categoryKey);
        activity.setResult(2, intent);
        activity.finish();
        return;
      case 1:
        PromotionListAdapter promotionListAdapter = (PromotionListAdapter) this.target;
        PrintSettings printSettings = (PrintSettings) this.data;
        // The PrintSettings fields carry the promotion values: depth is the plan number, info the
        // quota code, fieldCount the allow-quota flag, height the type code, hoursLimit the
        // qualification and itemCount the cap flag.
        int promoPlanNumber = printSettings.depth;
        String quotaCode = printSettings.info;
        int allowQuota = printSettings.fieldCount;
        int promoTypeCode = printSettings.height;
        int promoQualification = printSettings.hoursLimit;
        int allowCapQuota = printSettings.itemCount;
        CustPromotionList custPromotionList = promotionListAdapter.activity;
        custPromotionList.getClass();
        try {
          Intent detailsIntent = new Intent(custPromotionList, PromotionDetailsMainV1.class);
          detailsIntent.putExtra("PromoPlanNumber", promoPlanNumber);
          detailsIntent.putExtra("QuotaCode", quotaCode);
          detailsIntent.putExtra("AllowQuota", allowQuota);
          detailsIntent.putExtra("PromoTypeCode", promoTypeCode);
          detailsIntent.putExtra("PromoQualification", promoQualification);
          detailsIntent.putExtra("CallingClass", "CustPromoList");
          // CustomerID is read from the static CustomerData.customerId, so it reflects the
          // customer current at click time, not when the listener was built.
          detailsIntent.putExtra("CustomerID", CustomerData.customerId);
          detailsIntent.putExtra("AllowCapQuota", allowCapQuota);
          CommonMethods.startPendingIntent(custPromotionList, detailsIntent, 0);
          return;
        } catch (Exception e) {
          // Any failure while building or starting the intent is only logged, and the click then
          // has no effect.
          AppHelper.logException("btnPromoDetails", e, custPromotionList.getClass().getSimpleName());
          return;
        }
      case 2:
        ModifiedBillsReport modifiedBillsReport = (ModifiedBillsReport) ((ReportAdapter) this.target).context;
        Record record = (Record) this.data;
        new ModifiedReportDialog(record.size, modifiedBillsReport, record.key, record.source, record.checksum).show();
        return;
      default:
        TransactionHolder transactionHolder = ((StockTakeExpandableAdapter) this.target).listener;
        OrderLine2 orderLine2 = (OrderLine2) this.data;
        transactionHolder.getClass();
        String imagePaths;
        try {
          imagePaths = orderLine2.imagePaths;
        } catch (Exception e) {
          AppHelper.logException("onImageClickClick", e, TransactionHolder.class.getSimpleName());
          return;
        }
        StockTakeV2 stockTakeV2 = (StockTakeV2) transactionHolder.transaction;
        try {
          // A line without image paths gets a message popup instead of the viewer.
          if (imagePaths == null) {
            MessageBuilder.showMessage(stockTakeV2, 1, 1, stockTakeV2.getString(R.string.msg_image_popup));
            return;
          }
          // Paths are split on semicolons with surrounding whitespace dropped, so "a.jpg ; b.jpg"
          // gives ["a.jpg", "b.jpg"]; when the first entry is empty, nothing is shown.
          String[] paths = imagePaths.split("\\s*;\\s*");
          if (paths != null && !paths[0].equalsIgnoreCase("")) {
            String imageCaption = orderLine2.imageCaption;
            FragmentManager supportFragmentManager = stockTakeV2.getSupportFragmentManager();
            DialogFragment imageDialog = ImageDialogFragment.newInstance(paths, imageCaption);
            // The frameless style leaves the whole look to ImageDialogFragmentStyle, and
            // ImageViewDlg is the tag the fragment is registered under.
            imageDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
            imageDialog.show(supportFragmentManager, "ImageViewDlg");
            return;
          }
          return;
        } catch (Exception e) {
          AppHelper.logException("onImageClickClick", e, TransactionHolder.class.getSimpleName());
          return;
        }
    }
  }

  public ActionClickListener2(StockTakeExpandableAdapter stockTakeExpandableAdapter, OrderLine2 orderLine2, int i2) {
    super(0);
    // Kind 3 sends clicks to the default image branch; the int argument is not stored.
    this.kind = 3;
    this.target = stockTakeExpandableAdapter;
    this.data = orderLine2;
  }
}
