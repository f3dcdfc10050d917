package app.data;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.google.common.util.concurrent.FutureCallback;
import app.factory.InstanceFactory;
import app.listener.StateListener;
import app.model.ModelObject;
import app.result.CallbackResult;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Data store for Stock Check and related operations.
 * <p/>
 * Contains methods for retrieving stock check data, adding and updating stock by category,
 * items and expiry details and insert and update operations for saving location images.
 */
public final class StockCheckStore implements InstanceFactory, com.bumptech.glide.manager.f, FutureCallback, StateListener
{
    /**
     * Leaves the static app field as it is, so the static methods keep using whatever application
     * context an earlier constructor stored. If none did, their database calls throw inside the
     * try blocks, and they log and return null or false.
     */
    public StockCheckStore() { }

    public static StockCheckStore instance;

    /**
     * Keeps the application context of the given activity for the data store methods.
     *
     * @param activity The <code>FragmentActivity</code> that is using this store.
     */
    public StockCheckStore(FragmentActivity activity)
    {
        // The cast requires the application object to be an VelmetixPreSalesMain; otherwise this
        // constructor throws ClassCastException. Storing the application context rather than the
        // activity keeps this static field from holding on to the activity after it is destroyed.
        app = (VelmetixPreSalesMain)activity.getApplicationContext();
    }

    /**
     * Shared by every instance and by every static method below. Each call to the activity
     * constructor overwrites it, but Android keeps one application object per process, so the
     * stored value is the same each time.
     */
    public static VelmetixPreSalesMain app;

    /**
     * Gets the Stock Check items by category.
     * <p/>
     * Retrieves Stock Check items based on category type (Add Stock / Other Items).
     *
     * @param categoryType The <code>int</code> category type of the product items.
     * @param customerID The <code>int</code> ID of the customer whose details are to be retrieved.
     * @param MerchLocationID The <code>int</code> ID of the merchandising location whose details are to be retrieved.
     * @return The <code>Cursor</code> containing matching product items.
     */
    public static Cursor getStockCheckByCategory(int categoryType, int customerID, int MerchLocationID)
    {
        // Stays null when the named query is missing or empty, or when any step throws. Callers
        // must check for null before reading.
        Cursor result = null;
        // Insertion-ordered map from placeholder to value. Each key is written in
        // regular-expression form: "\\?" in Java source is \? which matches a literal question
        // mark, so the key stands for the text ?RouteKey.
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            // Route and visit come from the current session state, not from arguments, so results
            // are limited to the active visit.
            parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            parameters.put("\\?CustomerID", Integer.toString(customerID));
            parameters.put("\\?MerchLocationID", Integer.toString(MerchLocationID));
            parameters.put("\\?CategoryType", Integer.toString(categoryType));

            String query = app.database.getQueryWithParams("clsStockCheck_GetStockCheckByCategory", parameters);

            if (query != null && !query.equals(""))
            {
                // The open cursor is handed to the caller, who must close it.
                result = app.database.rawQuery(query);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getStockCheckByCategory", ex, StockCheckStore.class.getSimpleName());
        }

        return result;
    }

    /**
     * Gets the Stock Check items by Items (SKUs).
     * <p/>
     * Retrieves Stock Check items of the given customer and of the given location.
     *
     * @param customerID The <code>int</code> ID of the customer whose details are to be retrieved.
     * @param MerchLocationID The <code>int</code> ID of the merchandising location whose details are to be retrieved.
     * @return The <code>Cursor</code> containing matching stock check items.
     */
    public static Cursor getStockCheckByItems(int customerID, int MerchLocationID)
    {
        // Follows the same null and cursor-ownership rules as getStockCheckByCategory.
        Cursor result = null;
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            parameters.put("\\?CustomerID", Integer.toString(customerID));
            parameters.put("\\?MerchLocationID", Integer.toString(MerchLocationID));

            String query = app.database.getQueryWithParams("clsStockCheck_GetStockCheckByItems", parameters);

            if (query != null && !query.equals(""))
            {
                result = app.database.rawQuery(query);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getStockCheckByItems", ex, StockCheckStore.class.getSimpleName());
        }

        return result;
    }

