/*
 * Builds a sales order report. onCreateView runs one grouped query over transaction headers,
 * detail lines and customers, turns each transaction into a map keyed by summaryKeys, and shows
 * the maps in an expandable list with a running total. loadOrderDescriptions fetches one
 * transaction's item lines. It serves each list row and also createReportFile, which draws the
 * same maps and lines onto PDF pages through advanceLine, ensureRoomForLine and drawPageNumber,
 * all moving the shared yPosition and pageCanvas. The static loaders share lists: loadInvoiceItems
 * fills invoiceItems, which loadInvoiceSummaryData then turns into summaryItems.
 */
package app.ui4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnapppresales.forms.SummaryBase;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnapppresales.structures.ItemDescription;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.DbOpenHelper;
import app.data.DecimalSettings;
import app.data.LocationSettings;
import app.data.RepairDbAdapter;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.data.TaxCalculator;
import app.model.CustomerRecord;
import app.model.OrderLine2;
import app.ui2.DialogChoiceListener2;
import app.ui2.FormHelpers;
import app.ui2.ReportDialogClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host activity must be both a Marker2 and a ReportsMainV1. The PDF drawing state lives in
 * instance fields, so one fragment can draw only one report at a time.
 */
public class ReportsOrderFragment extends Fragment {
    /**
     * This flag is static, so the value read from the "param1" argument is shared by every
     * instance and outlives the fragment. onCreate overwrites it only when arguments are present.
     */
    public static boolean showDetail;
    /**
     * Only loadInvoiceSummaryData fills this list, building it from invoiceItems. Being static and
     * final, the same list object is shared across instances, and each load clears it in place.
     */
    public static final ArrayList<SummaryItemDetails> summaryItems;
    /**
     * Only loadInvoiceItems fills this list, and loadInvoiceSummaryData reads it, so that order of
     * calls is needed for a non-empty summary.
     */
    public static final ArrayList<OrderLine2> invoiceItems;
    /**
     * onAttach sets this listener. onCreateView casts it to ReportsMainV1 to refresh the toolbar
     * and set the title.
     */
    public Marker2 mListener;
    public VelmetixPreSalesMain app;
    public TextView noDataTextView;
    public ExpandableListView detailListView;
    /**
     * Holds one map per transaction row from the summary query, keyed by summaryKeys. onCreateView
     * rebuilds it and passes it to the list adapter, and createReportFile takes a list of the same
     * shape.
     */
    public ArrayList<HashMap<String, String>> summaryRows;
    /**
     * Rows the user ticked for the report file; the row check boxes add and remove them.
     */
    public final ArrayList selectedReports = new ArrayList();
    public TextView totalAmountView;
    /**
     * Sum of the Amount column, the header balance, across every summary row; it is reset to 0
     * before each load.
     */
    public double totalAmount;
    public View rootView;
    /**
     * Replaced after the list is built with the result of
     * SalesReportRepository.loadSalesSummaryData.
     */
    public ArrayList<CustomerRecord> salesSummaryData;
    /**
     * Reset to an empty string each time showReportChooser opens its dialog.
     */
    public String selectedReport;
    /**
     * drawPageNumber counts these records to estimate the page total. The list starts empty and
     * onCreateView replaces it only for some tenant keys, so for the other keys the estimate is
     * one page.
     */
    public ArrayList<CustomerRecord> uomList;
    /**
     * PDF drawing state shared by createReportFile, ensureRoomForLine and drawPageNumber.
     * ensureRoomForLine swaps activePage and pageCanvas for a new page, so code must reread
     * pageCanvas after calling it rather than keep a local copy.
     */
    public PdfDocument.Page activePage;
    public PdfDocument pdfDoc;
    public PdfDocument.PageInfo pageMetrics;
    public Typeface multilanguageFont;
    public Typeface multilanguageFontBold;
    public Canvas pageCanvas;
    public final ArrayList<OrderLine2> loadedItems;
    public final String[] summaryKeys;
    /**
     * Stays false until onCreateView reads the intent extra. loadOrderDescriptions passes it to
     * the repository and checks it to decide whether to close the repair database.
     */
    public boolean fromRepair = false;
    /**
     * createReportFile sets colour, size and typeface on these paints at each call. bodyTextPaint
     * draws rows, separators and the vertical rules, and titleTextPaint draws the headers.
     */
    public final Paint bodyTextPaint;
    public final Paint rightAlignPaint;
    public final Paint titleTextPaint;
    /**
     * Baseline of the next line on the current PDF page, in points. drawPageNumber and advanceLine
     * move it down, and ensureRoomForLine sets it back to 0 for a new page.
     */
    public float yPosition = 0;
    /**
     * Vertical step for every drawn line. ensureRoomForLine starts a new page once adding this
     * step would pass the page height.
     */
    public final float lineHeight = 15;
    /**
     * An estimated row total below this value makes drawPageNumber report a single page without
     * dividing.
     */
    public final int minRowsForPaging = 10;
    public final String pageLabelPrefix = "Page :";
    public final int startingPageNo = 1;
    /**
     * Number of underscores in every separator line drawn across the page.
     */
    public final int separatorLength = 113;
    /**
     * Left edges of the name, quantity and amount columns. The vertical rules at 15, 310, 450 and
     * 580 fall just left of each column and at the right edge.
     */
    public final float xpos = 20, xpos6 = 355;
    public final float xpos5 = 497;
    /**
     * X position of the page label at the top right of each page.
     */
    public final float xposPgNo = 480;

    static {
        summaryItems = new ArrayList<>();
        invoiceItems = new ArrayList<>();
    }

    /**
     * The constructor only creates the lists, keys and paints. The paints get their styles later
     * in createReportFile.
     */
    public ReportsOrderFragment() {
        loadedItems = new ArrayList<>();
        // These keys are used by position: onCreateView writes and createReportFile reads by index,
        // so reordering them changes what every column holds.
        summaryKeys = new String[] { "customerName", "TSLD", "amount", "transKey",
                "discount", "CustomerID", "documentNumber", "customerCode", "noOfItems",
                "visitKey" };
        this.bodyTextPaint = new Paint();
        this.rightAlignPaint = new Paint();
        this.titleTextPaint = new Paint();
    }

