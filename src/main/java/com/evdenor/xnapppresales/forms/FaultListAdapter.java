/*
 * Binds AssetFaultMain.FaultDetails entries to fault_child_layout rows, each showing the fault
 * description and a done or not-done icon chosen from its status string. A tap on a row's status
 * container goes to FaultStatusToggleListener. That listener flips the status in the same faults
 * list and records it in the activity's faultMap. The adapter and the listener share the faults
 * list and the AssetFaultMain activity, which is also the Context for inflating rows and loading
 * drawables.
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

import app.ui2.ItemRowHolder;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class FaultListAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final ArrayList faults;
    public final AssetFaultMain activity;

    public FaultListAdapter(AssetFaultMain activity, ArrayList faults) {
        super();
        this.activity = activity;
        this.faults = faults;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        return this.faults.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so callers read the faults
        // list directly.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemRowHolder holder;
        try {
            if (convertView == null) {
                holder = new ItemRowHolder();
                // The holder caches the title, the icon and the clickable container for recycled
                // rows.
                convertView = this.inflater.inflate(R.layout.fault_child_layout, null, true);

                holder.title = (TextView) convertView.findViewById(R.id.tv_faultText);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_statusIcon);
                holder.container = (LinearLayout) convertView.findViewById(R.id.li_Status);

                convertView.setTag(holder);
            } else {
                holder = (ItemRowHolder) convertView.getTag();
            }

            // A recycled view without a holder tag is returned unbound.
            if (holder == null)
                return convertView;

            holder.title.setText(((AssetFaultMain.FaultDetails) this.faults.get(position)).description);

            AssetFaultMain activity = this.activity;
            // Only the exact string "0" shows not-done; any other value, such as "1", shows done.
            // A null status throws and is caught below.
            if (((AssetFaultMain.FaultDetails) this.faults.get(position)).status.compareTo("0") == 0) {
                holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.gi_notdone));
            } else {
                holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.gi_done));
            }

            // The listener gets the holder rather than the icon. Each bind sets a new listener, so
            // a recycled row toggles the position it currently shows.
            holder.container.setOnClickListener(
                    new FaultStatusToggleListener(this, position, holder)
            );
        } catch (Exception ex) {
            AppHelper.logException("getView", ex, FaultListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
