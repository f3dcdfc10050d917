/*
 * Moves SOF records between the server and the local database: parseSofXml reads server XML into
 * header and detail rows through OrderRepository, and buildSofJson collects unsent headers and
 * matching transaction keys into the JSON that DalvaVelClient uploads. The same two Object fields
 * are reused by other roles, as a Room WorkDatabase_Impl and an EntityInsertionAdapter for
 * preference lookups and inserts, and as an AssetRepository and LoyaltyManager for isDataEmpty.
 * The activity constructor sets the sync role; the others leave the fields null.
 */
package app.dalvavel;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import app.data.AssetRepository;
import app.data.LoyaltyManager;
import app.presales.order.OrderRepository;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import androidx.room.EntityInsertionAdapter;
import androidx.work.impl.model.Preference;

import java.io.StringReader;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class SofDataStore {
    /**
     * Sync role: the activity handed to each OrderRepository. Other roles: the WorkDatabase_Impl
     * or the AssetRepository.
     */
    public Object context;
    /**
     * Sync role: the VelmetixPreSalesMain whose database is queried. Other roles: the
     * EntityInsertionAdapter or the LoyaltyManager.
     */
    public Object database;

    public SofDataStore(VelmetixBaseActivity activity) {
        this.context = activity;
        this.database = (VelmetixPreSalesMain) activity.getApplicationContext();
    }

    /**
     * Walks the XML events, storing each text under the last start tag into one variable per known
     * field, matched case-insensitively. A closing RTSOFHeader or RTSOFDetail tag, matched
     * case-sensitively, inserts one row from the gathered values; returns true if any insert
     * returned a value above -1. An exception stops parsing but keeps rows already inserted and
     * the result so far.
     */
    public final boolean parseSofXml(String xml) {
        boolean result = false;
        try {
            AppHelper.writeLog(4, "fillingSOFData started", SofDataStore.class.getName());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            String tag = "";
            // Every field starts as "", which is what an insert receives for any element missing
            // from a record.
            String locationId = tag, internalDocNo = locationId, syncKey = internalDocNo, routeNumber = syncKey,
                    customerID = routeNumber, documentPrefix = customerID, documentNumber = documentPrefix,
                    orderStatus = documentNumber, remarks = orderStatus, downloadStatus = remarks,
                    soLineId = downloadStatus, transactionType = soLineId, itemNumber = transactionType,
                    orderQuantity = itemNumber, fulfillQuantity = orderQuantity, isFreeGood = fulfillQuantity;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                boolean isInsertSuccessful = false;
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName().trim();
                } else if (eventType == XmlPullParser.TEXT) {
                    if (tag.trim().equalsIgnoreCase("LocationID")) {
                        // Text that is exactly one space is skipped; other whitespace is stored.
                        if (!parser.getText().equals(" "))
                            locationId = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("InternalDocumentNo")) {
                        if (!parser.getText().equals(" "))
                            internalDocNo = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("SyncKey")) {
                        if (!parser.getText().equals(" "))
                            syncKey = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("RouteNumber")) {
                        if (!parser.getText().equals(" "))
                            routeNumber = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("CustomerID")) {
                        if (!parser.getText().equals(" "))
                            customerID = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("DocumentPrefix")) {
                        if (!parser.getText().equals(" "))
                            documentPrefix = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("DocumentNumber")) {
                        if (!parser.getText().equals(" "))
                            documentNumber = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("OrderStatus")) {
                        if (!parser.getText().equals(" "))
                            orderStatus = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("Remarks")) {
                        if (!parser.getText().equals(" "))
                            remarks = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("DownloadStatus")) {
                        if (!parser.getText().equals(" "))
                            downloadStatus = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("SOFLineID")) {
                        if (!parser.getText().equals(" "))
                            soLineId = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("TransactionType")) {
                        if (!parser.getText().equals(" "))
                            transactionType = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("ItemNumber")) {
                        if (!parser.getText().equals(" "))
                            itemNumber = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("OrderQuantity")) {
                        if (!parser.getText().equals(" "))
                            orderQuantity = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("FulfillQuantity")) {
                        if (!parser.getText().equals(" "))
                            fulfillQuantity = parser.getText();
                    } else if (tag.trim().equalsIgnoreCase("IsFreeGood")) {
                        if (!parser.getText().equals(" "))
                            isFreeGood = parser.getText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Each insert builds a new OrderRepository from the stored activity.
                    if (parser.getName().trim().equals("RTSOFHeader")) {
                        long returnValue = new OrderRepository((VelmetixBaseActivity) context).insertSofHeader(locationId, internalDocNo, syncKey, routeNumber, customerID, documentPrefix, documentNumber, orderStatus, remarks, downloadStatus);
                        if (returnValue > -1) {
                            isInsertSuccessful = true;
                        }
                    } else if (parser.getName().trim().equals("RTSOFDetail")) {
                        // Detail rows also use locationId and internalDocNo, but these are cleared
                        // after every header, so each detail needs its own LocationID and
                        // InternalDocumentNo elements.
                        long returnValue = new OrderRepository((VelmetixBaseActivity) context).insertSofDetail(locationId, soLineId, internalDocNo, transactionType, itemNumber, orderQuantity, fulfillQuantity, isFreeGood);
                        if (returnValue > -1) {
                            isInsertSuccessful = true;
                        }
                    }
                    if (isInsertSuccessful) {
                        result = true;
                    }
                    // Clearing tag after every end tag keeps whitespace text between elements,
                    // such as the line break after a closing Remarks tag, from overwriting the
                    // field just read; after a whole record every field is cleared so the next
                    // record inherits nothing.
                    if (parser.getName().trim().equals("RTSOFDetail") || parser.getName().trim().equals("RTSOFHeader")) {
                        tag = "";
                        locationId = tag;
                        internalDocNo = locationId;
                        syncKey = internalDocNo;
                        routeNumber = syncKey;
                        customerID = routeNumber;
                        documentPrefix = customerID;
                        documentNumber = documentPrefix;
                        orderStatus = documentNumber;
                        remarks = orderStatus;
                        downloadStatus = remarks;
                        soLineId = downloadStatus;
                        transactionType = soLineId;
                        itemNumber = transactionType;
                        orderQuantity = itemNumber;
                        fulfillQuantity = orderQuantity;
                        isFreeGood = fulfillQuantity;
                    } else {
                        tag = "";
                    }
                }
                eventType = parser.next();
            }
            AppHelper.writeLog(4, "fillingSOFData ended", SofDataStore.class.getName());
        } catch (Exception e) {
            AppHelper.logException("fillingSOFData", e, SofDataStore.class.getSimpleName());
        }
        return result;
    }

    /**
     * Builds the upload JSON by hand from two queries: InternalDocumentNo of headers with
     * DownloadStatus 0, and RouteKey, VisitKey and TransactionKey of status-3 transaction headers
     * joined on document number, prefix and route to SOF headers with OrderStatus 1. Values are
     * written unquoted. Example: headers 11 and 12 plus one transaction row 5, 6, 7 give {
     * "NewDataSet": [ {"RtSOFHeader":[ {"InternalDocumentNo": 11}, {"InternalDocumentNo": 12}],
     * "RtCstTrnHeader":[ {"RouteKey": 5, "VisitKey": 6, "TransactionKey": 7}]}]}.
     */
    public final String buildSofJson() {
        VelmetixPreSalesMain context = (VelmetixPreSalesMain) database;
        StringBuilder stringBuilder = new StringBuilder();
        Cursor headerCursor = null, transactionCursor = null;
        try {
            headerCursor = context.database.rawQuery("SELECT InternalDocumentNo FROM RtSOFHeader WHERE DownloadStatus = 0");
            transactionCursor = context.database.rawQuery("SELECT A.RouteKey, A.VisitKey, A.TransactionKey FROM RtCstTrnHeader AS A INNER JOIN RtSOFHeader AS B ON A.DocumentNumber = B.DocumentNumber AND A.[DocumentPrefix] = B.DocumentPrefix AND A.RouteNumber = B.RouteNumber WHERE B.OrderStatus = 1 AND DownloadStatus = 0 AND A.RequestStatus = 3");
            stringBuilder.append("{ \"NewDataSet\": [ {\"RtSOFHeader\":[");
            if (headerCursor != null) {
                if (headerCursor.moveToFirst()) {
                    do {
                        stringBuilder.append("");
                        stringBuilder.append(" {\"InternalDocumentNo\": ");
                        String internalDocumentNo = headerCursor.getString(headerCursor.getColumnIndex("InternalDocumentNo"));
                        // Only the last header closes the RtSOFHeader array and opens
                        // RtCstTrnHeader, so with no header rows that key never appears.
                        if (headerCursor.isLast())
                            stringBuilder.append(internalDocumentNo + "}], \"RtCstTrnHeader\":[");
                        else
                            stringBuilder.append(internalDocumentNo + "},");
                    } while (headerCursor.moveToNext());
                }
                if (transactionCursor != null) {
                    if (transactionCursor.moveToFirst()) {
                        do {
                            stringBuilder.append(" {\"RouteKey\": ");
                            stringBuilder.append(transactionCursor.getString(transactionCursor.getColumnIndex("RouteKey")));
                            stringBuilder.append(", \"VisitKey\": ");
                            stringBuilder.append(transactionCursor.getString(transactionCursor.getColumnIndex("VisitKey")));
                            stringBuilder.append(", \"TransactionKey\": ");
                            String transactionKey = transactionCursor.getString(transactionCursor.getColumnIndex("TransactionKey"));
                            if (transactionCursor.isLast())
                                stringBuilder.append(transactionKey + "}]");
                            else
                                stringBuilder.append(transactionKey + "},");
                        } while (transactionCursor.moveToNext());
                    } else {
                        // With no header and no transaction rows the result is { "NewDataSet": [
                        // {"RtSOFHeader":[]}]}, the exact string uploadSofData treats as nothing
                        // to send.
                        stringBuilder.append("]");
                    }
                }
                stringBuilder.append("}");
                stringBuilder.append("]");
                stringBuilder.append("}");
            }
        } catch (Exception e) {
            // On error the partial text built so far is returned.
            AppHelper.logException("fillingSOFDataWithJson", e, SofDataStore.class.getSimpleName());
        } finally {
            // Both cursors are closed in every case, including after a failed query.
            if (transactionCursor != null) {
                transactionCursor.close();
            }
            if (headerCursor != null) {
                headerCursor.close();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Leaves all four fields null.
     */
    public SofDataStore() {
    }

    public SofDataStore(int i) {
    }

    // As a fiscal receipt's discount or markup (PollingTask): the percentage and the amount parts
    public Object percent;
    public Object amount;

    /**
     * Looks up the long_value of one Preference row in the WorkDatabase_Impl held in context;
     * returns null when no row matches or the column is null. The finally block closes the cursor
     * and releases the statement back to Room even if reading fails.
     */
    public final Long getPreferenceLong(String key) {
        Cursor cursor;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        statement.bindString(1, key);

        RoomDatabase workDatabase_Impl = (WorkDatabase_Impl) context;
        // Room throws here if called inside a suspending transaction.
        workDatabase_Impl.assertNotSuspendingTransaction();
        cursor = workDatabase_Impl.query(statement);
        try {
            Long value;
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                value = Long.valueOf(cursor.getLong(0));
            } else {
                value = null;
            }
            return value;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Inserts through the EntityInsertionAdapter held in database inside a transaction; if the
     * insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert back.
     */
    public final void insertPreference(Preference preference) {
        RoomDatabase workDatabase_Impl = (WorkDatabase_Impl) context;
        workDatabase_Impl.assertNotSuspendingTransaction();
        workDatabase_Impl.beginTransaction();
        try {
            ((EntityInsertionAdapter) database).insert(preference);
            workDatabase_Impl.setTransactionSuccessful();
        } finally {
            workDatabase_Impl.endTransaction();
        }
    }

    /**
     * Returns true only when both sources are empty: context is null or holds a null BigDecimal
     * value, and database is null or reports hasNoValue. A value on either side gives false.
     */
    public final boolean isDataEmpty() {
        AssetRepository assetRepository = (AssetRepository) context;
        if (assetRepository == null || ((BigDecimal) assetRepository.value) == null) {
            LoyaltyManager loyaltyManager = (LoyaltyManager) database;
            if (loyaltyManager == null || loyaltyManager.hasNoValue()) {
                return true;
            }
        }
        return false;
    }
}
