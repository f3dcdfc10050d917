/*
 * Row callbacks for the collection and order summary lists. onRowSelected opens MMTCollection in
 * edit mode for a CollectionSummaryV1 row, passing its reference number and amounts. removeItem
 * drops a row from both payment lists and refreshes the totals, and onZoomOutClick shows a
 * product's images over OrderSummaryV2. notifyWaiter wakes a thread waiting on the held object.
 * Each method casts that object to the activity it needs, so an instance serves only the screen
 * whose methods are called on it.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.ui4.ImageDialogFragment;
import app.ui5.RowActionListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.MMTCollection;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

public final class MMTCollectionItemCallback implements RowActionListener {
    public final Object activity;

    /**
     * The no-argument form holds only a fresh Object, usable as a lock for notifyWaiter. The
     * activity methods would fail their cast on it.
     */
    public MMTCollectionItemCallback() {
        activity = new Object();
    }

    public MMTCollectionItemCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    public void notifyWaiter() {
        // notify must be called while holding the object's monitor, or it throws
        // IllegalMonitorStateException. It wakes only one waiting thread.
        synchronized (this.activity) {
            this.activity.notify();
        }
    }

    @Override
    public void onRowSelected(int i) {
        CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) this.activity;
        Intent intent = new Intent(collectionSummaryV1, MMTCollection.class);
        // The reference number is the value under referenceHeaders[0] in row i's map.
        String referenceNumber = (String) ((HashMap) collectionSummaryV1.mmtEntries.get(i)).get(collectionSummaryV1.referenceHeaders[0]);
        intent.putExtra("TotalBalanceAmount", collectionSummaryV1.totalBalanceAmount);
        intent.putExtra("MMTEditState", true);
        intent.putExtra("ReferenceNumber", referenceNumber);
        intent.putExtra("InvoiceAmt", collectionSummaryV1.invoiceAmount);
        TextView textView = CollectionSummaryV1.chequeAmountView;
        intent.putExtra("DOCUMENT_NUMBER", collectionSummaryV1.documentNoView.getText());
        intent.putExtra("CreditBal", collectionSummaryV1.customerCreditBalance);
        CommonMethods.startPendingIntent(collectionSummaryV1, intent, 2);
    }

    @Override
    public void removeItem(int i) {
        // paymentEntries and mmtEntries are removed at the same index, so they must stay
        // parallel. Removing before the refresh lets the totals reflect the change.
        CollectionsV2.paymentEntries.remove(i);
        CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) this.activity;
        collectionSummaryV1.mmtEntries.remove(i);
        collectionSummaryV1.mmtAdapter.notifyDataSetChanged();
        collectionSummaryV1.updateTotals();
        // When the last row is removed, the MMT fragment and its add button are hidden.
        if (collectionSummaryV1.mmtEntries.size() == 0) {
            collectionSummaryV1.findViewById(R.id.frgMMT).setVisibility(View.GONE);
            collectionSummaryV1.findViewById(R.id.ivMMTAdd).setVisibility(View.GONE);
        }
    }

    /** Shows the row's product images (the variant paths) over the order summary. */
    public void onZoomOutClick(View view, SummaryItemDetails item, int position) {
        OrderSummaryV2 orderSummary = (OrderSummaryV2) this.activity;
        try {
            if (item.variant != null) {
                // variant holds image paths separated by semicolons, and spaces around each
                // separator are dropped. For example, "a.jpg ; b.jpg" gives a.jpg and b.jpg. An
                // empty first path shows nothing, while a null variant shows the msg_image_popup
                // message instead.
                String[] paths = item.variant.split("\\s*;\\s*");
                if (!paths[0].equalsIgnoreCase("")) {
                    DialogFragment dialog = ImageDialogFragment.newInstance(paths, item.serialNo);
                    dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                    dialog.show(orderSummary.getSupportFragmentManager(), "ImageViewDlg");
                }
            } else {
                MessageBuilder.create(orderSummary, 1, 1, orderSummary.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onZoomOutClick", e, MMTCollectionItemCallback.class.getSimpleName());
        }
    }
}
