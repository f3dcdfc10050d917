/*
 * Binds a list of purchase invoice details to the rows of a list view on the invoice details
 * screen. Each row is inflated once from the stored layout, and its views are kept in a holder in
 * the tag. On every bind the row shows the invoice number with a leading hash, a fixed total-count
 * label, a quantity text built from the invoice number and subtotal, and the invoice date. The
 * status and amount views are hidden.
 */
package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceDetailsActivity;
import com.evdenor.xnapppresales.structures.PurchaseInvoiceDetails;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

import java.util.ArrayList;

public final class PurchaseInvoiceItemAdapter extends BaseAdapter {
    /**
     * Layout inflated for each new row. It is set once in the constructor.
     */
    public int layoutResId;
    public ArrayList items;
    public Context context;
    public final PurchaseInvoiceDetailsActivity activity;

    public PurchaseInvoiceItemAdapter(PurchaseInvoiceDetailsActivity purchaseInvoiceDetailsActivity, Context context, ArrayList list) {
        this.activity = purchaseInvoiceDetailsActivity;
        try {
            this.context = context;
            this.items = list;
            this.layoutResId = R.layout.content_purchase_invoice_item;
        } catch (Exception e) {
            AppHelper.logException("ListViewExtendAdapter", e, PurchaseInvoiceItemAdapter.class.getSimpleName());
        }
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // The row count follows the list's current size, so the list must be non-null whenever the
        // list view asks.
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        // Returns the boxed position rather than the invoice. Callers that need the row's data
        // must index the list themselves.
        return Integer.valueOf(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        PurchaseInvoiceDetailsActivity purchaseInvoiceDetailsActivity = this.activity;
        try {
            // A recycled view already holds its holder in its tag, so the view lookups below
            // happen only once per inflated row.
            StockRowHolder stockRowHolder = view == null ? null : (StockRowHolder) view.getTag();
            if (view == null) {
                stockRowHolder = new StockRowHolder();
                View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutResId, (ViewGroup) null);
                stockRowHolder.label1 = (TextView) inflate.findViewById(R.id.tvDocNumber);
                stockRowHolder.label2 = (TextView) inflate.findViewById(R.id.tvDocDate);
                stockRowHolder.label3 = (TextView) inflate.findViewById(R.id.tvDocStatus);
                stockRowHolder.label4 = (TextView) inflate.findViewById(R.id.tvDocAmount);
                stockRowHolder.label5 = (TextView) inflate.findViewById(R.id.tvDesc);
                stockRowHolder.label6 = (TextView) inflate.findViewById(R.id.tvQtyValue);
                stockRowHolder.rowLayout = (LinearLayout) inflate.findViewById(R.id.linMainLayout);
                // Full width and wrapped height, with zero margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                // The white background and full-width layout are applied only at inflation, not on
                // each rebind.
                stockRowHolder.rowLayout.setBackgroundColor(purchaseInvoiceDetailsActivity.getResources().getColor(R.color.white));
                stockRowHolder.rowLayout.setLayoutParams(layoutParams);
                inflate.setTag(stockRowHolder);
                view = inflate;
            }
            if (stockRowHolder != null) {
                PurchaseInvoiceDetails purchaseInvoiceDetails = (PurchaseInvoiceDetails) this.items.get(i);
                String invoiceNumber = purchaseInvoiceDetails.invoiceNumber;
                // A null or empty invoice number shows an empty label instead of a bare hash. For
                // example, invoice number 1045 shows "#1045", while an empty number shows "".
                if (invoiceNumber != null && !invoiceNumber.isEmpty()) {
                    TextView textView = stockRowHolder.label1;
                    textView.setText("#" + purchaseInvoiceDetails.invoiceNumber);
                } else {
                    stockRowHolder.label1.setText("");
                }
                stockRowHolder.label2.setText(purchaseInvoiceDetailsActivity.getString(R.string.FooterText_TotalCount));
                // The quantity text comes from the helper, given the invoice number and subtotal,
                // with every other numeric argument set to 0 and an empty final string.
                stockRowHolder.label6.setText(AppHelper.getAutoUomCore(this.context, purchaseInvoiceDetails.invoiceNumber, 0, 0, 0, purchaseInvoiceDetails.subtotal, 0, ""));
                stockRowHolder.label5.setText(purchaseInvoiceDetails.invoiceDate);
                // Visibility is set on every bind so a
                // recycled row never keeps an earlier state.
                stockRowHolder.label5.setVisibility(View.VISIBLE);
                stockRowHolder.label6.setVisibility(View.VISIBLE);
                stockRowHolder.label3.setVisibility(View.GONE);
                stockRowHolder.label4.setVisibility(View.GONE);
            }
            return view;
        } catch (Exception e) {
            AppHelper.logException("getView", e, PurchaseInvoiceItemAdapter.class.getSimpleName());
            return view;
        }
    }
}
