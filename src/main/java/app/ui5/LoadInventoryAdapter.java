/*
 * Shows load inventory report rows in a list, each row being a map whose values are read through
 * columnKeys. The class has no constructor, so the activity, rows, columnKeys and layoutResId
 * fields must be set before the list asks for its count or views. getView reuses a recycled row
 * through its FiveTextHolder tag and fills five text views in key order.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.LoadInventoryReportActivity;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class LoadInventoryAdapter extends
        BaseAdapter {
    public LoadInventoryReportActivity activity;
    public ArrayList rows;
    /**
     * Needs at least five keys. Positions 0 to 4 map to the description, item code, load-out,
     * sales and load-in views.
     */
    public String[] columnKeys;
    public int layoutResId;

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        FiveTextHolder holder = null;
        String[] keys = columnKeys;

        LoadInventoryReportActivity ctx = activity;
        try {
            // Logs at level 2 on every call, which happens for each row drawn.
            AppHelper.writeLogWithLevel(
                    2,
                    "LoadInventoryAdapter::getView "
                    ,
                    LoadInventoryAdapter.class.getSimpleName(), "NAV");
            if (row == null) {
                holder = new FiveTextHolder();
                final LayoutInflater inflater = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResId, null);
                holder.firstText = (TextView) row
                        .findViewById(R.id.tvDescription);
                holder.secondText = (TextView) row
                        .findViewById(R.id.tvItemCode);
                holder.thirdText = (TextView) row
                        .findViewById(R.id.tvLoadOutQty);
                holder.fourthText = (TextView) row
                        .findViewById(R.id.tvSalesQty);
                holder.fifthText = (TextView) row.findViewById(R.id.tvLoadInQty);

                // The tag lets a recycled row skip the five view lookups.
                row.setTag(holder);
            } else {
                holder = (FiveTextHolder) row.getTag();
            }
            if (holder != null) {
                // get the HashMap from the main list and set
                // the values to textview.
                HashMap custMap = (HashMap) rows.get(position);

                // Each value must be a CharSequence or null. Any other type throws a
                // ClassCastException, which is caught below.
                holder.firstText.setText((CharSequence) custMap.get(keys[0]));
                holder.secondText.setText((CharSequence) custMap.get(keys[1]));
                holder.thirdText.setText((CharSequence) custMap.get(keys[2]));
                holder.fourthText.setText((CharSequence) custMap.get(keys[3]));
                holder.fifthText.setText((CharSequence) custMap.get(keys[4]));

            }
        } catch (Exception e) {
            // Failures are only logged. If inflation itself threw, the returned row is null.
            AppHelper.logException("getView", e, LoadInventoryAdapter.class
                    .getSimpleName());
        }
        return row;
    }
}
