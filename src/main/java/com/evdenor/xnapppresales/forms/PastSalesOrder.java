/*
 * Shows a customer's sales history one sales date at a time, under a seven-day week strip whose
 * arrows jump to the nearest week that has sales. loadPastSalesData reads the history cursor into
 * itemMaps, one string map per row keyed by ColArrNames, and collects the distinct dates into
 * salesDates, newest first. showSelectedDate then fills the list for one date, and
 * updateCalendarView paints the strip around selectedWeek. Toolbar options set or clear the check
 * flag on the rows shown. confirmSelection applies every checked row to the
 * TransactionBase.filterIds line with the same item number and then closes the screen. onCreate
 * must call initViews before loadPastSalesData, because showSelectedDate needs the list views, and
 * must call initCalendarView afterwards, because it needs salesDates.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesHistoryProvider;
import app.data.CustomerData;
import app.model.OrderLine2;
import app.print.DrawableHelper;
import app.ui2.ImageClickHandler2;
import app.ui2.PastSalesOrderAdapter;
import app.ui2.ProductImageClickHandler;
import app.ui2.RowClickListener2;
import app.ui2.SalesOrderClickListener;
import app.ui2.ScreenActionClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import graphics.TintUtils;
import app.report.ReportUtils2;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lists past sales grouped by sales date under a seven-day week strip. Rows the user checks are
 * applied to the matching TransactionBase.filterIds when the selection is confirmed.
 */