    /**
     * If the host activity does not implement Marker2, this fails at attach time with a
     * ClassCastException naming the required interface, so later uses of mListener can rely on it
     * being set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (Marker2) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showDetail = getArguments().getBoolean("param1");
        }
    }

    /**
     * Builds the whole report on the main thread before the view is returned: the summary query,
     * one detail query per row, the adapter, the totals text and the extra repository loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reports_order_layout, container, false);
        ((ReportsMainV1) mListener).initToolBar();
        // Read before querying: it chooses between the repair adapter and the application
        // database, here and in every loadOrderDescriptions call.
        fromRepair = getActivity().getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);
        detailListView = rootView.findViewById(R.id.expandableListView_ReportsOrder);
        LinearLayout reportHeader = rootView.findViewById(R.id.lstTitle);
        reportHeader.setVisibility(View.GONE);
        summaryRows = new ArrayList<>();
        totalAmountView = rootView.findViewById(R.id.txt_TotalCount);
        this.salesSummaryData = new ArrayList<>();
        uomList = new ArrayList<>();
        app = (VelmetixPreSalesMain) getActivity().getApplicationContext();
        noDataTextView = rootView.findViewById(R.id.tvNoData);

        // Declared outside the try so that the finally block can close whatever was opened, even
        // when a later step throws.
        RepairDbAdapter adapterC = null;
        Cursor cursorC = null;
        try {
            ArrayList<HashMap<String, String>> mapList = this.summaryRows;
            mapList.clear();
            // Reset here so that a second onCreateView on the same instance starts its total from
            // zero instead of adding to the previous one.
            totalAmount = 0.0D;
            Context loc_context = this.getActivity();
            VelmetixPreSalesMain loc_app = (VelmetixPreSalesMain) loc_context.getApplicationContext();
            adapterC = new RepairDbAdapter(loc_context);
            // Groups detail lines per transaction. TLSD counts the detail lines and TotalQty sums
            // their quantities, while Amount is the header balance, which is also in the GROUP BY
            // so it is one value per group. Only non-void headers of the listed types with
            // positive, non-free detail lines take part, so a transaction whose lines are all free
            // goods does not appear at all.
            String query = "SELECT CTH.TransactionKey,(CTH.DocumentPrefix ||'-'|| CTH.DocumentNumber) AS DocumentNumber, CTH.VisitKey,  C.CustomerName" +
                    ",COALESCE(C.CustomerNameA, '') AS CustomerNameA, C.CustomerCode, C.CustomerID,  COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, " +
                    "COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount, COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount," +
                    " COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotionWithTax) + CTH.NetOffAmount, 0) AS NetOffAmountWithTax, COALESCE(SUM(CTD.DefaultUOMQuantity),0) AS DefaultUOMQuantity  " +
                    "FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                    "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID  WHERE CTH.TransactionType IN (10,2)  AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 " +
                    "GROUP BY  CTH.TransactionKey, CTH. VisitKey, C.CustomerName,C.CustomerNameA,CTH.BalanceDueAmount, CTH.NetOffAmount ORDER BY CTH.VisitKey";
            try {
                // The repair adapter is opened only on this path, which is why the finally block
                // closes it only when fromRepair is true.
                if (fromRepair) {
                    adapterC.openDatabase();
                    cursorC = adapterC.getRecordsWithRawQuery(query);
                }
                else
                    cursorC = loc_app.database.runQuery(query);
            } catch (Exception ex) {
                AppHelper.logException("getInvoiceReport", ex, SalesReportRepository.class.getSimpleName());
                cursorC = null;
            }
            String nameField = "CustomerName";
            String alternateNameField = "CustomerNameA";
            // A non-empty language other than English swaps which name column is tried first.
            // Either way, the other column is the fallback when the first one is null or empty.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                nameField = "CustomerNameA";
                alternateNameField = "CustomerName";
            }
            if (cursorC != null) {
                int skuCount = 0;
                if (cursorC.moveToFirst()) {
                    do {
                        HashMap<String, String> item = new HashMap<>();

                        String customerName = cursorC.getString(cursorC.getColumnIndex(nameField));
                        if ((customerName == null) || (customerName.length() == 0)) {
                            customerName = cursorC.getString(cursorC.getColumnIndex(alternateNameField));
                        }
                        String customerCode = cursorC.getString(cursorC.getColumnIndexOrThrow("CustomerCode"));
                        String tslCount = cursorC.getString(cursorC.getColumnIndex("TLSD"));
                        // With a positive defaultUomThreshold, the quantity comes from
                        // DefaultUOMQuantity, formatted with the configured decimal setting.
                        // Otherwise TotalQty is shown as the raw text from the cursor.
                        String quantity = LocationSettings.defaultUomThreshold > 0 ? (AppUtils.formatDouble(cursorC.getDouble(cursorC.getColumnIndex("DefaultUOMQuantity")), DecimalSettings.version)) : cursorC.getString(cursorC.getColumnIndex("TotalQty"));
                        double amount = cursorC.getDouble(cursorC.getColumnIndex("Amount"));
                        String transactionKey = cursorC.getString(cursorC.getColumnIndex("TransactionKey"));
                        String netOffAmount;
                        // promoCouponMode 1 selects the tax-inclusive net-off sum. The same mode
                        // switch appears in loadOrderDescriptions and loadInvoiceSummaryData.
                        if (LocationSettings.promoCouponMode == 1)
                            netOffAmount = AppUtils.formatDouble(cursorC.getDouble(cursorC.getColumnIndex("NetOffAmountWithTax")), DecimalSettings.version);
                        else
                            netOffAmount = AppUtils.formatDouble(cursorC.getDouble(cursorC.getColumnIndex("NetOffAmount")), DecimalSettings.version);
                        String customerID = cursorC.getString(cursorC.getColumnIndex("CustomerID"));
                        // The total is summed from the raw double, not from the formatted row
                        // text.
                        totalAmount += amount;
                        String documentNumber = cursorC.getString(cursorC.getColumnIndexOrThrow("DocumentNumber"));
                        item.put(summaryKeys[0], customerName);
                        // displayMode 1 puts the detail line count in the second column and adds
                        // it to skuCount. Other modes show the quantity there and leave skuCount
                        // at 0. TLSD comes from COUNT, so it parses as an integer.
                        if (1 == RouteSettings.displayMode) {
                            item.put(summaryKeys[1], tslCount);
                            skuCount += Integer.parseInt(tslCount);
                        } else
                            item.put(summaryKeys[1], quantity);
                        item.put(summaryKeys[2], AppUtils.formatDouble(amount, DecimalSettings.version));
                        item.put(summaryKeys[3], transactionKey);
                        item.put(summaryKeys[4], netOffAmount);
                        item.put(summaryKeys[5], customerID);
                        item.put(summaryKeys[6], documentNumber);
                        item.put(summaryKeys[7], customerCode);
                        // This runs one extra detail query per transaction. noOfItems is the
                        // number of lines returned, or 0 when that lookup fails, since
                        // loadOrderDescriptions never returns null.
                        ArrayList<ItemDescription> itemDesc = loadOrderDescriptions(Integer.parseInt(transactionKey), Integer.parseInt(customerID));
                        item.put(summaryKeys[8], String.valueOf(itemDesc.size()));
                        String visitKey = cursorC.getString(cursorC.getColumnIndexOrThrow("VisitKey"));
                        item.put(summaryKeys[9], visitKey);
                        mapList.add(item);
                    } while (cursorC.moveToNext());
                }
                // The cursor is closed as soon as every row is read, before the adapter is built.
                // The finally block then skips it because isClosed is true.
                cursorC.close();

                // The adapter is built even when there are no rows, so the list always shows this
                // load's data rather than an earlier one.
                OrderExpandableAdapter2 listAdapter = new OrderExpandableAdapter2(this, summaryRows.size(), summaryRows);
                detailListView.setAdapter(listAdapter);
                // An empty result shows the no-data message in place of the list.
                if (summaryRows == null || summaryRows.isEmpty()) {
                    noDataTextView.setVisibility(View.VISIBLE);
                    noDataTextView.setText(this.getString(R.string.Msg_No_Data_Available));
                } else {
                    noDataTextView.setVisibility(View.GONE);
                }
                // In displayMode 1 the quantity header becomes "#" and the total line adds the SKU
                // line count and the number of transactions. Example: two rows with TLSD 3 and 4
                // and balances 100 and 50 give a total of 150, an SKU count of 7 and a size of 2.
                if (1 == RouteSettings.displayMode) {
                    TextView lblText = rootView.findViewById(R.id.lstTitleTextQty);
                    lblText.setText("#");
                    totalAmountView.setText(AppUtils.formatDouble(totalAmount, DecimalSettings.version) + "     " + this.getString(R.string.LblText_sku) + skuCount + "     " + this.getString(R.string.LblText_Size) + summaryRows.size());
                } else
                    totalAmountView.setText(AppUtils.formatDouble(totalAmount, DecimalSettings.version));
            }
            // The host's title is copied from the total view's text, so in displayMode 1 it
            // includes the SKU and size parts too.
            String titleTotalAmount = totalAmountView.getText().toString();
            ((ReportsMainV1) mListener).setTitleValue(titleTotalAmount);
            ((ReportsMainV1) mListener).initToolBar();
        } catch (Exception ex) {
            AppHelper.logException("loadReportsOrderData", ex, getClass().getSimpleName());
        } finally {
            // These closes cover the exception paths; on the normal path the cursor was already
            // closed above.
            if (cursorC != null && !cursorC.isClosed())
                cursorC.close();
            if (fromRepair && adapterC != null)
                adapterC.close3();
        }

        // These loads run after the list is filled and outside the try, so an exception here
        // propagates out of onCreateView.
        SalesReportRepository salesRepository = new SalesReportRepository(getActivity());
        this.salesSummaryData = salesRepository.loadSalesSummaryData();
        String tenantKey = LocationSettings.tenantKey;
        // Keys containing the first tested name, or equal to the second ignoring case, load
        // getInvoiceReport. Of the other keys, only those containing TENANT_S2 load the UOM detail
        // report, and the rest keep the empty list. A null tenant key also leaves uomList empty.
        if (tenantKey != null) {
            if (!tenantKey.contains("ALBAHAR") && !LocationSettings.tenantKey.equalsIgnoreCase("UL_TZA")) {
                if (LocationSettings.tenantKey.contains(AppConstants.TENANT_S2)) {
                    this.uomList = salesRepository.getReport("RtCstTrnDetailUOM");
                }
            } else {
                this.uomList = salesRepository.getInvoiceReport();
            }
        }
        detailListView.setOnGroupClickListener(new GroupClickHandler(this, 0));
        return rootView;
    }

    /**
     * Returns one transaction's item lines as ItemDescription objects and never returns null. It
     * gives an empty list when the repository returns no cursor, and the lines read so far when a
     * row throws, because the catch falls through to the last return. customerId is used only for
     * the tax rate lookup in promoCouponMode 1.
     */
    public final ArrayList<ItemDescription> loadOrderDescriptions(int orderId, int customerId) {
        ArrayList<ItemDescription> orderDetails = new ArrayList<>();
        SalesReportRepository salesRepository = null;
        Cursor cursor = null;

        try {
            // A new repository is created per call. With fromRepair its database is a
            // RepairDbAdapter, which the finally block casts and closes on every exit path.
            salesRepository = new SalesReportRepository(getActivity());

            // Get order details from repository
            cursor = salesRepository.getInvoiceDetailReport(orderId, fromRepair);

            // Determine language-specific column names
            String itemNameField = "ItemDescription";
            String diffItemNameField = "ItemDescriptionA";
            // Same language rule as onCreateView: a non-English language reads ItemDescriptionA as
            // the title and ItemDescription as the subtitle.
            if (AppHelper.language != null && AppHelper.language.length() != 0) {
                if (!AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    itemNameField = "ItemDescriptionA";
                    diffItemNameField = "ItemDescription";
                }
            }

            // Check if no records found
            if (cursor == null) {
                // Returning here still runs the finally block, so the repair database is closed on
                // this path too.
                return orderDetails;
            }

            // Iterate over cursor results
            if (cursor.moveToFirst()) {
                do {
                    ItemDescription itemDetail = new ItemDescription();

                    // Columns map to fields whose names differ from them: ItemCode goes to
                    // summary, Qty to code, TotalValue to weight and the discount to price.
                    // createReportFile draws summary, title, code and weight.
                    String code = cursor.getString(cursor.getColumnIndex("ItemCode"));
                    itemDetail.summary = code;

                    // Handle language-specific item names
                    String name = cursor.getString(cursor.getColumnIndex(itemNameField));
                    itemDetail.title = name;

                    String nameAlt = cursor.getString(cursor.getColumnIndex(diffItemNameField));
                    itemDetail.subtitle = nameAlt;

                    String desc = cursor.getString(cursor.getColumnIndex("Qty"));
                    itemDetail.code = desc;

                    String uom = cursor.getString(cursor.getColumnIndex("ShortDescription"));
                    itemDetail.unitName = uom;

                    // Get total value (with tax added when promo mode is active)
                    double totalValue = Double.valueOf(cursor.getString(cursor.getColumnIndex("TotalValue")));
                    // In promoCouponMode 1 the value is combined with the customer's tax rate
                    // through FormHelpers.scaleAndOffset, with a new TaxCalculator created for
                    // each line.
                    if (LocationSettings.promoCouponMode == 1) {
                        TaxCalculator taxCalculator = new TaxCalculator(getActivity());
                        double taxRate = taxCalculator.getTaxRate(customerId);
                        double taxValue = FormHelpers.scaleAndOffset(totalValue, taxRate, 100.0, totalValue);
                        itemDetail.weight = taxValue;
                    } else {
                        itemDetail.weight = totalValue;
                    }

                    // Set discount (either with or without tax based on mode)
                    if (LocationSettings.promoCouponMode == 1) {
                        // The discount column follows the same mode switch as the value:
                        // DiscountWithTax in mode 1 and Discount otherwise.
                        itemDetail.price = AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("DiscountWithTax")));
                    } else {
                        itemDetail.price = AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("Discount")));
                    }

