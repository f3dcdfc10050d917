package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.NoSales;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a list of HashMap rows, one text per row taken from the key in keys[0]. The rows, keys,
 * layoutId and activity fields must be set before the list is displayed, since nothing here checks
 * them.
 */
public final class RowAdapter extends BaseAdapter {

    public String[] keys;
    public ArrayList rows;
    public int layoutId;
    public NoSales activity;

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position itself rather than the row map.
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    /**
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            RowViews holder = null;
            // Views are inflated only when nothing is recycled. The holder is stored as the tag so
            // that reused views skip the lookups.
            if (convertView == null) {

                holder = new RowViews();

                LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(layoutId, null);

                holder.container = (LinearLayout) convertView.findViewById(R.id.lstRow1);
                holder.title = (TextView) convertView.findViewById(R.id.tv1);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                convertView.setTag(holder);

            } else {
                holder = (RowViews) convertView.getTag();
            }

            // The holder is null when a reused view carries no tag; the view is then returned
            // without binding.
            if (holder != null) {
                HashMap row = (HashMap) rows.get(position);
                holder.title.setText((CharSequence) row.get(keys[0]));
                holder.container.setBackgroundResource(R.drawable.lstrow);
            }
        } catch (Exception e) {
            // Any failure, such as an index out of range or a value that is not a CharSequence, is
            // only logged. The view is returned as it stands.
            AppHelper.logException("getView", e, (RowAdapter.class).getSimpleName());
        }
        return convertView;

    }

}
