/*
 * Drives an expandable list of empties-return rows, one group for each EmptiesDetails in mItems.
 * Expanding a group calls getChildView, which records that group in selectedGroup. The group rows
 * drawn afterwards read selectedGroup to highlight that group and scroll it to the top once, with
 * scrolledGroup recording that the scroll is done. The showDeposit flag chosen at construction
 * switches a row between an issued-and-returned deposit layout and a single return column priced
 * per item. selectedType decides which column of the selected row is underlined. All group rows
 * share one rowHolder field, which each getGroupView call rebinds.
 */
package app.ui5;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.listeners.ClickHandler;
import app.print.DrawableHelper;
import app.ui2.EmptiesGroupListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MovementType;
import graphics.TintUtils;

import java.util.ArrayList;

public final class EmptiesReturnAdapter2 extends CountedExpandableAdapter {
    /**
     * Holder of whichever group row was bound most recently; it is replaced on every getGroupView
     * call and should not be kept between calls.
     */
    public EmptiesRowTag rowHolder;
    public final FragmentActivity mActivity;
    /**
     * Group count captured at construction. The order value view id is this value plus the group
     * position, so with 10 items group 3 gets quantity ids 3 and order value id 13, and the two
     * kinds of id do not collide.
     */
    public int groupCount2 = 0;
    /**
     * Index of the group last expanded, or -1 before any expansion; getChildView sets it and
     * getGroupView reads it.
     */
    public int selectedGroup = -1;
    /**
     * Group most recently scrolled to the top, so the scroll runs only once for each new selection
     * rather than on every redraw.
     */
    private int scrolledGroup = -1;
    public VelmetixPreSalesMain app;
    public final ArrayList mItems;
    public final EmptiesGroupListener mGroupListener;
    public boolean showDeposit = false;
    /**
     * Column underlined on the selected row; it starts on the returned column.
     */
    public MovementType selectedType = MovementType.Returned;

