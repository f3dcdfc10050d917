/*
 * Keeps document-numbering state in static fields loaded from the RtDocuments table, and builds
 * the text of the van stock report. loadRtDocumentDetails fills a prefix and counter for each
 * document type, and other printers read these fields, for example the stock requisition in
 * ImageReaderWrapper. incrementDocumentNumber and updateMaxDocumentNumber change counters in the
 * table only, so the fields show new values only after the next load. Each database method first
 * sets mainApp from the given context. Every method catches its exceptions and logs them instead
 * of throwing.
 */
package app.print;

import android.content.Context;
import android.database.Cursor;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public abstract class RtDocumentPrinter {

    /**
     * Application object whose database the methods query; each database method overwrites it from
     * its context argument.
     */
    public static VelmetixPreSalesMain mainApp;
    /**
     * One prefix and number pair per document type, filled by loadRtDocumentDetails; a type with
     * no row keeps its previous value, or null and 0 before any load.
     */
    public static String invoicePrefix;
    public static String inventoryPrefix;
    public static String arPrefix;
    public static String orderPrefix;
    public static String internalArPrefix;
    public static String creditNotePrefix;
    public static String loyaltyPrefix;
    public static String deliveryNotePrefix;
    public static String emptiesPrefix;
    public static String srPrefix;
    public static int invoiceNumber;
    public static int inventoryNumber;
    public static int arNumber;
    public static int internalArNumber;
    public static int orderNumber;
    public static int creditNoteNumber;
    public static int loyaltyNumber;
    public static int deliveryNoteNumber;
    public static int emptiesNumber;
    public static int srNumber;
    /**
     * Only the number column is read for this entry; it has no prefix.
     */
    public static int inventoryKey;

    /**
     * Walks every returned row and copies DocumentPrefix and DocumentNumber into the fields
     * matching DocumentName, compared ignoring case; rows with other names are skipped.
     */
    public static void loadRtDocumentDetails(Context context) {

        mainApp = (VelmetixPreSalesMain) context.getApplicationContext();

        Cursor cursorNext = null;
        try {
            // The query text is looked up by key; an empty string means no query runs and nothing
            // is loaded.
            String inventoryQuery = mainApp.database.getQuery("clsRtDocuments_GetRtDocumentDetails");
            if (!inventoryQuery.equals("")) {
                cursorNext = mainApp.database.executeQuery(inventoryQuery);
            }

            // No cursor when no query is configured for the document details.
            if (cursorNext != null && cursorNext.moveToFirst()) {
                // A continue inside a do-while jumps to the moveToNext condition, so each branch
                // simply ends the current row.
                do {
                    String docName = cursorNext.getString(cursorNext.getColumnIndex("DocumentName"));

                    if (docName.equalsIgnoreCase("InventoryPrefix")) {
                        inventoryPrefix = cursorNext.getString(cursorNext.getColumnIndex("DocumentPrefix"));
                        // A non-numeric DocumentNumber throws here; the catch below then ends the
                        // loop, so later rows stay unread while fields set from earlier rows keep
                        // their new values.
                        inventoryNumber = Integer.parseInt(cursorNext.getString(cursorNext.getColumnIndex("DocumentNumber")));
                        continue;
                    } else if (docName.equalsIgnoreCase("OrderPrefix")) {
                        orderPrefix = cursorNext.getString(cursorNext.getColumnIndex("DocumentPrefix"));
                        orderNumber = Integer.parseInt(cursorNext.getString(cursorNext.getColumnIndex("DocumentNumber")));
                        continue;
                    } else if (docName.equalsIgnoreCase("InvoicePrefix")) {
                        invoicePrefix = cursorNext.getString(cursorNext.getColumnIndex("DocumentPrefix"));
                        invoiceNumber = Integer.parseInt(cursorNext.getString(cursorNext.getColumnIndex("DocumentNumber")));
                        continue;
                    } else if (docName.equalsIgnoreCase("ARPrefix")) {
                        arPrefix = cursorNext.getString(cursorNext.getColumnIndex("DocumentPrefix"));
                        arNumber = Integer.parseInt(cursorNext.getString(cursorNext.getColumnIndex("DocumentNumber")));
                        continue;
                    } else if (docName.equalsIgnoreCase("InternalARPrefix")) {
                        internalArPrefix = cursorNext.getString(cursorNext.getColumnIndex("DocumentPrefix"));
                        internalArNumber = Integer.parseInt(cursorNext.getString(cursorNext.getColumnIndex("DocumentNumber")));
                        continue;
                    } else if (docName.equalsIgnoreCase("CreditNotePrefix")) {
                        creditNotePrefix = cursorNext.getString(cursorNext.getColumnIndex("DocumentPrefix"));
                        creditNoteNumber = Integer.parseInt(cursorNext.getString(cursorNext.getColumnIndex("DocumentNumber")));
                        continue;
                    } else if (docName.equalsIgnoreCase("LoyaltyPrefix")) {
                        loyaltyPrefix = cursorNext.getString(cursorNext.getColumnIndex("DocumentPrefix"));
                        loyaltyNumber = Integer.parseInt(cursorNext.getString(cursorNext.getColumnIndex("DocumentNumber")));
                        continue;
                    } else if (docName.equalsIgnoreCase("InventoryKey")) {
                        inventoryKey = Integer.parseInt(cursorNext.getString(cursorNext.getColumnIndex("DocumentNumber")));
                        continue;
                    } else if (docName.equalsIgnoreCase("DeliveryNotePrefix")) {
                        deliveryNotePrefix = cursorNext.getString(cursorNext.getColumnIndex("DocumentPrefix"));
                        // These two entries read the column with getInt instead of parsing its
                        // string value.
                        deliveryNoteNumber = cursorNext.getInt(cursorNext.getColumnIndex("DocumentNumber"));
                        continue;
                    } else if (docName.equalsIgnoreCase("EmptiesPrefix")) {
                        emptiesPrefix = cursorNext.getString(cursorNext.getColumnIndex("DocumentPrefix"));
                        emptiesNumber = cursorNext.getInt(cursorNext.getColumnIndex("DocumentNumber"));
                        continue;
                    }
                    else if (docName.equalsIgnoreCase("SRPrefix")) {
                        srPrefix = cursorNext.getString(cursorNext.getColumnIndex("DocumentPrefix"));
                        srNumber = Integer.parseInt(cursorNext.getString(cursorNext.getColumnIndex("DocumentNumber")));
                        continue;
                    }
                } while (cursorNext.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getRtDocumentDetails", ex, "DbRtDocument");
        } finally {
            if (cursorNext != null) {
                // Closed on every path, including after a failure inside the loop.
                cursorNext.close();
            }
        }
    }

    /**
     * True when at least one RtDocuments row is named SRPrefix; a failed query also yields false.
     */
    public static boolean hasSrPrefixRow(Context context) {

        mainApp = (VelmetixPreSalesMain) context.getApplicationContext();

        boolean returnValue = false;

        try {
            String inventoryQuery = "SELECT Count(DocumentName) FROM RtDocuments where DocumentName = 'SRPrefix'";
            int count = (int) mainApp.database.executeScalar(inventoryQuery);
            if (count > 0) {
                returnValue = true;
            }
        } catch (Exception ex) {
            AppHelper.logException("getDocumentNameCount", ex, "DbRtDocument");
        }

        return returnValue;
    }

    /**
     * value picks the heading: 0 for van stock, 1 for damages, 2 for spoils, 3 for gift; any other
     * value leaves the heading line empty and still prints the rest.
     */
    public static String buildVanStockReport(int value, ArrayList items){
        StringBuilder sb = new StringBuilder();
        String nextLine = "";
        sb.append("\r\n");
        try {
            String reportHeading = "";

            switch (value) {
                case 0:
                    reportHeading = "VAN STOCK REPORT";
                    break;
                case 1:
                    reportHeading = "VAN DAMAGES STOCK REPORT";
                    break;
                case 2:
                    reportHeading = "VAN SPOILS STOCK REPORT";
                    break;
                case 3:
                    reportHeading = "VAN GIFT STOCK REPORT";
                    break;
            }

            nextLine = reportHeading + "\r\n";

            nextLine = nextLine + AppUtils.replicateString(46, "-") + "\r\n";
            nextLine = nextLine + AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            nextLine = nextLine + AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";
            nextLine = nextLine + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n" + "\r\n";
            // Columns are 15+1+45+1+6+1+10 = 79 characters wide, and the dash row below mirrors
            // them.
            nextLine = nextLine + AppUtils.padString("Item", 15, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("Description", 45, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("UOM", 6, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString("Qty", 10, 'L') + "\r\n";
            nextLine = nextLine + AppUtils.replicateString(15, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(45, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(6, "-") + AppUtils.replicateSpaces(1) + AppUtils.replicateString(10, "-") + "\r\n";

            double totalQuantity = 0;
            // Stays empty when items is empty, so the total line then shows no number.
            String totalQtyStr = "";
            String itemCode, itemDesc, uom;
            double qty;

            for (int i = 0; i < items.size(); i++) {
                StockItem salesItem = (StockItem) items.get(i);
                itemCode = salesItem.itemCode;
                itemDesc = salesItem.itemDesc;
                uom = salesItem.uomName;
                qty = salesItem.width;
                // Quantities are summed before formatting, so the total keeps its fractions even
                // when rows are printed as whole numbers.
                totalQuantity = totalQuantity + qty;

                // Descriptions of 45 characters or more are cut to their first 45 to fit the
                // column; a 50-character text loses its last 5.
                if (!(itemDesc.length() < 45)) {
                    itemDesc = itemDesc.substring(0, Math.min(itemDesc.length(), 45));
                }

                String qtyStr;
                // Whole-number format drops the decimal part of the quantities.
                if (LocationSettings.quantityFormat.equals(AppConstants.wholeNumberFormat)) {
                    qtyStr = String.valueOf(qty);
                    // Recomputed on every row, so after the loop it holds the running total
                    // formatted in the same way as the last row.
                    totalQtyStr = String.valueOf(totalQuantity);
                    // Cuts at the decimal point instead of rounding: 12.75 prints as 12, and a
                    // total of 20.5 prints as 20.
                    qtyStr = qtyStr.substring(0, qtyStr.indexOf("."));
                    totalQtyStr = totalQtyStr.substring(0, totalQtyStr.indexOf("."));
                } else {
                    qtyStr = String.valueOf(qty);
                    totalQtyStr = String.valueOf(totalQuantity);
                }
                nextLine = nextLine + AppUtils.padString(itemCode, 15, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(itemDesc, 45, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(uom, 6, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(qtyStr, 10, 'L') + "\r\n";

            }
            // The totals block sits after 56 blanks, with a 25-character rule above and a double
            // rule below.
            nextLine = nextLine + AppUtils.padString("", 56, 'R') + AppUtils.replicateString(25, "-") + "\r\n";
            nextLine = nextLine + AppUtils.padString("", 56, 'R') + AppUtils.padString("Total Qty", 15, 'R') + AppUtils.padString(totalQtyStr, 10, 'L') + "\r\n";
            nextLine = nextLine + AppUtils.padString("", 56, 'R') + AppUtils.replicateString(25, "=") ;
            nextLine = nextLine + "\r\n"+ "\r\n";
            nextLine = nextLine + "\r\n";
            // Underscored blanks give room for handwritten salesman and supervisor signatures.
            nextLine = nextLine + AppUtils.padString("SalesMan:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n" + "\r\n";
            nextLine = nextLine + AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n" +"\r\n" + "\r\n" + "\r\n";
            nextLine = nextLine + AppUtils.padString(" ", 100, 'R') + "\r\n" + "\r\n";

        } catch (Exception ex) {
            // An exception, for example from a null description, stops the text where it occurred;
            // what was built so far is still returned.
            AppHelper.logException("printVanStockBody", ex, RtDocumentPrinter.class.getSimpleName());
        }
        sb.append(nextLine);
        return sb.toString();
    }


    /**
     * Adds one to the counter of the row whose DocumentName equals docDescription; single quotes
     * are doubled so a name like Ab'c becomes Ab''c inside the SQL literal, and a null name
     * becomes the text null.
     */
    public static void incrementDocumentNumber(Context context, String docDescription) {

        mainApp = (VelmetixPreSalesMain) context.getApplicationContext();

        try {
            String inventoryQuery = "UPDATE RtDocuments SET DocumentNumber = DocumentNumber + 1 WHERE DocumentName = '" + String.valueOf(docDescription).replace("'", "''") + "'";
            mainApp.database.executeNonQuery(inventoryQuery);
        } catch (Exception ex) {
            AppHelper.logException("setRtDocumentDetails", ex, "DbRtDocument");
        }
    }

    /**
     * Raises the stored counter to maxNo but never lowers it: a stored 40 with maxNo 45 becomes
     * 45, while a stored 50 stays 50. A maxNo of 0 skips the update entirely.
     */
    public static void updateMaxDocumentNumber(VelmetixBaseActivity parent, String docDescription, int maxNo) {

        mainApp = (VelmetixPreSalesMain) parent.getApplicationContext();

        try {
            if (maxNo != 0) {
                String inventoryQuery = "Update RtDocuments SET DocumentNumber = " + maxNo +
                        " WHERE DocumentName  = '" + String.valueOf(docDescription).replace("'", "''") + "'" +
                        " AND DocumentNumber < " + maxNo;
                mainApp.database.executeNonQuery(inventoryQuery);
            }
        } catch (Exception ex) {
            AppHelper.logException("updateMaxDocumentNumber", ex, "DbRtDocument");
        }
    }
}
