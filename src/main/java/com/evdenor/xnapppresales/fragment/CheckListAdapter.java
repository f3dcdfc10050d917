/*
 * Binds a list of checklist items to rows that show each item's description and a done or not-done
 * icon, and lets the user flip that status by tapping the row's status area. getView reuses
 * recycled rows through a holder kept in the view tag. Each bind attaches a new
 * CheckListStatusClickListener that carries the row position and its icon. The items list is the
 * same instance the fragment built, so status changes made by the listener show up on the next
 * bind.
 */
package com.evdenor.xnapppresales.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui2.ItemRowHolder;

import app.util4.AppHelper;

public final class CheckListAdapter extends BaseAdapter {
    /**
     * Owning fragment; supplies the resources for the icons, and the click listener reaches it to
     * record pending updates.
     */
    public final CheckListFrag fragment;
    /**
     * Raw list of CheckListFrag.CheckListDetailsClass, held by reference; getCount and getView
     * read it directly.
     */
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
            ItemRowHolder itemRowHolder;
            // A null view means there is no row to recycle, so one is inflated and its child views
            // are looked up once and cached in the tag.
            if (view == null) {
                itemRowHolder = new ItemRowHolder();
                view = this.inflater.inflate(com.evdenor.xnappsales.R.layout.fault_child_layout, null, true);
                itemRowHolder.title = (TextView) view.findViewById(com.evdenor.xnappsales.R.id.tv_faultText);
                itemRowHolder.icon = (ImageView) view.findViewById(com.evdenor.xnappsales.R.id.iv_statusIcon);
                itemRowHolder.container = (LinearLayout) view.findViewById(com.evdenor.xnappsales.R.id.li_Status);
                view.setTag(itemRowHolder);
            } else {
                itemRowHolder = (ItemRowHolder) view.getTag();
            }
            if(itemRowHolder !=null) {
                itemRowHolder.title.setText(((CheckListFrag.CheckListDetailsClass) arrayList.get(i)).description);
                // A status of exactly "0" shows the not-done icon, and any other value, such as
                // "1", shows the done icon. A null status throws here; the catch below logs it and
                // returns the row as bound so far.
                if (((CheckListFrag.CheckListDetailsClass) arrayList.get(i)).status.compareTo("0") == 0) {
                    itemRowHolder.icon.setImageDrawable(this.fragment.getResources().getDrawable(com.evdenor.xnappsales.R.drawable.gi_notdone));
                } else {
                    itemRowHolder.icon.setImageDrawable(this.fragment.getResources().getDrawable(com.evdenor.xnappsales.R.drawable.gi_done));
                }
                ImageView imageView = itemRowHolder.icon;
                // Rows are recycled, so the listener is replaced on every bind to point at the
                // current position and icon.
                itemRowHolder.container.setOnClickListener(new CheckListStatusClickListener(this, i, imageView));
            }

        } catch (
                Exception ex) {
            AppHelper.logException("getView", ex, CheckListAdapter.class.getSimpleName());
        }
        // exit
        return view;
    }
}
