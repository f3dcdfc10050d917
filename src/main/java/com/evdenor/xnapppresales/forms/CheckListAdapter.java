/*
 * Binds CheckList.CheckListDetailsClass entries to fault_child_layout rows, each showing a
 * description and a done or not-done icon chosen from the entry's status string. A tap on a row's
 * status container goes to CheckListStatusToggleListener, which flips the status inside the same
 * items list and redraws the icon. Because the adapter shares that list and the CheckList activity
 * with the listener, a toggled status also shows on the next bind.
 */
package com.evdenor.xnapppresales.forms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.ui2.CheckListRowHolder;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class CheckListAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final ArrayList items;
    public final CheckList checkList;

    public CheckListAdapter(CheckList checkList, ArrayList items) {
        super();
        this.checkList = checkList;
        this.items = items;
        // The CheckList activity serves as the Context, both for inflating rows and for loading
        // the status drawables.
        inflater = LayoutInflater.from(checkList);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so the row data is only
        // reachable through the items field.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            CheckListRowHolder holder;
            if (convertView == null) {
                holder = new CheckListRowHolder();
                // The holder caches the label, the icon and the clickable container, so a recycled
                // row skips the lookups.
                convertView = this.inflater.inflate(R.layout.fault_child_layout, null, true);

                holder.label = (TextView) convertView.findViewById(R.id.tv_faultText);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_statusIcon);
                holder.container = (LinearLayout) convertView.findViewById(R.id.li_Status);

                convertView.setTag(holder);
            } else {
                holder = (CheckListRowHolder) convertView.getTag();
            }

            // A recycled view without a holder tag is returned unbound.
            if (holder == null)
                return convertView;

            holder.label.setText(((CheckList.CheckListDetailsClass) this.items.get(position)).description);

            // Only the exact string "0" shows not-done. Any other value, such as "1" or "", shows
            // done. A null status throws and is caught below.
            if (((CheckList.CheckListDetailsClass) this.items.get(position)).status.compareTo("0") == 0) {
                holder.icon.setImageDrawable(this.checkList.getResources().getDrawable(R.drawable.gi_notdone));
            } else {
                holder.icon.setImageDrawable(this.checkList.getResources().getDrawable(R.drawable.gi_done));
            }

            // Each bind sets a new listener on the container, replacing the old one, so a recycled
            // row always toggles the position it currently shows.
            ImageView tick = holder.icon;
            holder.container.setOnClickListener(
                    new CheckListStatusToggleListener(this, position, tick)
            );
        } catch (Exception ex) {
            AppHelper.logException("getView", ex, CheckListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