    /**
     * Gets the stock check expiry details of an item.
     * <p/>
     * Retrieves the stock expiry details of the given item number.
     *
     * @param MerchLocationID The <code>int</code> ID of the merchandising location whose details are to be retrieved.
     * @param ItemNumber The <code>int</code> number of the item.
     * @return The <code>Cursor</code> containing matching expiry details.
     */
    public static Cursor getStockExpiryDtlsByItemNumber(int MerchLocationID, int ItemNumber)
    {
        Cursor result = null;
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            // The customer comes from the session rather than from a parameter, unlike the two
            // lookups above.
            parameters.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
            parameters.put("\\?MerchLocationID", Integer.toString(MerchLocationID));
            parameters.put("\\?ItemNumber", Integer.toString(ItemNumber));

            String query = app.database.getQueryWithParams("clsStockCheck_GetStockExpiryDtlsByItem", parameters);

            if (query != null && !query.equals(""))
            {
                result = app.database.rawQuery(query);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getStockExpiryDtlsByItemNumber", ex, StockCheckStore.class.getSimpleName());
        }

        return result;
    }

    /**
     * Gets the stock check image.
     * <p/>
     * Retrieves the image of a stock check of the current customer and visit for the given location.
     *
     * @param MerchLocationID The <code>int</code> ID of the merchandising location.
     * @return The <code>byte[]</code> image of the stock check.
     */
    public static byte[] getStockCheckImage(int MerchLocationID)
    {
        byte[] result = null;
        Cursor commQ = null;
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            parameters.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
            parameters.put("\\?MerchLocationID", Integer.toString(MerchLocationID));
            parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));

            String query = app.database.getQueryWithParams("clsStockCheck_GetStockCheckImage", parameters);

            if (query != null && !query.equals(""))
            {
                commQ = app.database.rawQuery(query);
            }

            // Only the first row is read, and only its ImageBefore column. When no row matches or
            // the query is empty, the result stays null.
            if (commQ != null && commQ.moveToFirst())
            {
                result = commQ.getBlob(commQ.getColumnIndex("ImageBefore"));
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getStockCheckImage", ex, StockCheckStore.class.getSimpleName());
        }
        finally
        {
            if (commQ != null)
            {
                commQ.close();
            }
        }

        return result;
    }

    /**
     * Checks whether a location image exists for the current customer and location, on the
     * current visit.
     *
     * @param MerchLocationID The <code>int</code> ID of the merchandising location.
     * @return boolean value <code>true</code> if an image exists; <code>False</code> if no image exists.
     */
    public static boolean checkLocationImageExists(int MerchLocationID)
    {
        // Returns false both when no row matches and when the lookup fails, so a failed lookup
        // reads as "no image".
        boolean result = false;
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            parameters.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
            parameters.put("\\?MerchLocationID", Integer.toString(MerchLocationID));
            parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));

            String query = app.database.getQueryWithParams("clsStockCheck_CheckLocationImageExists", parameters);

            int itemCount = 0;

            if (query != null && !query.equals(""))
            {
                // The scalar result is narrowed to int. Any positive count means at least one
                // matching row.
                itemCount = (int)app.database.executeScalar(query);
            }

            if (itemCount > 0)
            {
                result = true;
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("checkLocationImageExists", ex, StockCheckStore.class.getSimpleName());
        }

        return result;
    }

    /**
     * Commits a captured image to local database.
     * <p/>
     * Inserts or updates data on RtCstStockCheckImage table.
     *
     * @param MerchLocationID The <code>int</code> ID of the merchandising location to be updated.
     * @param ImageBefore The <code>byte[]</code> image to be committed.
     */
    public static void commitCapturedImage(int MerchLocationID, byte[] ImageBefore)
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("RouteKey", RouteControlRepository.routeKey);
            cv.put("VisitKey", CustomerVisitControl.visitKey);
            cv.put("CustomerID", CustomerData.customerId);
            cv.put("MerchLocationID", MerchLocationID);
            cv.put("ImageBefore", ImageBefore);

            // Update or insert: existence is decided by the same four keys used in the WHERE
            // clause below, so an existing row is overwritten rather than duplicated. If the
            // existence check fails and returns false, an insert is attempted instead.
            if (checkLocationImageExists(MerchLocationID))
            {
                // The key values are ints concatenated straight into the clause. The key columns
                // in cv are rewritten with the same values they already hold.
                String whereCondition = "RouteKey =" + RouteControlRepository.routeKey + " AND VisitKey =" + CustomerVisitControl.visitKey;
                whereCondition += " AND CustomerID =" + CustomerData.customerId + " AND MerchLocationID =" + MerchLocationID;
                app.database.update("RtCstStockCheckImage", whereCondition, cv);
            }
            else
            {
                app.database.insert(cv, "RtCstStockCheckImage");
            }
        }
        catch (Exception ex)
        {
            // Exceptions are only logged, so the caller cannot tell whether the image was saved.
            AppHelper.logException("commitCapturedImage", ex, StockCheckStore.class.getSimpleName());
        }
    }

    /**
     * Updates Stock Check details by product category and by items (SKUs).
     * <p/>
     * Updates existing stock check and pick details or inserts new entries to the database.
     *
     * @param fragment The <code>MerchandiseStockCheck</code> screen on which this operation is called.
     * @param categoryDetails The <code>HashMap&lt;Integer, HashMap&lt;String, String&gt;&gt;</code> details per product category from the stock check view.
     * @param itemDetails The <code>HashMap&lt;Integer, HashMap&lt;String, String&gt;&gt;</code> details per item number from the stock check view.
     * @param MerchLocationID The <code>int</code> ID of the merchandising location to be updated.
     */
    public static void addOrUpdateStockCheck(MerchandiseStockCheck fragment, HashMap<Integer, HashMap<String, String>> categoryDetails, HashMap<Integer, HashMap<String, String>> itemDetails, int MerchLocationID)
    {
        // One map is reused for every statement in both loops. It is cleared after each stock or
        // pick write so that a later statement does not pick up keys left by an earlier one.
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            // Writes go through the fragment's application context rather than the static app. The
            // existence checks called below still read the static app.
            VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain)fragment.getApplicationContext();

            // HashMap iteration order is unspecified, so category rows are written in no fixed
            // order. Any exception, such as a missing map key or a non-numeric PickQty, stops both
            // loops; rows written before it stay written.
            for (Integer key : categoryDetails.keySet())
            {
                HashMap<String, String> valuesMap = categoryDetails.get(key);

                // A stock row is written only when either flag equals "1". Both keys must be
                // present: a missing key yields null, the equals call throws, and the remaining
                // rows are skipped.
                if (valuesMap.get("StockChkOtherItems").equals("1") || valuesMap.get("InvCheckFlag").equals("1"))
                {
                    // The existence checks read RouteControlRepository.routeKey and CustomerVisitControl.visitKey, while
                    // the writes below use getCurrentRouteKey and getCurrentVisitKey. Both pairs
                    // must name the same visit, or the update/insert choice will not match the row
                    // that gets written.
                    boolean result = checkCategoryExistsInStock(CustomerData.getCustomerId(), MerchLocationID, key);

                    if (result)
                    {
                        // Form values pass through quoteNullableString, while the key columns
                        // further down are bound as plain numbers.
                        parameters.put("\\?TotalQtyBefore", AppUtils.quoteNullableString(valuesMap.get("TotalQtyBefore")));
                        parameters.put("\\?TotalFacingBefore", AppUtils.quoteNullableString(valuesMap.get("TotalFacingBefore")));
                        parameters.put("\\?MRP", AppUtils.quoteNullableString(valuesMap.get("MRP")));
                        parameters.put("\\?TotalExpiryQty", AppUtils.quoteNullableString(valuesMap.get("TotalExpiryQty")));
                        parameters.put("\\?Cmp1Name", AppUtils.quoteNullableString(valuesMap.get("Cmp1Name")));
                        parameters.put("\\?Cmp1TotalFacing", AppUtils.quoteNullableString(valuesMap.get("Cmp1TotalFacing")));
                        parameters.put("\\?Cmp1MRP", AppUtils.quoteNullableString(valuesMap.get("Cmp1MRP")));
                        parameters.put("\\?Cmp2Name", AppUtils.quoteNullableString(valuesMap.get("Cmp2Name")));
                        parameters.put("\\?Cmp2TotalFacing", AppUtils.quoteNullableString(valuesMap.get("Cmp2TotalFacing")));
                        parameters.put("\\?Cmp2MRP", AppUtils.quoteNullableString(valuesMap.get("Cmp2MRP")));
                        parameters.put("\\?CmpOtherName", AppUtils.quoteNullableString(valuesMap.get("CmpOtherName")));
                        parameters.put("\\?CmpOtherTotalFacing", AppUtils.quoteNullableString(valuesMap.get("CmpOtherTotalFacing")));
                        parameters.put("\\?CmpOtherMRP", AppUtils.quoteNullableString(valuesMap.get("CmpOtherMRP")));
                        parameters.put("\\?CmpPromotion", AppUtils.quoteNullableString(valuesMap.get("CmpPromotion")));
                        parameters.put("\\?CustomerID", String.valueOf(CustomerData.getCustomerId()));
                        parameters.put("\\?MerchLocationID", String.valueOf(MerchLocationID));
                        parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.getRouteKey()));
                        parameters.put("\\?VisitKey", String.valueOf(CustomerVisitControl.getVisitKey()));
                        // The outer map key is the product category code.
                        parameters.put("\\?ProductCategoryCode", String.valueOf(key));

                        preSalesMain.database.execute("clsStockCheck_AddOrUpdateStockCheck_UpdateByCategory", parameters);
                    }
                    else
                    {
                        parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.getRouteKey()));
                        parameters.put("\\?VisitKey", String.valueOf(CustomerVisitControl.getVisitKey()));
                        parameters.put("\\?CustomerID", String.valueOf(CustomerData.getCustomerId()));
                        parameters.put("\\?MerchLocationID", String.valueOf(MerchLocationID));
                        parameters.put("\\?ProductCategoryCode", String.valueOf(key));
                        parameters.put("\\?TotalQtyBefore", AppUtils.quoteNullableString(valuesMap.get("TotalQtyBefore")));
                        parameters.put("\\?TotalFacingBefore", AppUtils.quoteNullableString(valuesMap.get("TotalFacingBefore")));
                        parameters.put("\\?MRP", AppUtils.quoteNullableString(valuesMap.get("MRP")));
                        parameters.put("\\?TotalExpiryQty", AppUtils.quoteNullableString(valuesMap.get("TotalExpiryQty")));
                        parameters.put("\\?Cmp1Name", AppUtils.quoteNullableString(valuesMap.get("Cmp1Name")));
                        parameters.put("\\?Cmp1TotalFacing", AppUtils.quoteNullableString(valuesMap.get("Cmp1TotalFacing")));
                        parameters.put("\\?Cmp1MRP", AppUtils.quoteNullableString(valuesMap.get("Cmp1MRP")));
                        parameters.put("\\?Cmp2Name", AppUtils.quoteNullableString(valuesMap.get("Cmp2Name")));
                        parameters.put("\\?Cmp2TotalFacing", AppUtils.quoteNullableString(valuesMap.get("Cmp2TotalFacing")));
                        parameters.put("\\?Cmp2MRP", AppUtils.quoteNullableString(valuesMap.get("Cmp2MRP")));
                        parameters.put("\\?CmpOtherName", AppUtils.quoteNullableString(valuesMap.get("CmpOtherName")));
                        parameters.put("\\?CmpOtherTotalFacing", AppUtils.quoteNullableString(valuesMap.get("CmpOtherTotalFacing")));
                        parameters.put("\\?CmpOtherMRP", AppUtils.quoteNullableString(valuesMap.get("CmpOtherMRP")));
                        parameters.put("\\?CmpPromotion", AppUtils.quoteNullableString(valuesMap.get("CmpPromotion")));

                        preSalesMain.database.execute("clsStockCheck_AddOrUpdateStockCheck_InsertByCategory", parameters);
                    }

                    parameters.clear();
                }

                // A pick row is written only when the row's own MerchLocationID is not "-1" and
                // PickQty parses to more than zero. For example, "2.5" writes a row, "0" or "-1"
                // skips it, and a non-numeric or missing value throws and ends the method. The
                // row's MerchLocationID is only tested here; the writes use the method argument
                // instead.
                if(!(valuesMap.get("MerchLocationID").equals("-1")) && (Double.valueOf(valuesMap.get("PickQty")) > 0))
                {
                    boolean result = checkCategoryExistsInPick(CustomerData.getCustomerId(), MerchLocationID, key);

                    if (result)
                    {
                        parameters.put("\\?CustomerID", String.valueOf(CustomerData.getCustomerId()));
                        parameters.put("\\?MerchLocationID", String.valueOf(MerchLocationID));
                        parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.getRouteKey()));
                        parameters.put("\\?VisitKey", String.valueOf(CustomerVisitControl.getVisitKey()));
                        parameters.put("\\?ProductCategoryCode", String.valueOf(key));
                        parameters.put("\\?PickQty", AppUtils.quoteNullableString(valuesMap.get("PickQty")));

                        preSalesMain.database.execute("clsStockCheck_AddOrUpdatePickItems_UpdateByCategory", parameters);
                    }
                    else
                    {
                        parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.getRouteKey()));
                        parameters.put("\\?VisitKey", String.valueOf(CustomerVisitControl.getVisitKey()));
                        parameters.put("\\?CustomerID", String.valueOf(CustomerData.getCustomerId()));
                        parameters.put("\\?MerchLocationID", String.valueOf(MerchLocationID));
                        parameters.put("\\?ProductCategoryCode", String.valueOf(key));
                        parameters.put("\\?PickQty", AppUtils.quoteNullableString(valuesMap.get("PickQty")));
                        // Status and IsReordered start at 0 only on insert. The update branch
                        // leaves their stored values unchanged.
                        parameters.put("\\?Status", "0");
                        parameters.put("\\?IsReordered", "0");

                        preSalesMain.database.execute("clsStockCheck_AddOrUpdatePickItems_InsertByCategory", parameters);
                    }

                    parameters.clear();
                }
            }

            //==================Item(SKU) Section================================================
            //ItemDetails
            for (Integer key : itemDetails.keySet())
            {
                // The outer map key here is the item number.
                HashMap<String, String> columns = itemDetails.get(key);

                // Uses the same flag rules as the category section. The bound columns add
                // UnitsOfMeasure and drop CmpPromotion.
                if (columns.get("StockChkOtherItems").equals("1") || columns.get("InvCheckFlag").equals("1"))
                {
                    boolean result = checkItemExistsInStock(CustomerData.getCustomerId(), MerchLocationID, key);

                    if (result)
                    {
                        parameters.put("\\?TotalQtyBefore", AppUtils.quoteNullableString(columns.get("TotalQtyBefore")));
                        parameters.put("\\?TotalFacingBefore", AppUtils.quoteNullableString(columns.get("TotalFacingBefore")));
                        parameters.put("\\?UnitsOfMeasure", AppUtils.quoteNullableString(columns.get("UnitsOfMeasure")));
                        parameters.put("\\?MRP", AppUtils.quoteNullableString(columns.get("MRP")));
                        parameters.put("\\?TotalExpiryQty", AppUtils.quoteNullableString(columns.get("TotalExpiryQty")));
                        parameters.put("\\?Cmp1Name", AppUtils.quoteNullableString(columns.get("Cmp1Name")));
                        parameters.put("\\?Cmp1TotalFacing", AppUtils.quoteNullableString(columns.get("Cmp1TotalFacing")));
                        parameters.put("\\?Cmp1MRP", AppUtils.quoteNullableString(columns.get("Cmp1MRP")));
                        parameters.put("\\?Cmp2Name", AppUtils.quoteNullableString(columns.get("Cmp2Name")));
                        parameters.put("\\?Cmp2TotalFacing", AppUtils.quoteNullableString(columns.get("Cmp2TotalFacing")));
                        parameters.put("\\?Cmp2MRP", AppUtils.quoteNullableString(columns.get("Cmp2MRP")));
                        parameters.put("\\?CmpOtherName", AppUtils.quoteNullableString(columns.get("CmpOtherName")));
                        parameters.put("\\?CmpOtherTotalFacing", AppUtils.quoteNullableString(columns.get("CmpOtherTotalFacing")));
                        parameters.put("\\?CmpOtherMRP", AppUtils.quoteNullableString(columns.get("CmpOtherMRP")));
                        parameters.put("\\?CustomerID", String.valueOf(CustomerData.getCustomerId()));
                        parameters.put("\\?MerchLocationID", String.valueOf(MerchLocationID));
                        parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.getRouteKey()));
                        parameters.put("\\?VisitKey", String.valueOf(CustomerVisitControl.getVisitKey()));
                        parameters.put("\\?ItemNumber", String.valueOf(key));

                        preSalesMain.database.execute("clsStockCheck_AddOrUpdateStockCheck_UpdateByItems", parameters);
                    }
                    else
                    {
                        parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.getRouteKey()));
                        parameters.put("\\?VisitKey", String.valueOf(CustomerVisitControl.getVisitKey()));
                        parameters.put("\\?CustomerID", String.valueOf(CustomerData.getCustomerId()));
                        parameters.put("\\?MerchLocationID", String.valueOf(MerchLocationID));
                        parameters.put("\\?ItemNumber", String.valueOf(key));
                        parameters.put("\\?TotalQtyBefore", AppUtils.quoteNullableString(columns.get("TotalQtyBefore")));
                        parameters.put("\\?TotalFacingBefore", AppUtils.quoteNullableString(columns.get("TotalFacingBefore")));
                        parameters.put("\\?UnitsOfMeasure", AppUtils.quoteNullableString(columns.get("UnitsOfMeasure")));
                        parameters.put("\\?MRP", AppUtils.quoteNullableString(columns.get("MRP")));
                        parameters.put("\\?TotalExpiryQty", AppUtils.quoteNullableString(columns.get("TotalExpiryQty")));
                        parameters.put("\\?Cmp1Name", AppUtils.quoteNullableString(columns.get("Cmp1Name")));
                        parameters.put("\\?Cmp1TotalFacing", AppUtils.quoteNullableString(columns.get("Cmp1TotalFacing")));
                        parameters.put("\\?Cmp1MRP", AppUtils.quoteNullableString(columns.get("Cmp1MRP")));
                        parameters.put("\\?Cmp2Name", AppUtils.quoteNullableString(columns.get("Cmp2Name")));
                        parameters.put("\\?Cmp2TotalFacing", AppUtils.quoteNullableString(columns.get("Cmp2TotalFacing")));
                        parameters.put("\\?Cmp2MRP", AppUtils.quoteNullableString(columns.get("Cmp2MRP")));
                        parameters.put("\\?CmpOtherName", AppUtils.quoteNullableString(columns.get("CmpOtherName")));
                        parameters.put("\\?CmpOtherTotalFacing", AppUtils.quoteNullableString(columns.get("CmpOtherTotalFacing")));
                        parameters.put("\\?CmpOtherMRP", AppUtils.quoteNullableString(columns.get("CmpOtherMRP")));

                        preSalesMain.database.execute("clsStockCheck_AddOrUpdateStockCheck_InsertByItems", parameters);
                    }

                }

                if(!(columns.get("MerchLocationID").equals("-1")) && (Double.valueOf(columns.get("PickQty")) > 0))
                {
                    // Follows the same PickQty and MerchLocationID rules as the category pick step
                    // above.
                    boolean result = checkItemExistsInPick(CustomerData.getCustomerId(), MerchLocationID, key);

                    if (result)
                    {
                        parameters.put("\\?CustomerID", String.valueOf(CustomerData.getCustomerId()));
                        parameters.put("\\?MerchLocationID", String.valueOf(MerchLocationID));
                        parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.getRouteKey()));
                        parameters.put("\\?VisitKey", String.valueOf(CustomerVisitControl.getVisitKey()));
                        parameters.put("\\?ItemNumber", String.valueOf(key));
                        parameters.put("\\?PickQty", AppUtils.quoteNullableString(columns.get("PickQty")));

                        preSalesMain.database.execute("clsStockCheck_AddOrUpdatePickItems_UpdateByItems", parameters);
                    }
                    else
                    {
                        parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.getRouteKey()));
                        parameters.put("\\?VisitKey", String.valueOf(CustomerVisitControl.getVisitKey()));
                        parameters.put("\\?CustomerID", String.valueOf(CustomerData.getCustomerId()));
                        parameters.put("\\?MerchLocationID", String.valueOf(MerchLocationID));
                        parameters.put("\\?ItemNumber", String.valueOf(key));
                        parameters.put("\\?PickQty", AppUtils.quoteNullableString(columns.get("PickQty")));
                        parameters.put("\\?Status", "0");
                        parameters.put("\\?IsReordered", "0");

                        preSalesMain.database.execute("clsStockCheck_AddOrUpdatePickItems_InsertByItems", parameters);
                    }

                    parameters.clear();
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("addOrUpdateStockCheck", ex, fragment.getClass().getSimpleName());
        }
        finally
        {
            // Empties the map on the exception path as well.
            parameters.clear();
        }
    }

    /**
     * Checks if a category exists in the stock check table.
     * <p/>
     * Based on the customer ID, location ID, route key, visit key and product category code.
     *
     * @param CustomerID The <code>int</code> ID of the customer.
     * @param MerchLocationID The <code>int</code> ID of the merchandising location.
     * @param InitiatorCategoryCode The <code>int</code> product category code being checked.
     * @return boolean value <code>true</code> if category exists; <code>False</code> if it does not exist.
     */
    public static boolean checkCategoryExistsInStock(int CustomerID, int MerchLocationID, int InitiatorCategoryCode)
    {
        boolean isExist = false;
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            parameters.put("\\?CustomerID", Integer.toString(CustomerID));
            parameters.put("\\?MerchLocationID", Integer.toString(MerchLocationID));
            parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            parameters.put("\\?ProductCategoryCode", Integer.toString(InitiatorCategoryCode));

            String query = app.database.getQueryWithParams("clsStockCheck_CheckCategoryExistsInStock", parameters);

            int count = 0;

            if (query != null && !query.equals(""))
            {
                count = (int)app.database.executeScalar(query);
            }

            if (count > 0)
            {
                isExist = true;
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("checkCategoryExistsInStock", ex, StockCheckStore.class.getSimpleName());
        }

        return isExist;
    }

    /**
     * Checks if a category exists in the pick table.
     * <p/>
     * Based on the customer ID, location ID, route key, visit key and product category code.
     *
     * @param customerID The <code>int</code> ID of the customer.
     * @param MerchLocationID The <code>int</code> ID of the merchandising location.
     * @param InitiatorCategoryCode The <code>int</code> product category code being checked.
     * @return boolean value <code>true</code> if category exists; <code>False</code> if it does not exist.
     */
    public static boolean checkCategoryExistsInPick(int customerID, int MerchLocationID, int InitiatorCategoryCode)
    {
        boolean isExist = false;
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            parameters.put("\\?CustomerID", Integer.toString(customerID));
            parameters.put("\\?MerchLocationID", Integer.toString(MerchLocationID));
            parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            parameters.put("\\?ProductCategoryCode", Integer.toString(InitiatorCategoryCode));

            String query = app.database.getQueryWithParams("clsStockCheck_CheckCategoryExistsInPick", parameters);

            int count = 0;

            if (query != null && !query.equals(""))
            {
                count = (int)app.database.executeScalar(query);
            }

            if (count > 0)
            {
                isExist = true;
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("checkCategoryExistsInPick", ex, StockCheckStore.class.getSimpleName());
        }

        return isExist;
    }

    /**
     * Checks if an individual item exists in the pick table.
     * <p/>
     * Based on the customer ID, location ID, route key, visit key and item number.
     *
     * @param customerID The <code>int</code> ID of the customer.
     * @param MerchLocationID The <code>int</code> ID of the merchandising location.
     * @param InitiatorItemNumber The <code>int</code> number of the item being checked.
     * @return boolean value <code>true</code> if item exists; <code>False</code> if it does not exist.
     */
    public static boolean checkItemExistsInPick(int customerID, int MerchLocationID, int InitiatorItemNumber)
    {
        boolean isExist = false;
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            parameters.put("\\?CustomerID", Integer.toString(customerID));
            parameters.put("\\?MerchLocationID", Integer.toString(MerchLocationID));
            parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            parameters.put("\\?ItemNumber", Integer.toString(InitiatorItemNumber));

            String query = app.database.getQueryWithParams("clsStockCheck_CheckItemExistsInPick", parameters);

            int count = 0;

            if (query != null && !query.equals(""))
            {
                count = (int)app.database.executeScalar(query);
            }

            if (count > 0)
            {
                isExist = true;
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("checkItemExistsInPick", ex, StockCheckStore.class.getSimpleName());
        }

        return isExist;
    }

    /**
     * Checks if an individual item exists in the stock check table.
     * <p/>
     * Based on the customer ID, location ID, route key, visit key and item number.
     *
     * @param customerID The <code>int</code> ID of the customer.
     * @param MerchLocationID The <code>int</code> ID of the merchandising location.
     * @param InitiatorItemNumber The <code>int</code> number of the item being checked.
     * @return boolean value <code>true</code> if item exists; <code>False</code> if it does not exist.
     */
    public static boolean checkItemExistsInStock(int customerID, int MerchLocationID, int InitiatorItemNumber)
    {
        boolean isExist = false;
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            parameters.put("\\?CustomerID", Integer.toString(customerID));
            parameters.put("\\?MerchLocationID", Integer.toString(MerchLocationID));
            parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            parameters.put("\\?ItemNumber", Integer.toString(InitiatorItemNumber));

            String query = app.database.getQueryWithParams("clsStockCheck_CheckItemExistsInStock", parameters);

            int count = 0;

            if (query != null && !query.equals(""))
            {
                count = (int)app.database.executeScalar(query);
            }

            if (count > 0)
            {
                isExist = true;
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("checkItemExistsInStock", ex, StockCheckStore.class.getSimpleName());
        }

        return isExist;
    }

    /**
     * Checks if an individual item exists in the stock check expiry table.
     * <p/>
     * Based on the MerchLocationID, ItemNumber and the BatchNo.
     *
     * @param MerchLocationID The <code>int</code> ID of the merchandising location.
     * @param ItemNumber The <code>int</code> number of the item being checked.
     * @param BatchNo The <code>int</code> ID of the batch of the item being checked.
     * @return boolean value <code>true</code> if item exists; <code>False</code> if it does not exist.
     */
    public static boolean checkExpiryExistsInStock(int MerchLocationID, int ItemNumber, int BatchNo)
    {
        boolean isExist = false;
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            parameters.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
            parameters.put("\\?MerchLocationID", Integer.toString(MerchLocationID));
            parameters.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameters.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            parameters.put("\\?ItemNumber", Integer.toString(ItemNumber));
            parameters.put("\\?BatchNo", Integer.toString(BatchNo));

            String query = app.database.getQueryWithParams("clsStockCheck_CheckExpiryExists", parameters);

            int count = 0;

            if (query != null && !query.equals(""))
            {
                count = (int)app.database.executeScalar(query);
            }

            if (count > 0)
            {
                isExist = true;
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("checkExpiryExistsInStock", ex, StockCheckStore.class.getSimpleName());
        }

        return isExist;
    }

    /**
     * Commits details from the expiry details table.
     * <p/>
     * Inserts or updates the provided expiry details based on the existing expiry details.
     *
     * @param fragment The <code>MerchandiseStockCheck</code> screen on which this operation is called.
     * @param inputDetails The <code>HashMap&lt;Integer, HashMap&lt;String, String&gt;&gt;</code> details from the stock check view.
     * @param MerchLocationID The <code>int</code> ID of the merchandising location to be updated.
     */
    public static void commitStockExpiryDtls(MerchandiseStockCheck fragment, HashMap<Integer, HashMap<String, String>> inputDetails, int MerchLocationID)
    {
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

        try
        {
            VelmetixPreSalesMain preSalesMain = (VelmetixPreSalesMain)fragment.getApplicationContext();

            // HashMap order is unspecified, so expiry rows are written in no fixed order. The
            // outer key is used only for the lookup.
            for (Integer key : inputDetails.keySet())
            {
                HashMap<String, String> columns = inputDetails.get(key);
                // Existence is keyed by ItemNumber and BatchNo read from the row, not by the map
                // key. Both must parse as int, or Integer.valueOf throws NumberFormatException and
                // the method ends; earlier rows stay written. Customer, route and visit come from
                // session state.
                boolean checkExists = checkExpiryExistsInStock(MerchLocationID, Integer.valueOf(columns.get("ItemNumber")), Integer.valueOf(columns.get("BatchNo")));

                if (checkExists)
                {
                    parameters.put("\\?ExpiryQty", AppUtils.quoteNullableString(columns.get("ExpiryQty")));
                    parameters.put("\\?ExpiryDate", AppUtils.quoteNullableString(columns.get("ExpiryDate")));
                    // The update also binds BatchNo and ItemNumber, using the quoted form values
                    // rather than the parsed ints used for the existence check.
                    parameters.put("\\?BatchNo", AppUtils.quoteNullableString(columns.get("BatchNo")));
                    parameters.put("\\?ExpiryReason", AppUtils.quoteNullableString(columns.get("ExpiryReason")));
                    parameters.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                    parameters.put("\\?MerchLocationID", String.valueOf(MerchLocationID));
                    parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                    parameters.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                    parameters.put("\\?ItemNumber", AppUtils.quoteNullableString(columns.get("ItemNumber")));
                    preSalesMain.database.execute("clsStockCheck_CommitStockExpiryDtls_Update", parameters);
                }
                else
                {
                    parameters.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                    parameters.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                    parameters.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                    parameters.put("\\?MerchLocationID", String.valueOf(MerchLocationID));
                    parameters.put("\\?ItemNumber", AppUtils.quoteNullableString(columns.get("ItemNumber")));
                    parameters.put("\\?ExpiryQty", AppUtils.quoteNullableString(columns.get("ExpiryQty")));
                    parameters.put("\\?ExpiryDate", AppUtils.quoteNullableString(columns.get("ExpiryDate")));
                    parameters.put("\\?BatchNo", AppUtils.quoteNullableString(columns.get("BatchNo")));
                    parameters.put("\\?ExpiryReason", AppUtils.quoteNullableString(columns.get("ExpiryReason")));

                    preSalesMain.database.execute("clsStockCheck_CommitStockExpiryDtls_Insert", parameters);
                }

                // Cleared after each row so the next row starts with an empty map.
                parameters.clear();
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("commitStockExpiryDtls", ex, fragment.getClass().getSimpleName());
        }
        finally
        {
            parameters.clear();
        }
    }

    @Override
    public Object c()
    {
        // Returns a new ModelObject on every call; nothing is cached.
        return new ModelObject();
    }

    @Override
    public void e() { }

    @Override
    public void l() { }

    @Override
    public void onFailure(Throwable e)
    {
        // Unlike the store methods, which log and swallow errors, this rethrows the failure
        // unchecked on whatever thread invoked the callback.
        throw new RuntimeException(e);
    }

    @Override
    public void onSuccess(Object o)
    {
        // Any object that is not a CallbackResult throws ClassCastException here.
        CallbackResult result = (CallbackResult) o;
    }
}
