/*
 * Lists van-spoil items as group rows, each showing the code, name, stock and entered quantity in
 * units, a thumbnail and a check mark. The item list is stored on the VanSpoil screen, so the
 * adapter and screen share it, and both quantity blocks are drawn by that screen's
 * showUnitQuantities. Group rows are recycled through an ItemRowHolder tag. The child view, when
 * asked for, records the selected group on the screen and shows its quantity and stock.
 */
package app.ui3;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.MultiClickListener;
import app.ui4.ImageClickHandler3;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.VanSpoil;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class VanSpoilAdapter extends CountedExpandableAdapter {

    public final VanSpoil spoil;
    public final ImageClickHandler3 callback;

    public VanSpoilAdapter(VanSpoil spoil,
                           ArrayList items,
                           ImageClickHandler3 callback) {
        super(items.size(), 1);
        this.spoil = spoil;
        // The list is stored on the screen, so every bind reads spoil.items rather than a copy
        // held here.
        spoil.items = items;
        this.callback = callback;
    }

    /**
     * Reports no children for any group, whatever count was passed to the base constructor.
     */
    public final int getChildrenCount(int groupPosition) {
        return 0;
    }

    public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemRowHolder holder = null;

        try {
            // Recycled rows reuse their tagged holder; new rows inflate the layout and cache the
            // views they need.
            if (convertView != null) {
                holder = (ItemRowHolder) convertView.getTag();
            } else {
                holder = new ItemRowHolder();
                LayoutInflater inflater = (LayoutInflater) spoil.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.van_spoil_v1_list, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvItemCode);
                TextView stockInput = (TextView) convertView.findViewById(R.id.tvStock);
                holder.qtyText = (TextView) convertView.findViewById(R.id.tvItemDesc);
                LinearLayout orderTaking1Row1 = (LinearLayout) convertView.findViewById(R.id.lstRow1);
                LinearLayout orderTaking1Row2 = (LinearLayout) convertView.findViewById(R.id.lstRow2);
                holder.baseLayout = (LinearLayout) convertView.findViewById(R.id.stockkRow);
                holder.qtyLayout = (LinearLayout) convertView.findViewById(R.id.vsQtyRow);
                LinearLayout qtyRowLayout = (LinearLayout) convertView.findViewById(R.id.llVsQtyRow);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.ivImage);
                holder.statusImage = (ImageView) convertView.findViewById(R.id.ivSelect);
                convertView.setTag(holder);
            }

            // A recycled view without a holder tag is returned unbound.
            if (holder == null) {
                return convertView;
            }

            // stockQty and qty are boxed Doubles. If either is null, unboxing throws, and the
            // catch below logs it.
            final VanSpoilItem item = (VanSpoilItem) spoil.items.get(groupPosition);
            // qtyText holds the item name, and nameText holds the trimmed item code.
            holder.qtyText.setText(item.itemName);
            holder.nameText.setText(AppUtils.getTrimmedItemCode("", item.itemCode));
            VanSpoil spoil1 = this.spoil;
            // The stock block passes false and no suffix. The quantity block below passes true and
            // the item's suffix.
            VanSpoil.showUnitQuantities(spoil1,
                    groupPosition,
                    item,
                    holder.baseLayout,
                    AppHelper.getAutoUomCore(spoil1, item.itemCode, item.decimals, 0, 0, item.stockQty, 0, ""),
                    false);

            spoil1 = this.spoil;
            VanSpoil.showUnitQuantities(spoil1,
                    groupPosition,
                    item,
                    holder.qtyLayout,
                    AppHelper.getAutoUomCore(spoil1, item.itemCode, item.decimals, 0, 0, item.qty, 0, item.suffix),
                    true);

            boolean noImage = true;
            if (item.imageUrl != null && !item.imageUrl.isEmpty()) {
                noImage = false;
            }

            if (!noImage) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.category_default);
                // Keying the cache on imageKey as well makes a new imageKey load a fresh image
                // even when the URL is the same.
                requestOptions.signature(new ObjectKey(item.imageKey));
                Glide.with(this.spoil).load(item.imageUrl).apply(requestOptions).into(holder.thumbImage);

            } else {
                // Clearing first cancels any load still pending for this recycled ImageView, so it
                // cannot overwrite the default drawable.
                Glide.with(this.spoil).clear(holder.thumbImage);
                holder.thumbImage.setImageDrawable(this.spoil.getDrawable(R.drawable.category_default));
            }

            holder.thumbImage.setOnClickListener(new MultiClickListener(this, item, groupPosition, 2));

            // Any quantity above zero, such as 0.5, shows the green check; zero or below shows
            // grey.
            if (item.qty > 0.0D) {
                holder.statusImage.setImageDrawable(this.spoil.getResources().getDrawable(R.drawable.ic_circle_green_check));
            } else {
                holder.statusImage.setImageDrawable(this.spoil.getResources().getDrawable(R.drawable.ic_circle_gray_check));
            }
        } catch (Exception e) {
            // Failures are logged, and the row is returned as far as it was bound.
            AppHelper.logException("getGroupView", e, VanSpoilAdapter.class.getSimpleName());
        }

        return convertView;
    }

    public final View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {

        View childView = null;

        try {
            VanSpoil vs = this.spoil;
            LayoutInflater inflater = (LayoutInflater) vs.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new child view is inflated on every call; convertView is not reused.
            childView = inflater.inflate(R.layout.van_spoil_child, null);

            if (childView != null) {
                // Records the expanded group on the screen and scrolls the list to it before
                // filling the quantity fields.
                vs.selectedPosition = groupPosition;
                vs.expandableList.smoothScrollToPosition(groupPosition);
                final VanSpoilItem item = (VanSpoilItem) this.spoil.items.get(groupPosition);
                TextView qtyView = (TextView) childView.findViewById(R.id.tvQty);
                TextView stockView = (TextView) childView.findViewById(R.id.tvStock);
                // Both fields use the item's decimals; only the quantity field gets the suffix.
                qtyView.setText(AppHelper.getAutoUomCore(this.spoil,
                        item.itemCode,
                        item.decimals,
                        0,
                        0,
                        item.qty.doubleValue(),
                        0,
                        item.suffix));
                stockView.setText(AppHelper.getAutoUomCore(this.spoil,
                        item.itemCode,
                        item.decimals,
                        0,
                        0,
                        item.stockQty.doubleValue(),
                        0,
                        ""));
            }
        } catch (Exception e) {
            AppHelper.logException("getChildView", e, VanSpoilAdapter.class.getSimpleName());
        }

        return childView;
    }
}
