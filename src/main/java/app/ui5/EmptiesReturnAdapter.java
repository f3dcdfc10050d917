/*
 * Shows a list of OrderLine2 items as expandable-list group rows. Each row carries the item code,
 * description, return quantity, unit price, total value and a product image loaded through Glide.
 * Each group has one placeholder child or none, depending on StartupLoader.showChildRow. Building
 * that child records its group in expandedIndex and scrolls the list to it, and the next
 * group-view pass draws that row with a tinted card background. The constructor reads
 * LocationSettings.clientCode to choose which quantity text the rows show. Group views are
 * recycled through an EmptiesRowTag holder kept as the view tag, while child views are inflated
 * fresh each time. Exceptions in either view builder are logged, and whatever view exists at that
 * point is returned.
 */
package app.ui5;
import android.view.Gravity;
import app.data.LocationSettings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.data.AppSettings;
import app.data.StartupLoader;
import app.listeners.ActionClickListener;
import app.model.OrderLine2;
import app.print.DrawableHelper;
import app.ui2.ExpandableGroupListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import graphics.TintUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class EmptiesReturnAdapter extends CountedExpandableAdapter {
    public final FragmentActivity activity;
    public VelmetixPreSalesMain app;
    public final ExpandableGroupListener callback;
    /**
     * OrderLine2 elements, read by group position in getGroupView, so the list must not be null
     * and its order sets the row order.
     */
    public final ArrayList items;
    /**
     * Item count taken once at construction and used to offset the order-value view ids. For
     * example, with 10 items, group 3 gets return-quantity id 3 and order-value id 13.
     */
    public int itemCount;
    /**
     * When true, rows show displayQty. When false, they show uomQtyText.
     */
    public boolean showAltCode;
    /**
     * Group whose child view was built most recently, or -1 before any expansion. getGroupView
     * highlights the row at this index.
     */
    public int expandedIndex;
    /**
     * Last group scrolled to the top, so later rebinds of the same expanded row do not scroll it
     * again.
     */
    private int scrolledIndex = -1;

    public EmptiesReturnAdapter(ArrayList items, ExpandableGroupListener ilf, FragmentActivity activity) {
        super(items.size(),1);
        this.itemCount = 0;
        this.showAltCode = false;
        this.expandedIndex = -1;
        this.activity = activity;
        this.items = items;
        this.itemCount = items.size();
        // clientCode must not be null. Any client other than UL_ID, by constant or literal,
        // shows displayQty instead of uomQtyText.
        if (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.UL_ID) && !LocationSettings.clientCode.equalsIgnoreCase("UL_ID")) {
            this.showAltCode = true;
        }
        this.callback = ilf;
    }


    /**
     * The child position is used as the id, so ids are unique only within one group.
     */
    @Override
    public final long getChildId(int i2, int i22) {
        return i22;
    }

    @Override
    public final View getChildView(int i2, int i22, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        // convertView is ignored, so every call inflates a new child layout.
        View view = null;
        try {
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.week_summary_v2, null);
            if (view != null) {
                // Recorded before the scroll cast, so the group still counts as expanded if the
                // parent is not an ExpandableListView and the cast throws into the catch below.
                this.expandedIndex = i2;
                ((ExpandableListView) viewGroup).smoothScrollToPosition(i2);
                View container1 = view.findViewById(R.id.linWeekSummaryMain);
                // The summary content is hidden, leaving the child as an empty spacer under its
                // group.
                container1.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppHelper.logException("getChildView", e, getClass().getSimpleName());
        }
        return view;
    }

    @Override
    public final int getChildrenCount(int groupId) {
        // Every group gets the same count. With 0, no group has children, getChildView is never
        // reached and expandedIndex stays -1.
        return StartupLoader.showChildRow == 1 ? 1 : 0;
    }

    @Override
    public final long getGroupId(int groupId) {
        return groupId;
    }

    @Override
    public final View getGroupView(int groupId, boolean isExp, View convertView, ViewGroup groupViewContainer) {
        View view = convertView;
        Context context = activity;
        EmptiesRowTag holder = null;
        try {
            // The application object is re-read on each bind; its currencySymbol prefixes the
            // price and value texts.
            app = (VelmetixPreSalesMain) context.getApplicationContext();
            if (convertView != null) {
                view = convertView;
                // A recycled row reuses its holder. If the tag is not an EmptiesRowTag holder, the
                // bind is skipped and the view is returned as is.
                holder = (EmptiesRowTag) view.getTag();
            } else {
                // Views are looked up once per inflated row and cached in the holder, which is
                // then stored as the tag.
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.empties_return_row, null);
                holder = new EmptiesRowTag();
                holder.orderTakenIcon = (ImageView) view.findViewById(R.id.imgOrderTaken);
                holder.unitPriceView = (TextView) view.findViewById(R.id.tvUnitPrice);
                holder.unitPriceLabel = (TextView) view.findViewById(R.id.tvUnitPriceLable);
                holder.orderValueLabel = (TextView) view.findViewById(R.id.tvOrderValueLable);
                holder.itemDescView = (TextView) view.findViewById(R.id.tvItemDesc);
                holder.itemCodeView = (TextView) view.findViewById(R.id.tvItemCode);
                holder.returnQtyView = (TextView) view.findViewById(R.id.tvReturnQty);
                TextView iq1 = (TextView) view.findViewById(R.id.tvIssuedQty);
                holder.issuedPriceView = (TextView) view.findViewById(R.id.tvIssuedPrice);
                holder.returnPriceView = (TextView) view.findViewById(R.id.tvReturnPrice);
                LinearLayout issuedLinear1 = view.findViewById(R.id.linIssued);
                holder.returnedLayout = (LinearLayout) view.findViewById(R.id.linReturned);
                holder.issuedMainLayout = (LinearLayout) view.findViewById(R.id.linIssuedMain);
                holder.returnMainLayout = (LinearLayout) view.findViewById(R.id.linReturnMain);
                holder.orderValueView = (TextView) view.findViewById(R.id.tvOrderValue);
                holder.mainLayout = (LinearLayout) view.findViewById(R.id.linMainLayout);
                holder.currencyText = (TextView) view.findViewById(R.id.tvTHB);
                holder.orderTakingIcon = (ImageView) view.findViewById(R.id.imgOrderTaking);
                TextView tvr = (TextView) view.findViewById(R.id.tvQuantity);
                holder.bottomRow = (LinearLayout) view.findViewById(R.id.llBottomRow);
                view.setTag(holder);
            }
            if (holder != null) {
                final OrderLine2 orderItem2 = (OrderLine2) items.get(groupId);
                holder.orderValueLabel.setText(context.getResources().getString(R.string.LblText_To_tal));
                holder.unitPriceLabel.setText(context.getResources().getString(R.string.lblText_PricePerItem));
                // The issued section and both price fields are hidden, and the return section is
                // left-aligned with 70 pixels of left padding and weight 5.
                holder.issuedMainLayout.setVisibility(View.GONE);
                holder.issuedPriceView.setVisibility(View.GONE);
                holder.returnPriceView.setVisibility(View.GONE);
                holder.returnMainLayout.setGravity(Gravity.LEFT);
                holder.returnMainLayout.setPadding(70, 0, 0, 0);
                holder.returnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f));
                holder.unitPriceView.setText(app.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(orderItem2.itemPrice, AppSettings.decimalPlaces), AppSettings.decimalPlaces));
                if (LocationSettings.boldItemCode == 1) {
                    holder.itemCodeView.setTypeface(holder.itemCodeView.getTypeface(), Typeface.BOLD);
                }
                holder.itemCodeView.setText(AppUtils.getTrimmedItemCode(orderItem2.altItemCode, orderItem2.itemCode));
                // The return-quantity view takes the group position as its id. The order-value
                // view is offset by itemCount so the two never clash.
                holder.returnQtyView.setId(groupId);
                if (!this.showAltCode) {
                    holder.returnQtyView.setText(orderItem2.uomQtyText);
                } else {
                    holder.returnQtyView.setText(orderItem2.displayQty);
                }
                holder.itemDescView.setText(orderItem2.description);
                holder.orderValueView.setId(itemCount + groupId);
                // This reduces to "collapsed and showUnitPrice is 0". A collapsed row with
                // showUnitPrice 1 shows the price, and an expanded row always shows it.
                if (!isExp && (StartupLoader.showUnitPrice == 0 || isExp)) {
                    holder.unitPriceView.setVisibility(View.GONE);
                } else {
                    holder.unitPriceView.setVisibility(View.VISIBLE);
                }
                holder.unitPriceView.setText(app.currencySymbol + orderItem2.formattedPrice);
                // Any quantity above zero gets the green check. Zero and negative quantities get
                // the gray one.
                if (orderItem2.itemQty > 0.0d) {
                    holder.orderTakenIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circle_green_check));
                } else {
                    holder.orderTakenIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circle_gray_check));
                }

                // In promo-coupon mode the row value is promoValue; otherwise it is orderValue.
                // Only the exact text "0.0" is shortened to "0", and any other rendering of zero
                // passes through unchanged.
                if (LocationSettings.promoCouponMode == 1) {
                    String itemValue = AppUtils.formatDouble(AppUtils.roundDecimal(orderItem2.promoValue, AppSettings.decimalPlaces), AppSettings.decimalPlaces);
                    if (itemValue.equals("0.0")) {
                        itemValue = "0";
                    }
                    holder.orderValueView.setText(app.currencySymbol + itemValue);
                } else {
                    String itemValue = AppUtils.formatDouble(AppUtils.roundDecimal(orderItem2.orderValue, AppSettings.decimalPlaces), AppSettings.decimalPlaces);
                    if (itemValue.equals("0.0")) {
                        itemValue = "0";
                    }
                    holder.orderValueView.setText(app.currencySymbol + itemValue);
                }
                // Auto sales-order text is computed lazily and written back to the item, so later
                // binds skip the call. autoSoText must not be null here.
                if (orderItem2.autoSoText.equals("0")) {
                    orderItem2.autoSoText = AppHelper.setAutoSo(context, orderItem2.itemCode, orderItem2.soValue);
                }
                holder.currencyText.setText(LocationSettings.baseCurrencyCode);
                String itemFG = orderItem2.colorCode;
                int itemcolor = 0;
                // A color is parsed only when colorCode contains a comma. A missing, empty or
                // comma-free code, or a parse result of 0, falls back to opaque black, the value
                // of Color.BLACK.
                if (itemFG != null && itemFG.length() > 0 && orderItem2.colorCode.contains(",")) {
                    itemcolor = AppUtils.parseColor(orderItem2.colorCode.split(","));

                }
                if (itemcolor != 0) {
                    holder.itemDescView.setTextColor(itemcolor);
                } else {
                    holder.itemDescView.setTextColor(-16777216);
                }

                // Both branches set a typeface because recycled rows may carry the previous item's
                // bold style.
                if (orderItem2.boldFlag == 1) {
                    holder.itemDescView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    holder.itemDescView.setTypeface(Typeface.DEFAULT);
                }
                String imagePath = orderItem2.imageUrl;
                // The imageVersion signature makes Glide treat a new version of the same URL as a
                // different cache entry. Without an image, the pending load on the recycled view
                // is cleared first so a late result cannot replace the placeholder.
                if (imagePath != null && !imagePath.isEmpty()) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.category_default);
                    options.signature(new ObjectKey(orderItem2.imageVersion));
                    Glide.with(context)
                            .load(imagePath)
                            .apply(options)
                            .into(holder.orderTakingIcon);
                } else {
                    Glide.with(context).clear(holder.orderTakingIcon);
                    holder.orderTakingIcon.setImageDrawable(context.getDrawable(R.drawable.category_default));
                }

                // The listener is replaced on each bind so it carries the current item and
                // position.
                holder.orderTakingIcon.setOnClickListener(new ActionClickListener(this, orderItem2, groupId, 5));

                // The expanded row gets an underline and a tinted card background. Other rows are
                // reset to white so recycled views lose any earlier highlight.
                if (expandedIndex == groupId) {
                    holder.returnedLayout.setBackgroundResource(R.drawable.bottom_underline);
                    // The scroll runs once per newly expanded group. Without this guard, each
                    // rebind during the smooth scroll would start the scroll again.
                    if (scrolledIndex != groupId) {
                        scrolledIndex = groupId;
                        ExpandableListView listView = (ExpandableListView) groupViewContainer;
                        listView.smoothScrollToPositionFromTop(listView.getFlatListPosition(
                                ExpandableListView.getPackedPositionForGroup(groupId)), 0);
                    }
                    // mutate() gives this row its own drawable state, so recoloring the three
                    // layers does not alter the shared bg_cardview resource. Each layer id must
                    // resolve to a GradientDrawable, or the cast throws into the catch.
                    LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.bg_cardview).mutate();
                    GradientDrawable gradientDrawble = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
                    GradientDrawable gradientDrawble2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble2);
                    GradientDrawable gradientDrawble3 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble3);
                    gradientDrawble.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                    gradientDrawble2.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                    gradientDrawble3.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                    holder.mainLayout.setBackground(layerDrawable);
                } else {
                    holder.returnedLayout.setBackgroundResource(0);
                    holder.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_white_round_corner));
                    holder.mainLayout.setPadding(0, 0, 0, 0);
                }
                // The bottom row's background is tinted with the primary color on every bind.
                Drawable wrapDrawable = DrawableHelper.wrap(holder.bottomRow.getBackground()).mutate();
                TintUtils.setTint(wrapDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                return view;
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, getClass().getSimpleName());
        }
        return view;
    }

    @Override
    public final boolean isChildSelectable(int groupId, int i2) {
        // Every child is reported as selectable.
        return true;
    }

}
