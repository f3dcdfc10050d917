/*
 * Keeps a stock-list row tap and a customer-inventory sync on one pair of untyped fields. A tap
 * opens an image dialog for the tapped item. The sync parses a JSON payload and writes each
 * element into the HstCustomerInventory table. For each element it builds a ContentValues row with
 * the lenient getJsonInt and getJsonDouble readers, which log and fall back to 0. It then asks
 * inventoryExists whether that CustomerID and ItemNumber pair is stored, and updates or inserts
 * accordingly.
 */
package app.ui4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.error.ViewUtils2;
import app.ui3.StockItem;
import app.ui5.OnRowSelectListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields are typed by use. For row taps, source is an ArrayList of StockItem and context is the
 * VanStockFragment. For syncing, source is the VelmetixPreSalesMain application and context is a
 * Context. A mismatch throws ClassCastException.
 */
public final class CustomerInventoryHandler implements OnRowSelectListener {
    public Object context;
    public Object source;

    public CustomerInventoryHandler(Serializable items, Object context) {
        this.context = context;
        this.source = items;
    }

    /**
     * Both fields stay null here and must be assigned before either method is used.
     */
    public CustomerInventoryHandler() {}

    @Override
    public void onRowSelected(int position) {
        // The cast sits outside the try, so a source that is not an ArrayList throws to the caller
        // instead of being logged.
        ArrayList<StockItem> stockList = (ArrayList<StockItem>) source;

        try {
            // The item's heightUnit is read as the image source list; an out-of-range position
            // throws and is logged by the catch below.
            String imageUrls = stockList.get(position).heightUnit;

            VanStockFragment f = (VanStockFragment) context;

            if (imageUrls != null) {
                // Splits on semicolons and trims the whitespace around them, so "a.jpg ; b.jpg"
                // gives two entries; an empty string gives one empty entry.
                String[] imgSrc = imageUrls.split("\\s*;\\s*");
                // A blank first entry shows nothing at all, unlike the null case, which shows a
                // message.
                if (imgSrc != null && !imgSrc[0].equalsIgnoreCase("")) {
                    String itemName = stockList.get(position).volumeUnit;

                    FragmentManager m = f.getActivity().getSupportFragmentManager();
                    DialogFragment d = ImageDialogFragment.newInstance(imgSrc, itemName);
                    // The style is applied before show so the dialog is created frameless.
                    d.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
                    d.show(m, "ImageViewDlg");
                }
            } else {
                MessageBuilder.create(f.getActivity(), 1, 1, f.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception ex) {
            AppHelper.logException("onImageClickClick", ex, CustomerInventoryHandler.class.getSimpleName());
        }
    }

    /**
     * Returns the result of the last update or insert, or -1 if nothing was written, for example
     * when the array is empty or the payload fails to parse. If a later step fails, the value from
     * the last completed write is kept. It needs context to be a Context and source to be the
     * application object.
     */
    public long syncCustomerInventory(String data) {
        long isAdded = -1;

        try {
            // A payload without the HstCustomerInventory array throws here and the method returns
            // -1.
            JSONArray invItems = new JSONObject(data).getJSONArray("HstCustomerInventory");

            for (int i = 0; i < invItems.length(); i++) {

                JSONObject item = invItems.getJSONObject(i);

                ContentValues values = new ContentValues();

                // A missing or non-numeric key becomes 0, so such a row is still matched and
                // stored under key 0.
                int custId = getJsonInt(item, "CustomerID");
                int itemNumber = getJsonInt(item, "ItemNumber");

                values.put("CustomerID", custId);
                values.put("ItemNumber", itemNumber);
                values.put("TotalQuantity", getJsonDouble(item, "TotalQuantity"));
                values.put("InventorySource", getJsonInt(item, "InventorySource"));
                values.put("RouteNumber", getJsonInt(item, "RouteNumber"));

                String inventoryDateTime;
                // The date stays text and falls back to an empty string rather than 0.
                try {
                    inventoryDateTime = item.getString("InventoryDateTime");
                } catch (Exception ex) {
                    AppHelper.logException("getJsonObjectInt InventoryDateTime", ex, "AppConfig");
                    inventoryDateTime = "";
                }
                values.put("InventoryDateTime", inventoryDateTime);
                values.put("QtyLoc1Case", getJsonDouble(item, "QtyLoc1Case"));
                values.put("QtyLoc2Case", getJsonDouble(item, "QtyLoc2Case"));
                values.put("QtyLoc3Case", getJsonDouble(item, "QtyLoc3Case"));
                values.put("ShelfStockCase", getJsonDouble(item, "ShelfStockCase"));

                boolean exists = inventoryExists((Context) context, custId, itemNumber);
                String whereClause;
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) source;

                // For customer 12 and item 345 already stored, the update matches "CustomerID = 12
                // AND ItemNumber = 345"; the same pair drives the existence check.
                if (exists) {
                    whereClause = "CustomerID = " + custId + " AND ItemNumber = " + itemNumber;
                    isAdded = app.database.updateRecord("HstCustomerInventory", whereClause, values);
                } else {
                    isAdded = app.database.insertRecord(values, "HstCustomerInventory");
                }
            }

        } catch (Exception e) {
            AppHelper.logException("startCustomerStockUpdate", e, AppConstants.LOG_TAG);

        }

        return isAdded;
    }


    /**
     * Returns true only when the query yields at least one row. Any failure, such as an
     * application context of another type, is logged and reported as false, so the sync then
     * inserts.
     */
    public static boolean inventoryExists(Context p, int customerId, int itemNumber) {
        try {

            VelmetixPreSalesMain a = (VelmetixPreSalesMain) p.getApplicationContext();

            String sql = "SELECT * FROM HstCustomerInventory WHERE CustomerID = " + customerId + " AND ItemNumber = " + itemNumber;
            Cursor c = a.database.runQuery(sql);

            // The cursor is closed on both the found and the not-found branch; a null cursor
            // counts as not found.
            if (c != null) {
                boolean isNotNull = c.moveToFirst();
                if (isNotNull) {
                    c.close();
                    return true;
                }
                c.close();
            }

        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(p, "isExists", e);
        }

        return false;
    }


    /**
     * Numeric strings are coerced by org.json. A missing or non-numeric key logs and returns 0,
     * which callers cannot tell apart from a stored 0.
     */
    public static int getJsonInt(JSONObject obj, String key) {
        try {
            return obj.getInt(key);
        } catch (Exception ex) {
            AppHelper.logException("getJsonObjectInt " + key, ex, "AppConfig");
        }

        return 0;
    }

    /**
     * Same fallback as getJsonInt: failures are logged and read as 0.0.
     */
    public static double getJsonDouble(JSONObject obj, String key) {
        try {
            return obj.getDouble(key);
        } catch (Exception ex) {
            AppHelper.logException("getJsonObjectDouble " + key, ex, "AppConfig");
        }

        return 0;
    }
}
