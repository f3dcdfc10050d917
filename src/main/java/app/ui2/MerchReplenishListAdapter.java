/*
 * Feeds the merchandise replenishment list, showing brand or line rows (description, facing, pick)
 * or item rows that add an icon and quantity. Which list is used is decided by activity.viewLevel,
 * read again on every count and bind, while the constructor keeps only the list matching the level
 * at that time. Each row click goes to a ClickDispatcher that carries the row position and this
 * adapter.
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

import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.ProductLevel;

import java.util.ArrayList;

public final class MerchReplenishListAdapter extends BaseAdapter {
    public final MerchandiseReplenish activity;
    public final int layoutRes;
    public ArrayList<TravelClaimRecord> brands = new ArrayList<>();
    public ArrayList<DataRecord2> items = new ArrayList<>();

    /**
     * Brand and Line keep brands, Item keeps items, and any other level keeps both as empty lists;
     * the list not chosen stays empty.
     */
    public MerchReplenishListAdapter(MerchandiseReplenish context, ArrayList<TravelClaimRecord> brands, ArrayList<DataRecord2> items) {
        activity = context;
        layoutRes = R.layout.merchandise_stock_chk_list;
        try {
            if (activity.viewLevel == ProductLevel.Brand || activity.viewLevel == ProductLevel.Line) {
                this.brands = brands;
            } else if (activity.viewLevel == ProductLevel.Item) {
                this.items = items;
            }
        } catch (Exception ex) {
            AppHelper.logException("MerchReplenishListViewAdapter", ex, MerchReplenishListAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getCount() {
        if (activity.viewLevel == ProductLevel.Brand || activity.viewLevel == ProductLevel.Line) {
            return brands.size();
        } else if (activity.viewLevel == ProductLevel.Item) {
            return items.size();
        } else {
            // Any other view level shows no rows.
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // No item or id lookup is offered; getView reads the lists directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        MenuItemHolder holder;
        try {
            // View holder pattern: child views are looked up once when a row is inflated and
            // cached in its tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new MenuItemHolder();
                LayoutInflater vi1 = (LayoutInflater) activity.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                vi = vi1.inflate(layoutRes, null);
                holder.itemCode = (TextView) vi.findViewById(R.id.tvDesc);
                holder.focQty = (TextView) vi.findViewById(R.id.tvQty);
                holder.focValue = (TextView) vi.findViewById(R.id.tvFacingOrMrp);
                holder.uom = (TextView) vi.findViewById(R.id.tvPick);
                holder.icon = (ImageView) vi.findViewById(R.id.imageView2);
                holder.container = (LinearLayout) vi.findViewById(R.id.lstRow1);
                vi.setTag(holder);
            } else {
                holder = (MenuItemHolder) vi.getTag();
            }
            if (holder != null) {

                // Brand and line rows hide the icon and quantity and show description, facing and
                // pick.
                if (activity.viewLevel == ProductLevel.Brand || activity.viewLevel == ProductLevel.Line) {
                    holder.icon.setVisibility(View.GONE);
                    holder.focQty.setVisibility(View.GONE);
                    holder.itemCode.setText(String.valueOf(brands.get(position).description));
                    holder.focValue.setText(String.valueOf(brands.get(position).facing));
                    holder.uom.setText(String.valueOf(brands.get(position).pick));
                    holder.icon.setVisibility(View.GONE);
                } else if (activity.viewLevel == ProductLevel.Item) {
                    // Item rows set the icon and quantity visible again, since a recycled row may
                    // come from a brand layout that hid them.
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.focQty.setVisibility(View.VISIBLE);
                    holder.itemCode.setText(String.valueOf(items.get(position).description));
                    holder.focQty.setText(String.valueOf(items.get(position).quantity));
                    holder.focValue.setText(String.valueOf(items.get(position).facing));
                    holder.uom.setText(String.valueOf(items.get(position).pick));
                }

                // A new listener with mode 1 is attached on each bind, so a recycled row
                // dispatches its current position.
                holder.container.setOnClickListener(new ClickDispatcher(position, 1, MerchReplenishListAdapter.this));
            }
        } catch (Exception ex) {
            // Failures are logged and the possibly partly bound view is still returned.
            AppHelper.logException("getView", ex, MerchReplenishListAdapter.class.getSimpleName());
        }
        return vi;
    }
}
