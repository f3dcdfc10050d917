/*
 * Builds a plain-text load-out report, with CRLF line endings, from a list of stock items. The
 * report holds header fields, one row per item with two quantity columns, totals, and signature
 * image paths read from the database. The fields app and entries are Object and hold different
 * types depending on the constructor. The activity constructor makes app the application, used for
 * database access and as a lock, and entries the activity. The no-arg constructor makes app a
 * plain lock object and entries a LinkedHashMap for valueSet and loadImages. Each cast succeeds
 * only with the matching constructor.
 */
package app.print;

import android.database.Cursor;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.error.ViewUtils2;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import app.data.SalesQueries;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.ui2.CameraSelector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class LoadOutReport
{
    public final Object app;

    public final Object entries;

    /**
     * The three signature paths start as empty strings and are overwritten from the database while
     * buildLoadOutReport runs.
     */
    public Serializable checkerSignUrl;

    public Object gatekeeperSignUrl;

    public Object salesmanSignUrl;

    public LoadOutReport(VelmetixBaseActivity inventory)
    {
        this.checkerSignUrl = "";
        this.gatekeeperSignUrl = "";
        this.salesmanSignUrl = "";

        this.app = (VelmetixPreSalesMain) inventory.getApplicationContext();

        this.entries = inventory;
    }

    /**
     * Copies the map values under the lock, keeping insertion order, so later puts do not change
     * the returned set. entries must be a LinkedHashMap, which only the no-arg constructor gives.
     */
    public LinkedHashSet valueSet()
    {
        synchronized (this.app)
        {
            return new LinkedHashSet(((LinkedHashMap)this.entries).values());
        }
    }

    /**
     * Reads SQL text stored under a setting key, runs it, and truncates the numeric result to an
     * int. Any exception is logged and 0 is returned. Needs the activity constructor, because app
     * is cast to the application.
     */
    public int getDetailKey()
    {
        final String key = "clsInventoryTransactionControl_GetDetailKey";

        VelmetixPreSalesMain application = (VelmetixPreSalesMain)this.app;

        int detailKey = 0;
        try
        {
            String query = application.database.getStringSetting(key);

            detailKey = (int) application.database.getNumericValue(query);
        }
        catch (Exception e)
        {
            AppHelper.logException("getDetailKey", e, LoadOutReport.class.getSimpleName());
        }
        return detailKey;
    }

    /**
     * Holds the lock for the whole loop and iterates over a copy of selector.cameraIds. Putting an
     * existing key again replaces its value but keeps its place in the order. v.k_2 is rethrown
     * wrapped in v.c1_2.
     */
    public void loadImages(CameraSelector selector) throws v.c1_2
    {
        synchronized (this.app)
        {
            try
            {
                for (String cameraId : new LinkedHashSet<String>(selector.cameraIds))
                {
                    SalesQueries.logDebug("CameraRepository");

                    ((LinkedHashMap)this.entries).put(cameraId, selector.createCamera(cameraId));
                }
            }
            catch (v.k_2 e)
            {
                throw new v.c1_2(e);
            }
        }
    }

    public String buildLoadOutReport(ArrayList<StockItem> itemlist)
    {
        StringBuilder body = new StringBuilder();
        body.append("\r\n");

        // The printed document number is the stored inventory number plus one and is never saved
        // back; for example, prefix P with number 41 prints P-42.
        String prefix = RtDocumentPrinter.inventoryPrefix;
        int documentNumber = RtDocumentPrinter.inventoryNumber + 1;

        StringBuilder report = new StringBuilder("LOAD OUT REPORT\r\n---------------\r\n");

        StringHelper.appendFieldPadded(report, AppUtils.padString("Print Date", 11, 'R'), ":", 2, 'R');

        StringBuilder data = StringHelper.newBuilderWith(report.append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")).append("\r\n").toString());

        StringHelper.appendFieldPadded(data, AppUtils.padString("Route     ", 11, 'R'), ":", 2, 'R');

        data = StringHelper.newBuilderWith(ViewUtils2.appendTwo(data.append(RouteSettings.routeCode).append(" - "), RouteSettings.routeName, "\r\n"));

        StringHelper.appendFieldPadded(data, AppUtils.padString("Salesman  ", 11, 'R'), ":", 2, 'R');

        data = StringHelper.newBuilderWith(data.append(SalesmanRepository.salesmanCode).append(" - ").append(SalesmanRepository.getDisplayName()).append("\r\n").toString());

        StringHelper.appendFieldPadded(data, AppUtils.padString("Document  ", 11, 'R'), ":", 2, 'R');

        data = StringHelper.newBuilderWith(data.append(prefix).append("-").append(documentNumber).append("\r\n\r\n").toString());

        // The column headings sit above the dashed row built next: item, description, then the two
        // quantity columns.
        StringHelper.appendFieldPadded(data, AppUtils.padString("ITEM", 15, 'R'), "DESCRIPTION", 35, 'R');

        StringHelper.appendFieldPadded(data, AppUtils.padString("PIQTY", 10, 'L'), "", 3, 'R');

        StringHelper.appendFieldPadded(data, AppUtils.padString("QTY", 10, 'L'), "", 3, 'R');

        data = StringHelper.newBuilderWith(data.append("\r\n").toString());

        StringHelper.appendFieldPadded(data, AppUtils.replicateString(10, "-"), "", 5, 'R');

        StringHelper.appendFieldPadded(data, AppUtils.replicateString(30, "-"), "", 5, 'R');

        StringHelper.appendFieldPadded(data, AppUtils.replicateString(10, "-"), "", 3, 'R');

        String text = androidx.appcompat.app.m0_2.r("-", 13, data, "\r\n");

        double totalOrderQty = 0D;
        double totalDeliveryQty = 0D;

        for (int index = 0; index < itemlist.size(); index++)
        {
            StockItem item = itemlist.get(index);
            String itemCode = item.itemCode;
            String itemDesc = item.itemDesc;

            // width goes into the first quantity column and is summed as totalDeliveryQty;
            // adjustedQty goes into the second and is summed as totalOrderQty. The totals row
            // prints them in the same order.
            double adjustedQty = item.adjustedQty;
            double width = item.width;

            StringBuilder line = StringHelper.newBuilderWith(text);

            StringHelper.appendFieldPadded(line, AppUtils.padString(itemCode, 10, 'R'), "", 5, 'R');

            StringHelper.appendFieldPadded(line, AppUtils.padString(itemDesc, 30, 'R'), "", 5, 'R');

            StringHelper.appendPaddedDouble(width, 10, 'L', line);

            line.append(AppUtils.padString("", 5, 'R'));

            StringHelper.appendPaddedDouble(adjustedQty, 10, 'L', line);

            // Each row is appended to the text built so far, so text always holds the whole report
            // up to this item.
            text = line.append("\r\n").toString();

            totalOrderQty += adjustedQty;
            totalDeliveryQty += width;
        }

        // The 26 dashes after 50 spaces underline only the two quantity columns.
        StringBuilder totals = StringHelper.newBuilderWith(StringHelper.newBuilderWith(text).append(AppUtils.padString("", 50, 'R')).append(AppUtils.replicateString(26, "-")).append("\r\n").toString());

        StringHelper.appendFieldPadded(totals, AppUtils.padString("", 40, 'R'), "Total", 10, 'R');

        StringHelper.appendPaddedDouble(totalDeliveryQty, 10, 'L', totals);

        totals.append(AppUtils.padString("", 5, 'R'));

        StringHelper.appendPaddedDouble(totalOrderQty, 10, 'L', totals);

        text = StringHelper.newBuilderWith(totals.append("\r\n").toString()).append(AppUtils.padString("", 50, 'R')).append(AppUtils.replicateString(26, "-")).toString();

        Cursor detailKeycursor = null;
        try
        {
            VelmetixBaseActivity activity = (VelmetixBaseActivity) this.entries;

            // The cursor is read from the detail key. If it has several rows, the values from the
            // last row are kept. On an exception, the fields keep whatever was set before it.
            detailKeycursor = DbCommon.getInventorySignaturePaths(getDetailKey(), activity);
            if (detailKeycursor != null && detailKeycursor.moveToFirst())
            {
                do
                {
                    this.checkerSignUrl = detailKeycursor.getString(detailKeycursor.getColumnIndex("CheckerSignOnURL"));
                    this.gatekeeperSignUrl = detailKeycursor.getString(detailKeycursor.getColumnIndex("GatekeeperSignOnURL"));
                    this.salesmanSignUrl = detailKeycursor.getString(detailKeycursor.getColumnIndex("SalesmanSignOnURL"));

                } while (detailKeycursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("getImageURL", e, LoadOutReport.class.getSimpleName());
        }
        finally
        {
            if (detailKeycursor != null)
            {
                detailKeycursor.close();
            }
        }

        // Each nonblank path adds a line such as ~path~ Checker; a null, empty or all-space path
        // adds nothing.
        String checkerUrl = (String) checkerSignUrl;
        if (checkerUrl != null)
        {

            if (checkerUrl.length() > 0)
            {
                boolean imgFile22 = !(((String) checkerSignUrl).trim().equals(""));
                if (imgFile22)
                {
                    StringBuilder strPrint4 = StringHelper.newBuilderOfTwo(text, "~");
                    text = ViewUtils2.appendTwo(strPrint4, (String) checkerSignUrl, "~ Checker \r\n");
                }
            }
        }

        String gatekeeperUrl = (String) gatekeeperSignUrl;
        if (gatekeeperUrl != null)
        {

            if (gatekeeperUrl.length() > 0)
            {
                boolean imgFile23 = !(((String) gatekeeperSignUrl).trim().equals(""));
                if (imgFile23)
                {
                    StringBuilder strPrint45 = StringHelper.newBuilderOfTwo(text, "~");
                    text = ViewUtils2.appendTwo(strPrint45, (String) gatekeeperSignUrl, "~ Gate Keeper \r\n");
                }
            }
        }

        String salesmanUrl = (String) salesmanSignUrl;
        if (salesmanUrl != null)
        {

            if (salesmanUrl.length() > 0)
            {
                boolean imgFile24 = !(((String) salesmanSignUrl).trim().equals(""));
                if (imgFile24)
                {
                    StringBuilder strPrint46 = StringHelper.newBuilderOfTwo(text, "~");
                    text = ViewUtils2.appendTwo(strPrint46, (String) salesmanSignUrl, "~ SalesMan \r\n");
                }
            }
        }

        // The report starts with a CRLF and ends with two. A copy is written to LOPICheck.txt
        // before the text is returned.
        String result = body.append(text + "\r\n\r\n").toString();
        AppUtils.writeToFile(result, "LOPICheck.txt");
        return result;
    }

    // Sets up the lock, an empty entry map and an empty set.
    public LoadOutReport()
    {
        this.app = new Object();
        this.entries = new LinkedHashMap<>();
        this.checkerSignUrl = new HashSet<>();
    }
}
