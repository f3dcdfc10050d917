/*
 * Backs a RecyclerView in one of two layouts, fixed by the constructor used. The
 * ModifiedBillsReport constructor sets viewType 0, which binds Record items into unbilled-SKU rows
 * that each carry a click action. The TransactionBaseV2 constructor sets viewType 1, which binds
 * FormField items into title and value rows with a divider under every row but the last. Creation,
 * binding and counting all switch on the viewType field, not on the view type RecyclerView passes
 * in.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ActionClickListener2;
import app.model2.FormField;
import app.model2.Record;
import app.ui5.SummaryViewHolder2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.error.ViewUtils2;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.ModifiedBillsReport;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int viewType;
    public final ArrayList items;
    public final VelmetixBaseActivity context;

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                ArrayList items = this.items;
                // A null list counts as empty in both layouts.
                return items != null ? items.size() : 0;
            default:
                ArrayList items2 = this.items;
                return items2 != null && items2.size() > 0 ? items2.size() : 0;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.viewType) {
            case 0:
                MenuViewHolder holder = (MenuViewHolder) viewHolder;
                try {
                    // Record fields map onto the views as follows: key to the customer view, unit
                    // to the beat view, version to the SKU count, value to the customer code and
                    // checksum to the visit date.
                    Record recordItem = (Record) this.items.get(position);
                    holder.itemName.setText(recordItem.key);
                    holder.quantity.setText(recordItem.unit);
                    holder.price.setText("Unbilled SKU's : " + recordItem.version);
                    holder.statusText.setText((recordItem.value));
                    holder.dateText.setText("Visited On : " + AppUtils.formatDateToDdMmYyyy(recordItem.checksum));
                    // ActionClickListener2 receives the bound record, so each row's click is tied
                    // to its own item.
                    holder.container.setOnClickListener(new ActionClickListener2(2, this, recordItem));
                } catch (Exception ex) {
                    // A failing row is logged and left partly bound, and the other rows still
                    // bind.
                    AppHelper.logException("onBindViewHolder", ex, ReportAdapter.class.getSimpleName());
                }
                return;
            default:
                SummaryViewHolder2 holder2 = (SummaryViewHolder2) viewHolder;
                TextView textView = holder2.titleText;
                ArrayList items = this.items;
                textView.setText(((FormField) items.get(position)).title);
                String summaryValue = ((FormField) items.get(position)).value;
                holder2.detailText.setText(summaryValue);
                // The cast holds because viewType 1 is set only by the constructor that takes a
                // TransactionBaseV2.
                int dividerColor = ((TransactionBaseV2) context).getResources().getColor(R.color.xva_txt_color_filedValues);
                holder2.rowView.setBackgroundColor(dividerColor);
                // The divider is hidden only on the last row. With 5 items, position 4 has none.
                holder2.rowView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the viewType field, so every holder in one adapter has the same layout and matches
        // the cast in onBindViewHolder.
        switch (this.viewType) {
            case 0:
                View layout = ViewUtils2.inflateLayout(parent, R.layout.reports_unbilled_skus_layout, parent, false);
                MenuViewHolder holder = new MenuViewHolder(layout);
                holder.itemName = (TextView) layout.findViewById(R.id.tvValueCustomer);
                holder.quantity = (TextView) layout.findViewById(R.id.tvValueBeat);
                holder.price = (TextView) layout.findViewById(R.id.tvValueUnbilledSkus);
                holder.statusText = (TextView) layout.findViewById(R.id.tvValueCustomerCode);
                holder.dateText = (TextView) layout.findViewById(R.id.tvValueDate);
                holder.container = (LinearLayout) layout.findViewById(R.id.linMainLayout);
                return holder;
            default:
                View itemView = ViewUtils2.inflateLayout(parent, R.layout.item_customer_profile_other_details, parent, false);
                SummaryViewHolder2 viewHolder = new SummaryViewHolder2(itemView);
                viewHolder.titleText = (TextView) itemView.findViewById(R.id.tvFieldTitle);
                viewHolder.detailText = (TextView) itemView.findViewById(R.id.tvFieldValue);
                viewHolder.rowView = itemView.findViewById(R.id.divider);
                LinearLayout detailContainer = (LinearLayout) itemView.findViewById(R.id.llMain);
                return viewHolder;
        }
    }

    /**
     * The argument order, activity first or list first, decides which layout the adapter uses.
     */
    public ReportAdapter(ModifiedBillsReport context, ArrayList items) {
        this.viewType = 0;
        this.context = context;
        this.items = items;
    }

    public ReportAdapter(ArrayList items, TransactionBaseV2 context) {
        this.viewType = 1;
        this.items = items;
        this.context = context;
    }
}
