/*
 * A ListView adapter for StockItem rows in three layouts: batch rows, in-stock rows and end-stock
 * rows. The three constructors fix inStock, vanStockBatch and mode. getView inflates the matching
 * layout only for a new row and caches its subviews in an ExpandableRow tag. In-stock rows with
 * mode 0 and a positive LocationSettings.expiryAlertSetting query VanStockRepository for each row
 * and can be expanded by a click. Other rows show a fourth column instead. Every row then gets its
 * code, quantity, description, batch text, a Glide image and an image click handler.
 */
package app.ui5;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.data.LocationSettings;
import app.print.VanStockRepository;
import app.ui2.ExpandCollapseAction;
import app.ui2.ItemClickHandler7;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.VanStock;
import com.evdenor.xnappsales.R;



import java.util.ArrayList;

public final class StockListAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList items;
    /**
     * Takes precedence over inStock when the layout is chosen.
     */
    public final boolean vanStockBatch;
    /**
     * Only 0 enables the expiry section; both other constructors set -1.
     */
    public final int mode;
    public final boolean inStock;
    /**
     * Not final; the VanStock constructor leaves it null.
     */
    public OnRowSelectListener listener;

    /**
     * In-stock, non-batch rows with a mode chosen by the caller.
     */
    public StockListAdapter(FragmentActivity activity, ArrayList itemList, OnRowSelectListener rowSelectListener, int mode) {
        this.activity = activity;
        this.items = itemList;
        this.inStock = true;
        this.vanStockBatch = false;
        this.listener = rowSelectListener;
        this.mode = mode;
    }

    /**
     * Fixed in-stock rows with mode -1, so the expiry section never shows.
     */
    public StockListAdapter(VanStock activity, ArrayList itemList) {
        this.activity = activity;
        this.items = itemList;
        this.inStock = true;
        this.vanStockBatch = false;
        this.mode = -1;
    }

    /**
     * Mode -1: the flags pick the layout, and expiry handling is off.
     */
    public StockListAdapter(FragmentActivity activity, ArrayList itemList, boolean isInStock, boolean isVanStockBatch, OnRowSelectListener rowSelectListener) {
        this.activity = activity;
        this.items = itemList;
        this.inStock = isInStock;
        this.vanStockBatch = isVanStockBatch;
        this.listener = rowSelectListener;
        this.mode = -1;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Every position reports id 0 and, below, a null item; getView reads items by position itself.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpandableRow holder;
        Context ctx;
        int layoutId;

        try {
            ctx = this.activity;
            if (convertView == null) {
                holder = new ExpandableRow();
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout is chosen only at inflation; the flags are final, so a recycled view
                // always has the layout this adapter needs.
                if (this.vanStockBatch) {
                    layoutId = R.layout.vanstockbatch_listrow;
                } else if (this.inStock) {
                    layoutId = R.layout.stock_listrow;
                } else {
                    layoutId = R.layout.endstock_listrow;
                }
                convertView = inflater.inflate(layoutId, null, true);
                holder.itemCodeText = convertView.findViewById(R.id.tv_ItemCode);
                holder.qtyText = convertView.findViewById(R.id.tv_Qty);
                holder.itemDescText = convertView.findViewById(R.id.tv_Itemdesc);
                holder.damageQtyText = convertView.findViewById(R.id.tv_dmgQty);
                holder.expiryDateText = convertView.findViewById(R.id.tvExpiryDate);
                holder.row1Layout = convertView.findViewById(R.id.lstRow1);
                holder.image3View = convertView.findViewById(R.id.imageView3);
                holder.defaultImageView = convertView.findViewById(R.id.defaultImageView1);
                holder.baseLayout = convertView.findViewById(R.id.llBase);
                holder.expiringSoonLayout = convertView.findViewById(R.id.llExpiringSoon);
                holder.upDownArrowLayout = convertView.findViewById(R.id.rlUpDownArrow);
                holder.upArrowView = convertView.findViewById(R.id.ivUpArrow);
                holder.downArrowView = convertView.findViewById(R.id.ivDownArrow);
                ImageView infoIconView = convertView.findViewById(R.id.ivInfo);
                holder.expiringText = convertView.findViewById(R.id.tvExpiring);
                holder.totalQtyText = convertView.findViewById(R.id.tvTotalQty);
                holder.addExpiryRowsLayout = convertView.findViewById(R.id.llToAddExpiryRows);
                holder.infoLayout = convertView.findViewById(R.id.llInfo);
                convertView.setTag(holder);
            } else {
                holder = (ExpandableRow) convertView.getTag();
            }

            // A recycled view without a tag is returned unfilled.
            if (holder == null) {
                return convertView;
            }

            StockItem item = (StockItem) this.items.get(position);
            if (this.inStock) {
                // In-stock rows use three weighted columns and hide the image and damage quantity
                // columns.
                holder.row1Layout.setWeightSum(3.0F);
                holder.image3View.setVisibility(View.GONE);
                holder.damageQtyText.setVisibility(View.GONE);
                // The expiry section is hidden unless mode is 0 and the alert setting is positive.
                // Leftover expiry rows are removed because a recycled view may still hold them
                // from an earlier item.
                if (this.mode != 0 || LocationSettings.expiryAlertSetting <= 0) {
                    holder.expiringSoonLayout.setVisibility(View.GONE);
                    holder.addExpiryRowsLayout.removeAllViews();
                    holder.qtyText.setVisibility(View.VISIBLE);
                } else {
                    // A repository is created per bound row, and two queries keyed by typeCode run
                    // on every bind.
                    VanStockRepository vanDb = new VanStockRepository(ctx);
                    // INVISIBLE keeps the quantity column's space in the weighted row, unlike
                    // GONE.
                    holder.qtyText.setVisibility(View.INVISIBLE);
                    holder.expiringSoonLayout.setVisibility(View.VISIBLE);
                    if (vanDb.isItemToExpire(item.typeCode)) {
                        holder.expiringSoonLayout.setVisibility(View.VISIBLE);
                        holder.expiringText.setVisibility(View.VISIBLE);
                        holder.infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.expiringText.setVisibility(View.GONE);
                        holder.infoLayout.setVisibility(View.GONE);
                    }
                    // The repository total decides expandability, while the shown quantity text
                    // comes from item.extraInfo.
                    double totalQty = vanDb.getTotalQuantity(item.typeCode);
                    String totalQtyStr = ctx.getString(R.string.AdvList_Qty) + ": " + item.extraInfo;
                    holder.totalQtyText.setText(totalQtyStr);
                    // Each bind resets the row to collapsed, with the down arrow visible and the
                    // up arrow hidden, so a recycled row does not appear expanded.
                    holder.addExpiryRowsLayout.removeAllViews();
                    holder.downArrowView.setVisibility(View.VISIBLE);
                    holder.upArrowView.setVisibility(View.GONE);
                    // A total of 0 or less removes the click listener and hides the arrows. For
                    // example, a total of 0 gives a fixed row, while 3.0 attaches
                    // ExpandCollapseAction with kind 2.
                    if (totalQty <= 0.0) {
                        holder.row1Layout.setOnClickListener(null);
                        holder.upDownArrowLayout.setVisibility(View.INVISIBLE);
                        holder.downArrowView.setVisibility(View.GONE);
                        holder.upArrowView.setVisibility(View.GONE);
                        holder.expiringText.setVisibility(View.INVISIBLE);
                        holder.infoLayout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.expiringSoonLayout.setVisibility(View.VISIBLE);
                        holder.upDownArrowLayout.setVisibility(View.VISIBLE);
                        holder.row1Layout.setOnClickListener(new ExpandCollapseAction(this, 2, holder, item));
                    }
                }
            } else {
                // Rows not in stock use four columns instead of three. damageQtyText shows the
                // batch number for batches (VanStockBatch_MainV1 loads it into itemName, and the
                // expiry date into batchCode) and the UOM otherwise.
                holder.row1Layout.setWeightSum(4.0F);
                if (this.vanStockBatch) {
                    holder.damageQtyText.setText(item.itemName);
                } else {
                    holder.damageQtyText.setText(item.uom);
                }
                holder.expiringSoonLayout.setVisibility(View.GONE);
            }
            // The item code passes through getTrimmedItemCode with an empty first argument.
            holder.itemCodeText.setText(AppUtils.getTrimmedItemCode("", item.itemCode));
            holder.qtyText.setText(item.extraInfo);
            holder.itemDescText.setText(item.itemDesc);
            // batchCode fills the expiry date view.
            holder.expiryDateText.setText(item.batchCode);

            // weightUnit serves as the image address, and volumeUnit as the Glide cache signature,
            // so a changed volumeUnit reloads the same address.
            String imageUrl = item.weightUnit;
            if (imageUrl != null && !imageUrl.isEmpty()) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.category_default);
                options.signature(new ObjectKey(item.volumeUnit));
                Glide.with(ctx).load(imageUrl).apply(options).into(holder.defaultImageView);
            } else {
                // clear cancels any pending Glide request on this recycled view, so an earlier
                // item's image cannot replace the default drawable later.
                Glide.with(ctx).clear(holder.defaultImageView);
                holder.defaultImageView.setImageDrawable(ctx.getDrawable(R.drawable.category_default));
            }

            // A new handler is built on each bind so it carries this row's item and position, with
            // kind 8.
            holder.defaultImageView.setOnClickListener(new ItemClickHandler7(this, item, position, 8));
            holder.baseLayout.setBackgroundColor(ctx.getResources().getColor(R.color.background_grey));
        } catch (Exception ex) {
            // The error is logged, and convertView is returned with whatever was bound before the
            // failure.
            AppHelper.logException("getView", ex, StockListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
