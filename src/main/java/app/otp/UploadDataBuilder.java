/*
 * Builds JSON upload text from local database rows and runs related SQL. The rows of the
 * RtUploadTables table drive this work: they are picked by web method name and UploadTableType and
 * handled in Priority order. It also reloads two tables from loadsheet.xml and deletes old log
 * files. The two Object fields change meaning with the constructor used. The Context constructor
 * stores the context and the application object, whose database every upload method queries. The
 * no-argument constructor stores a LockEntry map and an AssetResponseStore for releaseLock. The
 * other constructors store parallel int and float arrays.
 */
package app.otp;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import a3.LockEntry;

import app.data.AssetResponseStore;
import app.data.LocationSettings;

import app.print.RecordInserter;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import util.stream.Preconditions;

import app.chat.ChatDatabase;

import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Methods cast data and owner to the types of their own role. Calling a method on an instance
 * built by a constructor for another role throws ClassCastException.
 */
public final class UploadDataBuilder {
    /**
     * Holds one of three things: a Context for the upload and load-sheet methods, a HashMap from
     * key to LockEntry for releaseLock, or an int array filled by the array constructors.
     */
    public final Object data;

    /**
     * Holds one of three things: the application object whose database field the upload methods
     * use, the AssetResponseStore that receives fully released entries, or a float array parallel
     * to the int array in data.
     */
    public final Object owner;

    /**
     * Sets up the lock role. The map starts empty, and owner is the store that releaseLock hands
     * an entry to once its count reaches zero.
     */
    public UploadDataBuilder() {
        this.data = new HashMap();
        this.owner = new AssetResponseStore();
    }

