/*
 * Shows load-request stock items as the groups of an expandable list. Each group row shows item
 * code, description, maximum and current stock and quantity, together with a product image and a
 * free-gift mark. The constructor replaces the LoadRequest's itemList, and every method reads
 * items from that list, so the adapter, the request and LoadRequestDialog share it.
 * getChildrenCount returns 0, so no group has child rows. getGroupView highlights the quantity of
 * the request's selectedRow and restores the saved background on every other row.
 */
package app.ui3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.listeners.ClickActionListener;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public final class LoadRequestExpandableAdapter extends CountedExpandableAdapter {
    public final HierarchyCallback hierarchyListener;
    public final LoadRequest request;
    /**
     * Keeps the background each quantity label had when it was inflated, so it can be put back
     * after the selected border. The weak keys let discarded views be garbage-collected.
     */
    private final Map<View, Drawable> qtyBackgrounds = new WeakHashMap<>();
    public LoadRequestExpandableAdapter(LoadRequest request, ArrayList<StockItem> warehouseItemList, HierarchyCallback callback) {
        // The superclass receives the size at construction, while getGroupCount reads the live
        // list size.
        super(warehouseItemList.size(), 1);
        this.request = request;
        request.itemList = warehouseItemList;
        this.hierarchyListener = callback;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The recycled view is thrown away, so the child layout is inflated fresh on every call.
        convertView=null;
        final  LoadRequest request= this.request;
        try {
            LayoutInflater inflater = (LayoutInflater) request.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.load_request_child,null);
            if(convertView!=null)
            {
                // Binding a child records its group as the request's selectedGroup, the same way
                // the dialog does.
                request.selectedGroup = groupPosition;
                TextView t8 = (TextView) convertView.findViewById(R.id.tvTodayGoal);
                TextView t3 = (TextView) convertView.findViewById(R.id.tvAvgSales);
                TextView t2 = (TextView) convertView.findViewById(R.id.tvBuildQty);
                TextView t1 = (TextView) convertView.findViewById(R.id.tvSuggested);
                StockItem sItem = (StockItem) request.itemList.get(groupPosition);
                double buildQty =sItem.length;
                t2.setText(AppUtils.formatDouble(buildQty, StartupLoader.version));
                double avgSale =sItem.ratio;
                t3.setText(AppUtils.formatDouble(avgSale, StartupLoader.version));
                // The suggested quantity is the average sale times the location factor, the same
                // formula the dialog uses.
                double suggestedQty = avgSale * LocationSettings.suggestedQtyFactor;
                t1.setText(AppUtils.formatDouble(suggestedQty, StartupLoader.version));
                t8.setText(sItem.productId);

                TextView tvStockValue = convertView.findViewById(R.id.tvStock);


                // The stock value is shown only when the route has a positive maximum load limit.
                if(RouteSettings.maxLoadLimit > 0)
                {
                    tvStockValue.setVisibility(View.VISIBLE);
                    double stockValue = request.getStockReqValue(sItem);
                    tvStockValue.setText(String.valueOf(AppUtils.roundDecimal(stockValue, StartupLoader.version)));
                    // offset so the id differs from the quantity view's id
                    tvStockValue.setId(groupPosition+50);
                }
                else {
                    tvStockValue.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {
            AppHelper.logException("getChildView", ex, LoadRequestExpandableAdapter.class.getSimpleName());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }
    @Override
    public int getGroupCount() {
        return request.itemList.size();
    }
    @Override
    public int getGroupType( int position) {
        // Each position is its own view type, so the list only ever recycles a view into the
        // position it was made for. For example, 5 items give types 0 to 4.
        return position;
    }
    @Override
    public int getGroupTypeCount() {
        // The type count must be at least 1, so an empty list still reports one type.
        if (request.itemList.size()>0)
            return getGroupCount();
        else
            return 1;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder2 holder;
        final  LoadRequest request = this.request;

        try {
            // The holder is built once per inflated view and stored in its tag, and later binds
            // read it back from there.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) request.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.loadrequest_groupview, null);
                holder = new app.ui3.GroupViewHolder2();
                holder.label1 = (TextView) convertView.findViewById(R.id.tv1);

                holder.label2 = (TextView) convertView.findViewById(R.id.tv2);
                holder.label3 = (TextView) convertView.findViewById(R.id.tv3);
                holder.label4 = (TextView) convertView.findViewById(R.id.tv4);
                holder.label5 = (TextView) convertView.findViewById(R.id.tv5);
                // The background is captured right after inflation, before any selection styling
                // is applied.
                qtyBackgrounds.put(holder.label5, holder.label5.getBackground());
                holder.freeGiftImage = (ImageView) convertView.findViewById(R.id.imgFreeGift);
                ImageView valueImage = (ImageView) convertView.findViewById(R.id.imageViewValue1);
                LinearLayout _row1 = (LinearLayout) convertView.findViewById(R.id.lstRow1);
                LinearLayout _row2 = (LinearLayout) convertView.findViewById(R.id.lstRow2);
                holder.productImage = (ImageView) convertView.findViewById(R.id.imgProduct);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder2) convertView.getTag();
            }
            // A view without a holder tag is returned without binding.
            if (holder == null)
                return convertView;
            StockItem sItem = (StockItem) request.itemList.get(groupPosition);
            holder.label1.setText(AppUtils.getTrimmedItemCode("", sItem.itemCode));
            holder.label2.setText(sItem.itemDesc);
            // label3 shows the maximum stock from adjustedQty and label4 shows the current stock
            // parsed from the tag, both passed through getAutoUomCore.
            holder.label3.setText(AppHelper.getAutoUomCore(this.request,sItem.itemCode,0,0,0,sItem.adjustedQty,0,""));
            holder.label4.setText(AppHelper.getAutoUomCore(this.request,sItem.itemCode,0,0,0,AppUtils.toDouble(sItem.tag),0,""));
            // An empty quantity is stored back on the item as "0", and the quantity label's id is
            // set to the group position.
            if (sItem.displayQty != null && sItem.displayQty.length() == 0)
                sItem.displayQty = "0";
            holder.label5.setText(sItem.displayQty);
            holder.label5.setId(groupPosition);

            if (sItem.divisor == 4) {
                holder.freeGiftImage.setVisibility(View.VISIBLE);
            } else {
                holder.freeGiftImage.setVisibility(View.GONE);
            }
            // A value of -1 means the quantity has not been loaded yet. It is read once from
            // stockDb and kept on the item, so later binds skip the lookup.
            if (sItem.minQty == -1) {
                sItem.minQty = request.stockDb.getItemQty(sItem.typeCode, 8);
            }
            if (sItem.maxQty == -1) {
                sItem.maxQty = request.stockDb.getItemQty(sItem.typeCode, 2);
            }

            String heightunit= sItem.heightUnit;
            String version = sItem.volumeUnit;

            // heightUnit is the image source and volumeUnit is the Glide cache signature; without
            // a source the default category drawable is shown.
            if(heightunit != null && !heightunit.isEmpty()){
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.category_default)  ;
                options.signature(new ObjectKey(version));
                Glide.with(request).load(heightunit).apply(options).into(holder.productImage);
            }
            else
            {
                holder.productImage.setImageDrawable(request.getDrawable(R.drawable.category_default));
            }

            // The image click listener gets the adapter, the item, its position and mode 3. The
            // else branch below puts back the saved background, because a reused view can still
            // carry the selected border from an earlier bind.
            holder.productImage.setOnClickListener(new ClickActionListener(this, sItem, groupPosition,3));

            // The selected row's quantity view is marked while it is bound.
            if (groupPosition == request.selectedRow)
                holder.label5.setBackgroundResource(R.drawable.bg_qty_border_selected);
            else
                holder.label5.setBackground(qtyBackgrounds.get(holder.label5));
        } catch (Exception ex) {
            AppHelper.logException("getGroupView", ex, LoadRequestExpandableAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