public class PastSalesOrder extends VelmetixBaseActivity {
    /**
     * Every loaded history row, across all dates. The IsChecked value is always "1" or "0", which
     * is what confirmSelection and showSelectedDate compare against.
     */
    public ArrayList<HashMap<String, String>> itemMaps;
    /**
     * The rows of the date now listed. showSelectedDate fills it with the same map objects held in
     * itemMaps, so flag changes made here are also seen through itemMaps.
     */
    public ArrayList<HashMap<String, String>> visibleItems;
    /**
     * Distinct sales-date strings, sorted newest first after each load. The yyyy-MM-dd form makes
     * string order equal date order, and updateNavigationArrows relies on that.
     */
    public final ArrayList<String> salesDates = new ArrayList<>();
    /**
     * Seven day labels. Index 0 is the first day of the week (Sunday) and index 6 is the last.
     */
    public TextView[] dateLabels;
    public ImageView previousWeekArrow;
    public ImageView nextWeekArrow;
    /**
     * Any day inside the week being shown. The strip is always built from this week's first day.
     */
    public Calendar selectedWeek;
    public TextView monthYearText;
    /**
     * Dot indicators, parallel to dateLabels by index.
     */
    public LinearLayout[] dotContainers;
    /**
     * Keys of each row map. Methods read them by position (1 quantity, 2 item number, 3 sales
     * date, 4 check flag), so changing the order changes which value every method reads.
     */
    public final String[] ColArrNames = {"Items", "Ord", "ItemNumber", "SalesDate", "IsChecked", "Thumbnail_ProductImageURL", "ModifiedDateTime", "ProductImageURL", "ItemCode"};
    /**
     * Position in salesDates of the date to list and highlight.
     */
    public int selectedDateIndex = 0;
    public ListView listView;
    public TextView totalItemsText;
    public FrameLayout nextButton;
    public TextView noMatchText;
    public LinearLayout headerLayout;
    public View separatorLine;
    public static final int NONE = 0;
    /**
     * While this is false, the next selectAllItems call only sets it back to true and changes no
     * rows. showSelectedDate clears it just for the duration of its toolbar rebuild.
     */
    public boolean updatingList = true;
    /**
     * Taken from the intent. confirmSelection compares it with AppHelper.printMode and with 2 to
     * choose how quantities are recalculated.
     */
    public int transactionType = 0;
    /**
     * Parses and formats the SalesDate strings. History dates in any other pattern fail to parse,
     * and week navigation then skips them.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    /**
     * Check state keyed by sales date, then by item number. It sets the initial flag of loaded
     * rows and decides which strip days show dots.
     */
    public final HashMap<String, HashMap<String, Boolean>> checkedItems = new HashMap<>();
    ///////////////////////////////////////////////////////////////////////////////////////
    // Overridden Events
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        // When markActivityLoaded returns true, the screen closes before any layout is set.
        // onDestroy removes the registration again.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.past_sales_order);
        try {
            setupCustomToolbar(createOptionIds(false), null, getString(R.string.TitleText_PastOrder));
            // Views must exist before loading, because loading ends in showSelectedDate, which
            // writes to the list and header views.
            initViews();

            loadPastSalesData();
            // Runs after loading so that the week can be anchored on the newest sales date.
            initCalendarView();
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "PastSalesOrder - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // Helper Methods
    ///////////////////////////////////////////////////////////////////////////////////////
    // Option 149 clears all items, option 150 selects all items
    public static ArrayList<Integer> createOptionIds(boolean all0) {
        // Returns a single option id: 149 once everything is selected, otherwise 150, so the
        // toolbar always offers the opposite action.
        ArrayList<Integer> optionIds = new ArrayList<>();
        if (all0) {
            optionIds.add(149);
        } else {
            optionIds.add(150);
        }
        return optionIds;
    }

    public final void onDonePressed() {
        confirmSelection();
    }

    @Override
    public final void onMenuIconSelected(int actionType) {
        // After a select-all or clear-all, the toolbar is rebuilt with the flipped option, so the
        // next tap undoes the action.
        if (actionType == R.id.item_next) {
            try {
                confirmSelection();
            } catch (Exception e) {
                AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
            }
        } else if (actionType == 150) {
            try {
                selectAllItems(true);
                setupCustomToolbar(createOptionIds(true), null, getString(R.string.TitleText_PastOrder));
            } catch (Exception e) {
                AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
            }
        } else if (actionType == 149) {
            try {
                selectAllItems(false);
                setupCustomToolbar(createOptionIds(false), null, getString(R.string.TitleText_PastOrder));
            } catch (Exception e) {
                AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
            }
        }
    }

    /**
     * Walks all of itemMaps, not just the visible date. Each checked row is matched by item number
     * against every filterIds line, and the inner loop does not stop at the first match. An item
     * checked on several dates is therefore applied once per checked row. Lines over quota are
     * only reported. The others are recalculated and written back even when some items exceed
     * their quota.
     */
    public final void confirmSelection() {
        String mixItems = "";
        try {

            for (int i = 0; i < itemMaps.size(); i++) {
                HashMap<String, String> tmpdata = itemMaps.get(i);
                if (tmpdata.get(ColArrNames[4]).equals("1")) {
                    for (int l = 0; l < TransactionBase.filterIds.size(); l++) {
                        OrderLine2 ol = TransactionBase.filterIds.get(l);
                        if (tmpdata.get(ColArrNames[2]).equals(ol.itemNumber)) {
                            double orderQty = AppUtils.toDouble(tmpdata.get(ColArrNames[1]));
                            double qty;
                            double selectedUomQty = 0;
                            // Quota rule. With quotaQty 10, quotaUsedQty 7 and orderQty 5, the
                            // remaining quota is 3, and 5 > 3 adds "code - 2.0" to the message.
                            // The line is then left untouched.
                            if (transactionType == AppHelper.printMode && ol.quotaQty > 0 && orderQty > ol.quotaQty - ol.quotaUsedQty) {
                                if (mixItems.length() == 0) {
                                    mixItems = ol.itemCode + " - " + (String.valueOf(orderQty - (ol.quotaQty - ol.quotaUsedQty))) + "\n";
                                } else {
                                    mixItems = mixItems + ", " + ol.itemCode + " - " + (String.valueOf(orderQty - (ol.quotaQty - ol.quotaUsedQty))) + "\n";
                                }
                            } else {
                                // Unit list is fetched lazily, because the zero-filling step below
                                // needs its size.
                                if (ol.uomList == null || ol.uomList.size() == 0)
                                    ol.uomList = AppHelper.getAllBuomByItem(this, ol.itemCode);

                                // An empty or "0" unit quantity becomes one "0" per unit, joined
                                // by the path separator. Three units give "0", separator, "0",
                                // separator, "0". An empty unit list leaves just "0".
                                if (ol.uomQty == null || ol.uomQty.length() == 0 || ol.uomQty.equals(("0"))) {
                                    String defUom = "0";
                                    for (int I = 0; I < ol.uomList.size(); I++) {
                                        if (I > 0)
                                            defUom = defUom + LocationSettings.getPathSeparator() + "0";
                                    }
                                    ol.uomQty = defUom;
                                }
                                // Capped pickup. requestedQty keeps the asked amount, and the
                                // amount used is limited to stock: an order of 8 with 5 available
                                // proceeds with 5.
                                if (transactionType == 2 && LocationSettings.limitPickupQty == 1) {
                                    ol.requestedQty = orderQty;
                                    orderQty = orderQty > ol.availableQty ? ol.availableQty : orderQty;
                                }
                                // A separator means a multi-unit quantity, which
                                // calculateUomQuantities splits and totals. A single value is
                                // stored as text without a trailing ".0", so 4.0 becomes "4".
                                if (ol.uomQty.contains(LocationSettings.getPathSeparator())) {
                                    TransactionBase.calculateUomQuantities(ol, orderQty, this);
                                    qty = ol.totalQty;
                                    selectedUomQty = ol.selectedUomQty;
                                } else {
                                    qty = orderQty;
                                    String quantityText = String.valueOf(qty);
                                    if (quantityText.endsWith(".0"))
                                        quantityText = quantityText.replace(".0", "");
                                    ol.uomQty = quantityText;
                                }
                                //Get Uom for the item
                                ol.autoUom = ol.uomQty = AppHelper.getAutoUom(this, ol.itemCode, qty, true, ol.autoUom);

                                // Both order-entry branches make the same call. Types other than
                                // printMode and 2 get no recalculation, but the line is still
                                // stored and the filter is still flagged as changed.
                                if (transactionType == AppHelper.printMode) {
                                    if (RouteSettings.orderEntryMode != 0) {
                                        OrderTakingV2.updateOrderQuantities(this, qty, ol, selectedUomQty);
                                    } else {
                                        OrderTakingV2.updateOrderQuantities(this, qty, ol, selectedUomQty);
                                    }
                                } else if (transactionType == 2) {
                                    InvoiceSalesV2.recalculateOrderLine(this, qty, ol, selectedUomQty);
                                }
                                // Stores the line back at the same index and marks the filter as
                                // changed for OrderTakingV2.
                                TransactionBase.filterIds.set(l, ol);
                                OrderTakingV2.filterChanged = true;
                            }
                        }
                    }
                }
            }
            // The quota message is shown just before finish, so the user sees it while the screen
            // closes with the other lines already applied.
            if (mixItems.length() > 0)
                MessageBuilder.create(this, 1, 3, getString(R.string.LblText_Items_Cap_Quota_Exceeded) + " " + mixItems)
                        .show();
            finish();
        } catch (Exception e) {
            AppHelper.logException("btnDone", e, getClass().getSimpleName());
        }
    }

    public final void showSelectedDate() {
        ArrayList<HashMap<String, String>> tmpVisibleItems = null;
        try {
            // salesDates is only empty when the history had no rows, because every row adds its
            // date.
            if (salesDates.size() > 0) {
                // An index past the end falls back to the newest date.
                if (salesDates.size() <= selectedDateIndex)
                    selectedDateIndex = 0;
                tmpVisibleItems = new ArrayList<>();
                // Stays true only when every row of the date carries "1". This decides whether the
                // toolbar offers clear-all or select-all.
                boolean isAllSelected = true;
                String selectedDate = salesDates.get(selectedDateIndex);
                for (HashMap<String, String> tmpdata : itemMaps) {
                    if (tmpdata.get(ColArrNames[3]).equals(selectedDate)) {
                        tmpVisibleItems.add(tmpdata);
                        if (tmpdata.get(ColArrNames[4]).equals("0"))
                            isAllSelected = false;
                    }
                }
                selectedDateIndex += 1;
                visibleItems = tmpVisibleItems;
                // A fresh adapter on each call so that the list reflects the new date's rows and
                // their flags.
                PastSalesOrderAdapter itemsAdp = new PastSalesOrderAdapter(PastSalesOrder.this, tmpVisibleItems, new ImageClickHandler2(PastSalesOrder.this));
                listView.setAdapter(itemsAdp);
                totalItemsText.setText(getString(R.string.LblText_Items_Title) + tmpVisibleItems.size());
                // Clears the flag for the toolbar rebuild only and restores it right after. A
                // select-all raised during the rebuild is therefore swallowed by the early return
                // in selectAllItems.
                updatingList = false;
                setupCustomToolbar(createOptionIds(isAllSelected), null, getString(R.string.TitleText_PastOrder));
                updatingList = true;
            } else {
                // Handle the case when no data is available
                noMatchText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                separatorLine.setVisibility(View.GONE);
                setupCustomToolbar(null, null, getString(R.string.TitleText_PastOrder));
            }
        } catch (Exception e) {
            AppHelper.logException("btnSalesDate", e, getClass().getSimpleName());
        }
    }

    public final void initViews() {
        try {
            Intent intent = getIntent();
            // Defaults to AppHelper.printMode when the caller passes no type.
            transactionType = intent.getIntExtra("TransactionType", AppHelper.printMode);
            listView = (ListView) findViewById(R.id.listView_PastOrder);
            totalItemsText = (TextView) findViewById(R.id.tvTotalItems);
            TextView tvStoreName = (TextView) findViewById(R.id.tvStoreNm);
            tvStoreName.setText(CustomerData.customerName);
            nextButton = (FrameLayout) findViewById(R.id.butnNext);
            // The array order fixes the day offset: tvDate1 is the week's first day and tvDate7
            // its last. dotContainers follows the same order.
            dateLabels = new TextView[]{(TextView) findViewById(R.id.tvDate1), (TextView) findViewById(R.id.tvDate2), (TextView) findViewById(R.id.tvDate3), (TextView) findViewById(R.id.tvDate4), (TextView) findViewById(R.id.tvDate5), (TextView) findViewById(R.id.tvDate6), (TextView) findViewById(R.id.tvDate7)};
            dotContainers = new LinearLayout[]{(LinearLayout) findViewById(R.id.dots_container_1), (LinearLayout) findViewById(R.id.dots_container_2), (LinearLayout) findViewById(R.id.dots_container_3), (LinearLayout) findViewById(R.id.dots_container_4), (LinearLayout) findViewById(R.id.dots_container_5), (LinearLayout) findViewById(R.id.dots_container_6), (LinearLayout) findViewById(R.id.dots_container_7)};
            previousWeekArrow = (ImageView) findViewById(R.id.ivPreviousWeek);
            nextWeekArrow = (ImageView) findViewById(R.id.ivNextWeek);
            monthYearText = (TextView) findViewById(R.id.tvMonthYear);
            noMatchText = (TextView) findViewById(R.id.tvNoMatchItem);
            headerLayout = (LinearLayout) findViewById(R.id.llHeader0);
            separatorLine = (View) findViewById(R.id.lineSeparator);
            nextButton.setOnClickListener(new ScreenActionClickListener(2, this));

            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views that share the same background resource.
            Drawable nextButtonIcon = DrawableHelper.wrap(findViewById(R.id.butnNext).getBackground()).mutate();
            TintUtils.applyTint(nextButtonIcon, appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    public final void initCalendarView() {
        try {
            // Starts at today. When dates exist, it moves to the newest one (salesDates[0] after
            // the descending sort). If that date fails to parse, today's week is kept.
            selectedWeek = Calendar.getInstance();
            // Must be set before any week math, because every start-of-week step uses
            // getFirstDayOfWeek.
            selectedWeek.setFirstDayOfWeek(Calendar.SUNDAY); // Set Sunday as the first day of the week
            if (!salesDates.isEmpty()) {
                try {
                    String orderDateStr = salesDates.get(0);
                    Date orderDate = dateFormat.parse(orderDateStr);
                    selectedWeek.setTime(orderDate);
                    selectedDateIndex = 0;

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Both arrows share one listener class, and the int argument tells them apart. The
            // actual week change happens in navigateWeek.
            previousWeekArrow.setOnClickListener(new SalesOrderClickListener(this, 0));
            nextWeekArrow.setOnClickListener(new SalesOrderClickListener(this, 1));
            updateCalendarView();
        } catch (Exception e) {
            AppHelper.logException("initializeCalendarView", e, getClass().getSimpleName());
        }
    }

    public final void loadPastSalesData() {
        try {
            // itemMaps is rebuilt on every call, but salesDates is not cleared. The contains check
            // below keeps repeated loads from adding duplicate dates.
            itemMaps = new ArrayList<>();
            SalesHistoryProvider salesHistoryProvider = new SalesHistoryProvider();
            salesHistoryProvider.context = (VelmetixPreSalesMain) getApplicationContext();

            Cursor la_DataTable = salesHistoryProvider.getSalesHistory();
            // With no cursor, nothing is listed and the empty-history views are not shown either.
            if (la_DataTable == null)
                return;

            if (la_DataTable.moveToFirst()) {
                do {
                    HashMap<String, String> pastSales = new HashMap<>();
                    String itemDescription = la_DataTable.getString(la_DataTable.getColumnIndex("ItemDescription"));
                    String salesQty = la_DataTable.getString(la_DataTable.getColumnIndex("SalesQty"));
                    String itemNumber = la_DataTable.getString(la_DataTable.getColumnIndex("ItemNumber"));
                    String salesDate = la_DataTable.getString(la_DataTable.getColumnIndex("SalesDate"));
                    String productImageURL = la_DataTable.getString(la_DataTable.getColumnIndex("Thumbnail_ProductImageURL"));
                    String modifiedDateTime = la_DataTable.getString(la_DataTable.getColumnIndex("ModifiedDateTime"));
                    String productImageURL1 = la_DataTable.getString(la_DataTable.getColumnIndex("ProductImageURL"));
                    String itemCode = la_DataTable.getString(la_DataTable.getColumnIndex("ItemCode"));

                    pastSales.put(ColArrNames[0], itemDescription);
                    pastSales.put(ColArrNames[1], salesQty);
                    pastSales.put(ColArrNames[2], itemNumber);
                    pastSales.put(ColArrNames[3], salesDate);

                    // A row starts checked only when checkedItems holds true for its date and item
                    // number. Any other case starts it unchecked.
                    boolean isChecked = checkedItems.containsKey(salesDate) && checkedItems.get(salesDate).containsKey(itemNumber) && checkedItems.get(salesDate).get(itemNumber);
                    pastSales.put(ColArrNames[4], isChecked ? "1" : "0");
                    pastSales.put(ColArrNames[5], productImageURL);
                    pastSales.put(ColArrNames[6], modifiedDateTime);
                    pastSales.put(ColArrNames[7], productImageURL1);
                    pastSales.put(ColArrNames[8], itemCode);
                    itemMaps.add(pastSales);

                    if (!salesDates.contains(salesDate)) {
                        salesDates.add(salesDate);
                    }
                } while (la_DataTable.moveToNext());
            }
            la_DataTable.close();
            // Reverse string order puts the newest yyyy-MM-dd date first.
            Collections.sort(salesDates, Collections.reverseOrder());
            showSelectedDate();
        } catch (Exception e) {
            AppHelper.logException("loadPastSalesData", e, getClass().getSimpleName());
        }
    }

    /**
     * Steps one week forward or back, then keeps stepping until a week contains at least one sales
     * date. Within that week it picks the latest date. The loop exits only once a date is found.
     * updateNavigationArrows shows an arrow only when some date lies beyond the week in that
     * direction.
     */
    public final void navigateWeek(boolean forward) {
        try {
            Calendar newSelectedWeek = (Calendar) selectedWeek.clone();
            newSelectedWeek.add(Calendar.WEEK_OF_YEAR, forward ? 1 : -1);
            while (true) {
                // Get the start and end of the new week
                Calendar startOfWeek = (Calendar) newSelectedWeek.clone();
                // Setting DAY_OF_WEEK to the first day moves back to that week's Sunday. Adding
                // six days gives its Saturday, so both ends of the range are inclusive.
                startOfWeek.set(Calendar.DAY_OF_WEEK, startOfWeek.getFirstDayOfWeek());
                Calendar endOfWeek = (Calendar) startOfWeek.clone();
                endOfWeek.add(Calendar.DAY_OF_WEEK, 6);
                String selectedDate = null;

                // Iterate over sorted salesDates
                for (String date : salesDates) {
                    try {
                        Date orderDate = dateFormat.parse(date);
                        Calendar orderCalendar = Calendar.getInstance();
                        orderCalendar.setTime(orderDate);
                        if (!orderCalendar.before(startOfWeek) && !orderCalendar.after(endOfWeek)) {
                            // The later date wins. If a week holds Monday and Thursday sales,
                            // Thursday is chosen.
                            if (selectedDate == null || dateFormat.parse(date).after(dateFormat.parse(selectedDate)))
                                selectedDate = date; // Keep the latest date within the week
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (selectedDate != null) {
                    selectedWeek = newSelectedWeek;
                    // selectedDateIndex is set before both refreshes, so the strip highlights the
                    // chosen date and the reload lists it. salesDates is kept, so the index stays
                    // valid across the reload.
                    itemMaps.clear();
                    selectedDateIndex = salesDates.indexOf(selectedDate);
                    updateCalendarView();
                    loadPastSalesData();
                    break;
                } else {
                    // If no date found, adjust the new week and continue
                    newSelectedWeek.add(Calendar.WEEK_OF_YEAR, forward ? 1 : -1);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("navigateWeek", e, getClass().getSimpleName());
        }
    }

    /**
     * Sets or clears the flag on the rows of the listed date only and pushes each change into
     * itemMaps. It then rebinds the list so that the checkboxes redraw.
     */
    public final void selectAllItems(boolean isAllSelected) {
        try {
            if (!updatingList) {
                updatingList = true;
                return;
            }

            HashMap<String, String> hashData;
            for (int i = 0; i < visibleItems.size(); i++) {
                // Below is data pulled from Main List and displayed
                hashData = visibleItems.get(i);
                if (isAllSelected)
                    hashData.put(ColArrNames[4], "1");
                else
                    hashData.put(ColArrNames[4], "0");
                visibleItems.set(i, hashData);
                updateMainListDetails(hashData);
            }
            listView.setAdapter(new PastSalesOrderAdapter(PastSalesOrder.this, visibleItems, new ImageClickHandler2(PastSalesOrder.this)));
        } catch (Exception e) {
            AppHelper.logException("selectAllItems", e, getClass().getSimpleName());
        }
    }

    public final void updateCalendarView() {
        try {
            // With no dates, the strip keeps its layout defaults and the arrows are not updated.
            if (salesDates.isEmpty())
                return;
            Calendar startOfWeek = (Calendar) selectedWeek.clone();
            startOfWeek.set(Calendar.DAY_OF_WEEK, startOfWeek.getFirstDayOfWeek());
            // The label comes from the week's Sunday, so a week that spans two months shows the
            // earlier month.
            monthYearText.setText(monthYearFormat.format(startOfWeek.getTime()));
            for (int i = 0; i < 7; i++) {
                Calendar currentDay = (Calendar) startOfWeek.clone();
                currentDay.add(Calendar.DAY_OF_WEEK, i);
                String currentDateStr = dateFormat.format(currentDay.getTime());
                TextView dateView = dateLabels[i];
                LinearLayout dotsContainer = dotContainers[i];
                // Dots mark days where at least one item is true in checkedItems. They are hidden
                // again below on the highlighted day.
                if (checkedItems.containsKey(currentDateStr) && checkedItems.get(currentDateStr).containsValue(true)) {
                    dotsContainer.setVisibility(View.VISIBLE); // Show dots if checked
                    Drawable checkedItemsDrawable = DrawableHelper.wrap(dotContainers[i].getBackground()).mutate();
                    TintUtils.applyTint(checkedItemsDrawable, appResources.getColor(R.color.xva_App_Primary_Color, null));
                } else
                    dotsContainer.setVisibility(View.GONE); // Hide dots otherwise
                dateView.setText(String.valueOf(currentDay.get(Calendar.DAY_OF_MONTH)));
                // The background is cleared on every pass because the same seven views are reused
                // for every week.
                dateView.setBackground(null);
                if (salesDates.contains(currentDateStr)) {
                    dateView.setEnabled(true);
                    // Only the date at selectedDateIndex gets the tinted highlight and white text.
                    // Other sales days get plain dark text.
                    if (selectedDateIndex >= 0 && currentDateStr.equals(salesDates.get(selectedDateIndex))) {
                        Drawable currentMonthDrawable = ReportUtils2.loadDrawable(this, R.drawable.cal_week_view_background); // Use the drawable directly
                        dateView.setBackground(currentMonthDrawable);
                        Drawable currentDrawable = DrawableHelper.wrap(dateView.getBackground()).mutate();
                        TintUtils.applyTint(currentDrawable, appResources.getColor(R.color.xva_App_Primary_Color, null));
                        dateView.setTextColor(getResources().getColor(R.color.white));
                        dotsContainer.setVisibility(View.GONE);
                    } else { // Reset background and text color for non-selected dates
                        dateView.setTextColor(getResources().getColor(R.color.txt_light_black)); // Enable non-selected date text color
                        dateView.setBackground(null);
                    }
                } else {
                    // Days without sales are disabled and dimmed, but they still receive a click
                    // listener below.
                    dateView.setEnabled(false);
                    dateView.setTextColor(getResources().getColor(R.color.view_bg_color));
                }

                final int position = i;
                // The listener gets both the date string and the strip position of the day.
                dateView.setOnClickListener(new RowClickListener2(this, currentDateStr, position));
            }
            updateNavigationArrows();
        } catch (Exception e) {
            AppHelper.logException("updateCalendarView", e, getClass().getSimpleName());
        }
    }

    /**
     * Replaces only the first row whose item number and sales date both match the changed row.
     */
    public final void updateMainListDetails(HashMap<String, String> changedTasks) {
        HashMap<String, String> tmpTask = null;
        try {
            for (int i = 0; i < itemMaps.size(); i++) {
                tmpTask = itemMaps.get(i);
                // The match needs both item number and sales date, because the same item can
                // appear under several dates.
                if (tmpTask.get(ColArrNames[2]).equals(changedTasks.get(ColArrNames[2])) && tmpTask.get(ColArrNames[3]).equals(changedTasks.get(ColArrNames[3]))) {
                    itemMaps.set(i, changedTasks);
                    break;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updateMainListDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * Shows each arrow only when some sales date lies before or after the shown Sunday-to-Saturday
     * range. This keeps navigateWeek from being asked to search in a direction that has no dates.
     */
    public final void updateNavigationArrows() {
        try {
            Calendar startOfWeek = (Calendar) selectedWeek.clone();
            startOfWeek.set(Calendar.DAY_OF_WEEK, startOfWeek.getFirstDayOfWeek());

            Calendar endOfWeek = (Calendar) startOfWeek.clone();
            endOfWeek.add(Calendar.DAY_OF_WEEK, 6);

            String startDateStr = dateFormat.format(startOfWeek.getTime());
            String endDateStr = dateFormat.format(endOfWeek.getTime());

            boolean hasPreviousDate = false;
            boolean hasNextDate = false;

            // Check if there are any dates before or after the current week
            for (String date : salesDates) {
                // Plain string comparison works because zero-padded yyyy-MM-dd strings sort
                // chronologically.
                if (date.compareTo(startDateStr) >= 0 && date.compareTo(endDateStr) <= 0)
                    continue; // Skip dates within the current week
                if (date.compareTo(startDateStr) < 0)
                    hasPreviousDate = true;
                if (date.compareTo(endDateStr) > 0)
                    hasNextDate = true;
                if (hasPreviousDate && hasNextDate)
                    break; // No need to continue if both are true
            }

            // Set visibility based on the presence of previous and next dates
            if (hasPreviousDate) {
                previousWeekArrow.setVisibility(View.VISIBLE);
                Drawable nextMonthDrawable = ReportUtils2.loadDrawable(this, R.drawable.cal_week_view_background); // Use the drawable directly
                previousWeekArrow.setBackground(nextMonthDrawable);

                Drawable nextMonthDrawableIcon = DrawableHelper.wrap(previousWeekArrow.getBackground()).mutate();
                TintUtils.applyTint(nextMonthDrawableIcon, appResources.getColor(R.color.xva_App_Primary_Color, null));

                previousWeekArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            } else {
                // INVISIBLE rather than GONE, so the hidden arrow keeps its space and the strip
                // does not shift.
                previousWeekArrow.setVisibility(View.INVISIBLE); // Hide if not clickable
                previousWeekArrow.clearColorFilter(); // Reset color filter
            }

            if (hasNextDate) {
                nextWeekArrow.setVisibility(View.VISIBLE);
                Drawable nextMonthDrawable = ReportUtils2.loadDrawable(this, R.drawable.cal_week_view_background); // Use the drawable directly
                nextWeekArrow.setBackground(nextMonthDrawable);

                Drawable nextMonthDrawableIcon = DrawableHelper.wrap(nextWeekArrow.getBackground()).mutate();
                TintUtils.applyTint(nextMonthDrawableIcon, appResources.getColor(R.color.xva_App_Primary_Color, null));
                nextWeekArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            } else {
                nextWeekArrow.setVisibility(View.INVISIBLE); // Hide if not clickable
                nextWeekArrow.clearColorFilter(); // Reset color filter
            }

        } catch (Exception e) {
            AppHelper.logException("updateNavigationArrows", e, getClass().getSimpleName());
            // On any failure, both arrows are hidden so that no navigation is offered from an
            // uncertain state.
            previousWeekArrow.setVisibility(View.INVISIBLE);
            nextWeekArrow.setVisibility(View.INVISIBLE);
        }
    }
}
