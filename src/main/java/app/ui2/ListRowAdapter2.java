/*
 * ArrayAdapter that draws two unrelated lists, chosen by the constructor that built it: customer
 * dashboard rows with a progress chart (kind 0), or rows for batch selection (kind 1). Both kinds
 * reuse rows through a holder kept as the view tag. Each getView call therefore resets every view
 * that an earlier item may have changed. The batch kind also reads the activity's lastSelectedRow
 * and writes pendingRow while drawing.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.listeners.ItemViewHolder;
import app.model2.Receipt;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.charts.DashboardChart;
import com.evdenor.xnapppresales.forms.CustomerDashboard;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.BatchSelection;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ListRowAdapter2 extends ArrayAdapter {
    /**
     * Backing list shared with the ArrayAdapter. Entries are read by position and cast to
     * ItemRecord or Receipt according to kind.
     */
    public final ArrayList items;
    public final VelmetixBaseActivity context;
    /**
     * host and context are the same screen. host supplies colors and selection state, and context
     * supplies the layout inflater.
     */
    public final VelmetixBaseActivity host;
    /**
     * Set only by the constructors. getView treats any value but 0 as the batch list.
     */
    public final int kind;

    public ListRowAdapter2(CustomerDashboard host, CustomerDashboard context, ArrayList items) {
        super(context, R.layout.dashboard_child, items);
        this.kind = 0;
        this.host = host;
        this.context = context;
        this.items = items;
    }

    public ListRowAdapter2(BatchSelection host, BatchSelection context, ArrayList items) {
        super(context, R.layout.batch_selection_list, items);
        this.kind = 1;
        this.host = host;
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (kind) {
            case 0:
                ChartRowHolder holder = null;
                View rowView = null;
                ItemRecord item = null;
                item = (ItemRecord) items.get(position);
                rowView = null;
                holder = null;
                try {
                    if (convertView == null) {
                        rowView = ((CustomerDashboard) context).getLayoutInflater().inflate(R.layout.dashboard_child, null);

                        // fill data
                        holder = new ChartRowHolder();
                        holder.title = null;
                        holder.subtitle = null;
                        holder.value = null;
                        holder.chart = null;
                        holder.container = null;
                        holder.icon = null;
                        holder.secondIcon = null;

                        holder.container = (LinearLayout) rowView.findViewById(R.id.linPrintTransList);
                        holder.icon = (ImageView) rowView.findViewById(R.id.imgSep4);
                        holder.secondIcon = (ImageView) rowView.findViewById(R.id.imgSep2);
                        holder.title = (TextView) rowView.findViewById(R.id.tvLabel);
                        holder.subtitle = (TextView) rowView.findViewById(R.id.tvValue);
                        holder.value = (TextView) rowView.findViewById(R.id.tvTarget);
                        holder.chart = (DashboardChart) rowView.findViewById(R.id.bulletChart1);
                        rowView.setTag(holder);
                    } else {
                        rowView = convertView;
                        holder = (ChartRowHolder) rowView.getTag();
                    }

                    // A recycled view without a ChartRowHolder tag is returned unchanged, with
                    // this item left unbound.
                    if (holder == null) {
                        return rowView;
                    }
                    String title = item.name;
                    String subtitle = null;
                    subtitle = String.valueOf(item.y);
                    holder.title.setText(title);
                    holder.subtitle.setText(subtitle);

                    // With decimalDisplay 1, the target column shows item.value through
                    // roundDecimalUp with 0 places. Otherwise it shows item.right rounded to a
                    // whole number, so the two modes read different fields.
                    if (LocationSettings.decimalDisplay == 1)
                        holder.value.setText(AppUtils.roundDecimalUp(item.value, 0));
                    else
                        holder.value.setText(String.valueOf(Math.round(item.right)));

                    // A row with a non-empty label becomes a summary row: only tvTargetAchieved
                    // shows the formatted y, and it is looked up each time rather than kept in the
                    // holder. The else branch shows the hidden views again, because a recycled
                    // view may have been a summary row.
                    if (item.label != null && !item.label.isEmpty()) {
                        holder.container.setBackgroundResource(R.drawable.list_view_item);

                        holder.value.setVisibility(View.GONE);
                        holder.subtitle.setVisibility(View.GONE);
                        holder.icon.setVisibility(View.GONE);
                        holder.secondIcon.setVisibility(View.GONE);
                        holder.chart.setVisibility(View.GONE);

                        TextView tvTargetAchieved = (TextView) rowView.findViewById(R.id.tvTargetAchieved);
                        tvTargetAchieved.setVisibility(View.VISIBLE);
                        tvTargetAchieved.setText(AppUtils.formatDouble(item.y, StartupLoader.version));
                    } else {
                        holder.value.setVisibility(View.VISIBLE);
                        holder.subtitle.setVisibility(View.VISIBLE);
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.secondIcon.setVisibility(View.VISIBLE);
                        holder.chart.setVisibility(View.VISIBLE);
                        rowView.findViewById(R.id.tvTargetAchieved).setVisibility(View.GONE);
                    }

                } catch (Exception ex) {
                    AppHelper.logException("CustomerDashBoardAdapter", ex, ListRowAdapter2.class.getSimpleName());
                    // A binding error is logged and the partly bound row is still returned.
                    return rowView;
                }
                // The chart is bound for every row, summary rows included, and this step
                // overwrites the subtitle set above.
                try {
                    // When top is 1 the subtitle shows y; otherwise it shows bottom with a percent
                    // sign. The chart always gets bottom as its progress. The color is green when
                    // x is at least left and red otherwise: x of 120 against left of 100 is green,
                    // and 90 is red. The color is stored back on the item in width.
                    if (item.top == 1) {
                        holder.subtitle.setText(AppUtils.formatDouble(item.y, StartupLoader.version));
                        if (item.x >= item.left) {
                            item.width = host.getResources().getColor(R.color.green);
                        } else {
                            item.width = host.getResources().getColor(R.color.red);
                        }
                        holder.chart.setProgress(item.bottom, holder.subtitle.getText().toString(), item.width);
                    } else {
                        holder.subtitle.setText(AppUtils.formatDouble(item.bottom, StartupLoader.version) + "%");
                        if (item.x >= item.left) {
                            item.width = host.getResources().getColor(R.color.green);
                        } else {
                            item.width = host.getResources().getColor(R.color.red);
                        }
                        holder.chart.setProgress(item.bottom, holder.subtitle.getText().toString(), item.width);
                    }
                    return rowView;

                } catch (Exception ex) {
                    AppHelper.logException("CustomerDashBoardAdapter", ex, ListRowAdapter2.class.getSimpleName());
                }
                return rowView;
            default:
                View rowView1 = null;
                ItemViewHolder holder2 = null;
                if (convertView == null) {
                    rowView1 = ((BatchSelection) context).getLayoutInflater().inflate(R.layout.batch_selection_list, null);

                    // fill data
                    holder2 = new ItemViewHolder();
                    holder2.titleView = (TextView) rowView1.findViewById(R.id.tvBatchNo);
                    holder2.subtitleView = (TextView) rowView1.findViewById(R.id.tvStock);
                    holder2.valueView = (TextView) rowView1.findViewById(R.id.tvOrderQty);
                    holder2.detailView = (TextView) rowView1.findViewById(R.id.tvExpiryDate);
                    holder2.container = (LinearLayout) rowView1.findViewById(R.id.linMainLayout);
                    rowView1.setTag(holder2);
                } else {
                    rowView1 = convertView;
                    holder2 = (ItemViewHolder) rowView1.getTag();
                }
                // Receipt fields fill the batch columns: refNo goes to batch number, type to
                // stock, date to order quantity and remark to expiry date.
                Receipt item2 = (Receipt) items.get(position);
                holder2.titleView.setText(item2.refNo);
                holder2.subtitleView.setText(item2.type);
                holder2.valueView.setText(item2.date);
                holder2.detailView.setText(item2.remark);
                final BatchSelection activity = (BatchSelection) host;
                // The row matching lastSelectedRow gets the selected background and is recorded as
                // pendingRow. Every other row is set to white, which clears any highlight a
                // recycled view still carries.
                if (position == activity.lastSelectedRow) {
                    activity.pendingRow = position;
                    holder2.container.setBackgroundResource(R.drawable.lv_bg_sel_v2); // selected background
                } else {
                    holder2.container.setBackgroundColor(activity.getResources().getColor(R.color.white));
                }
                return rowView1;
        }
    }
}
