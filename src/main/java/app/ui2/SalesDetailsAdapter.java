/*
 * Feeds the SalesDetails list with OrderLine2 rows using the view-holder pattern. A row layout is
 * inflated once, its views are cached in a SalesRowHolder stored as the view's tag, and each later
 * getView rebinds every field on the recycled view. Quantities are formatted through
 * AppHelper.getAutoUom, and a failure while binding is logged, not thrown.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.SalesDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Adapter for {@link SalesDetails}. Each row shows a trend icon, the item code and description,
 * and two quantities; the second is shown in red when the item's flag is set.
 */
public final class SalesDetailsAdapter extends BaseAdapter {
    public final SalesDetails details;
    /**
     * The caller's list is kept by reference, so changes the caller makes to it show up on the
     * next getCount or getView.
     */
    public final ArrayList items;

    public SalesDetailsAdapter(final SalesDetails details, final ArrayList arrayList) {
        this.details = details;
        new ArrayList();
        this.items = arrayList;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // A row's id is simply its position, so ids are not stable if the list order changes.
        return position;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup parent) {
        SalesRowHolder holder = null;
        final SalesDetails salesDetails = this.details;
        try {
            // A null view means the layout must be inflated and its views cached. Otherwise the
            // holder from the recycled view's tag is reused.
            if (view == null) {
                holder = new SalesRowHolder();
                view = ((LayoutInflater) salesDetails.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sales_details_list_main, (ViewGroup) null);
                holder.icon = (ImageView) view.findViewById(R.id.imageIndicator);
                holder.valueText = (TextView) view.findViewById(R.id.tvItemCode);
                holder.subtitleText = (TextView) view.findViewById(R.id.tvAvg);
                holder.amountText = (TextView) view.findViewById(R.id.tvStock);
                holder.titleText = (TextView) view.findViewById(R.id.tvItemDesc);
                final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linSeparator);
                final LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.linBasePackSeparator);
                view.setTag(holder);
            } else {
                holder = (SalesRowHolder) view.getTag();
            }
            if (holder != null) {
                final OrderLine2 orderLine2 = (OrderLine2) this.items.get(position);
                // The item code is shown through getTrimmedItemCode, which is given the alternate
                // code first and the regular code second.
                holder.valueText.setText(AppUtils.getTrimmedItemCode(orderLine2.altItemCode, orderLine2.itemCode));
                holder.titleText.setText(orderLine2.itemDescription);
                final String averageQtyText = AppHelper.getAutoUom(this.details, orderLine2.itemCode, orderLine2.averageQty, true, "");
                final String stockQtyText = AppHelper.getAutoUom(this.details, orderLine2.itemCode, orderLine2.stockQty, true, "");
                holder.subtitleText.setText(averageQtyText);
                // Both colours are set explicitly because views are recycled. Without the black
                // branch, a red row would stay red after it was reused for an item that is not
                // flagged.
                if (orderLine2.lowStockFlag == 1) {
                    holder.amountText.setTextColor(Color.RED);
                } else {
                    holder.amountText.setTextColor(Color.BLACK);
                }
                holder.amountText.setText(stockQtyText);
                // Trend values 1 to 4 map to the up, down, neutral and unstable icons. Any other
                // value clears the image, so a recycled row does not keep the previous icon.
                final int trend = orderLine2.trend;
                if (trend == 1) {
                    holder.icon.setImageDrawable(salesDetails.getResources().getDrawable(R.drawable.trend_up));
                } else if (trend == 2) {
                    holder.icon.setImageDrawable(salesDetails.getResources().getDrawable(R.drawable.trend_down));
                } else if (trend == 3) {
                    holder.icon.setImageDrawable(salesDetails.getResources().getDrawable(R.drawable.trend_neutral));
                } else if (trend == 4) {
                    holder.icon.setImageDrawable(salesDetails.getResources().getDrawable(R.drawable.trend_unstable));
                } else {
                    holder.icon.setImageDrawable(null);
                }
            }
        } catch (Exception ex) {
            // When binding fails, the view is still returned, possibly only partly filled.
            AppHelper.logException("getGroupView", ex, SalesDetailsAdapter.class.getSimpleName());
        }
        return view;
    }
}
