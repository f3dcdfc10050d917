/*
 * Supplies list rows for a list of AssetMain.AssetsDetailsClass objects, each row showing the
 * asset code as text and the asset's bitmap as its icon. The class never sets its public items and
 * inflater fields, so the caller must assign both before the list asks for a count or a row. Each
 * row is inflated once and then recycled through a holder kept in the view's tag.
 */
package com.evdenor.xnapppresales.forms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.ui2.ImageItemViewHolder;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class AssetListAdapter extends BaseAdapter {
    /**
     * Raw list: getView casts each element to AssetMain.AssetsDetailsClass, so an element of
     * another type ends in a caught ClassCastException and a logged error.
     */
    public ArrayList items;
    public LayoutInflater inflater;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so rows cannot be fetched or
        // told apart through the adapter.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            ImageItemViewHolder holder;
            if (convertView == null) {
                holder = new ImageItemViewHolder();
                // The holder caches the two child views so that a recycled row skips the
                // findViewById lookups.
                convertView = this.inflater.inflate(R.layout.menulist_full, null, true);

                holder.nameView = (TextView) convertView.findViewById(R.id.tv_MenuText);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_menuIcon);

                convertView.setTag(holder);
            } else {
                holder = (ImageItemViewHolder) convertView.getTag();
            }

            // A recycled view whose tag holds no holder is returned as it is, without binding.
            if (holder != null) {
                holder.nameView.setText(((AssetMain.AssetsDetailsClass) items.get(position)).assetCode);
                holder.iconView.setImageBitmap(((AssetMain.AssetsDetailsClass) items.get(position)).image);
            }
        } catch (Exception ex) {
            // Any failure is logged and the view is still returned, which stays null if inflation
            // itself failed.
            AppHelper.logException("getView", ex, AssetListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