    public EmptiesReturnAdapter2(ArrayList mItems, EmptiesGroupListener listener, FragmentActivity activity, boolean showDeposit) {
        super(mItems.size(), 1);
        this.mActivity = activity;
        this.mItems = mItems;
        this.groupCount2 = mItems.size();
        if (!LocationSettings.idKey.equalsIgnoreCase(AppConstants.idKey)) {
            LocationSettings.idKey.equalsIgnoreCase("UL_ID");
        }
        this.mGroupListener = listener;
        this.showDeposit = showDeposit;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Inflates a new child layout on every call and ignores convertView. Expanding a group makes
     * it the selected group and scrolls the list toward it. The child's main layout is hidden, so
     * the child shows no content of its own.
     */
    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            childView = inflater.inflate(R.layout.week_summary_v2, null);

            if (childView != null) {
                selectedGroup = groupPosition;
                ((ExpandableListView) parent).smoothScrollToPosition(groupPosition);
                View mainLayout = childView.findViewById(R.id.linWeekSummaryMain);

                mainLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppHelper.logException("getChildView", e, EmptiesReturnAdapter2.class.getSimpleName());
        }
        return childView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Groups have one child only when expandChildren is 1; otherwise they have none.
        if (LocationSettings.expandChildren == 1)
            return 1;
        else return 0;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        try {
            // The application object is fetched on every bind and must be a VelmetixPreSalesMain,
            // because its currency symbol prefixes every price shown.
            app = (VelmetixPreSalesMain) mActivity.getApplicationContext();
            if (convertView == null) {
                rowHolder = new EmptiesRowTag();
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.empties_return_row, null);

                rowHolder.orderTakenIcon = convertView.findViewById(R.id.imgOrderTaken);
                rowHolder.unitPriceView = convertView.findViewById(R.id.tvUnitPrice);
                rowHolder.unitPriceLabel = convertView.findViewById(R.id.tvUnitPriceLable);
                rowHolder.orderValueLabel = convertView.findViewById(R.id.tvOrderValueLable);
                rowHolder.itemDescView = convertView.findViewById(R.id.tvItemDesc);
                rowHolder.itemCodeView = convertView.findViewById(R.id.tvItemCode);
                rowHolder.returnQtyView = convertView.findViewById(R.id.tvReturnQty);
                rowHolder.issuedQtyView = convertView.findViewById(R.id.tvIssuedQty);
                rowHolder.orderValueView = convertView.findViewById(R.id.tvOrderValue);
                rowHolder.issuedPriceView = convertView.findViewById(R.id.tvIssuedPrice);
                rowHolder.returnPriceView = convertView.findViewById(R.id.tvReturnPrice);
                rowHolder.mainLayout = convertView.findViewById(R.id.linMainLayout);
                rowHolder.issuedLayout = convertView.findViewById(R.id.linIssued);
                rowHolder.returnedLayout = convertView.findViewById(R.id.linReturned);
                rowHolder.issuedMainLayout = convertView.findViewById(R.id.linIssuedMain);
                rowHolder.returnMainLayout = convertView.findViewById(R.id.linReturnMain);
                rowHolder.orderTakingIcon = convertView.findViewById(R.id.imgOrderTaking);
                rowHolder.bottomRow = convertView.findViewById(R.id.llBottomRow);
                convertView.setTag(rowHolder);
            } else {
                rowHolder = (EmptiesRowTag) convertView.getTag();
            }
            // A recycled view with no holder tag is returned without binding.
            if (rowHolder == null)
                return convertView;
            EmptiesDetails row = (EmptiesDetails) mItems.get(groupPosition);
            // Deposit mode shows the issued and returned columns side by side, each with weight 5
            // so they split the width evenly, and the unit price line shows the deposit price.
            if (showDeposit) {
                rowHolder.issuedMainLayout.setVisibility(View.VISIBLE);
                rowHolder.returnPriceView.setVisibility(View.VISIBLE);
                rowHolder.unitPriceLabel.setText(mActivity.getResources().getString(R.string.LblText_Deposit));
                rowHolder.returnMainLayout.setPadding(0, 0, 0, 0);
                rowHolder.orderValueLabel.setText(mActivity.getResources().getString(R.string.Lbl_Return));
                rowHolder.issuedMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 5f));
                rowHolder.returnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 5f));
                rowHolder.unitPriceView.setText(app.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(row.depositPrice, StartupLoader.version), StartupLoader.version));

            } else {
                // Without deposits the issued column is hidden, and the return column is
                // left-aligned with 70 pixels of left padding. The unit price line shows the price
                // per item.
                rowHolder.orderValueLabel.setText(mActivity.getResources().getString(R.string.LblText_To_tal));
                rowHolder.unitPriceLabel.setText(mActivity.getResources().getString(R.string.lblText_PricePerItem));
                rowHolder.issuedMainLayout.setVisibility(View.GONE);
                rowHolder.issuedPriceView.setVisibility(View.GONE);
                rowHolder.returnPriceView.setVisibility(View.GONE);
                rowHolder.returnMainLayout.setGravity(Gravity.LEFT);
                rowHolder.returnMainLayout.setPadding(70, 0, 0, 0);
                rowHolder.returnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 5f));
                rowHolder.unitPriceView.setText(app.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(row.unitPrice, StartupLoader.version), StartupLoader.version));
            }
            // Bold is applied only when boldItemCode is 1.
            if (LocationSettings.boldItemCode == 1)
                rowHolder.itemCodeView.setTypeface(rowHolder.itemCodeView.getTypeface(), Typeface.BOLD);
            rowHolder.itemCodeView.setText(AppUtils.getTrimmedItemCode(row.
                    itemCode, row.uomCode));
            // Both quantity views take the group position as their id, so the id of a view
            // identifies its row.
            rowHolder.returnQtyView.setId(groupPosition);
            rowHolder.issuedQtyView.setId(groupPosition);
            rowHolder.itemDescView.setText(row.itemDesc);
            rowHolder.issuedQtyView.setText(row.issuedQtyText);
            rowHolder.returnQtyView.setText(row.returnedQtyText);

            rowHolder.orderValueView.setId(groupCount2 + groupPosition);

            // Prices stay visible for expanded rows or when the setting asks for them
            if (isExpanded || (LocationSettings.hideUnitPriceMode != 0 && !isExpanded)) {
                if (showDeposit) {
                    rowHolder.returnPriceView.setVisibility(View.VISIBLE);
                    rowHolder.issuedPriceView.setVisibility(View.VISIBLE);
                } else {
                    rowHolder.unitPriceView.setVisibility(View.VISIBLE);
                }

            } else {
                if (showDeposit) {
                    rowHolder.returnPriceView.setVisibility(View.GONE);
                    rowHolder.issuedPriceView.setVisibility(View.GONE);
                } else {
                    rowHolder.unitPriceView.setVisibility(View.GONE);
                }

            }
            // Both column prices show the raw unitPrice without the rounding used for the unit
            // price line.
            rowHolder.returnPriceView.setText(app.currencySymbol + row.unitPrice);
            rowHolder.issuedPriceView.setText(app.currencySymbol + row.unitPrice);
            // A green check marks items with at least one returned; any other count shows a gray
            // check.
            if (row.returnedCount > 0) {
                rowHolder.orderTakenIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_circle_green_check));
            } else {
                rowHolder.orderTakenIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_circle_gray_check));
            }
            String plainStr = AppUtils.formatDouble(AppUtils.roundDecimal(row.orderValue, StartupLoader.version), StartupLoader.version);
            // A formatted zero such as "0.0" is shown as "0".
            if (plainStr.equals("0.0"))
                plainStr = "0";
            rowHolder.orderValueView.setText(app.currencySymbol + plainStr);

            String image = row.imageUrl;
            // Glide shows the placeholder while loading. The imageVersion signature makes a
            // changed version fetch a fresh image instead of the cached one.
            if (image != null && !image.isEmpty()) {
                RequestOptions requestOptions;
                requestOptions = new RequestOptions();
                requestOptions = requestOptions.placeholder(R.drawable.category_default);
                requestOptions = requestOptions.signature(new ObjectKey(row.imageVersion));
                Glide.with(mActivity).load(image).apply(requestOptions).into(rowHolder.orderTakingIcon);
            } else {
                // Clearing cancels any Glide request still tied to this recycled image view, so a
                // late load cannot replace the default image.
                Glide.with(mActivity).clear(rowHolder.orderTakingIcon);
                rowHolder.orderTakingIcon.setImageDrawable(mActivity.getDrawable(R.drawable.category_default));
            }
            rowHolder.orderTakingIcon.setOnClickListener(new ClickHandler(this, row, groupPosition, 3));

            // Both underlines are cleared first because the views are recycled; only the selected
            // row gets one back below.
            rowHolder.returnedLayout.setBackgroundResource(0);
            rowHolder.issuedLayout.setBackgroundResource(0);
            // Highlight the selected group and underline the active movement type
            if (selectedGroup == groupPosition) {
                // getGroupView runs on every redraw. Without this check the list would keep
                // scrolling the selected group back to the top.
                if (scrolledGroup != groupPosition) {
                    scrolledGroup = groupPosition;
                    ExpandableListView listView = (ExpandableListView) parent;
                    listView.smoothScrollToPositionFromTop(listView.getFlatListPosition(
                            ExpandableListView.getPackedPositionForGroup(groupPosition)), 0);
                }
                LayerDrawable gradientDrawable = (LayerDrawable)
                        mActivity.getResources().getDrawable(R.drawable.bg_cardview).mutate();
                GradientDrawable layer1 = (GradientDrawable) gradientDrawable.findDrawableByLayerId(R.id.gradientDrawble);
                GradientDrawable layer2 = (GradientDrawable) gradientDrawable.findDrawableByLayerId(R.id.gradientDrawble2);
                GradientDrawable layer3 = (GradientDrawable) gradientDrawable.findDrawableByLayerId(R.id.gradientDrawble3);

                // The layers of this mutated copy are recoloured, and that copy is set below, so
                // the colour stays off other holders of bg_cardview.
                layer1.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                layer2.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                layer3.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));

                rowHolder.mainLayout.setBackground(gradientDrawable);
                // Only the Returned and Issued types set an underline; any other type leaves both
                // cleared from above.
                switch (selectedType) {
                    case Returned:
                        rowHolder.returnedLayout.setBackgroundResource(R.drawable.bottom_underline);
                        rowHolder.issuedLayout.setBackgroundResource(0);
                        break;
                    case Issued:
                        rowHolder.issuedLayout.setBackgroundResource(R.drawable.bottom_underline);
                        rowHolder.returnedLayout.setBackgroundResource(0);
                        break;
                }
            } else {

                // Rows that are not selected go back to the plain white rounded background with no
                // padding.
                rowHolder.mainLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_white_round_corner));
                rowHolder.mainLayout.setPadding(0, 0, 0, 0);
            }

            // The bottom row background is mutated before tinting with the primary colour, so the
            // tint stays off other users of that drawable.
            Drawable icBackground = DrawableHelper.wrap(rowHolder.bottomRow.getBackground()).mutate();
            TintUtils.applyTint(icBackground, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, EmptiesReturnAdapter2.class.getSimpleName());
        }
        return convertView;
    }
}
