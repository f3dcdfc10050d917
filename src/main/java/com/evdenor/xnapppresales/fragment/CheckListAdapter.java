package com.evdenor.xnapppresales.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ui.StatusRowHolder;

import app.util4.AppHelper;

/**
 * Binds checklist rows from the fragment's list. items is the same object the fragment built, so
 * status set by a click survives row recycling.
 */
public final class CheckListAdapter extends BaseAdapter {
    public final CheckListFrag fragment;
    public final ArrayList items;
    public final LayoutInflater inflater;

    public CheckListAdapter(CheckListFrag checkListFragment, ArrayList arrayList) {
        this.fragment = checkListFragment;
        new ArrayList();
        this.items = arrayList;
        this.inflater = LayoutInflater.from(checkListFragment.getActivity());
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    /**
     * Rows are read through items directly, so getItem returns nothing and getItemId is always 0.
     */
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
        ArrayList arrayList = this.items;
        try {
            StatusRowHolder statusRowHolder;
            // A row is inflated only when no recycled view is given. Its child views are kept in
            // the tag, so later binds skip the findViewById calls.
            if (view == null) {
                statusRowHolder = new StatusRowHolder();
                view = this.inflater.inflate(com.evdenor.xnappsales.R.layout.fault_child_layout, null, true);
                statusRowHolder.title = (TextView) view.findViewById(com.evdenor.xnappsales.R.id.tv_faultText);
                statusRowHolder.icon = (ImageView) view.findViewById(com.evdenor.xnappsales.R.id.iv_statusIcon);
                statusRowHolder.container = (LinearLayout) view.findViewById(com.evdenor.xnappsales.R.id.li_Status);
                view.setTag(statusRowHolder);
            } else {
                statusRowHolder = (StatusRowHolder) view.getTag();
            }
            if(statusRowHolder !=null) {
                statusRowHolder.title.setText(((CheckListFrag.CheckListDetailsClass) arrayList.get(i)).description);
                // A status of "0" shows the not-done icon; any other value shows done. This
                // matches the toggle in CheckListStatusClickListener.
                if (((CheckListFrag.CheckListDetailsClass) arrayList.get(i)).status.compareTo("0") == 0) {
                    statusRowHolder.icon.setImageDrawable(this.fragment.getResources().getDrawable(com.evdenor.xnappsales.R.drawable.gi_notdone));
                } else {
                    statusRowHolder.icon.setImageDrawable(this.fragment.getResources().getDrawable(com.evdenor.xnappsales.R.drawable.gi_done));
                }
                ImageView imageView = statusRowHolder.icon;
                // A new listener is made on every bind. A recycled container would otherwise keep
                // the position of the row it last showed.
                statusRowHolder.container.setOnClickListener(new CheckListStatusClickListener(this, i, imageView));
            }

        } catch (
                Exception ex) {
            // A failed bind is logged, and the view is returned as far as it was filled.
            AppHelper.logException("getView", ex, CheckListAdapter.class.getSimpleName());
        }
        // exit
        return view;
    }
}
