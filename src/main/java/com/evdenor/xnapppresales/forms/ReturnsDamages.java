/*
 * Runs a returns-and-damages entry screen. It loads base-unit item rows into shared static lists
 * and shows them in a list with an on-screen keypad. On that keypad the user edits each line's
 * quantity, price, package date, reason and return or damage type, and the screen finally saves,
 * reports and optionally exports the transaction. Every keypad or type change goes through
 * updateItemQuantities and updateMainReturnsDamagesDetails, so allItems always holds the edited
 * line for the footer totals and for saving. The Done flow runs promotions, then ReturnSummary,
 * then onActivityResult, and ends in saveReturnsAndDamages or callZatcaApis. saveReturnsAndDamages
 * writes everything inside one database transaction. The static lists, flags and cursors live
 * beyond one screen instance and are cleared only on the quit paths.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.CustomerData;
import app.data.DisplaySettings;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.SalesQueryAdapter;
import app.data.StartupLoader;
import app.data.TransactionRecord;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.print.StringHelper;
import app.records.RecordReader;
import app.records.RecordStore;
import app.ui2.MessageHandler;
import app.ui2.ReturnsDamagesHandler;
import app.ui2.ReturnsListAdapter;
import app.ui5.DropDownOptionAdapter;
import app.view.ScreenHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.QuantityType;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import app.data.CustomerVisitControl;
import app.data.NormRepository;
import app.data.PromotionCalculator2;
import app.data.RouteSettings;
import app.data.RouteTransactionWriter;
import app.data.TransactionDetails;
import app.data2.InvoiceFinaliser;
import app.data2.InvoiceTransaction;
import app.print.DbCommon;
import app.print.RtDocumentPrinter;

import app.otp.SyncApi;
import app.ui2.ImageClickListener;
import app.ui2.ImageClickListener2;
import app.ui2.FormListClickListener;
import app.ui2.ItemLongClickListener;
import app.ui2.ListItemClickListener2;
import app.ui2.ModeClickAction;
import app.ui2.StatusRunnable;
import app.util4.CommonMethods;
import com.evdenor.xnappsales.R;
import java.util.Objects;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import app.model.UnitOfMeasure;
import app.util4.CommentDialogFragment;
import app.util4.MessageBuilder;
import app.util4.ReturnReasonDialog;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import java.util.Iterator;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.SubMenu;
import android.view.ViewGroup;
import app.data.VoidTransactionService;
import app.ui2.DatePickerStyler;
import app.ui2.DateSetListener2;
import app.ui2.DialogClickListener2;
import java.math.BigDecimal;
import java.security.AccessController;
import java.util.Calendar;
import app.data.CustomerData;
import androidx.appcompat.app.m0_2;
import androidx.appcompat.widget.Toolbar;
import app.data.TaskRepository;
import app.ui2.DamageItemHandler;
import com.evdenor.xnapppresales.common.InvoiceReferenceDetails;
import app.data.AmountFormat;
import graphics.TintUtils;
import app.print.DrawableHelper;
import app.model2.MenuItem2;
import app.ui2.ActionRunnable5;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.view.KeyEvent;
import android.widget.ImageView;
import app.data.TaxCalculator2;
import app.model2.DocumentState;
import app.analytics.AnalyticsHelper;
import app.print.RtDocumentPrinter;
import app.report.InvoicePdfGenerator;
import app.ui2.FieldTextWatcher3;
import app.ui2.ScreenTouchListener;
import app.ui2.TaskRunnable4;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Members such as keypadLayout, expandedGroupIndex, keypadGroupIndex, pendingScanPosition,
 * quantityCursor, footerToolbar, setKeypadText and showAlertDialog are not declared in this class,
 * so they are inherited. The keypad handlers read the line being edited from invoiceItems at those
 * indexes.
 */
public class ReturnsDamages extends TransactionBase {
   public static Cursor itemCursor;
   public static Cursor reasonCursor;
   /**
    * Distinct shortDescription values from the last loadReturnsAndDamages, in order of first
    * appearance. onListFiltered uses it as the short-description list when the "All" filter covers
    * the whole list.
    */
   public static ArrayList uniqueDescriptions;
   public static ArrayList categoryList;
   public static ListView itemListView;
   /**
    * Main static list of editable lines, shared with the screen's listeners and kept across
    * instances. Saving, the footer totals and hasReturnsTaken read it.
    * updateMainReturnsDamagesDetails writes edited lines back into it by itemCode.
    */
   public static final ArrayList allItems = new ArrayList<>();
    public static ArrayList filteredItems = new ArrayList();
   /**
    * Set from the "isInvoice" intent extra in initialize. While true, loading appends to allItems
    * instead of rebuilding it, and confirming quit keeps allItems. A successful return from
    * ReturnSummary then finishes the screen without saving.
    */
   public static boolean finishOnQuit = false;
   public static String selectedCategoryCode = "-1";
   public static String selectedSubCategoryCode = "-1";
   public static final ArrayList savedItems = new ArrayList<>();
   public static ArrayList searchResults = new ArrayList<>();
   /**
    * Turned on once any short description has been collected and never turned off in this class.
    * While stockCheck is enabled it makes onListFiltered show the short-description list in front
    * of the item list.
    */
   public static boolean filterActive = false;
   public static boolean searchActive = false;
   public static boolean listRefreshed = false;
   public ArrayList displayItems;
   public ListView detailListView;
   /**
    * Reason categories filled by loadReasonList. subCount holds the list type, 8 or 51, which
    * later filters reasonLabels.
    */
   public ArrayList alternateItems;
   /**
    * Holds the last user-facing error text from the e-invoice and sync checks, and is set to ""
    * when a check passes.
    */
   public String dateText;
   public OrderTransactionManager orderManager;
   public RecordStore recordStore;
   /**
    * Answers the invoice-reference questions in checkInvoiceReferenceScreen: whether a reference
    * exists and the largest quantity still available.
    */
   public SalesQueryAdapter inventoryChecker;
   /**
    * Line and position held while the "quantity not available" prompt is open. Pressing OK
    * (dialogOkCode) zeroes this line and restores the list at pendingIndex.
    */
   public OrderLine2 pendingItem;
   public ReturnsListAdapter returnsListAdapter;
   public int pendingIndex;
   public DropDownOptionAdapter categoryAdapter;
   public DropDownOptionAdapter subCategoryAdapter;
   /**
    * Three dot strips. headerLayout shows one dot per unit of measure, footerLayout shows the
    * keypad segment (quantity, price, month, year), and buttonLayout shows the line type on
    * okButton.
    */
   public LinearLayout headerLayout;
   public LinearLayout footerLayout;
   public LinearLayout buttonLayout;
   /**
    * Empty-state label, shown in place of the list when the filtered items are empty.
    */
   public TextView totalTextView;
   public LinearLayout summaryLayout;
   /**
    * Keypad key whose text names the line's type (Returns/Damages or Saleable/Non-saleable).
    * Several methods compare this text to decide the next type.
    */
   public Button okButton;
   /**
    * Layout params of summaryLayout. Opening the keypad sets the bottom margin to 0, and every
    * close restores savedBottomMargin.
    */
   public RelativeLayout.LayoutParams buttonLayoutParams;
   /**
    * Keypad key that toggles between Sales Returns (pageIndex 1) and Market Return (pageIndex 2)
    * in screen mode 3.
    */
   public Button cancelButton;
   public int savedBottomMargin;
   public TextView titleTextView;
   public Button filterButton;
   public Button searchButton;
   public int screenWidth;
   public int screenHeight;
   /**
    * Index in allItems of the line sent for invoice-reference selection. onActivityResult reads it
    * for request code 5.
    */
   public int currentItemIndex;
   public VelmetixPreSalesMain mainApp;
   /**
    * Adapter of filteredListView, built either over uniqueDescriptions or over itemList.
    */
   public ArrayAdapter listAdapter;
   public LinearLayout containerLayout;
   public LinearLayout rootLayout;
   /**
    * restoreListPosition hides searchPanel and shows contentLayout again after the list is
    * rebuilt.
    */
   public LinearLayout searchPanel;
   public LinearLayout contentLayout;
   public View overlayView;
   public String customerCode = "";
   public String transactionNumber = "";
   public int screenMode = 0;
   public boolean searchEnabled = false;
   /**
    * Chooses how onListFiltered rebuilds the short-description list: refreshShortDescList clears
    * itemList in place, and loadShortDescList replaces it.
    */
   public boolean sortDescsearch = false;
   /**
    * onBtnKeyPadLocation sets this to true when the keypad switches to price entry and to false
    * otherwise.
    */
   public boolean rspMode = false;
   /**
    * Keypad state of the quantity segments: a backspace emptied the segment, and a decrement
    * reached the top segment.
    */
   public boolean hasDeleted = false;
   /**
    * Besides marking the top segment, a plus or minus press sets this so that the next setValue
    * replaces the current segment instead of appending digits to it. setValue then clears it.
    */
   public boolean noTopDecrementAction = false;
   /**
    * String form of the active line's unit price. resetOriginalPrice parses it back into
    * computedPrice and displayPrice, and several type switches set it to the return or damage
    * price.
    */
   public String lastPrice = "0";
   /**
    * The two halves of the line's discountInfo, split at "/" by onGroupChanged.
    * updateItemQuantities turns an empty value into "0" before showing them.
    */
   public String amountText = "0";
   public String discountText = "0";
   public RecordReader recordReader;
   public String allFilterKey;
   public ScreenHelper screenHelper;
   public static final ArrayList returnItems = new ArrayList<>();
    /**
     * Static list walked by voidTransaction. With routeTimeout 1, each of its lines has its
     * invoice reference voided.
     */
    public static final ArrayList damageItems = new ArrayList();
   public String totalQuantity = "0";
   public String totalAmount = "0";
   public String totalTax = "0";
   /**
    * The keypad segment that backspace, plus, minus and setValue act on. onGroupChanged resets it
    * to Qty, and onBtnKeyPadLocation copies inputMode into it.
    */
   public QuantityType quantityType = QuantityType.Qty;
   public int selectedCategoryIndex = -1;
   public int selectedSubCategoryIndex = -1;
   public int selectedReasonIndex = -1;
   public int selectedUomIndex = -1;
   public int selectedFilterIndex = -1;
   public int selectedSortIndex = -1;
   public int pageIndex = 0;
   public int lastSelectedIndex = -1;
   public TransactionRecord transaction = null;
   public boolean headerExpanded = false;
   public int editingIndex = -1;
   public int editingField = -1;
   public double enteredQuantity = 0.0;
   public String selectedReasonCode = "";
   public final ArrayList reasonList = new ArrayList<>();
   public String selectedReasonDescription = "";
    /**
     * Reset to "-1" on every onCreate.
     */
    public static String selectedReturnCode = "-1";
   /**
    * Once a validation prompt has been shown in onListItemClick, this stays true and later row
    * taps skip checkMandatory.
    */
   public boolean isEditing = false;
   public int quantityDigits = 3;
   public int pageStartIndex = 1;
   /**
    * Used by waitForEInvoiceStatus as the length, in seconds, of each polling window (20 by
    * default).
    */
   public int pageSize = 20;
   public int rowHeight = 80;
   /**
    * Prompt ids 1 to 7 passed to showAlertDialog and dispatched in onDialogAction. dialogIdSave
    * follows the save message, dialogIdDelete is the signature question, dialogIdCancel confirms a
    * void, dialogIdClear runs callZatcaApis, dialogOkCode zeroes pendingItem, dialogIdBack
    * confirms quit, and dialogIdExit saves.
    */
   public final int dialogIdSave;
   public final int dialogIdDelete;
   public final int dialogIdCancel;
   public final int dialogIdClear;
   public final int dialogOkCode;
   public final int dialogIdBack;
   public final int dialogIdExit;
   public final ReturnsDamagesHandler touchHandler;
   /**
    * Receives the progress codes sent by the polling methods: 23 refreshes progressMessage, and
    * 100 and 200 come from advancePoll and waitForEInvoiceStatus.
    */
   public final MessageHandler messageHandler;

    /**
     * Static cursors that are set to null after a save and on every quit path. Nothing in this
     * class reads them.
     */
    public static Cursor returnsCursor = null;
    /**
     * Distinct upper-cased short descriptions of the current items, rebuilt by loadShortDescList
     * and refreshShortDescList and shown through listAdapter.
     */
    public static ArrayList itemList;
    /**
     * Second static item list. It feeds second-list mode, backs hasReturnsTaken when
     * alternateItemListEnabled is set, and is copied into allItems by startReturnSummary when
     * keepReturnItems is set.
     */
    public static final ArrayList allItems2 = new ArrayList();
    public static Cursor cachedCursorAlt = null;
    /**
     * List of short descriptions. Tapping one of them narrows the item list
     * (FormListClickListener).
     */
    public static ListView filteredListView;
    /**
     * Set by each row tap. While false, onListFiltered shows the short-description list; once
     * true, it shows the items themselves.
     */
    public static boolean filterChanged = false;
    /**
     * The item list. Taps go to ListItemClickListener2 and long presses to ItemLongClickListener.
     */
    public ListView damagesListView;
    /**
     * Keypad segment cycled by onBtnKeyPadLocation. onGroupChanged resets it to Qty.
     */
    public QuantityType inputMode = QuantityType.Qty;
    public ReturnsListAdapter itemAdapter;
    /**
     * Exactly one of remoteReturnsHandler and dbHelper is created in initialize. Route type 4 uses
     * dbHelper and its order tables, and every other route type uses remoteReturnsHandler and its
     * invoice tables.
     */
    public InvoiceTransaction remoteReturnsHandler;
    public String searchText2;
    /**
     * listMode comes from the "OrderType" intent extra. Mode 1 shows the void option, and mode 2
     * limits the list to lines with an original quantity on route types 6, 12 and 0. selectedRow
     * is -1 for a new transaction; any other value is the previous transaction key to update or
     * void.
     */
    public int listMode = 0, selectedRow = -1;
    /**
     * addButton shows the current unit of measure, and deleteButton shows the keypad segment label
     * that the dot indicators compare against.
     */
    public Button addButton, deleteButton;
    public OrderTransactionManager dbHelper;
    public InvoiceFinaliser dataHelper;
    /**
     * Read by saveReturnsAndDamages as "prefix-number". For example, "RT-42" gives prefix "RT" and
     * number 42.
     */
    public String barcodeText = "";
    /**
     * Built in initialize with the web service URL. waitForEInvoiceStatus polls getEInvoiceStatus
     * through it.
     */
    public SyncApi barcodeHelper;
    /**
     * Lines of allItems2 whose scanCode matches the pending search key in second-list mode.
     * onLoadComplete refuses to leave while one of them has a quantity but no reason.
     */
    public final ArrayList pendingItems = new ArrayList();
    public VelmetixPreSalesMain mainActivity;
    /**
     * Reason descriptions for the current line type. Index 0 is always a blank entry, so position
     * i in the dropdown maps to label i.
     */
    public final ArrayList<String> reasonLabels = new ArrayList<>();
    /**
     * Holds a unit-of-measure conversion ratio (numerator/denominator or its inverse) used to
     * scale prices. It is not a percentage.
     */
    public double discountRate = 0;
    public static final ArrayList secondaryItems = new ArrayList();

    /**
     * Search key matched against scanCode in onFilterApplied. pendingSearchKey, when set, is
     * copied into priceText first.
     */
    public String priceText = "", pendingSearchKey = "";
    /**
     * Rows indexed by expandedGroupIndex, pendingScanPosition and keypadGroupIndex. Edits go into
     * these rows and then back into allItems.
     */
    public ArrayList invoiceItems;
    /**
     * Labels looked up by position in onReasonTypeSelected.
     */
    public final ArrayList reasonTypeLabels = new ArrayList();
    /**
     * Used only by voidTransaction to set the void indicator and void invoice references.
     */
    public VoidTransactionService returnsDatabase = null;
    public boolean isSaving = false;
    /**
     * attemptTimeoutSeconds times columnCount gives the total wait cap in waitForEInvoiceStatus,
     * 80 * 3 = 240 seconds. columnCount also caps the attempts there and the polls in advancePoll.
     */
    public int attemptTimeoutSeconds = 80;
    public int columnCount = 3;
    /**
     * Text shown when messageHandler receives code 23: either the attempt number or an mm:ss
     * countdown.
     */
    public String progressMessage;
    /**
     * View ids looked up with findViewById. lineIndex is the line's type label, and
     * reasonTextViewId is the reason text matched against reasonLabels.
     */
    public int lineIndex = -1, reasonTextViewId = -1;
    /**
     * Current type label and type code (2 returns, 3 damages). The type toggles write itemPosition
     * into the line.
     */
    public String reasonLabel = "";
    public int itemPosition = -1;
    /**
     * "-1" means no default. "2" or "3" forces empty lines to returns or damages when the route
     * mode is neither 0, 1 nor 2.
     */
    public static String defaultItemTransactionType = "-1";


    public String eInvoiceResponse;
    /**
     * 1 means saleable and 2 means non-saleable. Together with pageIndex it gives the line type
     * codes 2 to 5.
     */
    public int saleableState;
    /**
     * Reason dropdown adapter. Its items are swapped for reasonLabels whenever the line type
     * changes.
     */
    public DropDownOptionAdapter detailAdapter;

	public ListView prLstItems;
	public ArrayList itemRows;
	public ReturnsListAdapter returnsAdapter;
	/**
	 * resetSelection acts only on adapters that have been set: reasonAdapter clears the line's
	 * reason, and dropdownAdapter re-runs the type selection.
	 */
	public DropDownOptionAdapter reasonAdapter;
	public DropDownOptionAdapter dropdownAdapter;
	public RelativeLayout.LayoutParams listLayoutParams;
	public int listBottomMargin;
	public Button btnPriceType;
	/**
	 * Price keys used when a manual price is entered in price modes 1 to 5.
	 */
	public Button btnManualPrice;
	public String selectedCode;
	/**
	 * Snapshots of the edited line's price and package month/year, taken after each keypad change.
	 */
	public String mrpValue = "0",pkgMonthValue = "0",pkgYearValue = "0";
	/**
	 * Ids of the price, package month, package year and quantity views inside the open row.
	 */
	public int mrpViewId = -1,pkgMonthViewId = -1,pkgYearViewId = -1,qtyViewId = -1;
	public final ArrayList selectedRows = new ArrayList<>();
    /**
     * Static flag, reset on each onResume. It is set when a line's quantity differs from its
     * original quantity. While false on route types 6 and 12, applyPromotion reuses saved
     * promotions.
     */
    public static boolean damagesEdited = false;
    public String pendingReference;
    /**
     * Type labels added in onCreate: Sales/Market return in screen mode 3, otherwise
     * Returns/Damages.
     */
    public final ArrayList<String> reasonTypes = new ArrayList<>();
    public final ArrayList additionalItems = new ArrayList<>();
    /**
     * Reason list type (8 or 51) set in onCreate. It filters reasonLabels; -1 leaves the list as
     * loaded.
     */
    public int itemIndex = -1;
    /**
     * Compared with columnCount in advancePoll.
     */
    public int pollCount = 1;

   /**
    * Fixes the seven prompt ids and wires both handlers to this instance before any lifecycle
    * callback runs.
    */
   public ReturnsDamages() {
      dialogIdSave = 1;
      dialogIdDelete = 2;
      dialogIdCancel = 3;
      dialogIdClear = 4;
      dialogOkCode = 5;
      dialogIdBack = 6;
      dialogIdExit = 7;
      touchHandler = new ReturnsDamagesHandler(this);
      messageHandler = new MessageHandler(1, this);
   }

