/*
 * Holds the salesman's details in static fields that loadSalesmanDetails fills from
 * RtSalesmanDetails, with static getters, an image URL update and a receipt suffix. An instance
 * also works through its owner object as a Glide model loader factory for drawables, as a drawable
 * helper, and as a background task that closes a Bluetooth printer port. Each of these casts owner
 * to the type it needs. The Context constructor also sets the static appContext that
 * getDisplayName reads.
 */
package app.data;

import com.bumptech.glide.load.model.DirectResourceLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import app.printer.BluetoothPrinterConnection2;
import app.printer.PrinterBuffer;
import app.tasks.BackgroundWork;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util5.PrinterError;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.LinkedHashMap;

import net.posprinter.service.PosprinterService;

public final class SalesmanRepository implements ModelLoaderFactory,
        BackgroundWork {
    //region ***** Private & Public Variables *****
    public static String salesmanCode;

    public static int salesmanId;
    public static String salesmanName;
    public static String salesmanNameA;
    public static String phone;
    public static double exposureLimit;
    public static String drivingLicenceNo;
    public static String salesmanImageUrl;
    public static String password;

    /**
     * Set only by the Context constructor; getDisplayName dereferences it whenever a language is
     * set.
     */
    public static Context appContext;
    //endregion

    //region ***** Public Run-Time Properties *****
    public static String getDisplayName() {
        // An unset or empty language, or one equal to the English label ignoring case, gives
        // salesmanName. Any other language gives salesmanNameA, which the load query fills with
        // SalesmanName when its own value is null.
        if ((AppHelper.language == null || AppHelper.language.length() == 0)
                || AppHelper.language.equalsIgnoreCase(appContext.getString(R.string.LblText_English))) {
            return salesmanName;
        } else {
            return salesmanNameA;
        }
    }

    public static String getPhone() {
        return phone;
    }

    public static String getSalesmanCode() {
        return salesmanCode;
    }

    public static String getSalesmanNameA() {
        return salesmanNameA;
    }
    //endregion

    public Class a() {
        return android.graphics.drawable.Drawable.class;
    }

    @Override
    public boolean doWork() {
        // Owner must be a BluetoothPrinterConnection2. The result of closePort on service.a is
        // stored in service.b, and its status is compared with ClosePortSuccess. On success, the
        // PrinterBuffer in current.c, if present, is drained until its size is 0, and true is
        // returned; any other status returns false.
        BluetoothPrinterConnection2 connection = (BluetoothPrinterConnection2) owner;
        PosprinterService service = connection.service;
        service.b = service.a.closePort();
        PosprinterService current = connection.service;
        if (((PrinterError) current.b.status).equals(PrinterError.ClosePortSuccess)) {
            PrinterBuffer worker = current.c;
            if (worker != null) {
                // Empties the read buffer once the port has closed
                while (worker.size != 0) {
                    worker.drain();
                }
                return true;
            }
            return true;

        }
        return false;
    }


    public Object c(Resources resources, int id, Resources.Theme theme) {
        Context context = ((Context) owner);
        // The resources argument is not used; the owner Context is passed for both context
        // arguments.
        return CommonUtils.getDrawableCompat(context, context, id, theme);
    }

    public void d(Object o) {
        Drawable d = ((Drawable) o);
        // Do nothing.
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
        // Delegates to Glide's drawable resource loader factory, built on the owner Context.
        return DirectResourceLoader.drawableFactory((Context) owner).build(multiFactory);
    }

    @Override
    public void teardown() {
    }

    public final Object owner;

    public SalesmanRepository(Context context) {
        // Also overwrites the static appContext shared by all instances; the owner becomes the
        // application object, which the database methods require.
        appContext = context;
        this.owner = ((VelmetixPreSalesMain) context.getApplicationContext());//application context
    }

    public SalesmanRepository(Object origin) {
        // Leaves appContext as it was, so getDisplayName still depends on an instance built
        // earlier with a Context.
        this.owner = origin;
    }

    /**
     * Load the Salesman details.
     */
    public void loadSalesmanDetails() {
        try {
            Cursor c = null;
            VelmetixPreSalesMain appState = (VelmetixPreSalesMain) this.owner;
            // Only the first row is read, and an empty table leaves every static field at its
            // previous value. getColumnIndexOrThrow throws for a missing column; the exception is
            // logged, fields assigned before that point keep their new values and the rest stay
            // unchanged.
            String query = "SELECT SalesmanID, SalesmanCode, SalesmanName," +
                    " COALESCE(SalesmanNameA,SalesmanName) AS SalesmanNameA," +
                    " Password, PasswordExpiryDate, HasPasswordModified, Phone, ExposureLimit," +
                    " COALESCE(DrivingLicenceNo, '') AS DrivingLicenceNo, SalesmanImageURL " +
                    " FROM RtSalesmanDetails";
            c = appState.database.rawQuery(query);
            if (c != null) {
                if (c.moveToFirst()) {// returns true if cursor is not empty.

                    // SalesmanID is read as text and converted with AppUtils.toInt.
                    salesmanId = AppUtils.toInt(c.getString(c.getColumnIndexOrThrow("SalesmanID")));
                    salesmanCode = c.getString(c.getColumnIndexOrThrow("SalesmanCode"));
                    salesmanName = c.getString(c.getColumnIndexOrThrow("SalesmanName"));
                    salesmanNameA = c.getString(c.getColumnIndexOrThrow("SalesmanNameA"));
                    password = c.getString(c.getColumnIndexOrThrow("Password"));

                    c.getString(c.getColumnIndexOrThrow("PasswordExpiryDate"));
                    c.getInt(c.getColumnIndexOrThrow("HasPasswordModified"));

                    phone = c.getString(c.getColumnIndexOrThrow("Phone"));
                    exposureLimit = c.getDouble(c.getColumnIndexOrThrow("ExposureLimit"));
                    drivingLicenceNo = c.getString(c.getColumnIndexOrThrow("DrivingLicenceNo"));
                    salesmanImageUrl = c.getString(c.getColumnIndexOrThrow("SalesmanImageURL"));
                }
                c.close(); // close the cursor
            }
        } catch (Exception ex) {
            AppHelper.logException("getSalesmanDetails", ex, SalesmanRepository.class.getSimpleName());
        }
    }

    public void updateSalesmanImageUrl(int salesmanId, String url) {
        // The keys are the statement's placeholder names with the question mark escaped; the URL
        // placeholder is quoted in the SQL text and the id placeholder is not. The static
        // salesmanImageUrl is not changed here, and errors are logged and swallowed, so the caller
        // gets no failure signal.
        LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
        try {
            values.put("\\?SalesmanID", String.valueOf(salesmanId));
            values.put("\\?SalesmanImageURL", url);
            VelmetixPreSalesMain appState = (VelmetixPreSalesMain) this.owner;
            appState.database.executeUpdate("UPDATE RtSalesmanDetails SET SalesmanImageURL = '?SalesmanImageURL' " +
                    "WHERE salesmanID = ?SalesmanID", values);
        } catch (Exception ex) {
            AppHelper.logException("updateSalesmanImageURL", ex, SalesmanRepository.class.getSimpleName());
        }
    }

    // The part after the salesman code in the delivery receipt number that fiscal receipts print.
    public static String receiptSuffix = "";

    /**
     * Returns the static suffix, which stays empty until some code assigns it.
     */
    public static String getReceiptSuffix() {
        return receiptSuffix;
    }
}
