/*
 * List adapter with two modes, fixed by the constructor used. Mode 0 shows the AssetTracking
 * activity's pending captured assets as inflated rows. Mode 1 shows the non-action items of a
 * ListMenuPresenter's menu and hides the currently expanded item, so adapter positions at or after
 * that item are shifted by one. Mode 1 keeps expandedIndex in step with the menu and recomputes it
 * in notifyDataSetChanged before listeners are told. Every method casts owner according to mode.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ListMenuPresenter;
import androidx.appcompat.view.menu.ListMenuPresenterAccess;
import androidx.appcompat.view.menu.MenuItemImpl;

import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.CommonMethods;

import java.util.ArrayList;

public final class ExpandableMenuAdapter extends BaseAdapter {
    // 0 = AssetTracking asset list
    // 1 = ListMenuPresenter non-action menu items
    public final int mode;
    /**
     * AssetTracking in mode 0, ListMenuPresenter in mode 1.
     */
    public final Object owner;
    // row layout in mode 0, index of the expanded menu item in mode 1
    public int expandedIndex;

    /**
     * Stores the given list into the activity's pendingList, so the adapter and the activity share
     * one list, and getCount and getView read it live.
     */
    public ExpandableMenuAdapter(AssetTracking parent, ArrayList<CapturedAsset> assets) {
        mode = 0;
        this.owner = parent;
        parent.pendingList = assets;
        this.expandedIndex = R.layout.asset_list_main;
    }

    public ExpandableMenuAdapter(ListMenuPresenter parent) {
        mode = 1;
        this.owner = parent;
        this.expandedIndex = -1;
        refreshExpandedIndex();
    }

    /**
     * Looks for the expanded item by reference identity among the non-action items. With items [A,
     * B, C] and B expanded, the result is 1. With no expanded item, or one not in the list, the
     * result is -1.
     */
    public void refreshExpandedIndex() {
        ListMenuPresenter mp = (ListMenuPresenter) owner;
        MenuItemImpl expandedItem = ListMenuPresenterAccess.menu(mp).getExpandedItem();
        if (expandedItem != null) {
            ArrayList<MenuItemImpl> items = ListMenuPresenterAccess.menu(mp).getNonActionItems();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (items.get(i) == expandedItem) {
                    this.expandedIndex = i;
                    return;
                }
            }
        }
        this.expandedIndex = -1;
    }

    /**
     * Maps an adapter position past the hidden expanded item. With items [A, B, C] and
     * expandedIndex 1, position 0 gives A and position 1 gives C.
     */
    public MenuItemImpl getNonActionItem(int position) {
        ListMenuPresenter mp = (ListMenuPresenter) owner;
        ArrayList<MenuItemImpl> nonActionItems = ListMenuPresenterAccess.menu(mp).getNonActionItems();
        // the expanded item is skipped in the list
        if (expandedIndex >= 0 && position >= expandedIndex) {
            return nonActionItems.get(position + 1);
        }
        return nonActionItems.get(position);
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 0:
                return ((AssetTracking) owner).pendingList.size();
            default:
                // One row fewer when an item is expanded: [A, B, C] with B expanded gives a count
                // of 2.
                ListMenuPresenter mp = (ListMenuPresenter) owner;
                int itemCount = ListMenuPresenterAccess.menu(mp).getNonActionItems().size();
                if (expandedIndex >= 0) {
                    itemCount--;
                }
                return itemCount;
        }
    }

    @Override
    public Object getItem(int position) {
        switch (mode) {
            // Asset rows return a null item and id 0. Menu rows use the mapped menu item and the
            // position as id.
            case 0:
                return null;
            default:
                return getNonActionItem(position);
        }
    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 0:
                return 0;
            default:
                return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                // The layout id comes from expandedIndex, which holds R.layout.asset_list_main in
                // this mode. Each new row stores its views in a RowViewHolder13 tag, and recycled
                // rows reuse that tag. Any exception while binding is logged, and convertView is
                // returned as it stands.
                AssetTracking at = (AssetTracking) owner;
                RowViewHolder13 holder;
                CapturedAsset asset = (CapturedAsset) at.pendingList.get(position);
                try {
                    if (convertView == null) {
                        holder = new RowViewHolder13();
                        LayoutInflater inflater = (LayoutInflater)at.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(expandedIndex, null);
                        holder.nameRow = (LinearLayout) convertView.findViewById(R.id.imgIndicator);
                        holder.iconImage = (ImageView) convertView.findViewById(R.id.imgClick);
                        holder.nameText = (TextView) convertView.findViewById(R.id.tvAssetDescription);
                        LinearLayout row1 = (LinearLayout) convertView.findViewById(R.id.lstRow1);
                        holder.valueText = (TextView) convertView.findViewById(R.id.tvisAssetScanned);
                        holder.valueRow = (LinearLayout) convertView.findViewById(R.id.llAssetScanned);
                        holder.totalText = (TextView) convertView.findViewById(R.id.tvAssetSerialNumber);
                        convertView.setTag(holder);
                    } else {
                        holder = (RowViewHolder13)convertView.getTag();
                    }
                    if (holder != null) {
                        // isVerified == 1 shows the scan background and label. Otherwise a non-empty
                        // photoPath shows the image background, else the box background. photoPath
                        // must not be null.
                        if (asset.isVerified == 1) {
                            holder.nameRow.setBackground(at.getResources().getDrawable(R.drawable.asset_barcode_scan));
                            holder.iconImage.setVisibility(View.VISIBLE);
                            holder.valueRow.setVisibility(View.VISIBLE);
                            holder.valueText.setText(at.getResources().getString(R.string.LblText_Asset_Scanned));
                        } else {
                            if (asset.photoPath.length() != 0) {
                                holder.nameRow.setBackground(at.getResources().getDrawable(R.drawable.asset_image));
                                holder.iconImage.setVisibility(View.VISIBLE);
                                holder.valueRow.setVisibility(View.GONE);
                            } else {
                                holder.nameRow.setBackground(at.getResources().getDrawable(R.drawable.asset_box));
                                holder.iconImage.setVisibility(View.GONE);
                                holder.valueRow.setVisibility(View.GONE);
                            }
                        }
                        holder.nameText.setText(asset.assetDescription);
                        holder.totalText.setText(asset.serialNo);
                        // The primary background colour is applied to the scanned-label row on
                        // every bind, whether that row is visible or gone.
                        CommonMethods.applyPrimaryBackgroundColor(holder.valueRow);
                    }
                } catch (Exception e) {
                    AppHelper.logException("getView", e, ExpandableMenuAdapter.class.getSimpleName());
                }
                break;
            default:
                // A menu row is inflated only when no view is recycled. Every row is then
                // initialised with the mapped item and 0 as its second argument.
                if (convertView == null) {
                    ListMenuPresenter mp = (ListMenuPresenter) owner;
                    convertView = ListMenuPresenterAccess.inflater(mp).inflate(R.layout.abc_list_menu_item_layout, parent, false);
                }
                ((androidx.appcompat.view.menu.MenuView.ItemView)convertView).initialize(getNonActionItem(position), 0);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // In mode 1 the expanded index is recomputed before the base class notifies observers, so
        // the getCount and getView calls they trigger see the new layout.
        switch (mode) {
            case 1:
                refreshExpandedIndex();
                super.notifyDataSetChanged();
                break;
            default:
                super.notifyDataSetChanged();
        }
    }
}
