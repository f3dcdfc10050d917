/*
 * Binds field reminders to rows that show only the description, reusing the checklist row layout
 * with its status icon removed. Rows are recycled through a holder kept in the view tag.
 */
package com.evdenor.xnapppresales.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui4.TextImageRowHolder;

import app.util4.AppHelper;

public final class ReminderAdapter extends BaseAdapter {
    /**
     * Set directly by FieldReminderFrag rather than through a constructor; both must be assigned
     * before the adapter is attached, since getCount and getView read them.
     */
    public ArrayList items;
    public LayoutInflater inflater;



    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        try {
            TextImageRowHolder textImageRowHolder;
            // With no recycled row, the layout is inflated and its text and icon views are cached
            // in the tag for later binds.
            if (view == null) {
                textImageRowHolder = new TextImageRowHolder();
                View inflate = this.inflater.inflate(com.evdenor.xnappsales.R.layout.fault_child_layout, null, true);
                textImageRowHolder.text = (TextView) inflate.findViewById(com.evdenor.xnappsales.R.id.tv_faultText);
                textImageRowHolder.image = (ImageView) inflate.findViewById(com.evdenor.xnappsales.R.id.iv_statusIcon);
                inflate.setTag(textImageRowHolder);
                view = inflate;
            } else {
                textImageRowHolder = (TextImageRowHolder) view.getTag();
            }
            if(textImageRowHolder != null){
                // Reminder rows share the checklist row layout but have no status,
                // so the icon takes no space.
                textImageRowHolder.image.setVisibility(View.GONE);
                textImageRowHolder.text.setText(((FieldReminderFrag.ReminderDetails) this.items.get(i)).description);
            }

        } catch (Exception ex) {
            // A failure for one row is logged rather than thrown, and whatever view was reached is
            // returned.
            AppHelper.logException("getView", ex, ReminderAdapter.class.getSimpleName());
        }
        return view;
    }
}
