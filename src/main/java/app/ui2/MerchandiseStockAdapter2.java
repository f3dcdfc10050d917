/*
 * Shows the stock check items of MerchandiseInstore as rows of item code, description and
 * quantity, highlighting the row at the screen's selectedPosition. The list lives on the screen,
 * not in the adapter. The constructor stores the given items in screen.stockItems, and every later
 * read goes through that field, so replacing it changes what the adapter shows. Row clicks are
 * passed to DispatchClickListener2.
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
import app.util4.AppUtils;
import app.util4.StockCheckItem;

import com.evdenor.xnapppresales.forms.MerchandiseInstore;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * List adapter for merchandise stock items on MerchandiseInstore.
 */
public final class MerchandiseStockAdapter2 extends BaseAdapter {

    public final MerchandiseInstore screen;
    public int layoutId;

    public MerchandiseStockAdapter2(MerchandiseInstore screen, ArrayList items) {
        this.screen = screen;
        try {
            this.layoutId = R.layout.merchandise_instore_list;
            screen.stockItems = items;
        } catch (Exception e) {
            AppHelper.logException("MerchStokcheckListViewAdapter", e, MerchandiseStockAdapter2.class.getSimpleName());
        }
    }

    @Override
    public final int getCount() {
        return screen.stockItems.size();
    }

    /**
     * Rows expose no item or id, so callers get null and 0 for every position.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder3 holder;
        // The row is read before the try, so a position outside stockItems throws to the caller
        // instead of being logged.
        StockCheckItem row = (StockCheckItem) screen.stockItems.get(position);
        try {
            if (convertView == null) {
                holder = new ViewHolder3();
                convertView = ((LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutId, null);
                holder.code = (TextView) convertView.findViewById(R.id.tvItemCode);
                holder.desc = (TextView) convertView.findViewById(R.id.tvItemDesc);
                holder.qty = (TextView) convertView.findViewById(R.id.tvItemQty);
                holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.linMainLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder3) convertView.getTag();
            }
            if (holder != null) {
                holder.code.setText(AppUtils.getTrimmedItemCode("", row.itemCode));
                holder.desc.setText(row.itemDescription);
                holder.qty.setText(AppUtils.roundNormalToString(row.quantity));
                // The highlight is recomputed on every bind from selectedPosition, so a change to
                // it shows once the list redraws its rows.
                if (screen.selectedPosition == position) {
                    holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                } else {
                    holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_v2);
                }
                // A new listener is made on each bind, so a recycled row carries its current
                // position.
                holder.mainLayout.setOnClickListener(new DispatchClickListener2(position, 3, this));
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, MerchandiseStockAdapter2.class.getSimpleName());
        }
        return convertView;
    }
}
