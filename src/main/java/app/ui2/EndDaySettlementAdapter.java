/*
 * Supplies the end-of-day settlement rows to a list view. Each row comes from an ItemInfo in rows
 * and shows its description and sequence as text. Views are recycled through a SummaryRowHolder
 * kept in each view's tag. Clicks and long clicks on a row are forwarded with its position to
 * DispatchClickListener2 and PrintTransactionLongClickListener.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.EndDaySettlement;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class EndDaySettlementAdapter extends BaseAdapter {
    /**
     * rows holds ItemInfo objects. getCount reads its size, so rows must not be null.
     */
    public ArrayList rows;
    public int layoutId;
    public final EndDaySettlement settlement;

    public EndDaySettlementAdapter(EndDaySettlement settlement, ArrayList arrayList) {
        this.settlement = settlement;
        try {
            this.rows = arrayList;
            this.layoutId = R.layout.end_day_settlement_listview;
        } catch (Exception e2) {
            AppHelper.logException("EndDaySettlementDataListViewAdapter", e2, EndDaySettlementAdapter.class.getSimpleName());
        }
    }

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int position) {
        // getItem and getItemId return no data. getView reads row data straight from rows instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        SummaryRowHolder summaryRowHolder;
        try {
            if (view == null) {
                LayoutInflater _layoutInflater = (LayoutInflater) settlement.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                summaryRowHolder = new SummaryRowHolder();
                // The row is inflated with a null parent, so no parent layout parameters are
                // applied to its root.
                view = _layoutInflater.inflate(layoutId, null, true);
                summaryRowHolder.labelText = (TextView) view.findViewById(R.id.tvDescription);
                summaryRowHolder.valueText = (TextView) view.findViewById(R.id.tvAmount);
                summaryRowHolder.container = (LinearLayout) view.findViewById(R.id.lstRow1);
                view.setTag(summaryRowHolder);
            } else {
                summaryRowHolder = (SummaryRowHolder) view.getTag();
            }
            if (summaryRowHolder != null) {
                ItemInfo itemInfo = (ItemInfo) rows.get(position);
                // New listeners are set on every bind, so a recycled view always acts on its
                // current position.
                summaryRowHolder.container.setOnClickListener(new DispatchClickListener2(position, 1, this));
                summaryRowHolder.container.setOnLongClickListener(new PrintTransactionLongClickListener(this, position, 0));
                summaryRowHolder.labelText.setText(String.valueOf(itemInfo.description));
                summaryRowHolder.valueText.setText(String.valueOf(itemInfo.sequence));
            }
        } catch (Exception e2) {
            AppHelper.logException("getView", e2, EndDaySettlementAdapter.class.getSimpleName());
        }
        return view;
    }
}
