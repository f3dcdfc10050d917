/*
 * Shows a list of StringHolder pairs as expiry rows, each with two text fields and a clickable
 * container. A click passes the row index, the code 6 and this adapter to ItemClickHandler7. The
 * adapter keeps a reference to the caller's list rather than a copy. Rows are recycled through a
 * RowViews holder kept in the view tag.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.ui2.ItemClickHandler7;
import app.util4.AppHelper;

public final class ExpiryListAdapter extends BaseAdapter {
    public ArrayList<StringHolder> items;
    public int layoutId;
    public final ExpiryFragment fragment;

    public ExpiryListAdapter(ExpiryFragment fragment, ArrayList<StringHolder> itemList) {
        this.fragment =fragment;
        // Replaced at once by the caller's list, so the adapter shares it and sees the caller's
        // later changes.
        items = new ArrayList<>();
        try {
            // itemList must not be null, since getCount reads its size without a guard.
            items = itemList;
            this.layoutId = R.layout.merchandise_stock_expiry_list;
        } catch (Exception e) {
            AppHelper.logException("MerchStokExpiryListViewAdapter", e, ExpiryListAdapter.class.getSimpleName());
        }

    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        // Both lookups return fixed values; a row is identified only by the index handed to the
        // click handler.
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int rowIndex, View convertView, ViewGroup parent) {
        try {
            ArrayList<StringHolder> items = this.items;
            RowViews holder;
            if (convertView == null) {
                Fragment fragment = this.fragment;
                // The inflater comes from the fragment's activity, so the fragment must be
                // attached when the first rows are built.
                LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new RowViews();
                convertView = inflater.inflate(this.layoutId, null);
                holder.firstText = (TextView) convertView.findViewById(R.id.tvBatchNo);
                holder.secondText = (TextView) convertView.findViewById(R.id.tvExpiryQty);
                holder.container = (LinearLayout) convertView.findViewById(R.id.lstRow1);
                convertView.setTag(holder);
            } else {
                holder = (RowViews) convertView.getTag();
            }


            // The columns are crossed: the batch-number view gets the pair's second value and the
            // quantity view gets its first.
            holder.firstText.setText(String.valueOf(items.get(rowIndex).second));
            holder.secondText.setText(String.valueOf(items.get(rowIndex).first));
            // A new listener is created on each bind with the current index, so a recycled row
            // never keeps an old position.
            holder.container.setOnClickListener(new ItemClickHandler7(rowIndex, 6, this));
        } catch (Exception e) {
            AppHelper.logException("getView", e, ExpiryListAdapter.class.getSimpleName());
        }

        return convertView;
    }
}
