/*
 * Reads and writes customer rows in RtCstAddChgDetail and RtCustomer through the application's
 * database object, and separately steps a code-point matcher over a tree of o_2 nodes. Both groups
 * share the same public fields. The instance database methods read app as the application and
 * geoCodeX and geoCodeY as coordinate strings. processCodePoint, reset and hasEmojiPresentation
 * instead read app as the root o_2 node, geoCodeX as the current node, typeCode as the matcher
 * state and customerStatus as the match depth, so an instance serves one group at a time. Database
 * failures are logged rather than thrown, leaving the default result: a null cursor, 0 or false.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import androidx.emoji2.text.o_2;

import app.error.ViewUtils2;
import app.model2.FormField;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class CustomerStore {

    /**
     * For the database methods, the customer being written; processCodePoint overwrites it with
     * the code point it just handled, which hasEmojiPresentation later compares with 65039.
     */
    public int customerId;
    public Object app;
    public int typeCode;
    public Object geoCodeX;
    public Object geoCodeY;
    /**
     * Written to CustomerStatus on insert; for the matcher, the number of code points matched
     * since the last reset.
     */
    public int customerStatus;

    /**
     * Returns every row of RtCstAddChgDetail, or null if the query threw; the caller owns the
     * cursor and must close it.
     */
    public static Cursor getCstAddChgDetails(Context context) {
        Cursor cursor = null;
        try {
            var db = ((VelmetixPreSalesMain) context.getApplicationContext()).database;
            String query = "SELECT * FROM RtCstAddChgDetail";
            cursor = db.rawQuery(query);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "getCstAddImagePaths", ex);
        }
        return cursor;
    }

    /**
     * Sets one column of the row matched by route key, CstID and CustomerID. columnName goes into
     * the SQL as is, so it must name a column; a null value is written as the text null through
     * String.valueOf.
     */
    public static void updateCstAddChgDetail(Context context, int rtKey, int custID, int cstId,
                                             String imageBase64String, String columnName) {
        var app = (VelmetixPreSalesMain) context.getApplicationContext();
        try {
            // single quotes are doubled so the value cannot end the SQL string literal
            String query = "UPDATE RtCstAddChgDetail set " + columnName
                    + " = " + "'" + String.valueOf(imageBase64String).replace("'", "''") + "' WHERE RouteKey=" + rtKey
                    + " AND CstID=" + cstId + " AND CustomerID=" + custID;
            app.database.execSql(query);
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(context, "updateRtCstAddChgDetail", ex);
        }
    }

    /**
     * Inserts one RtCstAddChgDetail row from the current fields plus the non-empty form values,
     * and returns the new customer id, or 0 if anything threw.
     */
    public int addUpdateCustomer(ArrayList<FormField> fields) {
        var map = new LinkedHashMap<String, String>();
        try {
            var db = ((VelmetixPreSalesMain) app).database;

            // Blank or missing coordinates are stored as "0", so both coordinate columns are
            // always filled.
            if (geoCodeX == null || ((String) geoCodeX).length() == 0) {
                geoCodeX = "0";
            }
            if (geoCodeY == null || ((String) geoCodeY).length() == 0) {
                geoCodeY = "0";
            }


            // Example: salesman code S1, route key 12 and a stored maximum of 40 make
            // getMaxNewCustomerId return 41, giving the code S1-12-41; if that lookup fails the
            // last part is 0.
            String customerCode = SalesmanRepository.salesmanCode + "-"
                    + Integer.toString(RouteControlRepository.routeKey) + '-'
                    + Integer.toString(getMaxNewCustomerId());

            ContentValues contentValues = new ContentValues();
            contentValues.put("RouteKey", Integer.toString(RouteControlRepository.routeKey));
            contentValues.put("TypeCode", typeCode);
            contentValues.put("CustomerID", customerId);
            contentValues.put("GeoCodeX", (String) geoCodeX);
            contentValues.put("GeoCodeY", (String) geoCodeY);
            contentValues.put("CustomerStatus", customerStatus);
            contentValues.put("CustomerCode", customerCode);
            contentValues.put("BeatID", "");

            // Fields without a column name are skipped, and empty values leave their column out of
            // the insert; a field named like one of the fixed columns above replaces that value,
            // since put overwrites the key.
            for (FormField field : fields) {
                if (field.columnName.equals("")) {
                    continue;
                }
                String fieldValue = AppUtils.getFieldValue(field);
                if (!fieldValue.equals("")) {
                    fieldValue = fieldValue.trim();
                    fieldValue = AppUtils.removeMarkers(fieldValue);
                    contentValues.put(field.columnName, fieldValue);
                }
            }

            db.insert(contentValues, "RtCstAddChgDetail");
            // The maximum is read again after the insert: with 40 before and the new row taking
            // 41, the second call returns 42 and 42 - 1 = 41 is the id just added, provided the
            // insert raised the stored maximum by one.
            return getMaxNewCustomerId() - 1; // newly created customer Id returned
        } catch (Exception ex) {
            AppHelper.logException("addUpdateCustomer", ex, CustomerStore.class.getSimpleName());
        } finally {
            map.clear();
        }
        return 0;
    }

    // Steps through the emoji metadata tree by one code point; when 3 is returned the matched node is in geoCodeY.
    public int processCodePoint(int codePoint) {
        // Child of the current node for this code point, or null when the node has no children
        // table or no entry for it.
        SparseArray children = ((o_2) geoCodeX).a;
        o_2 lastNode;
        if (children == null) {
            lastNode = null;
        } else {
            lastNode = (o_2) children.get(codePoint);
        }

        int result;
        // State 2 means a match is in progress; any other value, including the 1 set by reset,
        // means idle, where only a child of the current (root) node can start a match.
        if (typeCode == 2) {
            if (lastNode != null) {
                geoCodeX = lastNode;
                customerStatus++;
                result = 2;
            } else if (codePoint == 65038) {
                reset();
                result = 1;
            } else if (codePoint == 65039) {
                result = 2;
            } else if (((o_2) geoCodeX).b != null) {
                if (customerStatus == 1) {
                    if (hasEmojiPresentation()) {
                        geoCodeY = (o_2) geoCodeX;
                        reset();
                        result = 3;
                    } else {
                        reset();
                        result = 1;
                    }
                } else {
                    geoCodeY = (o_2) geoCodeX;
                    reset();
                    result = 3;
                }
            } else {
                // No child and nothing to finish at this node, so the partial match is dropped and
                // 1 tells the caller nothing matched.
                reset();
                result = 1;
            }
        } else {
            if (lastNode == null) {
                reset();
                result = 1;
            } else {
                // First code point of a match: move to the child, enter state 2 with depth 1 and
                // return 2 to ask for more input.
                typeCode = 2;
                geoCodeX = lastNode;
                customerStatus = 1;
                result = 2;
            }
        }
        // Stored last, so during the next call hasEmojiPresentation sees the code point before the
        // current one. Example: A starts a match, 65039 is consumed, then a code point with no
        // child finds customerId 65039 and accepts the one-point match.
        this.customerId = codePoint;
        return result;
    }

    /**
     * Returns RtCustomer rows for the id, or null if the query threw; the caller closes the
     * cursor.
     */
    public Cursor getExistingCustomerData(int customerId) {
        Cursor cursor = null;
        try {
            var db = ((VelmetixPreSalesMain) app).database;
            String query = "SELECT * FROM RtCustomer where CustomerID = " + customerId;
            if (!query.equals("")) {
                cursor = db.rawQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getExistingCustomerData", ex, CustomerStore.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Runs the stored query named clsAddEditCustomer_GetMaxNewCustomerID and returns its scalar
     * plus one, so a scalar of "40" gives 41. A missing or empty query leaves 0, as does a result
     * parseInt rejects.
     */
    public int getMaxNewCustomerId() {
        int maxID = 0;
        var application = (VelmetixPreSalesMain) app;
        try {
            var db = application.database;
            String query = db.getQueryName("clsAddEditCustomer_GetMaxNewCustomerID");

            if (query != null && !query.equals("")) {
                maxID = Integer.parseInt(db.scalar(query)) + 1;
            }

        } catch (Exception ex) {
            AppHelper.logException("getMaxNewCustomerID", ex, CustomerStore.class.getSimpleName());
        }
        return maxID;
    }

    /**
     * Looks up pending rows by CstID, whereas isExistingCustomer matches on CustomerID.
     */
    public Cursor getNewCustomerData(int customerId) {
        Cursor cursor = null;
        try {
            var db = ((VelmetixPreSalesMain) app).database;
            String query = "SELECT * FROM RtCstAddChgDetail where CstID = " + customerId;
            if (!query.equals("")) {
                cursor = db.rawQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getNewCustomerData", ex, CustomerStore.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * True when RtCstAddChgDetail already has a row with this CustomerID; the cursor is closed in
     * finally, and any failure yields false.
     */
    public boolean isExistingCustomer(int cstID) {
        boolean isCustomerAdded = false;
        Cursor cursor = null;
        try {
            var db = ((VelmetixPreSalesMain) app).database;
            String query = "SELECT * FROM RtCstAddChgDetail where CustomerID = " + cstID;
            cursor = db.rawQuery(query);
            if (cursor.getCount() > 0) {
                isCustomerAdded = true;
            }
        } catch (Exception ex) {
            AppHelper.logException("isExistingCustomer", ex, CustomerStore.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isCustomerAdded;
    }

    /**
     * Puts the matcher back to idle: state 1, current node at the root held in app, depth 0.
     */
    public void reset() {
        typeCode = 1;
        geoCodeX = (o_2) app;
        customerStatus = 0;
    }

    // True when the node's metadata has a non-zero byte at field offset 6, or the last code point was 65039.
    public boolean hasEmojiPresentation() {
        // offset(6) is 0 when the field is absent, which reads as false without touching the
        // buffer; otherwise the byte is taken at the field offset plus the table's position.
        app.emoji.EmojiMetadataItem metadata = ((o_2) geoCodeX).b.c();
        int position = metadata.offset(6);
        boolean b;
        b = position != 0 && ((ByteBuffer) metadata.buffer).get(position + metadata.position) != 0;
        if (b) {
            return true;
        }
        // customerId still holds the previous code point here, because processCodePoint sets it
        // only after its branches run.
        boolean verificationKey = customerId == 65039;
        return verificationKey;
    }

    /**
     * Writes coordinates and non-empty form values to RtCustomer and to the pending
     * RtCstAddChgDetail row, both matched by CustomerID.
     */
    public void updateNewCustomer(ArrayList<FormField> fields) {
        var map = new LinkedHashMap<String, String>();
        try {
            var db = ((VelmetixPreSalesMain) app).database;

            if (geoCodeX == null || ((String) geoCodeX).length() == 0) {
                geoCodeX = "0";
            }
            if (geoCodeY == null || ((String) geoCodeY).length() == 0) {
                geoCodeY = "0";
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("GeoCodeX", (String) geoCodeX);
            contentValues.put("GeoCodeY", (String) geoCodeY);

            for (FormField field : fields) {
                if (field.columnName.equals("")) {
                    continue;
                }
                String fieldValue = AppUtils.getFieldValue(field);
                if (!fieldValue.equals("")) {
                    fieldValue = fieldValue.trim();
                    fieldValue = AppUtils.removeMarkers(fieldValue);
                    contentValues.put(field.columnName, fieldValue);

                }
            }

            boolean isExistingCustomer = isExistingCustomer(customerId);

            // With no pending row yet, addUpdateCustomer first inserts one, reading the
            // coordinates already defaulted above and rebuilding its values from the same fields.
            if (!isExistingCustomer) {
                addUpdateCustomer(fields);
                db.update("RtCustomer", "CustomerID = " + customerId, contentValues);
            } else {
                db.update("RtCstAddChgDetail", "CustomerID = " + customerId, contentValues);
                db.update("RtCustomer", "CustomerID = " + customerId, contentValues);
            }
        } catch (Exception ex) {
            AppHelper.logException("updateNewCustomer", ex, CustomerStore.class.getSimpleName());
        } finally {
            map.clear();
        }
    }

    /**
     * Updates only the pending row, matched by CstID rather than CustomerID, and leaves RtCustomer
     * untouched.
     */
    public void updateNewCustomerDetail(ArrayList<FormField> fields) {
        var map = new LinkedHashMap<String, String>();
        try {
            var db = ((VelmetixPreSalesMain) app).database;

            if (geoCodeX == null || ((String) geoCodeX).length() == 0) {
                geoCodeX = "0";
            }
            if (geoCodeY == null || ((String) geoCodeY).length() == 0) {
                geoCodeY = "0";
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("GeoCodeX", (String) geoCodeX);
            contentValues.put("GeoCodeY", (String) geoCodeY);

            for (FormField field : fields) {
                if (field.columnName.equals("")) {
                    continue;
                }
                String fieldValue = AppUtils.getFieldValue(field);
                if (!fieldValue.equals("")) {
                    fieldValue = fieldValue.trim();
                    fieldValue = AppUtils.removeMarkers(fieldValue);
                    contentValues.put(field.columnName, fieldValue);

                }
            }

            db.update("RtCstAddChgDetail", "CstID = " + String.valueOf(customerId), contentValues);

        } catch (Exception ex) {
            AppHelper.logException("updateNewCustomer", ex, CustomerStore.class.getSimpleName());
        } finally {
            map.clear();
        }
    }

}
