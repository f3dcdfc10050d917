/*
 * Binds load transfer rows from a list of maps, showing each item's code, description, entered
 * quantity and stock quantity formatted through the unit helper. Row views are recycled through
 * LoadTransferRowHolder tags. Binding also reaches into the LoadTransfer activity: it reads
 * transactionType and selectedRow, and for transaction type 3 it hides the activity's own label
 * and header image as well as row columns.
 */
package app.ui3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui2.ClickDispatcher;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.inventory.LoadTransfer;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class LoadTransferAdapter extends BaseAdapter {

    public ArrayList items = new ArrayList();
    public final LoadTransfer transfer;

    public LoadTransferAdapter(LoadTransfer transfer, ArrayList items) {
        this.transfer = transfer;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int positionm, View convertView, ViewGroup parent) {
        LoadTransfer activity = this.transfer;
        View rowView = convertView;

        try {
            LoadTransferRowHolder holder;
            if (convertView != null) {
                Object tag = convertView.getTag();
                rowView = convertView;
                holder = (LoadTransferRowHolder) tag;
            } else {
                holder = new LoadTransferRowHolder();
                convertView = activity.getLayoutInflater().inflate(R.layout.load_transfer_child, null, true);
                rowView = convertView;

                holder.itemCodeText = (TextView) convertView.findViewById(R.id.tv1);
                holder.itemDescText = (TextView) convertView.findViewById(R.id.tv2);
                holder.qtyText = (TextView) convertView.findViewById(R.id.tv3);
                holder.stockText = (TextView) convertView.findViewById(R.id.tv4);
                holder.itemImage = (ImageView) convertView.findViewById(R.id.Image4);
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.llBase);
                rowView = convertView;
                convertView.setTag((Object) holder);
            }

            if (holder != null) {
                // Each item is a map keyed by column name, and its values must be Strings for the
                // casts below; a failed cast lands in the catch.
                HashMap map = (HashMap) items.get(positionm);
                holder.itemCodeText.setText((CharSequence) map.get("ItemCode"));
                holder.itemDescText.setText((CharSequence) map.get("ItemDescription"));

                holder.qtyText.setText(AppHelper.getAutoUomCore(this.transfer, (String) map.get("ItemCode"), 0, 0, 0, AppUtils.toDouble((String) map.get("EnteredQty")), 0, ""));
                holder.stockText.setText(AppHelper.getAutoUomCore(this.transfer, (String) map.get("ItemCode"), 0, 0, 0, AppUtils.toDouble((String) map.get("StockQty")), 0, ""));
                // Type 3 hides the stock column and the images; nothing here sets them back to
                // visible, so a recycled row stays hidden.
                if (this.transfer.transactionType == 3) {
                    holder.stockText.setVisibility(View.GONE);
                    this.transfer.itemsLabel.setVisibility(View.GONE);
                    holder.itemImage.setVisibility(View.GONE);
                    this.transfer.headerImage.setVisibility(View.GONE);
                }

                // Ids follow the position: at position 4 the quantity view gets id 5 and the row
                // layout gets rowIdBase + 6.
                holder.qtyText.setId(positionm + 1);
                holder.rowLayout.setId(this.transfer.rowIdBase + positionm + 2);
                // The listener is rebuilt on each bind so it carries the current position.
                holder.rowLayout.setOnClickListener(new ClickDispatcher(positionm, 5, this));
                // Only selectedRow gets the green background; every other row is reset, which also
                // clears a highlight left on a recycled view.
                if (activity.selectedRow == positionm) {
                    holder.rowLayout.setBackgroundDrawable(this.transfer.getResources().getDrawable(R.drawable.lstrow_dullgreen));
                } else {
                    holder.rowLayout.setBackgroundDrawable(this.transfer.getResources().getDrawable(R.drawable.lstrow_readonly));
                }
            }
        } catch (Exception ex) {
            // Errors are logged and the row, possibly only half bound, is still returned.
            AppHelper.logException("getGroupView", ex, LoadTransferAdapter.class.getSimpleName());
        }

        return rowView;
    }
}
