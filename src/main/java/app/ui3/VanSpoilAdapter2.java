/*
 * Feeds the van spoil screen's expandable list: each group row shows an item's code, description
 * and spoiled quantity, and its single child shows the spoiled quantity next to stock. Like the
 * inventory adapter, it stores the items in the activity's displayItems and reads them from there.
 * Drawing a child also updates the activity: it records the item index and the quantity view's id
 * and scrolls the list to that item.
 */
package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.inventory.VanSpoilBatch;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class VanSpoilAdapter2 extends CountedExpandableAdapter {
    public final VanSpoilBatch batch;

    public VanSpoilAdapter2(VanSpoilBatch batch, ArrayList items) {
        // The count handed to the superclass is taken once here, from the list's size at
        // construction.
        super(items.size(), 1);
        batch.displayItems = items;
        this.batch = batch;
    }

    @Override
    public final View getChildView(int itemIndex, int childIndex, boolean isLastChild, View root, ViewGroup parent) {
        Exception e;
        VanSpoilBatch activity = this.batch;
        View childView = null;

        try {
            // The child is inflated fresh on every call, and the recycled view passed in is
            // ignored.
            root = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.van_spoil_child, null);
            childView = root;
            if (root != null) {
                // These updates run every time a child is drawn, so itemIndex and displayTextId
                // always reflect the last child drawn.
                activity.itemIndex = itemIndex;
                activity.listView.smoothScrollToPosition(itemIndex);
                VanSpoilItem item = (VanSpoilItem) activity.displayItems.get(itemIndex);
                TextView qtyView = (TextView) root.findViewById(R.id.tvQty);
                TextView stockView = (TextView) root.findViewById(R.id.tvStock);
                // The spoiled quantity is formatted with the item's Scrap value, and the stock
                // with an empty string in that place.
                qtyView.setText(AppHelper.getAutoUomCore(this.batch, item.ItemCode, item.ItemTypeCode, 0, 0, item.VSQty, 0, item.Scrap));
                stockView.setText(AppHelper.getAutoUomCore(this.batch, item.ItemCode, item.ItemTypeCode, 0, 0, item.Qty, 0, ""));
                activity.displayTextId = qtyView.getId();
                root = childView;
            }
        } catch (Exception ex) {
            e = ex;
            // On failure the freshly inflated view is returned, or null if inflation itself
            // failed.
            root = childView;
            AppHelper.logException("getChildView", e, VanSpoilAdapter2.class.getSimpleName());
        }

        return root;
    }

    @Override
    public final View getGroupView(int itemIndex, boolean isExpanded, View convertView, ViewGroup parent) {
        VanSpoilBatch batch = this.batch;

        try {
            VanSpoilGroupHolder holder;
            // Group rows use the holder pattern, unlike child rows.
            if (convertView == null) {
                holder = new VanSpoilGroupHolder();
                convertView = ((LayoutInflater) batch.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.van_spoil_main, null);

                holder.itemCodeText = convertView.findViewById(R.id.tvItemCode);
                holder.uomText = convertView.findViewById(R.id.tvUOM);
                holder.itemDescText = convertView.findViewById(R.id.tvItemDesc);

                holder.qtyText = convertView.findViewById(R.id.tvVSQty);
                convertView.setTag(holder);
            } else {
                holder = (VanSpoilGroupHolder) convertView.getTag();
            }

            if (holder != null) {
                VanSpoilItem item = (VanSpoilItem) batch.displayItems.get(itemIndex);
                holder.itemDescText.setText(item.ItemDesc);
                holder.itemCodeText.setText(AppUtils.getTrimmedItemCode("", item.ItemCode));
                holder.uomText.setText(item.unit);
                // The unit text is set but always hidden.
                holder.uomText.setVisibility(View.GONE);
                holder.qtyText.setText(AppHelper.getAutoUomCore(this.batch, item.ItemCode, item.ItemTypeCode, 0, 0, item.VSQty, 0, item.Scrap));
                // The quantity view's id is the group index, so group 0's view gets id 0.
                holder.qtyText.setId(itemIndex);
            }
        } catch (Exception ex) {
            // Errors are logged and convertView is still returned.
            AppHelper.logException("getGroupView", ex, VanSpoilAdapter2.class.getSimpleName());
        }

        return convertView;
    }
}
