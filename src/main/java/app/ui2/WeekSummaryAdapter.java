/*
 * Binds the order lines of an OrderTakingV2 screen to an expandable list. Each group row is one
 * OrderLine2 from the activity's orderItems, and its optional single child shows eight weekly
 * label/value pairs for that line. The constructor installs the item list on the activity, so the
 * adapter and the activity index the same list by group position. Group rows are inflated once and
 * their subviews are cached in a ListItemViews tag; every bind then rewrites the fields from the
 * record and from static LocationSettings and RouteSettings flags. Binding also changes state: it
 * may compute taxes, total quantity, SO text and the UOM list on the record, and it updates
 * selection, scrolling and footer text on the activity.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesRecord;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.listeners.ActionClickListener;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.model2.Measure;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import java.util.ArrayList;

/**
 * Keeps no row data of its own. Every read goes through orderTaking.orderItems, while the group
 * count handed to the superclass is fixed from the list's size at construction and the second
 * argument is fixed at 1.
 */
public final class WeekSummaryAdapter extends CountedExpandableAdapter {
    /**
     * Listener supplied by the caller, stored as given and fixed for the adapter's lifetime.
     */
    public final ChequeListener listener;
    /**
     * Owning activity, and the only source of the inflater, resources, the item list, selection
     * state and the footer controls read while binding.
     */
    public final OrderTakingV2 orderTaking;

    /**
     * Must run before any view is requested, because both view methods read orderItems from the
     * activity rather than from the adapter. The list is assigned by reference, so later changes
     * to it show up in the views. An empty list gives the superclass 0 groups and sets currentStep
     * to 0; with 20 items, currentStep becomes 20.
     */
    public WeekSummaryAdapter(OrderTakingV2 ot, ArrayList orderItems, ChequeListener listener) {
        super(orderItems.size(), 1);
        this.orderTaking = ot;
        ot.orderItems = orderItems;
        ot.currentStep = orderItems.size();
        this.listener = listener;
    }

    /**
     * The child id is just the child index. With at most one child per group, every child has id
     * 0, so child ids are not unique across groups.
     */
    @Override
    public final long getChildId(int parentIndex, int childIndex) {
        return childIndex;
    }

