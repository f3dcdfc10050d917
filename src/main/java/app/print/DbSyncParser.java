/*
 * Streams JSON arrays of row objects from a JsonReader and either writes each row into an SQLite
 * table, reads past the rows without storing them, or gathers per-table entries (table name,
 * column list, type list, sync type) into a map keyed by table name. The row methods share one
 * scheme: colNames and colTypes are parallel comma-separated lists, and each field handler must
 * consume exactly one JSON value so the reader stays lined up on the next name. A separate static
 * method builds a fixed-width warehouse stock report from static route, salesman and stock state.
 */
package app.print;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.JsonReader;
import android.util.JsonToken;

import app.data.DatabaseManager;
import app.data.SalesmanRepository;
import app.data.RouteSettings;
import app.data.LocationSettings;
import app.model2.TaxEntry;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;

import java.io.IOException;
import java.util.HashMap;

/**
 * Declared abstract and holds only static methods, so it is used without instances.
 */
public abstract class DbSyncParser {



    //region Parsing

    public static void parseAndInsertInTableV2(VelmetixSync act, JsonReader rdr,
                                        String tableName, String columNames, String columnTypes, String syncMethod) throws IOException {

        // colTypes[i] is the type code for colNames[i]; a type list shorter than the name list
        // makes the lookup in checkNextFieldInTable throw, and that handler logs the error.
        String[] colNames = columNames.split(",");
        String[] colTypes = columnTypes.split(",");

        // The application context must be the app's main class to reach the shared
        // DatabaseManager; any other context throws ClassCastException here.
        VelmetixPreSalesMain velmetixActivity = (VelmetixPreSalesMain)act.getApplicationContext();
        DatabaseManager velmetixDbAdapter = velmetixActivity.database;

        //Get column names in target table
        Cursor cursor = null;
        String[] allFields;

        try {
            // A query with no selection is used only to learn the table's column names in table
            // order, which is the order the positional VALUES list below binds to.
            cursor = ((SQLiteDatabase)velmetixDbAdapter.db).query(tableName, null, null, null, null, null, null);
            allFields = cursor.getColumnNames();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        if (allFields == null) {
            allFields = new String[] {};
        }

        //Prepare INSERT statement
        String preparedStatValues = "";
        // One "?" per table column, so a 3-column table produces "?,?,?," before trimming.
        for (int colCtr = 0; colCtr < allFields.length; colCtr++) {
            preparedStatValues += "?,";
        }

        // Skipped when the table has no columns, which leaves the placeholder list empty.
        if(preparedStatValues.length() > 1) {
            preparedStatValues = StringHelper.substringTrimmed(preparedStatValues, 1, 0);
        }

        // Plain INSERT stays in place when syncMethod matches neither mode; because VALUES is
        // positional, every table column is filled, either bound or NULL.
        String preparedStatMain = "INSERT INTO " + tableName + " VALUES(" + preparedStatValues + ");";

        // Mode names match case-insensitively; under ROWSYNC an incoming row whose key already
        // exists replaces the stored row rather than failing.
        if(syncMethod.equalsIgnoreCase("ROWSYNC")) {
            preparedStatMain = "INSERT OR REPLACE INTO " + tableName + " VALUES(" + preparedStatValues + ");";
            AppHelper.writeLogWithLevel(2, "parseAndInsertInTableV2 - Insert or replace table - : " + tableName, "DbSyncDownloadParser", "TRACE");
        } else if(syncMethod.equalsIgnoreCase("TABLESYNC")) {
            // The table is emptied before the first element of the array is read.
            preparedStatMain = "INSERT INTO " + tableName + " VALUES(" + preparedStatValues + ");";
            AppHelper.writeLogWithLevel(2, "parseAndInsertInTableV2 - Insert table - : " + tableName, "DbSyncDownloadParser", "TRACE");

            //Truncate table data for TABLESYNC
            velmetixActivity.database.deleteRecordsWhere("1 = 1", tableName);
        }

        // Compiled once and reused for every row; the finally block closes it even when parsing
        // fails.
        SQLiteStatement sqLiteStatement = ((SQLiteDatabase)velmetixActivity.database.db).compileStatement(preparedStatMain);

        try {
            // The stream must be positioned at an array of objects, each object being one row.
            rdr.beginArray();

            // Bindings are cleared before the first row and after each insert; before any value
            // is bound, columns go in as NULL.
            sqLiteStatement.clearBindings();

            while (rdr.hasNext()) {
                rdr.beginObject();

                //Begin row
                while (rdr.hasNext()) {
                    String fieldName = rdr.nextName();
                    // Field order in the JSON does not matter, since each field finds its own bind
                    // position by name.
                    checkNextFieldInTable(fieldName, rdr, sqLiteStatement, colNames, colTypes, allFields);
                }

                //End row
                rdr.endObject();

                // executeInsert leaves the bindings in place, so they are cleared after each row
                // and a column that a later row leaves out is written as NULL.
                sqLiteStatement.executeInsert();
                sqLiteStatement.clearBindings();
            }

            rdr.endArray();
        } catch (Exception ex) {
            // Binding errors are caught inside checkNextFieldInTable, so this catch sees
            // structural JSON errors and insert failures; it logs and rethrows so the caller
            // learns the sync failed.
            AppHelper.logException("parseAndInsertInTableV2 ", ex, AppConstants.syncLogTag);
            throw ex;
        }finally{
            sqLiteStatement.close();
        }
    }

    /**
     * Moves the reader past an entire array of rows without touching the database, reading fields
     * listed in colNames with their typed calls and skipping all others.
     */
    public static void parseAndSkipInTableV2(JsonReader rdr,
                                      String columNames, String columnTypes) throws IOException {

        String[] colNames = columNames.split(",");
        String[] colTypes = columnTypes.split(",");

        try {
            rdr.beginArray();

            while (rdr.hasNext()) {
                rdr.beginObject();

                //Begin row
                while (rdr.hasNext()) {
                    String fieldName = rdr.nextName();
                    checkNextFieldForSkipTable(fieldName, rdr, colNames, colTypes);
                }

                //End row
                rdr.endObject();
            }

            rdr.endArray();
        } catch (Exception ex) {
            AppHelper.logException("parseAndSkipInTableV2 ", ex, AppConstants.syncLogTag);
            throw ex;
        }

    }

    /**
     * Later entries with the same table name overwrite earlier ones; errors outside a row are
     * logged and swallowed, so the caller always gets the map built so far, which may be empty.
     */
    public static HashMap parseColumnDetails(JsonReader rdr) {
        HashMap colDetails = new HashMap();
        String fieldName = "";
        TaxEntry newTax = null;

        try {
            rdr.beginArray();

            while (rdr.hasNext()) {
                //Begin row
                fieldName = "";
                // A fresh entry per row keeps values from an earlier row out of a row that omits a
                // field.
                newTax = new TaxEntry();

                try {
                    rdr.beginObject();

                    while (rdr.hasNext()) {
                        fieldName = rdr.nextName();
                        checkNextFieldInColumnDetails(fieldName, rdr, newTax);
                    }

                    //End row
                    rdr.endObject();

                    // The entry is keyed by its TABLENAME value.
                    colDetails.put(newTax.taxCode, newTax);
                } catch (Exception ex) {
                    // A row that fails is logged and left out; reading stops there, as the reader's position is unknown.
                    AppHelper.logException("parseColumnDetails Previous Table: " + newTax.taxCode + " Next Column - " + fieldName, ex, AppConstants.syncLogTag);
                    break;
                }
            }

            // After a break the reader may still be inside an object, so this call can throw; the
            // outer catch logs it and the partial map is still returned.
            rdr.endArray();
        } catch (Exception ex) {
            AppHelper.logException("parseColumnDetails ", ex, AppConstants.syncLogTag);
        }

        return colDetails;
    }
    //endregion

    //region Field handling

    public static void checkNextFieldInTable(String fieldName, JsonReader rdr, SQLiteStatement sqLiteStatement, String[] colNames, String[] colTypes, String[] allFields) {
        // The JSON field is matched case-insensitively against colNames to pick its type code,
        // then against the table's columns to pick its bind position; a field in colNames but not
        // in the table is still read so the reader moves past it.
        try {
            for (int ctr = 0; ctr < colNames.length; ctr++) {
                if (colNames[ctr].compareToIgnoreCase(fieldName) == 0) {
                    VelmetixBaseActivity activity = AppUtils.activity;

                    // 1-based bind position of the field in the target table, -1 if the table lacks it
                    int BIND_INDEX = -1;
                    // Example: allFields {"ID","NAME","QTY"} and field "name" match at index 1,
                    // giving bind position 2; the first match wins.
                    for (int fieldCtr = 0; fieldCtr < allFields.length; fieldCtr++) {
                        if (allFields[fieldCtr].equalsIgnoreCase(fieldName)) {
                            BIND_INDEX = fieldCtr + 1;
                            break;
                        }
                    }

                    // A JSON null binds NULL, and nextNull is called in both cases because the
                    // value still has to be consumed.
                    if (rdr.peek() == JsonToken.NULL) {
                        if(BIND_INDEX != -1) {
                            sqLiteStatement.bindNull(BIND_INDEX);
                        }

                        rdr.nextNull(); //consume null
                    } else {
                        // "I" needs a whole number that fits in an int and is bound as a long, "D"
                        // is bound as a double, and any other code binds text; nextString also
                        // accepts a JSON number and returns it as text.
                        switch (colTypes[ctr]) {
                            case "I":
                                if(BIND_INDEX != -1) {
                                    sqLiteStatement.bindLong(BIND_INDEX, rdr.nextInt());
                                } else {
                                    rdr.nextInt();
                                }

                                break;
                            case "D":
                                if(BIND_INDEX != -1) {
                                    sqLiteStatement.bindDouble(BIND_INDEX, rdr.nextDouble());
                                } else {
                                    rdr.nextDouble();
                                }

                                break;
                            default:
                                if(BIND_INDEX != -1) {
                                    sqLiteStatement.bindString(BIND_INDEX, rdr.nextString());
                                } else {
                                    rdr.nextString();
                                }

                                break;
                        }
                    }

                    // Only the first colNames entry that matches is used.
                    return;
                }
            }

            // Fields not in colNames are skipped whole, including nested objects or arrays.
            rdr.skipValue();
        } catch (Exception ex) {
            // Errors are logged and not rethrown, so the row goes on with its remaining fields and
            // is still inserted.
            AppHelper.logException("checkNextFieldInTable ", ex, AppConstants.syncLogTag);
        }
    }

    /**
     * Mirrors checkNextFieldInTable without binding: typed reads still apply, so a value that does
     * not fit its type code throws, and that error is logged and not rethrown.
     */
    public static void checkNextFieldForSkipTable(String fieldName, JsonReader rdr, String[] colNames, String[] colTypes) {
        try {
            for (int ctr = 0; ctr < colNames.length; ctr++) {
                if (colNames[ctr].compareToIgnoreCase(fieldName) == 0) {
                    if (rdr.peek() == JsonToken.NULL) {
                        rdr.nextNull(); //consume null
                    } else {
                        switch (colTypes[ctr]) {
                            case "I":
                                rdr.nextInt();
                                break;
                            case "D":
                                rdr.nextDouble();
                                break;
                            default:
                                rdr.nextString();
                                break;
                        }
                    }

                    return;
                }
            }

            rdr.skipValue();
        } catch (Exception ex) {
            AppHelper.logException("checkNextFieldForSkipTable ", ex, AppConstants.syncLogTag);
        }
    }

    /**
     * Field names are upper-cased before matching; TABLENAME, COLUMNNAMES, COLUMNTYPES and
     * SYNCTYPE fill taxCode, taxType, taxRate and taxName, SEQNO is read as an int and dropped,
     * and anything else is skipped; errors are logged here and never reach the caller.
     */
    public static void checkNextFieldInColumnDetails(String fieldName, JsonReader rdr, TaxEntry rec) {
        try {
            switch (fieldName.toUpperCase()) {
                case "SEQNO":
                    rdr.nextInt(); //not storing

                    break;
                case "TABLENAME":
                    rec.taxCode = rdr.nextString();
                    break;
                case "COLUMNNAMES":
                    rec.taxType = rdr.nextString();
                    break;
                case "COLUMNTYPES":
                    rec.taxRate = rdr.nextString();
                    break;
                case "SYNCTYPE":
                    rec.taxName = rdr.nextString();
                    break;
                default:
                    rdr.skipValue();
                    break;
            }
        } catch (Exception ex) {
            AppHelper.logException("checkNextFieldInColumnDetails ", ex, AppConstants.syncLogTag);
        }
    }


    /**
     * clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0; when min exceeds max, values below
     * min return min and all others return max.
     */
    public static int clamp(int v, int min, int max) {
        if (v < min) return(min);
        if (v > max) return(max);
        return(v);
    }
     /**
      * The layout depends on whether the configured printer name is in the landscape list; both
      * layouts share the header, end lines with CRLF and differ in the width of the description
      * and quantity columns.
      */
     public static String buildWarehouseStockReport() {
        boolean isLandscape = LocationSettings.landscapePrinters.contains(AppConstants.printerName);

        try {
            String receipt = "";

            // Running total of DisplayQuantity over all items; expiring quantities are printed but
            // not totalled.
            double Tqty = 0;

            // The landscape layout starts with an extra blank line.
            if (isLandscape) {
                receipt += "\r\n";
                receipt += "WAREHOUSE STOCK REPORT" + "\r\n";
                receipt += AppUtils.replicateString(22, "-") + "\r\n";
                receipt += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
                receipt += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n" + "\r\n";
                receipt += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n" + "\r\n";
                // Each header label plus its following spaces spans its data column plus the
                // separator: ITEM 8 + 9 = 17 = 15-wide code + 2, and UOM 8 + 4 = 12 = 10-wide unit
                // + 2.
                receipt += AppUtils.padString("ITEM", 8, 'R') + AppUtils.replicateSpaces(9) + AppUtils.padString("UOM", 8, 'R') + AppUtils.replicateSpaces(4) + AppUtils.padString("DESCRIPTION", 30, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("QUANTITY", 8, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("EXPIRING QTY", 12, 'R') + AppUtils.replicateSpaces(2) + "\r\n";
                receipt += AppUtils.replicateString(15, "-") + AppUtils.replicateSpaces(2) + AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(2) + AppUtils.replicateString(30, "-") + AppUtils.replicateSpaces(2) + AppUtils.replicateString(8, "-") + AppUtils.replicateSpaces(2) + AppUtils.replicateString(12, "-") + "\r\n";

                // Each element of the stock list is a map whose values are strings; the quantities
                // are converted to doubles, so a stored "5" prints as "5.0".
                for (int i = 0; i < WarehouseStock.allItems.size(); i++) {
                    HashMap items = (HashMap) WarehouseStock.allItems.get(i);
                    final String itemCode = (String) items.get("ItemCode");
                    final String itemdescription = (String) items.get("ItemDescription");
                    final String uom = (String) items.get("UnitsOfMeasure");
                    final double quantity = AppUtils.toDouble((String) items.get("DisplayQuantity"));
                    double expiringQTY = AppUtils.toDouble((String) items.get("DisplayExpiringQty"));
                    Tqty = Tqty + quantity;

                    // Text columns use 'R' padding while both quantities use 'L', which sets this
                    // layout's numbers apart from the other layout's.
                    receipt += AppUtils.padString(itemCode, 15, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(uom, 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(itemdescription, 30, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("" + quantity, 8, 'L') + AppUtils.replicateSpaces(2) + AppUtils.padString("" + expiringQTY, 12, 'L') + "\r\n";
                }

                // The underline and the "Total Qty" line are placed with fixed space counts, not
                // computed from the column widths above.
                receipt += AppUtils.replicateSpaces(54) + AppUtils.replicateString(16, "-") + "\r\n";
                receipt += AppUtils.replicateSpaces(41) + AppUtils.padString("Total Qty", 14, 'R') + AppUtils.padString("" + Tqty, 14, 'L') + "\r\n";
                receipt += AppUtils.replicateSpaces(64) + AppUtils.replicateString(12, "-");
            } else {
                receipt += "WAREHOUSE STOCK REPORT" + "\r\n";
                receipt += AppUtils.replicateString(22, "-") + "\r\n";
                receipt += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
                receipt += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n" + "\r\n";
                receipt += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n" + "\r\n";
                // The EXPIRING QTY label is padded to 16, while the data rows below pad the
                // expiring quantity to 8.
                receipt += AppUtils.padString("ITEM", 8, 'R') + AppUtils.replicateSpaces(9) + AppUtils.padString("UOM", 8, 'R') + AppUtils.replicateSpaces(4) + AppUtils.padString("DESCRIPTION", 41, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("QUANTITY", 8, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("EXPIRING QTY", 16, 'R') + AppUtils.replicateSpaces(2) + "\r\n";
                receipt += AppUtils.replicateString(15, "-") + AppUtils.replicateSpaces(2) + AppUtils.replicateString(10, "-") + AppUtils.replicateSpaces(2) + AppUtils.replicateString(41, "-") + AppUtils.replicateSpaces(2) + AppUtils.replicateString(8, "-") + AppUtils.replicateSpaces(2) + AppUtils.replicateString(12, "-") + "\r\n";

                for (int i = 0; i < WarehouseStock.allItems.size(); i++) {
                    HashMap items = (HashMap) WarehouseStock.allItems.get(i);
                    final String itemCode = (String) items.get("ItemCode");
                    final String itemdescription = (String) items.get("ItemDescription");
                    final String uom = (String) items.get("UnitsOfMeasure");
                    final double quantity = AppUtils.toDouble((String) items.get("DisplayQuantity"));
                    double expiringQTY = AppUtils.toDouble((String) items.get("DisplayExpiringQty"));
                    Tqty = Tqty + quantity;

                    // Data row width: 15 + 2 + 10 + 2 + 41 + 2 + 8 + 2 + 8 = 90 characters before
                    // CRLF.
                    receipt += AppUtils.padString(itemCode, 15, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(uom, 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(itemdescription, 41, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("" + quantity, 8, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("" + expiringQTY, 8, 'R') + "\r\n";
                }

                receipt += AppUtils.replicateSpaces(64) + AppUtils.replicateString(16, "-") + "\r\n";
                receipt += AppUtils.replicateSpaces(51) + AppUtils.padString("Total Qty", 14, 'R') + AppUtils.padString("" + Tqty, 15, 'L') + "\r\n";
                receipt += AppUtils.replicateSpaces(64) + AppUtils.replicateString(16, "-");
            }
            // The final dashed line has no line ending after it.
            return receipt;

        } catch (Exception ex) {
            // Any exception while building is logged under this class's simple name and the method
            // returns null, so callers have to handle a missing report.
            AppHelper.logException("PrintWareHouseBody", ex, DbSyncParser.class.getSimpleName());
        }
        return null;
    }
    //endregion
}
