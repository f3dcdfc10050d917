/*
 * List adapter for a merchandise stock check screen that shows either brand or line rows or item
 * rows, depending on the screen's toggleLevel. The constructor keeps only the list that matches
 * the level at creation. getCount and getView read the level again on every call, so the level and
 * the stored list must agree. Each row's views are found once and kept in a DetailRowHolder3 tag
 * for reuse, and every row's container gets an ItemClickHandler7 carrying its position.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util4.AppHelper;
import app.util4.ProductLevel;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class StockCheckListAdapter extends BaseAdapter {

    public final MerchandiseStockCheck screen;

    public final int layoutId;

    /**
     * Used at Brand and Line levels. It starts empty, so getCount returns 0 instead of failing
     * when the constructor kept the other list.
     */
    public ArrayList<TravelClaimRecord> brandItems = new ArrayList();

    /**
     * Used at Item level, with the same empty default.
     */
    public ArrayList<DataRecord2> items = new ArrayList();

    public final int getCount() {
        int ret = 0;
        ProductLevel toggleLevel = this.screen.toggleLevel;
        // At any other level, including null, the count is 0 and no rows are drawn.
        if (toggleLevel == ProductLevel.Brand || toggleLevel == ProductLevel.Line) {
            ret = this.brandItems.size();
        } else if (toggleLevel == ProductLevel.Item) {
            ret = this.items.size();
        }
        return ret;
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public StockCheckListAdapter(MerchandiseStockCheck activity, ArrayList items1, ArrayList items2) {
        super();

        this.screen = activity;
        this.layoutId = R.layout.merchandise_stock_chk_list;
        try {
            ProductLevel toggleLevel = this.screen.toggleLevel;
            // The list for the level not in effect is dropped; if the level changes later, the
            // matching list stays at its empty default.
            if (toggleLevel == ProductLevel.Brand || toggleLevel == ProductLevel.Line) {
                this.brandItems = items1;
            } else if (toggleLevel == ProductLevel.Item) {
                this.items = items2;
            }
        } catch (Exception exception) {
            AppHelper.logException("MerchStokcheckListViewAdapter", exception, getClass().getSimpleName());
        }
    }

    public final View getView(int position, View rowView, ViewGroup parent) {
        ArrayList brandList = this.brandItems;
        ArrayList itemList = this.items;
        MerchandiseStockCheck activity = this.screen;

        DetailRowHolder3 holder = null;
        try {
            // With no recycled view, a row is inflated with a null parent and its views are saved
            // in the tag; a recycled row reuses the holder from its tag.
            if (rowView == null) {
                holder = new DetailRowHolder3();

                rowView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutId, null);

                holder.title = (TextView) rowView.findViewById(R.id.tvDesc);
                holder.subtitle = (TextView) rowView.findViewById(R.id.tvQty);
                holder.value = (TextView) rowView.findViewById(R.id.tvFacingOrMrp);
                holder.extra = (TextView) rowView.findViewById(R.id.tvPick);
                holder.icon = (ImageView) rowView.findViewById(R.id.imageView2);

                holder.container = (LinearLayout) rowView.findViewById(R.id.lstRow1);
                rowView.setTag(holder);
            } else
                holder = (DetailRowHolder3) rowView.getTag();

            if (holder != null) {
                ProductLevel toggleLevel = activity.toggleLevel;
                if (toggleLevel == ProductLevel.Brand || toggleLevel == ProductLevel.Line) {
                    // Brand and Line rows hide the icon and the quantity view, then fill
                    // description, facingOrMrp and pick.
                    holder.icon.setVisibility(View.GONE);
                    holder.subtitle.setVisibility(View.GONE);

                    holder.title.setText(String.valueOf(((TravelClaimRecord) brandList.get(position)).description));
                    holder.value.setText(String.valueOf(((TravelClaimRecord) brandList.get(position)).facingOrMrp));
                    holder.extra.setText(String.valueOf(((TravelClaimRecord) brandList.get(position)).pick));

                    holder.icon.setVisibility(View.GONE);
                } else if (toggleLevel == ProductLevel.Item) {
                    // Item rows show the icon and the subtitle again, which a recycled brand row
                    // may have hidden, then fill the four texts from phone, latitude, creditLimit
                    // and depth.
                    holder.icon.setVisibility(View.VISIBLE);

                    holder.subtitle.setVisibility(View.VISIBLE);

                    holder.title.setText(String.valueOf(((DataRecord2) itemList.get(position)).phone));
                    holder.subtitle.setText(String.valueOf(((DataRecord2) itemList.get(position)).latitude));
                    holder.value.setText(String.valueOf(((DataRecord2) itemList.get(position)).creditLimit));
                    holder.extra.setText(String.valueOf(((DataRecord2) itemList.get(position)).depth));
                }
                DetailRowHolder3 s = holder;
                // A new click handler is attached each time a row is bound, so it carries the
                // current position rather than the position the view was created for.
                s.container.setOnClickListener(new ItemClickHandler7(position, 1, this));
            }
            return rowView;
        } catch (Exception ex) {
            // Any failure, such as a position outside the list, is logged and the row view is
            // returned as it stands, possibly only partly filled.
            AppHelper.logException("getView", ex, this.getClass().getSimpleName());
            return rowView;
        }
    }
}