    /**
     * Inflates a new week_summary_v2 view on every call and ignores the recycled view argument. It
     * then fills eight label/value pairs from the group's OrderLine2. Drawing the child also marks
     * parentIndex as the activity's selectedGroupIndex and scrolls the list to it, so this happens
     * on each redraw, not only on expand. It returns null if inflation yields null, and the partly
     * filled view if any step throws.
     */
    @Override
    public final View getChildView(int parentIndex, int childIndex, boolean isLastChild, View view, ViewGroup parent) {
        OrderTakingV2 orderTaking = this.orderTaking;
        View detailView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) orderTaking.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated without a parent. Layout params are therefore read below from
            // an inner view, whose parent in the layout gives it real params.
            detailView = inflater.inflate(R.layout.week_summary_v2, null);
            if (detailView == null) {
                return detailView;
            } else {
                int orderType = OrderTakingV2.orderType;
                orderTaking.selectedGroupIndex = parentIndex;
                // smoothScrollToPosition receives the group index as given. It runs on every child
                // bind.
                orderTaking.expandableList.smoothScrollToPosition(parentIndex);
                OrderLine2 orderItem =  (OrderLine2) orderTaking.orderItems.get(parentIndex);
                View weekSummaryMain = detailView.findViewById(R.id.linWeekSummaryMain);
                // The cast requires linWeekSummaryMain's parent to be a LinearLayout. Otherwise
                // the cast throws, and the catch returns the view without margins.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) weekSummaryMain.getLayoutParams();
                // getDimension returns pixels as a float, and the cast truncates it. For example,
                // 12.75 px becomes a 12 px margin on the left and right.
                int horizontalMargin = (int) orderTaking.getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                // setWeekData receives the record and its weekDate. It must run before the week
                // fields below are read, because those fields are read right after it.
                orderTaking.setWeekData(orderItem, orderItem.weekDate);
                TextView tvWeek1 = detailView.findViewById(R.id.tvWeek1);
                TextView tvWeek11 = detailView.findViewById(R.id.tvWeek11);
                TextView tvWeek2 = detailView.findViewById(R.id.tvWeek2);
                TextView tvWeek22 = detailView.findViewById(R.id.tvWeek22);
                TextView tvWeek3 = detailView.findViewById(R.id.tvWeek3);
                TextView tvWeek33 = detailView.findViewById(R.id.tvWeek33);
                TextView tvWeek4 = detailView.findViewById(R.id.tvWeek4);
                TextView tvWeek44 = detailView.findViewById(R.id.tvWeek44);
                TextView tvWeek5 = detailView.findViewById(R.id.tvWeek5);
                TextView tvWeek55 = detailView.findViewById(R.id.tvWeek55);
                TextView tvWeek6 = detailView.findViewById(R.id.tvWeek6);
                TextView tvWeek66 = detailView.findViewById(R.id.tvWeek66);
                TextView tvWeek7 = detailView.findViewById(R.id.tvWeek7);
                TextView tvWeek77 = detailView.findViewById(R.id.tvWeek77);
                TextView tvWeek8 = detailView.findViewById(R.id.tvWeek8);
                TextView tvWeek88 = detailView.findViewById(R.id.tvWeek88);

                View tvWeekLine1 = detailView.findViewById(R.id.tvWeekLine1);
                View tvWeekLine2 = detailView.findViewById(R.id.tvWeekLine2);
                View tvWeekLine3 = detailView.findViewById(R.id.tvWeekLine3);
                View tvWeekLine4 = detailView.findViewById(R.id.tvWeekLine4);
                View tvWeekLine5 = detailView.findViewById(R.id.tvWeekLine5);
                View tvWeekLine6 = detailView.findViewById(R.id.tvWeekLine6);
                View tvWeekLine7 = detailView.findViewById(R.id.tvWeekLine7);
                View tvWeekLine8 = detailView.findViewById(R.id.tvWeekLine8);

                // Only week1Value decides the whole row. When it is null or the literal "-1", all
                // eight separator lines and all eight value views are hidden together. Otherwise
                // all eight values are written, including any null ones for weeks 2 to 8.
                if (orderItem.week1Value == null || orderItem.week1Value.equals("-1")) {
                    tvWeekLine1.setVisibility(View.GONE);
                    tvWeekLine2.setVisibility(View.GONE);
                    tvWeekLine3.setVisibility(View.GONE);
                    tvWeekLine4.setVisibility(View.GONE);
                    tvWeekLine5.setVisibility(View.GONE);
                    tvWeekLine6.setVisibility(View.GONE);
                    tvWeekLine7.setVisibility(View.GONE);
                    tvWeekLine8.setVisibility(View.GONE);

                    tvWeek11.setVisibility(View.GONE);
                    tvWeek22.setVisibility(View.GONE);
                    tvWeek33.setVisibility(View.GONE);
                    tvWeek44.setVisibility(View.GONE);
                    tvWeek55.setVisibility(View.GONE);
                    tvWeek66.setVisibility(View.GONE);
                    tvWeek77.setVisibility(View.GONE);
                    tvWeek88.setVisibility(View.GONE);
                } else {
                    tvWeek11.setText(orderItem.week1Value);
                    tvWeek22.setText(orderItem.week2Value);
                    tvWeek33.setText(orderItem.week3Value);
                    tvWeek44.setText(orderItem.week4Value);
                    tvWeek55.setText(orderItem.week5Value);
                    tvWeek66.setText(orderItem.week6Value);
                    tvWeek77.setText(orderItem.week7Value);
                    tvWeek88.setText(orderItem.week8Value);
                }

                // Labels are written in both branches, so a row whose values are hidden still
                // shows its eight week headings.
                tvWeek1.setText(orderItem.week1Label);
                tvWeek2.setText(orderItem.week2Label);
                tvWeek3.setText(orderItem.week3Label);
                tvWeek4.setText(orderItem.week4Label);
                tvWeek5.setText(orderItem.week5Label);
                tvWeek6.setText(orderItem.week6Label);
                tvWeek7.setText(orderItem.week7Label);
                tvWeek8.setText(orderItem.week8Label);
            }
            return detailView;
        } catch (Exception e) {
            // Any failure, such as a missing view id or a bad cast, is logged under this adapter's
            // simple class name. The view built so far is returned instead of throwing into the
            // list.
            AppHelper.logException("getChildView", e, WeekSummaryAdapter.class.getSimpleName());
            return detailView;
        }
    }

    /**
     * Every group has exactly one child when listMode is 1 and none otherwise. The static setting
     * is read on each call, so every group shares the same expandability at any moment.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        return LocationSettings.listMode == 1 ? 1 : 0;
    }

    /**
     * The group id is the position itself, so ids move when items are inserted or removed ahead of
     * a row.
     */
    @Override
    public final long getGroupId(int position) {
        return position;
    }

    /**
     * Works in two phases. First, when view is null it inflates order_taking_main_v2 and caches
     * its subviews in a ListItemViews tag; otherwise it takes the holder from the recycled view.
     * Second, it rebinds every field from orderItems[groupIndex]. Because rows are recycled, most
     * setting-driven blocks set both VISIBLE and GONE, so one record's layout does not leak into
     * another's. A failure in the first phase returns the view as it stands; one in the second is
     * logged, and the partly bound row is returned.
     */
    @Override
    public final View getGroupView(final int groupIndex, boolean isExpanded, View view, ViewGroup parent) {
        OrderTakingV2 orderTaking = this.orderTaking;
        ListItemViews cellViews = null;
        View groupView = view;
        try {
            if (groupView != null) {
                // A recycled view is expected to carry the holder set below. If its tag is a
                // different type, the cast throws, and the catch returns the view unbound.
                cellViews = (ListItemViews) groupView.getTag();
            } else {
                // Runs once per new row. Every findViewById here is saved into the holder so later
                // binds of the same view skip the lookups.
                cellViews = new ListItemViews();
                LayoutInflater li = (LayoutInflater) orderTaking.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                groupView = li.inflate(R.layout.order_taking_main_v2, null);
                cellViews.imgOrderTaken = groupView.findViewById(R.id.imgOrderTaken);
                cellViews.imgTrend = groupView.findViewById(R.id.imgTrend);
                cellViews.imgSOAchieved = groupView.findViewById(R.id.imgSOAchieved);
                cellViews.tvWHStock = groupView.findViewById(R.id.tvWHStock);
                cellViews.tvCustStock = groupView.findViewById(R.id.tvCustStock);
                cellViews.llCustStock = groupView.findViewById(R.id.llCustStock);
                cellViews.llCustStockSeparator = groupView.findViewById(R.id.llCustStockSeparator);
                cellViews.tvLag = groupView.findViewById(R.id.tvLag);
                cellViews.llLag = groupView.findViewById(R.id.llLag);
                cellViews.llLagSeparator = groupView.findViewById(R.id.llLagSeparator);
                cellViews.tvLagTitle = groupView.findViewById(R.id.tvLagTitle);
                cellViews.tvUnitPrice = groupView.findViewById(R.id.tvUnitPrice);
                cellViews.tvRSP = groupView.findViewById(R.id.tvRSP);
                cellViews.tvRSPTitle = groupView.findViewById(R.id.tvRSPTitle);
                cellViews.llRSPBoarder = groupView.findViewById(R.id.llRSPBoarder);
                cellViews.tvAvgSales = groupView.findViewById(R.id.tvAvgSales);
                cellViews.tvShelfLocation = groupView.findViewById(R.id.tvShelfLocation);
                cellViews.tvEndCapLocation = groupView.findViewById(R.id.tvEndCapLocation);
                cellViews.tvDisplayLocation = groupView.findViewById(R.id.tvDisplayLocation);
                cellViews.tvStoreLocation = groupView.findViewById(R.id.tvStoreLocation);
                cellViews.tvShelfLocationTitle = groupView.findViewById(R.id.tvShelfLocationTitle);
                cellViews.tvEndCapLocationTitle = groupView.findViewById(R.id.tvEndCapLocationTitle);
                cellViews.tvDisplayLocationTitle = groupView.findViewById(R.id.tvDisplayLocationTitle);
                cellViews.tvStoreLocationTitle = groupView.findViewById(R.id.tvStoreLocationTitle);
                cellViews.imgStockStatus = groupView.findViewById(R.id.imgStockStatus);
                cellViews.llFullFill = groupView.findViewById(R.id.llFullFill);
                cellViews.llAvgSales = groupView.findViewById(R.id.llAvgSales);
                cellViews.llInclvTaxLPAT = groupView.findViewById(R.id.llInclvTaxLPAT);
                cellViews.tvFullFillValue = groupView.findViewById(R.id.tvFullFillValue);
                cellViews.tvFullFillTitle = groupView.findViewById(R.id.tvFullFillTitle);
                cellViews.llFullFillBoarder = groupView.findViewById(R.id.llFullFillBoarder);
                cellViews.tvItemDesc = groupView.findViewById(R.id.tvItemDesc);
                cellViews.tvItemCode = groupView.findViewById(R.id.tvItemCode);
                cellViews.tvOrderSO = groupView.findViewById(R.id.tvOrderSO);
                cellViews.tvOrderQty = groupView.findViewById(R.id.tvOrderQty);
                cellViews.tvOrderValue = groupView.findViewById(R.id.tvOrderValue);
                cellViews.imgPromo = groupView.findViewById(R.id.imgPromo);
                cellViews.llTaxLPATBoarder = groupView.findViewById(R.id.llTaxLPATBoarder);
                cellViews.tvInclvTaxLPAT = groupView.findViewById(R.id.tvInclvTaxLPAT);
                cellViews.llInclvTaxLPAT = groupView.findViewById(R.id.llInclvTaxLPAT);
                cellViews.tvInclvTaxLPATTitle = groupView.findViewById(R.id.tvInclvTaxLPATTitle);
                cellViews.tvAvailableQuota = groupView.findViewById(R.id.tvAvailableQuota);
                cellViews.tvAvailableQuotaTitle = groupView.findViewById(R.id.tvAvailableQuotaTitle);
                cellViews.llAvailableQuotaBoarder = groupView.findViewById(R.id.llAvailableQuotaBoarder);
                cellViews.llRSP = groupView.findViewById(R.id.llRSP);
                cellViews.imgCoverageIndicator = groupView.findViewById(R.id.imgCoverageIndicator);

                LinearLayout llMore = groupView.findViewById(R.id.linMore);
                LinearLayout llNav = groupView.findViewById(R.id.linRow2);
                LinearLayout llRightSlideRow = groupView.findViewById(R.id.linRightSlideRow);
                cellViews.linMainLayout = groupView.findViewById(R.id.linMainLayout);
                LinearLayout llQty = groupView.findViewById(R.id.linQty);
                LinearLayout llBorder3 = groupView.findViewById(R.id.border3);
                cellViews.linHierarchyHeader = groupView.findViewById(R.id.linHierarchyHeader);
                cellViews.imgSOAchievedHeader = groupView.findViewById(R.id.imgSOAchievedHeader);
                cellViews.tvNetSOQty = groupView.findViewById(R.id.tvNetSOQty);
                cellViews.tvHierarchyName = groupView.findViewById(R.id.tvHierarchyName);


                // Pre-order, quota cap, LO quantity and currency views are cached as well. The
                // bind phase toggles or fills them depending on the row and the settings.
                cellViews.llPreOrder = groupView.findViewById(R.id.llPreOrder);
                cellViews.tvPreOrderValue = groupView.findViewById(R.id.tvPreOrderValue);
                cellViews.tvPreOrderTitle = groupView.findViewById(R.id.tvPreOrderTitle);
                cellViews.llPreOrderBoarder = groupView.findViewById(R.id.llPreOrderBoarder);
                cellViews.llCapQuota = groupView.findViewById(R.id.llCapQuota);
                cellViews.tvLOQty = groupView.findViewById(R.id.tvLOQty);
                cellViews.tvTHB = groupView.findViewById(R.id.tvTHB);
                cellViews.llLOQBoarder = groupView.findViewById(R.id.llLOQBoarder);
                cellViews.llLOQty = groupView.findViewById(R.id.llLOQty);
                RelativeLayout relRow2 = (RelativeLayout) groupView.findViewById(R.id.relRow2);
                LinearLayout linBottomLine = groupView.findViewById(R.id.linBottomLine);
                LinearLayout linTopRow = groupView.findViewById(R.id.linTopRow);
                LinearLayout linMiddleSeparator = groupView.findViewById(R.id.linMiddleSeparator);
                cellViews.llAvgSaleBoarder = groupView.findViewById(R.id.llAvgSaleBoarder);

                cellViews.llRemTargetBoarder = groupView.findViewById(R.id.llRemTargetBoarder);
                LinearLayout llUnserviceQtyBoarder = (LinearLayout) groupView.findViewById(R.id.llUnserviceQtyBoarder);
                cellViews.llRemTarget = groupView.findViewById(R.id.llRemTarget);
                cellViews.llUnserviceQty = groupView.findViewById(R.id.llUnserviceQty);
                cellViews.tvRemTarget = groupView.findViewById(R.id.tvRemTarget);
                cellViews.tvUnservicedQty = groupView.findViewById(R.id.tvUnservicedQty);
                cellViews.tvRemTargetTitle = groupView.findViewById(R.id.tvRemTargetTitle);
                cellViews.tvUnservicedQtyTitle = groupView.findViewById(R.id.tvUnservicedQtyTitle);

                cellViews.llMargin = groupView.findViewById(R.id.llMargin);
                cellViews.llMarginBorder = groupView.findViewById(R.id.llMarginBorder);
                cellViews.tvMargin = groupView.findViewById(R.id.tvMargin);
                cellViews.tvMarginLbl = groupView.findViewById(R.id.tvMarginLbl);

                cellViews.imgB2BProduct = groupView.findViewById(R.id.imgB2BProduct);

                cellViews.imgUnitPrice = groupView.findViewById(R.id.imgUnitPrice);
                cellViews.llMoqSeparator = groupView.findViewById(R.id.llMoqSeparator);
                cellViews.llMoq = groupView.findViewById(R.id.llMoq);
                cellViews.tvMoq = groupView.findViewById(R.id.tvMoq);
                cellViews.imgMoq = groupView.findViewById(R.id.imgMoq);

                cellViews.imgOrderTaking = groupView.findViewById(R.id.imgOrderTaking);

                cellViews.linRow3 = groupView.findViewById(R.id.linRow3);

                cellViews.tvPromoCount = groupView.findViewById(R.id.tvPromoCount);
                cellViews.tvPromotionText = groupView.findViewById(R.id.tvPromotionText);
                cellViews.lstRowPromotionMain = groupView.findViewById(R.id.lstRowPromotionMain);
                cellViews.mrpRow = groupView.findViewById(R.id.mrpRow);
                cellViews.qtyRow = groupView.findViewById(R.id.qtyRow);
                cellViews.lineSeparatorTotAmt = groupView.findViewById(R.id.lineSeparatorTotAmt);
                cellViews.tvStockQty = groupView.findViewById(R.id.tvStockQty);
                cellViews.tvOrder = groupView.findViewById(R.id.tvOrder);
                // Stores the holder on the row, so the next time this view is recycled the branch
                // above takes its cached subviews.
                groupView.setTag(cellViews);
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, WeekSummaryAdapter.class.getSimpleName());
            return groupView;
        }
        // Reached when a recycled view had no tag. That view is returned untouched instead of
        // being bound.
        if (cellViews == null) return groupView;
        try {
            // An index past the end of orderItems throws here, and the outer catch logs it.
            OrderLine2 record = (OrderLine2) orderTaking.orderItems.get(groupIndex);
            if (LocationSettings.getBoldItemCodeFlag() == 1) {
                // Only adds bold, and keeps the current typeface family. Nothing in this method
                // turns bold off again when the flag is 0.
                cellViews.tvItemCode.setTypeface(cellViews.tvItemCode.getTypeface(), Typeface.BOLD);
            }
            // The shown code comes from AppUtils.getTrimmedItemCode, which receives both the item
            // number and the item code.
            cellViews.tvItemCode.setText(AppUtils.getTrimmedItemCode(record.getItemNumber(), record.getItemCode()));
            // Both ids are reassigned from the position on each bind, so a recycled row takes the
            // ids of the record it now shows. tvOrderValue's id is offset from tvOrderQty's by the
            // activity's getCurrentStep value.
            cellViews.tvOrderQty.setId(groupIndex);
            cellViews.tvItemDesc.setText(record.getItemDescription());
            // A static flag picks the quantity text. When dozens are disabled the record's dozen
            // text is shown, otherwise its unit text.
            cellViews.tvOrderQty.setText(TransactionBaseV2.isDozenDisabled ? record.getDozenQtyText() : record.getUnitQtyText());
            cellViews.tvOrderValue.setId(OrderTakingV2.getCurrentStep(orderTaking) + groupIndex);
            int listMode = LocationSettings.listMode;
            // listMode 0 shows fulfilment, lag or CSQ, and quota, and hides customer stock. Any
            // other mode does the reverse for customer stock and lag. Only mode 0 hides the LO
            // quantity views here.
            if (listMode == 0) {
                cellViews.llLOQBoarder.setVisibility(View.GONE);
                cellViews.llLOQty.setVisibility(View.GONE);
                // The fulfilment value and title appear only once the order is completed. Its box
                // and border are switched together with them, so the whole column comes and goes
                // as one.
                if (OrderTakingV2.isCompleted(orderTaking)) {
                    cellViews.llFullFill.setVisibility(View.VISIBLE);
                    cellViews.llFullFillBoarder.setVisibility(View.VISIBLE);
                    cellViews.tvFullFillValue.setVisibility(View.VISIBLE);
                    cellViews.tvFullFillTitle.setVisibility(View.VISIBLE);
                    cellViews.tvFullFillValue.setText(record.getFullFillText());
                } else {
                    cellViews.llFullFill.setVisibility(View.GONE);
                    cellViews.llFullFillBoarder.setVisibility(View.GONE);
                    cellViews.tvFullFillValue.setVisibility(View.GONE);
                    cellViews.tvFullFillTitle.setVisibility(View.GONE);
                }
                // lagMode 1 shows the record's csqValue under the CSQ label. Any other mode shows
                // the integer lag days under the Lag label.
                if (RouteSettings.lagMode == 1) {
                    cellViews.tvLag.setText(AppUtils.formatDoubleDefault(record.csqValue));
                    cellViews.tvLagTitle.setText(orderTaking.getString(R.string.LblText_CSQ));
                } else {
                    cellViews.tvLag.setText(String.valueOf(record.getLagDays()));
                    cellViews.tvLagTitle.setText(orderTaking.getString(R.string.LblText_Lag));
                }
                int quotaMode = RouteSettings.quotaMode;
                if (quotaMode != 0) {
                    // Available quota is allocated minus used. For example, 50 allocated and 12
                    // used gives 38, which is then formatted in the record's units. The result is
                    // negative if more than the allocation was used.
                    double availableQuota = record.getAllocatedQuota() - record.usedQuota;
                    cellViews.tvAvailableQuota.setVisibility(View.VISIBLE);
                    cellViews.tvAvailableQuotaTitle.setVisibility(View.VISIBLE);
                    cellViews.llCapQuota.setVisibility(View.VISIBLE);
                    cellViews.llAvailableQuotaBoarder.setVisibility(View.VISIBLE);
                    cellViews.tvAvailableQuota.setText(AppHelper.getAutoUomForDetail(orderTaking, record, availableQuota, ""));
                    // When the item has no quota code, each '0' character in the formatted text is
                    // replaced by '-'.
                    if (record.getQuotaCode() == null || record.getQuotaCode().length() == 0) {
                        String textQuota = cellViews.tvAvailableQuota.getText().toString();
                        cellViews.tvAvailableQuota.setText(textQuota.replace("0", "-"));
                    }
                } else {
                    cellViews.tvAvailableQuota.setVisibility(View.GONE);
                    cellViews.tvAvailableQuotaTitle.setVisibility(View.GONE);
                    cellViews.llCapQuota.setVisibility(View.GONE);
                    cellViews.llAvailableQuotaBoarder.setVisibility(View.GONE);
                }
                cellViews.llCustStock.setVisibility(View.GONE);
                cellViews.llCustStockSeparator.setVisibility(View.GONE);
                cellViews.llLag.setVisibility(View.VISIBLE);
                cellViews.llLagSeparator.setVisibility(View.VISIBLE);
            } else {
                cellViews.llCustStock.setVisibility(View.VISIBLE);
                cellViews.llCustStockSeparator.setVisibility(View.VISIBLE);
                cellViews.llLag.setVisibility(View.GONE);
                cellViews.llLagSeparator.setVisibility(View.GONE);
            }
            // The tax-inclusive column appears when either the tax mode or the tax display flag is
            // 1. Its title is overwritten with "PTR" only in PTR price mode.
            if (LocationSettings.getTaxMode() == 1 || LocationSettings.taxDisplayFlag == 1) {
                cellViews.llTaxLPATBoarder.setVisibility(View.VISIBLE);
                cellViews.tvInclvTaxLPAT.setVisibility(View.VISIBLE);
                if (LocationSettings.getPriceMode().equals(AppConstants.PRICE_MODE_PTR))
                    cellViews.tvInclvTaxLPATTitle.setText("PTR");
                cellViews.tvInclvTaxLPATTitle.setVisibility(View.VISIBLE);
                cellViews.llInclvTaxLPAT.setVisibility(View.VISIBLE);
                int valuationMode = LocationSettings.getValuationMode();
                // A tax-inclusive amount of exactly 0 is taken as not yet computed. It is then
                // filled by TaxCalculator when auto tax is on, or by
                // TransactionBase.applyItemTaxes otherwise, before the amount is read back from
                // the record. Valuation mode 1 reads the field directly; other modes use the
                // getter.
                if (valuationMode == 1) {
                    if (record.taxInclusiveAmount == 0) {
                        if (LocationSettings.isAutoTax() == 1) {
                            TaxCalculator taxCalculator = new TaxCalculator(orderTaking);
                            taxCalculator.applyTax(record);
                        } else TransactionBase.applyItemTaxes(orderTaking, record);
                    }
                    String taxAmt = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(record.taxInclusiveAmount, StartupLoader.getVersion()));
                    cellViews.tvInclvTaxLPAT.setText(taxAmt);
                } else {
                    if (record.getTaxInclusiveAmount() == 0) {
                        if (LocationSettings.isAutoTax() == 1) {
                            TaxCalculator taxCalculator = new TaxCalculator(orderTaking);
                            taxCalculator.applyTax(record);
                        } else TransactionBase.applyItemTaxes(orderTaking, record);
                    }
                    String taxAmt = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(record.getTaxInclusiveAmount(), StartupLoader.getVersion()));
                    cellViews.tvInclvTaxLPAT.setText(taxAmt);
                }
            } else {
                cellViews.llInclvTaxLPAT.setVisibility(View.GONE);
                cellViews.llTaxLPATBoarder.setVisibility(View.GONE);
                cellViews.tvInclvTaxLPAT.setVisibility(View.GONE);
                cellViews.tvInclvTaxLPATTitle.setVisibility(View.GONE);
            }
            // Warehouse stock is formatted through getAutoUomForDetail for this record, just like
            // the other quantity cells.
            cellViews.tvWHStock.setText(AppHelper.getAutoUomForDetail(orderTaking, record, record.warehouseStock, ""));
            // Average sales is hidden first and shown only when its flag is 1, so a recycled row
            // never keeps a stale value visible.
            cellViews.llAvgSales.setVisibility(View.GONE);
            if (LocationSettings.getAvgSalesFlag() == 1) {
                cellViews.llAvgSaleBoarder.setVisibility(View.VISIBLE);

                cellViews.llAvgSales.setVisibility(View.VISIBLE);
                cellViews.tvAvgSales.setText(AppHelper.getAutoUomForDetail(orderTaking, record, record.getSalesAmount(), ""));
            } else {
                cellViews.llAvgSaleBoarder.setVisibility(View.GONE);
            }
            // Any non-zero RSP mode shows the RSP value and title, while the RSP border is hidden
            // in both branches. MRP and PTR price modes title the column MRP; every other price
            // mode titles it RSP.
            if (LocationSettings.getRspMode() != 0) {
                cellViews.tvRSPTitle.setVisibility(View.VISIBLE);
                cellViews.tvRSP.setVisibility(View.VISIBLE);
                cellViews.llRSPBoarder.setVisibility(View.GONE);
                cellViews.llRSP.setVisibility(View.VISIBLE);
                if (LocationSettings.getPriceMode().equals(AppConstants.PRICE_MODE_MRP) || LocationSettings.getPriceMode().equals(AppConstants.PRICE_MODE_PTR)) {
                    cellViews.tvRSPTitle.setText(orderTaking.getString(R.string.LblText_MRP));
                } else {
                    cellViews.tvRSPTitle.setText(orderTaking.getString(R.string.LblText_RSP));
                }
            } else {
                cellViews.tvRSPTitle.setVisibility(View.GONE);
                cellViews.tvRSP.setVisibility(View.GONE);
                cellViews.llRSPBoarder.setVisibility(View.GONE);
                cellViews.llRSP.setVisibility(View.GONE);
            }
            // Valuation mode 1 shows preformatted text: rspTextAlt for RSP mode 2 and rspText for
            // mode 1. Other valuation modes format a number: the RSP value for mode 2 and the MRP
            // value for mode 1. Any other RSP mode leaves the text as it was.
            if (LocationSettings.getValuationMode() == 1) {
                if (LocationSettings.getRspMode() == 2) {
                    cellViews.tvRSP.setText(record.rspTextAlt);
                } else if (LocationSettings.getRspMode() == 1) {
                    cellViews.tvRSP.setText(record.rspText);
                }
            } else {
                if (LocationSettings.getRspMode() == 2) {
                    cellViews.tvRSP.setText(AppUtils.formatDoubleDefault(record.getRspValue()));
                } else if (LocationSettings.getRspMode() == 1) {
                    cellViews.tvRSP.setText(AppUtils.formatDoubleDefault(record.getMrpValue()));
                }
            }
            // Runs on the first bind of each record. It looks up the discounted price from the
            // database, stores the formatted cost price, and then pushes the ordered quantity and
            // amount to the activity. uomLoaded is set before that call, so later binds skip all
            // four steps.
            if (!record.uomLoaded) {
                record.setDiscountedPrice(DbCommon.getDiscountedItemPrice(orderTaking, record.getPriceItemCode(), record.getCostPrice()));
                record.setFormattedValue(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(record.getCostPrice(), StartupLoader.getVersion())));
                record.uomLoaded = true;
                OrderTakingV2.updateOrderQuantities(this.orderTaking, record.getOrderedQty(), record, record.getOrderedAmount());
            }
            // The condition comes down to isExpanded or a non-zero line price mode. A collapsed
            // row under mode 0 hides the unit price and its icon; an expanded row always shows
            // them.
            if (isExpanded || (LocationSettings.getLinePriceMode() != 0 && !isExpanded)) {
                cellViews.tvUnitPrice.setVisibility(View.VISIBLE);
                cellViews.imgUnitPrice.setVisibility(View.VISIBLE);
            } else {
                cellViews.tvUnitPrice.setVisibility(View.GONE);
                cellViews.imgUnitPrice.setVisibility(View.GONE);
            }
            // With no secondary text configured, the record's unit price text is shown. Otherwise
            // TransactionBaseV2.showSalesTotal writes its own text into the same view.
            if (LocationSettings.getSecondaryText().isEmpty())
                cellViews.tvUnitPrice.setText(record.getUnitPriceText());
            else TransactionBaseV2.showSalesTotal(record, cellViews.tvUnitPrice);

            cellViews.tvLOQty.setText(AppHelper.getAutoUomForDetail(orderTaking, record, record.loQty, ""));
            // Trend types 1 to 4 each map to an arrow drawable. Any other value clears the image,
            // so a recycled row never keeps the previous item's arrow.
            switch (record.trendType) {
                case 1:
                    cellViews.imgTrend.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.trend_up));
                    break;
                case 2:
                    cellViews.imgTrend.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.trend_down));
                    break;
                case 3:
                    cellViews.imgTrend.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.trend_neutral));
                    break;
                case 4:
                    cellViews.imgTrend.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.trend_unstable));
                    break;
                default:
                    cellViews.imgTrend.setImageDrawable(null);
                    break;
            }
            // Only a positive ordered quantity earns the green check. Zero and negative quantities
            // both get the gray one.
            if (record.getOrderedQty() > 0) {
                cellViews.imgOrderTaken.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.ic_circle_green_check));
            } else {
                cellViews.imgOrderTaken.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.ic_circle_gray_check));
            }

            // The icon is chosen from getTotalQty before the total is recomputed further down, so
            // it reflects the value stored by an earlier bind or at load. Types 1 and 2 share one
            // icon, 0 shows the red cross, and any other value clears it.
            if (LocationSettings.getSoFlag() == 0) {
                cellViews.tvOrderSO.setVisibility(View.VISIBLE);
                cellViews.tvOrderSO.setText(record.soText);

                int soType = orderTaking.setSOQIcon(record.getTotalQty(), record);
                switch (soType) {
                    case 1:
                        cellViews.imgSOAchieved.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.so_achived));
                        break;
                    case 2:
                        cellViews.imgSOAchieved.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.so_achived));
                        break;
                    case 0:
                        cellViews.imgSOAchieved.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.ic_circle_red_multiply));
                        break;
                    default:
                        cellViews.imgSOAchieved.setImageDrawable(null);
                        break;
                }
            }
            // A zero total sets the activity's barcode button text to the Clear label. Nothing
            // here sets the button back for rows with a quantity.
            if (record.getTotalQty() == 0) {
                OrderTakingV2.getBarcodeButton(orderTaking).setText(orderTaking.getString(R.string.MenuBtnText_Clear));
            }
            // At least four labels are needed, and they are used in order: shelf, display, store,
            // end cap. With fewer labels, the titles keep their current text.
            if (orderTaking.locationLabels != null && orderTaking.locationLabels.size() >= 4) {
                cellViews.tvShelfLocationTitle.setText((CharSequence) orderTaking.locationLabels.get(0));
                cellViews.tvDisplayLocationTitle.setText((CharSequence) orderTaking.locationLabels.get(1));
                cellViews.tvStoreLocationTitle.setText((CharSequence) orderTaking.locationLabels.get(2));
                cellViews.tvEndCapLocationTitle.setText((CharSequence) orderTaking.locationLabels.get(3));
            }
            double totalQty = 0;
            // qtyMode 1 sums the live box, piece, case and unit counts; other modes sum the cached
            // copies. The counts are added as they are, without unit factors, so 2 boxes, 0
            // pieces, 1 case and 5 units give 8.
            if (LocationSettings.getQtyMode() == 1) {
                totalQty = record.getBoxQty() + record.getPieceQty() + record.getCaseQty() + record.getUnitQty();
            } else {
                totalQty = record.boxQtyCache + record.pieceQtyCache + record.caseQtyCache + record.unitQtyCache;
            }

            // The total is written back to the record. Later steps read it back: the SO text, the
            // remaining target, and the next bind's SO icon.
            record.setTotalQty(totalQty);
            cellViews.tvShelfLocation.setText(record.getShelfLocation());
            cellViews.tvDisplayLocation.setText(record.getDisplayLocation());
            cellViews.tvStoreLocation.setText(record.getStoreLocation());
            cellViews.tvEndCapLocation.setText(record.getEndCapLocation());
            int stockStatus = record.getStockStatus();
            cellViews.tvCustStock.setText(AppHelper.getAutoUomForDetail(orderTaking, record, totalQty, ""));
            // findViewById returns null when the inflated layout has no such id, so the status
            // icon is skipped in that case.
            if (cellViews.imgStockStatus != null) {
                // Statuses 5 and 3 pick their icon by whether the total is 0. Statuses 1 and 2
                // share the stock_status icon, 0 shows out of stock, and -1 makes the icon
                // invisible while keeping its space. Any other status leaves the icon as it was.
                switch (stockStatus) {
                    case 5:
                        cellViews.imgStockStatus.setVisibility(View.VISIBLE);
                        if (totalQty == 0) {
                            cellViews.imgStockStatus.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.img_stock_not_taken));
                        } else {
                            cellViews.imgStockStatus.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.stock_status));
                        }
                        break;
                    case 2:
                        cellViews.imgStockStatus.setVisibility(View.VISIBLE);
                        cellViews.imgStockStatus.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.stock_status));
                        break;
                    case 3:
                        cellViews.imgStockStatus.setVisibility(View.VISIBLE);
                        if (totalQty == 0) {
                            cellViews.imgStockStatus.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.downloading));
                        } else {
                            cellViews.imgStockStatus.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.downloaded));
                        }
                        break;
                    case 1:
                        cellViews.imgStockStatus.setVisibility(View.VISIBLE);
                        cellViews.imgStockStatus.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.stock_status));
                        break;
                    case 0:
                        cellViews.imgStockStatus.setVisibility(View.VISIBLE);
                        cellViews.imgStockStatus.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.out_of_stock));
                        break;
                    case -1:
                        cellViews.imgStockStatus.setVisibility(View.INVISIBLE);
                        break;
                }
            }
            // A promotion shows only when the promo flag is the string "1" and promotionStatus is
            // 0. The list is scanned for entries whose customerCode equals this item code; the
            // text ends as the last match's locationCode, and 3 matches show "+3more...". imgPromo
            // is hidden here and made visible again further down under the same test.
            if (record.getPromoFlag().equals("1") && record.promotionStatus == 0) {
                cellViews.imgPromo.setVisibility(View.GONE);
                cellViews.imgPromo.setBackgroundResource(R.drawable.promotion_icon);
                cellViews.lstRowPromotionMain.setVisibility(View.VISIBLE);
                cellViews.lineSeparatorTotAmt.setVisibility(View.VISIBLE);
                int promoCount = 0;
                // Cleared first so that a flagged item with no matching entry shows empty text
                // instead of a recycled row's promotion.
                cellViews.tvPromotionText.setText("");
                for (int i = 0; i < TransactionBaseV2.promotionList.size(); i++) {
                    SalesRecord promoItems = (SalesRecord) TransactionBaseV2.promotionList.get(i);
                    if (record.getItemCode().equals(promoItems.customerCode)) {
                        cellViews.tvPromotionText.setText(promoItems.locationCode);
                        promoCount++;
                    }
                }
                if (promoCount > 1) {
                    cellViews.tvPromoCount.setVisibility(View.VISIBLE);
                    cellViews.tvPromoCount.setText("+" + promoCount + "more...");
                } else {
                    cellViews.tvPromoCount.setVisibility(View.GONE);
                }
            } else {
                cellViews.lineSeparatorTotAmt.setVisibility(View.GONE);
                cellViews.lstRowPromotionMain.setVisibility(View.GONE);
            }
            // Tax mode 1 reads the daysAmount field; other modes use getDaysValue. Either way, a
            // formatted "0.0" is shown as "0", and the text is the days-amount label, a space, the
            // currency symbol and the amount.
            if (LocationSettings.getTaxMode() == 1) {
                String days_amount = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(record.daysAmount, StartupLoader.getVersion()));
                days_amount = days_amount.equals("0.0") ? "0" : days_amount;
                cellViews.tvOrderValue.setText(orderTaking.getString(R.string.LblText_Days_amt) + " " + orderTaking.appContext.currencySymbol + days_amount);
            } else {
                String days_amount = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(record.getDaysValue(), StartupLoader.getVersion()));
                days_amount = days_amount.equals("0.0") ? "0" : days_amount;
                cellViews.tvOrderValue.setText(orderTaking.getString(R.string.LblText_Days_amt) + " " + orderTaking.appContext.currencySymbol + days_amount);
            }
            // A stored SO text of "0" is replaced with the value from AppHelper.setAutoSo. That
            // call uses the total quantity just written back to the record, and the result is kept
            // on the record for later binds.
            if (record.soText.equals("0")) {
                record.setSoText(AppHelper.setAutoSo(orderTaking, record.getItemCode(), record.getTotalQty()));
            }

            cellViews.tvTHB.setText(LocationSettings.getBaseCurrencyCode());

            // Pending quantity is shown only when the activity's line index is non-zero and
            // pre-order mode is off. This block only ever makes the views visible.
            if (OrderTakingV2.getLineIndex() != 0 && !OrderTakingV2.preOrder) {
                cellViews.llPreOrder.setVisibility(View.VISIBLE);
                cellViews.tvPreOrderTitle.setVisibility(View.VISIBLE);
                cellViews.tvPreOrderValue.setVisibility(View.VISIBLE);

                cellViews.llPreOrderBoarder.setVisibility(View.VISIBLE);
                cellViews.tvPreOrderValue.setText(AppHelper.getAutoUomForDetail(orderTaking, record, record.getPendingQty(), ""));
            }
            // The remaining-target cell shows the record's total quantity in its units when the
            // flag is 1.
            if (LocationSettings.getRemTargetFlag() == 1) {
                cellViews.llRemTarget.setVisibility(View.VISIBLE);
                cellViews.tvRemTarget.setVisibility(View.VISIBLE);
                cellViews.tvRemTargetTitle.setVisibility(View.VISIBLE);
                cellViews.llRemTargetBoarder.setVisibility(View.VISIBLE);
                cellViews.tvRemTarget.setText(AppHelper.getAutoUomForDetail(orderTaking, record, record.getTotalQty(), ""));
            }
            // The unserviced-quantity flag also controls all of linRow3, so that row is hidden
            // whenever the flag is off.
            if (LocationSettings.getUnserviceFlag() == 1) {
                cellViews.llUnserviceQty.setVisibility(View.VISIBLE);
                cellViews.tvUnservicedQty.setVisibility(View.VISIBLE);
                cellViews.tvUnservicedQtyTitle.setVisibility(View.VISIBLE);
                cellViews.tvUnservicedQty.setText(AppHelper.getAutoUomForDetail(orderTaking, record, record.getUnservicedQty(), ""));
                cellViews.linRow3.setVisibility(View.VISIBLE);
            } else {
                cellViews.linRow3.setVisibility(View.GONE);
            }


            // True when the row can expand but is collapsed right now. The Boolean is stored as
            // the tag of the linRow2 nav layout.
            boolean visibility = getChildrenCount(groupIndex) > 0 && !isExpanded;
            LinearLayout llMore = (LinearLayout) groupView.findViewById(R.id.linMore);
            LinearLayout llNav = (LinearLayout) groupView.findViewById(R.id.linRow2);
            LinearLayout ll = (LinearLayout) groupView.findViewById(R.id.linRightSlideRow);
            llNav.setTag(visibility);

            if (record.getPromoFlag().equals("1") && record.promotionStatus == 0) {
                cellViews.imgPromo.setVisibility(View.VISIBLE);
            } else {
                cellViews.imgPromo.setVisibility(View.GONE);
            }
            int brushCode;
            // Only a colour-code string that contains a comma is split and parsed. Otherwise a
            // single value is parsed: the customer code when the activity has no receipts, or the
            // order number when it has. A parsed value of 0 falls back to black text.
            if (record.getColorCodes() != null && record.getColorCodes().length() > 0 && record.getColorCodes().contains(",")) {
                String[] topCodes = record.getColorCodes().split(",");
                brushCode = AppUtils.parseColor(topCodes);
            } else {
                int orderCount = OrderTakingV2.getReceiptCount(orderTaking);

                if (orderCount == 0) {
                    brushCode = AppUtils.parseColor(new String[]{OrderTakingV2.getCustomerCode(orderTaking)});
                } else {
                    brushCode = AppUtils.parseColor(new String[]{OrderTakingV2.getOrderNumber(orderTaking)});
                }
            }
            if (brushCode != 0) {
                cellViews.tvItemDesc.setTextColor(brushCode);
            } else {
                cellViews.tvItemDesc.setTextColor(Color.BLACK);
            }
            // The previous row's index. For row 0 it is 0, so the first row compares with itself
            // below.
            int prevGroup = groupIndex > 0 ? groupIndex - 1 : 0;
            if (record.boldFlag == 1) {
                cellViews.tvItemDesc.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                cellViews.tvItemDesc.setTypeface(Typeface.DEFAULT);
            }
            orderTaking.getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
            orderTaking.getResources().getDimension(R.dimen.list_view_main_row_divider_height_v2);

            // The hierarchy header is shown only on the first row of each hierarchy group
            if (((OrderLine2) orderTaking.orderItems.get(prevGroup)).getHierarchyCode() != null && record.getHierarchyCode() != null) {
                // Equal non-null hierarchy codes with a previous row hide the header. Row 0, or a
                // change of code, reaches the else branch, but the header is shown and filled only
                // when soFlag is 1. In that case the header's SO icon comes from the SO value,
                // with star icons for types 1 and 2. When either code is null, neither branch
                // runs.
                if (record.getHierarchyCode().equals(((OrderLine2) orderTaking.orderItems.get(prevGroup)).getHierarchyCode()) && groupIndex > 0) {
                    cellViews.linHierarchyHeader.setVisibility(View.GONE);
                    if (LocationSettings.getSoFlag() == 1) {
                        cellViews.tvOrderSO.setVisibility(View.GONE);
                    }
                } else if (LocationSettings.getSoFlag() == 1) {
                    cellViews.tvOrderSO.setVisibility(View.GONE);
                    cellViews.linHierarchyHeader.setVisibility(View.VISIBLE);

                    int soType = orderTaking.setSOQIcon(record.getSoValue(), record);
                    switch (soType) {
                        case 1:
                            cellViews.imgSOAchievedHeader.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.star));
                            break;
                        case 2:
                            cellViews.imgSOAchievedHeader.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.star_soq));
                            break;
                        case 0:
                            cellViews.imgSOAchievedHeader.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.ic_circle_red_multiply));
                            break;
                        default:
                            cellViews.imgSOAchievedHeader.setImageDrawable(null);
                            break;
                    }
                    cellViews.tvHierarchyName.setText(DbCommon.getHierarchyName(orderTaking, record.getHierarchyCode()));
                    cellViews.tvNetSOQty.setText(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(record.getSoValue(), StartupLoader.getVersion())));
                }
            }

            // An expanded row passes the activity's filter and content layouts along with the
            // visible-filter state. A collapsed row passes false and nulls. Both pass the
            // pre-order flag and the record's saved swipe offset.
            if (isExpanded) {
                CommonMethods.resetSwipeLayouts(llNav, ll, orderTaking.firstFilterVisible, true, OrderTakingV2.getContentLayout(orderTaking), orderTaking.secondFilterLayout, orderTaking.thirdFilterLayout, OrderTakingV2.preOrder, record.getSwipeOffset());
            } else {
                CommonMethods.resetSwipeLayouts(llNav, ll, false, false, null, null, null, OrderTakingV2.preOrder, record.getSwipeOffset());
            }
            // Mode 1 gives a markup over cost: RSP 12 and cost 10 give a value of 2 and 20%. Other
            // non-zero modes give (cost − MRP) / MRP: cost 8 and MRP 10 give −2 and −20%. A zero
            // divisor leaves the percentage at 0 while the value is still shown, as
            // "percent%/value".
            if (LocationSettings.marginMode != 0) {
                double margin = 0;
                double marginVal = 0;
                if (LocationSettings.marginMode == 1) {
                    marginVal = record.getRspValue() - record.getCostPrice();
                    if (record.getCostPrice() != 0) {
                        margin = (marginVal / record.getCostPrice()) * 100;
                    }
                } else {
                    marginVal = record.getCostPrice() - record.getMrpValue();
                    if (record.getMrpValue() != 0) {
                        margin = (marginVal / record.getMrpValue()) * 100;
                    }
                }
                cellViews.tvMargin.setText(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(margin, StartupLoader.getVersion())) + "%" + "/" + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(marginVal, StartupLoader.getVersion())));
                // If the margin is above the last Measure's amount, the last entry is chosen.
                // Otherwise the first entry in list order whose amount is at or above the margin
                // is chosen. With amounts 10, 25 and 50, a margin of 20 picks 25 and a margin of
                // 60 picks 50. The entry's unit string is parsed as a colour, and a non-empty
                // label replaces the margin text.
                if (!LocationSettings.getRangeConfig().isEmpty()) {
                    Measure measure = null;
                    if (OrderTakingV2.getItemList(orderTaking) != null && OrderTakingV2.getItemList(orderTaking).size() > 0) {
                        if (margin > ((Measure) OrderTakingV2.getItemList(orderTaking).get(OrderTakingV2.getItemList(orderTaking).size() - 1)).amount) {
                            measure = (Measure) OrderTakingV2.getItemList(orderTaking).get(OrderTakingV2.getItemList(orderTaking).size() - 1);
                        } else {
                            for (Object entry : OrderTakingV2.getItemList(orderTaking)) {
                                Measure meas = (Measure) entry;
                                if (margin <= meas.amount) {
                                    measure = meas;
                                    break;
                                }
                            }
                        }
                    }
                    if (measure != null) {
                        cellViews.tvMargin.setTextColor(Color.parseColor(measure.unit));
                        cellViews.tvMarginLbl.setTextColor(Color.parseColor(measure.unit));
                        if (measure.label != null && !measure.label.isEmpty()) {
                            cellViews.tvMargin.setText(measure.label);
                        }
                    }
                }
                cellViews.llMargin.setVisibility(View.VISIBLE);
                cellViews.llMarginBorder.setVisibility(View.VISIBLE);
            } else {
                cellViews.llMargin.setVisibility(View.GONE);
                cellViews.llMarginBorder.setVisibility(View.GONE);
            }

            // The B2B icon shows only when B2B is enabled on the route and the item carries a
            // non-empty B2B code.
            if (RouteSettings.b2bEnabled == 1 && !record.getB2bCode().isEmpty()) {
                cellViews.imgB2BProduct.setVisibility(View.VISIBLE);
            } else {
                cellViews.imgB2BProduct.setVisibility(View.GONE);
            }
            // Coverage mode 0 hides the indicator. Any other mode shows green or red depending on
            // the record's perfect status.
            if (LocationSettings.getCoverageMode() == 0) {
                cellViews.imgCoverageIndicator.setVisibility(View.GONE);
            } else {
                cellViews.imgCoverageIndicator.setVisibility(View.VISIBLE);
                if (record.hasPerfectStatus())
                    cellViews.imgCoverageIndicator.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.icon_perfect_green));
                else
                    cellViews.imgCoverageIndicator.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.icon_perfect_red));
            }
            if (LocationSettings.minQtyFlag == 1) {
                // The computed auto-UOM text for the order quantity is stored on the record as
                // well as shown in the MOQ cell.
                record.autoUom = AppHelper.getAutoUom(orderTaking, record.getItemCode(), record.orderQty, true, "");
                cellViews.tvMoq.setText(record.autoUom);
                cellViews.llMoqSeparator.setVisibility(View.VISIBLE);
                cellViews.llMoq.setVisibility(View.VISIBLE);
            } else {
                cellViews.llMoqSeparator.setVisibility(View.GONE);
                cellViews.llMoq.setVisibility(View.GONE);
            }
            // The perfect-flag icon uses the SO type from the SO value: 0 shows the default icon,
            // 1 the green icon, and any other type hides it.
            if (LocationSettings.perfectFlag == 1) {
                cellViews.imgMoq.setVisibility(View.VISIBLE);

                int soType = orderTaking.setSOQIcon(record.getSoValue(), record);
                if (soType == 0) {
                    cellViews.imgMoq.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.icon_perfect_default));
                } else if (soType == 1) {
                    cellViews.imgMoq.setImageDrawable(orderTaking.getResources().getDrawable(R.drawable.icon_perfect_green));
                } else {
                    cellViews.imgMoq.setVisibility(View.GONE);
                }
            } else {
                cellViews.imgMoq.setVisibility(View.GONE);
            }

            String imageUrl = record.categoryImageUrl;
            // Rows without a category image URL get the default drawable directly. Otherwise Glide
            // loads the URL with that drawable as a placeholder. The ObjectKey signature built
            // from categoryImageKey is part of Glide's cache key, so a new key forces a fresh load
            // of the same URL.
            if (imageUrl == null || imageUrl.isEmpty()) {
                cellViews.imgOrderTaking.setImageDrawable(orderTaking.getDrawable(R.drawable.category_default));
            } else {
                RequestOptions glideRequestOptions = new RequestOptions();
                glideRequestOptions.placeholder(R.drawable.category_default);
                glideRequestOptions.signature(new ObjectKey(record.categoryImageKey));

                Glide.with(orderTaking).load(imageUrl)
                        .apply(glideRequestOptions)
                        .into(cellViews.imgOrderTaking);
            }
            // A new listener is attached on every bind, so a recycled view always carries the
            // record and position it currently shows.
            cellViews.imgOrderTaking.setOnClickListener(new ActionClickListener(this, record, groupIndex, 1));
            // Selected row: the three gradient layers of a mutated copy of bg_cardview are
            // recoloured and that copy is set, so the tint stays off other holders of bg_cardview.
            if (orderTaking.lastSelectedIndex == groupIndex) {
                LayerDrawable layerDrawableBg = (LayerDrawable) orderTaking.getResources().getDrawable(R.drawable.bg_cardview).mutate();
                // Each findDrawableByLayerId call needs bg_cardview to be a layer list with that
                // id. A missing layer returns null, and the setColor call throws into the outer
                // catch.
                GradientDrawable gradient = (GradientDrawable) layerDrawableBg.findDrawableByLayerId(R.id.gradientDrawble);
                GradientDrawable gradient2 = (GradientDrawable) layerDrawableBg.findDrawableByLayerId(R.id.gradientDrawble2);
                GradientDrawable gradient3 = (GradientDrawable) layerDrawableBg.findDrawableByLayerId(R.id.gradientDrawble3);
                gradient.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10));
                gradient2.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10));
                gradient3.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10));
                cellViews.linMainLayout.setBackground(layerDrawableBg);

            } else {
                // setBackground can apply the drawable's own padding to the view, so the padding
                // is set back to zero right after it.
                cellViews.linMainLayout.setBackground(orderTaking.getResources().getDrawable(R.drawable.bg_white_round_corner));
                cellViews.linMainLayout.setPadding(0, 0, 0, 0);
            }
            // The promotion row's click handler receives the position and the fixed code 2 along
            // with this adapter.
            cellViews.lstRowPromotionMain.setOnClickListener(new ItemClickHandler7(groupIndex, 2, this));
            // Both rows are emptied because they are rebuilt from scratch below. Without this,
            // every bind of a recycled row would add another set of cells.
            cellViews.qtyRow.removeAllViews();
            cellViews.mrpRow.removeAllViews();
            // The UOM list is loaded lazily from the item code when it is null or empty, and kept
            // on the record for later binds.
            if (record.getUomList() == null || record.getUomList().size() == 0) {
                record.setUomList(AppHelper.getAllBuomByItem(orderTaking, record.getItemCode()));
            }
            if (record.getUomList().size() > 0) {

                // The dozen text is split on a regex character class built from the path
                // separator. If the separator were "/", "2/0/5" would give ["2","0","5"]. Entries
                // are matched to UOMs by index, and any UOM beyond the split length gets "0".
                String uomWiseList[] = null;
                if (record.getDozenQtyText() != null) {
                    uomWiseList = record.getDozenQtyText().split("[" + LocationSettings.getPathSeparator() + "]");
                }
                UnitOfMeasure uom = null;

                // Each UOM adds one cell to qtyRow and one to mrpRow, so both rows always hold the
                // same number of cells in the same order. Each UOM's value is overwritten on every
                // bind.
                for (int i = 0; i < record.getUomList().size(); i++) {
                    uom = (UnitOfMeasure) record.getUomList().get(i);
                    if (uomWiseList != null && i < uomWiseList.length) {
                        uom.setUomValue(uomWiseList[i]);
                    } else {
                        uom.setUomValue("0");
                    }
                    LinearLayout.LayoutParams layoutHorizontal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    LinearLayout linearLayoutUomPrice = new LinearLayout(orderTaking);
                    // The 15 px left margin and 1.0 weight are raw values, so the cells spread
                    // evenly across the row.
                    layoutHorizontal.setMargins(15, 0, 0, 0);
                    linearLayoutUomPrice.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutUomPrice.setGravity(Gravity.CENTER);
                    linearLayoutUomPrice.setLayoutParams(layoutHorizontal);
                    TextView textViewUomValue = new TextView(orderTaking);
                    TextView textViewUomLabel = new TextView(orderTaking);
                    // textViewUomLabel holds the count and textViewUomValue holds the unit's
                    // display name. A lone "0" is shown as it is; any other count goes through
                    // AppUtils.removeLeadingZeros.
                    textViewUomLabel.setText(((UnitOfMeasure) uom).getUomValue().equals("0") ? ((UnitOfMeasure) uom).getUomValue() : AppUtils.removeLeadingZeros(((UnitOfMeasure) uom).getUomValue()));
                    textViewUomValue.setText(((UnitOfMeasure) uom).displayUom);
                    textViewUomLabel.setTextAppearance(orderTaking, R.style.xva_txt_fieldHeading);
                    textViewUomLabel.setTextColor(orderTaking.getResources().getColor(R.color.xva_txt_color_filedValues));
                    textViewUomValue.setTextAppearance(orderTaking, R.style.xva_txt_fieldValuesSamll);
                    textViewUomValue.setTextColor(orderTaking.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                    textViewUomLabel.setPadding(0, 0, 5, 0);
                    textViewUomValue.setGravity(4);
                    textViewUomLabel.setGravity(4);
                    linearLayoutUomPrice.addView(textViewUomLabel);
                    linearLayoutUomPrice.addView(textViewUomValue);
                    cellViews.qtyRow.addView(linearLayoutUomPrice);
                    // A new params object is made for the amount cell, so the quantity cell above
                    // keeps its own layout params.
                    layoutHorizontal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    layoutHorizontal.setMargins(15, 0, 0, 0);
                    LinearLayout linearLayoutUom = new LinearLayout(orderTaking);
                    linearLayoutUom.setOrientation(LinearLayout.HORIZONTAL);

                    TextView textViewTotAUomAmount = new TextView(orderTaking);

                    // The per-UOM amount is the unit's keyed count times its factor, times the
                    // line's (piece) price. For example, 4 EA (factor 1) at 2.50 gives 10 and 2 CS
                    // (factor 12) at 1.75 gives 42, shown with the currency symbol in front.
                    String formattedUom = orderTaking.appContext.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(AppUtils.toDouble(uom.getUomValue()) * (uom.getNumerator() / uom.getDenominator()) * record.getPrice(), StartupLoader.getVersion()));
                    textViewTotAUomAmount.setText(formattedUom);
                    textViewTotAUomAmount.setTextAppearance(orderTaking, R.style.xva_txt_fieldValuesSamll);

                    // The amount is underlined only when the footer is visible, this row is the
                    // selected one, and the Unit key's text equals this UOM's label.
                    if (OrderTakingV2.getFooterLayout(orderTaking).getVisibility() == View.VISIBLE && orderTaking.lastSelectedIndex == groupIndex && OrderTakingV2.getUnitButton(orderTaking).getText().toString().equals(uom.displayUom)) {
                        // The bottom padding keeps the underline drawable clear of the amount
                        // text. The else branch sets a resource of 0, which clears any background.
                        textViewTotAUomAmount.setBackgroundResource(R.drawable.bottom_underline);
                        textViewTotAUomAmount.setPadding(0, 0, 0, 5);
                    } else {
                        textViewTotAUomAmount.setBackgroundResource(0);
                    }
                    linearLayoutUom.setGravity(Gravity.CENTER);
                    linearLayoutUom.setLayoutParams(layoutHorizontal);
                    linearLayoutUom.addView(textViewTotAUomAmount);
                    cellViews.mrpRow.addView(linearLayoutUom);
                }
            }
            // Warehouse stock is shown again after the Stock label, in the same unit formatting as
            // tvWHStock.
            cellViews.tvStockQty.setText(orderTaking.getString(R.string.LblText_Stock) + ": " + (AppHelper.getAutoUomForDetail(orderTaking, record, record.warehouseStock, "")));

            // The order button's background is wrapped and mutated before tinting, so the
            // primary-colour tint applies only to this view's drawable and not to other views
            // sharing it.
            DrawableHelper.setTint(DrawableHelper.wrap(cellViews.tvOrder.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));
        } catch (Exception ex) {
            // A failure anywhere in the bind phase is logged, and the row is returned with
            // whatever fields were set before the error.
            AppHelper.logException("getGroupView", ex, WeekSummaryAdapter.class.getSimpleName());

        }
        return groupView;
    }

    /**
     * Every child of every group can be selected; neither position is checked.
     */
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
