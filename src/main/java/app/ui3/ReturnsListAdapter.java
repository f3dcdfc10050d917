/*
 * Feeds the returns list from the LIReturns activity's returnItems, which holds StockItem rows.
 * getCount follows that list's size. getView inflates li_returns_main only when no recycled view
 * is given and caches its views in an ItemViewHolder tag. It then fills code, unit, description
 * and two quantities formatted by AppHelper.getAutoUomCore.
 */
package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LIReturns;
import com.evdenor.xnappsales.R;

public final class ReturnsListAdapter extends BaseAdapter {

    public final LIReturns activity;

    public ReturnsListAdapter(LIReturns activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.returnItems.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not the StockItem; code that needs the
        // row reads returnItems at that index.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final LIReturns act = activity;
        try {
            ItemViewHolder holder;

            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder is attached as the tag. A recycled row reuses that tag and skips the
            // findViewById lookups.
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.li_returns_main, null);

                holder = new ItemViewHolder();
                holder.itemCodeView   = (TextView) convertView.findViewById(R.id.tvItemCode);
                holder.uomView        = (TextView) convertView.findViewById(R.id.tvUom);
                holder.descView       = (TextView) convertView.findViewById(R.id.tvItemDesc);
                holder.totalStockView = (TextView) convertView.findViewById(R.id.tvTotalStock);
                holder.unloadQtyView  = (TextView) convertView.findViewById(R.id.tvUnloadQty);
                holder.checkListLayout = (LinearLayout) convertView.findViewById(R.id.linLipiCheckList);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            if (holder != null) {
                // The cast expects each element of returnItems to be a StockItem; any other type
                // throws ClassCastException, which the catch below logs.
                StockItem item = (StockItem) act.returnItems.get(position);

                holder.itemCodeView.setText(AppUtils.getTrimmedItemCode("", item.itemCode));
                holder.uomView.setText(item.uomName);
                holder.descView.setText(item.itemDesc);
                // Both quantities go through getAutoUomCore with only the quantity argument
                // changing, so total stock and unload quantity are formatted the same way for this
                // item code.
                holder.totalStockView.setText(
                        AppHelper.getAutoUomCore(activity, item.itemCode, 0, 0, 0, item.totalStock, 0, ""));
                holder.unloadQtyView.setText(
                        AppHelper.getAutoUomCore(activity, item.itemCode, 0, 0, 0, item.unloadQty, 0, ""));

                View checkList = holder.checkListLayout;
                if (checkList != null) {
                    // Rows with pendingQty above zero get the lstrow_qty background and every
                    // other row gets lstrow. Setting the background in both cases keeps a recycled
                    // row from carrying an old highlight.
                    if (item.pendingQty > 0.0) {
                        checkList.setBackgroundResource(R.drawable.lstrow_qty);
                    } else {
                        checkList.setBackgroundResource(R.drawable.lstrow);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while binding is logged and not rethrown, so the list keeps drawing and
            // the row is returned filled as far as binding got.
            AppHelper.logException("getView", e, ReturnsListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
