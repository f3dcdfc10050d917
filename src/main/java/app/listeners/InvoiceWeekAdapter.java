/*
 * Builds the rows of an expandable product list on the invoice-sales screen. Each group row shows
 * one order line: item code and description, quantities, stock, price, tax, promotion, hierarchy
 * header and image. The optional single child row shows eight weeks of sales and quantity figures.
 * The constructor hands the item list to the activity, and both view methods then read lines from
 * activity.orderItems by group position, so that list must match the group count given to the
 * superclass. Group views are recycled through a holder kept in the view tag, while child views
 * are inflated fresh. Drawing a row can also change its order line: tax, discounted price, SO
 * text, total, MOQ text and UOM list.
 */
package app.listeners;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.PromotionQuery;
import app.data.RouteSettings;
import app.data.SalesRecord;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.ui2.DispatchClickListener2;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import ui2.ClickAction;

import com.bumptech.glide.Glide;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Every display choice comes from static flags in LocationSettings and RouteSettings, read anew on
 * each bind. Changing a flag therefore affects rows only when they are next drawn.
 */
public final class InvoiceWeekAdapter extends CountedExpandableAdapter {
    /**
     * Owning screen. The adapter reads and writes its public fields (orderItems, lineIndex,
     * selectedGroupIndex, lastClickedItem, headerLabels, the filter layouts) and passes it to the
     * static InvoiceSalesV2 helpers.
     */
    public final InvoiceSalesV2 activity;
    public final PropertiesLoader listener;

    /**
     * The list is not copied. The activity's orderItems becomes this same list object, so later
     * edits made through either side are seen by both. lineIndex is set to the item count; for
     * example, 12 lines give 12.
     */
    public InvoiceWeekAdapter(InvoiceSalesV2 activity, ArrayList<OrderLine2> items, PropertiesLoader listener) {
        // The group count is taken once, here, from the list size. A null list throws at this
        // point, before any field is assigned.
        super(items.size(), 1);
        this.activity = activity;
        this.activity.orderItems = items;
        this.activity.lineIndex = items.size();
        this.listener = listener;
    }

    /**
     * Returns a two-element array built from the product's sales history. Element 0 is the lag:
     * the absolute day difference for the first row's SalesDate. Element 1 is the average SalesQty
     * over all rows. For example, rows with quantities 4, 6 and 5 total 15.0 over 3 rows, giving
     * "5.0". With a null cursor or no rows, both elements are "0". If an exception stops the work
     * midway, the method still returns, and any element not yet filled is null.
     */
    public final String[] getSalesAvgQtyAndSalesLag(String productKey) {
        String[] salesAvgQtyTxtSalesLagForLP = new String[2];
        try {

            // Only the row that moveToFirst lands on supplies the date for the lag, so the lag
            // depends on the order in which this query returns rows.
            Cursor salesHistoryCursor = DbCommon.getSalesHistory(activity, productKey);
            int productRowCount = 0;
            String totalSalesQtyText = "0";
            if (salesHistoryCursor != null) {
                if (salesHistoryCursor.moveToFirst()) {
                    // Math.abs keeps the lag non-negative whichever side of today the stored date
                    // falls on; for example, a difference of -7 becomes "7".
                    salesAvgQtyTxtSalesLagForLP[0] = String.valueOf(Math.abs(AppUtils.getDateDifference(salesHistoryCursor.getString(salesHistoryCursor.getColumnIndex("SalesDate")))));
                    do {
                        totalSalesQtyText = String.valueOf(AppUtils.toDouble(totalSalesQtyText) + AppUtils.toDouble(salesHistoryCursor.getString(salesHistoryCursor.getColumnIndex("SalesQty"))));
                        productRowCount++;
                    } while (salesHistoryCursor.moveToNext());

                    // Average is the total divided by the row count. Three rows totalling 15.0
                    // produce "5.0", and one row of 8 produces "8.0".
                    if (productRowCount > 0)
                        salesAvgQtyTxtSalesLagForLP[1] = String.valueOf(AppUtils.toDouble(totalSalesQtyText) / productRowCount);
                    else
                        salesAvgQtyTxtSalesLagForLP[1] = "0";
                } else {
                    salesAvgQtyTxtSalesLagForLP[0] = "0";
                    salesAvgQtyTxtSalesLagForLP[1] = "0";
                }
                // The cursor is released once both values have been read, before the array is
                // returned.
                salesHistoryCursor.close();
            } else {
                salesAvgQtyTxtSalesLagForLP[0] = "0";
                salesAvgQtyTxtSalesLagForLP[1] = "0";
            }
        } catch (Exception exception) {
            // The exception is logged under this method's name and swallowed. The caller must be
            // ready for null elements.
            AppHelper.logException("getSalesAvgQtyAndSalesLag", exception, InvoiceWeekAdapter.class.getSimpleName());
        }

        return salesAvgQtyTxtSalesLagForLP;
    }

