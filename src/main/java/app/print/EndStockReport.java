/*
 * Builds a fixed-width plain-text end-stock report and saves it to a file, and separately copies
 * an input stream into a file through a pooled buffer. export chooses the rows: either the given
 * items as they are, or, when the location's UOM breakdown setting is nonzero, each
 * positive-quantity item expanded into one row per UOM with a positive quantity. buildReport then
 * lays out the header, item rows, total and signature lines. The shared target field holds the
 * EndStock screen for export and the buffer pool for encode, so the matching object must be stored
 * there before each call.
 */
package app.print;

import android.util.Log;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.VehicleOilPrompt;
import app.printer.ReceiptPrinter;
import app.image.Options;
import app.image.FileEncoder;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.EndStock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements FileEncoder so that the same object can also act as a stream-to-file encoder through
 * encode.
 */
public final class EndStockReport implements FileEncoder {
    // Holds the EndStock screen when exporting, or the buffer pool when encoding.
    public Object target;

    /**
     * Every element of data must be a StockItem, or the cast throws ClassCastException. An empty
     * list still yields the header, a zero total and the signature block. Item rows are 80 columns
     * wide: 16 + 1 + 46 + 1 + 5 + 1 + 10.
     */
    public static String buildReport(ArrayList data) {
        // Quantities print with exactly three decimals, so 2.5 becomes "2.500" and 12 becomes
        // "12.000".
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        StringBuilder sb = new StringBuilder("END STOCK REPORT\r\n");

        sb.append(AppUtils.replicateString(16, "-")).append("\r\n");

        // leader
        sb.append(AppUtils.padString("Print Date", 11, 'R'));sb.append(AppUtils.padString(":", 2, 'R'));
        sb.append(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss")).append("\r\n");
        sb.append(AppUtils.padString("Route     ", 11, 'R'));
        // The 11-column label plus the colon-prefixed value padded to 67 gives a 78-column line.
        // Route, van and salesman values are read from static settings at call time.
        sb.append(AppUtils.padString(AppUtils.padString(":", 2, 'R')+RouteSettings.routeCode+" - "+RouteSettings.routeName, 67, 'R')).append("\r\n");
        sb.append(AppUtils.padString("Van Code  ", 11, 'R'));
        sb.append(AppUtils.padString(AppUtils.padString(":", 2, 'R')+VehicleOilPrompt.vehicleNumber+" - "+VehicleOilPrompt.vehicleName, 67, 'R')).append("\r\n");
        sb.append(AppUtils.padString("Salesman  ", 11, 'R'));
        sb.append(AppUtils.padString(AppUtils.padString(":", 2, 'R')+SalesmanRepository.salesmanCode+" - "+SalesmanRepository.getDisplayName(), 67, 'R')).append("\r\n\r\n");

        // items header
        sb.append(AppUtils.padString("Item", 16, 'R')); sb.append(AppUtils.padString("", 1, 'R'));
        sb.append(AppUtils.padString("Description", 46, 'R')); sb.append(AppUtils.padString("", 1, 'R'));
        sb.append(AppUtils.padString("UOM", 5, 'L')); sb.append(AppUtils.padString("", 1, 'R'));
        sb.append(AppUtils.padString("Qty", 10, 'L')).append("\r\n");

        //underline
        sb.append(AppUtils.replicateString(16,"-")); sb.append(AppUtils.padString("", 1, 'R'));
        sb.append(AppUtils.replicateString(46,"-")); sb.append(AppUtils.padString("", 1, 'R'));
        sb.append(AppUtils.replicateString(5,"-")); sb.append(AppUtils.padString("", 1, 'R'));
        sb.append(AppUtils.replicateString(10,"-")).append("\r\n");

        double total = 0;
        //item records
        for (int i = 0; i < data.size(); i++) {
            StockItem item = (StockItem) data.get(i);
            String itmCode = item.itemCode;
            String itmName = item.description;
            String uom = item.uom;
            double qty = item.quantity;
            // The total adds the raw quantity of every row whatever its UOM, so in breakdown mode
            // 2 cartons and 5 pieces total 7.000.
            total += qty;

            sb.append(AppUtils.padString(itmCode, 16, 'R')); sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.padString(itmName, 46, 'R')); sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.padString(uom, 5, 'L')); sb.append(AppUtils.padString("", 1, 'R'));
            sb.append(AppUtils.padString(decimalFormat.format(qty), 10, 'L')).append("\r\n");
        }
        //footer
        sb.append(AppUtils.padString("", 48, 'R'));sb.append(AppUtils.replicateString(32,"-")).append("\r\n");
        sb.append(AppUtils.padString("",50, 'R'));sb.append(AppUtils.padString("Total Qty", 10, 'R'));sb.append(AppUtils.padString("",7, 'R'));
        sb.append(AppUtils.padString(decimalFormat.format(total), 13, 'L')).append("\r\n");
        //underline
        sb.append(AppUtils.padString("", 48, 'R'));sb.append(AppUtils.replicateString(32,"=")).append("\r\n\r\n").append("\r\n");

