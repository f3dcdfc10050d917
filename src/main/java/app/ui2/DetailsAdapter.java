/*
 * Backs a RecyclerView in one of two layouts chosen by the constructor. Given a report, it shows
 * one row per map in the report's orderItemData. Without one, it shows label/value rows from a
 * list of FormField that callers assign to data. onCreateViewHolder and onBindViewHolder switch on
 * the same mode, so each created holder is the type that the bind step casts to.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.error.ViewUtils2;
import app.model2.FormField;
import app.ui5.TextViewHolder;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.UnbilledSkusCountReport;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class DetailsAdapter extends RecyclerView.Adapter {
    /**
     * 0 when built from a report and 1 from the no-argument constructor; it does not change after
     * construction.
     */
    public final int mode;
    // The report in mode 0, a list of FormField otherwise
    public Object data;

    public DetailsAdapter() {
        this.mode = 1;
    }

    public DetailsAdapter(UnbilledSkusCountReport unbilledSkusCountReport) {
        this.mode = 0;
        this.data = unbilledSkusCountReport;
    }

    @Override
    public final int getItemCount() {
        // In list mode, a null or empty list counts as zero rows, so the adapter can be attached
        // before data is assigned.
        switch (this.mode) {
            case 0:
                return ((UnbilledSkusCountReport) this.data).orderItemData.size();
            default:
                ArrayList arrayList = (ArrayList) this.data;
                if (arrayList == null || arrayList.size() <= 0) {
                    return 0;
                }
                return arrayList.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.mode) {
            case 0:
                RowViewHolder4 rowHolder = (RowViewHolder4) viewHolder;
                UnbilledSkusCountReport unbilledSkusCountReport = (UnbilledSkusCountReport) this.data;
                try {
                    // The container bound to lstRow2 is hidden for every row. Three values are
                    // then read from the row's map, using the first three keys of orderItemKeys
                    // for the title, subtitle and value views.
                    rowHolder.container.setVisibility(View.GONE);
                    TextView textView = rowHolder.titleView;
                    ArrayList arrayList = unbilledSkusCountReport.orderItemData;
                    String[] itemKeys = unbilledSkusCountReport.orderItemKeys;
                    textView.setText((CharSequence) ((HashMap) arrayList.get(i)).get(itemKeys[0]));
                    rowHolder.subtitleView.setText((CharSequence) ((HashMap) unbilledSkusCountReport.orderItemData.get(i)).get(itemKeys[1]));
                    rowHolder.valueView.setText((CharSequence) ((HashMap) unbilledSkusCountReport.orderItemData.get(i)).get(itemKeys[2]));
                    return;
                } catch (Exception e) {
                    AppHelper.logException("onBindViewHolder", e, DetailsAdapter.class.getSimpleName());
                    return;
                }
            default:
                TextViewHolder textHolder = (TextViewHolder) viewHolder;
                ArrayList fields = (ArrayList) this.data;
                String title = ((FormField) fields.get(i)).label;
                // A field with a null or empty label hides the whole item instead of showing an
                // empty row.
                if (title == null || title.isEmpty()) {
                    textHolder.itemView.setVisibility(View.GONE);
                } else {
                    textHolder.itemView.setVisibility(View.VISIBLE);
                    textHolder.titleText.setText(((FormField) fields.get(i)).label);
                    textHolder.valueText.setText(((FormField) fields.get(i)).value);
                }
                // The divider is hidden only under the last row; with three fields it shows after
                // rows 0 and 1 and is hidden at row 2. Visibility is set in both directions
                // because holders are recycled.
                if (i == fields.size() - 1) {
                    textHolder.rowView.setVisibility(View.GONE);
                    return;
                }
                textHolder.rowView.setVisibility(View.VISIBLE);
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is not used; the layout depends only on the adapter's mode.
        switch (this.mode) {
            case 0:
                View rowLayout = ViewUtils2.inflateLayout(viewGroup, R.layout.reports_unbilled_skus_layout, viewGroup, false);
                RowViewHolder4 rowHolder = new RowViewHolder4(rowLayout);
                rowHolder.titleView = (TextView) rowLayout.findViewById(R.id.tvValueCustomer);
                rowHolder.subtitleView = (TextView) rowLayout.findViewById(R.id.tvValueBeat);
                rowHolder.valueView = (TextView) rowLayout.findViewById(R.id.tvValueUnbilledSkus);
                rowHolder.container = (LinearLayout) rowLayout.findViewById(R.id.lstRow2);
                return rowHolder;
            default:
                View itemLayout = ViewUtils2.inflateLayout(viewGroup, R.layout.item_customer_profile_other_details, viewGroup, false);
                TextViewHolder textViewHolder = new TextViewHolder(itemLayout);
                textViewHolder.titleText = (TextView) itemLayout.findViewById(R.id.tvFieldTitle);
                textViewHolder.valueText = (TextView) itemLayout.findViewById(R.id.tvFieldValue);
                textViewHolder.rowView = itemLayout.findViewById(R.id.divider);
                LinearLayout linearLayout = (LinearLayout) itemLayout.findViewById(R.id.llMain);
                return textViewHolder;
        }
    }
}