                    itemDetail.imageUrl = cursor.getString(cursor.getColumnIndex("IsFreeGood"));

                    String thumbnailUrl = cursor.getString(cursor.getColumnIndex("Thumbnail_ProductImageURL"));
                    itemDetail.thumbnailUrl = thumbnailUrl;

                    String modDate = cursor.getString(cursor.getColumnIndex("ModifiedDateTime"));
                    itemDetail.brand = modDate;

                    // Get transaction type and set unitCode accordingly
                    int transType = 0;
                    try {
                        transType = cursor.getInt(cursor.getColumnIndex("TransactionType"));
                    } catch (Exception ignored) {
                    }

                    if (transType == 5) {
                        itemDetail.unitCode = "1";
                    } else {
                        itemDetail.unitCode = "0";
                    }

                    // Handle null values and empty titles
                    if (itemDetail.subtitle == null) {
                        itemDetail.subtitle = "";
                    }

                    if (itemDetail.title == null || itemDetail.title.length() == 0) {
                        itemDetail.title = itemDetail.subtitle;
                    }

                    // Get UOM info and format quantity with unit
                    String qtyWithUom = AppHelper.getDisplayQtyUom(getActivity(), 0, itemDetail.summary);
                    String qty = cursor.getString(cursor.getColumnIndex("Qty"));
                    String formattedQty = AppHelper.getDisplayQtyWithUom(getActivity(), qty, qtyWithUom);

