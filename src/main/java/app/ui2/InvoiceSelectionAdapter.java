/*
 * Lists invoice references for a returns screen and tracks which one is selected. The list itself
 * lives on the ReturnsInvoiceReference activity: the constructor stores it there, and getCount and
 * getView read it back from there. Each row is inflated once and reused through an
 * InvoiceReferenceHolder kept in the view tag. When the selected row is drawn, getView records
 * that row's details, shows a green check and tints the next button.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.StartupLoader;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;
import graphics.TintUtils;

import com.evdenor.xnapppresales.common.InvoiceReferenceDetails;
import com.evdenor.xnapppresales.forms.ReturnsInvoiceReference;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class InvoiceSelectionAdapter extends BaseAdapter {
    /**
     * Updated only while the selected row is being drawn, so it reflects a new selection only
     * after getView runs for that position.
     */
    public InvoiceReferenceDetails selectedDetails;
    public final ReturnsInvoiceReference reference;
    /**
     * A value of -1 means no row is selected, because positions start at 0.
     */
    public int selectedPosition = -1;
    public final int layoutId;

    public InvoiceSelectionAdapter(ReturnsInvoiceReference instance, ArrayList invoiceList){
        reference = instance;
        layoutId = R.layout.returns_invoice_selection_list;

        try {
            // The list is assigned onto the activity, so every adapter built for the same activity
            // replaces what the others read.
            instance.invoiceList = invoiceList;
        } catch (Exception e) {
            AppHelper.logException("ReturnsInvoiceSelectionAdapter", e, InvoiceSelectionAdapter.class.getSimpleName());
        }
    }

    public final int getCount(){
        return reference.invoiceList.size();
    }

    /**
     * Items are not exposed through the adapter; callers read invoiceList on the activity instead.
     */
    public final Object getItem(int position){
        return null;
    }

    public final long getItemId(int position){
        return 0;
    }

    public final View getView(int position, View row, ViewGroup parent){
        ReturnsInvoiceReference instance = reference;
        // The lookup happens before the try block, so the position must be within invoiceList.
        InvoiceReferenceDetails details = reference.invoiceList.get(position);
        try {
            InvoiceReferenceHolder holder = null;
            // A new row gets its child views looked up once and cached in the holder. A recycled
            // row reuses the holder stored in its tag.
            if (row == null) {
                holder = new InvoiceReferenceHolder();
                LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutId, null);
                holder.invoiceNo = (TextView) row.findViewById(R.id.tvInvoiceNo);
                holder.date = (TextView) row.findViewById(R.id.tvDate);
                holder.itemTotalPromotion = (TextView) row.findViewById(R.id.tvItemTotalPromotion);
                holder.documentAmount = (TextView) row.findViewById(R.id.tvDocumentAmount);
                holder.availableQuantity = (TextView) row.findViewById(R.id.tvAvailableQuantity);
                holder.rowLayout = (LinearLayout) row.findViewById(R.id.rlLayout);

                holder.availableQuantityLabel = (TextView) row.findViewById(R.id.tvAvailableQuantityLabel);
                holder.documentAmountLabel = (TextView) row.findViewById(R.id.tvDocumentAmountLabel);
                holder.row2Layout = (LinearLayout) row.findViewById(R.id.llRow2);
                holder.totalLayout = (LinearLayout) row.findViewById(R.id.llTotal);
                holder.statusIcon = row.findViewById(R.id.imgSetStatusGreen);
                row.setTag(holder);
            } else {
                holder = (InvoiceReferenceHolder) row.getTag();
            }
            if (holder != null) {
                // A row whose reference number equals the Label_Return_Others string shows only
                // that number. Every other row gets its date, amounts and unit code.
                if (!details.referenceNo.equals(instance.getString(R.string.Label_Return_Others))) {
                    // Visibility is restored explicitly, because a recycled row may previously
                    // have had its detail layouts hidden.
                    holder.date.setVisibility(View.VISIBLE);
                    holder.itemTotalPromotion.setVisibility(View.VISIBLE);
                    holder.documentAmount.setVisibility(View.VISIBLE);
                    holder.availableQuantity.setVisibility(View.VISIBLE);
                    holder.availableQuantityLabel.setVisibility(View.VISIBLE);
                    holder.documentAmountLabel.setVisibility(View.VISIBLE);
                    holder.row2Layout.setVisibility(View.VISIBLE);
                    holder.totalLayout.setVisibility(View.VISIBLE);

                    holder.invoiceNo.setText(details.referenceNo);

                    // The date is taken from details.description and formatted with
                    // StartupLoader.dateFormat.
                    holder.date.setText(AppUtils.formatDateWithYear(details.description,
                            StartupLoader.dateFormat, true));
                    // Amounts are rounded and formatted using StartupLoader.version as the
                    // precision argument, then prefixed with the app's currency symbol.
                    holder.itemTotalPromotion.setText(instance.app.currencySymbol
                            + AppUtils.formatDouble(AppUtils.roundDecimal(details.discountRate
                            , StartupLoader.version), StartupLoader.version));
                    holder.documentAmount.setText(instance.app.currencySymbol +
                            AppUtils.formatDouble(AppUtils.roundDecimal(details.totalAmount,
                                    StartupLoader.version), StartupLoader.version));
                    holder.availableQuantity.setText(details.unitCode);
                } else {
                    holder.invoiceNo.setText(details.referenceNo);
                    holder.row2Layout.setVisibility(View.GONE);
                    holder.totalLayout.setVisibility(View.GONE);
                }
                // A new listener is created on each bind so that it carries the current position;
                // mode 6 on DispatchClickListener2 handles the tap.
                holder.rowLayout.setOnClickListener(new DispatchClickListener2(position, 6, this));

                if (selectedPosition == position) {
                    selectedDetails = details;
                    // Only the row whose position matches selectedPosition gets the green check;
                    // every other row is reset to gray, so reused rows never keep a stale check.
                    holder.statusIcon.setBackground(instance.getDrawable(R.drawable.ic_circle_green_check));

                    instance.nextButtonLayout.setBackground(instance.getResources().getDrawable(R.drawable.bg_send_invoice));
                    // The background of the view found by llBtnNext is wrapped and mutated before
                    // tinting, so the primary colour is applied to that view's own copy of the
                    // drawable.
                    TintUtils.setTint(DrawableHelper.wrap(
                            instance.findViewById(R.id.llBtnNext).getBackground()).mutate(),
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                } else {
                    holder.statusIcon.setBackground(instance.getDrawable(R.drawable.ic_circle_gray_check));
                }
                // The next button's listener is set again on every bind, always pointing at this
                // adapter with mode 2.
                instance.nextButtonLayout.setOnClickListener(new CaptureClickListener(this, 2));
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, InvoiceSelectionAdapter.class.getSimpleName());
        }
        return row;
    }
}
