/*
 * Lists a load request's pending stock items, each row showing the trimmed item code, the
 * description and a tick for selection. The item list lives on the AddNewLoadRequest form, so the
 * adapter and form read the same list. Row views are recycled through a LoadRequestViewHolder tag.
 * Each bind attaches an ItemSelectToggleListener that flips the item's entry in the form's
 * selectedItems map.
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

import com.evdenor.xnapppresales.forms.inventory.AddNewLoadRequest;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class LoadRequestAdapter extends BaseAdapter {

    public final AddNewLoadRequest request;

    /**
     * Stores the list on the form rather than on the adapter, so getCount, getItemId and getView
     * always read the form's current pendingItems.
     */
    public LoadRequestAdapter(AddNewLoadRequest form, ArrayList pending) {
        this.request = form;
        form.pendingItems = pending;
    }

    @Override
    public int getCount() {
        return request.pendingItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null; callers must index pendingItems on the form themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row ID is the item's typeCode, not its position.
        return ((StockItem) request.pendingItems.get(i)).typeCode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AddNewLoadRequest activity = this.request;
        try {
            LoadRequestViewHolder holder = null;

            // A new row gets its views looked up once and cached as a holder tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.add_load_request_lisview, null);

                holder = new LoadRequestViewHolder();
                holder.row = (LinearLayout) convertView.findViewById(R.id.llBase);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv1);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv1);
                holder.qtyView = (TextView) convertView.findViewById(R.id.tv2);

                convertView.setTag(holder);
            } else {
                holder = (LoadRequestViewHolder) convertView.getTag();
            }

            // A recycled view without a holder tag is returned as it is, without binding.
            if (holder == null) {
                return convertView;
            }

            final StockItem item = (StockItem) activity.pendingItems.get(position);

            final ImageView tickView = holder.icon;
            // The second text view holds the item description, not a quantity.
            holder.nameView.setText(AppUtils.getTrimmedItemCode("", item.itemCode));
            holder.qtyView.setText(item.itemDesc);

            // The tick is set again on every bind because a recycled row still shows the previous
            // item's image.
            if (activity.selectedItems.containsKey(item.typeCode)) {

                tickView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tick));
            } else {

                tickView.setImageDrawable(activity.getResources().getDrawable(R.drawable.un_tick));
            }

            // A fresh listener per bind ties the row to its current item, so a recycled row
            // toggles the right entry.
            holder.row.setOnClickListener(new ItemSelectToggleListener(this,
                    item,
                    tickView));
        } catch (Exception e) {
            // Any failure is logged, and the row is returned in whatever state it reached.
            AppHelper.logException("getView", e, LoadRequestAdapter.class.getSimpleName());
        }

        return convertView;
    }
}
