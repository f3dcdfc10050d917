/*
 * List adapter for the sales achievement report that turns each FreeGoodsItem into a row: trimmed
 * item code, outlet count, quantity, value, description and a thumbnail. How quantity and value
 * are formatted depends on global LocationSettings values and StartupLoader.version, which are
 * read on every bind, so changes show on the next redraw. Tapping the thumbnail passes the
 * adapter, the item and its position to a DispatchClickListener.
 */
package app.ui2;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.SalesAchievementReport;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public final class SalesAchievementAdapter extends BaseAdapter {

    public final SalesAchievementReport report;
    /**
     * Held by reference, not copied; getCount and getView read it directly, so it must not be
     * null.
     */
    public ArrayList<FreeGoodsItem> items;
    public KeypadHolder listener;

    public SalesAchievementAdapter(SalesAchievementReport activity, ArrayList<FreeGoodsItem> reportItem, KeypadHolder holder) {
        super();
        new ArrayList<>();
        this.report = activity;
        try {
            this.items = reportItem;
            this.listener = holder;
        } catch (Exception e) {
            AppHelper.logException("CustomerSelectionAdapter", e, SalesAchievementAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        SalesAchievementReport activity = this.report;
        View convertView2 = convertView;
        try {
            if (convertView2 == null) {
                holder = new GroupViewHolder();
                convertView2 = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sales_achievement_main, null);
                holder.title = (TextView) convertView2.findViewById(R.id.tvItemCode);
                holder.subtitle = (TextView) convertView2.findViewById(R.id.tvOutletCount);
                holder.detail = (TextView) convertView2.findViewById(R.id.tvQuantity);
                holder.value = (TextView) convertView2.findViewById(R.id.tvValue);
                holder.status = (TextView) convertView2.findViewById(R.id.tvItemDesc);
                holder.icon = (ImageView) convertView2.findViewById(R.id.productImage);
                convertView2.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView2.getTag();
            }
            if (holder != null) {
                FreeGoodsItem item = this.items.get(position);
                // The item code is passed as both arguments to getTrimmedItemCode.
                holder.title.setText(AppUtils.getTrimmedItemCode(item.itemCode, item.itemCode));
                holder.subtitle.setText(String.valueOf(item.outletCount));
                // There are three cases for the quantity. If UOM mode is 0, or it is on and the
                // current UOM key is allowed, a positive conversionFactor uses formatDouble with
                // StartupLoader.version, and any other factor goes through getAutoUomCore with the
                // item's unit count. If UOM mode is on and the key is not allowed, formatDouble is
                // called with 0.
                if (LocationSettings.uomMode == 0 || (LocationSettings.uomMode > 0 && LocationSettings.allowedUoms.contains(AppConstants.uomKey))) {
                    if (LocationSettings.conversionFactor > 0.0f) {
                        holder.detail.setText(AppUtils.formatDouble(item.quantity, StartupLoader.version));
                    } else {
                        holder.detail.setText(AppHelper.getAutoUomCore(activity, item.itemCode, item.unitCount, 0, 0, item.quantity, 0, ""));
                    }
                } else {
                    holder.detail.setText(AppUtils.formatDouble(item.quantity, 0));
                }

                // The total value is shown by default. priceBasis 1 shows the total net value
                // instead.
                double amount2 = item.totalValue;
                if (LocationSettings.priceBasis == 1) {
                    amount2 = item.totalNetValue;
                }
                // The chosen amount is rounded with StartupLoader.version, formatted by
                // formatDecimal2 and prefixed with the application's currency symbol.
                holder.value.setText(activity.appMain.currencySymbol + AppUtils.formatDecimal2(AppUtils.roundValue(amount2, StartupLoader.version)));
                holder.status.setText(item.itemDescription);

                if (item.thumbnailUrl == null || item.thumbnailUrl.isEmpty()) {
                    // Clearing first cancels any Glide load still pending for a recycled view, so
                    // an old image cannot land on this row after the default drawable is set.
                    Glide.with(activity).clear(holder.icon);
                    holder.icon.setImageDrawable(activity.getDrawable(R.drawable.category_default));
                } else {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.category_default);
                    // The signature ties the cached image to modifiedDateTime, so a new timestamp
                    // forces a fresh load instead of reusing the cached copy for the same URL.
                    options.signature(new ObjectKey(item.modifiedDateTime));
                    Glide.with(activity).load(item.thumbnailUrl).apply(options).into(holder.icon);
                }

                // A new listener is set on every bind, so a recycled view always reports its
                // current item and position.
                holder.icon.setOnClickListener(new DispatchClickListener(this, item, position));
            }
        } catch (Exception e) {
            // A failure is logged, and the possibly half-filled view is still returned.
            AppHelper.logException("getView", e, SalesAchievementAdapter.class.getSimpleName());
        }
        return convertView2;
    }
}
