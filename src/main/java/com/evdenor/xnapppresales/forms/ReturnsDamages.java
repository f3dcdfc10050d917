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

/**
 * Screen for entering returns and damages. The static lists and flags belong to the class, not to
 * one screen instance, so they keep their contents across instances for as long as the class is
 * loaded.
 */
public class ReturnsDamages extends TransactionBase {
   public static Cursor itemCursor;
   public static Cursor reasonCursor;
   public static ArrayList uniqueDescriptions;
   public static ArrayList categoryList;
   public static ListView itemListView;
   public static final ArrayList allItems = new ArrayList<>();
   public static final ArrayList filteredItems = new ArrayList<>();
   public static boolean finishOnQuit = false;
   public static String selectedCategoryCode = "-1";
   public static String selectedSubCategoryCode = "-1";
   public static final ArrayList savedItems = new ArrayList<>();
   public static ArrayList searchResults = new ArrayList<>();
   public static boolean filterActive = false;
   public static boolean searchActive = false;
   public static boolean listRefreshed = false;
   public ArrayList displayItems;
   public ListView detailListView;
   public ArrayList alternateItems;
   public String dateText;
   public OrderTransactionManager orderManager;
   public RecordStore recordStore;
   public SalesQueryAdapter inventoryChecker;
   public OrderLine2 pendingItem;
   public ReturnsListAdapter returnsListAdapter;
   public int pendingIndex;
   public DropDownOptionAdapter categoryAdapter;
   public DropDownOptionAdapter subCategoryAdapter;
   public LinearLayout headerLayout;
   public LinearLayout footerLayout;
   public LinearLayout buttonLayout;
   public TextView totalTextView;
   public LinearLayout summaryLayout;
   public Button okButton;
   public RelativeLayout.LayoutParams buttonLayoutParams;
   public Button cancelButton;
   public int savedBottomMargin;
   public TextView titleTextView;
   public Button filterButton;
   public Button searchButton;
   public int screenWidth;
   public int screenHeight;
   public int currentItemIndex;
   public VelmetixPreSalesMain mainApp;
   public ArrayAdapter listAdapter;
   public LinearLayout containerLayout;
   public String lastPrice;
   public String amountText;
   public String discountText;
   public RecordReader recordReader;
   public String allFilterKey;
   public ScreenHelper screenHelper;
   public final ArrayList returnItems = new ArrayList<>();
   public final ArrayList damageItems = new ArrayList<>();
   public String totalQuantity = "0";
   public String totalAmount = "0";
   public String totalTax = "0";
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
   public String searchText = "";
   public int editingIndex = -1;
   public int editingField = -1;
   public double enteredQuantity = 0.0;
   public String selectedReasonCode = "";
   public final ArrayList reasonList = new ArrayList<>();
   public String selectedReasonDescription = "";
   public String selectedReturnCode = "";
   public boolean isEditing = false;
   public int quantityDigits = 3;
   public int pageStartIndex = 1;
   public int pageSize = 20;
   public int rowHeight = 80;
   public final int dialogIdSave;
   public final int dialogIdDelete;
   public final int dialogIdCancel;
   public final int dialogIdClear;
   public final int dialogOkCode;
   public final int dialogIdBack;
   public final int dialogIdExit;
   public final ReturnsDamagesHandler touchHandler;
   public final MessageHandler messageHandler;

