/*
 * Feeds an expandable list for the spot discount screen. Each group is one OrderLine2 from the
 * activity's lineItems, and each group has exactly one child row for editing that line's spot
 * discount. The constructor stores the list on the SpotDiscount activity, so the adapter and the
 * activity read and change the same list. getGroupView fills a reused summary row through a view
 * holder. getChildView inflates a new editing row on every call and attaches listeners that hold
 * the order line, so edits are written back to the shared list.
 */
package app.ui2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class SpotDiscountAdapter extends CountedExpandableAdapter {
    /**
     * Overwritten on each getGroupView call with the holder of the row being filled; it is only
     * meaningful during that call.
     */
    public ItemViewHolder7 holder;
    public final SpotDiscount discount;

    /**
     * super receives the list size when the adapter is made and one child per group. The list
     * itself is handed to the activity rather than copied here.
     */
    public SpotDiscountAdapter(SpotDiscount discount, ArrayList lineItems) {
        super(lineItems.size(), 1);
        this.discount = discount;
        discount.lineItems = lineItems;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {

        OrderLine2 orderLine = (OrderLine2) discount.lineItems.get(groupPosition);
        View view = null;
        try {
            // The child ignores convertView and is inflated anew each time, so the watcher and
            // listeners below never pile up on a recycled EditText or Spinner.
            LayoutInflater infalInflater = (LayoutInflater) this.discount
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.spot_discount_list_child, null);
            if (view != null) {

                // Scrolls the activity's promoListView to this group's position each time its
                // child row is built.
                this.discount.promoListView.smoothScrollToPosition(groupPosition);
                Spinner mainPromoTypeList = (Spinner) view.findViewById(R.id.spMainPromoTypeList);

                EditText deductedAmount = (EditText) view.findViewById(R.id.etAmtLine);
                Button promoType = (Button) view.findViewById(R.id.btnMainPromoTypeList);
                TextView textAlertToast = (TextView) view.findViewById(R.id.tvp1);

                // Replaces the activity's listAdapter on every child build. Index 0 is amount off
                // the line and index 1 is percent off, which is what discountTypeIndex selects
                // below.
                this.discount.listAdapter = new ArrayAdapter<String>(this.discount,
                        android.R.layout.simple_spinner_item, new String[]{
                                discount.getResources().getString(R.string.Filter_LblText_Amount_off_lineitem),
                                discount.getResources().getString(R.string.Filter_LblText_Percent_off_lineitem)
                        });
                this.discount.listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mainPromoTypeList.setAdapter(this.discount.listAdapter);

                // Only a positive discount is shown, e.g. 5.0 appears as "5.0". A discount of 0.0
                // or less leaves the field empty rather than showing "0.0".
                double amount = orderLine.spotDiscount;
                if (amount > 0)
                    deductedAmount.setText(String.valueOf(amount));
                else
                    deductedAmount.setText("");

                // Restores the line's saved discount type, 0 for amount or 1 for percent, matching
                // the two entries above.
                mainPromoTypeList.setSelection(orderLine.discountTypeIndex);

                promoType.setOnClickListener(new ActionClickListener4(mainPromoTypeList, 3));

                // The watcher gets the adapter, the line and the field itself, so typed amounts
                // are tied to this group's OrderLine2.
                deductedAmount.addTextChangedListener(new ReturnsInputWatcher(this,
                        orderLine, deductedAmount, 1));

                // On selecting a spinner item
                mainPromoTypeList.setOnItemSelectedListener(
                        new SpotDiscountSpinnerListener(this, promoType, mainPromoTypeList, orderLine,
                                textAlertToast, deductedAmount));
            }
        } catch (Exception ex) {
            AppHelper.logException("getChildView", ex, SpotDiscountAdapter.class.getSimpleName());
        }

        // Null when inflation returned nothing or an exception was logged above.
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the discount editing row.
        return 1;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                   ViewGroup parent) {
        try {
            // A new row is inflated only when no recycled view is offered; its holder is stored as
            // the tag so later calls can skip the findViewById lookups.
            if (convertView == null) {
                holder = new ItemViewHolder7();
                LayoutInflater infalInflater = (LayoutInflater) this.discount
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.spot_discount_list, null);

                holder.itemCodeView = (TextView) convertView.findViewById(R.id.tvItemCode);
                holder.promoAmountView = (TextView) convertView.findViewById(R.id.tvPromoAmt);
                holder.itemDescView = (TextView) convertView.findViewById(R.id.tvItemDesc);

                holder.orderView = (TextView) convertView.findViewById(R.id.tvOrder);
                holder.totalLineAmtView = (TextView) convertView.findViewById(R.id.tvTotalLineAmt);
                holder.lineTaxView = (TextView) convertView.findViewById(R.id.tvLineLevelTax);
                holder.unitPriceView = (TextView) convertView.findViewById(R.id.tvUnitPrice);
                holder.thbView = (TextView) convertView.findViewById(R.id.tvTHB);

                holder.promotionIcon = (ImageView) convertView.findViewById(R.id.imgPromotion);
                convertView.findViewById(R.id.imgLineLevelTax);
                holder.unitPriceIcon = (ImageView) convertView.findViewById(R.id.imgUnitPrice);
                holder.row3Layout = (LinearLayout) convertView.findViewById(R.id.lstRow3);
                holder.freeGoodIcon = (ImageView) convertView.findViewById(R.id.imgFreegood);
                holder.discountImage = (ImageView) convertView.findViewById(R.id.imageSpotDiscount);
                holder.thbLayout = (LinearLayout) convertView.findViewById(R.id.thblayout);
                holder.lineTaxLayout = (LinearLayout) convertView
                        .findViewById(R.id.lin_LineLevelTax);

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder7) convertView.getTag();
            }

            // Null when a recycled view carries no ItemViewHolder7 tag; the row is then returned
            // unfilled.
            if (holder != null) {

                OrderLine2 orderLine = (OrderLine2) discount.lineItems
                        .get(groupPosition);
                holder.itemCodeView.setText(AppUtils.getTrimmedItemCode(
                        orderLine.itemCode, orderLine.itemSuffix));
                holder.itemDescView.setText(orderLine.itemDescription);
                holder.orderView.setText(String.valueOf(orderLine.orderQty));
                holder.totalLineAmtView.setText(orderLine.totalLineAmount);

                // In price mode 1 the shown unit price is unitPrice minus priceDeduction plus
                // priceAddition, rounded, e.g. 100 - 5 + 2 = 97. The green icon marks this mode.
                if (LocationSettings.priceMode == 1) {
                    // unit price adjusted by the price deduction and addition
                    double itemprice = orderLine.unitPrice;
                    // A unit price of 0 or less is shown unadjusted.
                    if (itemprice > 0) {
                        itemprice = itemprice - orderLine.priceDeduction + orderLine.priceAddition;
                        // Rounding and formatting both take StartupLoader.version as passed, so
                        // the rounded value and the displayed text agree.
                        itemprice = AppUtils.roundDecimal(itemprice,
                                StartupLoader.version);
                        holder.unitPriceView.setText(AppUtils.formatDouble(itemprice,
                                StartupLoader.version));
                    } else {
                        holder.unitPriceView.setText(AppUtils.formatDouble(itemprice,
                                StartupLoader.version));
                    }

                    // price mode indicator
                    holder.unitPriceIcon.setBackgroundResource(R.drawable.lv_icon_unit_price_green);
                } else {
                    holder.unitPriceView.setText(AppUtils.formatDouble(orderLine.unitPrice,
                            StartupLoader.version));

                    // price mode indicator
                    holder.unitPriceIcon.setBackgroundResource(R.drawable.lv_icon_unit_price);
                }

                holder.thbView.setText(LocationSettings.baseCurrencyCode);

                // The text is parsed as a number; anything that parses to 0.0 hides the promo
                // amount and icon, e.g. "0.00" hides them and "12.5" shows "12.5".
                String amounts = orderLine.discountText;
                if (AppUtils.toDouble(amounts) == 0.0) {
                    holder.promoAmountView.setVisibility(View.INVISIBLE);
                    holder.promotionIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.promoAmountView.setVisibility(View.VISIBLE);
                    holder.promotionIcon.setVisibility(View.VISIBLE);
                    holder.promoAmountView.setText(orderLine.discountText);
                }

                // INVISIBLE keeps the tax block's space in the row, so columns stay aligned when a
                // line has no tax.
                if (orderLine.lineLevelTax == 0.0) {
                    holder.lineTaxLayout.setVisibility(View.INVISIBLE);
                } else {
                    holder.lineTaxLayout.setVisibility(View.VISIBLE);
                    holder.lineTaxView.setText(AppUtils.formatDouble(orderLine.lineLevelTax,
                            StartupLoader.version));
                }

                boolean isPremium = orderLine.isPremium;
                // A line of type 1 or a premium line hides its price, currency and promo views.
                // This runs after the promo check above, so it overrides whatever that check made
                // visible.
                if ((orderLine.lineType == 1)
                        || (isPremium)) {
                    // free good or premium line
                    holder.row3Layout.setVisibility(View.GONE);
                    // row3 uses GONE and collapses, while the other views use INVISIBLE and keep
                    // their space.
                    holder.thbLayout.setVisibility(View.INVISIBLE);
                    holder.totalLineAmtView.setVisibility(View.INVISIBLE);
                    holder.promoAmountView.setVisibility(View.INVISIBLE);
                    holder.promotionIcon.setVisibility(View.INVISIBLE);
                    holder.freeGoodIcon.setVisibility(View.VISIBLE);

                    // When a line is both premium and type 1, the premium icon wins.
                    if (isPremium) {
                        holder.freeGoodIcon.setBackgroundResource(R.drawable.lv_icon_premium);
                    } else {
                        holder.freeGoodIcon.setBackgroundResource(R.drawable.lv_icon_freegood);
                    }
                } else {
                    // Recycled rows need these restored to visible; the promo views keep the state
                    // the discount check gave them.
                    holder.row3Layout.setVisibility(View.VISIBLE);
                    holder.thbLayout.setVisibility(View.VISIBLE);
                    holder.totalLineAmtView.setVisibility(View.VISIBLE);
                    holder.freeGoodIcon.setVisibility(View.GONE);
                }

                int textColorDescription = 0;
                // Colour codes are parsed only when the text contains a comma, e.g. "255,0,0" is
                // split into three parts. A single value without a comma leaves the colour at 0.
                if (orderLine.textColorCodes != null && orderLine.textColorCodes.length() > 0) {
                    if (orderLine.textColorCodes.contains(",")) {
                        String[] color = orderLine.textColorCodes.split(",");
                        textColorDescription = AppUtils.parseColor(color);
                    }
                }

                // Each branch sets a colour, so a recycled row never keeps the previous line's
                // colour; a result of 0 falls back to black.
                if (textColorDescription != 0) {
                    holder.itemDescView.setTextColor(textColorDescription);
                } else
                    holder.itemDescView.setTextColor(Color.BLACK);

                final String imageUrl = orderLine.imageUrl;
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.category_default);
                    // Using modifiedDate as the Glide signature makes the cache key change when
                    // the line is modified, so a changed image is fetched again instead of served
                    // from cache.
                    ObjectKey signatureKey = new ObjectKey(orderLine.modifiedDate);
                    options.signature(signatureKey);
                    Glide.with(discount).load(imageUrl).apply(options).into(holder.discountImage);
                } else {
                    // Clearing cancels any pending Glide load on this recycled ImageView, so an
                    // image requested for an earlier line cannot arrive later; the default
                    // drawable is then set directly.
                    Glide.with(discount).clear(holder.discountImage);
                    holder.discountImage.setImageDrawable(discount
                            .getDrawable(R.drawable.category_default));
                }

            }
        } catch (Exception ex) {
            AppHelper.logException("getGroupView", ex, SpotDiscountAdapter.class.getSimpleName());
        }
        // After an exception this may be a row that is only partly filled, or null if inflation
        // itself failed.
        return convertView;
    }
}
