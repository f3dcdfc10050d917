package app.data;

import com.bumptech.glide.load.model.DirectResourceLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.model2.FormField;
import app.printer.BluetoothPrinterConnection2;
import app.printer.PrinterBuffer;
import app.util5.PrinterError;
import app.tasks.BackgroundWork;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.posprinter.service.PosprinterService;

/**
 * Database queries for salesman survey.
 */
public final class SurveyDb implements ModelLoaderFactory, BackgroundWork {

    /**
     * Its role depends on the caller. doWork needs a BluetoothPrinterConnection2, build needs
     * a Context, and the survey queries need the VelmetixPreSalesMain application.
     */
    public final Object context;

    public SurveyDb(VelmetixBaseActivity activity) {
        // Stores the application rather than the activity, so the survey methods' cast to
        // VelmetixPreSalesMain holds.
        this.context = (VelmetixPreSalesMain) activity.getApplicationContext();
    }

    public SurveyDb(Object context) {
        this.context = context;
    }

    public Class a() {
        // Matches the stream type opened in c and closed in d.
        return InputStream.class;
    }

    /**
     * Clears the printer read buffer and keeps reading 4-byte chunks into it while reads succeed.
     */
    @Override
    public boolean doWork() {
        BluetoothPrinterConnection2 connection = (BluetoothPrinterConnection2) context;
        PosprinterService service = connection.service;
        // Creates the buffer lazily with room for 500 entries, starting empty at head 0.
        if (service.c == null) {
            PrinterBuffer newBuffer = new PrinterBuffer();
            newBuffer.head = 0;
            newBuffer.size = 0;
            newBuffer.items = new Object[500];
            service.c = newBuffer;
        }
        final PrinterBuffer buffer = service.c;
        service.c = buffer;
        final byte[] data = new byte[4];
        while (buffer.size != 0) buffer.drain();
        PosprinterService readService = connection.service;
        ((PrinterError) readService.a.readData(data).status).toString();
        // Keeps reading while the service reports ReadDataSuccess and waits 500 ms before storing
        // each chunk.
        while (((PrinterError) readService.a.readData(data).status).equals(PrinterError.ReadDataSuccess)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the loop and leaves the entries already stored.
                return false;
            }
            // Append to the ring buffer, dropping the oldest entry when it is full
            PrinterBuffer readBuffer = readService.c;
            Object[] items = readBuffer.items;
            if (readBuffer.size == items.length) {
                readBuffer.drain();
            }
            // The slot wraps around the array. With head 498, size 5 and length 500, the new entry
            // goes to index 503 % 500 = 3.
            items[(readBuffer.head + readBuffer.size) % items.length] = data.clone();
            readBuffer.size = readBuffer.size + 1;
        }
        // Every path returns false, whatever was read.
        return false;
    }

    public Object c(Resources resources, int resId, Resources.Theme theme) {
        // The caller owns the returned stream, and d closes it.
        return resources.openRawResource(resId);
    }

    public void d(Object data) throws IOException {
        ((InputStream) data).close();
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory loaderFactories) {
        // Requires context to be a Context, so this instance must have been built with one.
        return DirectResourceLoader.inputStreamFactory((Context) context).build(loaderFactories);
    }

    @Override
    public void teardown() {
    }

    /**
     * Executes a query to get a count from <code>RtSalesmanChecklistResponse</code> table for the current route
     * @return record count or 0 if no records are found, or an exception occurs.
     */
    public int getSalesManSurveyCount() {
        int CompleteRecordCount = 0;
        try {
            // Counts rows for the current RouteControlRepository.routeKey only. Any failure is logged and 0 is
            // returned.
            String SQLCommand = "SELECT COUNT(*) FROM RtSalesmanChecklistResponse WHERE RouteKey = " + RouteControlRepository.routeKey;
            if (!SQLCommand.equals("")) {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) context;
                CompleteRecordCount = (int) app.database.executeScalar(SQLCommand);
            }
        }
        catch (Exception Ex) {
            AppHelper.logError("getSalesManSurveyCount", Ex, this.getClass().getSimpleName());
        }
        return CompleteRecordCount;
    }

    /**
     * Executes a query to get the details from <code>RtSalesmanChecklistResponse</code> for displaying in the
     * Salesman Survey screen.
     *
     * @return a cursor for the current route or null if an exception occurs.
     */
    public Cursor getSalesManSurveyResponse() {
        Cursor cur = null;
        try {
            // Only the ten response columns are read. The caller closes the cursor, which is null
            // when the query throws.
            String checklistSQL = "SELECT Response1, Response2, Response3, Response4, Response5, Response6, Response7, Response8, Response9, Response10 "+
                    "FROM RtSalesmanChecklistResponse WHERE RouteKey = "+ RouteControlRepository.routeKey;
            if (!checklistSQL.equals("")) {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) context;
                cur = app.database.executeQuery(checklistSQL);
            }
        } catch (Exception Ex) {
            AppHelper.logError("getSalesManSurveyResponse", Ex, this.getClass().getSimpleName());
        }
        return cur;
    }

    /**
     * Insert survey response into <code>RtSalesmanChecklistResponse</code>.
     *
     * @param formFields - Contains details of all questions and its responses.
     *                   Used as a parameter in the query to insert details.
     */
    public void insertSalesmanSurveyResponse(ArrayList<FormField> formFields){
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) context;
        try {
            app.database.beginTransaction();
            ContentValues recordContent = new ContentValues();
            // RouteKey is stored as text, and ResponseDateTime uses local time in yyyy-MM-dd
            // HH:mm:ss.
            recordContent.put("RouteKey", Integer.toString(RouteControlRepository.routeKey));
            recordContent.put("ResponseDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            for (FormField coll : formFields) {
                // Fields with an empty column name are skipped and never stored.
                if (!coll.columnName.equals("")) {
                    String txtValue = AppUtils.getFieldValue(coll);
                    if (!txtValue.equals("")) {
                        recordContent.put(coll.columnName, AppUtils.removeMarkers(txtValue.trim()));
                    } else {
                        recordContent.put(coll.columnName, AppUtils.removeMarkers(""));
                    }
                }
            }
            app.database.insert(recordContent, "RtSalesmanChecklistResponse");
            app.database.setTransactionSuccessful();
        }
        catch (Exception Ex) {
            AppHelper.logError("insertSalesmanSurveyResponse", Ex, this.getClass().getSimpleName());
        }
        finally {
            app.database.endTransaction();
        }
    }

    /**
     * Update a salesman survey response with details based on RouteKey which was passed to <code>RtSalesmanChecklistResponse</code>.
     *
     * @param formFields - Contains details of all questions and its responses.
     *                   Used as a parameter in the query to update details
     */
    public void updateSalesmanSurveyResponse(ArrayList<FormField> formFields){
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) context;
        try {
            app.database.beginTransaction();
            ContentValues recordContent = new ContentValues();
            recordContent.put("RouteKey", Integer.toString(RouteControlRepository.routeKey));
            recordContent.put("ResponseDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            for (FormField coll : formFields) {
                if (!coll.columnName.equals("")) {
                    String txtValue = AppUtils.getFieldValue(coll);
                    if (!txtValue.equals("")) {
                        recordContent.put(coll.columnName, AppUtils.removeMarkers(txtValue.trim()));
                    } else {
                        recordContent.put(coll.columnName, AppUtils.removeMarkers(""));
                    }
                }
            }
            // Changes every response row for the current route. When none exists, nothing is
            // written and no row is inserted.
            app.database.update("RtSalesmanChecklistResponse", "RouteKey = " + AppUtils.quoteNullableString(Integer.toString(RouteControlRepository.routeKey)), recordContent);
            app.database.setTransactionSuccessful();
        }
        catch (Exception Ex) {
            AppHelper.logError("updateSalesmanSurveyResponse", Ex, this.getClass().getSimpleName());
        }
        finally {
            app.database.endTransaction();
        }
    }

}
