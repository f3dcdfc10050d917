/*
 * Shows FieldReminder.ReminderDetails entries as text-only rows of fault_child_layout, with each
 * row displaying the reminder description. The class never sets its public inflater and items
 * fields, so the caller must assign both before the list is drawn. Rows are recycled through a
 * holder in the view's tag.
 */
package com.evdenor.xnapppresales.forms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.ui2.ReminderRowHolder;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class ReminderListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList items;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            ReminderRowHolder holder;
            if (convertView == null) {
                holder = new ReminderRowHolder();
                // The holder caches the title and the icon view for recycled rows.
                convertView = this.inflater.inflate(R.layout.fault_child_layout, null, true);

                holder.titleView = (TextView) convertView.findViewById(R.id.tv_faultText);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_statusIcon);

                convertView.setTag(holder);
            } else {
                holder = (ReminderRowHolder) convertView.getTag();
            }

            // A recycled view without a holder tag is returned unbound.
            if (holder != null) {
                // The layout's status icon is hidden on every bind, so these rows always show text
                // only.
                holder.iconView.setVisibility(View.GONE);
                holder.titleView.setText(((FieldReminder.ReminderDetails) this.items.get(position)).description);
            }
        } catch (Exception ex) {
            // Errors are logged, and the view is still returned.
            AppHelper.logException("getView", ex, ReminderListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