        sb.append(AppUtils.padString("SalesMan:  ",11, 'R') + " ");
        sb.append(AppUtils.replicateString(25, "")).append("\r\n\r\n");
        sb.append(AppUtils.padString("Supervisor:",11, 'R') + " ");
        sb.append(AppUtils.replicateString(25, "")).append("\r\n\r\n\r\n\r\n");
        sb.append(AppUtils.padString(" ", 100, 'R'));sb.append("\r\n\r\n");
        return sb.toString();
    }

    public String export(EndStock parent, ArrayList data) {
        // The breakdown lookup reads the EndStock screen back from target, so it must be stored
        // first. Afterwards target no longer holds the array pool (a ReceiptPrinter), and encode needs one there.
        target = parent;
        String report;
        // A zero breakdown setting prints the list as passed; any other value replaces it with
        // per-UOM lines.
        if (LocationSettings.uomBreakdown == 0) {
            report = "\r\n" + buildReport(data);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("\r\n");
            ArrayList uomLines = new ArrayList();
            // expand each loaded item into one line per UOM with a positive quantity
            try {
                for (int i = 0; i < data.size(); i++) {
                    StockItem eachLoad = (StockItem)data.get(i);
                    // Items with zero or negative quantity are skipped before any breakdown
                    // lookup. UOM entries without a positive quantity are dropped as well.
                    if(eachLoad.quantity> 0){
                        ArrayList<StockItem> uomData = (ArrayList<StockItem>) AppHelper.getDetailUomForStockRequest((EndStock) target, eachLoad.uomKey, eachLoad);
                        for (StockItem eachUom : uomData) {
                            if(eachUom.quantity >0){
                                StockItem each = new StockItem();
                                each.itemId = eachLoad.itemId;
                                each.itemCode = eachLoad.itemCode;
                                each.description = eachLoad.description;
                                each.uom = eachUom.uom;
                                each.quantity = eachUom.quantity;
                                uomLines.add(each);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppHelper.logException("getRequestDetailsUOM", e, EndStockReport.class.getSimpleName());
            }
            report = sb.append(buildReport(uomLines)).toString();
        }
        // The report is saved as EndStock.txt, then returned with its leading blank line.
        AppUtils.writeToFile(report, "EndStock.txt");
        return report;
    }

    @Override
    public boolean encode(Object o, File file, Options options) {
        // The argument must be an InputStream and target must be the buffer pool. Either wrong
        // type throws ClassCastException before the file is opened.
        InputStream data = (InputStream) o;
        ReceiptPrinter pool = (ReceiptPrinter) target;
        // Borrows a 64 KiB (65536-byte) array, which the finally block returns to the pool on
        // every path.
        byte[] buffer = (byte[]) pool.get(byte[].class, 65536);
        boolean success = false;
        OutputStream os = null;
        try {
            try {
                os = new FileOutputStream(file);
                int len;
                // read returns -1 only at end of stream. Writing just len bytes keeps leftover
                // bytes from an earlier, longer read out of the file.
                while ((len = data.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                // Closing before success is set means a failure during close reports false. The
                // second close in finally then does nothing on an already closed FileOutputStream.
                os.close();
                success = true;
            } catch (IOException e) {
                Log.isLoggable("StreamEncoder", Log.DEBUG);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                    // Do nothing.
                }
            }
            pool.put(buffer);
        }
        return success;
    }
}