    /**
     * Runs, in Priority order, the DELETE-type queries configured for the midday upload. They go
     * through execute rather than query, so no rows come back.
     */
    public void deleteMidDayUploadData() {
        Cursor sqLiteCursor = null;
        // owner must be the application object, and only the Context constructor stores that.
        VelmetixPreSalesMain errrep = ((VelmetixPreSalesMain) this.owner);
        try {
            sqLiteCursor = errrep.database.query("SELECT * FROM RtUploadTables WHERE WebmethodName = 'VelmetixMiddayUpload' AND UploadTableType = 'DELETE' ORDER BY Priority");
            if (sqLiteCursor != null && sqLiteCursor.moveToFirst()) {
                do {
                    String uptabname = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("UploadTableName"));
                    String query = sqLiteCursor.getString(sqLiteCursor.getColumnIndex("UploadQuery"));
                    // When UOM tables are enabled, the configured UploadTableName decides which
                    // base table name in the query is switched to its UOM table.
                    if (LocationSettings.uomTablesEnabled == 1) {
                        query = rewriteUomQuery(uptabname, query);
                    }
                    // A row whose UploadQuery is null or empty is skipped rather than executed.
                    if (query != null && !query.equals("")) {
                        errrep.database.execute(query);
                    }
                } while (sqLiteCursor.moveToNext());
            }
        } catch (Exception exception) {
            // A failure is logged and not rethrown. The loop stops at the failing row, and deletes
            // already executed stay done, so the caller cannot tell a full run from a partial one.
            AppHelper.logException("deleteMidDayUploadData", exception, getClass().getSimpleName());
        } finally {
            // Closed in finally so the cursor is released even when a statement throws partway
            // through.
            if (sqLiteCursor != null) {
                sqLiteCursor.close();
            }
        }
    }

    /**
     * Deletes files in the Logs folder under the storage path whose last-modified time is older
     * than logRetentionDays days before now. Example: with a retention of 7, a file modified 8
     * days ago is deleted and one modified 6 days ago stays.
     */
    public static void deleteOldLogs() {
        try {
            // If the folder does not exist, listFiles returns null and the for loop throws
            // NullPointerException, which the catch below only prints.
            final File[] listFiles = new File(new StringBuilder(String.valueOf(AppConfig.storagePath)).append("/Logs/").toString()).listFiles();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            // Moving the calendar back by the retention days gives the cutoff. A retention of 0
            // puts the cutoff at the current moment, so every file modified before this call
            // qualifies.
            calendar.add(Calendar.DAY_OF_YEAR, LocationSettings.logRetentionDays * -1);
            long cutoff = calendar.getTimeInMillis();
            for (File file : listFiles) {
                if (file.lastModified() < cutoff) {
                    // The boolean result of delete is not checked. A file that could not be
                    // removed is still older than the cutoff and qualifies again on the next call.
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a JSON fragment rather than a whole document. It is a leading comma and an
     * xdUserChatMessage array with one object per ChatHistory row whose TransmitIndicator is 0, or
     * an empty string when there are no such rows. The leading comma lets callers splice it into
     * an object that already has members.
     */
    public String fillChatHistoryUploadData() {
        // The chat rows come from a separate ChatDatabase opened with data, so data must be a
        // Context here.
        ChatDatabase chatDatabase = new ChatDatabase((Context) this.data);
        Cursor rt_chatCursor = null;
        StringBuilder jsonString = new StringBuilder();
        try {
            rt_chatCursor = chatDatabase.getRecords("SELECT ChatFrom, ChatTo, ChatType, Message, ChatDateTime FROM ChatHistory WHERE TransmitIndicator = 0");
            if (rt_chatCursor != null && rt_chatCursor.moveToFirst()) {
                jsonString.append(",");
                jsonString.append("");
                jsonString.append("\"xdUserChatMessage\": [ ");
                String comma = "";
                // Declared column types keyed by column name. If reading them throws, the map
                // stays null or partly filled, and columns without an entry are read as strings.
                HashMap columnTypes = null;
                try {
                    Cursor infoCusor = chatDatabase.getRecords("PRAGMA table_info(ChatHistory)");
                    columnTypes = new HashMap();
                    if (infoCusor.moveToFirst()) {
                        do {
                            columnTypes.put(infoCusor.getString(infoCusor.getColumnIndex("name")), infoCusor.getString(infoCusor.getColumnIndex("type")));
                        } while (infoCusor.moveToNext());
                    }
                    if (!infoCusor.isClosed()) {
                        infoCusor.close();
                    }
                } catch (Exception e) {
                    AppHelper.logException("fillingChatHistoryUploadDataWithJson", e, UploadDataBuilder.class.getSimpleName());
                }
                // Each pass writes the current row, then advances. comma becomes a comma only
                // after the first row, so two rows give [ {...},{...}] with no separator before
                // the first object.
                while (true) {
                    jsonString.append(comma);
                    jsonString.append("{");
                    jsonString.append("\"LocationID\": ");
                    // Every object starts with the location id as a quoted string. The comma after
                    // it means the first column follows with no further separator.
                    jsonString.append("\"" + LocationSettings.locationId + "\"");
                    jsonString.append(",");
                    String comma3 = "";
                    // comma3 is empty for the first column and a comma after it, so members inside
                    // one object are separated but not prefixed.
                    for (int i = 0; i < rt_chatCursor.getColumnCount(); i++) {
                        jsonString.append(comma3);
                        jsonString.append("\"" + rt_chatCursor.getColumnName(i) + "\": ");
                        try {
                            // Chooses a reader by declared type: DOUBLE columns through getDouble,
                            // FLOAT through getFloat, and any other type or unmapped column
                            // through getString. The numeric forms are still written inside
                            // quotes, so every value reaches the server as a JSON string.
                            if (columnTypes == null || columnTypes.get(rt_chatCursor.getColumnName(i)) == null || !((String) columnTypes.get(rt_chatCursor.getColumnName(i))).equalsIgnoreCase("double")) {
                                if (!(columnTypes == null || columnTypes.get(rt_chatCursor.getColumnName(i)) == null || !((String) columnTypes.get(rt_chatCursor.getColumnName(i))).equalsIgnoreCase("float"))) {
                                    jsonString.append("\"" + rt_chatCursor.getFloat(i) + "\"");
                                } else {
                                    String value = rt_chatCursor.getString(i);
                                    // Backslashes are doubled before quotes are escaped; reversing
                                    // the order would double the backslash just added before each
                                    // quote. A null column concatenates as the text null inside
                                    // quotes.
                                    jsonString.append("\"" + (value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"");
                                }
                            } else {
                                jsonString.append("\"" + rt_chatCursor.getDouble(i) + "\"");
                            }
                        } catch (Exception e2) {
                            // When getString fails on a BLOB column, the bytes are written as
                            // Base64 text, without the surrounding quotes used for other values.
                            if (e2.getMessage().equals("unknown error: Unable to convert BLOB to string")) {
                                jsonString.append(Base64.encodeToString(rt_chatCursor.getBlob(i), Base64.DEFAULT));
                            }
                        }
                        comma3 = ",";
                    }
                    jsonString.append("}");
                    // The loop ends once the last row's object is closed, so no trailing comma is
                    // written.
                    if (!rt_chatCursor.moveToNext()) {
                        break;
                    }
                    comma = ",";
                }
                // Closes only the array; the caller supplies the braces around it.
                jsonString.append("]");
            }
            return jsonString.toString();
        } catch (Exception e3) {
            // On a failure, the text built so far is returned, so a caller may receive a partial
            // fragment.
            AppHelper.logException("fillingChatHistoryUploadDataWithJson", e3, UploadDataBuilder.class.getSimpleName());
            return jsonString.toString();
        } finally {
            if (rt_chatCursor != null) {
                rt_chatCursor.close();
            }
        }
    }

    /**
     * Builds the full upload JSON from RtUploadTables rows for VelmetixFullUpload in Priority order,
     * one key per table that returns rows. On an exception, the text built so far is returned,
     * which may be unbalanced.
     */
    public String fillFullUploadData(final int uom) {
        VelmetixPreSalesMain errrep = (VelmetixPreSalesMain) this.owner;
        Cursor uploadtablescursor = null;
        Cursor sqLiteCursor = null;
        StringBuilder jsonString = new StringBuilder();
        try {
            // DELETE rows are excluded, so every query run here is expected to return rows to
            // serialize.
            uploadtablescursor = errrep.database.query("SELECT * FROM RtUploadTables WHERE WebmethodName = 'VelmetixFullUpload' AND UploadTableType <> 'DELETE' ORDER BY Priority");
            if (uploadtablescursor != null && uploadtablescursor.moveToFirst()) {
                // All table keys go into a single object inside the NewDataSet array, for example
                // { "NewDataSet": [ {"T1": [ {...}],"T2": [ {...}]}]}.
                jsonString.append("{ \"NewDataSet\": [ {");
                // comma2 stays empty until a table has written rows. A table whose query returns
                // nothing adds no key and no separator.
                String comma2 = "";
                do {
                    String uptabname = uploadtablescursor.getString(uploadtablescursor.getColumnIndex("UploadTableName"));
                    String query = uploadtablescursor.getString(uploadtablescursor.getColumnIndex("UploadQuery"));
                    // The chat table is skipped in this loop because its rows come from the chat
                    // database after the loop, whether or not it is listed in the configuration.
                    if (!uptabname.equals("xdUserChatMessage")) {
                        if (LocationSettings.uomTablesEnabled == 1) {
                            query = rewriteUomQuery(uptabname, query);
                        }
                        String paramsstring = uploadtablescursor.getString(uploadtablescursor.getColumnIndex("UploadParameters"));
                        if (!(paramsstring == null || paramsstring.equals(""))) {
                            // Any non-empty UploadParameters value makes the uom number be
                            // appended after a space, following the UOM rewrite. Example: a query
                            // ending in "WHERE Uom =" with uom 2 becomes "WHERE Uom = 2".
                            query = query + " " + Integer.toString(uom);
                        }
                        if (query != null && !query.equals("")) {
                            sqLiteCursor = errrep.database.query(query);
                            if (sqLiteCursor != null && sqLiteCursor.moveToFirst()) {
                                jsonString.append(comma2);
                                jsonString.append("\"" + uptabname + "\": [ ");
                                HashMap columnTypes = null;
                                try {
                                    // Types are looked up with the configured table name, not the
                                    // rewritten one. When UOM tables are on, the types come from
                                    // the base table's columns.
                                    Cursor infoCusor = errrep.database.query("PRAGMA table_info(" + uptabname + ")");
                                    columnTypes = new HashMap();
                                    if (infoCusor.moveToFirst()) {
                                        do {
                                            columnTypes.put(infoCusor.getString(infoCusor.getColumnIndex("name")), infoCusor.getString(infoCusor.getColumnIndex("type")));
                                        } while (infoCusor.moveToNext());
                                    }
                                    if (!infoCusor.isClosed()) {
                                        infoCusor.close();
                                    }
                                } catch (Exception e) {
                                    AppHelper.logException("fillingFullUploadData", e, UploadDataBuilder.class.getSimpleName());
                                }
                                String rowComma = "";
                                while (true) {
                                    jsonString.append(rowComma);
                                    jsonString.append("{");
                                    String valueString = "";
                                    for (int i = 0; i < sqLiteCursor.getColumnCount(); i++) {
                                        jsonString.append(valueString);
                                        jsonString.append("\"" + sqLiteCursor.getColumnName(i) + "\": ");
                                        try {
                                            // Uses the same per-type dispatch as
                                            // fillChatHistoryUploadData, except that string values
                                            // are written exactly as getString returns them.
                                            if (columnTypes == null || columnTypes.get(sqLiteCursor.getColumnName(i)) == null || !((String) columnTypes.get(sqLiteCursor.getColumnName(i))).equalsIgnoreCase("double")) {
                                                if (!(columnTypes == null || columnTypes.get(sqLiteCursor.getColumnName(i)) == null || !((String) columnTypes.get(sqLiteCursor.getColumnName(i))).equalsIgnoreCase("float"))) {
                                                    jsonString.append("\"" + String.valueOf(sqLiteCursor.getFloat(i)) + "\"");
                                                } else {
                                                    jsonString.append("\"" + sqLiteCursor.getString(i) + "\"");
                                                }
                                            } else {
                                                jsonString.append("\"" + String.valueOf(sqLiteCursor.getDouble(i)) + "\"");
                                            }
                                        } catch (Exception e4) {
                                            if (e4.getMessage().equals("unknown error: Unable to convert BLOB to string")) {
                                                jsonString.append(Base64.encodeToString(sqLiteCursor.getBlob(i), Base64.DEFAULT));
                                            }
                                        }
                                        valueString = ",";
                                    }
                                    jsonString.append("}");
                                    // The closing bracket and the table separator are written only
                                    // after the last row. Each emitted key therefore ends with a
                                    // closed array unless an exception stops the build.
                                    if (!sqLiteCursor.moveToNext()) {
                                        jsonString.append("]");
                                        comma2 = ",";
                                        break;
                                    }
                                    rowComma = ",";
                                }
                            }
                            // Closed and set to null for each table, so the next table opens its
                            // own cursor and the finally block does not close this one again.
                            if (sqLiteCursor != null) {
                                sqLiteCursor.close();
                                sqLiteCursor = null;
                            }
                        }
                    }
                } while (uploadtablescursor.moveToNext());
                // The chat fragment begins with a comma, which is dropped when no table wrote
                // anything. Example: no table rows and one chat row give { "NewDataSet": [
                // {"xdUserChatMessage": [ {...}]}]}.
                if (LocationSettings.chatUploadEnabled == 1) {
                    String chatData = fillChatHistoryUploadData();
                    jsonString.append(comma2.isEmpty() && chatData.startsWith(",") ? chatData.substring(1) : chatData);
                }
                // These close, in order, the shared object, the NewDataSet array and the outer
                // object.
                jsonString.append("}");
                jsonString.append("]");
                jsonString.append("}");
            }
            // Returns an empty string when no full-upload rows are configured, because nothing is
            // appended before the configuration cursor's first row.
            return jsonString.toString();
        } catch (Exception e5) {
            AppHelper.logException("fillingFullUploadData", e5, UploadDataBuilder.class.getSimpleName());
            return jsonString.toString();
        } finally {
            if (sqLiteCursor != null) {
                sqLiteCursor.close();
            }
            if (uploadtablescursor != null) {
                uploadtablescursor.close();
            }
        }
    }

    /** Points the query at the UOM variant of the given table. */
    public static String rewriteUomQuery(String tackedname, String query) {
        try {
            // The trimmed name only selects the case; replace rewrites every occurrence in the
            // original query text. Example: "SELECT * FROM RtPromoDetail" becomes "SELECT * FROM
            // RtPromoDetailUOM". A null name or a null query on a matching case throws, and the
            // catch returns the query unchanged.
            switch (tackedname.trim()) {
                case "RtCstTrnDetail":
                    query = query.replace("RtCstTrnDetail", "RtCstTrnDetailUOM");
                    break;
                case "RtCustomerInventory":
                    query = query.replace("RtCustomerInventory", "RtCustomerInventoryUOM");
                    break;
                case "RtPromoDetail":
                    query = query.replace("RtPromoDetail", "RtPromoDetailUOM");
                    break;
                case "RtReturnExchange":
                    query = query.replace("RtReturnExchange", "RtReturnExchangeUOM");
                    break;
                case "RtTrnTaxDetail":
                    query = query.replace("RtTrnTaxDetail", "RtTrnTaxDetailUOM");
                    break;
                // Tables without a UOM counterpart keep their query as it is.
                default:
                    break;
            }
            return query;
        } catch (Exception exception) {
            AppHelper.logException("getNewUOMTableQuery", exception, UploadDataBuilder.class.getSimpleName());
            return query;
        }
    }

    /**
     * Replaces the contents of RtLoadControl and RtVanLoadBatchDetail with records read from
     * loadsheet.xml under the storage path. The text of each known element goes into a local
     * variable. The closing tag of a record element inserts the current values through
     * RecordInserter.
     */
    public void fillLoadSheetData() {
        VelmetixPreSalesMain errrep = (VelmetixPreSalesMain) this.owner;
        // These values persist from one record to the next. A record that omits an element reuses
        // the previous record's value, and itemcode and batchnumber are shared by both record
        // kinds.
        String mtag = "";
        String entercode = "";
        String itemcode = "";
        String batchnumber = "";
        String loadqty = "";
        String freeqty = "";
        String loadrouteweek = "";
        String loadRouteDay = "";
        String status = "";
        String routenumber = "";
        String documentnumber = "";
        String loaddate = "";
        String expirydate = "";
        String qty = "";
        FileInputStream fins = null;
        try {
            AppHelper.writeLog(4, "fillingLoadSheetData started", UploadDataBuilder.class.getName());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser myparser = factory.newPullParser();
            fins = new FileInputStream(new File(new StringBuilder(String.valueOf(AppConfig.storagePath)).append("/loadsheet.xml").toString()));
            myparser.setInput(new InputStreamReader(fins));
            // Both tables are cleared only after the file has opened, so a missing file leaves the
            // existing rows in place. A parse failure after this point leaves whatever was
            // inserted before it.
            errrep.database.clearTable("RtLoadControl");
            errrep.database.clearTable("RtVanLoadBatchDetail");
            try {
                int eventtypeint = myparser.getEventType();
                // The event codes are the XmlPullParser constants: 1 is END_DOCUMENT, 2 is
                // START_TAG, 3 is END_TAG and 4 is TEXT.
                while (eventtypeint != 1) {
                    int insertresult;
                    if (eventtypeint == 2) {
                        // mtag names the element whose text event comes next. Tag names are
                        // compared case-insensitively below.
                        mtag = myparser.getName().trim();
                    } else if (eventtypeint == 4) {
                        if (mtag.trim().equalsIgnoreCase("RouteKey")) {
                            // Only a text node equal to exactly one space is ignored; any other
                            // text replaces the stored value.
                            if (!myparser.getText().equals(" ")) {
                                entercode = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("ItemNumber")) {
                            if (!myparser.getText().equals(" ")) {
                                itemcode = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("BatchNumber")) {
                            if (!myparser.getText().equals(" ")) {
                                batchnumber = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("LoadQuantity")) {
                            if (!myparser.getText().equals(" ")) {
                                loadqty = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("AlternativeQty")) {
                            if (!myparser.getText().equals(" ")) {
                                freeqty = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("LoadRouteWeek")) {
                            if (!myparser.getText().equals(" ")) {
                                loadrouteweek = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("LoadRouteDay")) {
                            if (!myparser.getText().equals(" ")) {
                                loadRouteDay = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("Status")) {
                            if (!myparser.getText().equals(" ")) {
                                status = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("RouteNumber")) {
                            if (!myparser.getText().equals(" ")) {
                                routenumber = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("DocumentNumber")) {
                            if (!myparser.getText().equals(" ")) {
                                documentnumber = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("LoadDate")) {
                            if (!myparser.getText().equals(" ")) {
                                loaddate = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("ExpiryDate")) {
                            if (!myparser.getText().equals(" ")) {
                                expirydate = myparser.getText();
                            }
                        } else if (mtag.trim().equalsIgnoreCase("Quantity") && !myparser.getText().equals(" ")) {
                            qty = myparser.getText();
                        }
                    } else if (eventtypeint == 3) {
                        if (myparser.getName().trim().equals("RtLoadControl")) {
                            // A new RecordInserter is created from the Context in data for each
                            // inserted record.
                            long insertloadcontrolres = new RecordInserter((Context) this.data).insertLoadControl(entercode, itemcode, batchnumber, loadqty, freeqty, loadrouteweek, loadRouteDay, status);
                            if (insertloadcontrolres < -1) {
                                insertresult = -1;
                            } else if (insertloadcontrolres == -1) {
                                insertresult = 0;
                            } else {
                                insertresult = 1;
                            }
                        }
                        if (myparser.getName().trim().equals("RtVanLoadBatchDetail")) {
                            long insertvanloadbatchdetailres = new RecordInserter((Context) this.data).insertVanLoadBatchDetail(routenumber, itemcode, batchnumber, documentnumber, loaddate, expirydate, qty);
                            if (insertvanloadbatchdetailres < -1) {
                                insertresult = -1;
                            } else if (insertvanloadbatchdetailres == -1) {
                                insertresult = 0;
                            } else {
                                insertresult = 1;
                            }
                        }
                        // Clearing mtag at every end tag keeps whitespace between elements from
                        // being stored under the last element read.
                        mtag = "";
                    }
                    eventtypeint = myparser.next();
                }
                AppHelper.writeLog(4, "fillingLoadSheetData ended ", UploadDataBuilder.class.getName());
            } catch (Exception exception) {
                AppHelper.logException("fillingLoadSheetData", exception, UploadDataBuilder.class.getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("fillingLoadSheetData", e, UploadDataBuilder.class.getSimpleName());
        } finally {
            // The stream is closed in finally whether or not parsing succeeded, and a failed close
            // is only logged.
            if (fins != null) {
                try {
                    fins.close();
                } catch (Exception e) {
                    AppHelper.logException("fillingLoadSheetData", e, UploadDataBuilder.class.getSimpleName());
                }
            }
        }
    }

    /**
     * Same layout as fillFullUploadData, for VelmetixMiddayUpload. No uom value is appended to any
     * query here.
     */
    public String fillMiddayUploadData() {
        VelmetixPreSalesMain errrep = (VelmetixPreSalesMain) this.owner;
        Cursor uploadtablescursor = null;
        Cursor sqLiteCursor = null;
        StringBuilder jsonString = new StringBuilder();
        try {
            uploadtablescursor = errrep.database.query("SELECT * FROM RtUploadTables WHERE WebmethodName = 'VelmetixMiddayUpload' AND UploadTableType <> 'DELETE' ORDER BY Priority");
            if (uploadtablescursor != null && uploadtablescursor.moveToFirst()) {
                jsonString.append("{ \"NewDataSet\": [ {");
                String comma2 = "";
                do {
                    String uptabname = uploadtablescursor.getString(uploadtablescursor.getColumnIndex("UploadTableName"));
                    String query = uploadtablescursor.getString(uploadtablescursor.getColumnIndex("UploadQuery"));
                    // Chat rows are again left to the chat database, which is appended after the
                    // loop when chat upload is enabled.
                    if (!uptabname.equals("xdUserChatMessage")) {
                        if (LocationSettings.uomTablesEnabled == 1) {
                            query = rewriteUomQuery(uptabname, query);
                        }
                        if (query != null && !query.equals("")) {
                            sqLiteCursor = errrep.database.query(query);
                            if (sqLiteCursor != null && sqLiteCursor.moveToFirst()) {
                                jsonString.append(comma2);
                                jsonString.append("\"" + uptabname + "\": [ ");
                                HashMap columnTypes = null;
                                try {
                                    // Failures here are logged under the same tag the full-upload
                                    // builder uses.
                                    Cursor infoCusor = errrep.database.query("PRAGMA table_info(" + uptabname + ")");
                                    columnTypes = new HashMap();
                                    if (infoCusor.moveToFirst()) {
                                        do {
                                            columnTypes.put(infoCusor.getString(infoCusor.getColumnIndex("name")), infoCusor.getString(infoCusor.getColumnIndex("type")));
                                        } while (infoCusor.moveToNext());
                                    }
                                    if (!infoCusor.isClosed()) {
                                        infoCusor.close();
                                    }
                                } catch (Exception e) {
                                    AppHelper.logException("fillingFullUploadData", e, UploadDataBuilder.class.getSimpleName());
                                }
                                String rowComma = "";
                                while (true) {
                                    jsonString.append(rowComma);
                                    jsonString.append("{");
                                    String valueString = "";
                                    for (int i = 0; i < sqLiteCursor.getColumnCount(); i++) {
                                        jsonString.append(valueString);
                                        jsonString.append("\"" + sqLiteCursor.getColumnName(i) + "\": ");
                                        try {
                                            if (columnTypes == null || columnTypes.get(sqLiteCursor.getColumnName(i)) == null || !((String) columnTypes.get(sqLiteCursor.getColumnName(i))).equalsIgnoreCase("double")) {
                                                if (!(columnTypes == null || columnTypes.get(sqLiteCursor.getColumnName(i)) == null || !((String) columnTypes.get(sqLiteCursor.getColumnName(i))).equalsIgnoreCase("float"))) {
                                                    jsonString.append("\"" + String.valueOf(sqLiteCursor.getFloat(i)) + "\"");
                                                } else {
                                                    jsonString.append("\"" + sqLiteCursor.getString(i) + "\"");
                                                }
                                            } else {
                                                jsonString.append("\"" + String.valueOf(sqLiteCursor.getDouble(i)) + "\"");
                                            }
                                        } catch (Exception e4) {
                                            if (e4.getMessage().equals("unknown error: Unable to convert BLOB to string")) {
                                                jsonString.append(Base64.encodeToString(sqLiteCursor.getBlob(i), Base64.DEFAULT));
                                            }
                                        }
                                        valueString = ",";
                                    }
                                    jsonString.append("}");
                                    if (!sqLiteCursor.moveToNext()) {
                                        jsonString.append("]");
                                        comma2 = ",";
                                        break;
                                    }
                                    rowComma = ",";
                                }
                            }
                            if (sqLiteCursor != null) {
                                sqLiteCursor.close();
                                sqLiteCursor = null;
                            }
                        }
                    }
                } while (uploadtablescursor.moveToNext());
                if (LocationSettings.chatUploadEnabled == 1) {
                    String chatData = fillChatHistoryUploadData();
                    // Uses the same splice as the full builder: the chat fragment's leading comma
                    // is dropped when no table wrote any rows.
                    jsonString.append(comma2.isEmpty() && chatData.startsWith(",") ? chatData.substring(1) : chatData);
                }
                jsonString.append("}");
                jsonString.append("]");
                jsonString.append("}");
            }
            return jsonString.toString();
        } catch (Exception e5) {
            AppHelper.logException("fillingFullUploadData", e5, UploadDataBuilder.class.getSimpleName());
            return jsonString.toString();
        } finally {
            if (sqLiteCursor != null) {
                sqLiteCursor.close();
            }
            if (uploadtablescursor != null) {
                uploadtablescursor.close();
            }
        }
    }

    /**
     * Builds the auto-upload JSON from INSERT and OTHER rows for VelmetixMiddayAutoUpload, after
     * running that method's UPDATE statements.
     */
    public String fillRealTimeUploadData() {
        Cursor uploadtablescursor = null;
        Cursor rt_uploadtablescursor = null;
        VelmetixPreSalesMain errrep = (VelmetixPreSalesMain) this.owner;
        StringBuilder jsonString = new StringBuilder();
        try {
            // Unlike the other builders, this one reads both INSERT and OTHER rows and appends no
            // chat data.
            uploadtablescursor = errrep.database.query("SELECT * FROM RtUploadTables WHERE WebmethodName = 'VelmetixMiddayAutoUpload' AND (UploadTableType = 'INSERT' OR UploadTableType = 'OTHER') ORDER BY Priority");
            if (uploadtablescursor != null) {
                // The UPDATE statements run before any data query, so the data queries see their
                // effects. If they throw, the build is skipped and the ROLLBACK statements run in
                // the catch below.
                runAutoUploadQueries("UPDATE");
                if (uploadtablescursor.moveToFirst()) {
                    String comma = "";
                    // The envelope is opened only when at least one INSERT or OTHER row is
                    // configured.
                    jsonString.append("{ \"NewDataSet\": [ {");
                    do {
                        String uptabname = uploadtablescursor.getString(uploadtablescursor.getColumnIndex("UploadTableName"));
                        String query = uploadtablescursor.getString(uploadtablescursor.getColumnIndex("UploadQuery"));
                        if (LocationSettings.uomTablesEnabled == 1) {
                            query = rewriteUomQuery(uptabname, query);
                        }
                        if (query != null && !query.equals("")) {
                            rt_uploadtablescursor = errrep.database.query(query);
                            if (rt_uploadtablescursor != null && rt_uploadtablescursor.moveToFirst()) {
                                jsonString.append(comma);
                                jsonString.append("\"" + uptabname + "\": [ ");
                                HashMap columnTypes = null;
                                Cursor infoCusor = null;
                                try {
                                    infoCusor = errrep.database.query("PRAGMA table_info(" + uptabname + ")");
                                    columnTypes = new HashMap();
                                    if (infoCusor.moveToFirst()) {
                                        do {
                                            columnTypes.put(infoCusor.getString(infoCusor.getColumnIndex("name")), infoCusor.getString(infoCusor.getColumnIndex("type")));
                                        } while (infoCusor.moveToNext());
                                    }
                                } catch (Exception e3) {
                                    AppHelper.logException("fillingRealTimeUploadData", e3, UploadDataBuilder.class.getSimpleName());
                                } finally {
                                    if (!(infoCusor == null || infoCusor.isClosed())) {
                                        infoCusor.close();
                                    }
                                }
                                // comma is reused as the row separator. After a table's last row
                                // it is left as a comma, so the next table's key is preceded by
                                // one.
                                comma = "";
                                while (true) {
                                    jsonString.append(comma);
                                    jsonString.append("{");
                                    String valueString = "";
                                    for (int i = 0; i < rt_uploadtablescursor.getColumnCount(); i++) {
                                        jsonString.append(valueString);
                                        jsonString.append("\"" + rt_uploadtablescursor.getColumnName(i) + "\": ");
                                        try {
                                            // DOUBLE and FLOAT columns are both read as double and
                                            // formatted through AppUtils.formatDoubleNoLocale.
                                            // Every other column is read with getString.
                                            if (columnTypes != null && columnTypes.get(rt_uploadtablescursor.getColumnName(i)) != null
                                                    && (((String) columnTypes.get(rt_uploadtablescursor.getColumnName(i))).equalsIgnoreCase("double") || ((String) columnTypes.get(rt_uploadtablescursor.getColumnName(i))).equalsIgnoreCase("float"))) {
                                                jsonString.append("\"" + AppUtils.formatDoubleNoLocale(rt_uploadtablescursor.getDouble(i)) + "\"");
                                            } else {
                                                jsonString.append("\"" + rt_uploadtablescursor.getString(i) + "\"");
                                            }
                                        } catch (Exception e) {
                                            AppHelper.logException("fillingRealTimeUploadData", e, UploadDataBuilder.class.getSimpleName());
                                            // A BLOB is written as Base64. Any other conversion
                                            // error is rethrown, which ends the build and runs the
                                            // ROLLBACK statements.
                                            if (e.getMessage().equals("unknown error: Unable to convert BLOB to string")) {
                                                jsonString.append(Base64.encodeToString(rt_uploadtablescursor.getBlob(i), Base64.DEFAULT));
                                            } else {
                                                throw e;
                                            }
                                        }
                                        valueString = ",";
                                    }
                                    jsonString.append("}");
                                    comma = ",";
                                    if (!rt_uploadtablescursor.moveToNext()) {
                                        jsonString.append("]");
                                        break;
                                    }
                                }
                            }
                            rt_uploadtablescursor.close();
                        }
                    } while (uploadtablescursor.moveToNext());
                    jsonString.append("}");
                    jsonString.append("]");
                    jsonString.append("}");
                }
            }
            // Returns an empty string when no INSERT or OTHER rows are configured; the UPDATE
            // statements have still run in that case.
            return jsonString.toString();
        } catch (Exception e2) {
            AppHelper.logException("fillingRealTimeUploadData", e2, UploadDataBuilder.class.getSimpleName());
            runAutoUploadQueries("ROLLBACK");
            return jsonString.toString();
        } finally {
            if (rt_uploadtablescursor != null) {
                rt_uploadtablescursor.close();
            }
            if (uploadtablescursor != null) {
                uploadtablescursor.close();
            }
        }
    }

    /** Runs the auto-upload queries of the given type, filling in the configured lag time. */
    public void runAutoUploadQueries(String mode) {
        Cursor uploadtablescursor = null;
        VelmetixPreSalesMain errrep = (VelmetixPreSalesMain) this.owner;
        try {
            // mode becomes part of the SQL text as a quoted literal. Within this class, callers
            // pass UPDATE and ROLLBACK.
            String sqlstring = "SELECT * FROM RtUploadTables WHERE WebmethodName = 'VelmetixMiddayAutoUpload' AND UploadTableType = '" + mode + "' ORDER BY Priority";
            uploadtablescursor = errrep.database.query(sqlstring);
            if (uploadtablescursor != null && uploadtablescursor.moveToFirst()) {
                do {
                    String query = uploadtablescursor.getString(uploadtablescursor.getColumnIndex("UploadQuery"));
                    // The placeholder is replaced with the configured lag value as plain text.
                    // Example: a lag of 15 turns "- @LagTime" into "- 15".
                    if (query.contains("@LagTime")) {
                        query = query.replace("@LagTime", String.valueOf(LocationSettings.lagTime));
                    }
                    // Each statement is executed in Priority order, and the first failure stops
                    // the rest.
                    errrep.database.execute(query);
                } while (uploadtablescursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("realTimeUploadData", e, UploadDataBuilder.class.getSimpleName());
            // Rethrown after logging so that fillRealTimeUploadData can run its ROLLBACK
            // statements when an UPDATE fails.
            throw e;
        } finally {
            if (uploadtablescursor != null) {
                uploadtablescursor.close();
            }
        }
    }

    /**
     * Removes one holder from the LockEntry stored under safeKey, then unlocks its lock. The count
     * change and the map removal happen while synchronized on this instance. The unlock happens
     * after the monitor is released.
     */
    public void releaseLock(String safeKey) {
        LockEntry lockEntry;
        synchronized (this) {
            lockEntry = (LockEntry) ((HashMap) this.data).get(safeKey);
            Preconditions.checkNotNullWithMessage(lockEntry, "Argument must not be null");
            int interestedThreads = lockEntry.interestedThreads;
            // A count below 1 means the key is not held. Example: a count of 1 drops to 0 and the
            // entry leaves the map, while a count of 3 drops to 2 and the entry stays.
            if (interestedThreads < 1) {
                throw new IllegalStateException(new StringBuilder("Cannot release a lock that is not held, safeKey: ").append(safeKey).append(", interestedThreads: ").append(lockEntry.interestedThreads).toString());
            }
            lockEntry.interestedThreads = interestedThreads - 1;
            if (lockEntry.interestedThreads == 0) {
                LockEntry removed = (LockEntry) ((HashMap) this.data).remove(safeKey);
                // Confirms that the entry removed under safeKey is the one whose count just
                // reached zero before it is passed on for recycling.
                if (!removed.equals(lockEntry)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + lockEntry + ", but actually removed: " + removed + ", safeKey: " + safeKey);
                }
                ((AssetResponseStore) this.owner).recycle(removed);
            }
        }
        // lockEntry stays referenced here even after its removal from the map, so its lock can
        // still be unlocked outside the synchronized block.
        lockEntry.lock.unlock();
    }

    /**
     * The application context must be an VelmetixPreSalesMain, or the cast throws.
     */
    public UploadDataBuilder(Context context) {
        // The Context is stored as given, while owner takes its application context.
        this.data = context;
        this.owner = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Two entries: the first int paired with position 0 and the second with position 1.
     */
    public UploadDataBuilder(int minInt, int maxInt) {
        this.data = new int[]{minInt, maxInt};
        this.owner = new float[]{0.0f, 1.0f};
    }

    /**
     * Three entries at positions 0, 0.5 and 1, evenly spaced.
     */
    public UploadDataBuilder(int minInt, int middleInt, int maxInt) {
        this.data = new int[]{minInt, middleInt, maxInt};
        this.owner = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Copies both lists into parallel arrays sized by colors. If positions has fewer entries, get
     * throws IndexOutOfBoundsException, and a null element throws while unboxing.
     */
    public UploadDataBuilder(ArrayList<Integer> colors, ArrayList<Float> positions) {
        int size = colors.size();
        this.data = new int[size];
        this.owner = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.data)[i] = ((Integer) colors.get(i)).intValue();
            ((float[]) this.owner)[i] = ((Float) positions.get(i)).floatValue();
        }
    }
}