   /**
    * Dialog ids are fixed at 1 to 7 and are matched when dialog results come back. Both handlers
    * are bound to this instance.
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
    * Fills allItems with base-unit rows from getReturnDamagesDetails. Errors are logged, not
    * rethrown, so callers get whatever was loaded before the failure.
    */
   public static void loadReturnsAndDamages(Context context) {
      ArrayList list = allItems;
      try {
         // With finishOnQuit set, the earlier items stay and the new rows are appended after them.
         if (!finishOnQuit) {
            list.clear();
         }

         String language = AppHelper.language;
         String descriptionColumn = "ItemDescriptionA";
         String descriptionAltColumn = "ItemDescription";
         // With English or no language set, ItemDescription is primary and ItemDescriptionA is the
         // alternate; any other language swaps them.
         if (language == null || language.length() == 0
               || AppHelper.language.equalsIgnoreCase(context.getString(com.evdenor.xnappsales.R.string.LblText_English))) {
            descriptionAltColumn = "ItemDescriptionA";
            descriptionColumn = "ItemDescription";
         }

         // This is rebuilt on every call, even when allItems is kept.
         uniqueDescriptions = new ArrayList<>();
         // The manager is built before the static query; the instance itself is not kept.
         new OrderTransactionManager(context);
         Cursor cursor = OrderTransactionManager.getReturnDamagesDetails();
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               do {
                  // Only base-unit rows are listed
                  if (cursor.getInt(cursor.getColumnIndex("IsBUOM")) == 1) {
                     OrderLine2 item = new OrderLine2();
                     // Mode 1 forces type "2" and mode 2 forces type "3" on every row. The MRP
                     // step below reads these as returns and damage pricing. Other modes take the
                     // type from the row.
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
                     item.description = cursor.getString(cursor.getColumnIndex(descriptionColumn));
                     item.descriptionAlt = cursor.getString(cursor.getColumnIndex(descriptionAltColumn));
                     // If reading any of these throws, the category fields after that point stay
                     // unset, but the row is still loaded. A third hierarchy level of 0 skips the
                     // third code.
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
                     // Markup is added on top of each price: with a markup of 10 and an ItemPrice
                     // of 50, the result is 0.10 * 50 + 50 = 55. Returns and damage prices get the
                     // same rule.
                     if (CustomerData.markupPercentage != 0.0) {
                        double price = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        double priceForMarkup = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        item.itemPrice = CustomerData.markupPercentage / 100.0 * priceForMarkup + price;
                        double returnsPrice = cursor.getDouble(cursor.getColumnIndex("ItemReturnsPrice"));
                        double returnsPriceForMarkup = cursor.getDouble(cursor.getColumnIndex("ItemReturnsPrice"));
                        item.itemReturnsPrice = CustomerData.markupPercentage / 100.0 * returnsPriceForMarkup + returnsPrice;
                        double damagePrice = cursor.getDouble(cursor.getColumnIndex("ItemDamagePrice"));
                        double damagePriceForMarkup = cursor.getDouble(cursor.getColumnIndex("ItemDamagePrice"));
                        item.itemDamagePrice = CustomerData.markupPercentage / 100.0 * damagePriceForMarkup + damagePrice;
                     } else {
                        item.itemPrice = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        item.itemReturnsPrice = cursor.getDouble(cursor.getColumnIndex("ItemReturnsPrice"));
                        item.itemDamagePrice = cursor.getDouble(cursor.getColumnIndex("ItemDamagePrice"));
                     }

                     item.itemDeposit = cursor.getDouble(cursor.getColumnIndex("ItemDeposit"));
                     item.useAlternativeUom = cursor.getString(cursor.getColumnIndex("UseAlternativeUOM"));
                     item.changeLimit = cursor.getDouble(cursor.getColumnIndex("ChangeLimit"));
                     item.originalPrice = cursor.getColumnIndex("OriginalPrice");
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
                     item.mrpDetails = cursor.getString(cursor.getColumnIndex("MRPDetails"));
                     // Modes 1 to 5 replace the MRPDetails read from the cursor with the returns
                     // price (type "2") or the damage price (type "3"), rounded and formatted to
                     // DisplaySettings.decimalPlaces. Any other type gives 0. This runs after the
                     // markup, so the text includes it.
                     int mrpMode = CustomerData.parameter118Value;
                     if (mrpMode == 1 || mrpMode == 2 || mrpMode == 3 || mrpMode == 4 || mrpMode == 5) {
                        double mrpPrice;
                        if (item.getTransactionType().equals(String.valueOf(2))) {
                           mrpPrice = item.itemReturnsPrice;
                        } else if (item.getTransactionType().equals(String.valueOf(3))) {
                           mrpPrice = item.itemDamagePrice;
                        } else {
                           mrpPrice = 0.0;
                        }

                        item.mrpDetails = AppUtils.formatDouble(AppUtils.roundDecimal(mrpPrice, DisplaySettings.decimalPlaces), DisplaySettings.decimalPlaces);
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
                        double itemPrice = item.itemPrice;
                        // This uses itemPrice after the markup: a margin of 5 on a marked-up price
                        // of 220 gives 11.
                        item.subdtMargin = cursor.getDouble(cursor.getColumnIndex("SubDTMargin")) / 100.0 * itemPrice;
                     } else {
                        item.subdtMargin = cursor.getDouble(cursor.getColumnIndex("SubDTMargin"));
                     }

                     // Keeps descriptionAlt non-null, so the fallback below never leaves
                     // description null.
                     if (item.descriptionAlt == null) {
                        item.descriptionAlt = "";
                     }

                     String description = item.description;
                     if (description == null || description.length() == 0) {
                        item.description = item.descriptionAlt;
                     }

                     // DocumentNumber is read only for version 1, the same version that enables
                     // the invoice reference check.
                     if (StartupLoader.version == 1) {
                        item.documentNumber = cursor.getString(cursor.getColumnIndex("DocumentNumber"));
                     }

                     // Every load starts each row with no quantity, zero tax parts, no invoice
                     // reference and no return amount, so entries from earlier are not carried
                     // over.
                     item.quantityText = "0";
                     item.taxDetailString = "0,0,0";
                     item.returnedFlag = "0";
                     item.invoiceReference = "";
                     item.returnAmount = 0.0;
                     item.thumbnailURL = cursor.getString(cursor.getColumnIndex("Thumbnail_ProductImageURL"));
                     item.modifiedDateTime = cursor.getString(cursor.getColumnIndex("ModifiedDateTime"));
                     // getColumnIndexOrThrow throws when the column is absent. The outer catch
                     // then ends the load, keeping only the rows added so far.
                     item.productImageURL = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));
                     // Mode 0 lists every base-unit row. Mode 1 lists only rows whose price after
                     // markup is above zero. Any other mode lists nothing. Short descriptions
                     // below are still collected for rows not listed.
                     int itemFilterMode = LocationSettings.itemFilterMode;
                     if (itemFilterMode == 0) {
                        list.add(item);
                     } else if (itemFilterMode == 1 && item.itemPrice > 0.0) {
                        list.add(item);
                     }

                     // Both branches add only unseen short descriptions, keeping first-seen order
                     // without repeats.
                     if (uniqueDescriptions.size() == 0) {
                        uniqueDescriptions.add(item.shortDescription);
                     } else if (!uniqueDescriptions.contains(item.shortDescription)) {
                        uniqueDescriptions.add(item.shortDescription);
                     }

                     // This is always true after the add above, so any base-unit row turns the
                     // filter on. Nothing here turns it off.
                     if (uniqueDescriptions.size() > 0) {
                        filterActive = true;
                     }
                  }
               } while (cursor.moveToNext());
            }

            // This is reached only when no exception occurred.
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

   /**
    * This and readCustomerCode return the same field.
    */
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
      return damages.splitText(text);
   }

   /**
    * The position indexes the given list, which can differ from allItems, so the item is found
    * again in allItems by code. The check runs only when StartupLoader.version is 1 and the item
    * quantity is zero or more. Any exception, including a position out of range, is only logged.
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
               // The loop has no break, so when several entries share the item code, the last
               // match in allItems sets currentItemIndex; with no match, the index keeps its
               // earlier value.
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
            double available = referenceChecker.getLargestReferenceNo(item.returnAmount, referenceCode, item.invoiceReference);
            // A positive available quantity is shown in units from getAutoUom; zero or less shows
            // the not-found message.
            String message = available > 0.0
                  ? "Available Return Quantity for this " + item.itemCode + " is " + AppHelper.getAutoUom(damages, item.itemCode, available, true, "")
                  : notFoundMessage;
            // The item and its position are kept so that the handler for dialogOkCode (5) can act
            // on them after the prompt closes.
            damages.pendingItem = item;
            damages.pendingIndex = position;
            damages.showPromptDialog(damages.getString(com.evdenor.xnappsales.R.string.Msg_Prompt), message, damages.dialogOkCode, true, false,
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

   /**
    * getListMode, readListMode, fetchListMode, listModeOf, currentListMode and peekListMode all
    * read the same listMode field.
    */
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

   /**
    * getRootLayout, readRootLayout, fetchRootLayout and rootLayoutOf all return the same
    * rootLayout.
    */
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
}
