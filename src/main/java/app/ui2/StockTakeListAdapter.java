/*
 * Expandable list adapter for the stock take screen that reads every row from the StockTake
 * activity's visibleItems list, which the constructor points at the given items. Each group row
 * shows an item's code, name, unit and quantity, coloured by filter or hierarchy, with an icon and
 * backgrounds picked from its stock status, quantity and screen size. Rendering a child shows the
 * item's four location quantities and writes state back into the activity. Failures are caught and
 * logged, so a row can be left partly filled.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.OrderLine2;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.StockTake;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Custom expandable list adapter for stock take items.
 */
public final class StockTakeListAdapter extends CountedExpandableAdapter {

    public final StockTake stockTake;

    public StockTakeListAdapter(StockTake stockTake, ArrayList<OrderLine2> items) {
        super(items.size(), 1);
        this.stockTake = stockTake;
        // The list is assigned, not copied, so changes the activity makes to visibleItems appear
        // in later getGroupView and getChildView calls.
        stockTake.visibleItems = items;
    }

    /**
     * Sets the row icon and the two row backgrounds from the line's status and quantity;
     * getGroupView calls this on every bind and may then override the result for an expanded row.
     */
    public final void setStockTakenIndicator(ScoreCardViewHolder holder, OrderLine2 orderLine)
    {
        try {
            int oosIndicator = orderLine.stockStatus;
            double quantity = orderLine.stockQty;
            AppCompatActivity activity = this.stockTake;

            // stock not taken unless a non-negative quantity and a known status are set
            if(!(quantity >= 0 && oosIndicator != -1))
            {
                // For example, quantity 5 with status -1 and quantity -1 with status 2 both count
                // as not taken.
                if(holder.icon != null)
                    holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_stocknottaken));

                // Only a screen that is exactly SCREENLAYOUT_SIZE_LARGE uses the _large drawables,
                // and only while AppHelper.forceScreenSize is not 34; small, normal and xlarge
                // screens all take the plain ones.
                int screenSize = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

                if(screenSize != Configuration.SCREENLAYOUT_SIZE_LARGE || AppHelper.forceScreenSize == 34)
                {
                    holder.row1.setBackgroundResource(R.drawable.lstrow_row1);
                    holder.row2.setBackgroundResource(R.drawable.lstrow_row1);
                }
                else
                {
                    holder.row1.setBackgroundResource(R.drawable.lstrow_row1_large);
                    holder.row2.setBackgroundResource(R.drawable.lstrow_row1_large);
                }
            }
            else
            {
                int screenSize = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

                if(screenSize != Configuration.SCREENLAYOUT_SIZE_LARGE || AppHelper.forceScreenSize == 34)
                {
                    holder.row1.setBackgroundResource(R.drawable.lstrow_qty_row1);
                    holder.row2.setBackgroundResource(R.drawable.lstrow_qty_row1);
                }
                else
                {
                    holder.row1.setBackgroundResource(R.drawable.lstrow_qty_row1_large);
                    holder.row2.setBackgroundResource(R.drawable.lstrow_qty_row1_large);
                }

                // When there is no icon view, this whole block is skipped, including the status 3
                // background change below.
                if (holder.icon != null){
                    if (oosIndicator == 0) {
                        holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_oos));

                    } else if (oosIndicator == 3) {

                        // Status 3 replaces the quantity backgrounds just set with the non-large
                        // not-taken ones, whatever the screen size; a zero quantity then gets
                        // oos_download and any other quantity gets downloaded.
                        holder.row1.setBackgroundResource(R.drawable.lstrow_row1);
                        holder.row2.setBackgroundResource(R.drawable.lstrow_row1);
                        if (quantity == 0) {
                            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.oos_download));
                        } else {
                            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.downloaded));
                        }

                    } else {
                        // Any other status that passed the check above, such as 1 or 2, shows the
                        // available icon.
                        holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_available));
                    }
                }
            }
        }
        catch (Exception e) {
            // The exception is logged and swallowed, so the row keeps whatever icon and
            // backgrounds were set before it.
            AppHelper.logException("setStockTakenIndicator", e, getClass().getSimpleName());
        }
    }

    /**
     * Builds the expanded area of a group. childPosition is never read, so every child of a group
     * shows that group's item. As side effects, it makes this group the activity's keypad group,
     * scrolls the group list to it and refreshes the activity's main stock details.
     */
    @Override
    public final View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup groupView)
    {
        StockTake stockTake = this.stockTake;
        View childView = null;
        try
        {
            LayoutInflater inflater = (LayoutInflater)stockTake.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh view is inflated on every call and convertView is ignored, so child views
            // are never reused; with a null parent, the layout root's layout parameters are not
            // applied.
            childView = inflater.inflate(R.layout.stocktake_list_child, null);
            if (childView == null)
                return null;

            int _sepPos = StockTake.UNSET_VALUE;
            stockTake.keypadGroupIndex = groupPosition;
            stockTake.groupList.smoothScrollToPosition(groupPosition);
            OrderLine2 orderLine = (OrderLine2)stockTake.visibleItems.get(groupPosition);
            TextView txtShelf = (TextView)childView.findViewById(R.id.tvShelf);
            TextView txtBack = (TextView)childView.findViewById(R.id.tvBack);
            TextView txtStore = (TextView)childView.findViewById(R.id.tvStore);
            TextView txtEndcap = (TextView)childView.findViewById(R.id.tvEndCap);

            TextView txtShelfValue = (TextView)childView.findViewById(R.id.tvShelfValue);
            TextView txtBackValue = (TextView)childView.findViewById(R.id.tvBackValue);
            TextView txtStoreValue = (TextView)childView.findViewById(R.id.tvStoreValue);
            TextView txtEndcapValue = (TextView)childView.findViewById(R.id.tvEndCapValue);

            // Location captions come from the activity only when it has at least four labels; with
            // fewer, or with none, the layout's own captions stay.
            if (stockTake.locationLabels != null && stockTake.locationLabels.size() >= 4) {
                txtShelf.setText((CharSequence)stockTake.locationLabels.get(0));
                txtBack.setText((CharSequence)stockTake.locationLabels.get(1));
                txtStore.setText((CharSequence)stockTake.locationLabels.get(2));
                txtEndcap.setText((CharSequence)stockTake.locationLabels.get(3));
            }
            txtShelfValue.setText(orderLine.shelfDisplayQty);
            txtBackValue.setText(orderLine.backDisplayQty);
            txtStoreValue.setText(orderLine.storeDisplayQty);
            txtEndcapValue.setText(orderLine.endCapDisplayQty);
            // These ids come from the layout, so every child stores the same four values on the
            // activity.
            stockTake.shelfViewId = txtShelfValue.getId();
            stockTake.backViewId = txtBackValue.getId();
            stockTake.storeViewId = txtStoreValue.getId();
            stockTake.endCapViewId = txtEndcapValue.getId();
            // keypadGroupIndex equals groupPosition here, so the same object is written back to
            // its own slot.
            stockTake.visibleItems.set(stockTake.keypadGroupIndex, orderLine);
            stockTake.updateMainStockDetails(orderLine);

            // A selectedViewId of -1 is the only case that triggers showLocationQuantity.
            if (stockTake.selectedViewId == -1)
                stockTake.showLocationQuantity();
        }
        catch (Exception e)
        {
            AppHelper.logException("getChildView", e, getClass().getSimpleName());
        }
        return childView;
    }

    /**
     * Binds one group row through the view holder kept in the row's tag. It then fills texts,
     * quantity, icon, colours and the base pack separator in that order, and later steps override
     * earlier ones for backgrounds and icons.
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup groupView)
    {
        ScoreCardViewHolder holder = null;
        StockTake stockTake = this.stockTake;

        try {
            // A recycled row reuses the holder from its tag; a new row is inflated once, and its
            // views are looked up and cached in a new holder.
            if (convertView == null) {
                holder = new ScoreCardViewHolder();
                LayoutInflater inflater = (LayoutInflater)stockTake.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.stocktake_list_main, null);
                holder.headerText = (TextView)convertView.findViewById(R.id.tvItemVal);
                holder.valueText = (TextView)convertView.findViewById(R.id.tvUomVal);
                holder.subText = (TextView)convertView.findViewById(R.id.tvQtyVal);
                holder.amountText = (TextView)convertView.findViewById(R.id.tvItemCode);
                holder.icon = (ImageView)convertView.findViewById(R.id.imgIndicator);
                holder.row1 = (LinearLayout)convertView.findViewById(R.id.linStockTakeList);
                holder.row2 = (LinearLayout)convertView.findViewById(R.id.linStockTakeList2);
                holder.row3 = (LinearLayout)convertView.findViewById(R.id.linBasePackSeparator);
                convertView.setTag(holder);
            } else {
                holder = (ScoreCardViewHolder) convertView.getTag();
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("getGroupView", e, getClass().getSimpleName());
            // If inflation or the lookup fails, the unfilled convertView is returned, and it may
            // be null.
            return convertView;
        }
        if (holder == null)
            return convertView;

        try
        {
            OrderLine2 orderLine = (OrderLine2)stockTake.visibleItems.get(groupPosition);
            holder.amountText.setText(AppUtils.getTrimmedItemCode(orderLine.rawItemCode, orderLine.itemCode));
            holder.headerText.setText(orderLine.itemName);
            holder.valueText.setText(orderLine.uom);
            // The quantity view's id is replaced with the group position on every bind, so a
            // recycled row carries the id of the item it currently shows.
            holder.subText.setId(groupPosition);

            // Units are loaded only for a positive quantity and only when the list is missing or
            // empty, so a line that already holds units is not reloaded.
            if (orderLine.stockQty > 0.0 && (orderLine.uomList == null || orderLine.uomList.size() == 0))
                orderLine.uomList = AppHelper.getAllBuomByItem(stockTake, orderLine.itemCode);

            // A zero or negative quantity keeps the displayQty the line already has; a positive
            // one is reformatted on every bind.
            if (orderLine.stockQty > 0.0) {
                orderLine.displayQty = AppHelper.getAutoUom(this.stockTake, orderLine.itemCode, orderLine.stockQty, true, "");
            }
            holder.subText.setText(orderLine.displayQty);
            setStockTakenIndicator(holder, orderLine);

            if (isExpanded) {
                // The backgrounds from setStockTakenIndicator are replaced by the expanded ones,
                // chosen by the same large-screen rule.
                if (holder.row1 != null) {
                    int screenSize = (stockTake.getResources().getConfiguration().screenLayout &
                            Configuration.SCREENLAYOUT_SIZE_MASK);

                    if (screenSize != Configuration.SCREENLAYOUT_SIZE_LARGE || AppHelper.forceScreenSize == 34) {
                        holder.row1.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                        holder.row2.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                    } else {
                        holder.row1.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                        holder.row2.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                    }
                }

                // For an expanded row, the icon depends on status alone. Statuses 1 and 2 show
                // available, -1 shows not taken, 0 shows out of stock, and 3 depends on whether
                // the quantity is zero. Any other status keeps the icon set by
                // setStockTakenIndicator.
                int oosIndicator = orderLine.stockStatus;
                if (holder.icon != null){
                    if (oosIndicator == 0) {
                        holder.icon.setImageDrawable(stockTake.getResources().getDrawable(R.drawable.lv_oos));
                    } else if (oosIndicator == 2) {
                        holder.icon.setImageDrawable(stockTake.getResources().getDrawable(R.drawable.lv_available));
                    } else if (oosIndicator == -1) {
                        holder.icon.setImageDrawable(stockTake.getResources().getDrawable(R.drawable.lv_stocknottaken));
                    } else if (oosIndicator == 1) {
                        holder.icon.setImageDrawable(stockTake.getResources().getDrawable(R.drawable.lv_available));
                    } else if (oosIndicator == 3) {
                        if (orderLine.stockQty == 0) {
                            holder.icon.setImageDrawable(stockTake.getResources().getDrawable(R.drawable.oos_download));
                        } else {
                            holder.icon.setImageDrawable(stockTake.getResources().getDrawable(R.drawable.downloaded));
                        }
                    }
                }
            }

            // extract hierarchy codes and check if there is a colour assigned
            // if there is then apply to all text views of that row
            if (stockTake.activeFilter.toLowerCase().trim().equals("red lines") ||
                    stockTake.activeFilter.toLowerCase().trim().equals("red lines")) {

                // This branch applies when activeFilter, lowercased and trimmed, equals "red
                // lines", so " Red Lines " also matches; a null activeFilter throws and is logged,
                // and the rest of the row is left unbound.
                holder.amountText.setTextColor(Color.RED);
                holder.headerText.setTextColor(Color.RED);
                holder.valueText.setTextColor(Color.RED);
                holder.subText.setTextColor(Color.RED);
            }
            else
            {
                int htmlColor = 0;
                // Only codes containing a comma are parsed, so "A1,B2" is split into two codes,
                // while a single code such as "A1" falls back to the activity's defaultColorCode;
                // a parsed colour of 0 leaves the text colours unchanged.
                if (orderLine.hierarchyCodes != null && orderLine.hierarchyCodes.length() > 0 && orderLine.hierarchyCodes.contains(",")) {
                    htmlColor = AppUtils.parseColor(orderLine.hierarchyCodes.split(","));

                } else {
                    htmlColor = AppUtils.parseColor(new String[] { stockTake.defaultColorCode });

                }
                if (htmlColor != 0) {
                    holder.amountText.setTextColor(htmlColor);
                    holder.headerText.setTextColor(htmlColor);
                    holder.valueText.setTextColor(htmlColor);
                    holder.subText.setTextColor(htmlColor);
                }
            }
            // Each row is compared with the row above it; row 0 is compared with itself, so when
            // its key is set it always gets the plain separator colour.
            int pos = 0;
            if(groupPosition > 0)
                pos = groupPosition - 1;

            // If either key is null, the separator background is not touched.
            if (((OrderLine2)stockTake.visibleItems.get(pos)).basePackKey != null){

                if(orderLine.basePackKey != null)
                {
                    // Equal keys mean the same base pack as the row above and get the plain
                    // separator; a different key gets the base pack separator colour.
                    if(orderLine.basePackKey.equals(((OrderLine2)stockTake.visibleItems.get(pos)).basePackKey))
                    {
                        holder.row3.setBackgroundColor(stockTake.getResources().getColor(R.color.color_lin_seperator));
                    }
                    else
                    {
                        holder.row3.setBackgroundColor(stockTake.getResources().getColor(R.color.color_lin_basepack_seperator));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Binding errors are logged, and the row is still returned, partly bound.
            AppHelper.logException("getGroupView", e, getClass().getSimpleName());
        }
        return convertView;
    }
}