    /**
     * Inflates a new week_summary_v2 layout on every call, ignoring convertView, and fills it from
     * the order line at groupPosition. As a side effect it records the group as the activity's
     * selectedGroupIndex and smooth-scrolls the list to it. If inflation fails, null is returned.
     * If a later step fails, the partly filled view is returned.
     */
    @Override
    public final View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        try {
            LinearLayout.LayoutParams parms = null;

            LayoutInflater infalInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent, so nothing is attached here. The expandable
            // list places the returned view itself.
            view = infalInflater.inflate(R.layout.week_summary_v2, null);

            if (view != null) {
                // Because this runs whenever a child is drawn, selectedGroupIndex follows the most
                // recently rendered expanded group, not necessarily the one the user tapped last.
                activity.selectedGroupIndex = groupPosition;
                activity.expandableList.smoothScrollToPosition(groupPosition);

                // The cast assumes every entry in orderItems is an OrderLine2. Any other element
                // throws, and the view is returned empty through the catch.
                OrderLine2 invfg = (OrderLine2) activity.orderItems.get(groupPosition);

                LinearLayout linWeekSummary = view.findViewById(R.id.linWeekSummaryMain);
                parms = (LinearLayout.LayoutParams) linWeekSummary.getLayoutParams();
                // getDimension yields pixels as a float, and the int cast truncates; for example,
                // 8.75 becomes 8. The same margin is applied left and right, with none on top or
                // bottom.
                int dimens = (int) activity.getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                parms.setMargins(dimens, 0, dimens, 0);

                // setWeekData receives the line and its week label before any weekQty or weekSales
                // field is read. Any values it places on the line are therefore what the cells
                // below show.
                activity.setWeekData(invfg, invfg.weekLabel);

                //set value for sq qty
                TextView tvSQtyWeek1 = view.findViewById(R.id.tvWeek1);
                TextView tvSQtyWeek11 = view.findViewById(R.id.tvWeek11);
                TextView tvSQtyWeek2 = view.findViewById(R.id.tvWeek2);
                TextView tvSQtyWeek22 = view.findViewById(R.id.tvWeek22);
                TextView tvSQtyWeek3 = view.findViewById(R.id.tvWeek3);
                TextView tvSQtyWeek33 = view.findViewById(R.id.tvWeek33);
                TextView tvSQtyWeek4 = view.findViewById(R.id.tvWeek4);
                TextView tvSQtyWeek44 = view.findViewById(R.id.tvWeek44);
                TextView tvSQtyWeek5 = view.findViewById(R.id.tvWeek5);
                TextView tvSQtyWeek55 = view.findViewById(R.id.tvWeek55);
                TextView tvSQtyWeek6 = view.findViewById(R.id.tvWeek6);
                TextView tvSQtyWeek66 = view.findViewById(R.id.tvWeek66);
                TextView tvSQtyWeek7 = view.findViewById(R.id.tvWeek7);
                TextView tvSQtyWeek77 = view.findViewById(R.id.tvWeek77);
                TextView tvSQtyWeek8 = view.findViewById(R.id.tvWeek8);
                TextView tvSQtyWeek88 = view.findViewById(R.id.tvWeek88);

                View tvSQtyWeekLine1 = view.findViewById(R.id.tvWeekLine1);
                View tvSQtyWeekLine2 = view.findViewById(R.id.tvWeekLine2);
                View tvSQtyWeekLine3 = view.findViewById(R.id.tvWeekLine3);
                View tvSQtyWeekLine4 = view.findViewById(R.id.tvWeekLine4);
                View tvSQtyWeekLine5 = view.findViewById(R.id.tvWeekLine5);
                View tvSQtyWeekLine6 = view.findViewById(R.id.tvWeekLine6);
                View tvSQtyWeekLine7 = view.findViewById(R.id.tvWeekLine7);
                View tvSQtyWeekLine8 = view.findViewById(R.id.tvWeekLine8);

                //hide all week sq qty if its -1
                if (invfg.weekQty1 == null || invfg.weekQty1.equals("-1")) {
                    tvSQtyWeekLine1.setVisibility(View.GONE);
                    tvSQtyWeekLine2.setVisibility(View.GONE);
                    tvSQtyWeekLine3.setVisibility(View.GONE);
                    tvSQtyWeekLine4.setVisibility(View.GONE);
                    tvSQtyWeekLine5.setVisibility(View.GONE);
                    tvSQtyWeekLine6.setVisibility(View.GONE);
                    tvSQtyWeekLine7.setVisibility(View.GONE);
                    tvSQtyWeekLine8.setVisibility(View.GONE);
                }

                // The same week-1 test hides all eight quantity cells. Otherwise each quantity is
                // written, and String.valueOf turns a null later week into the text "null".
                if (invfg.weekQty1 == null || invfg.weekQty1.equals("-1")) {
                    tvSQtyWeek11.setVisibility(View.GONE);
                    tvSQtyWeek22.setVisibility(View.GONE);
                    tvSQtyWeek33.setVisibility(View.GONE);
                    tvSQtyWeek44.setVisibility(View.GONE);
                    tvSQtyWeek55.setVisibility(View.GONE);
                    tvSQtyWeek66.setVisibility(View.GONE);
                    tvSQtyWeek77.setVisibility(View.GONE);
                    tvSQtyWeek88.setVisibility(View.GONE);
                } else {
                    //assign sq qty
                    tvSQtyWeek11.setText(String.valueOf(invfg.weekQty1));
                    tvSQtyWeek22.setText(String.valueOf(invfg.weekQty2));
                    tvSQtyWeek33.setText(String.valueOf(invfg.weekQty3));
                    tvSQtyWeek44.setText(String.valueOf(invfg.weekQty4));
                    tvSQtyWeek55.setText(String.valueOf(invfg.weekQty5));
                    tvSQtyWeek66.setText(String.valueOf(invfg.weekQty6));
                    tvSQtyWeek77.setText(String.valueOf(invfg.weekQty7));
                    tvSQtyWeek88.setText(String.valueOf(invfg.weekQty8));
                }

                //assign sales qty
                tvSQtyWeek1.setText(String.valueOf(invfg.weekSales1));
                tvSQtyWeek2.setText(String.valueOf(invfg.weekSales2));
                tvSQtyWeek3.setText(String.valueOf(invfg.weekSales3));
                tvSQtyWeek4.setText(String.valueOf(invfg.weekSales4));
                tvSQtyWeek5.setText(String.valueOf(invfg.weekSales5));
                tvSQtyWeek6.setText(String.valueOf(invfg.weekSales6));
                tvSQtyWeek7.setText(String.valueOf(invfg.weekSales7));
                tvSQtyWeek8.setText(String.valueOf(invfg.weekSales8));
            }
        } catch (Exception exception) {
            AppHelper.logException("getChildView", exception, InvoiceWeekAdapter.class.getSimpleName());
        }
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Each group has exactly one child when showDozenColumns is 1 and none otherwise. The week
        // summary can only be expanded in that mode, and getGroupView reuses this count to set its
        // hasChildren tag.
        return LocationSettings.showDozenColumns == 1 ? 1 : 0;
    }

    @Override
    public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        ListItemViewHolder holder = null;

        try {
            boolean hasChildren = false;

            if (view != null) {
                // A recycled view must carry the holder stored in its tag when it was built. If
                // the tag holds anything else, the cast throws and the catch returns the view
                // unbound.
                holder = (ListItemViewHolder) view.getTag();
            } else {
                holder = new ListItemViewHolder();
                LayoutInflater infalInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, like the child row; the holder fields below are
                // filled from this fresh view only once.
                view = infalInflater.inflate(R.layout.invoice_sale_main_v2, null);

                holder.secondaryIcon = (ImageView) view.findViewById(R.id.imgOrderTaken);
                holder.tertiaryIcon = (ImageView) view.findViewById(R.id.imgTrend);
                holder.quaternaryIcon = (ImageView) view.findViewById(R.id.imgSOAchieved);
                holder.quantityText = (TextView) view.findViewById(R.id.tvWHStock);
                holder.priceText = (TextView) view.findViewById(R.id.tvCustStock);
                holder.rowLayoutB = (LinearLayout) view.findViewById(R.id.llCustStock);
                holder.totalText = (TextView) view.findViewById(R.id.tvLag);
                holder.rowLayoutE = (LinearLayout) view.findViewById(R.id.llLag);
                holder.rowLayoutF = (LinearLayout) view.findViewById(R.id.llInclvTaxLPAT);
                holder.taxText = (TextView) view.findViewById(R.id.tvLagTitle);
                holder.codeText = (TextView) view.findViewById(R.id.tvUnitPrice);
                holder.discountText = (TextView) view.findViewById(R.id.tvRSP);
                holder.balanceText = (TextView) view.findViewById(R.id.tvRSPTitle);
                holder.nameText = (TextView) view.findViewById(R.id.tvShelfLocation);
                holder.descriptionText = (TextView) view.findViewById(R.id.tvEndCapLocation);
                holder.unitText = (TextView) view.findViewById(R.id.tvDisplayLocation);
                holder.noteText = (TextView) view.findViewById(R.id.tvStoreLocation);

                holder.countText = (TextView) view.findViewById(R.id.tvShelfLocationTitle);
                holder.referenceText = (TextView) view.findViewById(R.id.tvEndCapLocationTitle);
                holder.extraText = (TextView) view.findViewById(R.id.tvDisplayLocationTitle);
                holder.labelText = (TextView) view.findViewById(R.id.tvStoreLocationTitle);

                holder.expandIcon = (ImageView) view.findViewById(R.id.imgStockStatus);
                holder.titleText = (TextView) view.findViewById(R.id.tvItemDesc);
                holder.amountText = (TextView) view.findViewById(R.id.tvItemCode);
                holder.statusText = (TextView) view.findViewById(R.id.tvOrderSO);
                holder.detailLayoutF = (LinearLayout) view.findViewById(R.id.tvOrder);
                holder.subtitleText = (TextView) view.findViewById(R.id.tvOrderQty);
                holder.dateText = (TextView) view.findViewById(R.id.tvOrderValue);
                holder.primaryIcon = (ImageView) view.findViewById(R.id.imgPromo);

                holder.rowText = (TextView) view.findViewById(R.id.tvInclvTaxLPAT);
                holder.headerTextA = (TextView) view.findViewById(R.id.tvInclvTaxLPATTitle);
                // These views and several others below are found only as locals and are not kept
                // in the holder. This pass never touches them again on a recycled view.
                TextView tvAvailableQuota = (TextView) view.findViewById(R.id.tvAvailableQuota);
                TextView tvAvailableQuotaTitle = (TextView) view.findViewById(R.id.tvAvailableQuotaTitle);

                holder.rowLayoutD = (LinearLayout) view.findViewById(R.id.llRSP);//RSP
                LinearLayout linRow2 = (LinearLayout) view.findViewById(R.id.linRow2);// for bottom two rows
                LinearLayout linRightSlideRow = (LinearLayout) view.findViewById(R.id.linRightSlideRow);// for original row
                holder.rowLayoutI = (LinearLayout) view.findViewById(R.id.linMainLayout);// Main card background color

                LinearLayout linQty = (LinearLayout) view.findViewById(R.id.linQty);// Qty layout
                holder.rowLayoutH = (LinearLayout) view.findViewById(R.id.lltvActOrd);// Act Order layout
                holder.headerTextB = (TextView) view.findViewById(R.id.tvtvActOrdValue);// Act Order Value
                holder.headerTextC = (TextView) view.findViewById(R.id.tvtvActOrdTitle);// Act Order Title

                //LOQ Qty
                holder.rowLayoutJ = (RelativeLayout) view.findViewById(R.id.llLOQty);//LOQ Qty
                holder.headerTextE = (TextView) view.findViewById(R.id.tvLOQty);//LOQ Qty
                holder.rowLayoutK = (LinearLayout) view.findViewById(R.id.llWeight);// Weight
                holder.headerTextD = (TextView) view.findViewById(R.id.tvWeight);// Weight Value

                holder.row2Layout = (RelativeLayout) view.findViewById(R.id.relRow2);
                LinearLayout linTopRow = (LinearLayout) view.findViewById(R.id.linTopRow);
                holder.headerTextF = (TextView) view.findViewById(R.id.tvGiftCount);//Gift Count
                holder.footerIcon = (ImageView) view.findViewById(R.id.imgQtyAsStock);//Qty as Stock

                holder.actionLayoutA = (LinearLayout) view.findViewById(R.id.llPreOrder);//Pre-Order
                holder.footerTextA = (TextView) view.findViewById(R.id.tvPreOrderValue);//Pre-Order qty
                holder.footerTextB = (TextView) view.findViewById(R.id.tvPreOrderTitle);//Pre-Order


                holder.actionIcon = (ImageView) view.findViewById(R.id.imgCoverageIndicator);//mini Gk icon
                holder.rowLayoutC = (LinearLayout) view.findViewById(R.id.llCustStockSeparator);//Cust Stock Separator
                holder.rowLayoutG = (LinearLayout) view.findViewById(R.id.llLagSeparator);//Lag Separator
                holder.footerLayout = (LinearLayout) view.findViewById(R.id.llRSPBoarder);//second line bottom border
                holder.rowLayoutA = (LinearLayout) view.findViewById(R.id.llTaxLPATBoarder);//second line bottom border tax
                LinearLayout linAvailableQuotaBoarder = (LinearLayout) view.findViewById(R.id.llAvailableQuotaBoarder);//second line bottom border available quota
                LinearLayout lineSeparator = (LinearLayout) view.findViewById(R.id.border3);//second line separator
                TextView tvTHB = (TextView) view.findViewById(R.id.tvTHB);//additional value in second line

                LinearLayout LOQBoarder = (LinearLayout) view.findViewById(R.id.llLOQBoarder);//Border For LOQ
                holder.actionLayoutB = (LinearLayout) view.findViewById(R.id.llPreOrderBoarder);//Pre-Order

                holder.actionLayoutC = (LinearLayout) view.findViewById(R.id.linHierarchyHeader);
                holder.actionIconA = (ImageView) view.findViewById(R.id.imgSOAchievedHeader);
                holder.actionTextA = (TextView) view.findViewById(R.id.tvNetSOQty);
                holder.actionTextB = (TextView) view.findViewById(R.id.tvHierarchyName);

                holder.detailLayoutB = (LinearLayout) view.findViewById(R.id.llMoqSeparator);//MOQ
                holder.detailLayoutA = (LinearLayout) view.findViewById(R.id.llMoq);//MOQ
                holder.actionTextC = (TextView) view.findViewById(R.id.tvMoq);//MOQ
                holder.detailIconA = (ImageView) view.findViewById(R.id.imgMoq);//MOQ
                holder.detailIconB = (ImageView) view.findViewById(R.id.imgInvoiceSales);
                holder.detailIconC = (ImageView) view.findViewById(R.id.imgSetStatusGreen);
                holder.detailTextB = (TextView) view.findViewById(R.id.tvPromoCount);
                holder.detailTextA = (TextView) view.findViewById(R.id.tvPromotionText);
                holder.detailLayoutC = (LinearLayout) view.findViewById(R.id.lstRowPromotionMain);
                holder.detailLayoutE = (LinearLayout) view.findViewById(R.id.mrpRow);
                holder.detailLayoutD = (LinearLayout) view.findViewById(R.id.qtyRow);
                View tvLineSeparatorTotAmt = view.findViewById(R.id.lineSeparatorTotAmt);
                holder.detailTextC = (TextView) view.findViewById(R.id.tvStockQty);
                holder.detailLayoutG = (LinearLayout) view.findViewById(R.id.lstRowGapQtyMain);
                holder.detailTextD = (TextView) view.findViewById(R.id.tvGapQtyValue);
                holder.dividerView = (View) view.findViewById(R.id.lineSeparatorTotGapQty);

                // Storing the holder in the tag is what lets later calls for this view skip all
                // the findViewById work above.
                view.setTag(holder);
            }

            // The holder is null only when a recycled view came without a tag. Such a view is
            // returned untouched.
            if (holder == null) {
                return view;
            }

            // The second row stays visible in full-row mode or while the group is expanded. A
            // collapsed group outside full-row mode hides it.
            if (RouteSettings.displayFullRow == 1) {//full-row mode keeps the second row visible
                holder.row2Layout.setVisibility(View.VISIBLE);
            } else if (isExpanded) {
                holder.row2Layout.setVisibility(View.VISIBLE);
            } else {
                holder.row2Layout.setVisibility(View.GONE);
            }

            // The same order line object is read here and written to further down, so later binds
            // see the values this pass stores on it.
            OrderLine2 invfg = (OrderLine2) activity.orderItems.get(groupPosition);

            holder.amountText.setText(AppUtils.getTrimmedItemCode(invfg.getDisplayCode(), invfg.getItemCode()));

            // The quantity view's id becomes the group position; row 5 gets id 5. The id changes
            // whenever the view is recycled to another row.
            holder.subtitleText.setId(groupPosition);

            holder.titleText.setText(invfg.getItemDescription());

            // With dozen mode enabled (isDozenDisabled false), the base quantity text is shown;
            // otherwise the line's UOM quantity string is.
            String itemQty = !TransactionBaseV2.isDozenDisabled ? invfg.getBaseQuantityText() : invfg.getUomQuantities();
            holder.subtitleText.setText(itemQty);

            // The days-of-stock view's id is offset by the activity's line index. For example, an
            // index of 12 and group 3 give id 15.
            int currentVoucherId = InvoiceSalesV2.getLineIndex(activity) + groupPosition;
            holder.dateText.setId(currentVoucherId);

            // Without dozen columns, the LOQ, customer stock and lag blocks and both separators
            // are hidden. With them, customer stock and its separator show, while lag and its
            // separator stay hidden.
            if (LocationSettings.showDozenColumns == 0) {
                holder.rowLayoutJ.setVisibility(View.GONE);
                holder.rowLayoutB.setVisibility(View.GONE);
                holder.rowLayoutC.setVisibility(View.GONE);
                holder.rowLayoutG.setVisibility(View.GONE);
                holder.rowLayoutE.setVisibility(View.GONE);
            } else {
                holder.rowLayoutB.setVisibility(View.VISIBLE);
                holder.rowLayoutC.setVisibility(View.VISIBLE);
                holder.rowLayoutG.setVisibility(View.GONE);
                holder.rowLayoutE.setVisibility(View.GONE);
            }

            //Set default day of stock and
            //if tax mode is enable then update it.
            if (LocationSettings.getTaxMode() == 1 || LocationSettings.showTaxDetail == 1) {
                holder.rowLayoutF.setVisibility(View.VISIBLE);
                holder.rowLayoutA.setVisibility(View.VISIBLE);
                holder.rowText.setVisibility(View.VISIBLE);
                holder.headerTextA.setVisibility(View.VISIBLE);

                // Price mode "1" shows calculatedTax, and other modes show getPriceAlt(). In both,
                // a value of exactly zero triggers a tax calculation first. TaxCalculator is used
                // when calculation mode is 1, and TransactionBase.applyItemTaxes otherwise. A line
                // whose tax really is zero is recalculated on every bind. The else after each
                // inner if pairs with the calculation-mode test, and the setText runs in every
                // case.
                if (LocationSettings.getPriceMode().equals("1")) {
                    if (invfg.calculatedTax == 0.00)
                        if (LocationSettings.getCalculationMode() == 1) {
                            new TaxCalculator(activity).applyTax(invfg);
                        } else
                            TransactionBase.applyItemTaxes(activity, invfg);
                    // The value is rounded by AppUtils.roundDecimal with
                    // StartupLoader.getVersion() as its second argument, then formatted for
                    // display.
                    holder.rowText.setText(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(invfg.calculatedTax, StartupLoader.getVersion())));
                } else {
                    //if tax value is zero then calculate
                    if (invfg.getPriceAlt() == 0.00)
                        if (LocationSettings.getCalculationMode() == 1) {
                            new TaxCalculator(activity).applyTax(invfg);
                        } else
                            TransactionBase.applyItemTaxes(activity, invfg);
                    holder.rowText.setText(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(invfg.getPriceAlt(), StartupLoader.getVersion())));
                }

                String dayOfStock = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(invfg.stockDays, StartupLoader.getVersion()));
                // A formatted "0.0" is shortened to "0"; any other value, such as "2.5", is kept
                // as formatted.
                String dayOfStockVal = dayOfStock.equals("0.0") ? "0" : dayOfStock;
                // The text is the days label, a space, the activity's currency symbol, then the
                // number; for example, label, space, symbol and "3".
                holder.dateText.setText(activity.getString(R.string.LblText_Days_amt) + " " + InvoiceSalesV2.getMainActivity(activity).currencySymbol + dayOfStockVal);
            } else {
                holder.rowLayoutF.setVisibility(View.GONE);
                holder.rowLayoutA.setVisibility(View.GONE);
                holder.rowText.setVisibility(View.GONE);
                holder.headerTextA.setVisibility(View.GONE);
                // Without the tax column, days of stock come from getDaysOfStock() rather than the
                // stockDays field used above.
                String dayOfStock = AppUtils.formatDoubleDefault(AppUtils.roundDecimal(invfg.getDaysOfStock(), StartupLoader.getVersion()));
                String dayOfStockVal = dayOfStock.equals("0.0") ? "0" : dayOfStock;
                holder.dateText.setText(activity.getString(R.string.LblText_Days_amt) + " " + InvoiceSalesV2.getMainActivity(activity).currencySymbol + dayOfStockVal);
            }

            // Any nonzero RSP mode shows the RSP column and its border. The title reads MRP when
            // the price type code equals AppConstants.priceTypeA or priceTypeB, and RSP otherwise.
            if (LocationSettings.getRspMode() != 0) {
                holder.balanceText.setVisibility(View.VISIBLE);
                holder.discountText.setVisibility(View.VISIBLE);
                holder.rowLayoutD.setVisibility(View.VISIBLE);
                holder.footerLayout.setVisibility(View.VISIBLE);
                if (LocationSettings.getPriceTypeCode().equals(AppConstants.priceTypeA) || LocationSettings.getPriceTypeCode().equals(AppConstants.priceTypeB))
                    holder.balanceText.setText(activity.getString(R.string.LblText_MRP));
                else
                    holder.balanceText.setText(activity.getString(R.string.LblText_RSP));
            } else {
                holder.balanceText.setVisibility(View.GONE);
                holder.discountText.setVisibility(View.GONE);
                holder.rowLayoutD.setVisibility(View.GONE);
                holder.footerLayout.setVisibility(View.GONE);
            }

            // In weight mode 1, the weight column shows the rounded conversion value; in other
            // modes it is hidden.
            if (LocationSettings.getWeightMode() == 1) {
                holder.rowLayoutK.setVisibility(View.VISIBLE);
                holder.headerTextD.setVisibility(View.VISIBLE);
                String weight = String.valueOf(AppUtils.roundDecimal(invfg.getConversionValue(), StartupLoader.getVersion()));
                // A trailing ".0" is cut off, so "12.0" shows as "12" while "12.5" is left as it
                // is.
                String weightVal = weight.endsWith(".0") ? weight.substring(0, weight.length() - 2) : weight;
                holder.headerTextD.setText(weightVal);
            } else {
                holder.rowLayoutK.setVisibility(View.GONE);
                holder.headerTextD.setVisibility(View.GONE);
            }

            // With showCsq on, the column shows the line's CSQ value. Otherwise it shows the sales
            // lag, which runs a sales-history query each time the row is bound.
            if (RouteSettings.showCsq == 1) {
                holder.totalText.setText(String.valueOf(invfg.csqValue));
                holder.taxText.setText(activity.getString(R.string.LblText_CSQ));
            } else {
                // Only element 0, the lag in days, is used. The average quantity in element 1 is
                // computed and not shown here.
                String salesAvgQtyAndSalesLag[] = getSalesAvgQtyAndSalesLag(invfg.getProductKey());

                holder.totalText.setText(salesAvgQtyAndSalesLag[0]);
                holder.taxText.setText("Lag (Days)");
            }

            // Cash limit 1 takes stock from stockQty through the auto-UOM helper. Other values
            // take stockTotal through the display-UOM helper. The same figure goes to both views,
            // and the detail view gets the Stock label and ": " in front.
            if (RouteSettings.getCashLimit() == 1) {
                String noteValue = AppHelper.getAutoUom(this.activity, invfg.getItemCode(), invfg.stockQty, true, "");
                holder.quantityText.setText(noteValue);
                String tvText = activity.getString(R.string.LblText_Stock) + ": " + AppHelper.getAutoUom(this.activity, invfg.getItemCode(), invfg.stockQty, true, "");
                holder.detailTextC.setText(tvText);
            } else {
                String tvText = AppHelper.getDisplayUomWithQty(invfg.stockTotal, 0, this.activity, invfg.getItemCode(), "", true);
                holder.quantityText.setText(tvText);
                tvText = activity.getString(R.string.LblText_Stock) + ": " + AppHelper.getDisplayUomWithQty(invfg.stockTotal, 0, this.activity, invfg.getItemCode(), "", true);
                holder.detailTextC.setText(tvText);
            }

            // In price mode "1", the RSP column shows text fields: rspText as stored, or mrpText
            // parsed and reformatted. Other price modes format numeric amounts. RSP mode 0 writes
            // nothing here, since the column was hidden above.
            if (LocationSettings.getPriceMode().equals("1")) {
                if (LocationSettings.getRspMode() == 2)
                    holder.discountText.setText(invfg.rspText);
                else if (LocationSettings.getRspMode() == 1)
                    holder.discountText.setText(AppUtils.formatDoubleDefault(AppUtils.toDouble(invfg.mrpText)));
            } else {
                if (LocationSettings.getRspMode() == 2)
                    holder.discountText.setText(AppUtils.formatDoubleDefault(invfg.getRspAmount()));
                else if (LocationSettings.getRspMode() == 1)
                    holder.discountText.setText(AppUtils.formatDoubleDefault(invfg.getMrpAmount()));
            }

            //Pre-order columns
            if (InvoiceSalesV2.getMainActivity(activity).preOrderEnabled || RouteSettings.showPromoColumn == 1) {
                holder.actionLayoutA.setVisibility(View.VISIBLE);
                holder.footerTextB.setVisibility(View.VISIBLE);
                holder.footerTextA.setVisibility(View.VISIBLE);
                holder.actionLayoutB.setVisibility(View.VISIBLE);
                holder.footerTextA.setText(AppHelper.getAutoUom(this.activity, invfg.getItemCode(), invfg.getPromoValue(), true, ""));
            }

            // priceCalculated makes the discounted-price lookup and line recalculation happen once
            // per line, on its first bind, rather than on every scroll. The flag is set before
            // recalculateOrderLine runs.
            if (!invfg.priceCalculated) {
                invfg.setDiscountedPrice(DbCommon.getDiscountedItemPrice(activity, invfg.getProductKey(), invfg.getPrice()));
                invfg.setUnitPriceText(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(invfg.getPrice(), StartupLoader.getVersion())));
                invfg.priceCalculated = true;
                InvoiceSalesV2.recalculateOrderLine(this.activity, invfg.getOrderQty(), invfg, invfg.getPrice());
            }

            //If price text is not empty show that text else show the base price
            if (LocationSettings.getPriceDisplayText().isEmpty()) {
                holder.codeText.setText(invfg.getUnitPriceText());
            } else {
                TransactionBaseV2.showSalesTotal(invfg, holder.codeText);
            }

            // The LOQ cell shows totalQtyValue in auto UOM even when its block is hidden, so the
            // text is ready if the block is shown again.
            holder.headerTextE.setText(AppHelper.getAutoUom(this.activity, invfg.getItemCode(), invfg.totalQtyValue, true, ""));

            //Trend Indicator.
            if (invfg.trendType == 1) {
                holder.tertiaryIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.trend_up));
            } else if (invfg.trendType == 2) {
                holder.tertiaryIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.trend_down));
            } else if (invfg.trendType == 3) {
                holder.tertiaryIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.trend_neutral));
            } else if (invfg.trendType == 4) {
                holder.tertiaryIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.trend_unstable));
            } else {
                holder.tertiaryIcon.setImageDrawable(null);
            }

            //Order taken indicator
            if (invfg.getOrderQty() > 0) {
                holder.secondaryIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.stock_taken));
            } else {
                holder.secondaryIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.stock_grey_dot));
            }

            // The actual-order block appears only in act-order mode 1 with pre-order off. Inside
            // it, the gap row is shown when getOrderSoText() is non-null. A null text sets "0" and
            // hides the row and its divider.
            if (LocationSettings.getActOrdMode() == 1 && !InvoiceSalesV2.getMainActivity(activity).preOrderEnabled) {
                holder.rowLayoutH.setVisibility(View.VISIBLE);
                holder.headerTextB.setVisibility(View.VISIBLE);
                holder.headerTextC.setVisibility(View.VISIBLE);

                holder.headerTextB.setText(!TransactionBaseV2.isDozenDisabled ? invfg.actualOrderText : invfg.getActualOrderDisplay());
                holder.headerTextC.setText(activity.getString(R.string.LblText_Act_Ord));

                String salesOrder = invfg.getOrderSoText();
                if (salesOrder != null) {
                    holder.detailLayoutG.setVisibility(View.VISIBLE);
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.detailTextD.setText(invfg.getOrderSoText());
                } else {
                    holder.detailTextD.setText("0");
                    holder.detailLayoutG.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.GONE);
                }
            } else {
                // Outside act-order display, the RSP bottom border is hidden when RSP mode is on
                // and weight mode is off. The gap row is always hidden here while its divider is
                // shown.
                if (LocationSettings.getRspMode() != 0 && LocationSettings.getWeightMode() != 1)
                    holder.footerLayout.setVisibility(View.GONE);
                holder.rowLayoutH.setVisibility(View.GONE);
                holder.headerTextB.setVisibility(View.GONE);
                holder.headerTextC.setVisibility(View.GONE);
                holder.detailLayoutG.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // soText "0" triggers an automatic SO quantity and text for the item. soText must not
            // be null here; a null makes equals throw, and the catch leaves the rest of the row
            // unbound.
            if (invfg.soText.equals("0")) {
                //auto add the so qty and assign so text
                String soText = AppHelper.setAutoSo(activity, invfg.getItemCode(), invfg.getSoQuantity());
                invfg.setAutoSoText(soText);
            }
            // The status text is read from soText after the auto-SO step, so it reflects any value
            // that step stored there.
            holder.statusText.setText(invfg.soText);

            // One row with zero SO quantity relabels the screen-wide next button to Clear. Nothing
            // in this method changes it back for rows with a quantity.
            if (invfg.getSoQuantity() == 0)
                InvoiceSalesV2.getNextButton(activity).setText(activity.getString(R.string.MenuBtnText_Clear));

            //Header texts
            if (activity.headerLabels != null && activity.headerLabels.size() >= 4) {
                holder.countText.setText((CharSequence) activity.headerLabels.get(0));
                holder.extraText.setText((CharSequence) activity.headerLabels.get(1));
                holder.labelText.setText((CharSequence) activity.headerLabels.get(2));
                holder.referenceText.setText((CharSequence) activity.headerLabels.get(3));
            }

            //Total of the location quantities
            double totalValue;
            // Total mode 1 sums the four getter parts; other modes sum the qtyPartA to D fields.
            // The line stores the total truncated to int, so 3.7 becomes 3. The stock text and
            // icon below still use the untruncated double.
            if (LocationSettings.getTotalMode() == 1) {
                totalValue = (invfg.getQtyPart1() + invfg.getQtyPart2() + invfg.getQtyPart3() + invfg.getQtyPart4());
            } else {
                totalValue = (invfg.qtyPartA + invfg.qtyPartB + invfg.qtyPartC + invfg.qtyPartD);
            }

            invfg.setTotalValue((int) totalValue);

            // The four location values map to views whose holder names differ from the titles
            // above. Shelf goes to nameText, display to unitText, store to noteText and end cap to
            // descriptionText.
            holder.nameText.setText(invfg.getShelfLocation());
            holder.unitText.setText(invfg.getDisplayLocation());
            holder.noteText.setText(invfg.getStoreLocation());
            holder.descriptionText.setText(invfg.getEndcapLocation());

            //stock status
            int stockStatus = invfg.getStockStatus();

            holder.priceText.setText(AppHelper.getAutoUom(this.activity, invfg.getItemCode(), totalValue, true, ""));

            // Stock status 0 shows out of stock, and 1 or 2 show available. -1 makes the icon
            // invisible but keeps its space. 3 shows downloading at a zero total and downloaded
            // otherwise. 5 shows not taken at a zero total and available otherwise. Any other
            // status leaves whatever the icon last showed.
            if (holder.expandIcon != null) {
                if (stockStatus == 0) {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.out_of_stock));
                } else if (stockStatus == 2) {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.stock_available));
                } else if (stockStatus == -1) {
                    holder.expandIcon.setVisibility(View.INVISIBLE);
                } else if (stockStatus == 1) {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.stock_available));
                } else if (stockStatus == 3) {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    if (totalValue == 0)
                        holder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.downloading));
                    else
                        holder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.downloaded));
                } else if (stockStatus == 5) {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    if (totalValue == 0)
                        holder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_stock_not_taken));
                    else
                        holder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.stock_available));
                }
            }

            // A promotion flag of "1" with no promotion applied yet opens the promotion row. The
            // promo icon is hidden here and made visible again further down. The loop matches the
            // item code against each record's customerCode and keeps the locationCode of the last
            // match as the row text.
            if (invfg.getPromoFlag().equals("1") && invfg.promoApplied == 0) {

                holder.primaryIcon.setVisibility(View.GONE);
                holder.primaryIcon.setBackgroundResource(R.drawable.promotion_icon);
                holder.detailLayoutC.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);

                int salesRecordCount = 0;
                holder.detailTextA.setText("");
                for (int salesRecordIndex = 0; salesRecordIndex < TransactionBaseV2.promotionList.size(); salesRecordIndex++) {
                    SalesRecord salesRecord = (SalesRecord) TransactionBaseV2.promotionList.get(salesRecordIndex);
                    if (invfg.getItemCode().equals(salesRecord.customerCode)) {
                        holder.detailTextA.setText(salesRecord.locationCode);
                        salesRecordCount++;
                    }
                }

                // With one match or none, the count text is hidden.
                if (salesRecordCount > 1) {
                    holder.detailTextB.setVisibility(View.VISIBLE);
                    holder.detailTextB.setText("+" + salesRecordCount + "more...");
                } else {
                    holder.detailTextB.setVisibility(View.GONE);
                }

            } else {
                holder.dividerView.setVisibility(View.GONE);
                holder.detailLayoutC.setVisibility(View.GONE);
            }

            // The qty-as-stock icon shows only when pre-order is enabled and the line's gift flag
            // is 1.
            if (InvoiceSalesV2.getMainActivity(activity).preOrderEnabled) {
                if (invfg.getGiftFlag() == 1) {
                    holder.footerIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.footerIcon.setVisibility(View.GONE);
                }
            } else {
                holder.footerIcon.setVisibility(View.GONE);
            }

            //Open the row
            if (getChildrenCount(groupPosition) > 0 && !isExpanded) {
                hasChildren = true;
            } else {
                hasChildren = false;
            }

            // Looked up again on every bind because these two layouts are not kept in the holder.
            // The Boolean tag is left on linRow2 for code that reads it later.
            LinearLayout linRow2 = (LinearLayout) view.findViewById(R.id.linRow2);
            LinearLayout linRightSlideRow = (LinearLayout) view.findViewById(R.id.linRightSlideRow);
            linRow2.setTag(hasChildren);

            //Hierarchy Mode
            if (LocationSettings.getHierarchyMode() == 0) {
                holder.statusText.setVisibility(View.VISIBLE);

                holder.statusText.setText(invfg.soText);

                int starLevel = activity.getStarLevel(invfg.getSoQuantity(), invfg);

                switch (starLevel) {

                    case 0:
                        holder.quaternaryIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_third));
                        break;
                    case 1:
                        holder.quaternaryIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.star));
                        break;
                    case 2:
                        holder.quaternaryIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_soq));
                        break;
                    default:
                        holder.quaternaryIcon.setImageDrawable(null);
                }
            }

            // The gift count is looked up only while the gift text is empty. Once a count has been
            // written, later binds of this view skip the query. The first record whose description
            // equals the product key ends the search, whether or not its priority is positive.
            if (invfg.getPromoFlag().equals("1") && (holder.headerTextF.getText().toString() == null || holder.headerTextF.getText().toString().length() == 0)) {
                for (int salesRecordIndex = 0; salesRecordIndex < TransactionBaseV2.promotionList.size(); salesRecordIndex++) {
                    SalesRecord salesRecord = (SalesRecord) TransactionBaseV2.promotionList.get(salesRecordIndex);
                    if (invfg.getProductKey().equals(salesRecord.getDescription())) {
                        if (salesRecord.priority > 0) {
                            VelmetixPreSalesMain values = (VelmetixPreSalesMain) (activity.getApplicationContext());

                            // The record's priority serves as the product group number in the
                            // query below.
                            int itemGroupNumber = salesRecord.priority;

                            //count the free gift items of the promotion group
                            try {
                                // Counts type-4 products in the group that has a type-4 promotion
                                // control assignment. The group number is concatenated as an int,
                                // so only digits reach the SQL.
                                String query = "SELECT COUNT(B.ItemCode) FROM RtProduct AS B INNER JOIN RtProductGroup AS A ON A.ItemNumber = B.ItemNumber INNER JOIN RtPromotionControl As C ON C.AssignmentGroup = A.GroupNumber AND C.PromotionTypeCode = 4 WHERE B.ItemTypeCode = 4 AND A.GroupNumber = "
                                        + Integer.toString(itemGroupNumber);
                                if (!query.equals("")) {
                                    Cursor giftCountCursor = values.database.executeQuery(query);
                                    if (giftCountCursor != null) {
                                        if (giftCountCursor.moveToFirst())
                                            holder.headerTextF.setText(String.valueOf(giftCountCursor.getInt(0)));
                                        giftCountCursor.close();
                                    }
                                }
                            } catch (Exception exception) {
                                // A failed gift-count query is logged and does not stop the rest
                                // of the row from binding.
                                AppHelper.logException("getFreeGiftCount", exception, PromotionQuery.class.getSimpleName());
                            }
                        }
                        break;
                    }
                }
            }

            // This decides the promo icon's final visibility, using the same condition that opened
            // the promotion row above.
            if (invfg.getPromoFlag().equals("1") && invfg.promoApplied == 0) {
                holder.primaryIcon.setVisibility(View.VISIBLE);
            } else {
                holder.primaryIcon.setVisibility(View.GONE);
            }

            // The order number or its text reading "red lines" (trimmed, any case) turns the row
            // text red. Otherwise the colour comes from comma-separated supplier codes. Failing
            // that, it comes from the customer name on page 0, or the reference number on other
            // pages. A parsed colour of 0 leaves the current colours in place.
            String header = InvoiceSalesV2.getOrderNumber(activity);
            String headerText = InvoiceSalesV2.getOrderNumberText(activity);
            if (!header.toLowerCase().trim().equals("red lines") && !headerText.toLowerCase().trim().equals("red lines")) {
                int color = 0;
                // Supplier codes are used only when they contain a comma, so a single code such as
                // "A1" falls through to the customer or reference branch.
                if (invfg.getSupplierCodes() != null && invfg.getSupplierCodes().length() > 0 && invfg.getSupplierCodes().contains(",")) {
                    color = AppUtils.parseColor(invfg.getSupplierCodes().split(","));
                } else if (InvoiceSalesV2.getPageCount(activity) == 0) {
                    color = AppUtils.parseColor(new String[]{InvoiceSalesV2.getCustomerName(activity)});
                } else {
                    color = AppUtils.parseColor(new String[]{InvoiceSalesV2.getReferenceNumber(activity)});
                }
                if (color != 0) {
                    holder.titleText.setTextColor(color);
                    holder.statusText.setTextColor(color);
                    holder.subtitleText.setTextColor(color);
                    holder.amountText.setTextColor(color);
                }
            } else {
                holder.titleText.setTextColor(Color.RED);
                holder.statusText.setTextColor(Color.RED);
                holder.subtitleText.setTextColor(Color.RED);
                holder.amountText.setTextColor(Color.RED);
            }

            // The first row compares against itself, since prevGroupPosition stays 0. The
            // groupPosition test below keeps row 0 from counting as a repeat of the row before it.
            int prevGroupPosition = 0;
            if (groupPosition > 0) {
                prevGroupPosition = groupPosition - 1;
            }

            if (invfg.boldText == 1) {
                holder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.titleText.setTypeface(Typeface.DEFAULT);
            }

            //Check for hierarchy code change in the list
            if (((OrderLine2) activity.orderItems.get(prevGroupPosition)).getHierarchyCode() != null && invfg.getHierarchyCode() != null) {
                if (invfg.getHierarchyCode().equals(((OrderLine2) activity.orderItems.get(prevGroupPosition)).getHierarchyCode()) && groupPosition > 0) {
                    holder.actionLayoutC.setVisibility(View.GONE);
                    if (LocationSettings.getHierarchyMode() == 1)
                        holder.statusText.setVisibility(View.GONE);
                } else if (LocationSettings.getHierarchyMode() == 1) {
                    holder.statusText.setVisibility(View.GONE);
                    holder.actionLayoutC.setVisibility(View.VISIBLE);

                    int starLevel = activity.getStarLevel(invfg.getSalesValue(), invfg);

                    switch (starLevel) {
                        case 0:
                            holder.actionIconA.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_third));
                            break;
                        case 1:
                            holder.actionIconA.setImageDrawable(activity.getResources().getDrawable(R.drawable.star));
                            break;
                        case 2:
                            holder.actionIconA.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_soq));
                            break;
                        default:
                            holder.actionIconA.setImageDrawable(null);
                    }

                    holder.actionTextB.setText(DbCommon.getHierarchyName(activity, invfg.getHierarchyCode()));
                    holder.actionTextA.setText(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(invfg.getSalesValue(), StartupLoader.getVersion())));
                }
            }

            // An expanded row passes the activity's filter layouts and summary layout to the swipe
            // reset. A collapsed row passes false and nulls for them. Both pass the line's swipe
            // mode.
            if (isExpanded) {
                CommonMethods.resetSwipeLayouts(linRow2, linRightSlideRow, activity.firstFilterLayout, isExpanded,
                        InvoiceSalesV2.getSummaryLayout(activity), activity.secondFilterLayout, activity.thirdFilterLayout,
                        false, invfg.getSwipeMode());
            } else {
                CommonMethods.resetSwipeLayouts(linRow2, linRightSlideRow, false, isExpanded,
                        null, null, null,
                        false, invfg.getSwipeMode());
            }

            holder.dateText.getId();
            holder.codeText.getId();
            holder.discountText.getId();
            holder.rowText.getId();

            //mini GK icon
            if (invfg.getPerfectFlag() == 1) {
                if (invfg.getPerfectQty() > 0) {
                    holder.actionIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_perfect_green));
                } else {
                    holder.actionIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_perfect_red));
                }
                holder.actionIcon.setVisibility(View.VISIBLE);
            } else {
                holder.actionIcon.setVisibility(View.GONE);
            }

            // With MOQ shown, orderQty2 in auto UOM is displayed and also stored on the line as
            // moqText for later use.
            if (LocationSettings.showMoq == 1) {
                String moqTxt = AppHelper.getAutoUom(this.activity, invfg.getItemCode(), invfg.orderQty2, true, "");
                invfg.moqText = moqTxt;
                holder.actionTextC.setText(moqTxt);
                holder.detailLayoutB.setVisibility(View.VISIBLE);
                holder.detailLayoutA.setVisibility(View.VISIBLE);
            } else {
                holder.detailLayoutB.setVisibility(View.GONE);
                holder.detailLayoutA.setVisibility(View.GONE);
            }

            // The perfect-store icon follows the star level for the sales value: 0 is the default
            // icon, 1 green. Any other level hides the icon.
            if (LocationSettings.showPerfectIcon == 1) {
                holder.detailIconA.setVisibility(View.VISIBLE);

                int starLevel = activity.getStarLevel(invfg.getSalesValue(), invfg);

                switch (starLevel) {
                    case 0:
                        holder.detailIconA.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_perfect_default));
                        break;
                    case 1:
                        holder.detailIconA.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_perfect_green));
                        break;
                    default:
                        holder.detailIconA.setVisibility(View.GONE);
                }
            } else {
                holder.detailIconA.setVisibility(View.GONE);
            }

            //region Load Image
            String imgPath = invfg.imageUrl;

            // Glide loads the URL with a placeholder. The signature is keyed on imageKey, so a
            // changed key forces a fresh fetch instead of a cached image. The path is trimmed and
            // its spaces become %20; for example, "a b.png" becomes "a%20b.png".
            if (imgPath != null && !imgPath.isEmpty()) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.category_default);
                options.signature(new ObjectKey(invfg.imageKey));

                Glide.with(activity)
                        .load(imgPath.trim().replaceAll(" ", "%20"))
                        .apply(options)
                        .into(holder.detailIconB);
            } else {
                // Clearing cancels any pending load into this recycled ImageView, so an earlier
                // row's image cannot arrive late and overwrite the default.
                Glide.with(activity).clear(holder.detailIconB);
                holder.detailIconB.setImageDrawable(activity.getDrawable(R.drawable.category_default));
            }

            // The image click is handled by a ClickAction built with this adapter, the line, its
            // position and the action code 3.
            holder.detailIconB.setOnClickListener(new ClickAction(this, invfg, groupPosition, 3));
            //endregion

            //Item Highlight Color Update
            if (activity.lastClickedItem == groupPosition) {
                LayerDrawable resultLayer = (LayerDrawable) activity.getResources().getDrawable(R.drawable.bg_cardview).mutate();
                GradientDrawable gradientDrawable1 = (GradientDrawable) resultLayer.findDrawableByLayerId(R.id.gradientDrawble);
                GradientDrawable gradientDrawable2 = (GradientDrawable) resultLayer.findDrawableByLayerId(R.id.gradientDrawble2);
                GradientDrawable gradientDrawable3 = (GradientDrawable) resultLayer.findDrawableByLayerId(R.id.gradientDrawble3);
                gradientDrawable1.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10));
                gradientDrawable2.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10));
                gradientDrawable3.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10));
                holder.rowLayoutI.setBackground(resultLayer);
            } else {
                holder.rowLayoutI.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_round_corner));
                holder.rowLayoutI.setPadding(0, 0, 0, 0);
            }

            //Promotion list for the selected item
            holder.detailLayoutC.setOnClickListener(new DispatchClickListener2(groupPosition, 8, this));

            // The per-UOM quantity and price cells are rebuilt from scratch on each bind. Clearing
            // first stops cells from a previous row or bind from piling up.
            holder.detailLayoutD.removeAllViews();
            holder.detailLayoutE.removeAllViews();

            // The unit list is loaded from the item once and cached on the line. Later binds reuse
            // it unless it is empty.
            if (invfg.getBuomList() == null || invfg.getBuomList().size() == 0) {
                invfg.setBuomList(AppHelper.getAllBuomByItem(activity, invfg.getItemCode()));
            }

            if (invfg.getBuomList().size() > 0) {
                String[] qtyVals;

                // Quantities are split on the path separator wrapped in a character class, giving
                // one entry per unit in list order. For example, separator "|" and "2|0|5" give 2,
                // 0 and 5. A multi-character separator would split on any one of its characters.
                if (invfg.salesQtyText != null)
                    qtyVals = invfg.salesQtyText.split("[" + LocationSettings.getPathSeparator() + "]");
                else
                    qtyVals = null;

                for (int x = 0; x < invfg.getBuomList().size(); x++) {

                    // Units beyond the split quantities, or all units when salesQtyText is null,
                    // get "0". For example, three units and "2|5" give 2, 5 and 0. The value is
                    // stored on the cached unit object itself.
                    UnitOfMeasure unitOfMeasure = (UnitOfMeasure) invfg.getBuomList().get(x);

                    //getting qty from uom quantities
                    if (qtyVals != null && x < qtyVals.length)
                        unitOfMeasure.setValue(qtyVals[x]);
                    else
                        unitOfMeasure.setValue("0");

                    //region QUANTITY LAYOUT

                    //for qty details layout
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    // Each quantity cell takes an equal weight of 1.0 in the row and a 15-pixel
                    // left margin, set in raw pixels rather than density-independent units.
                    LinearLayout llQty = new LinearLayout(activity);
                    params1.setMargins(15, 0, 0, 0);
                    llQty.setOrientation(LinearLayout.HORIZONTAL);
                    llQty.setGravity(Gravity.CENTER);
                    llQty.setLayoutParams(params1);

                    TextView labelQty = new TextView(activity);
                    TextView countQty = new TextView(activity);

                    // A value of exactly "0" is shown as it is; other values lose leading zeros,
                    // so "007" shows as "7".
                    countQty.setText(unitOfMeasure.getValue().equals("0") ? unitOfMeasure.getValue() : AppUtils.removeLeadingZeros(unitOfMeasure.getValue()));
                    labelQty.setText(unitOfMeasure.displayUom);

                    countQty.setTextAppearance(activity, R.style.xva_txt_fieldHeading);
                    countQty.setTextColor(activity.getResources().getColor(R.color.xva_txt_color_filedValues));
                    labelQty.setTextAppearance(activity, R.style.xva_txt_fieldValuesSamll);
                    labelQty.setTextColor(activity.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                    countQty.setPadding(0, 0, 5, 0);

                    labelQty.setGravity(4);
                    countQty.setGravity(4);

                    llQty.addView(countQty);
                    llQty.addView(labelQty);

                    holder.detailLayoutD.addView(llQty);
                    //endregion

                    //region MRP LAYOUT

                    //for price details layout
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    params2.setMargins(15, 0, 0, 0);

                    LinearLayout llPrice = new LinearLayout(activity);
                    llPrice.setOrientation(LinearLayout.HORIZONTAL);
                    TextView tvMrpText = new TextView(activity);

                    // Each price cell starts with the activity's currency symbol, followed by the
                    // unit price computed next.
                    String mrpText = InvoiceSalesV2.getMainActivity(activity).currencySymbol;

                    //Get the price from item
                    double price = invfg.getPrice();

                    // The price per unit is numerator divided by denominator times the line price,
                    // rounded and formatted. For example, 12 over 1 at 2.5 gives 30.
                    tvMrpText.setText(mrpText + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(unitOfMeasure.getNumerator() / unitOfMeasure.getDenominator() * price, StartupLoader.getVersion())));
                    tvMrpText.setTextAppearance(activity, R.style.xva_txt_fieldValuesSamll);

                    //add extra bottom border to selected cell
                    if (InvoiceSalesV2.getSummaryPanel(activity).getVisibility() == View.VISIBLE && activity.lastClickedItem == groupPosition
                            && InvoiceSalesV2.getCancelButton(activity).getText().toString().equals(unitOfMeasure.displayUom)) {
                        // The underline marks the cell whose unit name matches the cancel button's
                        // text, but only while the summary panel is visible and this row is the
                        // last clicked. Other cells get their background resource cleared.
                        tvMrpText.setBackgroundResource(R.drawable.bottom_underline);
                        tvMrpText.setPadding(0, 0, 0, 5);
                    } else
                        tvMrpText.setBackgroundResource(0);

                    llPrice.setGravity(Gravity.CENTER);
                    llPrice.setLayoutParams(params2);
                    llPrice.addView(tvMrpText);

                    holder.detailLayoutE.addView(llPrice);
                    //endregion
                }
            }

            // A positive order quantity shows the green check, and zero or less the grey one.
            if (invfg.getOrderQty() > 0) {
                holder.detailIconC.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_green_check));
            } else {
                holder.detailIconC.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_gray_check));
            }

            // The order block's background is wrapped and mutated before tinting, so the
            // primary-colour tint stays on this view's drawable instead of its shared state.
            Drawable wrapDrawable = DrawableHelper.wrap(holder.detailLayoutF.getBackground());
            DrawableHelper
                    .setTint(wrapDrawable.mutate(),
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));


        } catch (Exception exception) {
            // A failure anywhere above is logged and the view is still returned, possibly only
            // partly bound for this row.
            AppHelper.logException("getGroupView", exception, InvoiceWeekAdapter.class.getSimpleName());

        }

        return view;
    }
}