                    if (!formattedQty.isEmpty()) {
                        itemDetail.barcode = formattedQty;
                    } else {
                        itemDetail.barcode = qty;
                    }

                    orderDetails.add(itemDetail);

                } while (cursor.moveToNext());
            }

            // Close cursor
            cursor.close();
            return orderDetails;

        } catch (Exception ex) {
            AppHelper.logException("getOrderDesc", ex, getClass().getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (fromRepair && salesRepository != null) {
                ((RepairDbAdapter) salesRepository.database).close3();
            }
        }

        // Reached only after an exception; it returns whatever lines were added before the
        // failure.
        return orderDetails;
    }

    /**
     * This static helper needs a fragment attached to an activity for strings, context and UOM
     * text. It lists the empties of one external document number and leaves their net total in
     * SummaryBase.discountValue.
     */
    public static ArrayList<EmptiesDetails> loadEmptiesDetails(ReportsOrderFragment fragment, String prefix) {
        ArrayList<EmptiesDetails> listEmpties = new ArrayList<>();
        Cursor cursorC = null;
        try {
            String nameField = "ItemDescription";
            String alternateNameField = "ItemDescriptionA";
            if (AppHelper.language != null && AppHelper.language.length() != 0) {
                if (!AppHelper.language.equalsIgnoreCase(fragment.getActivity().getString(R.string.LblText_English))) {
                    nameField = "ItemDescriptionA";
                    alternateNameField = "ItemDescription";
                }
            }
            Context loc_context = fragment.getActivity();
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) loc_context.getApplicationContext();
            String databaseName = AppConstants.basePath + "/Repair/" + "/VelmetixPresalesDB_Repair.s3db";
            new DbOpenHelper(loc_context, databaseName, null, 1, 1);
            try {
                // Quotes are doubled so the document number stays a literal
                String safePrefix = prefix == null ? null : prefix.replace("'", "''");
                // Example: a prefix of AB'12 becomes AB''12 inside the quotes; a null prefix is
                // concatenated as the text null. Lines are summed per item number. The WHERE
                // clause filters on header columns, so only lines whose header exists and matches
                // the document number and transaction types are counted.
                final String Query = "Select EMD.ItemNumber AS ItemNumber, EMD.ItemPrice AS ItemPrice, COALESCE(SUM(EMD.ItemQuantity),0) AS ItemQuantity " +
                        ",  COALESCE(SUM(EMD.IssuedQty),0) AS IssuedQty, COALESCE(SUM(EMD.ReturnedQty),0) AS ReturnedQty,COALESCE(SUM(EMH.BalanceDueAmount),0)  AS Amount, "
                        + "P.ItemCode AS ItemCode, P.ItemDescription AS ItemDescription, P.ItemDescriptionA AS ItemDescriptionA, P.DepositRate AS  DepositRate,"
                        + " xPI.ProductImageURL AS ProductImageURL, xPI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, xPI.ModifiedDateTime AS ModifiedDateTime  " +
                        "From RtCstEmptiesTrnDetail AS EMD LEFT OUTER JOIN RtCstEmptiesTrnHeader AS EMH ON EMH.RouteKey = EMD.RouteKey AND  EMH.VisitKey = EMD.VisitKey AND EMH.TransactionKey = EMD.TransactionKey LEFT OUTER JOIN RtProduct AS P ON EMD.ItemNumber = P.ItemNumber " +
                        " LEFT OUTER JOIN xdProductImage AS xPI ON P.ItemCode = xPI.ItemCode " +
                        "WHERE EMH.TransactionType IN (5,6) AND EMH.ExternalDocNo = '" + safePrefix + "' GROUP BY EMD.ItemNumber";
                cursorC = applicationContext.database.runQuery(Query);
            } catch (Exception ex) {
                AppHelper.logException("getEmptiesDetailReport", ex, SalesReportRepository.class.getSimpleName());
            }
            if (cursorC != null) {
                listEmpties = new ArrayList<>();
                int rowCount = 0;
                double amount = 0.0;
                if (cursorC.moveToFirst()) {
                    do {
                        EmptiesDetails emptyItem = new EmptiesDetails();
                        emptyItem.description = cursorC.getString(cursorC.getColumnIndexOrThrow(nameField));
                        emptyItem.descriptionAlt = cursorC.getString(cursorC.getColumnIndexOrThrow(alternateNameField));
                        emptyItem.thumbnailUrl = cursorC.getString(cursorC.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                        emptyItem.modifiedDateTime = cursorC.getString(cursorC.getColumnIndexOrThrow("ModifiedDateTime"));
                        emptyItem.productImageUrl = cursorC.getString(cursorC.getColumnIndexOrThrow("ProductImageURL"));
                        emptyItem.unitPrice = cursorC.getDouble(cursorC.getColumnIndexOrThrow("ItemPrice"));
                        emptyItem.itemNumber = cursorC.getInt(cursorC.getColumnIndexOrThrow("ItemNumber"));
                        emptyItem.itemCode = cursorC.getString(cursorC.getColumnIndexOrThrow("ItemCode"));
                        // type is set to 6 on every row, whichever of the matched transaction
                        // types the row came from.
                        emptyItem.type = 6;
                        emptyItem.returnedQty = cursorC.getDouble(cursorC.getColumnIndexOrThrow("ReturnedQty"));
                        emptyItem.issuedQty = cursorC.getDouble(cursorC.getColumnIndexOrThrow("IssuedQty"));
                        emptyItem.issuedValueText = AppHelper.getAutoUom(fragment.getActivity(), emptyItem.itemCode, emptyItem.issuedQty, true, "");
                        emptyItem.returnedValueText = AppHelper.getAutoUom(fragment.getActivity(), emptyItem.itemCode, emptyItem.returnedQty, true, "");
                        // Issued quantities add to the total and returned ones subtract. Example:
                        // a unit price of 2.5 with 10 issued and 4 returned gives 25 and -10, so
                        // the row adds 15 to amount.
                        double unitP = emptyItem.unitPrice;
                        double issuedAmount = emptyItem.issuedAmount = emptyItem.issuedQty * unitP;
                        double returnedAmount = emptyItem.returnedAmount = -1.0 * unitP * emptyItem.returnedQty;
                        emptyItem.price = unitP;
                        rowCount += 1;
                        amount += issuedAmount + returnedAmount;
                        listEmpties.add(emptyItem);
                    }
                    while (cursorC.moveToNext());
                }
                // discountValue is written only when at least one row was read, so an empty result
                // keeps the value left by an earlier call.
                if (rowCount > 0) {
                    SummaryBase.discountValue = amount;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getEmptiesDesc", ex, fragment.getClass().getSimpleName());
        }
        finally {
            if (cursorC != null)
                cursorC.close();
        }
        return listEmpties;
    }

    /**
     * Offers only the sales summary unless the tenant key contains TENANT_S2 or matches one of the
     * two other tested keys; then the daily sales report is a second choice. tenantKey must be
     * non-null here.
     */
    public final void showReportChooser(boolean isFromInvoice) {
        CharSequence[] choices;
        String tenantKey = LocationSettings.tenantKey;
        if (!tenantKey.contains(AppConstants.TENANT_S2) && !tenantKey.contains("ALBAHAR") && !tenantKey.equalsIgnoreCase("UL_TZA")) {
            choices = new CharSequence[1];
            choices[0] = this.getString(R.string.LblText_SalesSummaryReport);
        } else {
            choices = new CharSequence[2];
            choices[0] = this.getString(R.string.LblText_SalesSummaryReport);
            choices[1] = this.getString(R.string.LblText_DailySalesReport);
        }

        CharSequence[] charSequences = choices;
        // Reset before each showing, so the field holds no choice when the dialog opens; the -1
        // below opens the dialog with no item checked.
        selectedReport = "";

        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.Msg_Select_Report))
                .setSingleChoiceItems(charSequences, -1, new DialogChoiceListener2(8, this, charSequences))
                .setPositiveButton(getString(R.string.Msg_Ok), new ReportDialogClickListener(2, this, isFromInvoice))
                .create()
                .show();
    }

    /**
     * Writes dataList, rows keyed by summaryKeys as in onCreateView, to a PDF under basePath. For
     * each row it draws the customer line, then loads that transaction's lines through
     * loadOrderDescriptions and draws them, checking page room before each line. It returns the
     * path string whether or not the write succeeded; a failure is only logged.
     */
    public final String createReportFile(String fileName, ArrayList<HashMap<String, String>> dataList) {
        String savePath = "";

        try {
            // Create file path
            savePath = AppConstants.basePath + "Chat/Report/" + fileName + ".pdf";

            File pdfFile = new File(savePath);
            // Opening and closing a stream creates the file, or truncates an existing one to zero
            // bytes. It throws before any drawing if the folder does not exist.
            new FileOutputStream(pdfFile).close();

            pdfDoc = new PdfDocument();

            // Load custom fonts
            multilanguageFont = Typeface.createFromAsset(getActivity().getAssets(), "Garuda.ttf");
            multilanguageFontBold = Typeface.createFromAsset(getActivity().getAssets(), "Garuda-Bold.ttf");

            // Initialize page info
            pageMetrics = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            // Configure paint styles
            bodyTextPaint.setColor(Color.BLACK);
            bodyTextPaint.setTextSize(9F);
            bodyTextPaint.setTypeface(multilanguageFont);

            rightAlignPaint.setColor(Color.BLACK);
            rightAlignPaint.setTextSize(9f);
            rightAlignPaint.setTextAlign(Paint.Align.RIGHT);
            rightAlignPaint.setTypeface(multilanguageFont);

            titleTextPaint.setColor(Color.BLACK);
            titleTextPaint.setTextSize(12F);
            titleTextPaint.setTypeface(multilanguageFontBold);

            // Start first page
            activePage = pdfDoc.startPage(pageMetrics);
            pageCanvas = activePage.getCanvas();

            // Draw page number
            drawPageNumber();

            // Draw header line
            String separatorLine = AppUtils.replicateString(separatorLength, "_");
            pageCanvas.drawText(separatorLine, 15f, yPosition, bodyTextPaint);
            advanceLine();

            // Set column headers based on display mode
            String col2Header;
            if (1 == RouteSettings.displayMode) {
                col2Header = "Total Lines";
            } else {
                col2Header = "Total Qty";
            }

            // Draw column headers
            pageCanvas.drawText("Customer Name", xpos, yPosition, titleTextPaint);
            pageCanvas.drawText(col2Header, xpos6, yPosition, titleTextPaint);
            pageCanvas.drawText("Amount", xpos5, yPosition, titleTextPaint);

            // Draw second separator line
            separatorLine = AppUtils.replicateString(separatorLength, "_");
            pageCanvas.drawText(separatorLine, 15f, yPosition, bodyTextPaint);
            advanceLine();

            // Process each customer record
            int orderIndex;
            // ensureRoomForLine runs before each line is drawn, so a line is only drawn at a
            // baseline of 827 or less. At 830 the page is closed and the line moves to 105 on the
            // next page.
            for (orderIndex = 0; orderIndex < dataList.size(); orderIndex++) {
                ensureRoomForLine();
                // Draw customer name, quantity and amount
                pageCanvas.drawText(dataList.get(orderIndex).get(summaryKeys[0]), xpos, yPosition, bodyTextPaint);
                pageCanvas.drawText(dataList.get(orderIndex).get(summaryKeys[1]), xpos6, yPosition, bodyTextPaint);
                pageCanvas.drawText(dataList.get(orderIndex).get(summaryKeys[2]), xpos5, yPosition, bodyTextPaint);
                advanceLine();

                // Get order details
                int orderId = Integer.valueOf(dataList.get(orderIndex).get(summaryKeys[3]));
                int customerId = Integer.valueOf(dataList.get(orderIndex).get(summaryKeys[5]));
                ArrayList<ItemDescription> orderDetails = loadOrderDescriptions(orderId, customerId);

                // Draw order header
                separatorLine = AppUtils.replicateString(separatorLength, "_");
                pageCanvas.drawText(separatorLine, 15f, yPosition, bodyTextPaint);
                advanceLine();
                ensureRoomForLine();
                pageCanvas.drawText("Code/Desc", xpos, yPosition, titleTextPaint);
                pageCanvas.drawText("Qty", xpos6, yPosition, titleTextPaint);
                pageCanvas.drawText("Value", xpos5, yPosition, titleTextPaint);

                // Draw order items if exists
                if (orderDetails.size() > 0) {
                    for (int detailIndex = 0; detailIndex < orderDetails.size(); detailIndex++) {
                        ensureRoomForLine();
                        // Draw separator line
                        separatorLine = AppUtils.replicateString(separatorLength, "_");
                        pageCanvas.drawText(separatorLine, 15f, yPosition, bodyTextPaint);
                        advanceLine();

                        ensureRoomForLine();
                        // Draw item details
                        pageCanvas.drawText(orderDetails.get(detailIndex).summary + ",\n" + orderDetails.get(detailIndex).title,
                                xpos, yPosition, bodyTextPaint);
                        pageCanvas.drawText(orderDetails.get(detailIndex).code, xpos6, yPosition, bodyTextPaint);
                        // The value is rounded with roundDecimal and then formatted with the same
                        // decimal setting.
                        pageCanvas.drawText(AppUtils.formatDouble(AppUtils.roundDecimal(orderDetails.get(detailIndex).weight, DecimalSettings.version), DecimalSettings.version)
                                , xpos5, yPosition, bodyTextPaint);
                        advanceLine();
                    }
                }

                // The closing separator is drawn without advancing, so it shares its baseline with
                // the next customer line and underlines it.
                ensureRoomForLine();
                // Draw section separator
                separatorLine = AppUtils.replicateString(separatorLength, "_");
                pageCanvas.drawText(separatorLine, 15f, yPosition, bodyTextPaint);
                orderDetails.clear();
            }
            // Adds two points so the vertical rules reach just below the last separator. The rules
            // run from 106, one point below the first separator at 105. They are drawn here for
            // the last page only, because ensureRoomForLine draws them for each earlier page.
            yPosition = yPosition + 2;
            // Draw vertical lines
            pageCanvas.drawLine(15f, 106, 15f, yPosition, bodyTextPaint);
            pageCanvas.drawLine(310, 106, 310f, yPosition, bodyTextPaint);
            pageCanvas.drawLine(450, 106, 450f, yPosition, bodyTextPaint);
            pageCanvas.drawLine(580, 106, 580f, yPosition, bodyTextPaint);

            // Finish PDF
            pdfDoc.finishPage(activePage);
            try (FileOutputStream pdfOut = new FileOutputStream(savePath)) {
                pdfDoc.writeTo(pdfOut);
            }
            pdfDoc.close();

            return savePath;

        } catch (Exception ex) {
            AppHelper.logException("createReportPDF", ex, getClass().getSimpleName());
        }
        return savePath;
    }

    /**
     * The only step used between lines, matching the lineHeight that ensureRoomForLine checks
     * against.
     */
    public final void advanceLine() {
        yPosition += lineHeight;
    }

    /**
     * Keeps the current page while one more lineHeight still fits: with a height of 842, a
     * baseline up to 827 stays. At 830 the page gets its four vertical rules down to 830 and is
     * finished, and drawing resumes at 105 on a new page below its label.
     */
    private void ensureRoomForLine() {
        if (yPosition + lineHeight <= pageMetrics.getPageHeight()) {
            return;
        }
        // Finish the full page with its vertical rules and continue on a new one
        pageCanvas.drawLine(15f, 106, 15f, yPosition, bodyTextPaint);
        pageCanvas.drawLine(310, 106, 310f, yPosition, bodyTextPaint);
        pageCanvas.drawLine(450, 106, 450f, yPosition, bodyTextPaint);
        pageCanvas.drawLine(580, 106, 580f, yPosition, bodyTextPaint);
        pdfDoc.finishPage(activePage);
        activePage = pdfDoc.startPage(pageMetrics);
        pageCanvas = activePage.getCanvas();
        yPosition = 0;
        drawPageNumber();
    }

    /**
     * Moves yPosition down 75, draws the label, then moves it down 30 more, so each call adds 105
     * to the position. The page total is estimated from uomList, not from the rows actually drawn.
     */
    public final void drawPageNumber() {
        try {
            yPosition += (lineHeight * 5);
            StringBuilder pageLabel = new StringBuilder().append(pageLabelPrefix).append(startingPageNo).append("/");

            // Estimated row count: 3 rows for a record with a detail value, 2 otherwise
            int rowCount = 0;
            for (CustomerRecord record : uomList) {
                // An address holding the text "null" counts as absent. A real null throws
                // instead; the outer catch logs it after yPosition has already moved down 75.
                if (!record.address.equalsIgnoreCase("null")) {
                    rowCount += 3;
                    continue;
                }
                rowCount += 2;
            }
            int pageCount = 0;
            try {
                // 22 rows fit on one page
                if (rowCount >= minRowsForPaging) {
                    // Example: 12 rows give 0 full pages and a remainder of 12, so 1 page; 30 rows
                    // give 1 and 8, so 2; 44 rows divide evenly into 2. Below 10 rows the count is
                    // 1 without dividing, and that includes an empty uomList.
                    int fullPages = rowCount / 22;
                    int remainder = rowCount % 22;
                    if (remainder > 0) {
                        pageCount = fullPages + 1;
                        if (remainder > 22) {
                            fullPages += 2;
                            pageCount = fullPages;
                        }
                    } else {
                        pageCount = fullPages;
                    }
                } else {
                    pageCount = 1;
                }
            } catch (Exception ex) {
                AppHelper.logException("getTotalPageCount", ex, getClass().getSimpleName());
            }
            // The label text is the prefix, startingPageNo, a slash and the estimated total.
            pageCanvas.drawText(pageLabel.append(pageCount).toString(), xposPgNo, yPosition, bodyTextPaint);
            yPosition += (lineHeight * 2);

        }
        catch (Exception ex) {
            String PAGENO = "printPageNo";
            AppHelper.logException(PAGENO, ex, getClass().getSimpleName());
        }
    }

    /**
     * Logs a screen view each time the fragment resumes, using the class simple name as both the
     * screen name and the class.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Replaces the shared invoiceItems with the lines of one transaction. The list is cleared
     * first, so a null or empty cursor leaves it empty, and an exception leaves only the lines
     * read before it. A non-English language reads ItemDescriptionA into itemName.
     */
    public static void loadInvoiceItems(ReportsOrderFragment Obj, int transactionKey)
    {
        invoiceItems.clear();
        String nameField = "ItemDescription";
        String alternateNameField = "ItemDescriptionA";
        Cursor cursor = null;
        try {
            if (AppHelper.language != null && AppHelper.language.length() != 0) {
                if (!AppHelper.language.equalsIgnoreCase(Obj.getString(R.string.LblText_English))) {
                    nameField = "ItemDescriptionA";
                    alternateNameField = "ItemDescription";
                }
            }
            SalesReportRepository salesRepository = new SalesReportRepository(Obj.getActivity());
            cursor = salesRepository.getInvoiceDetails(transactionKey);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            do {
                OrderLine2 orderLine = new OrderLine2();
                orderLine.itemNumber = cursor.getString(cursor.getColumnIndexOrThrow("ItemNUmber"));
                orderLine.itemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                orderLine.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantity"));
                orderLine.itemName = cursor.getString(cursor.getColumnIndexOrThrow(nameField));
                orderLine.itemNameAlt = cursor.getString(cursor.getColumnIndexOrThrow(alternateNameField));
                orderLine.productImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));
                orderLine.thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                orderLine.modifiedDateTime = cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));
                orderLine.shortDescription = cursor.getString(cursor.getColumnIndexOrThrow("ShortDescription"));
                orderLine.itemTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow("ItemTypeCode"));
                // Display quantity and UOM come from the item code and type through AppHelper.
                // netOff is fixed at 0, and loadInvoiceSummaryData later copies it into netAmount
                // and passes it to setAutoSo.
                orderLine.displayQty = AppHelper.getDisplayUomWithQty(orderLine.quantity, orderLine.itemTypeCode, Obj.getActivity(), orderLine.itemCode, "", true);
                orderLine.displayUom = AppHelper.getDisplayQtyUom(Obj.getActivity(), orderLine.itemTypeCode, orderLine.itemCode);
                orderLine.isFreeGood = cursor.getInt(cursor.getColumnIndexOrThrow("IsFreeGood"));
                orderLine.netOff = 0.0;
                orderLine.unitPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"));
                // Amounts are only read for items that are not free goods
                if (orderLine.isFreeGood == 0) {
                    // Free-good lines skip these reads and keep the values OrderLine2 gives these
                    // fields by default.
                    orderLine.taxAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("TaxAmount"));
                    cursor.getDouble(cursor.getColumnIndexOrThrow("NetOffAmount"));
                    orderLine.extendedAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("ExtendedAmount"));
                    orderLine.netAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("NetAmount"));
                    orderLine.netAmountAlt = orderLine.netAmount;
                    orderLine.itemTotalPromotion = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemTotalPromotion"));
                    orderLine.itemTotalPromotionWithTax = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemTotalPromotionWithTax"));
                }
                invoiceItems.add(orderLine);
            }
            while (cursor.moveToNext());
        } catch (Exception exception) {
            AppHelper.logException("getInvoiceData", exception, Obj.getClass().getSimpleName());
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Turns the shared invoiceItems into the shared summaryItems, so loadInvoiceItems must run
     * first; the list is cleared, rebuilt and returned as the same static object. The brand and
     * batchNumber texts depend on the tenant key, promoCouponMode, priceMode and discountBasis.
     * Free goods of one item are merged into a single row.
     */
    public static ArrayList<SummaryItemDetails> loadInvoiceSummaryData(ReportsOrderFragment fragment) {
        try {
            summaryItems.clear();
            for (OrderLine2 item : invoiceItems) {
                SummaryItemDetails loc_summItem = new SummaryItemDetails();
                loc_summItem.sku = item.itemCode;
                loc_summItem.itemName = item.itemName;
                loc_summItem.category = item.displayQty;
                loc_summItem.note = AppHelper.getDisplayQtyUom(fragment.getActivity(), item.itemTypeCode, loc_summItem.sku);
                loc_summItem.color = item.itemNumber;
                loc_summItem.discount = item.quantity;
                loc_summItem.netAmount = item.netOff;
                loc_summItem.freight = item.freightAmount;
                loc_summItem.sequence = item.itemTypeCode;
                loc_summItem.unitCount = item.unitCount;
                loc_summItem.model = item.thumbnailUrl;
                loc_summItem.variant = item.productImageUrl;
                loc_summItem.serialNo = item.modifiedDateTime;
                // A sizeCode equal to "0" is replaced by the result of AppHelper.setAutoSo and
                // written back to the invoice item, so a later summary build sees the replaced
                // value.
                final String autoSoIdentifier = "0";
                if (item.sizeCode != null && item.sizeCode.equals(autoSoIdentifier)) {
                    item.sizeCode = AppHelper.setAutoSo(fragment.getActivity(), item.itemCode, item.netOff);
                }
                loc_summItem.size = item.sizeCode;
                loc_summItem.weightValue = item.unitPrice;
                loc_summItem.hsnCode = item.hsnCode;
                // The lot number text is the UOM display of the summed fields extraChargeA,
                // freightA, roundingA and otherCharge.
                double qtyValue = item.extraChargeA + item.freightA + item.roundingA + item.otherCharge;
                loc_summItem.lotNumber = AppHelper.getAutoUom(fragment.getActivity(), item.itemCode, qtyValue, true, "");
                // First tenant group: brand shows the extended amount, rounded and formatted, and
                // batchNumber is not set.
                if (LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_R) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_L)) {
                    loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(item.extendedAmount, DecimalSettings.version), DecimalSettings.version);
                }
                else if (LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_S) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_X) || LocationSettings.tenantKey.equalsIgnoreCase("UL_ID") || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_Z) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_B) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_A) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_G) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_H) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_N) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_F0))
                {
                    // Second tenant group outside promoCouponMode 1: the promotion total is
                    // itemTotalPromotion times basisQty when discountBasis is 1, else times
                    // quantity. Example: 0.5 per unit on 4 units gives 2.0, which formatDouble
                    // shows as batchNumber while brand shows netAmount. A total of 0 or less uses
                    // formatDecimal instead.
                    if (LocationSettings.promoCouponMode != 1) {
                        double netAmount = item.itemTotalPromotion * ((LocationSettings.discountBasis == 1) ? item.basisQty : item.quantity);
                        if (netAmount > 0) {
                            loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(item.netAmount, DecimalSettings.version), DecimalSettings.version);
                            loc_summItem.batchNumber = AppUtils.formatDouble(AppUtils.roundDecimal(netAmount, DecimalSettings.version), DecimalSettings.version);
                        } else {
                            loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(item.netAmount, DecimalSettings.version), DecimalSettings.version);
                            loc_summItem.batchNumber = AppUtils.formatDecimal(netAmount);
                        }
                    } else {
                        // In promoCouponMode 1, brand shows rate. With priceMode other than 1,
                        // TENANT_F0 adds bundAmount percent to the unit price and multiplies by
                        // quantity, and other keys use netAmount. priceMode 1 applies
                        // TaxCalculator.taxPercentage to netAmount through
                        // FormHelpers.scaleAndOffset.
                        double rate;
                        if (LocationSettings.priceMode != 1) {
                            String code = item.promoCode;
                            double bundAmount;
                            // A non-empty promoCode selects the tax-inclusive promo rate.
                            if (code != null && code.length() > 0) {
                                bundAmount = item.promoRateWithTax;
                            } else {
                                bundAmount = item.promoRate;
                            }
                            if (LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_F0)) {
                                double quantity = item.quantity;
                                double price = item.unitPrice;
                                // Example: a rate of 5 on a price of 20 for 3 units gives (5 times
                                // 20 / 100 + 20) times 3 = 63.
                                rate = (bundAmount * price / 100.0 + price) * quantity;
                            } else {
                                rate = item.netAmount;
                            }
                        } else {
                            double bundAmount = TaxCalculator.taxPercentage;
                            double baseValue = item.netAmount;
                            rate = FormHelpers.scaleAndOffset(baseValue, bundAmount, 100.0, baseValue);
                        }
                        // basisQty is filled from quantity only after rate is computed, and it is
                        // written back to the invoice item; the promotion total below uses
                        // quantity in any case.
                        if (item.basisQty == 0.0) {
                            item.basisQty = item.quantity;
                        }
                        double netAmount = item.itemTotalPromotionWithTax * item.quantity;
                        if (netAmount > 0) {
                            loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(rate, DecimalSettings.version), DecimalSettings.version);
                            loc_summItem.batchNumber = AppUtils.formatDouble(AppUtils.roundDecimal(netAmount, DecimalSettings.version), DecimalSettings.version);
                        } else {
                            loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(rate, DecimalSettings.version), DecimalSettings.version);
                            loc_summItem.batchNumber = AppUtils.formatDecimal(netAmount);
                        }
                    }
                }
                else
                {
                    // Remaining tenants: the same promotion-times-quantity rule, using the
                    // tax-inclusive promotion and plain quantity in promoCouponMode 1, and
                    // otherwise itemTotalPromotion with basisQty or quantity chosen by
                    // discountBasis. Here brand always shows netAmount.
                    double promotion;
                    double quantity;
                    if (LocationSettings.promoCouponMode == 1) {
                        promotion = item.itemTotalPromotionWithTax;
                        quantity = item.quantity;
                    } else {
                        promotion = item.itemTotalPromotion;
                        quantity = (LocationSettings.discountBasis == 1) ? item.basisQty : item.quantity;
                    }
                    double bundAmount = promotion * quantity;
                    if (bundAmount > 0) {
                        loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(item.netAmount, DecimalSettings.version), DecimalSettings.version);
                        loc_summItem.batchNumber = AppUtils.formatDouble(AppUtils.roundDecimal(bundAmount, DecimalSettings.version), DecimalSettings.version);
                    } else {
                        loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(item.netAmount, DecimalSettings.version), DecimalSettings.version);
                        loc_summItem.batchNumber = AppUtils.formatDecimal(bundAmount);
                    }
                }
                // taxRate is taxAmount times quantity, rounded. Example: 1.5 on 4 units gives 6.0.
                loc_summItem.taxRate = AppUtils.roundDecimal(item.taxAmount * item.quantity, DecimalSettings.version);
                loc_summItem.unit = AppHelper.getAutoUom(fragment.getActivity(), item.itemCode, item.unitQty, true, item.unitText);
                // discount is assigned again with the same quantity, and quantity takes the
                // free-good flag, which the merge test below reads as existing.quantity == 1.
                loc_summItem.discount = item.quantity;
                loc_summItem.quantity = item.isFreeGood;
                loc_summItem.selected = item.selected;
                loc_summItem.expiryDate = item.shortDescription;
                loc_summItem.grossAmount = item.itemTotalPromotion;
                loc_summItem.extraCharge = item.taxAmount;
                loc_summItem.unitPrice = AppUtils.toDouble(item.unitPriceText);
                loc_summItem.packSize = item.packSizeValue;
                // A trailing ".0" is cut from the rounded value's text: 12.0 becomes "12", while
                // 12.5 stays "12.5".
                String manufacturer = String.valueOf(AppUtils.roundDecimal(item.manufacturerAmount, DecimalSettings.version));
                boolean groupBy = false;
                if (manufacturer.endsWith(".0"))
                    manufacturer = manufacturer.substring(0, manufacturer.length() - 2);
                loc_summItem.manufacturer = manufacturer;
                // A free good merges into the first earlier row with the same SKU whose quantity
                // flag is 1. That row's discount grows by this line's quantity, its display text
                // is rebuilt, and groupBy keeps this row out. Example: free lines of 2 and 3 units
                // of one item give one row with discount 5.
                if (item.isFreeGood == 1) {
                    // Merge free goods of the same item into one row
                    for (int j = 0; j < summaryItems.size(); j++) {
                        SummaryItemDetails existing = summaryItems.get(j);
                        if (existing.sku.equals(item.itemCode) && existing.quantity == 1) {
                            existing.discount += item.quantity;
                            existing.category = AppHelper.getDisplayUomWithQty(existing.discount, item.itemTypeCode, fragment.getActivity(), existing.sku, "", true);
                            summaryItems.set(j, existing);
                            groupBy = true;
                            break;
                        }
                    }
                    // A free-good row's brand gets the free-good label in brackets, using
                    // extendedAmount for the listed tenants and netAmount for others. When the row
                    // is merged it is not added, so only the first free line's label is kept.
                    if (LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_R) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_S) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_X) || LocationSettings.tenantKey.equalsIgnoreCase("UL_ID") || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_Z) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_B) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_A) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_G) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_H) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_L) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_N)) {
                        loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(item.extendedAmount, DecimalSettings.version), DecimalSettings.version) + "(" + fragment.getString(R.string.LblText_OrdSummaryF) + ")";
                    }
                    else
                    {
                        loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(item.netAmount, DecimalSettings.version), DecimalSettings.version) + "(" + fragment.getString(R.string.LblText_OrdSummaryF) + ")";
                    }
                }
                // This check runs after the free-good branch, so a selected line's brand is
                // replaced by the plain amount without the free-good label.
                if (item.selected) {
                    if (LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_R) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_S) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_X) || LocationSettings.tenantKey.equalsIgnoreCase("UL_ID") || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_Z) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_B) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_A) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_G) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_H) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_L) || LocationSettings.tenantKey.equalsIgnoreCase(AppConstants.TENANT_N)) {
                        loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(item.extendedAmount, DecimalSettings.version), DecimalSettings.version);
                    } else {
                        loc_summItem.brand = AppUtils.formatDouble(AppUtils.roundDecimal(item.netAmount, DecimalSettings.version), DecimalSettings.version);
                    }
                }
                loc_summItem.rounding = item.roundingValue;
                loc_summItem.height = item.heightValue;
                // tagLine always carries the formatted extended amount, whatever brand holds.
                loc_summItem.tagLine = AppUtils.formatDouble(AppUtils.roundDecimal(item.extendedAmount, DecimalSettings.version), DecimalSettings.version);
                String comment = item.commentText;
                // A null comment leaves the summary item's comment at its default value.
                if (comment != null) {
                    loc_summItem.comment = comment;
                }
                if (!groupBy) {
                    summaryItems.add(loc_summItem);
                }
            }
        } catch (Exception exception) {
            // An exception is logged and stops the loop, so the method returns the rows built so
            // far.
            AppHelper.logException("loadInvoiceSummaryData", exception, fragment.getClass().getSimpleName());
        }

        return summaryItems;
    }

}
