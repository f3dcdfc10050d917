/*
 * Feeds the load variance list from the LoadVarianceView's displayedItems. The constructor stores
 * the given list on the owner, so owner and adapter share one list and getCount follows it.
 * getView inflates li_variance_list_main with a VarianceViewHolder for recycling and fills code,
 * unit and description. It then shows a quantity whose meaning depends on the owner's mode, and
 * highlights rows with a pending quantity.
 */
package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadVarianceView;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class VarianceListAdapter extends BaseAdapter {

    public final LoadVarianceView owner;

    public VarianceListAdapter(LoadVarianceView owner, ArrayList items) {
        this.owner = owner;
        // Assigning here replaces whatever list the owner held. Because both methods read through
        // owner, a later reassignment of displayedItems by the owner is what getCount and getView
        // see.
        owner.displayedItems = items;
    }

    @Override
    public final int getCount() {
        return owner.displayedItems.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position, not the StockItem; callers read displayedItems themselves.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LoadVarianceView ownerView = owner;
        VarianceViewHolder holder = null;
        try {
            if (convertView == null) {
                holder = new VarianceViewHolder();
                LayoutInflater inflater =
                        (LayoutInflater) ownerView.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.li_variance_list_main, null);

                holder.itemCodeView   = (TextView) convertView.findViewById(R.id.tvItemCode);
                holder.uomView        = (TextView) convertView.findViewById(R.id.tvUom);
                holder.descView       = (TextView) convertView.findViewById(R.id.tvItemDesc);
                holder.qtyView        = (TextView) convertView.findViewById(R.id.tvQty);
                holder.totalStockView = (TextView) convertView.findViewById(R.id.tvTotalStock);
                holder.imageView      = (ImageView) convertView.findViewById(R.id.imageViewValue);
                holder.checkListLayout = (LinearLayout) convertView.findViewById(R.id.linLipiCheckList);
                convertView.setTag(holder);
            } else {
                holder = (VarianceViewHolder) convertView.getTag();
            }

            if (holder != null) {
                StockItem item = (StockItem) ownerView.displayedItems.get(position);

                holder.itemCodeView.setText(AppUtils.getTrimmedItemCode("", item.itemCode));
                holder.uomView.setText(item.uomName);
                holder.descView.setText(item.itemDesc);

                double pendingQty;
                // Any mode other than 1 shows pendingQty as the quantity, next to the formatted
                // total stock.
                if (ownerView.mode != 1) {
                    pendingQty = item.pendingQty;
                    holder.totalStockView.setText(
                            AppHelper.getAutoUomCore(ownerView, item.itemCode,
                                    0, 0, 0, item.totalStock, 0, ""));
                } else {
                    // Mode 1 shows the computed variance only and hides the stock column
                    pendingQty = item.adjustedQty + item.varianceQty - item.pendingQty;
                    holder.totalStockView.setVisibility(View.GONE);
                    holder.qtyView.setLayoutParams(
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
                    holder.imageView.setVisibility(View.GONE);
                }

                // Negative quantities are formatted by their absolute value with a "- " prefix, so
                // getAutoUomCore receives the magnitude and the sign is added as text.
                if (pendingQty < 0.0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("- ").append(
                            AppHelper.getAutoUomCore(owner, item.itemCode,
                                    0, 0, 0, Math.abs(pendingQty), 0, ""));
                    holder.qtyView.setText(sb.toString());
                } else {
                    holder.qtyView.setText(
                            AppHelper.getAutoUomCore(owner, item.itemCode,
                                    0, 0, 0, pendingQty, 0, ""));
                }

                View checkList = holder.checkListLayout;
                // Without the checklist layout, the row is returned early, already bound.
                if (checkList == null) return convertView;
                // The highlight tests the stored pendingQty, not the value computed in mode 1. In
                // that mode a row can therefore be highlighted while showing zero or a negative
                // variance.
                if (item.pendingQty > 0.0) {
                    checkList.setBackgroundResource(R.drawable.lstrow_qty);
                } else {
                    checkList.setBackgroundResource(R.drawable.lstrow);
                }
            }
        } catch (Exception e) {
            // Binding errors are logged rather than rethrown, and the view is returned filled as
            // far as binding got.
            AppHelper.logException("getView", e, VarianceListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