   /**
    * Fills allItems with one OrderLine2 per base-unit row of the returns/damages query and
    * collects the distinct short descriptions. Any exception is logged and ends the load, so
    * allItems keeps the rows added up to that point.
    */
   public static void loadReturnsAndDamages(Context context) {
      ArrayList list = allItems;
      try {
         if (!finishOnQuit) {
            list.clear();
         }

         String language = AppHelper.language;
         String descriptionColumn = "ItemDescriptionA";
         String descriptionAltColumn = "ItemDescription";
         // With no language set, or English, the main description is ItemDescription and the
         // alternate is ItemDescriptionA. Other languages swap the two columns.
         if (language == null || language.length() == 0
               || AppHelper.language.equalsIgnoreCase(context.getString(com.evdenor.xnappsales.R.string.LblText_English))) {
            descriptionAltColumn = "ItemDescriptionA";
            descriptionColumn = "ItemDescription";
         }

         uniqueDescriptions = new ArrayList<>();
         new OrderTransactionManager(context);
         Cursor cursor = OrderTransactionManager.getReturnDamagesDetails();
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               do {
                  // Only base-unit rows are listed
                  if (cursor.getInt(cursor.getColumnIndex("IsBUOM")) == 1) {
                     OrderLine2 item = new OrderLine2();
                     // Transaction mode 1 makes every line a return (type 2) and mode 2 makes
                     // every line a damage (type 3). Otherwise the row's own TransactionType is
                     // used.
                     int transactionMode = LocationSettings.transactionMode;
                     if (transactionMode == 1) {
                        item.transactionType = String.valueOf(2);
                     } else if (transactionMode == 2) {
                        item.transactionType = String.valueOf(3);
                     } else {
                        item.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                     }

                     item.itemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));
                     item.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                     item.eanNumber = cursor.getString(cursor.getColumnIndex("EANNumber"));
                     item.itemDescription = cursor.getString(cursor.getColumnIndex(descriptionColumn));
                     item.descriptionAlt = cursor.getString(cursor.getColumnIndex(descriptionAltColumn));
                     // Column names are built from the hierarchy level numbers; level 2, for
                     // example, reads "CategoryCode2". If anything here throws, the remaining
                     // category fields, including CategoryCode4 and HierarchyCode, stay unset, but
                     // the row is still kept.
                     try {
                        item.categoryCode1 = cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne));
                        item.categoryCode2 = cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo));
                        if (LocationSettings.hierarchyLevelThree != 0) {
                           item.categoryCode3 = cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelThree));
                        }

                        item.categoryCode4 = cursor.getInt(cursor.getColumnIndex("CategoryCode4"));
                        item.hierarchyCode = cursor.getString(cursor.getColumnIndex("HierarchyCode"));
                     } catch (Exception ignored) {
                        // Category columns are optional
                     }

                     item.isBUOM = cursor.getString(cursor.getColumnIndex("IsBUOM"));
                     item.unitsOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                     item.Numerator = cursor.getDouble(cursor.getColumnIndex("Numerator"));
                     item.Denominator = cursor.getDouble(cursor.getColumnIndex("Denominator"));
                     item.taxID = cursor.getInt(cursor.getColumnIndex("TaxID"));
                     item.unitCost = cursor.getDouble(cursor.getColumnIndex("UnitCost"));
                     item.itemQuantity = cursor.getDouble(cursor.getColumnIndex("ItemQuantity"));
                     item.suggestedOrder = cursor.getDouble(cursor.getColumnIndex("SuggestedOrder"));
                     item.alternativeQty = cursor.getDouble(cursor.getColumnIndex("AlternativeQty"));
                     // The markup is added on top of each price, as price * (1 + markup / 100).
                     // For example, markup 10 on an item price of 50 gives 55. The return and
                     // damage prices are scaled the same way.
                     if (CustomerData.markupPercentage != 0.0) {
                        double price = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        double priceForMarkup = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        item.itemPrice = CustomerData.markupPercentage / 100.0 * priceForMarkup + price;
                        double returnsPrice = cursor.getDouble(cursor.getColumnIndex("ItemReturnsPrice"));
                        double returnsPriceForMarkup = cursor.getDouble(cursor.getColumnIndex("ItemReturnsPrice"));
                        item.returnPrice = CustomerData.markupPercentage / 100.0 * returnsPriceForMarkup + returnsPrice;
                        double damagePrice = cursor.getDouble(cursor.getColumnIndex("ItemDamagePrice"));
                        double damagePriceForMarkup = cursor.getDouble(cursor.getColumnIndex("ItemDamagePrice"));
                        item.damagePrice = CustomerData.markupPercentage / 100.0 * damagePriceForMarkup + damagePrice;
                     } else {
                        item.itemPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        item.returnPrice = cursor.getDouble(cursor.getColumnIndex("ItemReturnsPrice"));
                        item.damagePrice = cursor.getDouble(cursor.getColumnIndex("ItemDamagePrice"));
                     }

                     item.itemDeposit = cursor.getDouble(cursor.getColumnIndex("ItemDeposit"));
                     item.useAlternativeUom = cursor.getString(cursor.getColumnIndex("UseAlternativeUOM"));
                     item.changeLimit = cursor.getDouble(cursor.getColumnIndex("ChangeLimit"));
                     item.originalPrice = cursor.getDouble(cursor.getColumnIndex("OriginalPrice"));
                     item.originalReturnsPrice = cursor.getDouble(cursor.getColumnIndex("OriginalReturnsPrice"));
                     item.originalDamagePrice = cursor.getDouble(cursor.getColumnIndex("OriginalDamagePrice"));
                     cursor.getString(cursor.getColumnIndex("PriceLevel1"));
                     cursor.getString(cursor.getColumnIndex("PriceLevel2"));
                     cursor.getString(cursor.getColumnIndex("PriceLevel3"));
                     cursor.getString(cursor.getColumnIndex("PriceLevel4"));
                     cursor.getString(cursor.getColumnIndex("PriceLevel5"));
                     item.itemWeight = cursor.getString(cursor.getColumnIndex("ItemWeight"));
                     cursor.getString(cursor.getColumnIndex("UseFixedConversion"));
                     item.itemExciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                     item.itemTotalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                     item.priceChgIndicator = cursor.getInt(cursor.getColumnIndex("PriceChgIndicator"));
                     cursor.getString(cursor.getColumnIndex("Inventory"));
                     cursor.getString(cursor.getColumnIndex("OrderPoint"));
                     item.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                     cursor.getString(cursor.getColumnIndex("BuildToQtyDay") + RouteControlRepository.routeDayNumber);
                     item.ldtcQtyWrtUom = cursor.getDouble(cursor.getColumnIndex("ldtcQtywrtUOM"));
                     item.baseUnitQty = cursor.getString(cursor.getColumnIndex("BaseUnitQty"));
                     item.extendedAmount = cursor.getDouble(cursor.getColumnIndex("ExtendedAmount"));
                     item.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                     cursor.getString(cursor.getColumnIndex("IsChanged"));
                     item.isPromoEnabled = cursor.getString(cursor.getColumnIndex("IsPromoEnabled"));
                     item.mrpText = cursor.getString(cursor.getColumnIndex("MRPDetails"));
                     int mrpMode = CustomerData.parameter118Value;
                     // In price modes 1 to 5 the MRP text is replaced by the line's own price,
                     // rounded and formatted to DisplaySettings.decimalPlaces. Returns use
                     // returnPrice, damages use damagePrice, and other types show 0.
                     if (mrpMode == 1 || mrpMode == 2 || mrpMode == 3 || mrpMode == 4 || mrpMode == 5) {
                        double mrpPrice;
                        if (item.getTransactionType().equals(String.valueOf(2))) {
                           mrpPrice = item.returnPrice;
                        } else if (item.getTransactionType().equals(String.valueOf(3))) {
                           mrpPrice = item.damagePrice;
                        } else {
                           mrpPrice = 0.0;
                        }

                        item.mrpText = AppUtils.formatDouble(AppUtils.roundDecimal(mrpPrice, DisplaySettings.decimalPlaces), DisplaySettings.decimalPlaces);
                     }

                     item.packedDate = cursor.getString(cursor.getColumnIndex("PackedDate"));
                     item.reasonCode = cursor.getString(cursor.getColumnIndex("ReasonCode"));
                     item.reasonDescription = cursor.getString(cursor.getColumnIndex("Description"));
                     cursor.getString(cursor.getColumnIndex("ReasonIndex"));
                     item.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                     item.shortDescription = cursor.getString(cursor.getColumnIndex("ShortDescription"));
                     item.taxID_1 = cursor.getInt(cursor.getColumnIndex("TaxID1"));
                     item.mrp = cursor.getDouble(cursor.getColumnIndex("MRP"));
                     item.taxGroupCode = cursor.getString(cursor.getColumnIndex("TaxGroupCode"));
                     // Margin type 3 is a percentage of the item price
                     if (cursor.getInt(cursor.getColumnIndex("SubDTMarginType")) == 3) {
                        // This uses itemPrice after markup. For example, SubDTMargin 5 on an item
                        // price of 200 gives a margin of 10.
                        double itemPrice = item.itemPrice;
                        item.subdtMargin = cursor.getDouble(cursor.getColumnIndex("SubDTMargin")) / 100.0 * itemPrice;
                     } else {
                        item.subdtMargin = cursor.getDouble(cursor.getColumnIndex("SubDTMargin"));
                     }

                     // A null alternate description becomes "". The main description then falls
                     // back to it when it is empty, so neither field is left null.
                     if (item.descriptionAlt == null) {
                        item.descriptionAlt = "";
                     }

                     String description = item.itemDescription;
                     if (description == null || description.length() == 0) {
                        item.itemDescription = item.descriptionAlt;
                     }

                     // DocumentNumber is read only when StartupLoader.version is 1.
                     if (StartupLoader.version == 1) {
                        item.documentNumber = cursor.getString(cursor.getColumnIndex("DocumentNumber"));
                     }

                     // Every loaded line starts with no entered quantity, a zeroed tax detail, no
                     // returned flag and no invoice reference.
                     item.quantityText = "0";
                     item.taxDetailString = "0,0,0";
                     item.returnedFlag = "0";
                     item.invoiceReference = "";
                     item.returnAmount = 0.0;
                     item.thumbnailURL = cursor.getString(cursor.getColumnIndex("Thumbnail_ProductImageURL"));
                     item.modifiedDateTime = cursor.getString(cursor.getColumnIndex("ModifiedDateTime"));
                     // Unlike getColumnIndex above, this throws when ProductImageURL is missing.
                     // The outer catch then ends the whole load.
                     item.productImageURL = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));
                     // Filter mode 0 keeps every row, mode 1 keeps only rows priced above zero,
                     // and any other mode adds none. The short description below is recorded even
                     // for rows that are not added.
                     int itemFilterMode = LocationSettings.itemFilterMode;
                     if (itemFilterMode == 0) {
                        list.add(item);
                     } else if (itemFilterMode == 1 && item.itemPrice > 0.0) {
                        list.add(item);
                     }

                     if (uniqueDescriptions.size() == 0) {
                        uniqueDescriptions.add(item.shortDescription);
                     } else if (!uniqueDescriptions.contains(item.shortDescription)) {
                        uniqueDescriptions.add(item.shortDescription);
                     }

                     // filterActive becomes true after the first recorded description, even a null
                     // one.
                     if (uniqueDescriptions.size() > 0) {
                        filterActive = true;
                     }
                  }
               } while (cursor.moveToNext());
            }

            cursor.close();
         }
      } catch (Exception e) {
         ViewUtils2.logErrorWithSimpleName(context, "loadReturnsAndDamages", e);
      }
   }

   // Accessors used by the screen's listeners
   public static ArrayList getAlternateItems(ReturnsDamages damages) {
      return damages.alternateItems;
   }

   public static DropDownOptionAdapter getSubCategoryAdapter(ReturnsDamages damages) {
      return damages.subCategoryAdapter;
   }

   public static void setSubCategoryAdapter(ReturnsDamages damages, DropDownOptionAdapter adapter) {
      damages.subCategoryAdapter = adapter;
   }

   public static ArrayList getDamageItems(ReturnsDamages damages) {
      return damages.damageItems;
   }

   public static void setSelectedFilterIndex(ReturnsDamages damages, int index) {
      damages.selectedFilterIndex = index;
   }

   public static void setEnteredQuantity(ReturnsDamages damages, double quantity) {
      damages.enteredQuantity = quantity;
   }

   public static String getCustomerCode(ReturnsDamages damages) {
      return damages.customerCode;
   }

   public static String readCustomerCode(ReturnsDamages damages) {
      return damages.customerCode;
   }

   public static String getTransactionNumber(ReturnsDamages damages) {
      return damages.transactionNumber;
   }

   public static String[] splitTextOf(ReturnsDamages damages, String text) {
      return damages.splitSlashParts(text);
   }

   /**
    * Runs only when StartupLoader.version is 1 and the line's quantity is not negative. If a
    * matching invoice reference exists, the line's position in allItems is remembered and the
    * reference picker opens with request code 5. Otherwise a prompt shows the quantity still
    * available, or a not-found message.
    */
   public static void checkInvoiceReferenceScreen(ReturnsDamages damages, ArrayList list, int position) {
      try {
         OrderLine2 item = (OrderLine2) list.get(position);
         double quantity = item.itemQuantity;
         if (quantity >= 0.0 && StartupLoader.version == 1) {
            SalesQueryAdapter checker = damages.inventoryChecker;
            String itemCode = item.itemCode;
            if (checker.countInvoiceReference(quantity, item.returnAmount, itemCode, item.invoiceReference) != 0) {
               String selectedCode = item.itemCode;
               // There is no break, so the last allItems entry with this item code wins.
               for (int index = 0; index < allItems.size(); index++) {
                  if (((OrderLine2) allItems.get(index)).itemCode.equals(selectedCode)) {
                     damages.currentItemIndex = index;
                  }
               }

               damages.startInvoiceReference(item);
               return;
            }

            String notFoundMessage = damages.getString(com.evdenor.xnappsales.R.string.Msg_InvoiceReferenceNotFound);
            SalesQueryAdapter referenceChecker = damages.inventoryChecker;
            String referenceCode = item.itemCode;
            // A largest reference above zero is reported with its unit breakdown. For zero or
            // less, the not-found text is shown.
            double available = referenceChecker.getLargestReferenceNo(item.returnAmount, referenceCode, item.invoiceReference);
            String message = available > 0.0
                  ? "Available Return Quantity for this " + item.itemCode + " is " + AppHelper.getAutoUom(damages, item.itemCode, available, true, "")
                  : notFoundMessage;
            // pendingItem and pendingIndex are kept for the OK handler (dialogOkCode), which
            // zeroes that line.
            damages.pendingItem = item;
            damages.pendingIndex = position;
            damages.showAlertDialog(damages.getString(com.evdenor.xnappsales.R.string.Msg_Prompt), message, damages.dialogOkCode, true, false,
                  damages.getString(com.evdenor.xnappsales.R.string.Msg_Ok), "");
         }
      } catch (Exception e) {
         StringHelper.logReturnsDamagesError(damages, "checkInvoiceReferenceScreen", e);
      }
   }

   public static void setSelectedCategoryIndex(ReturnsDamages damages, int index) {
      damages.selectedCategoryIndex = index;
   }

   public static void setSelectedReasonIndex(ReturnsDamages damages, int index) {
      damages.selectedReasonIndex = index;
   }

   public static void setSelectedUomIndex(ReturnsDamages damages, int index) {
      damages.selectedUomIndex = index;
   }

   public static Button getOkButton(ReturnsDamages damages) {
      return damages.okButton;
   }

   public static void updateDetailsOf(ReturnsDamages damages, OrderLine2 item) {
      damages.updateMainReturnsDamagesDetails(item);
   }

   public static int getListMode(ReturnsDamages damages) {
      return damages.listMode;
   }

   public static int readListMode(ReturnsDamages damages) {
      return damages.listMode;
   }

   public static void setSelectedSortIndex(ReturnsDamages damages, int index) {
      damages.selectedSortIndex = index;
   }

   public static ArrayList getDisplayItems(ReturnsDamages damages) {
      return damages.displayItems;
   }

   public static DropDownOptionAdapter getCategoryAdapter(ReturnsDamages damages) {
      return damages.categoryAdapter;
   }

   public static void setCategoryAdapter(ReturnsDamages damages, DropDownOptionAdapter adapter) {
      damages.categoryAdapter = adapter;
   }

   public static ArrayList getReturnItems(ReturnsDamages damages) {
      return damages.returnItems;
   }

   public static int getScreenMode(ReturnsDamages damages) {
      return damages.screenMode;
   }

   public static LinearLayout getRootLayout(ReturnsDamages damages) {
      return damages.rootLayout;
   }

   public static int fetchListMode(ReturnsDamages damages) {
      return damages.listMode;
   }

   public static Button getFilterButton(ReturnsDamages damages) {
      return damages.filterButton;
   }

   public static LinearLayout readRootLayout(ReturnsDamages damages) {
      return damages.rootLayout;
   }

   public static int listModeOf(ReturnsDamages damages) {
      return damages.listMode;
   }

   public static LinearLayout fetchRootLayout(ReturnsDamages damages) {
      return damages.rootLayout;
   }

   public static int currentListMode(ReturnsDamages damages) {
      return damages.listMode;
   }

   public static LinearLayout rootLayoutOf(ReturnsDamages damages) {
      return damages.rootLayout;
   }

   public static int peekListMode(ReturnsDamages damages) {
      return damages.listMode;
   }

    /**
     * Saves only when hasReturnsTaken passes. It writes headers, details, document counters,
     * report and mail inside one database transaction. After the transaction it builds the
     * optional PDF and shows the result with the dialogIdSave prompt, whose OK continues in
     * onDialogAction.
     */
    public final void saveReturnsAndDamages() {
        try {
            // Becomes false only when the transactional block throws. It selects the success or
            // failure message.
            boolean labelPrintSuccess = true;
            String printInvoiceStatus;
            String message = "";
            if (hasReturnsTaken()) {

                try {
                    mainActivity.database.beginTransaction();
                    boolean isInvoiceReturn = RouteControlRepository.routeType == 4;

                    if (isInvoiceReturn) {
                        // Editing a previous transaction. With auto numbering on, the pending
                        // invoice is deleted and re-recorded under the prefix and number parsed
                        // from barcodeText.
                        if (selectedRow != -1) {
                            dbHelper.updatePreviousTransaction(selectedRow, allItems, true);

                            if (RouteSettings.autoNumbering != 0) {

                                // For example, "RT-42" splits into prefix "RT" and number 42. Text
                                // without a dash throws here, so the transaction is never marked
                                // successful.
                                String[] parts = barcodeText.split("-");
                                String invoiceTrn = parts[0];
                                String invoiceTrnNumber = parts[1];

                                dbHelper.deletePendingInvoice(Integer.valueOf(invoiceTrnNumber), CustomerData.customerKey, invoiceTrn);
                                dbHelper.updatePendingInvoice(this, invoiceTrn, Integer.valueOf(invoiceTrnNumber));


                            }
                        } else {
                            // A new order writes the header first, so getLastTransactionKey, read
                            // afterwards, supplies the key for the detail and exchange rows.
                            dbHelper.saveOrderHeader(AppHelper.printMode);

                            dbHelper.saveReturnOrderDetail(dbHelper.getLastTransactionKey(), allItems);
                            dbHelper.saveReturnExchangeDetail(dbHelper.getLastTransactionKey(), allItems);

                            // The SR prefix counter is used only when it is enabled and its prefix
                            // row exists. Otherwise the order counter is used. The counter is
                            // raised both in memory and in its stored prefix.
                            if (LocationSettings.srPrefixEnabled == 1 && RtDocumentPrinter.hasSrPrefixRow(this)) {
                                RtDocumentPrinter.srNumber = RtDocumentPrinter.srNumber + 1;
                                RtDocumentPrinter.incrementDocumentNumber(this, "SRPrefix");
                            } else {
                                RtDocumentPrinter.orderNumber = RtDocumentPrinter.orderNumber + 1;
                                RtDocumentPrinter.incrementDocumentNumber(this, "OrderPrefix");
                            }

                            if (RouteSettings.autoNumbering == 1) {
                                dbHelper.updatePendingInvoice(this, RtDocumentPrinter.orderPrefix, RtDocumentPrinter.orderNumber);
                            }

                        }
                        // With the quota check on, a progress dialog is shown and StatusRunnable
                        // mode 2 starts on its own thread.
                        if (LocationSettings.quotaCheck == 1) {
                            progressDialog = ProgressDialog.show(this, "",
                                    getString(R.string.LblText_Location_QuotaLoading));
                            new Thread(new StatusRunnable(this, 2)).start();
                        }
                    } else {
                        // On non-order routes only a new transaction (selectedRow -1) writes
                        // anything here.
                        boolean isSave = selectedRow == -1;
                        if (isSave) {
                            remoteReturnsHandler.saveInvoiceHeader(2);
                            // The header's key is copied from
                            // RouteTransactionWriter.maxTransactionKey so that the QR, detail and
                            // exchange writes that follow attach to it.
                            remoteReturnsHandler.transactionKey = RouteTransactionWriter.maxTransactionKey;
                            // The QR values come from handleEInvoiceStatusResponse, when that ran
                            // earlier.
                            remoteReturnsHandler.updateQrcodeAndXml(remoteReturnsHandler.qrTransactionCount, PromotionCalculator2.qrCode, PromotionCalculator2.qrSavePath);
                            remoteReturnsHandler.setCstTrnDetailForReturn(allItems);
                            remoteReturnsHandler.saveReturnExchange(allItems);

                            // List mode 2 on route types 6, 12 and 0 also updates the returns
                            // order control.
                            if (listMode == 2 && (RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12 || RouteControlRepository.routeType == 0)) {
                                remoteReturnsHandler.updateRtCstOrderControlReturns(this);
                            }

                            if (LocationSettings.srPrefixEnabled == 1 && RtDocumentPrinter.hasSrPrefixRow(this)) {
                                RtDocumentPrinter.srNumber = RtDocumentPrinter.srNumber + 1;
                                RtDocumentPrinter.incrementDocumentNumber(this, "SRPrefix");
                            } else {
                                RtDocumentPrinter.invoiceNumber = RtDocumentPrinter.invoiceNumber + 1;
                                RtDocumentPrinter.incrementDocumentNumber(this, "InvoicePrefix");
                            }

                            // With finalising set to 0, the return invoice is finalised at once
                            // through a fresh InvoiceFinaliser.
                            if (LocationSettings.finaliseEnabled == 0)
                                new InvoiceFinaliser(this).finaliseReturnInvoice();

                        }
                    }

                    // The report comes from whichever handler wrote the transaction, and it is
                    // mailed when autoEmail is 1.
                    if (RouteControlRepository.routeType == 4)
                        printInvoiceStatus = dbHelper.createOrderReport(this.selectedRow, this, allItems);
                    else
                        printInvoiceStatus = remoteReturnsHandler.createInvoiceReport(2, allItems, true);

                    if (AppHelper.autoEmail == 1) {
                        AppUtils.sendMail(4, AppHelper.reportEmailId, printInvoiceStatus, null);
                    }

                    // Marked successful only after the report and mail steps succeed. Achievements
                    // are updated afterwards but still before the transaction ends.
                    mainActivity.database.setTransactionSuccessful();

                    updateAchievements(selectedRow, this, allItems);


                } catch (Exception ex1) {
                    // A failure anywhere above skips the success mark, so endTransaction does not
                    // commit. The user gets the not-taken message.
                    labelPrintSuccess = false;
                    AppHelper.logException("saveReturnsDamages", ex1, getClass().getSimpleName());
                } finally {


                    // The static transaction data is reset and the transaction ended whether or
                    // not the block succeeded.
                    if (RouteControlRepository.routeType == 4) {
                        OrderTransactionManager.resetTransactionData();
                    } else {
                        InvoiceTransaction.reset();
                    }
                    mainActivity.database.endTransaction();
                }

                // The PDF is built after the transaction from InvoiceTransaction.lastDeliveryXml.
                // Its path is stored in the order comment row, which is updated when one exists
                // and inserted otherwise.
                if (LocationSettings.pdfEnabled == 1) {

                    String pdfPath = createInvoicePdf();
                    TransactionDetails transactionHelper = new TransactionDetails(this);
                    transactionHelper.loadTransactionDetails(2);
                    if (transactionHelper.hasOrderComments(transactionHelper.transactionKey)) {
                        DbCommon.updateOrderComments(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, transactionHelper.transactionKey, pdfPath, "TransactionDocLocalPath");
                    } else {
                        DbCommon.insertOrderCommentForInvoicePdf(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, transactionHelper.transactionKey, pdfPath);
                    }

                    AppHelper.writeLogWithLevel(4, "Invoice Pdf creation completed", getClass().getSimpleName(), "NAV");

                }

                if (labelPrintSuccess) {
                    message = getString(R.string.Msg_ReturnsTakenSuccess);
                    // Clearing the stored e-invoice id on success stops onLoadComplete from
                    // blocking exit with the "already uploaded" alert.
                    AppUtils.saveStringPref(this, "EInvoiceTransactionID", "");
                } else {
                    message = getString(R.string.Msg_ReturnsNotTaken);
                }

            } else {
                message = getString(R.string.Msg_ReturnsNotTaken);
            }
            this.searchText2 = message;

            String header = getString(R.string.Msg_Prompt), actionCancel = getString(R.string.Msg_Ok);
            this.showAlertDialog(header, this.searchText2, this.dialogIdSave, true, false, actionCancel, "");

            // Both static cursors are set to null whatever the result.
            returnsCursor = null;
            cachedCursorAlt = null;
        } catch (Throwable throwable) {
            // Anything thrown outside the inner try, checked or not, is rethrown unchanged without
            // a throws clause.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Always returns two entries and uses "0" for missing parts. "3/2024" gives ["3","2024"], "/5"
     * gives ["0","5"], "7" gives ["7","0"], and "" or "/" give ["0","0"]. String.split drops
     * trailing empties, so "4/" gives ["4","0"]. A null input is caught and leaves both entries
     * null.
     */
    public final String[] splitSlashParts(String text) {
        String[] result = new String[2];
        try {
            String[] splitReturns1 = text.split("/");
            if (splitReturns1.length > 0) {
                if (splitReturns1[0] != null && !splitReturns1[0].isEmpty()) {
                    result[0] = splitReturns1[0];
                } else {
                    result[0] = "0";
                }

                if (splitReturns1.length > 1) {
                    if (splitReturns1[1] != null) {
                        result[1] = splitReturns1[1];
                    } else {
                        result[1] = "0";
                    }
                } else {
                    result[1] = "0";
                }

            } else {
                result[0] = "0";
                result[1] = "0";
            }
        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "getDate", ex);
        }
        return result;
    }

    /**
     * Outcome goes to dateText: "" after a usable QR, otherwise an error text. A status_id of "1"
     * with an empty qrcode leaves dateText unchanged. A missing key throws and is caught.
     */
    public final void handleEInvoiceStatusResponse(String response, String xmlPath) {
        try {
            if (response == null || response.isEmpty()) {
                this.dateText = AppUtils.getErrorMessage("getEInvoiceStatusApiCall response null or empty");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status_id").equals("1")) {
                    if (jsonObject.getString("qrcode") != null && !jsonObject.getString("qrcode").isEmpty()) {
                        PromotionCalculator2.qrCode = jsonObject.getString("qrcode");
                        PromotionCalculator2.qrSavePath = xmlPath;
                        // The QR, its save path and the count 1 are static, so the next
                        // saveReturnsAndDamages writes them into the new invoice.
                        InvoiceTransaction.qrTransactionCount = 1;

                        if (jsonObject.has("invoice")) {
                            // The regex removes literal backslash-r-backslash-n text sequences,
                            // not real line breaks, before the invoice field is parsed as JSON and
                            // stored escaped.
                            String invoiceXML = jsonObject.getString("invoice").replaceAll("\\\\r\\\\n", "");
                            JSONObject invoice = new JSONObject(invoiceXML);
                            PromotionCalculator2.lastCode = AppUtils.escapeXml(invoice.toString());
                        }

                        this.dateText = "";

                        AppHelper.writeLog(Log.INFO, "decodeAndSaveQR  -> returnedQR:" + jsonObject.getString("qrcode") + " xml savePath:" + xmlPath, getClass().getName());
                    }
                } else {
                    this.dateText = AppUtils.getErrorMessage(response);
                }
            }
        } catch (Exception ex) {
            this.dateText = AppUtils.getErrorMessage(Objects.requireNonNull(ex.getMessage()));
            StringHelper.logReturnsDamagesError(this, "handleGetEInvoiceStatusApiResponse", ex);
        }
    }

    /**
     * Binds views and helpers and must run before any list, keypad or save code. onCreate calls it
     * first after the toolbar is set up.
     */
    public final void initialize() {
        try {
            this.barcodeHelper = new SyncApi(this, AppHelper.webServiceUrl);

            this.containerLayout = this.findViewById(R.id.linTitle);
            // Read here before anything else uses it, because loading, quitting and the summary
            // result all branch on it.
            finishOnQuit = getIntent().getBooleanExtra("isInvoice", false);
            resetSubNormsFilter();
            achievementDatabase = new NormRepository(this);
            filterRequestCode = 1;
            scanRequestCode = 7;
            this.searchEnabled = false;
            itemList = new ArrayList();
            activeFilters = new ArrayList();
            filterLayout = findViewById(R.id.linFilterLayout);
            filterLabel = findViewById(R.id.tvNoFilter);
            inventoryChecker = new SalesQueryAdapter(this);
            dataHelper = new InvoiceFinaliser(this);
            filteredListView = findViewById(R.id.listViewShortDescription);
            filteredItems = new ArrayList();
            // Only the helper matching the route type is created. Code that reaches the other one
            // assumes the other route type.
            if (RouteControlRepository.routeType == 4) {
                dbHelper = new OrderTransactionManager(this);
            } else {
                remoteReturnsHandler = new InvoiceTransaction(this);
            }
            //if enabled show the mrp

            if (LocationSettings.showMrpColumn != 0) {
                findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
                findViewById(R.id.tvMRP).setVisibility(View.VISIBLE);

            } else {
                containerLayout.setWeightSum(3);
            }
            allFilterKey = getString(R.string.Msg_All);
            damagesListView = findViewById(R.id.expandableList);

            keypadLayout = findViewById(R.id.linKeypad);
            // The keypad starts hidden. Opening a row through onGroupChanged shows it.
            keypadLayout.setVisibility(View.GONE);
            primaryLabel = findViewById(R.id.tvSpnCategory1);
            secondaryLabel = findViewById(R.id.tvSpnCategory2);
            resultCountLabel = findViewById(R.id.tvSpnCategoryRB);
            titleTextView = findViewById(R.id.tvType);

            addButton = findViewById(R.id.btnKeyPadUnit);
            deleteButton = findViewById(R.id.btnKeyPadLocation);
            okButton = findViewById(R.id.btnKeyPadAvailable);
            cancelButton = findViewById(R.id.btnKeyPadAvailable1);

            damagesListView.setOnItemClickListener(new ListItemClickListener2(1, this));
            damagesListView.setOnItemLongClickListener(new ItemLongClickListener(0, this));
            filteredListView.setOnItemClickListener(new FormListClickListener(1, this));
            findViewById(R.id.llbtnNext).setOnClickListener(new ModeClickAction(2, this));
            headerLayout = findViewById(R.id.dots_container);
            footerLayout = findViewById(R.id.dots_containerLocation);
            buttonLayout = findViewById(R.id.dots_containerReturns);

            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadAvailableLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadLocationLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDecimal));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUp));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDown));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad0));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad2));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad3));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad4));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad5));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad6));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad7));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad8));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad9));

            findViewById(R.id.card_view).setBackgroundColor(getResources().getColor(R.color.white));

            summaryLayout = findViewById(R.id.linkeypadMain);

            // The summary layout's params and the usual bottom margin are saved here. Each keypad
            // close writes the margin back.
            buttonLayoutParams = (RelativeLayout.LayoutParams) summaryLayout.getLayoutParams();
            savedBottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_L60_M50);
            totalTextView = findViewById(R.id.tvNoMatchItem);

        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "initialize", ex);
        }

    }

    /**
     * Codes 126, 125, 27 and 31 set their sync error text and return false. Any other code clears
     * dateText and returns true, so "126" stops the caller and "0" lets it go on. A null code
     * throws.
     */
    public final boolean checkErrorCode(String errorCode) {
        if (errorCode.equals(String.valueOf(126))) {
            dateText = AppUtils.getSyncErrorMessage(126);
            return false;
        } else if (errorCode.equals(String.valueOf(125))) {
            dateText = AppUtils.getSyncErrorMessage(125);
            return false;
        } else if (errorCode.equals(String.valueOf(27))) {
            dateText = AppUtils.getSyncErrorMessage(27);
            return false;
        } else if (errorCode.equals(String.valueOf(31))) {
            dateText = AppUtils.getSyncErrorMessage(31);
            return false;
        }
        dateText = "";
        return true;
    }

    /**
     * Tapping the open row closes its keypad. Tapping another row first validates that row with
     * checkMandatory, unless a prompt was already shown. It then opens the row through
     * onGroupChanged, and month entry is limited to 12.
     */
    public final void onListItemClick(int pos) {
        try {
            pendingScanPosition = pos;
            filterChanged = true;

            if (expandedGroupIndex == pos) {
                expandedGroupIndex = -1;
                keypadLayout.setVisibility(View.GONE);
                buttonLayoutParams.bottomMargin = savedBottomMargin;
                footerToolbar.setVisibility(View.VISIBLE);
            } else {

                String validationMessage = "";
                if (!isEditing) {
                    validationMessage = checkMandatory(pos);
                }
                // The prompt appears only when some row was open. isEditing then stays true, so
                // later taps skip validation.
                if (expandedGroupIndex != -1 && validationMessage.length() > 0) {
                    isEditing = true; // Mark as edited to skip further validation
                    String dialogTitle = getString(R.string.Msg_Prompt);
                    String confirm = getString(R.string.Msg_Ok);
                    showAlertDialog(dialogTitle, validationMessage, 0, true, false, confirm, "");
                } else {
                    AppUtils.hideKeyboard(this);

                    int currentVisibility = keypadLayout.getVisibility();
                    // Package-month entry has a ceiling of 12. Every other segment uses -1 as the
                    // ceiling value.
                    this.maxValue = inputMode == QuantityType.PkgMonth ? 12 : -1;
                    onGroupChanged(pos);

                    if (this.expandedGroupIndex != pos) {

                        expandedGroupIndex = pos;
                    } else {
                        if (currentVisibility == View.GONE) {
                            //  Case Collapsed - Collapsed
                            expandedGroupIndex = pos;
                        } else {
                            expandedGroupIndex = -1;
                            keypadLayout.setVisibility(View.GONE);
                            buttonLayoutParams.bottomMargin = savedBottomMargin;
                            footerToolbar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // The tapped row always scrolls to the top of the list.
            damagesListView.setSelectionFromTop(pos, 0);

        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "listViewOnItemCLick ", ex);
        }
    }

    /**
     * Chooses and fills the visible list for the given items, then shows either the list or an
     * empty-state message.
     */
    @Override
    public final void onListFiltered(ArrayList items) {

        try {
            // When item descriptions are configured, each line without units gets its unit list
            // loaded here, before the adapter reads it.
            if (!LocationSettings.itemDescriptions.isEmpty()) {
                for (OrderLine2 item : (ArrayList<OrderLine2>) items) {
                    if (item.uomList == null || item.uomList.size() == 0) {
                        item.uomList = AppHelper.getAllBuomByItem(this, item.itemCode);
                    }
                }
            }

            // Without collected short descriptions, or with stock check off, the item list is
            // shown directly.
            if (!filterActive || LocationSettings.stockCheck == 0) {
                this.itemAdapter = new ReturnsListAdapter(this, items, new ImageClickListener2(this));
                damagesListView.setAdapter(itemAdapter);
            } else {
                // Before any row has been tapped, a non-empty result shows the short-description
                // list in front of the items. When the "All" label covers every line of allItems2,
                // the prebuilt uniqueDescriptions is used. Otherwise itemList is rebuilt from the
                // items.
                if (items.size() > 0 && !filterChanged) {
                    if (sortDescsearch) {
                        refreshShortDescList(items);
                    } else {
                        if (!(resultCountLabel.getText().toString().substring(0, 3).equalsIgnoreCase(this.getString(R.string.Msg_All)) && items.size() == allItems2.size()))
                            loadShortDescList(items);
                    }
                    filteredListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.linTitle).setVisibility(View.GONE);
                    damagesListView.setVisibility(View.GONE);
                    if (resultCountLabel.getText().toString().substring(0, 3).equalsIgnoreCase(this.getString(R.string.Msg_All)) && !sortDescsearch && items.size() == allItems2.size()) {
                        listAdapter = new ArrayAdapter(this, R.layout.shortdesc_textview, uniqueDescriptions);
                    } else {
                        listAdapter = new ArrayAdapter(this, R.layout.shortdesc_textview, itemList);
                    }

                    filteredListView.setAdapter(listAdapter);

                } else {
                    filteredListView.setVisibility(View.GONE);
                    findViewById(R.id.linTitle).setVisibility(View.GONE);
                }
                // Once a row has been tapped, the item list is shown again with the image click
                // listener.
                if (filterChanged) {
                    filteredListView.setVisibility(View.GONE);
                    findViewById(R.id.linTitle).setVisibility(View.GONE);
                    damagesListView.setVisibility(View.VISIBLE);
                    itemAdapter = new ReturnsListAdapter(this, items, new ImageClickListener(this));
                    damagesListView.setAdapter(itemAdapter);
                }
            }

            // With items, the footer hides while the keypad is open. Without items, the message
            // depends on context: active filters with no search text give "filter not matching",
            // search text gives "not found", and anything else gives "no data".
            if (items != null && items.size() > 0) {
                damagesListView.setVisibility(View.VISIBLE);
                totalTextView.setVisibility(View.GONE);

                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    footerToolbar.setVisibility(View.GONE);
                } else {
                    footerToolbar.setVisibility(View.VISIBLE);
                }

            } else {
                damagesListView.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.GONE);
                totalTextView.setVisibility(View.VISIBLE);

                if (activeFilters != null && activeFilters.size() > 0 && searchText.toString().isEmpty()) {
                    totalTextView.setText(getString(R.string.MSg_Filter_Item_Not_Matching));
                } else if (!(searchText == null || searchText.toString().isEmpty())) {
                    totalTextView.setText(getString(R.string.LblText_serachNotFound));
                } else {
                    totalTextView.setText(getString(R.string.Msg_No_Data_Available));
                }

            }

        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "setAdapter", ex);
        }

    }


    /**
     * Loads two reason lists into alternateItems: type 8, whose descriptions also go into
     * reasonLabels, and type 51, which is stored only. reasonLabels is appended to and not
     * cleared, after a leading blank entry.
     */
    public final void loadReasonList() {
        try {
            alternateItems = new ArrayList<>();
            reasonLabels.add("");
            Cursor aCursor = DbCommon.getReasonList(8, this);
            DbCategoryBase category;
            if (aCursor != null) {
                if (aCursor.moveToFirst()) {
                    do {
                        category = new DbCategoryBase();
                        category.categoryNumber = aCursor.getString(aCursor.getColumnIndex("ListIDCode"));
                        category.categoryDescription = aCursor.getString(aCursor.getColumnIndex("Description"));
                        // subCount keeps ListTypeCode, so later code picks a line type's reasons
                        // by comparing it with 8 or 51.
                        category.subCount = aCursor.getInt(aCursor.getColumnIndex("ListTypeCode"));
                        alternateItems.add(category);
                        reasonLabels.add(category.categoryDescription);
                    } while (aCursor.moveToNext());
                }

                aCursor.close();
            }

            aCursor = DbCommon.getReasonList(51, this);

            if (aCursor != null) {
                if (aCursor.moveToFirst()) {
                    do {
                        category = new DbCategoryBase();
                        category.categoryNumber = aCursor.getString(aCursor.getColumnIndex("ListIDCode"));
                        category.categoryDescription = aCursor.getString(aCursor.getColumnIndex("Description"));
                        category.subCount = aCursor.getInt(aCursor.getColumnIndex("ListTypeCode"));
                        alternateItems.add(category);
                    } while (aCursor.moveToNext());
                }

                aCursor.close();

            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "loadReasonList", e);

        }
    }


    /**
     * Back handling. With backNavMode set, it first steps from the items back to the
     * short-description list and can stay on the screen. It then blocks exit while an e-invoice id
     * is stored, asks before discarding entered returns, or clears the static data and finishes.
     */
    @Override
    public final void onLoadComplete() {
        try {
            if (LocationSettings.backNavMode != 0) {
                int filteredListVisibility = filteredListView.getVisibility();
                // This branch runs while the filtered list is showing.
                if (filteredListVisibility != View.GONE) {
                    // A pending line with a quantity but reason "-1" blocks leaving with a
                    // reason-mandatory message.
                    for (int i = 0; i < pendingItems.size(); i++) {
                        OrderLine2 line = (OrderLine2) pendingItems.get(i);
                        if (line.quantity > 0 && line.reasonCode.equals("-1")) {
                            MessageBuilder.create(this, 1, 3,
                                    getString(R.string.Msg_ReasonMandatory)).show();
                            return;
                        }
                    }

                    // Before any row tap, with the item list showing, the search is cleared, the
                    // filter re-applied, and the screen stays. Once filterChanged is true this
                    // does not apply and the exit checks run.
                    if (!filterChanged && damagesListView.getVisibility() == View.VISIBLE) {
                        pendingItems.clear();
                        priceText = "";
                        pendingSearchKey = "";
                        filterChanged = false;
                        onFilterApplied();
                        return;
                    }
                } else {
                    // The short-description list is brought back and the filter re-applied. The
                    // screen stays while pending lines remain.
                    filteredListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.linTitle).setVisibility(View.GONE);
                    damagesListView.setVisibility(View.GONE);
                    filterChanged = false;
                    onFilterApplied();
                    if (pendingItems.size() != 0)
                        return;

                }
            }
            AppHelper.writeLogWithLevel(2, "setBackView", getClass().getSimpleName(), "NAV");
            // In e-invoice mode 2 a stored transaction id means the document was already uploaded,
            // so leaving is refused with an alert.
            if (LocationSettings.eInvoiceMode == 2 && AppUtils.getPreference(this, "EInvoiceTransactionID") != null && !AppUtils.getPreference(this, "EInvoiceTransactionID").isEmpty()) {
                try {
                    AppHelper.writeLog(4, "invoiceAlreadySubmittedAlertDialog", getClass().getName());
                    showAlertDialog(getString(R.string.Msg_Title_Alert),
                            getString(R.string.Msg_invoice_document_has_already_been_uploaded), 0, true, true,
                            getString(R.string.Msg_Ok), "");
                } catch (Exception e) {
                    AppHelper.logException("invoiceAlreadySubmittedAlertDialog", e, getClass().getSimpleName());
                }
            } else {

                // Check if the Return and Damages have any transactions against them
                if (hasReturnsTaken()) {
                    // Entered returns need a Yes on the dialogIdBack prompt, which onDialogAction
                    // handles. Without returns, the shared lists and cursors are cleared and the
                    // screen finishes at once.
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantGoBack),
                            dialogIdBack, false, true, getString(R.string.Msg_Yes),
                            getString(R.string.Msg_No));
                } else {
                    allItems.clear();
                    returnsCursor = null;
                    cachedCursorAlt = null;
                    resetSubNormsFilter();
                    finish();
                }
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "setBackView", e);
        }
    }


    /**
     * Builds a new itemList of distinct upper-cased short descriptions in order of first
     * appearance. For example, "cola", "Cola", "tea" give ["COLA","TEA"]. A null shortDesc throws
     * and is logged, leaving a partial list.
     */
    public final void loadShortDescList(ArrayList list) {
        try {
            itemList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                if (itemList.size() == 0) {
                    String desc = ((OrderLine2) list.get(i)).shortDesc;
                    itemList.add(desc.toUpperCase());
                } else {
                    for (int j = 0; j < itemList.size(); j++) {
                        String desc = ((OrderLine2) list.get(i)).shortDesc;
                        if (!itemList.contains(desc.toUpperCase())) {
                            itemList.add(desc.toUpperCase());
                        }
                    }
                }
            }
            // A non-empty result turns filterActive on.
            if (itemList.size() > 0) {
                filterActive = true;
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "loadShortDescList", e);
        }
    }

    /**
     * Updates the footer counts and total. Display mode 3 skips this entirely, so the footer keeps
     * its old values.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final void onListRefreshed() {
        try {
            if (LocationSettings.footerDisplayMode != 3) {
                int returns = 0, damages = 0;
                double value = 0;
                // Only lines with a positive quantity count. Type 2 adds to returns and type 3 to
                // damages. The value sums primaryValue in coupon mode 1, otherwise netAmount. For
                // example, returns of 10.5 and 4.25 and one damage of 3 show 2, 1 and 17.75.
                for (final Object item : allItems) {
                    final OrderLine2 aLine = (OrderLine2) item;
                    if (aLine.quantity > 0) {
                        value += LocationSettings.promoCouponMode == 1 ? aLine.primaryValue : aLine.netAmount;
                        if (aLine.transactionType.equals(String.valueOf(2)))
                            returns++;
                        else if (aLine.transactionType.equals(String.valueOf(3)))
                            damages++;
                    }

                }

                // StartupLoader.version is passed as the decimal count for both the rounding and
                // the formatting.
                value = AppUtils.roundDecimal(value, StartupLoader.version);

                ((TextView) findViewById(R.id.tvReturns)).setText(returns + "");
                ((TextView) findViewById(R.id.tvDamaged)).setText(damages + "");
                ((TextView) findViewById(R.id.tvTotalValue)).setText(AppUtils.formatDouble(value, StartupLoader.version));

                // Footer mode 1 hides the damage count and mode 2 hides the returns count.
                if (LocationSettings.footerDisplayMode == 1) {
                    findViewById(R.id.tvDamaged).setVisibility(View.GONE);
                    findViewById(R.id.tvDamagedTitle).setVisibility(View.GONE);
                } else if (LocationSettings.footerDisplayMode == 2) {
                    findViewById(R.id.tvReturns).setVisibility(View.GONE);
                    findViewById(R.id.tvReturnsTitle).setVisibility(View.GONE);

                }

            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "setFooter", e);
        }
    }

    /**
     * Menu ids 2 to 5 match the items built in onCreate and populateFooterOneClickMenu. Id 5 opens
     * the void prompt (dialogIdCancel). item_next validates the open line's price and then runs
     * Done. With no open line, pendingScanPosition is -1 and item_next throws out of this method.
     */
    @Override
    public final void onMenuIconSelected(int action) {
        switch (action) {
            case 2:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 1", getClass().getSimpleName(), "NAV");
                scanBarcode();
                break;
            case R.id.item_filter:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 0", getClass().getSimpleName(), "NAV");
                openFilter();
                break;

            case 5:
                try {
                    showAlertDialog(getString(R.string.Msg_DelPrevVisit), getString(R.string.Msg_CancelReturntMSG), dialogIdCancel, false,
                            true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                } catch (Exception e) {
                    StringHelper.logReturnsDamagesError(this, "voidReturnTransaction", e);

                }
                break;
            case 3:
                CommentDialogFragment newFragment = new CommentDialogFragment();
                // The boolean argument marks the comment dialog as a return note.
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.evdenor.xnappsales.intentdata.returnNote",
                        true);
                newFragment.setStyle(1, R.style.DialogFragmentStyle);
                newFragment.setArguments(bundle);
                newFragment.show(getSupportFragmentManager(),
                        "dialog");
                break;
            case 4:
                // The reason dialog starts with no pending or return type selected ("-1") and
                // reports back to this screen.
                ReturnReasonDialog newReason = new ReturnReasonDialog(this);
                newReason.pendingCode = "-1";
                newReason.returnTypeCode = "-1";
                newReason.returnsForm = this;

                newReason.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                newReason.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(newReason.getWindow().getAttributes());
                // The attributes copied here keep the MATCH_PARENT width set above.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                newReason.getWindow().setAttributes(params);
                newReason.show();
                break;
            case 301:
                onAuxiliaryMenuAction();
                break;
            case R.id.item_next:
                OrderLine2 line = (OrderLine2) invoiceItems.get(pendingScanPosition);
                validatePriceChange(line, pendingScanPosition, false);
                onDoneClicked();
                break;
        }
    }

    /**
     * Applies only while priceChangeState is 1. The entered price is converted to the line's
     * selected unit, then checked against the original price under the customer's price mode. An
     * accepted price is kept and marks the line as changed; a negative one resets the line's
     * price.
     */
    public final void validatePriceChange(OrderLine2 orderPrice, int position, boolean newIndicator) {
        double lineCost;
        double limitAmount = AppUtils.roundDecimal(orderPrice.limitAmount, StartupLoader.version);
        double baseUnitPrice = 0, pendingPrice = 0;

        // Line type 2 compares return prices and type 3 compares damage prices, both rounded to
        // StartupLoader.version places. Other types compare 0 with 0.
        if (orderPrice.getLineType() == 2) {
            baseUnitPrice = AppUtils.roundDecimal(orderPrice.originalReturnPrice, StartupLoader.version);
            pendingPrice = AppUtils.roundDecimal(orderPrice.returnsPrice, StartupLoader.version);
        } else if (orderPrice.getLineType() == 3) {
            baseUnitPrice = AppUtils.roundDecimal(orderPrice.originalDamagePrice, StartupLoader.version);
            pendingPrice = AppUtils.roundDecimal(orderPrice.damagesPrice, StartupLoader.version);
        }

        if (orderPrice.priceChangeState == 1) {
            double newPrice = 0;
            String parkedUom = orderPrice.selectedUomCode;
            String baseUom = "";

            ArrayList aUOMList = orderPrice.uomList;

            // For the unit matching selectedUomCode, the price becomes numerator / denominator *
            // pendingPrice. For example, 5 for a 12/1 unit gives 60. With no match, newPrice stays
            // 0.
            for (Iterator iteratorUom = aUOMList.iterator(); iteratorUom.hasNext(); ) {
                UnitOfMeasure uom = (UnitOfMeasure) iteratorUom.next();
                if (uom.isBuom.equals("1"))
                    baseUom = uom.uomCode;

                if (parkedUom.equalsIgnoreCase(uom.uomCode) || parkedUom.equalsIgnoreCase(uom.displayUom)) {
                    newPrice = uom.numerator / uom.denominator * pendingPrice;

                    orderPrice.returnsPrice = newPrice;
                    orderPrice.damagesPrice = newPrice;
                    orderPrice.convertedPrice = newPrice;

                }
            }

            // A converted price below zero resets the line to its original price and stops.
            if (orderPrice.getLineType() == 2) {
                if (orderPrice.returnsPrice < 0) {
                    resetOriginalPrice(orderPrice, addButton.getText().toString());
                    updateItemQuantities(orderPrice.quantity, orderPrice);
                    updateMainReturnsDamagesDetails(orderPrice);
                    return;
                }
            } else {
                if (orderPrice.damagesPrice < 0) {
                    resetOriginalPrice(orderPrice, addButton.getText().toString());
                    updateItemQuantities(orderPrice.quantity, orderPrice);
                    updateMainReturnsDamagesDetails(orderPrice);
                    return;
                }
            }

            // Price modes 1, 2 and 4 accept prices within the limit on either side of the
            // original. For example, original 10 with limit 2 accepts 8 to 12, and a rejection
            // only shows a message. Mode 3 needs original ≤ price ≤ original + limit, and mode 5
            // needs price ≤ original, both reverting on failure. A limit of 0 skips the limit
            // test, and other modes do nothing.
            switch (CustomerData.priceMode) {
                case 1:
                case 2: {
                    if (limitAmount > 0 && !((baseUnitPrice + limitAmount >= newPrice)
                            && (baseUnitPrice - limitAmount <= newPrice))) {
                        MessageBuilder.create(this, 0, 3,
                                getResources().getString(R.string.Msg_PriceChange_LimitExceeded)).show();
                    } else {
                        // An accepted price puts the line back on the base unit and marks it
                        // changed, then recomputes its amounts.
                        orderPrice.selectedUomCode = baseUom;
                        orderPrice.priceChanged = true;

                        updateItemQuantities(orderPrice.quantity, orderPrice);
                    }
                }
                break;

                case 3: {
                    lineCost = baseUnitPrice;

                    // If price exceeds limit, dont allow
                    if (limitAmount > 0 && (lineCost + limitAmount) < AppUtils.roundDecimal(newPrice, StartupLoader.version)) {
                        MessageBuilder
                                .create(this, 0, 3,
                                        getResources().getString(R.string.Msg_PriceChange_LimitExceeded)).show();
                        revertPriceAndRefresh(position, orderPrice);
                    }
                    // If Changed price is lower than base price do not allow
                    else if (baseUnitPrice > newPrice) {
                        MessageBuilder.create(this, 0, 3,
                                getResources().getString(R.string.Msg_PriceCantLower)).show();
                        revertPriceAndRefresh(position, orderPrice);
                    } else {
                        orderPrice.selectedUomCode = baseUom;
                        orderPrice.priceChanged = true;
                        updateItemQuantities(orderPrice.quantity, orderPrice);
                    }
                }
                break;
                case 5: {
                    lineCost = baseUnitPrice;

                    // If price exceeds limit, dont allow
                    if (limitAmount > 0 && (lineCost + limitAmount) < AppUtils.roundDecimal(newPrice, StartupLoader.version)) {
                        MessageBuilder
                                .create(this, 0, 3,
                                        getResources().getString(R.string.Msg_PriceChange_LimitExceeded)).show();
                        revertPriceAndRefresh(position, orderPrice);
                    }
                    // If Changed price is higher than base price do not allow
                    else if (baseUnitPrice < newPrice) {
                        MessageBuilder.create(this, 0, 3,
                                getResources().getString(R.string.Msg_PriceCantHigher)).show();
                        revertPriceAndRefresh(position, orderPrice);
                    } else {
                        orderPrice.selectedUomCode = baseUom;
                        orderPrice.priceChanged = true;
                        updateItemQuantities(orderPrice.quantity, orderPrice);
                    }
                }
                break;
                case 4: {
                    if (limitAmount > 0 && !((baseUnitPrice + limitAmount >= newPrice)
                            && (baseUnitPrice - limitAmount <= newPrice))) {
                        MessageBuilder.create(this, 0, 3,
                                getResources().getString(R.string.Msg_PriceChange_LimitExceeded)).show();
                    } else {
                        orderPrice.selectedUomCode = baseUom;
                        orderPrice.priceChanged = true;
                        updateItemQuantities(orderPrice.quantity, orderPrice);
                    }
                }
                break;
            }

        }
    }

    // Revert Price and Refreshes the Adapter
    public final void revertPriceAndRefresh(int position, OrderLine2 orderPrice) {
        // The unit on the keypad's unit key (addButton) is the unit whose original price is
        // restored.
        resetOriginalPrice(orderPrice, addButton.getText().toString());
        updateItemQuantities(orderPrice.quantity, orderPrice);
        updateMainReturnsDamagesDetails(orderPrice);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the line's original return or damage price for currentUOM and clears its
     * price-change state. In price calc mode 1 the price is scaled by denominator / numerator; for
     * example, an original 24 for a 6/1 unit gives 4. A unit that matches nothing changes nothing.
     */
    public final void resetOriginalPrice(OrderLine2 aLine, String currentUOM) {
        try {
            double rate;

            if (aLine.getLineType() == 2) {
                rate = aLine.originalReturnPrice;
            } else if (aLine.getLineType() == 3) {
                rate = aLine.originalDamagePrice;
            } else {
                rate = 0;
            }

            ArrayList<UnitOfMeasure> uoms = aLine.uomList;
            for (int i = 0; i < uoms.size(); i++) {
                if (currentUOM.equalsIgnoreCase(uoms.get(i).uomCode)
                        || currentUOM.equalsIgnoreCase(uoms.get(i).displayUom)) {
                    if (LocationSettings.priceCalcMode == 1) {
                        discountRate = uoms.get(i).denominator / uoms.get(i).numerator;
                        aLine.computedPrice = rate * discountRate;
                        aLine.displayPrice = AppUtils.formatDouble(
                                AppUtils.roundDecimal(aLine.computedPrice, StartupLoader.version), StartupLoader.version);
                        // Only non-zero price modes write the price and lastPrice. In mode 0,
                        // lastPrice keeps its previous value and is then copied into computedPrice
                        // and displayPrice.
                        if (CustomerData.priceMode != 0) {
                            if (aLine.getLineType() == 2) {
                                aLine.returnsPrice = Double.parseDouble(aLine.displayPrice);
                            } else if (aLine.getLineType() == 3) {
                                aLine.damagesPrice = aLine.computedPrice;
                            }
                            // lastPrice takes the price that matches the line's type.
                            lastPrice = (aLine.getLineType() == 3 ? aLine.damagesPrice : aLine.returnsPrice) + "";
                        }

                    } else {
                        aLine.displayPrice = AppUtils.formatDouble(
                                AppUtils.roundDecimal(rate, StartupLoader.version), StartupLoader.version);
                        if (CustomerData.priceMode != 0) {
                            if (aLine.getLineType() == 2) {
                                aLine.returnsPrice = Double.parseDouble(aLine.displayPrice);
                            } else if (aLine.getLineType() == 3) {
                                aLine.damagesPrice = rate;
                            }
                            lastPrice = rate + "";
                        }
                    }
                    aLine.computedPrice = AppUtils.toDouble(lastPrice);
                    aLine.displayPrice = lastPrice;
                    aLine.priceChangeState = 0;
                    aLine.priceChanged = false;
                    setKeypadText("0");

                    break;
                }

            }


        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "resetOrginalPrice", e);
        }
    }


    /**
     * Same result as loadShortDescList, but it clears the existing itemList in place instead of
     * replacing it. Any ArrayAdapter already built over itemList therefore sees the new entries.
     * filterActive is left alone.
     */
    public final void refreshShortDescList(ArrayList aOrderItemList) {
        try {
            itemList.clear();
            for (int i = 0; i < aOrderItemList.size(); i++) {

                if (itemList.size() == 0) {
                    String desc = ((OrderLine2) aOrderItemList.get(i)).shortDesc;
                    desc = desc.toUpperCase();
                    itemList.add(desc);
                } else {

                    for (int j = 0; j < itemList.size(); j++) {
                        String desc = ((OrderLine2) aOrderItemList.get(i)).shortDesc;
                        if (!itemList.contains(desc.toUpperCase())) {
                            desc = desc.toUpperCase();
                            itemList.add(desc);
                        }
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "searchInShortDesc", e);
        }
    }

    /**
     * Swipes have no action on this screen.
     */
    @Override
    public final void onSwipeRight() {

    }

    @Override
    public final void onSwipeLeft() {

    }

    /**
     * Redraws the keypad segment dots. The loop runs to totalDots inclusive, so totalDots 2 draws
     * three dots. The dot whose position matches deleteButton's label is highlighted, so a label
     * change must come before this call.
     */
    public final void setQtyDotsIndicator() {
        try {

            footerLayout.removeAllViews();
            int totalDots;


            // With price entry (keypad mode 1 or a price mode), styles 0 and 1 show quantity,
            // price and month; other styles add year. Without price entry: quantity and month, or
            // quantity, month and year.
            if (RouteSettings.routeKeypadMode == 1 || CustomerData.priceMode != 0) {


                if (LocationSettings.keypadStyle == 0 || LocationSettings.keypadStyle == 1) {
                    totalDots = 2;
                } else {
                    totalDots = 3;
                }


            } else {

                if (LocationSettings.keypadStyle == 0 || LocationSettings.keypadStyle == 1) {
                    totalDots = 1;
                } else {
                    totalDots = 2;

                }

            }
            for (int i = 0; i <= totalDots; i++) {
                View view = new View(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5),
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                // Set margins for space between dots
                layoutParams.setMargins(4, 0, 4, 0);

                view.setLayoutParams(layoutParams);


                view.setBackgroundResource(R.drawable.default_dot_keypad);


                if (totalDots == 2 && (LocationSettings.keypadStyle == 0 || LocationSettings.keypadStyle == 1)) {
                    if (deleteButton.getText().toString().equals(getString(R.string.LblText_Qty)) && i == 0) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if ((deleteButton.getText().toString().equals(getString(R.string.LblText_RSP)) || deleteButton.getText().toString().equals(getString(R.string.AdvList_Price))) && i == 1) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Month)) && i == 2) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    }
                } else if (totalDots == 2 && LocationSettings.keypadStyle != 0 && LocationSettings.keypadStyle != 1) {



                    if (deleteButton.getText().toString().equals(getString(R.string.LblText_Qty)) && i == 0) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Month)) && i == 1) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Yr)) && i == 2) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    }
                } else if (totalDots == 3) {
                    // Check for selected position and highlight the layout accordingly
                    if ((deleteButton.getText().toString().equals(getString(R.string.LblText_Qty)) && i == 0)) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if ((deleteButton.getText().toString().equals(getString(R.string.LblText_RSP)) || deleteButton.getText().toString().equals(getString(R.string.AdvList_Price))) && i == 1) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Month)) && i == 2) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Yr)) && i == 3) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);

                    }
                } else if (totalDots == 1) {
                    if (deleteButton.getText().toString().equals(getString(R.string.LblText_Qty)) && i == 0) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Month)) && i == 1) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    }
                }

                footerLayout.addView(view);
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(ReturnsDamages.this, "", e);
        }
    }

    /**
     * Draws two type dots. The first lights for Returns or Saleable on okButton, the second for
     * Damages or Non-saleable.
     */
    public final void setUnitDotsIndicator() {
        try {

            buttonLayout.removeAllViews();
            int totalDots = 2;
            for (int i = 0; i < totalDots; i++) {
                View view = new View(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5),
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                // Set margins for space between dots
                layoutParams.setMargins(4, 0, 4, 0);

                view.setLayoutParams(layoutParams);


                view.setBackgroundResource(R.drawable.default_dot_keypad);


                // Check for selected position and highlight the layout accordingly
                if (((okButton.getText().toString().equals(getString(R.string.Lv_Returns)) || okButton.getText().toString().equals(getString(R.string.Lv_Saleable))) && i == 0)) {
                    view.setBackgroundResource(R.drawable.selected_dot_keypad);

                    CommonMethods.applyPrimaryBackgroundColor(view);
                } else if ((okButton.getText().toString().equals(getString(R.string.Lv_Damages)) || okButton.getText().toString().equals(getString(R.string.Lv_Non_Saleable))) && i == 1) {
                    view.setBackgroundResource(R.drawable.selected_dot_keypad);

                    CommonMethods.applyPrimaryBackgroundColor(view);
                }

                buttonLayout.addView(view);
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "setDotsIndicatorUnitOnKeypad", e);

        }
    }

    /**
     * Draws one dot per unit of the line and highlights the unit whose display name equals the
     * button text, ignoring case. A line without a unit list throws and is logged.
     */
    public final void fillDotsIndicator(LinearLayout linearLayout, OrderLine2 orderLine2, Button button) {
        try {
            linearLayout.removeAllViews();
            for (int i = 0; i < orderLine2.uomList.size(); i++) {
                View view = new View(ReturnsDamages.this);
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5),
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5)
                );
                layoutParams.setMargins(4, 0, 4, 0);
                view.setLayoutParams(layoutParams);
                view.setBackgroundResource(R.drawable.default_dot_keypad);

                if (button.getText().toString().equalsIgnoreCase(
                        ((UnitOfMeasure) orderLine2.uomList.get(i)).displayUom
                )) {
                    view.setBackgroundResource(R.drawable.selected_dot_keypad);
                    CommonMethods.applyPrimaryBackgroundColor(view);
                }

                linearLayout.addView(view);
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "setDotsIndicatorUnitOnKeypad", e);
        }
    }

    /**
     * Changes the open line's type after a type pick and refreshes reasons, prices and dots. This
     * runs outside the try, so an out-of-range position throws to the caller.
     */
    public final void onReasonTypeSelected(int position) {
        String reasonType = (String) reasonTypeLabels.get(position);
        try {
            AppHelper.writeLogWithLevel(2, "reasonTypeSpinnerSelection", getClass().getSimpleName(), "NAV");

            // Line item at the pending scan position
            OrderLine2 orderLine2 = (OrderLine2) invoiceItems.get(pendingScanPosition);

            // Update button text based on reason type
            if (reasonType.equalsIgnoreCase(getString(R.string.TitleText_Returns))) {
                okButton.setText(getString(R.string.Lv_Damages));
            } else if (reasonType.equalsIgnoreCase(getString(R.string.TitleText_Damages))) {
                okButton.setText(getString(R.string.Lv_Returns));
            }

            // Handle location mode-specific logic
            if (LocationSettings.locationMode == 3) {
                orderLine2.selectedQty = orderLine2.returnQty;
                // Toggle between saleable and non-saleable
                if (okButton.getText().toString().equals(getString(R.string.Lv_Saleable))) {
                    okButton.setText(getString(R.string.Lv_Non_Saleable));
                    saleableState = 2;
                    orderLine2.transactionType = pageIndex == 1 ? String.valueOf(3) : String.valueOf(5);
                } else {
                    okButton.setText(getString(R.string.Lv_Saleable));
                    saleableState = 1;
                    orderLine2.transactionType = pageIndex == 1 ? String.valueOf(2) : String.valueOf(4);
                }
                updateMainReturnsDamagesDetails(orderLine2);
            } else {
                boolean isReturnsSelected = okButton.getText().toString().equals(getString(R.string.Lv_Returns));
                ArrayList targetReasonLabels = isReturnsSelected ? reasonLabels : reasonLabels;

                // The reasons follow the new type: any text other than Returns lists type 8
                // reasons, and Returns lists type 51.
                if (!isReturnsSelected) {
                    reasonLabels.clear();
                    reasonLabels.add("");
                    for (int i = 0; i < alternateItems.size(); i++) {
                        if (((DbCategoryBase) alternateItems.get(i)).subCount == 8) {
                            reasonLabels.add(((DbCategoryBase) alternateItems.get(i)).categoryDescription);
                        }
                    }
                } else {
                    reasonLabels.clear();
                    reasonLabels.add("");
                    for (int i = 0; i < alternateItems.size(); i++) {
                        if (((DbCategoryBase) alternateItems.get(i)).subCount == 51) {
                            reasonLabels.add(((DbCategoryBase) alternateItems.get(i)).categoryDescription);
                        }
                    }
                }

                String reasonText = ((TextView) findViewById(reasonTextViewId)).getText().toString();
                detailAdapter.items = targetReasonLabels;
                detailAdapter.notifyDataSetChanged();

                // The reason already shown on the row is re-selected. When labels repeat, the last
                // match wins.
                for (int i = 0; i < targetReasonLabels.size(); i++) {
                    if (reasonText.equalsIgnoreCase((String) targetReasonLabels.get(i))) {
                        detailAdapter.setSelectedPosition(i);
                    }
                }
                // Additional logic based on route mode and transaction type
                if (RouteSettings.routeMode != 1) {
                    if (RouteSettings.routeMode != 2
                            && RouteSettings.routeMode != 0
                            && !defaultItemTransactionType.equals("-1")
                            && orderLine2.quantity <= 0.0) {
                        if (defaultItemTransactionType.equals(String.valueOf(2))) {
                            okButton.setText(getString(R.string.Lv_Returns));
                            orderLine2.transactionType = String.valueOf(2);
                            if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 2 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                                lastPrice = String.valueOf(orderLine2.returnPrice);
                            }
                            updateMainReturnsDamagesDetails(orderLine2);
                        } else if (defaultItemTransactionType.equals(String.valueOf(3))) {
                            okButton.setText(getString(R.string.Lv_Damages));
                            orderLine2.transactionType = String.valueOf(3);
                            if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 2 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                                lastPrice = String.valueOf(orderLine2.damagePrice);
                            }
                            updateMainReturnsDamagesDetails(orderLine2);
                        }
                    } else {
                        if (LocationSettings.locationMode == 0) {
                            if (okButton.getText().toString().equals(getString(R.string.Lv_Returns))) {
                                reasonLabel = getString(R.string.Lv_Damages);
                                ((TextView) findViewById(lineIndex)).setText(getString(R.string.Lv_Damages));
                                validatePriceChange(orderLine2, pendingScanPosition, false);
                                itemPosition = 3;
                                orderLine2.transactionType = String.valueOf(3);
                                if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 2 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                                    lastPrice = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.damagePrice, StartupLoader.version), StartupLoader.version);
                                    orderLine2.quantityText = lastPrice;
                                }
                                updateMainReturnsDamagesDetails(orderLine2);
                            } else {
                                reasonLabel = getString(R.string.Lv_Returns);
                                itemPosition = 2;
                                ((TextView) findViewById(lineIndex)).setText(getString(R.string.Lv_Returns));
                                validatePriceChange(orderLine2, pendingScanPosition, false);
                                orderLine2.transactionType = String.valueOf(itemPosition);
                                if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 2 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                                    lastPrice = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.returnPrice, StartupLoader.version), StartupLoader.version);
                                    orderLine2.quantityText = lastPrice;
                                }
                                updateMainReturnsDamagesDetails(orderLine2);
                            }
                            okButton.setText(reasonLabel);
                        } else {
                            orderLine2.transactionType = String.valueOf(itemPosition);
                            if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 2 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                                double qty = AppUtils.roundDecimal(itemPosition == 3 ? orderLine2.damagePrice : orderLine2.returnPrice, StartupLoader.version);
                                lastPrice = AppUtils.formatDouble(qty, StartupLoader.version);
                                orderLine2.quantityText = lastPrice;
                            }
                            updateMainReturnsDamagesDetails(orderLine2);
                        }
                        damagesListView.setSelection(pendingScanPosition);
                    }
                    // Set after any route-driven type change.
                    isSaving = true;
                }
            }
            // Update dot indicators and reset display
            setUnitDotsIndicator();
            // The quantity display is cleared so the row shows the new type without stale text.
            orderLine2.quantityDisplay = "";
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "reasonTypeSpinnerSelection", e);
        }
    }

    /**
     * Rebuilds the item list from invoiceItems, scrolls position to the top, and closes the search
     * panel. The first-visible bookkeeping is adjusted by one row for keypad up or down moves
     * before both flags are cleared.
     */
    public final void restoreListPosition(int position) {
        selectedLevelId = damagesListView.getFirstVisiblePosition();
        View firstVisibleView = damagesListView.getChildAt(0);
        selectedGroupId = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();
        if (keypadNavigated) {
            if (selectedLevelId != 0) {
                selectedLevelId--;
            }
        }
        if (inputPending) {
            if (selectedLevelId < itemAdapter.getCount() - 1) {
                selectedLevelId++;
            }
        }
        onListFiltered(invoiceItems);
        inputPending = false;
        keypadNavigated = false;
        damagesListView.setSelectionFromTop(position, 0);
        searchPanel.setVisibility(View.GONE);
        buttonLayoutParams.bottomMargin = savedBottomMargin;
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The first entry is a red "Options" header with id -1 that starts no action. Ids 2 to 5 are
     * the actions handled in onMenuIconSelected. The reason entry is hidden in route mode 0, and
     * void is hidden unless listMode is 1.
     */
    @Override
    public final void populateFooterOneClickMenu(Menu subMenu) {
        try {
            subMenu.clear();
            subMenu.add(1, -1, 0, Html.fromHtml("<b><style></style><font size=30 color='#EE0000'>Options</font></b>"));
            subMenu.add(2, 2, 1, R.string.scan_barcode);
            subMenu.add(3, 3, 2, R.string.TitleText_Return_Note);
            subMenu.add(4, 4, 3, R.string.LblText_Reason);
            subMenu.add(5, 5, 4, R.string.LblText_Return_VOID_Transaction);
            subMenu.findItem(2).setIcon(R.drawable.header_menu_barcode);
            subMenu.findItem(3).setIcon(R.drawable.menu_header_return_note);
            subMenu.findItem(4).setIcon(R.drawable.menu_header_reason);
            subMenu.findItem(5).setIcon(R.drawable.menu_header_void_tr);
            if (RouteSettings.routeMode == 0) {
                subMenu.findItem(4).setVisible(false);
                subMenu.findItem(4).setEnabled(false);
            }
            if (listMode != 1) {
                subMenu.findItem(5).setVisible(false);
                subMenu.findItem(5).setEnabled(false);
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "prepareToolbarFooterOptionsMenu", e);
        }
    }

    /**
     * Opens a date picker for the line, starting at today. The offsets are in days and are turned
     * into whole years by dividing by the current year's length. For example, 730 in a 365-day
     * year gives 2, so the range runs from 1 January of year minus min to 31 December of year plus
     * max.
     */
    public final void showDatePicker(OrderLine2 orderLine2) {
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH.
        int year = calendar.get(1);
        int month = calendar.get(2);
        int dayOfMonth = calendar.get(5);

        // Calculate max and min years based on location settings
        int maxYearOffset = (int) AppUtils.roundDecimal(
                (double) LocationSettings.maxYearOffset
                        / (((year % 4 != 0 || year % 100 == 0) && year % 400 != 0) ? 365 : 366),
                0
        );
        int minYearOffset = (int) AppUtils.roundDecimal(
                (double) LocationSettings.minYearOffset
                        / (((year % 4 != 0 || year % 100 == 0) && year % 400 != 0) ? 365 : 366),
                0
        );

        int datePickerThemeColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                R.style.CustomDatePickerDialogTheme,
                new DateSetListener2(this, orderLine2, 0),
                year, month, dayOfMonth
        );
        datePickerDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                "Cancel",
                new DialogClickListener2(this, 0)
        );

        // Set min and max date limits
        Calendar minDate = Calendar.getInstance();
        minDate.set(year - minYearOffset, 0, 1);
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

        Calendar maxDate = Calendar.getInstance();
        maxDate.set(year + maxYearOffset, 11, 31);
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

        // Apply custom styling when the dialog is shown
        datePickerDialog.setOnShowListener(
                new DatePickerStyler(datePickerDialog, datePickerThemeColor, 0)
        );

        // Set background color of the dialog window
        if (datePickerDialog.getWindow() != null) {
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        datePickerDialog.show();
    }

    /**
     * The key passed is selectedRow when editing, otherwise the last order key on route type 4,
     * otherwise the last invoice key. Request code 6 finishes this screen when CapturePOD returns.
     */
    public final void startCapturePOD() {
        try {
            Intent intent = new Intent(ReturnsDamages.this, CapturePOD.class);
            if (selectedRow != -1) {
                intent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", selectedRow);
            } else if (RouteControlRepository.routeType == 4) {
                intent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", dbHelper.getLastTransactionKey());
            } else {
                intent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", remoteReturnsHandler.getLastTransactionKey());
            }
            startActivityForResult(intent, 6);
        } catch (Exception sqlException) {
            StringHelper.logReturnsDamagesError(this, "startCapturePOD", sqlException);
        }
    }

    /**
     * Request code 5 comes back to onActivityResult, which reads currentItemIndex. The invoice
     * number is sent only when non-empty.
     */
    public final void startInvoiceReference(OrderLine2 orderLine2) {
        Intent intent = new Intent(ReturnsDamages.this, ReturnsInvoiceReference.class);
        intent.putExtra("ITEM_CODE", orderLine2.itemCode);
        intent.putExtra("ITEM_NO", orderLine2.itemNo);
        intent.putExtra("ITEM_QUANTITY", orderLine2.quantity);
        intent.putExtra("PREV_ITEM_QUANTITY", orderLine2.prevQuantity);
        if (!orderLine2.invoiceNo.isEmpty()) {
            intent.putExtra("INVOICE_NO", orderLine2.invoiceNo);
        }
        startActivityForResult(intent, 5);
    }

    /**
     * Prepares the header and opens ReturnSummary with request code 2. With keepReturnItems set,
     * allItems is first replaced by allItems2 so the summary sees that list.
     */
    public final void startReturnSummary() {
        try {
            AppHelper.logTraceMessage("startReturnSummary", getClass().getSimpleName());
            // Copy the saved item list back into the main list
            if (LocationSettings.keepReturnItems != 0) {
                allItems.clear();
                allItems.addAll(allItems2);
            }

            // Handle transactions based on route settings
            if (RouteSettings.routeTimeout == 1 && LocationSettings.returnMode != 2) {
                if (RouteControlRepository.routeType == 4) {
                    new PromotionCalculator2(this).setInvoiceHeaderProperties();
                } else {
                    new PromotionCalculator2(this).setInvoiceHeaderProperties();
                }
            } else {
                if (RouteControlRepository.routeType == 4) {
                    new PromotionCalculator2(this).setHeaderProperties(false);
                } else {
                    new PromotionCalculator2(this).setHeaderProperties(false);
                }
            }
            // Start the return summary activity
            CommonMethods.startPendingIntent(
                    this,
                    new Intent(this, ReturnSummary.class),
                    2
            );
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "startReturnSummary", e);
        }
    }

    @Override
    public final void setUpFormDataAndUI() {
        try {
            // An open search panel is closed through the normal back handling.
            if (searchPanel.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "setUpFormDataAndUI", e);
        }
    }


    /**
     * Subtracts exactly 1 through BigDecimal, so 1.1 gives 0.1 rather than 0.10000000000000009. On
     * failure it returns 0.
     */
    public final double subtractDoubles(double value) {
        try {
            return BigDecimal.valueOf(value).subtract(BigDecimal.valueOf(1.0d)).doubleValue();
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "substractTwoDoubleValues", e);
            return 0.0d;
        }
    }

    /**
     * Recomputes the line's display text and amounts for a new quantity. Every keypad change ends
     * here before the line is written back.
     */
    public final void updateItemQuantities(double quantity, OrderLine2 orderLine2) {
        try {
            orderLine2.quantity = quantity;
            if (amountText == null || amountText.length() == 0) {
                amountText = "0";
            }
            if (discountText == null || discountText.length() == 0) {
                discountText = "0";
            }
            // Return modes other than 0 and 1 show "amount/discount", and modes 0 and 1 show the
            // amount alone.
            if (LocationSettings.returnMode != 0
                    && LocationSettings.returnMode != 1) {
                orderLine2.quantityDisplay = amountText + "/" + discountText;
            } else {
                orderLine2.quantityDisplay = amountText;
            }
            orderLine2.lineQty = quantity;
            // The line amount is the quantity in base units. For example, 2 of a 12/1 unit gives
            // 24.
            orderLine2.lineAmount = ((orderLine2.Numerator / orderLine2.Denominator) * quantity) * 1000.0d / 1000.0d;
            double returnValue = 0.0d;
            // Per-unit value: returnPrice in location mode 3 or for price type 2, damagePrice for
            // price type 3, and 0 otherwise.
            double unitValue = LocationSettings.locationMode == 3 ? orderLine2.returnPrice : orderLine2.getPriceType().equals(String.valueOf(2)) ? orderLine2.returnPrice : orderLine2.getPriceType().equals(String.valueOf(3)) ? orderLine2.damagePrice : 0.0d;
            // Gross is (adjustment + unit value) * quantity. Net uses that price minus discount
            // plus surcharge minus tax adjustment. For example, quantity 3, price 10, discount 1,
            // surcharge 0.5 and tax adjustment 0.5 give a gross of 30 and a net of 27.
            returnValue = orderLine2.adjustment + unitValue;
            double adjustedPrice = returnValue - orderLine2.discountAmount + orderLine2.surcharge;
            double netUnitPrice = adjustedPrice - orderLine2.taxAdjust;

            orderLine2.grossAmount = returnValue * orderLine2.lineQty;
            orderLine2.netAmount = orderLine2.lineQty * netUnitPrice;
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "updateItemQuantities", e);

        }
    }


    /**
     * Writing the line into allItems matters because saving, hasReturnsTaken and the footer all
     * read that list rather than invoiceItems.
     */
    public final void updateMainReturnsDamagesDetails(OrderLine2 orderLine2) {
        try {
            // Replaces only the first entry with the same itemCode. With no match nothing is
            // replaced, but the list is still refreshed.
            for (int i = 0; i < allItems.size(); i++) {
                if (((OrderLine2) allItems.get(i)).itemCode.equals(orderLine2.itemCode)) {
                    allItems.set(i, orderLine2);
                    break;
                }
            }
            onListRefreshed();
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "updateMainReturnsDamagesDetails", e);
        }
    }

    /**
     * Sets the void indicator on the transaction being edited. Reached after the void prompt, or
     * after the password screen when passwords are required. With route timeout 1, each line of
     * damageItems also has its invoice reference voided using its previous quantity. The screen
     * then finishes.
     */
    public final void voidTransaction() {
        try {
            returnsDatabase.updateVoidIndicator(selectedRow);
            if (RouteSettings.routeTimeout == 1) {
                Iterator it = damageItems.iterator();
                while (it.hasNext()) {
                    OrderLine2 orderLine2 = (OrderLine2) it.next();
                    returnsDatabase.voidInvoiceReference(AppUtils.toDouble(orderLine2.prevQuantity), orderLine2.invoiceNo, orderLine2.itemNo);
                }
            }
            MessageBuilder.create(this, 0, 4, getString(R.string.Msg_Cancel_Return_Success)).show();
            resetSubNormsFilter();
            this.finish();
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "voidTransaction", e);
        }
    }

    /**
     * Polls the e-invoice status in windows of pageSize seconds. It returns 1 when the document is
     * cleared, 5 on failure or after columnCount attempts, and 30 once the total wait exceeds the
     * cap. It sleeps in a loop and posts progress through messageHandler, so it must run off the
     * UI thread.
     */
    public final int waitForEInvoiceStatus() {
        // Calculate max wait time in seconds
        int maxWaitTimeInSeconds = attemptTimeoutSeconds * columnCount;
        long startTime = System.currentTimeMillis();
        long elapsedTime = 0L;

        int attemptCount = 1;
        try {
            while (true) {

                // Calculate elapsed time in seconds
                long currentTime = System.currentTimeMillis();
                long elapsedSeconds = (currentTime - startTime) / 1000;
                Handler handler = messageHandler;

                // Check if attempt timeout has been exceeded
                if (elapsedSeconds > pageSize) {
                    elapsedTime += elapsedSeconds;

                    // Update progress with the retry attempt number
                    progressMessage = getString(R.string.MSG_FOR_GET_EINVOICE_API) + " " + attemptCount;
                    handler.sendEmptyMessage(23);
                    eInvoiceResponse = "";

                    // Check if max retry attempts exceeded
                    if (attemptCount > columnCount) {
                        dateText = AppUtils.getSyncErrorMessage(103);
                        handler.sendEmptyMessage(200);
                        InvoiceTransaction.qrTransactionCount = 0;
                        return 5;
                    }

                    // Attempt to get EInvoice Status
                    eInvoiceResponse = barcodeHelper.getEInvoiceStatus();
                    // An empty answer moves on to the next attempt. A non-JSON answer ends with 5.
                    if (!eInvoiceResponse.isEmpty()) {
                        if (isValidEInvoiceResponse(eInvoiceResponse)) {
                            JSONObject jSONObject = new JSONObject(eInvoiceResponse);

                            // Check if eInvoice status ID is successful
                            if (jSONObject.getString("status_id").equals("1")) {
                                // Retrieve internal status ID
                                String internalStatusId = jSONObject.getString("internal_status_id");

                                // Handle cases for specific internal status IDs
                                if (!internalStatusId.equals("0")) {
                                    // Check clearance status if the key exists
                                    if (jSONObject.has("clearance_status") && !jSONObject.getString("clearance_status").isEmpty()) {
                                        // If document is not cleared, show appropriate message
                                        if (jSONObject.getString("clearance_status").equalsIgnoreCase("NOT CLEARED")) {
                                            dateText = getResources().getString(R.string.Msg_eInvoice_document_not_cleared) + ", ";
                                            handler.sendEmptyMessage(200);
                                            InvoiceTransaction.qrTransactionCount = 2;
                                            return 5;
                                        }
                                        return 1; // Success
                                    } else {
                                        // Handle specific internal status IDs and display appropriate messages
                                        if (internalStatusId.equals("4")) {
                                            dateText = getResources().getString(R.string.Msg_eInvoice_document_upload_failed) + ", ";
                                            handler.sendEmptyMessage(200);
                                            InvoiceTransaction.qrTransactionCount = 2;
                                            return 5;
                                        }
                                    }
                                }
                            } else {
                                // Show error message based on response
                                dateText = AppUtils.getErrorMessage(eInvoiceResponse);
                            }
                        } else {
                            // If the response is invalid, return with error message
                            handler.sendEmptyMessage(200);  // Send message for invalid response
                            InvoiceTransaction.qrTransactionCount = 0;
                            return 5;
                        }
                    }
                    // Move on to the next attempt
                    ++attemptCount;
                    startTime = currentTime; // Reset start time for the next attempt
                } else {
                    // Calculate remaining time for this attempt
                    long remainingTime = pageSize - elapsedSeconds;
                    remainingTime = Math.max(remainingTime, 0L);  // Ensure non-negative time

                    // Format the timer
                    String minutes = String.format("%02d", remainingTime / 60);
                    String seconds = String.format("%02d", remainingTime % 60);

                    // Update progress with time remaining
                    progressMessage = getString(R.string.MSG_FOR_GET_EINVOICE_API) + " " + minutes + ":" + seconds;
                    Thread.sleep(100);  // Small delay before next check
                    handler.sendEmptyMessage(23);
                }

                // Check for max wait time exception
                if (elapsedTime > maxWaitTimeInSeconds) {
                    AppHelper.writeLog(4, "waitForEInvoiceStatus Max wait time " + elapsedTime, getClass().getName());
                    dateText = AppUtils.getSyncErrorMessage(30);  // Return error message for max wait time exceeded
                    return 30;
                }
            }
        } catch (Exception e) {
            // Log any exceptions that occur during the wait process
            AppHelper.logException("waitForEInvoiceStatus", e, AccessController.getContext()
                    .getClass().getSimpleName());
            return 5;  // Return a generic error code
        }
    }

	/**
	 * Deletes the last character of the segment being edited (quantity, package month or year, or
	 * price), then writes the result back into the open line and refreshes totals and list.
	 */
	@Override
	public void btnKeyPadBackSpace(View v) {
		double dispQty = 0.0;String sPkgMonth,sPkgYear,displayQty;
		OrderLine2 currRow;
		try {
			AppHelper.writeLogWithLevel(2, "btnKeyPadBackSpace",this.getClass().getSimpleName(),"NAV");
			// The open row. With no row open the index is -1, the lookup throws, and the first
			// catch returns before anything changes.
			currRow=(OrderLine2)invoiceItems.get(expandedGroupIndex);
			TextView rtnsQty = findViewById(mrpViewId);
			TextView pkgRtns = findViewById(pkgMonthViewId);
			TextView pkgRtnsYear = findViewById(pkgYearViewId);
			// The package text holds "month/year" unless the package flag is 0 or 1.
			sPkgMonth=currRow.txtPackage;
			// unless the flag is 0 or 1 the package text holds month and year
			if(LocationSettings.pkgRpgFlag !=1
					&& LocationSettings.pkgRpgFlag !=0){
				String mydata[]=splitSlashParts(sPkgMonth);
				sPkgMonth=mydata[0];
				sPkgYear=mydata[1];
			}else{
				sPkgYear="";
			}
			displayQty="";
			switch (quantityType) {
    			case Qty:
					try {
						dispQty=0;
						if(currRow.displayQty==null){
							displayQty=null;
						}else if(currRow.displayQty.contains(LocationSettings.getPathSeparator())){
							final String[] paths = currRow.displayQty.split("["+LocationSettings.getPathSeparator()+"]");
							if(paths.length-1>=quantityCursor){
								String strToOperateOn=paths[quantityCursor];
								strToOperateOn=strToOperateOn.substring(0,strToOperateOn.length()-1);
								// An emptied segment becomes "0" and a trailing point is dropped,
								// so "1.5" becomes "1".
								if(strToOperateOn.length()==0)
									strToOperateOn= "0";
								else if(strToOperateOn.endsWith(".")){
									strToOperateOn=strToOperateOn.replace(".", " ");
									strToOperateOn=strToOperateOn.trim();
								}
								paths[quantityCursor]=strToOperateOn;
							}
							ArrayList<UnitOfMeasure> uomList=currRow.uomList;
							for(int i=0 ; i<paths.length ; i++){
								UnitOfMeasure uomItem=(UnitOfMeasure)uomList.get(i);
								dispQty=dispQty+((AppUtils.toDouble(paths[i])*(uomItem.numerator/uomItem.denominator)));
								uomItem.tempQuantity=paths[i];
								if(i==0)
									displayQty=paths[i];
								else
									displayQty=displayQty+LocationSettings.getPathSeparator()+paths[i];
							}
							setKeypadText("0");
						}else{
							// A single value loses its last character: "25" becomes "2" and "7"
							// becomes "0". The keypad shows the value with up to two decimals.
							if(currRow.displayQty.length()>0){
								displayQty=currRow.displayQty.substring(0,currRow.displayQty.length()-1);
								if(displayQty.length()==0)
									displayQty= "0";
								else if(displayQty.endsWith(".")){
									displayQty=displayQty.replace(".", " ");
									displayQty=displayQty.trim();
								}
								dispQty=AppUtils.toDouble(displayQty);
							}
							setKeypadText(AppUtils.convertDoubleToStrTrimZero(dispQty,2));
							hasDeleted=false;
						}
						currRow.displayQty=displayQty;
					}catch(Exception ex){
						AppHelper.logException("btnKeyPadBackSpace", ex, this.getClass().getSimpleName());
					}
      			      break;
                    case PkgMonth :
                    	dispQty=0;
                    	// With package flag 0 or 1, backspace resets the month to "0" at once.
                    	// Otherwise it drops one digit, so "12" becomes "1".
                    	if(LocationSettings.pkgRpgFlag ==1
                    			|| LocationSettings.pkgRpgFlag ==0)
                    		sPkgMonth= "0";
            			else{
                    		sPkgMonth=sPkgMonth.substring(0,sPkgMonth.length()-1);
                    		if(sPkgMonth.length()==0)
                    			sPkgMonth= "0";
                    	}
                    	pkgRtns.setText(sPkgMonth);
                    	setKeypadText(sPkgMonth);
                        break;
                    case PkgYear : dispQty=0;
                    			   sPkgYear=sPkgYear.substring(0,sPkgYear.length()-1);
                    			   if(sPkgYear.length()==0)
                    				   sPkgYear= "0";
                                   pkgRtnsYear.setText(sPkgYear);
                                   setKeypadText(sPkgYear);
                        		   break;
                    case Mrp:
                        // In price mode 0 the price comes from mrpPrice, otherwise from pcl2 or
                        // pcl3 by price select. A trailing ".0" is removed first, so 12.0
                        // backspaces to "1".
                        String mrpOldQty="";
                        if(CustomerData.parameter118Value==0)
                        	mrpOldQty=currRow.mrpPrice;
                        else{
                            if(currRow.getPriceSelect().equals(String.valueOf(2))) //PCL #2
                                mrpOldQty=String.valueOf(currRow.pcl2);
                            else if(currRow.getPriceSelect().equals(String.valueOf(3))) //PCL #3
                                mrpOldQty=String.valueOf(currRow.pcl3);
                        }
                        if (mrpOldQty.endsWith(".0")) {
                            mrpOldQty = mrpOldQty.substring(0, mrpOldQty.length() - 2);
                        }
                        String sBlankQty=mrpOldQty.substring(0,mrpOldQty.length()-1);
                        if(sBlankQty.length()==0)
                        	sBlankQty= "0";
                        else{
                            if(sBlankQty.endsWith(".")){
                            	sBlankQty=sBlankQty.replace(".", " ");
                            	sBlankQty=sBlankQty.trim();
                            }
                        }
                        dispQty=AppUtils.toDouble(sBlankQty.replace(",", ""));
                        rtnsQty.setText(sBlankQty);
                        setKeypadText(sBlankQty);
                        currRow.itemMrp=sBlankQty;
                        hasDeleted=false;
                        displayQty=sBlankQty;
                        break;
                    default:
                        dispQty=0;
                        break;
    		}
		} catch (Exception ex) {
			StringHelper.logReturnsDamagesError(this, "btnKeyPadBackSpace", ex);
			return;
		}
		// The snapshots are refreshed, then only the edited segment is written back. Package and
		// price edits keep the line's existing quantity.
		try {
			double dimAmt=currRow.itemQuantity;
			pkgMonthValue=sPkgMonth;
			pkgYearValue=sPkgYear;
			if(CustomerData.parameter118Value!=0){
				if(currRow.getPriceSelect().equals(String.valueOf(2))) //PCL #2
					mrpValue=String.valueOf(currRow.pcl2);
				else if(currRow.getPriceSelect().equals(String.valueOf(3))) //PCL #3
					mrpValue=String.valueOf(currRow.pcl3);
			}else{
				mrpValue=currRow.mrpPrice;
			}
			switch (quantityType) {
                case Qty: currRow.itemQuantity=dispQty;
					      AppUtils.truncateDecimals(dispQty,2);
                          break;
                case PkgMonth : pkgMonthValue=sPkgMonth;
                			 currRow.txtPackage=(LocationSettings.pkgRpgFlag !=0 &&
                				LocationSettings.pkgRpgFlag !=1)?sPkgMonth+"/"+sPkgYear:sPkgMonth;
                			 dispQty=dimAmt;
                             break;
                case PkgYear :pkgYearValue=sPkgYear;
                              currRow.txtPackage=sPkgMonth+"/"+sPkgYear;
                              dispQty=dimAmt;
                              break;
                case Mrp:
					if(currRow.getPriceSelect().equals(String.valueOf(2))) //PCL #2
						currRow.pcl2=dispQty;
					else if(currRow.getPriceSelect().equals(String.valueOf(3))) //PCL #3
						currRow.pcl3=dispQty;
					mrpValue=displayQty;
					dispQty=dimAmt;
					break;
                default:
                	dispQty=dimAmt;
                	break;
            }
			// The line is recomputed and stored in both invoiceItems and allItems before the list
			// redraws.
			updateItemQuantities(dispQty,currRow);
			invoiceItems.set(expandedGroupIndex,currRow);
			updateMainReturnsDamagesDetails(currRow);
			itemAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			StringHelper.logReturnsDamagesError(this, "btnKeyPadBackSpace", ex);
		}
	}

	/**
	 * Lowers the current segment by 1, never below 0, and passes the result to setValue as text
	 * without a trailing ".0". For example, "3" becomes "2". For quantity, noTopDecrementAction is
	 * set, so setValue replaces the segment instead of appending.
	 */
	@Override
    public void btnKeyPadMinus(View v) {
		String val ;
        try
        {
			AppHelper.writeLogWithLevel(2, "btnKeyPadMinus",this.getClass().getSimpleName(),"NAV");
			double displayRate = 0.0;
			double dispQty;
			TextView rtnsQty;
            switch (quantityType) {
                case Qty:
					OrderLine2 orderDetails = (OrderLine2) invoiceItems.get(expandedGroupIndex);
					resetDisplayQty(orderDetails);
					// A multi-unit display decrements only the segment at quantityCursor. A single
					// value is read from the quantity view.
					if(orderDetails.displayQty.contains(LocationSettings.getPathSeparator())) {
						final String[] paths = orderDetails.displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
						dispQty = AppUtils.toDouble(paths[quantityCursor]) - 1;
					}
					else{
						rtnsQty = findViewById(qtyViewId);
						if (rtnsQty != null) {
							hasDeleted = true;
							dispQty = subtractDoubles(AppUtils.toDouble(rtnsQty.getText().toString()));
						}
						else
							dispQty = 0.0;
					}
					noTopDecrementAction = true;
					break;
			case Mrp:
				rtnsQty = findViewById(mrpViewId);
				if(rtnsQty!=null)
					dispQty = subtractDoubles(AppUtils.toDouble(rtnsQty.getText().toString()));
				else
					dispQty = 0.0;
				break;
			case PkgMonth:
				rtnsQty = findViewById(pkgMonthViewId);
				if (rtnsQty != null) {
					dispQty = AppUtils.toDouble(rtnsQty.getText().toString()) - 1;
					if (dispQty <= 0) {
						dispQty = subtractDoubles(AppUtils.toDouble(rtnsQty.getText().toString()));
					}
				}
				else
					dispQty = 0.0;
				break;
			case PkgYear:
				rtnsQty = findViewById(pkgYearViewId);
				if(rtnsQty!=null) {
					dispQty = AppUtils.toDouble(rtnsQty.getText().toString()) - 1;
					if(dispQty<=0) {
						dispQty = subtractDoubles(AppUtils.toDouble(rtnsQty.getText().toString()));
					}
				}
				else
					dispQty = 0.0;
				break;
			default:
				dispQty = 0.0;
				break;
            }
			// A negative result is clamped to 0 (displayRate).
			double displayQty = dispQty < 0.0 ? displayRate : dispQty;
			String strDisplayQty = AppUtils.truncateToDefaultDecimals(displayQty);
			val = strDisplayQty.endsWith(".0") ? strDisplayQty.substring(0, strDisplayQty.length() - 2) : strDisplayQty;
			setValue(val);
			hasDeleted = false;
		} catch (Exception ex) {
			StringHelper.logReturnsDamagesError(this, "btnKeyPadMinus", ex);
		}
	}

	/**
	 * Closes the keypad. The open line's display text is rebuilt as a unit breakdown from its
	 * quantity, and the row is collapsed.
	 */
	@Override
    public void btnKeyPadOk(View v) {
	try
	  {
      keypadLayout.setVisibility(View.GONE);
      buttonLayoutParams.bottomMargin = savedBottomMargin;
      footerToolbar.setVisibility(View.VISIBLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      // The unit breakdown in the display text is recomputed from the item code and quantity
      // when the keypad closes.
      String uom = AppHelper.getAutoUom(this,((OrderLine2) invoiceItems.get(keypadGroupIndex)).itemCode,((OrderLine2) invoiceItems.get(keypadGroupIndex)).itemQuantity,
			  true,((OrderLine2) invoiceItems.get(keypadGroupIndex)).displayQty);
	  ((OrderLine2) invoiceItems.get(keypadGroupIndex)).displayQty = uom;
	  if (keypadGroupIndex >= 0){
		expandedGroupIndex=-1;
     	pendingScanPosition=-1;
	   }
	  itemAdapter.notifyDataSetChanged();
	   }catch(Exception ex){
		   StringHelper.logReturnsDamagesError(this, "btnKeyPadOk", ex);
       }
	}

	/**
	 * Raises the current segment by 1 and passes it to setValue. A month above 12 is refused, as
	 * is a month beyond the current month when the year is empty or the current year. A year
	 * beyond the current year is refused. A refused value keeps the previous one.
	 */
	@Override
	public void btnKeyPadPlus(View v) {
		String val;
        try{
			AppHelper.writeLogWithLevel(2, "btnKeyPadPlus",this.getClass().getSimpleName(),"NAV");
            TextView pkgRtnsYear = findViewById(pkgYearViewId);
            double displayQty = 0.0;
            TextView rtnsQty;
                      switch (quantityType) {
                          case Qty:
                          	   // As with minus, a multi-unit display increments only the segment
                          	   // at quantityCursor, and noTopDecrementAction makes setValue
                          	   // replace it.
                          	   OrderLine2 orderDetails = (OrderLine2)invoiceItems.get(expandedGroupIndex);
							   resetDisplayQty(orderDetails);
							  if(orderDetails.displayQty.contains(LocationSettings.getPathSeparator())){
								  final String[] paths = orderDetails.displayQty.split("["+LocationSettings.getPathSeparator()+"]");
								  double qty= AppUtils.toDouble(paths[quantityCursor]);
								  displayQty=qty+1;
							  }else{
                            	 rtnsQty = findViewById(qtyViewId);
                                 if(rtnsQty!=null) {
									 hasDeleted=true;
									 double qty = AppUtils.toDouble(rtnsQty.getText().toString());
									 displayQty = qty + 1;
								 }
                              }
							  noTopDecrementAction =true;
                               break;
                          case Mrp :
                        	  rtnsQty = findViewById(mrpViewId);
                        	  if(rtnsQty!=null)
                        		  displayQty = AppUtils.toDouble(rtnsQty.getText().toString()) + 1;
                        	  break;
                          case PkgMonth :
                        	  rtnsQty = findViewById(pkgMonthViewId);
                              if(rtnsQty!=null && pkgRtnsYear!= null)
                               { displayQty=AppUtils.toFloat(rtnsQty.getText().toString()) + 1.0F;
                                 double dispQtyYear=AppUtils.toFloat(pkgRtnsYear.getText().toString());
                                 if((displayQty>(Calendar.getInstance().get(Calendar.MONTH)+1) && (dispQtyYear == 0
                                		 ||
                                		 dispQtyYear == Calendar.getInstance().get(Calendar.YEAR)) )
                                		 ||
                                	displayQty>12	 )
                                 { displayQty=AppUtils.toDouble(rtnsQty.getText().toString());

                                 }
                               }
                        	  break;
                          case PkgYear : if(pkgRtnsYear!=null)
                                         { displayQty=AppUtils.toFloat(pkgRtnsYear.getText().toString()) + 1.0F;
                                           if(displayQty>Calendar.getInstance().get(Calendar.YEAR))
  						            	   displayQty=AppUtils.toDouble(pkgRtnsYear.getText().toString());
                                         }
                        	             break;
                          default:
                        	  break;
                       }
					String strDisplayQty = AppUtils.truncateToDefaultDecimals(displayQty);
					val = strDisplayQty.endsWith(".0") ? strDisplayQty.substring(0, strDisplayQty.length() - 2) : strDisplayQty;
                    setValue(val);
                    hasDeleted = false;
      }catch(Exception ex){
		  StringHelper.logReturnsDamagesError(this, "btnKeyPadPlus", ex);
          }
	}

	@Override
	public final void resetSelection() {
		if (reasonAdapter != null) {
			((OrderLine2) invoiceItems.get(keypadGroupIndex)).selectedReason = "-1";
			reasonAdapter.notifyDataSetChanged();
			itemAdapter.notifyDataSetChanged();
		}
		if (dropdownAdapter != null) {
			onReasonTypeSelected(0);
		}
	}

	/**
	 * Applies a keyed value to the open line's current segment, validates it against date and
	 * quantity limits, and writes the result back into the line and allItems. Quantity keys
	 * accumulate digits, while plus and minus replace the segment.
	 */
	@Override
	public final void setValue(String val) {
		double dispQty,dimAmt;
		String sPkgMonth,sPkgYear;
		boolean isDotOnly = val.equals("0.");
		try {
			// "0." typed on an empty value is handled as a lone decimal point
			String displayQty = isDotOnly ? "." : val;
			AppHelper.writeLogWithLevel(2, "setValue - ".concat(displayQty),this.getClass().getSimpleName(),"NAV");
			OrderLine2 orderDetails = (OrderLine2)invoiceItems.get(expandedGroupIndex);
			// Quantity and price values are parsed here and val is set to null, so only the
			// package branches read val afterwards.
			if(quantityType != QuantityType.PkgMonth && quantityType != QuantityType.PkgYear) {
				dispQty = AppUtils.toDouble(val);
				val = null;
			} else {
				dispQty = 0.0;
			}
			AppHelper.writeLogWithLevel(2, "ItemQty:- "+dispQty,this.getClass().getSimpleName(),"NAV");
			TextView rtnamt = findViewById(mrpViewId);
			TextView pkgRtns = findViewById(pkgMonthViewId);
			TextView pkgRtnsYear = findViewById(pkgYearViewId);
						  sPkgMonth=orderDetails.txtPackage;
							if(LocationSettings.pkgRpgFlag !=1 &&
								  LocationSettings.pkgRpgFlag !=0){
							   String mydata[]=splitSlashParts(sPkgMonth);
							   sPkgMonth=mydata[0];
							   sPkgYear=mydata[1];
		                      }else{
							   sPkgYear="";
		                      }
					    switch (quantityType) {
							    case Qty:
							    	double calcQty = 0.0;
									try {
										// A zero segment is replaced by the key, and a lone point
										// becomes "0.". After plus or minus the segment is
										// replaced. Otherwise the key is appended, so "1" then "2"
										// gives "12".
										if(orderDetails.displayQty.contains(LocationSettings.getPathSeparator())){
											final String[] paths = orderDetails.displayQty.split("["+LocationSettings.getPathSeparator()+"]");
											 if(paths.length-1>=quantityCursor){
												 String strToOperateOn=paths[quantityCursor];
												if(AppUtils.toDouble(strToOperateOn)==0.0 && displayQty.equals("."))
												 strToOperateOn= "0.";
												else if(AppUtils.toDouble(strToOperateOn)==0.0)
												 strToOperateOn=displayQty;
												else if(noTopDecrementAction)
												 strToOperateOn=displayQty;
											    else
												 strToOperateOn=strToOperateOn + displayQty;
											     paths[quantityCursor]=strToOperateOn;
											     noTopDecrementAction=false;
											  }
										     displayQty="";
											 ArrayList<UnitOfMeasure> uomList=orderDetails.uomList;
											  for(int i=0 ; i<paths.length ; i++){
												  UnitOfMeasure uomItem=(UnitOfMeasure)uomList.get(i);
												  // The row quantity is the sum of each segment times
												  // numerator/denominator. For example, "2/3" with
												  // numerators 12 and 1 and denominator 1 gives 2*12 + 3 =
												  // 27. uomList needs an entry for every segment.
												  calcQty=AppUtils.toDouble(paths[i])*uomItem.numerator/uomItem.denominator+calcQty;
												  uomItem.tempQuantity=paths[i];
												  if(i==0)
													  displayQty=paths[i];
												  else
													  displayQty=displayQty+LocationSettings.getPathSeparator()+paths[i];
											  }
											 setKeypadText("0");
											 dispQty=calcQty;
									}else{
										ArrayList<UnitOfMeasure> uomList=orderDetails.uomList;
										double qty=AppUtils.toDouble(displayQty);
										calcQty=qty;
										setKeypadText(AppUtils.convertDoubleToStrTrimZero(qty,2));
										dispQty=qty;
										// With a single unit whose numerator/denominator exceeds 1,
										// the typed count becomes base units while the keypad
										// still shows the count. For example, numerator 6 and
										// denominator 1 with 4 typed gives a quantity of 24.
										if(uomList!=null && uomList.size()==1) {
											UnitOfMeasure uomItem=(UnitOfMeasure)uomList.get(0);
											if((uomItem.numerator/uomItem.denominator) > 1.0) {
												dispQty=AppUtils.toDouble(displayQty)*uomItem.numerator/uomItem.denominator;
											    uomItem.tempQuantity=String.valueOf(dispQty);
											}
										}
										calcQty=dispQty;
										hasDeleted = false;
									}
									AppHelper.writeLogWithLevel(2, "DisplayQty - "+displayQty+":"+orderDetails.barcode,this.getClass().getSimpleName(),"NAV");
									AppHelper.writeLogWithLevel(2, "ItemQty - "+dispQty,this.getClass().getSimpleName(),"NAV");
									// A positive grossWeight is an upper limit on route types 6
									// and 12. For example, grossWeight 5 with 7 entered is
									// refused, the keypad is reset and the line is left unchanged.
									if(orderDetails.grossWeight>0.0 && orderDetails.grossWeight<dispQty){
										final int routeType = RouteControlRepository.routeType;
										if(routeType == 6 || routeType == 12){
											MessageBuilder.create(this, 0, 2,getString(com.evdenor.xnappsales.R.string.Msg_ReturnNotMorethanInputQty)).show();
											setKeypadText("0");
											return;
										}

									}
									orderDetails.displayQty=displayQty;
								   }catch(Exception ex){
									dispQty=calcQty;
									AppHelper.logException("setValue", ex, this.getClass().getSimpleName());
								}
								break;
							case PkgMonth :
								// When a package year other than the current one is set, any month
								// is accepted. Otherwise a month after the current month is
								// refused and the previous month stays. With package flag 0 or 1
								// the month is shown unchecked.
								if(LocationSettings.pkgRpgFlag !=0
										&&
								   LocationSettings.pkgRpgFlag !=1){
									 double dPkgRtnsMonth=AppUtils.toDouble(val);
									 double dPkgRtnsYear=AppUtils.toDouble(sPkgYear);
									 if(dPkgRtnsYear > 0.0 && dPkgRtnsYear != Calendar.getInstance().get(Calendar.YEAR))
										 pkgRtns.setText(val);
									 else if(dPkgRtnsMonth>(Calendar.getInstance().get(Calendar.MONTH)+1)){
	    		                         pkgRtns.setText(sPkgMonth);
									     val=sPkgMonth;
			                         }else
										 pkgRtns.setText(val);
								}else
									pkgRtns.setText(val);
								 setKeypadText(val);
							     hasDeleted = false;
							 break;
							case PkgYear :
										   // A year after the current one is refused, and the
										   // previous year stays.
										   if(AppUtils.toDouble(val)>Calendar.getInstance().get(Calendar.YEAR)){
											  pkgRtnsYear.setText(sPkgYear);
												val=sPkgYear;
										    }else
				                           pkgRtnsYear.setText(val);
				                        setKeypadText(val);
				                        hasDeleted = false;
                                        break;
							// A trailing point is shown with "0" appended, so "12." shows as
							// "12.0".
							case Mrp :    if(displayQty.endsWith("."))
					                           rtnamt.setText(displayQty.concat("0"));
				                          else
				                           rtnamt.setText(displayQty);
								         setKeypadText(displayQty);
								         hasDeleted = false;
								   break;
							default:
								break;
					}
					AppHelper.writeLogWithLevel(2, "DisplayQty: "+dispQty+":"+orderDetails.barcode,this.getClass().getSimpleName(),"NAV");
					AppHelper.writeLogWithLevel(2, "ItemQty: "+displayQty,this.getClass().getSimpleName(),"NAV");
					dimAmt=orderDetails.itemQuantity;
					pkgMonthValue=sPkgMonth;
					pkgYearValue=sPkgYear;
					if(CustomerData.parameter118Value==0)
						mrpValue=orderDetails.mrpPrice;
					else{
						if(orderDetails.getPriceSelect().equals(String.valueOf(2))) //PCL #2
							mrpValue=String.valueOf(orderDetails.pcl2);
						else if(orderDetails.getPriceSelect().equals(String.valueOf(3))) //PCL #3
							mrpValue=String.valueOf(orderDetails.pcl3);
					}
					switch (quantityType) {
							case Qty:   orderDetails.itemQuantity=dispQty;
										AppUtils.truncateDecimals(dispQty,2);
								break;
							case PkgMonth : pkgMonthValue=val;
											orderDetails.txtPackage=(LocationSettings.pkgRpgFlag != 0 &&
											LocationSettings.pkgRpgFlag != 1)?val+"/"+sPkgYear:val;
											dispQty=dimAmt;
											break;
							case PkgYear :	pkgYearValue=val;
											orderDetails.txtPackage=sPkgMonth+"/"+val;
											dispQty=dimAmt;
						                    break;
							case Mrp :
								int priceRule = CustomerData.parameter118Value;
								// In price modes 1 to 5 the typed price becomes the line's item
								// price, MRP text and return amount, plus pcl2 or pcl3 by price
								// select, and forces an update.
								if(priceRule==1 || priceRule == 2 || priceRule==3 ||  priceRule==4 ||  priceRule==5) {
								   btnManualPrice.setText(getResources().getString(com.evdenor.xnappsales.R.string.AdvList_Price));
								   orderDetails.forceUpdate=1;
								   orderDetails.varDropdownOutputCode=btnPriceType.getText().toString();
                                   orderDetails.itemPrice=Double.valueOf(displayQty);
								   orderDetails.itemMrp=displayQty;
								   orderDetails.returnAmount=Double.valueOf(displayQty);
								   if(orderDetails.getPriceSelect().equals(String.valueOf(2))) //PCL #2
                                      orderDetails.pcl2=Double.valueOf(displayQty);
                                   else if(orderDetails.getPriceSelect().equals(String.valueOf(3))) //PCL #3
                                	  orderDetails.pcl3=Double.valueOf(displayQty);
								   orderDetails.varDropdownOutputCode=btnPriceType.getText().toString();
								   orderDetails.forceUpdate=1;
										  itemAdapter.notifyDataSetChanged();
										  damagesListView.setSelection(expandedGroupIndex);
								   }
								   mrpValue=displayQty;
								   dispQty=dimAmt;
							      break;
							default:
								dispQty=dimAmt;
								break;
					  }
					        // Price entry skips the quantity recompute. Every other segment
					        // recomputes the line and writes it back.
					        if(!quantityType.equals(QuantityType.Mrp)) {
								updateItemQuantities(dispQty, orderDetails);
								invoiceItems.set(expandedGroupIndex, orderDetails);
								updateMainReturnsDamagesDetails(orderDetails);
								itemAdapter.notifyDataSetChanged();
								damagesListView.setSelection(expandedGroupIndex);
							}
		} catch (Exception ex) {
			StringHelper.logReturnsDamagesError(this, "setValue", ex);
		}
	}

    /**
     * Narrows the list. Second-list mode matches the search key against each line's scanCode,
     * ignoring case. In other modes, listMode 2 on route types 6, 12 and 0 keeps only lines with
     * an original quantity, and the rest goes through applyFilters.
     */
    @Override
    public final void onFilterApplied() {
        ArrayList allItems2 = ReturnsDamages.allItems2;
        ArrayList pendingItems = this.pendingItems;
        ArrayList list = allItems;
        if (LocationSettings.secondListMode != 0) {
            if (!pendingSearchKey.isEmpty()) {
                this.priceText = pendingSearchKey;
            }
            String priceText = this.priceText;
            try {
                if (!priceText.isEmpty()) {
                    pendingItems.clear();
                    for (int j = 0; j < allItems2.size(); j++) {
                        if (((OrderLine2) allItems2.get(j)).scanCode.toUpperCase().equalsIgnoreCase(priceText.toUpperCase())) {
                            pendingItems.add((OrderLine2) allItems2.get(j));
                        }
                    }
                } else {
                    pendingItems.clear();
                }
            } catch (Exception innerEx) {
                StringHelper.logReturnsDamagesError(this, "showSecondList", innerEx);
            }
            // After a row tap with short descriptions active, the shared allItems is replaced by
            // the matches, so later totals and saving see only those lines. Otherwise all of
            // allItems2 is shown.
            if (filterActive && filterChanged) {
                list.clear();
                list.addAll(pendingItems);
                onListFiltered(list);
                filterChanged = false;
            } else {
                filteredListView.setVisibility(View.GONE);
                damagesListView.setVisibility(View.GONE);
                onListFiltered(allItems2);
            }
        } else {
            ArrayList filtered = new ArrayList();
            if (listMode == 2) {
                if (RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12 || RouteControlRepository.routeType == 0) {
                    for (OrderLine2 item : (ArrayList<OrderLine2>) list) {
                        if (item.originalQuantity > 0) {
                            filtered.add(item);
                        }

                        // A line of type 0 whose quantity differs from its original marks the
                        // document edited, but only in quantity check mode 0.
                        if (item.lineType == 0 && item.quantity != item.originalQuantity) {
                            if (LocationSettings.quantityCheckMode == 0) {
                                damagesEdited = true;
                            }
                        }
                    }
                    list = filtered;
                }
            }
            findViewById(R.id.linTitle).setVisibility(View.GONE);
            applyFilters(list);
        }
    }

    /**
     * Dispatches the OK button of the prompts shown by this screen, keyed by the ACTION_* and
     * dialogOkCode ids. Any exception is logged and swallowed, so the prompt just closes.
     */
    @Override
    public final void onDialogAction(int i) {
        try {
            if (i == dialogIdSave) {
                // The save prompt's OK records a task, then follows the signature mode. Mode 1
                // asks first (dialogIdDelete), mode 2 captures the signature directly, and any
                // other mode finishes.
                if (searchText2.equals(getString(R.string.Msg_ReturnsTakenSuccess))) {
                    returnsCursor = null;
                }
                cachedCursorAlt = null;
                new TaskRepository(this).insertTaskRecord();
                int performSignatureValue = RouteSettings.signatureMode;
                if (performSignatureValue != 1) {
                    if (performSignatureValue != 2) {
                        resetSubNormsFilter();
                        finish();
                    } else {
                        startCapturePOD();
                    }
                } else {
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoYouWantTakeSignature), dialogIdDelete, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                }
            } else if (i == dialogIdDelete) {
                startCapturePOD();
            } else if (i == dialogIdBack) {
                AppHelper.writeLogWithLevel(3, "Quit - Yes clicked", this.getClass().getSimpleName(), "NAV");
                // Quitting keeps allItems when finishOnQuit is set, and always clears the static
                // cursors and the norms filter.
                if (!finishOnQuit) {
                    allItems.clear();
                }
                returnsCursor = null;
                cachedCursorAlt = null;
                resetSubNormsFilter();
                finish();
            } else if (i == dialogIdCancel) {
                // Password mode 2 sends the void through DynamicPassword, and request code 9 voids
                // on success.
                if (RouteSettings.passwordMode == 2) {
                    Intent intent = new Intent(this, DynamicPassword.class);
                    intent.putExtra("PasswordType", 3);
                    startActivityForResult(intent, 9);
                } else {
                    voidTransaction();
                }
            } else if (i == dialogOkCode) {
                // Closing the quantity prompt zeroes the held line and clears its invoice number
                // before the list is rebuilt.
                pendingItem.quantity = 0.0d;
                pendingItem.quantityText = "0";
                pendingItem.invoiceNumber = "";
                restoreListPosition(pendingIndex);
            } else if (i == dialogIdClear) {
                callZatcaApis();
            } else if (i == dialogIdExit) {
                saveReturnsAndDamages();
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "doOkClick", e);
        }
    }

    /**
     * Only "No" on the signature prompt (dialogIdDelete) does anything here: it closes the screen
     * without a signature.
     */
    @Override
    public final void onDialogDismiss(int i) {
        try {
            if (i == dialogIdDelete) {
                resetSubNormsFilter();
                finish();
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "doCancel", e);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // The filter result replaces activeFilters. The sub-norm filter is reset before
            // processFilterResponse runs, and the chosen filters are then displayed.
            if (requestCode == filterRequestCode && resultCode == RESULT_OK) {
                activeFilters = intent.getParcelableArrayListExtra("responseData");
                // FilterHierarchy (the category labels) answers with one pick per level: levels 0 and 1
                // become category and sub-category filters, level 2 a norm; "ALL" picks filter nothing
                if (!activeFilters.isEmpty() && activeFilters.get(0) instanceof FilterHierarchy.FilterResponse) {
                    ArrayList picks = activeFilters;
                    activeFilters = new ArrayList();
                    for (Object o : picks) {
                        FilterHierarchy.FilterResponse pick = (FilterHierarchy.FilterResponse) o;
                        if (pick.index > 2 || FilterHierarchy.levelLists.get(pick.index) == null) continue;
                        for (DbCategoryBase c : (ArrayList<DbCategoryBase>) FilterHierarchy.levelLists.get(pick.index)) {
                            if (!"ALL".equalsIgnoreCase(c.categoryNumber) && (pick.value.equals(c.categoryNumber) || pick.value.equals(String.valueOf(c.categoryKey)))) {
                                // Levels 0 and 1 keep their level as the filter type with the
                                // category number, while level 2 becomes type 7 with the picked
                                // value. For example, a level-1 pick matching category "A1" yields
                                // FilterResponse(1, "A1", its description).
                                activeFilters.add(new FilterResponse(pick.index < 2 ? pick.index : 7, pick.index < 2 ? c.categoryNumber : pick.value, c.categoryDescription));
                                break;
                            }
                        }
                    }
                }
                resetSubNormsFilter();
                processFilterResponse();
                CommonMethods.displaySelectedFilters(this, filterLayout, activeFilters, filterLabel);
            } else if (requestCode == scanRequestCode) {
                if (resultCode == RESULT_OK) {
                    // In second-list mode a scan first puts the full allItems2 list back on
                    // screen, then the scanned code is filtered.
                    if (LocationSettings.secondListMode != 0) {
                        filteredListView.setVisibility(View.GONE);
                        findViewById(R.id.linTitle).setVisibility(View.GONE);
                        damagesListView.setVisibility(View.VISIBLE);
                        itemAdapter = new ReturnsListAdapter(this, allItems2, new DamageItemHandler(this));
                        damagesListView.setAdapter(itemAdapter);
                    }
                    filterScannedResult(intent.getStringExtra("SCAN_RESULT"), true);
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled scan restores the keypad state of the row being edited. Route 6,
                    // and route 12 with keypad mode 0, keep it hidden.
                    if (pendingScanPosition != -1) {
                        if (RouteControlRepository.routeType == 6 || (RouteControlRepository.routeType == 12 && LocationSettings.keypadMode == 0)) {
                            keypadLayout.setVisibility(View.GONE);
                            buttonLayoutParams.bottomMargin = savedBottomMargin;
                            footerToolbar.setVisibility(View.VISIBLE);
                        } else {
                            keypadLayout.setVisibility(View.VISIBLE);
                            buttonLayoutParams.bottomMargin = 0;
                            summaryLayout.setLayoutParams(buttonLayoutParams);
                            footerToolbar.setVisibility(View.GONE);
                        }

                    }
                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_SacnnedFailed)).show();
                }
            } else if (requestCode == 2) {
                // A cancelled summary restores each line's price. In price modes it uses the type
                // 2 or type 3 price, otherwise the unit price; multi-unit lines scale it by
                // denominator / numerator to the selected unit. For example, 60 on a 12/1 unit
                // gives 5. Each line's price is then validated again.
                if (resultCode == RESULT_CANCELED) {
                    for (int j = 0; j < allItems.size(); j++) {
                        OrderLine2 orderLine = (OrderLine2) allItems.get(j);
                        if (orderLine.quantity > 0.0d) {
                            if (CustomerData.parameter118Value != 0) {
                                if (orderLine.getPriceType().equals(String.valueOf(2))) {
                                    lastPrice = String.valueOf(orderLine.priceForType2);
                                } else if (orderLine.getPriceType().equals(String.valueOf(3))) {
                                    lastPrice = String.valueOf(orderLine.priceForType3);
                                }
                            } else {
                                lastPrice = String.valueOf(orderLine.uomPrice);
                            }
                            if (orderLine.multiUom == 1) {
                                String search2 = orderLine.selectedUom;
                                for (UnitOfMeasure uom : (ArrayList<UnitOfMeasure>) orderLine.uomList) {
                                    if (search2.equalsIgnoreCase(uom.displayUom) || search2.equalsIgnoreCase(uom.uomCode)) {
                                        double price = Double.valueOf(lastPrice);
                                        double result = uom.denominator / uom.numerator * price;
                                        lastPrice = String.valueOf(result);
                                        if (orderLine.getPriceType().equals(String.valueOf(2))) {
                                            orderLine.priceForType2 = Double.valueOf(lastPrice);
                                        } else {
                                            orderLine.priceForType3 = Double.valueOf(lastPrice);
                                        }
                                    }
                                }
                            }
                            orderLine.basePrice = Double.valueOf(lastPrice);
                            validatePriceChange(orderLine, j, false);
                            allItems.set(j, orderLine);
                            itemAdapter.notifyDataSetChanged();
                        }
                    }
                    lastPrice = "0";
                }
                // An accepted summary closes the keypad. It then finishes when finishOnQuit is
                // set; otherwise, if returns are taken, it runs callZatcaApis first when parameter
                // 131 is 2, or saves directly.
                if (resultCode == RESULT_OK) {

                    keypadLayout.setVisibility(View.GONE);
                    buttonLayoutParams.bottomMargin = savedBottomMargin;
                    footerToolbar.setVisibility(View.VISIBLE);
                    if (finishOnQuit) {
                        resetSubNormsFilter();
                        finish();
                    } else if (hasReturnsTaken()) {
                        if (LocationSettings.parameter131Value == 2) {
                            callZatcaApis();
                        } else {
                            saveReturnsAndDamages();
                        }
                    }
                }
            } else if (requestCode == 5) {
                // currentItemIndex was set by checkInvoiceReferenceScreen before the picker
                // opened.
                OrderLine2 orderLine2 = (OrderLine2) allItems.get(currentItemIndex);
                if (resultCode == RESULT_CANCELED) {
                    // A cancelled pick drops the invoice number when less than the line's quantity
                    // was returned against it.
                    if (!orderLine2.invoiceNumber.isEmpty() && orderLine2.returnedQuantity < orderLine2.quantity) {
                        orderLine2.invoiceNumber = "";
                    }
                } else {
                    InvoiceReferenceDetails invoiceDetails = (InvoiceReferenceDetails) intent.getParcelableExtra("INVOICE_REFERENCE_DATA");
                    // Changing to a different existing reference takes the reference's values as
                    // stated. Otherwise a line that already has a quantity keeps it, and an empty
                    // line gets unitPrice minus taxAmount.
                    if (!orderLine2.invoiceNumber.equals(invoiceDetails.referenceNo) && !orderLine2.invoiceNumber.isEmpty()) {
                        orderLine2.invoiceNumber = invoiceDetails.referenceNo;
                        orderLine2.quantityText = invoiceDetails.unitCode;
                        orderLine2.quantity = invoiceDetails.unitPrice;
                    } else {
                        orderLine2.invoiceNumber = invoiceDetails.referenceNo;
                        orderLine2.quantityText = orderLine2.quantity > 0.0 ? orderLine2.quantityText : invoiceDetails.unitCode;
                        orderLine2.quantity = orderLine2.quantity > 0.0 ? orderLine2.quantity : invoiceDetails.unitPrice - invoiceDetails.taxAmount;
                    }
                    orderLine2.returnedQuantity = invoiceDetails.taxAmount;
                    // The "Others" reference keeps the line's own prices. Any real reference
                    // copies its price, tax, discount, scheme and line type into the line.
                    if (!invoiceDetails.referenceNo.equals(getString(R.string.Label_Return_Others))) {
                        orderLine2.sellingPrice = String.valueOf(AppUtils.roundDecimal(invoiceDetails.unitPrice, StartupLoader.version));
                        orderLine2.priceForType2 = invoiceDetails.unitPrice;
                        orderLine2.priceForType3 = invoiceDetails.unitPrice;
                        orderLine2.invoiceId = invoiceDetails.lineId;
                        orderLine2.basePrice = invoiceDetails.unitPrice;
                        orderLine2.taxRate = invoiceDetails.taxRate;
                        orderLine2.discount = Math.abs(invoiceDetails.discountRate);
                        orderLine2.schemeCode = invoiceDetails.schemeCode;
                        orderLine2.lineType = invoiceDetails.lineType;
                    }
                    updateItemQuantities(orderLine2.quantity, orderLine2);
                    invoiceItems.set(pendingScanPosition, orderLine2);
                    updateMainReturnsDamagesDetails(orderLine2);
                    restoreListPosition(pendingScanPosition);
                    onGroupChanged(pendingScanPosition);
                    if (expandedGroupIndex != pendingScanPosition) {
                        expandedGroupIndex = pendingScanPosition;
                    }
                    damagesListView.setSelectionFromTop(pendingScanPosition, 0);
                    itemAdapter.notifyDataSetChanged();
                }
            }
            // Request 3 returns from the promotion list. OK goes to PromotionReview (request 4)
            // when parameter 108 is set, otherwise to the summary. Cancel recomputes each line
            // with a quantity. Result code 1 opens the summary directly.
            if (requestCode == 3 && resultCode == RESULT_OK) {
                if (CustomerData.parameter108Value != 0) {
                    Intent intent2 = new Intent(this, PromotionReview.class);
                    intent2.putExtra("TransactionType", AppHelper.printMode);
                    CommonMethods.startPendingIntent(this, intent2, 4);
                } else {
                    startReturnSummary();
                }
                return;
            } else if (requestCode == 3 && resultCode == RESULT_CANCELED) {
                for (int k = 0; k < allItems.size(); k++) {
                    OrderLine2 orderLine3 = (OrderLine2) allItems.get(k);
                    if (orderLine3.quantity > 0.0d) {
                        updateItemQuantities(orderLine3.quantity, orderLine3);
                        allItems.set(k, orderLine3);
                    }
                }
                return;
            } else if (requestCode == 3 && resultCode == 1) {
                startReturnSummary();
                return;
            } else if (requestCode == 4 && resultCode == RESULT_OK) {
                startReturnSummary();
                return;
            } else if (requestCode == 4 && resultCode == RESULT_CANCELED) {
                return;
            } else if (requestCode == 9 && resultCode == RESULT_OK) {
                voidTransaction();
                return;
            } else if (requestCode == 6) {
                resetSubNormsFilter();
                finish();
                return;
            } else if (requestCode == 66 && resultCode == RESULT_OK && intent != null) {
                OrderLine2 orderLine4 = (OrderLine2) intent.getSerializableExtra("OrderDetails");
                int positionData = intent.getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", -1);
                invoiceItems.set(positionData, orderLine4);
                updateMainReturnsDamagesDetails(orderLine4);
                onGroupChanged(positionData);
                pendingScanPosition = -1;
                itemAdapter.notifyDataSetChanged();
                return;
            }

        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "onActivityResult", e);
        }

    }

    @Override
    public final void onBackPressed() {
        try {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                AppHelper.writeLogWithLevel(4, "onKeyDown - keyPadLayout hide", ReturnsDamages.this.getClass().getSimpleName(), "NAV");
                keypadLayout.setVisibility(View.GONE);
                buttonLayoutParams.bottomMargin = savedBottomMargin;
                footerToolbar.setVisibility(View.VISIBLE);
                String autoUom = AppHelper.getAutoUom(ReturnsDamages.this, ((OrderLine2) invoiceItems.get(keypadGroupIndex)).itemCode, ((OrderLine2) invoiceItems.get(keypadGroupIndex)).quantity, true, ((OrderLine2) invoiceItems.get(keypadGroupIndex)).quantityText);
                ((OrderLine2) invoiceItems.get(keypadGroupIndex)).quantityText = autoUom;
                if (expandedGroupIndex != -1) {
                    expandedGroupIndex = -1;
                    keypadGroupIndex = 0;
                    pendingScanPosition = -1;
                }
                // All four keypad cursors return to their first segment, so the next row opens on
                // its first unit.
                quantityCursor = 0;
                priceCursor = 0;
                discountCursor = 0;
                taxCursor = 0;

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                itemAdapter.notifyDataSetChanged();
            } else {
                Toolbar toolbar = findViewById(R.id.toolbar_header);
                if (toolbar.hasExpandedActionView()) {
                    toolbar.collapseActionView();
                    searchText = "";
                } else {
                    onLoadComplete();
                }
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "onBackPressed", e);
        }
    }

    /**
     * Opens row i for editing. It resets the keypad to quantity, decides whether the keypad is
     * shown, picks the row's default unit and converts its prices, and loads the row's discount
     * text and price into the keypad state.
     */
    @Override
    public final void onGroupChanged(int i) {
        selectedLevelId = damagesListView.getFirstVisiblePosition();
        View childAt = damagesListView.getChildAt(0);
        selectedGroupId = childAt == null ? 0 : childAt.getTop();
        if (keypadNavigated && selectedLevelId != 0) {
            --selectedLevelId;
        }

        if (inputPending && selectedLevelId < itemAdapter.getCount() - 1) {
            ++selectedLevelId;
        }
        inputPending = false;
        keypadNavigated = false;
        damagesListView.setSelectionFromTop(i, 0);
        pendingScanPosition = i;
        keypadGroupIndex = i;
        // A position past the end of invoiceItems only scrolls the list.
        if (i < invoiceItems.size()) {
            OrderLine2 orderLine = (OrderLine2) invoiceItems.get(i);
            setKeypadText("0");
            inputMode = QuantityType.Qty;
            quantityType = QuantityType.Qty;
            deleteButton.setText(this.getString(R.string.LblText_Qty));
            resetDisplayQty(orderLine);
            // A row without units cannot be keyed, so the keypad stays hidden and a "UOM disabled"
            // message is shown.
            if (orderLine.uomList.size() == 0) {
                keypadLayout.setVisibility(View.GONE);
                buttonLayoutParams.bottomMargin = savedBottomMargin;
                footerToolbar.setVisibility(View.VISIBLE);
                MessageBuilder.create(this, 0, 1, this.getString(R.string.UOM_Disabled)).show();
            } else if ((RouteControlRepository.routeType == 6 || (orderLine.referenceList != null
                    && orderLine.referenceList.size() > 0) || RouteControlRepository.routeType == 12)
                    && LocationSettings.keypadMode == 0) {
                // keypad stays hidden for these routes unless enabled in settings
                keypadLayout.setVisibility(View.GONE);
                buttonLayoutParams.bottomMargin = savedBottomMargin;
                footerToolbar.setVisibility(View.VISIBLE);
            } else {
                keypadLayout.setVisibility(View.VISIBLE);
                buttonLayoutParams.bottomMargin = 0;
                summaryLayout.setLayoutParams(buttonLayoutParams);
                footerToolbar.setVisibility(View.GONE);
            }
            keypadLayout.bringToFront();
            quantityEdited = true;
            // First pass: the unit equal to AppHelper.defaultUom, by display name or code, is
            // shown. If none matches, the unit from m0_2.l(1, ...) is shown and the cursor moves
            // to the last unit.
            String defaultUom = AppHelper.defaultUom.toUpperCase();
            if (orderLine.uomList == null || orderLine.uomList.size() == 0) {
                orderLine.uomList = AppHelper.getAllBuomByItem(this, orderLine.itemCode);
            }
            ArrayList uomItems = orderLine.uomList;
            int k = 0;
            while (true) {
                UnitOfMeasure uom;
                if (k >= uomItems.size()) {
                    if (orderLine.uomList != null && orderLine.uomList.size() > 0) {
                        this.addButton.setText(((UnitOfMeasure) m0_2.l(1, orderLine.uomList)).displayUom);
                        quantityCursor = orderLine.uomList.size() - 1;
                    } else {
                        this.addButton.setText(orderLine.uomName);
                    }
                    break;
                }

                uom = (UnitOfMeasure) uomItems.get(k);
                if (defaultUom.equalsIgnoreCase(uom.displayUom) || defaultUom.equalsIgnoreCase(uom.uomCode)) {
                    quantityCursor = k;
                    this.addButton.setText(((UnitOfMeasure) uomItems.get(k)).displayUom);
                    break;
                }

                ++k;
            }

            Button button = this.addButton;
            if (orderLine.uomList == null || orderLine.uomList.size() == 0) {
                orderLine.uomList = AppHelper.getAllBuomByItem(this, orderLine.itemCode);
            }

            ArrayList list = orderLine.uomList;
            int j = 0;

            // Second pass repeats the default-unit match and also converts prices. With no match,
            // every unit flagged default is applied in turn, so the last one wins. With unit price
            // conversion on, prices scale by numerator / denominator; for example, base price 2.5
            // on a 12/1 unit gives 30.
            while (true) {
                if (j >= list.size()) {
                    if (orderLine.uomList != null && orderLine.uomList.size() > 0) {
                        for (int m = 0; m < list.size(); ++m) {
                            UnitOfMeasure unit = (UnitOfMeasure) list.get(m);
                            if (unit.defaultFlag.equals("1")) {
                                button.setText(unit.displayUom);
                                quantityCursor = m;
                                if (LocationSettings.uomPriceConversion == 1) {
                                    this.discountRate = ((UnitOfMeasure) orderLine.uomList.get(m)).numerator / ((UnitOfMeasure) orderLine.uomList.get(m)).denominator;
                                    String rateText = AppUtils.formatDouble(orderLine.baseRate * this.discountRate, StartupLoader.version);
                                    orderLine.uomPrice = orderLine.basePrice * this.discountRate;
                                    double roundedPrice = AppUtils.roundDecimal(orderLine.uomPrice, StartupLoader.version);
                                    orderLine.uomPriceText = AppUtils.formatDouble(roundedPrice, StartupLoader.version);
                                    orderLine.rateText = rateText;
                                    orderLine.uomCost = orderLine.baseCost * this.discountRate;
                                }
                            }
                        }
                    } else {
                        if (LocationSettings.uomPriceConversion == 1) {
                            this.discountRate = orderLine.uomNumerator / orderLine.uomDenominator;
                            String rateText = AppUtils.formatDouble(orderLine.baseRate * this.discountRate, StartupLoader.version);
                            orderLine.uomPrice = orderLine.basePrice * this.discountRate;
                            double roundedPrice = AppUtils.roundDecimal(orderLine.uomPrice, StartupLoader.version);
                            orderLine.uomPriceText = AppUtils.formatDouble(roundedPrice, StartupLoader.version);
                            orderLine.rateText = rateText;
                            orderLine.uomCost = orderLine.baseCost * this.discountRate;
                        }

                        button.setText(orderLine.uomName);
                        orderLine.selectedUom = button.getText().toString();
                    }
                    break;
                }

                UnitOfMeasure uom = (UnitOfMeasure) list.get(j);
                if (!defaultUom.equals(uom.displayUom.toUpperCase()) && !defaultUom.equals(uom.uomCode.toUpperCase())) {
                    ++j;
                    continue;
                }
                quantityCursor = j;
                if (LocationSettings.uomPriceConversion == 1) {
                    // scale the base prices to the selected unit of measure
                    this.discountRate = ((UnitOfMeasure) list.get(j)).numerator / ((UnitOfMeasure) list.get(j)).denominator;
                    String rateText = AppUtils.formatDouble(orderLine.baseRate * this.discountRate, StartupLoader.version);
                    orderLine.uomPrice = orderLine.basePrice * this.discountRate;
                    double roundedPrice = AppUtils.roundDecimal(orderLine.uomPrice, StartupLoader.version);
                    orderLine.uomPriceText = AppUtils.formatDouble(roundedPrice, StartupLoader.version);
                    orderLine.rateText = rateText;
                    orderLine.uomCost = orderLine.baseCost * this.discountRate;
                }

                button.setText(((UnitOfMeasure) list.get(j)).displayUom);
                break;
            }

            // The line's discountInfo is split into the amount and discount halves used by
            // updateItemQuantities.
            String[] parts = this.splitSlashParts(orderLine.discountInfo);
            this.amountText = parts[0];
            this.discountText = parts[1];
            if (CustomerData.parameter118Value != 0) {
                if (orderLine.getPriceType().equals(String.valueOf(2))) {
                    this.lastPrice = String.valueOf(orderLine.priceForType2);
                } else if (orderLine.getPriceType().equals(String.valueOf(3))) {
                    this.lastPrice = String.valueOf(orderLine.priceForType3);
                }
            } else {
                this.lastPrice = orderLine.sellingPrice;
            }

            // Segment and type dots are always redrawn. Unit dots appear only for lines with more
            // than one unit.
            setQtyDotsIndicator();
            if (orderLine.uomList != null && orderLine.uomList.size() > 1) {
                this.fillDotsIndicator(headerLayout, orderLine, this.addButton);
            }

            setUnitDotsIndicator();
            this.refreshShortDescList(invoiceItems);
        }
    }

    /**
     * Toggles the open line's type from the keypad. It writes status codes where
     * onReasonTypeSelected writes transactionType. Screen mode 3 toggles saleable and non-saleable
     * (codes 2 to 5 by pageIndex). Other modes swap the reason list and flip between returns (2)
     * and damages (3).
     */
    public void onBtnKeyPadAvailable(View v)
    {
        try
        {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadAvailable", this.getClass().getSimpleName(), "NAV");
            OrderLine2 itemDetails = (OrderLine2) invoiceItems.get(pendingScanPosition);

            if (LocationSettings.screenMode == 3)
            {
                itemDetails.savedPrice = itemDetails.returnPrice;
                if (okButton.getText().toString().equals(getString(R.string.Lv_Saleable)))
                {
                    okButton.setText(getString(R.string.Lv_Non_Saleable));
                    this.saleableState = 2;
                    if (this.pageIndex == 1)
                    {
                        itemDetails.status = 3;
                    }
                    else
                    {
                        itemDetails.status = 5;
                    }
                }
                else
                {
                    okButton.setText(getString(R.string.Lv_Saleable));
                    this.saleableState = 1;
                    if (this.pageIndex == 1)
                    {
                        itemDetails.status = 2;
                    }
                    else
                    {
                        itemDetails.status = 4;
                    }
                }

                updateMainReturnsDamagesDetails(itemDetails);
            }
            else
            {
                // As in onReasonTypeSelected, a label other than Returns lists type 8 reasons and
                // Returns lists type 51.
                if (!okButton.getText().toString().equals(getString(R.string.Lv_Returns)))
                {
                    reasonLabels.clear();
                    reasonLabels.add("");

                    for (int index = 0; index < alternateItems.size(); index++)
                    {
                        if (((DbCategoryBase) alternateItems.get(index)).subCount == 8)
                        {
                            reasonLabels.add(((DbCategoryBase) alternateItems.get(index)).categoryDescription);
                        }
                    }


                }
                else
                {
                    reasonLabels.clear();
                    reasonLabels.add("");
                    for (int index = 0; index < alternateItems.size(); index++)
                    {
                        if (((DbCategoryBase) alternateItems.get(index)).subCount == 51)
                        {
                            reasonLabels.add(((DbCategoryBase) alternateItems
                                    .get(index)).categoryDescription);
                        }
                    }
                }

                String currentReason = ((TextView) findViewById(this.reasonTextViewId)).getText().toString();
                detailAdapter.items = reasonLabels;
                detailAdapter.notifyDataSetChanged();

                for (int index = 0; index < reasonLabels.size(); index++)
                {
                    if (currentReason.equalsIgnoreCase(reasonLabels
                            .get(index)))
                    {
                        detailAdapter.setSelectedPosition(index);
                    }
                }

                int routeMode = RouteSettings.routeMode;
                if (routeMode != 1)
                {
                    if (routeMode != 2 && routeMode != 0 && !defaultItemTransactionType.equals("-1") && itemDetails.quantity <= 0.0)
                    {
                        if (defaultItemTransactionType.equals(String.valueOf(2)))
                        {
                            okButton.setText(getString(R.string.Lv_Returns));
                            itemDetails.status = 2;
                            // price sources 1 to 5
                            if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                            {
                                this.lastPrice = String.valueOf(itemDetails.returnPrice);
                            }
                            updateMainReturnsDamagesDetails(itemDetails);

                        }
                        else if (defaultItemTransactionType.equals(String.valueOf(3)))
                        {
                            okButton.setText(getString(R.string.Lv_Damages));
                            itemDetails.status = 3;
                            // A default damage type here takes lastPrice from the line's
                            // displayText rather than its damage price.
                            if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                            {
                                this.lastPrice = itemDetails.displayText;
                            }
                            updateMainReturnsDamagesDetails(itemDetails);

                        }

                    }
                    else
                    {

                        if (LocationSettings.screenMode == 0)
                        {
                            if (okButton.getText().toString().equals(getString(R.string.Lv_Returns)))
                            {
                                this.reasonLabel = getString(R.string.Lv_Damages);
                                ((TextView) findViewById(this.lineIndex)).setText(getString(R.string.Lv_Damages));
                                validatePriceChange(itemDetails, pendingScanPosition, false);
                                this.itemPosition = 3;
                                itemDetails.status = this.itemPosition;
                                if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                                {
                                    this.lastPrice = String.valueOf(itemDetails.damagePrice);
                                }
                                updateMainReturnsDamagesDetails(itemDetails);
                            }
                            else
                            {
                                this.reasonLabel = getString(R.string.Lv_Returns);
                                this.itemPosition = 2;
                                ((TextView) findViewById(this.lineIndex)).setText(getString(R.string.Lv_Returns));
                                validatePriceChange(itemDetails, pendingScanPosition, false);
                                itemDetails.status = this.itemPosition;
                                if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                                {
                                    this.lastPrice = String.valueOf(itemDetails.returnPrice);
                                }

                                updateMainReturnsDamagesDetails(itemDetails);
                            }

                            okButton.setText(this.reasonLabel);
                        }
                        else
                        {
                            itemDetails.status = this.itemPosition;
                            if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                            {
                                this.lastPrice = String.valueOf(this.itemPosition == 3 ? itemDetails.damagePrice : itemDetails.returnPrice);
                            }

                            updateMainReturnsDamagesDetails(itemDetails);
                        }

                        itemAdapter.notifyDataSetChanged();
                        damagesListView.setSelection(pendingScanPosition);

                    }
                    isSaving = true;
                }
            }


            // The line's location text is cleared and the footer totals refreshed after every
            // toggle.
            itemDetails.location = "";
            onListRefreshed();

        }
        catch (Exception ex)
        {
            StringHelper.logReturnsDamagesError(this, "onBtnKeyPadAvailable", ex);
        }

    }

    /**
     * Moves to the next row, stopping at the last. Resetting expandedGroupIndex makes
     * onListItemClick open the row instead of treating it as a tap on the open row.
     */
    public void onBtnKeyPadDown(View v) {
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadDown", this.getClass().getSimpleName(), "NAV");
            if (pendingScanPosition < (itemAdapter.getCount() - 1)) {
                pendingScanPosition += 1;
            }
            keypadNavigated = true;

            if (expandedGroupIndex != -1) {
                expandedGroupIndex = -1;
            }

            quantityCursor = 0;
            onListItemClick(pendingScanPosition);


        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "onBtnKeyPadDown", ex);
        }
    }

    /**
     * Cycles the keypad segment: quantity → package month (or price when prices are editable) →
     * package month → package year or quantity → quantity. The keypad text and label change with
     * it, and the entry limit follows through updateKeypadMode.
     */
    public void onBtnKeyPadLocation(View v)
    {
        try
        {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadLocation", this.getClass().getSimpleName(), "NAV");
            OrderLine2 itemDetails = (OrderLine2) invoiceItems.get(pendingScanPosition);
            String qtyString = itemDetails.location;
            String pkgText = "0";

            // Except in unit modes 0 and 1, the location text holds "month/year", split here into
            // the month and year shown when those segments open.
            if (LocationSettings.unitMode != 1 && LocationSettings.unitMode != 0)
            {
                String temQty[] = splitSlashParts(qtyString);
                qtyString = temQty[0];
                pkgText = temQty[1];
            }

            this.maxValue = -1.0;
            this.rspMode = false;

            switch (this.inputMode)
            {
                case Qty:
                    // Without the route flag and in price mode 0 the next segment is the package
                    // month. Otherwise it is price entry, labelled RSP, or Price in price modes 1
                    // to 5.
                    if (RouteSettings.routeFlag != 1 && CustomerData.parameter118Value == 0)
                    {
                        if (LocationSettings.unitMode == 0 || LocationSettings.unitMode == 1)
                        {
                            preparePackageDate(itemDetails);
                        }

                        this.inputMode = QuantityType.PkgMonth;
                        setKeypadText(qtyString);
                        deleteButton.setText(getString(R.string.LblText_PkgDate_Month));
                        this.maxValue = 12d;
                        validatePriceChange(itemDetails, pendingScanPosition, false);
                    }
                    else
                    {
                        this.inputMode = QuantityType.Mrp;
                        setKeypadText("0");
                        deleteButton.setText(getString(R.string.LblText_RSP));
                        this.rspMode = true;
                        this.maxLength = 10;
                        if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                        {
                            deleteButton.setText(getResources().getString(R.string.AdvList_Price));
                        }
                    }
                    break;
                case Mrp:
                    if (LocationSettings.unitMode == 0 || LocationSettings.unitMode == 1)
                    {
                        preparePackageDate(itemDetails);
                    }

                    this.inputMode = QuantityType.PkgMonth;
                    setKeypadText(qtyString);
                    deleteButton.setText(getString(R.string.LblText_PkgDate_Month));
                    this.maxValue = 12d;
                    validatePriceChange(itemDetails, pendingScanPosition, false);
                    break;
                case PkgMonth:
                    if (LocationSettings.unitMode == 0 || LocationSettings.unitMode == 1)
                    {
                        this.inputMode = QuantityType.Qty;
                        setKeypadText(AppUtils.convertDoubleToStrTrimZero(itemDetails.quantity, 2));
                        deleteButton.setText(getString(R.string.LblText_Qty));
                        maxLength = 5;
                    }
                    else
                    {
                        this.inputMode = QuantityType.PkgYear;
                        setKeypadText(pkgText);
                        deleteButton.setText(getString(R.string.LblText_PkgDate_Yr));
                        this.maxLength = 5;
                    }
                    break;
                case PkgYear:
                    this.inputMode = QuantityType.Qty;
                    setKeypadText(AppUtils.convertDoubleToStrTrimZero(itemDetails.quantity, 2));
                    deleteButton.setText(getString(R.string.LblText_Qty));
                    this.maxLength = 5;
                    break;
                default:
            }
            // quantityType follows inputMode so the keypad handlers act on the new segment.
            this.quantityType = this.inputMode;
            if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
            {
                itemAdapter.notifyDataSetChanged();
            }
            itemAdapter.notifyDataSetChanged();

            updateKeypadMode();


        }
        catch (Exception ex)
        {
            StringHelper.logReturnsDamagesError(this, "onBtnKeyPadLocation", ex);
        }

    }

    /**
     * Toggles Sales Returns (pageIndex 1) and Market Return (pageIndex 2). The status becomes 2 or
     * 3 for sales returns and 4 or 5 for market returns, by saleable state. The current return
     * price is saved first.
     */
    public void onBtnKeyPadToggleLevel2(View v) {
        try {
            OrderLine2 itemDetails = (OrderLine2) invoiceItems.get(pendingScanPosition);
            itemDetails.savedPrice = itemDetails.returnPrice;
            if (cancelButton.getText().toString().equals(getString(R.string.Lv_Sales_Returns)))
            {
                cancelButton.setText(getString(R.string.Lv_Market_Return));
                this.pageIndex = 2;
                if(this.saleableState == 1)
                {
                    itemDetails.status = 4;
                }
                else
                {
                    itemDetails.status = 5;
                }

            }
            else
            {
                cancelButton.setText(getString(R.string.Lv_Sales_Returns));
                this.pageIndex = 1;
                if (this.saleableState == 1)
                {
                    itemDetails.status = 2;
                }
                else
                {
                    itemDetails.status = 3;
                }
            }


            updateMainReturnsDamagesDetails(itemDetails);

        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "onBtnKeyPadToggleLevel2", ex);
        }
    }

    /**
     * Moves the open line to its next unit, wrapping to the first, and derives a price ratio for
     * the move. Lines with one unit or none return early. There is no try here, so failures reach
     * the caller.
     */
    public void onBtnKeyPadUnit(View v) {
        AppHelper.writeLogWithLevel(2, "onBtnKeyPadUnit", this.getClass()
                .getSimpleName(), "NAV");
        OrderLine2 itemDetails = (OrderLine2) invoiceItems.get(pendingScanPosition);

        if (itemDetails.uomList == null || itemDetails.uomList.size() == 0) {
            itemDetails.uomList = AppHelper.getAllBuomByItem(this, itemDetails.itemCode);

        }

        ArrayList<UnitOfMeasure> uomList = itemDetails.uomList;
        if(uomList.size() <= 1)return;
        discountRate = 0;
        String currentUom = addButton.getText().toString();
        for (int i = 0; i < uomList.size(); i++) {
            UnitOfMeasure uom = uomList.get(i);
            // The keypad text is matched against unit codes only, case-insensitively.
            if (currentUom.equalsIgnoreCase(uom.uomCode)) {
                // Check for the last entry
                String nextUom;
                if (i == uomList.size() - 1) {
                    nextUom = uomList.get(0).uomCode;
                    quantityCursor = 0;

                    if (LocationSettings.uomMode == 1) {
                        if (itemDetails.uomFlag == 1) {
                            if (uom.isBuom.equals("1") && itemDetails.baseUom.equalsIgnoreCase(uom.uomCode)) {
                                // Example: if the first unit has numerator 12 and denominator 1,
                                // the rate is 12. A price of 2.50 then becomes a line value of
                                // 30.00.
                                discountRate = uomList.get(0).numerator / uomList.get(0).denominator;
                            } else if (uomList.get(0).isBuom.equals("1") && itemDetails.baseUom.equalsIgnoreCase(uomList.get(0).uomCode)) {
                                discountRate = uomList.get(0).denominator / uomList.get(0).numerator;
                            } else {
                                discountRate = uom.denominator / uom.numerator;
                            }
                        } else {
                            discountRate = uomList.get(0).numerator / uomList.get(0).denominator;
                        }
                    }

                } else {
                    nextUom = uomList.get(i + 1).uomCode;
                    quantityCursor = i + 1;

                    // With unit mode 1 the ratio depends on whether the current or next unit is
                    // the base unit, so the price can be scaled up or down.
                    if (LocationSettings.uomMode == 1) {
                        if (itemDetails.uomFlag == 1) {
                            if (uom.isBuom.equals("1") && itemDetails.baseUom.equals(uom.uomCode)) {
                                discountRate = uomList.get(i + 1).numerator / uomList.get(i + 1).denominator;
                            } else if (uomList.get(i + 1).isBuom.equals("1") && itemDetails.baseUom.equalsIgnoreCase(uomList.get(i + 1).uomCode)) {
                                discountRate = uomList.get(i + 1).denominator / uomList.get(i + 1).numerator;
                            } else if (uomList.get(i + 1).isBuom.equals("1") && !itemDetails.baseUom.equalsIgnoreCase(uomList.get(i + 1).uomCode)) {
                                discountRate = uom.denominator / uom.numerator;
                            } else if(!itemDetails.baseUom.equalsIgnoreCase(uomList.get(i + 1).uomCode)){
                                if (itemDetails.convertFlag) {
                                    discountRate = uomList.get(i + 1).numerator / uomList.get(i + 1).denominator;
                                } else {
                                    // The rate is the ratio of the two units' base factors.
                                    // Example: current denominator 24 and numerator 1, next
                                    // denominator 6 and numerator 1, gives 24 / 6 = 4.
                                    discountRate = uom.denominator / uom.numerator / (uomList.get(i + 1).denominator / uomList.get(i + 1).numerator);
                                }
                            } else {
                                discountRate = uom.denominator / uom.numerator;
                            }
                        } else {
                            discountRate = uomList.get(i + 1).numerator / uomList.get(i + 1).denominator;
                        }
                    }
                }

                addButton.setText(nextUom);

                // Price modes 1 to 5 with unit mode 1 rescale the line price, base quantity and
                // rate by the ratio. The other price modes only reformat lineValue. Outside price
                // modes, unit mode 1 rescales lineValue alone.
                if (CustomerData.parameter118Value >= 1 && CustomerData.parameter118Value <= 5)
                {
                    if (LocationSettings.uomMode == 1)
                    {
                        double pricedouble = itemDetails.getPriceType().equals(String.valueOf(2)) ? itemDetails
                                .returnPrice : (itemDetails.getPriceType().equals(String.valueOf(3)) ? itemDetails.damagePrice
                                : 0d);
                        double baseQtyValue = itemDetails.baseQty * discountRate;
                        String baseQtyText = AppUtils.formatDouble(baseQtyValue, AmountFormat.decimals);
                        itemDetails.lineValue = pricedouble * discountRate;
                        itemDetails.priceText = AppUtils.formatDouble(AppUtils.roundDecimal(itemDetails.lineValue, AmountFormat.decimals), AmountFormat.decimals);
                        lastPrice = String.valueOf(itemDetails.lineValue);
                        itemDetails.baseQtyText = baseQtyText;
                        itemDetails.rate = itemDetails.baseRate * discountRate;
                    }
                    else
                    {
                        String stPrice = AppUtils.formatDouble(AppUtils.roundDecimal(itemDetails.lineValue, AmountFormat.decimals), AmountFormat.decimals);
                        itemDetails.priceText = stPrice;
                    }
                }
                else if (LocationSettings.uomMode == 1)
                {
                    double pricedouble = itemDetails.getPriceType().equals(String.valueOf(2)) ? itemDetails
                            .returnPrice : (itemDetails.getPriceType().equals(String.valueOf(3)) ? itemDetails.damagePrice
                            : 0d);
                    itemDetails.lineValue = pricedouble * discountRate;
                    lastPrice = String.valueOf(itemDetails.lineValue);

                }


                // The keypad restarts at "0" in the new unit, and the row is marked edited.
                if (keypadValue.equals("")) {
                    keypadValue = "0";
                }

                setKeypadText("0");
                quantityEdited = true;
            }
        }
        validatePriceChange(itemDetails, pendingScanPosition, false);
        if (itemDetails.uomList != null && itemDetails.uomList.size() > 1) {
            fillDotsIndicator(headerLayout, itemDetails, addButton);
        }
         itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBtnKeyPadUp(View v) {
        try {

            if (pendingScanPosition > 0) {
                pendingScanPosition -= 1;
            }
            inputPending = true;

            if (expandedGroupIndex != -1) {
                expandedGroupIndex = -1;
            }
            quantityCursor = 0;
            onListItemClick(pendingScanPosition);

        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "onBtnKeyPadUp", ex);
        }
    }

    /**
     * Sets the language before super.onCreate so resources load in it. It then builds the toolbar
     * and menus, initializes views, loads reasons and type labels, and starts the item load on a
     * thread behind a progress dialog. Finally it sets the title, type key and reason list for the
     * screen mode.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        if (LocationSettings.titleMode == 1) {
            loadTrackerDetails("Returns");
        }
        // When AppUtils.markActivityLoaded reports true, this new instance finishes at once and
        // skips setup.
        if(AppUtils.markActivityLoaded(this))
        {
            this.finish();
            return;
        }

        Intent intent = getIntent();

        listMode = intent.getIntExtra("OrderType", 0);
        setContentView(R.layout.returns_damages);

        mainActivity = (VelmetixPreSalesMain) this.getApplicationContext();
        AppUtils.saveStringPref(this, "EInvoiceTransactionID", "");
        // The session flag stays on while the screen exists. onDestroy turns it off.
        mainActivity.sessionValid = true;

        String strTitle = getString(R.string.MenuBtnText_Returns);

        if (LocationSettings.screenMode == 2) {
            strTitle = getString(R.string.TitleText_Damages);
        }

        // Header actions are the filter plus ids 102 and 103. The menu entries use ids 2 to 5, the
        // same ids onMenuIconSelected handles.
        ArrayList<Integer> headerFilterList = new ArrayList<>();
        headerFilterList.add(R.id.item_filter);
        headerFilterList.add(102);
        headerFilterList.add(103);

        ArrayList<MenuItem2> menuList = new ArrayList<MenuItem2>();
        menuList.add(new MenuItem2(-1, 0, getResources().getString(R.string.MenuText_option)));
        menuList.add(new MenuItem2(2, R.drawable.header_menu_barcode, getResources().getString(R.string.scan_barcode)));
        menuList.add(new MenuItem2(3, R.drawable.menu_header_return_note, getResources().getString(R.string.TitleText_Return_Note)));
        menuList.add(new MenuItem2(4, R.drawable.menu_header_reason, getResources().getString(R.string.LblText_Reason)));
        menuList.add(new MenuItem2(5, R.drawable.menu_header_void_tr, getResources().getString(R.string.LblText_Return_VOID_Transaction)));

        if (RouteSettings.routeMode == 0) {
            CommonMethods.removeOptionMenuById(4, menuList);
        }

        if (this.listMode != 1) {
            CommonMethods.removeOptionMenuById(5, menuList);
        }
        setupCustomToolbar(headerFilterList, menuList, strTitle);
        footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);// Attaching the layout to the toolbar object
        selectedReturnCode = "-1";

        defaultItemTransactionType = "-1";
        try {
            initialize();
            hideHeaders();
            FiltersActivity.clearFilters();
            loadAdvanceSpinner(true);
            loadReasonList();

            try {
                if (LocationSettings.screenMode == 3) {
                    reasonTypes.add(getString(R.string.Lv_Sales_Returns));
                    reasonTypes.add(getString(R.string.Lv_Market_Return));
                } else {
                    reasonTypes.add(getString(R.string.TitleText_Returns));
                    reasonTypes.add(getString(R.string.TitleText_Damages));
                }
            } catch (Exception ex) {
                AppHelper.logException("loadReasonTypeList", ex, this.getClass().getSimpleName());
            }

            try {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
                // The list loads on a background thread (ActionRunnable5 mode 0) while a loading
                // dialog blocks input.
                new Thread(new ActionRunnable5(this, 0)).start();
            } catch (Exception ex) {
                AppHelper.logException("loadViewInThread", ex, this.getClass().getSimpleName());
            }


            bindKeypadButtons();
             // Screen mode 1 is returns with type 8 reasons, mode 2 is damages with type 51
             // reasons, and mode 3 is saleable entry with whole-number keys and type 8 reasons.
             // Any other mode labels lines as returns and keeps the reason list as loaded.
             if (LocationSettings.screenMode == 1) {
                 this.reasonLabel = getString(R.string.Lv_Returns);
                 this.itemPosition = 2;
                 this.itemIndex = 8;
                 titleTextView.setText(this.reasonLabel);


            } else if (LocationSettings.screenMode == 2) {
                this.reasonLabel = getString(R.string.Lv_Damages);
                this.itemPosition = 3;
                this.itemIndex = 51;
                 titleTextView.setText(this.reasonLabel);
                 } else if (LocationSettings.screenMode == 3) {
                findViewById(R.id.llKeyPadDot).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadDecimal).setVisibility(View.GONE);
                cancelButton.setText(getString(R.string.Lv_Sales_Returns));
                this.okButton.setText(getString(R.string.Lv_Saleable));
                this.itemIndex = 8;

            } else {
                this.reasonLabel = getString(R.string.Lv_Returns);
                this.itemPosition = 2;
            }

            if(this.itemIndex != -1) {
                    reasonLabels.clear();
                    reasonLabels.add("");
                    for (int index = 0; index < alternateItems.size(); index++) {
                        if (((DbCategoryBase) alternateItems.get(index)).subCount == this.itemIndex) {
                            reasonLabels.add(((DbCategoryBase) alternateItems.get(index)).categoryDescription);
                        }
                    }
                }
            TintUtils.applyTint(DrawableHelper.wrap(findViewById(R.id.llbtnNext).getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            AppHelper.writeLogWithLevel(2, "onCreate", this.getClass().getSimpleName(), "NAV");
        } catch (Exception ex) {
            StringHelper.logReturnsDamagesError(this, "onCreate", ex);
        }

    }

    @Override
    public final void onDestroy() {
        // Static lists are cleared only when the alternate item list is enabled. Otherwise they
        // remain for the next instance.
        AppUtils.removeLoadedActivity(this, "ReturnsDamages - onDestroy");
        if (mainActivity != null) {
            mainActivity.sessionValid = false;
        }
        if (LocationSettings.alternateItemListEnabled != 0) {
            allItems.clear();
            allItems2.clear();
            pendingItems.clear();
            itemList.clear();
        }
        super.onDestroy();
        // The first visit inserts the module's time record, and later visits update it.
        if (LocationSettings.moduleTimeTrackingEnabled == 1) {
            if (trackerRecordCount == 0)
                DbCommon.insertModuleTimeSpent(this, "Returns", trackerStartMillis);
            else
                DbCommon.updateModuleTimeSpent(this, "Returns", trackerStartTime);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home finishes through onLoadComplete but still returns false below.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            onLoadComplete();
        }

        // Volume up and down start a barcode scan and are consumed, so the volume does
        // not change.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            scanBarcode();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK)
            onBackPressed();
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the filter-change receiver is active only
        // while the screen is in front.
        unregisterReceiver(keypadHelper);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        // Each resume forgets earlier edits to the document before the receiver is registered
        // again.
        damagesEdited = false;
        CommonMethods.registerReceiverCompat(this, keypadHelper, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
    }

    @Override
    public void setUpSearchView(View customSearchView) {
        try {
            searchEditText = customSearchView.findViewById(R.id.xva_search_src_text);
            View viewSearchSeparator = customSearchView.findViewById(R.id.viewSearchSep);
            ImageView searchIcon = customSearchView.findViewById(R.id.searchIcon);
            searchIcon.setColorFilter(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null), PorterDuff.Mode.SRC_IN);
            ImageView searchClose = customSearchView.findViewById(R.id.search_close_btn);
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
            viewSearchSeparator.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            searchEditText.setTextSize(getResources().getDimension(R.dimen.ft_toolbar_search_text) / getResources().getDisplayMetrics().density);
            searchEditText.setHint(getResources().getString(R.string.LblText_Search));
            searchEditText.setHintTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            searchEditText.requestFocus();
            searchEditText.setText("");
            AppUtils.showKeyboard(searchEditText);
            searchEditText.addTextChangedListener(new FieldTextWatcher3(1, this));
            searchEditText.setOnTouchListener(new ScreenTouchListener(this, 3));
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "setUpSearchView", e);
        }
    }

    /**
     * On route types 6 and 12 with an unedited document, saved promotions are reused. Original
     * prices are restored and the saved promotion rows become header promotions before going to
     * the summary. Otherwise the promotion list opens with request code 3.
     */
    public final void applyPromotion() {
        AppHelper.writeLog(4, "applyPromotion - CustPromotionList", getClass().getSimpleName());
        if ((RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12) && !damagesEdited) {
            AppHelper.writeLogWithLevel(4, "DN not edited", getClass().getSimpleName(), "NAV");
            // Carry the saved promotions forward into the header promotions
            Cursor promoCursor1 = null;
            try {
                ArrayList<OrderLine2> invoiceItemList = new ArrayList<>();
                for (int i = 0; i < invoiceItems.size(); i++) {
                    OrderLine2 ilt = (OrderLine2) invoiceItems.get(i);
                    // Priced lines with a quantity get their original price, promotion and
                    // tax-inclusive price back, with tax recomputed when enabled. Free goods with
                    // a quantity are kept as they are.
                    if (ilt.isFreeGood == 0 && ilt.itemQuantity > 0) {
                        ilt.itemPrice = ilt.originalPrice;
                        ilt.itemTotalPromotion = ilt.originalPromotion;
                        ilt.priceWithTax = ilt.originalPriceWithTax;
                        if (LocationSettings.taxEnabled != 0) {
                            TaxCalculator2.getInstance(this).getTaxAmountForPrice(ilt, ilt.itemPrice, false);
                        }
                        invoiceItems.set(i, ilt);
                        invoiceItemList.add(ilt);
                    } else if (ilt.isFreeGood == 1 && ilt.itemQuantity > 0) {
                        invoiceItemList.add(ilt);
                    }
                }
                new InvoiceTransaction(this);
                promoCursor1 = InvoiceTransaction.queryPromoOrderDetails(InvoiceTransaction.orderNumber, InvoiceTransaction.orderPrefix);
                if (promoCursor1 != null && promoCursor1.moveToFirst()) {
                    do {
                        DocumentState promoDetails = new DocumentState();
                        promoDetails.itemTransactionType = promoCursor1.getInt(promoCursor1.getColumnIndex("ItemTransactionType"));
                        promoDetails.itemNumber = promoCursor1.getInt(promoCursor1.getColumnIndex("ItemNumber"));
                        promoDetails.itemCode = promoCursor1.getString(promoCursor1.getColumnIndex("ItemCode"));
                        promoDetails.itemTypeCode = promoCursor1.getInt(promoCursor1.getColumnIndex("ItemTypeCode"));
                        promoDetails.promotionTypeCode = promoCursor1.getInt(promoCursor1.getColumnIndex("PromotionTypeCode"));
                        promoDetails.promotionAmount = promoCursor1.getDouble(promoCursor1.getColumnIndex("PromotionAmount"));
                        promoDetails.originalPromotionAmount = promoCursor1.getDouble(promoCursor1.getColumnIndex("PromotionAmount"));
                        promoDetails.promotionQuantity = promoCursor1.getDouble(promoCursor1.getColumnIndex("PromotionQuantity"));
                        promoDetails.promotionPlanNumber = promoCursor1.getInt(promoCursor1.getColumnIndex("PromotionPlanNumber"));
                        promoDetails.promotionIndicator = promoCursor1.getString(promoCursor1.getColumnIndex("PromotionIndicator"));
                        promoDetails.promoChgIndicator = promoCursor1.getInt(promoCursor1.getColumnIndex("PromoChgIndicator"));
                        promoDetails.walletTransactionKey = promoCursor1.getString(promoCursor1.getColumnIndex("WalletTransactionKey"));
                        promoDetails.conditionType = promoCursor1.getString(promoCursor1.getColumnIndex("ConditionType"));
                        promoDetails.promotionCode = promoCursor1.getString(promoCursor1.getColumnIndex("PromotionCode"));
                        promoDetails.promotionDescription = promoCursor1.getString(promoCursor1.getColumnIndex("PromotionDescription"));
                        promoDetails.itemPromotionAmountWithTax = promoCursor1.getDouble(promoCursor1.getColumnIndex("ItemPromotionAmountWithTax"));
                        promoDetails.couponCode = promoCursor1.getString(promoCursor1.getColumnIndex("CouponCode"));
                        // A coupon row carries its promotion amount as the coupon amount and shows
                        // "coupon code" plus the code as its promotion code.
                        if (promoDetails.couponCode != null && !promoDetails.couponCode.isEmpty()) {
                            promoDetails.couponAmount = promoDetails.promotionAmount;
                            promoDetails.promotionCode = getString(R.string.LblTXT_CouponCode) + promoDetails.couponCode;
                        }
                        // Tax fields come from the first line with the same item number.
                        for (OrderLine2 i : invoiceItemList) {
                            if (i.itemNumber.equalsIgnoreCase(String.valueOf(promoDetails.itemNumber))) {
                                promoDetails.taxPercentage = i.taxPercentage;
                                promoDetails.taxGroupCode = i.taxGroupCode;
                                promoDetails.additionalTaxPercentage = i.additionalTaxPercentage;
                                break;
                            }
                        }
                        PromotionCalculator2.headerPromos.add(promoDetails);
                    } while (promoCursor1.moveToNext());
                }
            } catch (Exception e) {
                AppHelper.logException("insertPromoDetail", e, this.getClass().getSimpleName());
            } finally {
                if (promoCursor1 != null && !promoCursor1.isClosed()) {
                    promoCursor1.close();
                }
            }
            startReturnSummary();
        } else {
            Intent intent = new Intent(this, CustPromotionListV1.class);
            // Route type 4 passes the print mode as the transaction type, other routes pass 2.
            // Route mode 1 passes the default item type as a Byte, and other modes pass
            // itemPosition.
            if (RouteControlRepository.routeType == 4) {
                intent.putExtra("TransactionType", AppHelper.printMode);
            } else {
                intent.putExtra("TransactionType", 2);
            }
            //set ItemTransactionType value while entering DN.
            if (RouteSettings.routeMode == 1) {
                intent.putExtra("ItemTransactionType", Byte.valueOf(defaultItemTransactionType));
            } else {
                intent.putExtra("ItemTransactionType", itemPosition);
            }
            startActivityForResult(intent, 3);
            AppHelper.writeLogWithLevel(4, "DN edited", getClass().getSimpleName(), "NAV");
        }
    }

    @Override
    public final void goBack() {
        onLoadComplete();
    }

    /**
     * Done. It requires a returns comment when the comment mode demands one, then requires entered
     * returns. It next runs promotions, or checks that every line with a quantity has a reference
     * invoice, and finally opens the summary.
     */
    public final void onDoneClicked() {
        try {
            // Route timeout 1 switches promotions on returns off in the shared RouteSettings, not
            // just for this press.
            if (RouteSettings.routeTimeout == 1)
                RouteSettings.promotionOnReturns = 0;
            // Comment mode 2 needs a non-blank remark: the order remark on route type 4, otherwise
            // cashRegisterCode.
            if (RouteSettings.returnsCommentMode == 2 && AppUtils.trimOrEmpty((RouteControlRepository.routeType == 4) ? OrderTransactionManager.orderRemark : InvoiceTransaction.cashRegisterCode).length() <= 0) {
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_EnterReturnsComment), 0, true, false, getString(R.string.Msg_Ok), "");
            } else {
                if (hasReturnsTaken()) {
                    if (RouteSettings.promotionOnReturns == 1) {
                        applyPromotion();
                    } else {
                        if (RouteSettings.routeTimeout == 1 && LocationSettings.returnDateType != 2) {
                            //Check return qty have reference invoice selected
                            boolean invoiceRef = false;
                            try {
                                // The loop stops at the first line with a quantity but no
                                // reference invoice, so invoiceRef is true only when every such
                                // line has one.
                                for (int i = 0; i < allItems.size(); i++) {
                                    OrderLine2 item = (OrderLine2) allItems.get(i);
                                    if (item.itemQuantity > 0) {
                                        invoiceRef = !item.referenceInvoice.isEmpty();
                                        if (!invoiceRef)
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                AppHelper.logException("checkInvoiceReferenceExist", e, getClass().getSimpleName());
                            }
                            if (invoiceRef)
                                startReturnSummary();
                            else
                                showAlertDialog(getString(R.string.Msg_Prompt), "Please select reference invoice for all return items", 0, true, false, getString(R.string.Msg_Ok), "");
                        } else
                            startReturnSummary();
                    }
                } else {
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_ReturnsNotTaken), 0, true, false, getString(R.string.Msg_Ok), "");
                }
            }
        } catch (Exception exception) {
            StringHelper.logReturnsDamagesError(this, "btnDone", exception);
        }
    }

    public void onBtnKeyPadOOS(View view) {
    }

    /**
     * Starts TaskRunnable4 mode 0 on a new thread with a RouteTransactionWriter. When an e-invoice
     * id is already stored, the writer gets no document fields.
     */
    public final void callZatcaApis() {
        RouteTransactionWriter routeTransactionWriter;
        try {
            AppHelper.writeLog(4, "callZatcaAPIs ", getClass().getName());
            routeTransactionWriter = new RouteTransactionWriter(this);
            if (AppUtils.getPreference(this, "EInvoiceTransactionID") != null && !AppUtils.getPreference(this, "EInvoiceTransactionID").isEmpty()) {
            } else {
                String prefix;
                int number;
                // The document number and prefix are the invoice or delivery-note numbers the save
                // will use. Saved order numbers apply when no return document key exists or on
                // route 12. Route 6 uses the next delivery note unless the line is presold and the
                // customer has invoicing off, in which case it uses the next invoice; every other
                // route also uses the next invoice. "+1" is needed because the counters are raised
                // only when the save happens.
                if (InvoiceTransaction.returnDocKey == 0) {
                    number = InvoiceTransaction.orderNumber;
                    prefix = InvoiceTransaction.orderPrefix;
                } else if (RouteControlRepository.routeType == 12) {
                    number = InvoiceTransaction.orderNumber;
                    prefix = InvoiceTransaction.orderPrefix;
                } else if (RouteControlRepository.routeType == 6) {
                    if (InvoiceTransaction.presoldFlag == 0) {
                        number = RtDocumentPrinter.deliveryNoteNumber + 1;
                        prefix = RtDocumentPrinter.deliveryNotePrefix;
                    } else {
                        if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, this) == 1) {
                            number = RtDocumentPrinter.deliveryNoteNumber + 1;
                            prefix = RtDocumentPrinter.deliveryNotePrefix;
                        } else {
                            number = RtDocumentPrinter.invoiceNumber + 1;
                            prefix = RtDocumentPrinter.invoicePrefix;
                        }
                    }
                } else {
                    number = RtDocumentPrinter.invoiceNumber + 1;
                    prefix = RtDocumentPrinter.invoicePrefix;
                }
                // The net-off amount is the size of the condition discount, whatever its sign.
                routeTransactionWriter.netOffAmount = 0.0 + Math.abs(PromotionCalculator2.conditionDiscount);
                routeTransactionWriter.documentPrefix = prefix;
                routeTransactionWriter.documentNumber = number;
                routeTransactionWriter.creditLimitExceeded = InvoiceTransaction.creditLimitExceeded;
            }
            Thread thread = new Thread(new TaskRunnable4(0, this, routeTransactionWriter));
            thread.start();
        } catch (final Exception exception) {
            StringHelper.logReturnsDamagesError(this, "callZatcaAPIs", exception);
        }
    }

    /**
     * Returns "" when the row at position passes, otherwise the message to show. Only route mode 0
     * or route timeout 1 check anything. With timeout 1, a quantity without a reference invoice
     * asks for the invoice. In route mode 0, a quantity with reason "-1" asks for a reason. A
     * reason without a quantity asks for a quantity, and a row with neither passes.
     */
    public final String checkMandatory(int position) {
        String msg = "";

        if (position == -1)
            return msg;

        try {
            OrderLine2 order = (OrderLine2) invoiceItems.get(position);

            if (RouteSettings.routeMode == 0 || RouteSettings.routeTimeout == 1) {
                if (RouteSettings.routeTimeout == 1) {
                    if (!order.reasonCode.equals("-1") && order.itemQuantity > 0 && !order.referenceInvoice.isEmpty()) {
                        return msg;
                    }
                    if (order.itemQuantity > 0 && order.referenceInvoice.isEmpty()) {
                        return getString(R.string.Msg_SelectInvoiceRef);
                    }
                } else if (!order.reasonCode.equals("-1") && order.itemQuantity > 0) {
                    return msg;
                }
                if (order.itemQuantity > 0 && order.reasonCode.equals("-1")) {
                    msg = getString(R.string.Msg_ReasonMandatory);
                } else if (!order.reasonCode.equals("-1") && order.itemQuantity == 0) {
                    msg = getString(R.string.Msg_QtyMandatory);
                }
            }

        } catch (final Exception e) {
            StringHelper.logReturnsDamagesError(this, "checkMandatory", e);
        }
        return msg;
    }

    /**
     * True only when at least one line has a quantity and none of the lines checked fails. A
     * quantity with reason "-1" fails unless return date type is 2. A missing mandatory expiry or
     * manufacture date fails and shows a message. The scan stops at the first failure. As a side
     * effect it sets damagesEdited when quantities differ from their originals.
     */
    public final boolean hasReturnsTaken() {
        boolean hasReturns = false;
        final ArrayList currentList = new ArrayList<>();

        try {
            // With the alternate list enabled the check reads allItems2, otherwise allItems. A
            // copy is taken so the scan is not affected by changes to the lists.
            if (LocationSettings.alternateItemListEnabled != 0)
                currentList.addAll(allItems2);
            else
                currentList.addAll(allItems);
            for (int i = 0; i < currentList.size(); i++) {
                OrderLine2 item = (OrderLine2) currentList.get(i);
                if (item.itemQuantity > 0) {
                    hasReturns = true;
                    if (LocationSettings.returnDateType != 2 && item.reasonCode.equals("-1")) {
                        hasReturns = false;
                        break;
                    }
                    if (RouteSettings.routeTimeout == 0 && LocationSettings.returnDateMandatory == 1 && (LocationSettings.returnDateType == 0 || LocationSettings.returnDateType == 1) && (item.returnDate == null || item.returnDate.length() == 0 || item.returnDate.equals("0"))) {
                        if (LocationSettings.returnDateType == 0)
                            MessageBuilder.create(this, 1, 3, getResources().getString(R.string.Msg_Expiry_Mandatory)).show();
                        else
                            MessageBuilder.create(this, 1, 3, getResources().getString(R.string.Msg_Mfg_Mandatory)).show();
                        hasReturns = false;
                        break;
                    }
                    if (((RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12) || RouteControlRepository.routeType == 0) && item.isFreeGood == 0 && item.itemQuantity != item.originalQuantity && LocationSettings.skipReturnsEditCheck == 0) {
                        damagesEdited = true;
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "checkReturnsDamagesTaken", e);
        }
        return hasReturns;
    }

    /**
     * Parses InvoiceTransaction.lastDeliveryXml into header values and one map per detail element,
     * then builds the lines and hands them to InvoicePdfGenerator. Returns the generator's result,
     * or "" when parsing or conversion fails.
     */
    public final String createInvoicePdf() {
        String invoicePdf = "";
        AppHelper.writeLog(4, "Invoice Pdf creation started", getClass().getName());
        String xmlString = InvoiceTransaction.lastDeliveryXml;
        HashMap<String, String> invoiceStringMap = new HashMap<>();
        Map<String, String> invoiceItemsMap = new HashMap<>();
        List<Map<String, String>> headerItemsMapList = new ArrayList<>();
        double totPrice = 0;
        String[] headerColumns = {"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber", "DivisionID", "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix", "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded", "PriceChanged", "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID", "ProfitCenterID", "NetOffAmountWithTax", "Comments", "PONumber", "DTPromotionAmount", "HeaderLevelTax"};
        String[] itemColumns = {"LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType", "ItemNumber", "ItemCode", "ItemQuantity", "AlternativeQty", "UnitCost", "ItemPrice", "ItemDeposit", "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood", "ItemDescription", "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity", "ExtendedAmount", "PromotionType", "PromotionPercent", "TaxPercentage", "ConversionFactor", "EANNumber", "SequenceNumber", "ItemTransactionType", "HeaderPromotionComponent", "ItemTaxAmount1", "TaxID", "ItemDescriptionA", "MRP", "TaxGroupCode", "ItemTypeCode"};
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xmlString));
            String tagName = "";
            String currTag = "";
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Each start tag becomes the current column. The header and detail element
                        // names switch which column list the following text is matched against.
                        currTag = xpp.getName().trim();
                        if (currTag.equals("RtCstTrnHeader"))
                            tagName = "RtCstTrnHeader";
                        else if (currTag.equals("RtCstTrnDetail"))
                            tagName = "RtCstTrnDetail";
                        break;
                    case XmlPullParser.END_TAG:
                        currTag = xpp.getName().trim();
                        // Each closing detail tag stores the collected columns as one line and
                        // starts a new map.
                        if (currTag.equals("RtCstTrnDetail")) {
                            headerItemsMapList.add(invoiceItemsMap);
                            invoiceItemsMap = new HashMap<>();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (xpp.getText() != null && xpp.getText().trim().length() > 0) {
                            switch (tagName) {
                                case "RtCstTrnHeader":
                                    for (int i = 0; i < headerColumns.length; i++) {
                                        if (currTag.equals(headerColumns[i])) {
                                            invoiceStringMap.put(headerColumns[i], xpp.getText().trim());
                                            break;
                                        }
                                    }
                                    break;
                                case "RtCstTrnDetail":
                                    for (int i = 0; i < itemColumns.length; i++) {
                                        if (currTag.equals(itemColumns[i])) {
                                            invoiceItemsMap.put(itemColumns[i], xpp.getText().trim());
                                            break;
                                        }
                                    }
                                    break;
                            }
                        }
                }
                eventType = xpp.next();
            }
            ArrayList<OrderLine2> listItemDetails = new ArrayList<>();
            for (Map<String, String> item : headerItemsMapList) {
                OrderLine2 order = new OrderLine2();
                order.isFreeGood = AppUtils.toInt(item.get("IsFreeGood"));
                order.itemNumber = item.get("ItemNumber");
                order.itemCode = item.get("ItemCode");
                order.itemDeposit = AppUtils.toDouble(item.get("ItemDeposit"));
                order.itemDescription = item.get("ItemDescription");
                order.itemDescriptionAlt = item.get("ItemDescriptionA");
                order.itemPrice = AppUtils.toDouble(item.get("ItemPrice"));
                order.itemQuantity = AppUtils.toDouble(item.get("ItemQuantity"));
                order.itemTotalPromotion = AppUtils.toDouble(item.get("ItemTotalPromotion"));
                order.netAmount = AppUtils.toDouble(item.get("NetAmount"));
                order.transactionType = item.get("TransactionType");
                order.unitsOfMeasure = item.get("UnitsOfMeasure");
                order.displayItemQuantity = item.get("DisplayItemQuantity");
                order.alternativeQty = AppUtils.toDouble(item.get("AlternativeQty"));
                order.taxPercentage = AppUtils.toDouble(item.get("TaxPercentage"));
                order.eanNumber = item.get("EANNumber");
                order.taxId = Integer.valueOf(item.get("TaxID"));
                order.taxGroupCode = item.get("TaxGroupCode");
                order.headerPromotionComponent = AppUtils.toDouble(item.get("HeaderPromotionComponent"));
                order.itemTaxAmount1 = AppUtils.toDouble(item.get("ItemTaxAmount1"));
                order.itemExciseTax = AppUtils.toDouble(item.get("ItemExciseTax"));
                AppUtils.toDouble(item.get("TotalDebitSales"));
                AppUtils.toDouble(item.get("NetOffAmountWithTax"));
                // Integer.valueOf and Double.valueOf throw on a missing column, which abandons the
                // PDF and returns "".
                order.promotionPercent = Double.valueOf(item.get("PromotionPercent"));
                order.promotionType = Integer.valueOf(item.get("PromotionType"));
                order.sequenceNumber = Integer.valueOf(item.get("SequenceNumber"));
                order.itemTypeCode = Integer.valueOf(item.get("ItemTypeCode"));
                // With a positive excise tax, the total adds (excise minus tax amount 1) times
                // quantity; otherwise excise times quantity. For example, excise 2, tax 0.5 and
                // quantity 4 add 6.
                totPrice = totPrice + (order.itemExciseTax > 0 ? order.itemExciseTax - order.itemTaxAmount1 : order.itemExciseTax) * order.itemQuantity;
                listItemDetails.add(order);
            }
            InvoicePdfGenerator generator = new InvoicePdfGenerator(totPrice);
            invoicePdf = generator.createInvoicePdf(this, listItemDetails, invoiceStringMap, -1);
        } catch (final Exception e) {
            StringHelper.logReturnsDamagesError(this, "createOrderReportForPDF", e);
        }
        return invoicePdf;
    }

    /**
     * Sends 100 while pollCount is at most columnCount. Past that it resets the count to 1, clears
     * the QR count and sends 200. pollCount is not increased here.
     */
    public final void advancePoll() {
        if (pollCount <= columnCount) {
            messageHandler.sendEmptyMessage(100);
        } else {
            pollCount = 1;
            InvoiceTransaction.qrTransactionCount = 0;
            messageHandler.sendEmptyMessage(200);
        }
    }

    /** Throws any throwable unchecked; declared to return one so callers can write "throw". */
    public static RuntimeException rethrowUnchecked(Throwable throwable) {
        ReturnsDamages.<RuntimeException>throwAs(throwable);
        return null;
    }

    /**
     * The cast to T is unchecked after erasure, so the original throwable, checked or not, is
     * thrown unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwAs(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /** True when the e-invoice service answered with a JSON object (its status fields are read next). */
    public final boolean isValidEInvoiceResponse(String response) {
        // A JSON array or plain text also returns false, since only an object parses.
        try {
            new org.json.JSONObject(response);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Before the package month/year are keyed: a line without a packed date starts from an empty one. */
    public final void preparePackageDate(OrderLine2 line) {
        if (line.packedDate == null) {
            line.packedDate = "";
        }
    }

    /** After a key: the keypad's entry limit follows the input mode (price entry takes 10 characters, others 5). */
    public final void updateKeypadMode() {
        this.maxLength = this.inputMode == QuantityType.Mrp ? 10 : 5;
    }

    /** Shows the progress dialog with message while show is true, else dismisses it. Runs on the UI thread. */
    public final void generatePosPrinting(boolean show, String message) {
        // An existing dialog is reused: its message is updated and it is shown again if hidden.
        // Dismissing with no dialog does nothing.
        if (show) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, "", message, true, false);
            } else {
                progressDialog.setMessage(message);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Label of the active item filter; "red lines" shows every row in red. */
    public String redLinesText = "";
    /** Colour code used for rows whose colour codes name no colour. */
    public String defaultColorCode = "";
}
