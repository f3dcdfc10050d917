/*
 * Supplies rows for a filter list, each row showing the description of the last category in one
 * group of the FilterProspect host. The constructor stores the given list as the host's
 * selectedItems, which sets the row count, while getView reads filterGroups at the same position.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterProspect;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class FilterAdapter extends BaseAdapter {
    public final FilterProspect prospect;

    public FilterAdapter(FilterProspect prospect, ArrayList items) {
        this.prospect = prospect;

        try {
            // The list is written into the host, and getCount reads it from there each time, so
            // later changes to selectedItems change the count.
            prospect.selectedItems = items;
        } catch (Exception e) {
            AppHelper.logException("FilterExpandableListAdapter", e, FilterAdapter.class.getSimpleName());
        }

    }

    @Override
    public int getCount() {
        return this.prospect.selectedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.prospect.selectedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow positions, not items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterProspect prospect = this.prospect;

        try {
            TextItemViewHolder holder;

            // Inflates a new row only when no recycled view is given; a reused row gets its label
            // view from the tag.
            if (convertView == null) {
                holder = new TextItemViewHolder();
                LayoutInflater inflater = (LayoutInflater) prospect.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.filter_groupview_layout, null);
                holder.labelView = (TextView) convertView.findViewById(R.id.txt_Question);
                convertView.setTag(holder);
            } else {
                holder = (TextItemViewHolder) convertView.getTag();
            }

            if (holder != null) {
                ArrayList<DbCategoryBase> groupData = (ArrayList) prospect.filterGroups.get(position);
                int id = -1;
                int index = -1;

                // Finds the index of the group's last category
                for (DbCategoryBase item : groupData) {
                    // Example: a group of 3 categories ends with id = 2, so the third description
                    // is shown.
                    index++;
                    id = index;
                }

                // An empty group leaves id at -1, and the row's label is then cleared.
                holder.labelView.setText(id >= 0 ? groupData.get(id).categoryDescription : "");
            }
        } catch (Exception e) {
            // Any exception is logged and the view is still returned, possibly with its label
            // unset.
            AppHelper.logException("getView", e, FilterAdapter.class.getSimpleName());
        }

        return convertView;
    }
}
