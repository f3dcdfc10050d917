/*
 * Builds and runs SQL against the RtAssetVerification and RtAssetDetails tables for the current
 * route and visit. The route key, visit key, customer id and division id come from static fields
 * of other classes. saveAssetVerification first calls hasVerification to count matching rows, then
 * either inserts a new verification row or updates the existing one; the scan mode chooses both
 * the updated columns and the WHERE clause. The read methods hand back open cursors that the
 * caller must close, while hasVerification closes its own. Every database method reaches the
 * database by casting value to the application class.
 */
package app.data;

import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * value holds a rounded BigDecimal, the application, or a b_2 object, depending on the
 * constructor. The database methods cast it to VelmetixPreSalesMain, so they work only when built
 * from an activity. Otherwise the cast throws and the error is logged.
 */
public final class AssetRepository {

    public final Object value;

    public AssetRepository(String amountText) {
        // Parses the text as a decimal and rounds it to two places, half-up: "12.345" becomes
        // 12.35 and "12.344" becomes 12.34. Text that is not a number makes the BigDecimal
        // constructor throw NumberFormatException, and null throws NullPointerException; neither
        // is caught here.
        BigDecimal bigDecimal = new BigDecimal(amountText);
        this.value = bigDecimal.setScale(2, RoundingMode.HALF_UP);
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeQuotes(String text) {
        // For example O'Neil becomes O''Neil; null is returned unchanged.
        return text == null ? null : text.replace("'", "''");
    }

    // Renders a value as a quoted SQL literal, or NULL when absent
    private static String quoteLiteral(String text) {
        // For example null gives the bare keyword NULL and ab'c gives 'ab''c'. This keeps a
        // missing value as SQL NULL, which the COALESCE updates and the WHERE comparisons rely on.
        return text == null ? "NULL" : "'" + escapeQuotes(text) + "'";
    }

    /**
     * Records one scan of an asset. assetData must hold a map under the key Asset whose values are
     * strings (AssetID, CustomerID, ProcessIdentifier, Barcode, IsVerified, RouteRemark,
     * AssetPhotoPath). Any failure is caught and logged, including a missing Asset entry or a
     * value that is not a string, so the caller gets no signal that nothing was written.
     */
    public void saveAssetVerification(int scanAssetMode, HashMap assetData) {
        try {
            Map assetMap = (Map) assetData.get("Asset");
            // The existence check must use the same scan mode as the update below: mode 1 matches
            // rows by barcode, and every other mode matches by AssetID.
            boolean hasVerification = hasVerification((String) assetMap.get("AssetID"), (String) assetMap.get("CustomerID"), (String) assetMap.get("ProcessIdentifier"), scanAssetMode, (String) assetMap.get("Barcode"));
            String query = "";
            if (!hasVerification){
                // No row yet, so one is inserted with every column. ScanDate is stamped with the
                // current local time, and RouteKey and VisitKey come from the shared static state.
                query = "INSERT INTO RtAssetVerification ( RouteKey, VisitKey, AssetID, CustomerID, IsVerified, ScanDate, RouteRemark, ProcessIdentifier, Barcode, AssetPhotoPath ) VALUES (" +
                        Integer.toString(RouteControlRepository.routeKey) + ", " + Integer.toString(CustomerVisitControl.visitKey) + "," +
                        AppUtils.quoteNullableString((String) assetMap.get("AssetID")) + ", " +
                        AppUtils.quoteNullableString((String) assetMap.get("CustomerID")) + ", " + AppUtils.quoteNullableString((String) assetMap.get("IsVerified")) + ", " +
                        AppUtils.quoteNullableString(AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")) + ", " + AppUtils.quoteNullableString((String) assetMap.get("RouteRemark")) + ", " +
                        AppUtils.quoteNullableString((String) assetMap.get("ProcessIdentifier")) + ", " + AppUtils.quoteNullableString((String) assetMap.get("Barcode")) + "," + AppUtils.quoteNullableString((String) assetMap.get("AssetPhotoPath")) + ")";
            } else {
                String RoutRemark = "";
                // Picks the SET list for an existing row. Mode 0 overwrites IsVerified but uses
                // COALESCE to keep the stored Barcode and RouteRemark when the new ones are null.
                // Mode 1 overwrites all three, mode 2 only the photo path, and mode 3 only the
                // remark.
                switch(scanAssetMode) {
                    case 0:
                        RoutRemark = "Barcode = COALESCE(" + quoteLiteral((String) assetMap.get("Barcode")) + ", Barcode),IsVerified = '"+ escapeQuotes((String) assetMap.get("IsVerified")) + "',RouteRemark = COALESCE(" + quoteLiteral((String) assetMap.get("RouteRemark")) + ", RouteRemark)";
                        break;
                    case 1:
                        RoutRemark = "Barcode = '" + escapeQuotes((String) assetMap.get("Barcode")) + "',IsVerified = '"+ escapeQuotes((String) assetMap.get("IsVerified")) + "',RouteRemark = '" + escapeQuotes((String) assetMap.get("RouteRemark")) + "'";
                        break;
                    case 2:
                        RoutRemark = "AssetPhotoPath = '" + escapeQuotes((String) assetMap.get("AssetPhotoPath")) + "'";
                        break;
                    case 3:
                        RoutRemark = "RouteRemark = '" + escapeQuotes((String) assetMap.get("RouteRemark")) + "'";
                        break;
                    default:
                        break;
                }
                // Mode 1 finds the row by barcode within the route, visit, customer and process,
                // matching how hasVerification counted it in that mode. CustomerID here comes from
                // CustomerData.customerId, not from the asset map.
                if(scanAssetMode == 1){
                    query =  "UPDATE RtAssetVerification SET " + RoutRemark + ", ScanDate = "+ AppUtils.quoteNullableString(AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")) +
                            " WHERE RouteKey = " + RouteControlRepository.routeKey + " AND  VisitKey = " + CustomerVisitControl.visitKey +
                            " AND CustomerID = " + CustomerData.customerId + " AND ProcessIdentifier = " + AppUtils.quoteNullableString((String) assetMap.get("ProcessIdentifier")) +
                            " AND Barcode = '" + escapeQuotes((String) assetMap.get("Barcode")) + "'";
                } else {
                    // Every other mode finds the row by AssetID instead of by barcode, within the
                    // same route, visit, customer and process.
                    query = "UPDATE RtAssetVerification SET " + RoutRemark + ", ScanDate = "+ AppUtils.quoteNullableString(AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")) +
                            " WHERE AssetID =  " + quoteLiteral((String) assetMap.get("AssetID")) + " AND RouteKey = " + RouteControlRepository.routeKey + " AND  VisitKey = " + CustomerVisitControl.visitKey +
                            " AND CustomerID = " + CustomerData.customerId + " AND ProcessIdentifier = " + AppUtils.quoteNullableString((String) assetMap.get("ProcessIdentifier"));
                }
            }
            // Reached only after the SQL text is complete; a ClassCastException here is caught and
            // logged under assetVerification.
            VelmetixPreSalesMain AppGlobals = (VelmetixPreSalesMain) value;
            AppGlobals.database.executeNonQuery(query);
        } catch (Exception ex) {
            AppHelper.logException("assetVerification", ex, AssetRepository.class.getSimpleName());
        }
    }

    /**
     * Returns one row per asset of the given customer whose division is the current one or is
     * null. Each asset is left-joined to its verification row for the current route, visit and the
     * process identifier passed as assetStatus. It is also joined three times to the
     * list-selection table for the model, make and type descriptions. Assets never scanned still
     * appear, with IsVerified reported as 0 by COALESCE and the other verification columns null.
     */
    public Cursor getAssetsByCustomer(int customerId, int assetStatus) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            params.put("\\?CustomerID", Integer.toString(customerId));
            String query = "SELECT A.AssetID, A.AssetCode, A.AssetDescription, A.SerialNo, A.EANNo, A.CustomerID, A.AssetImage, B.ScanDate, A.PurchaseDate,  A.PurchaseValue, " +
                           "B.RouteRemark, COALESCE(B.IsVerified, 0) AS IsVerified, A.IsModified, A.Width, A.Height, A.Depth, A.Branding, A.Capacity,  C.Description AS Model, " +
                           "D.Description AS Make, E.Description AS AssetType, B.AssetPhotoPath As AssetPhotoPath, B.ProcessIdentifier FROM RtAssetDetails AS A  LEFT OUTER JOIN RtAssetVerification " +
                           "AS B ON A.AssetID = B.AssetID AND B.RouteKey = " + RouteControlRepository.routeKey + " AND B.VisitKey = " + CustomerVisitControl.visitKey + " AND B.ProcessIdentifier = " + assetStatus +
                           " LEFT OUTER JOIN RtListSelection C ON A.ModelID=C.ListIDCode LEFT OUTER JOIN RtListSelection D ON A.MakeID=D.ListIDCode  LEFT OUTER JOIN RtListSelection E ON A.AssetType=E.ListIDCode " +
                           "WHERE A.CustomerID = " + customerId + " AND (A.DivisionID = " + DivisionInfo.divisionId + " OR A.DivisionID IS NULL)";

            VelmetixPreSalesMain AppGlobals = (VelmetixPreSalesMain) value;

            if (query !=null && !query.equals("")) {
                cursor = AppGlobals.database.executeQuery(query);
            }
            // The caller owns the returned cursor and must close it; null comes back when any step
            // fails.
            return cursor;
        } catch(Exception ex) {
            AppHelper.logException("getAssetByCustID", ex, AssetRepository.class.getSimpleName());
            return null;
        }
    }

    /**
     * Looks up one asset's descriptive columns, scoped to CustomerData.customerId rather than to a
     * parameter, so an asset of another customer yields an empty cursor. On failure the error is
     * logged and null is returned; otherwise the caller must close the cursor.
     */
    public Cursor getAssetDescription(int AssetId) {
        Cursor cursor = null;

        try {
            String query  = "SELECT AssetDescription, AssetCode ,SerialNo, EANNo, Branding, Capacity, MaintenanceExpiryDate,AdditionalInfo  FROM RtAssetDetails  " +
                    "WHERE CustomerID = " + CustomerData.customerId + " AND AssetID = " + AssetId;

            if (query !=null && !query.equals("")) {
                cursor = ((VelmetixPreSalesMain) value).database.executeQuery(query);
            }

        } catch (Exception ex) {
            AppHelper.logException("getAssetDescription", ex, AssetRepository.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Counts verification rows for the current route and visit that match the process and
     * customer. Rows are keyed by barcode when scanAssetMode is 1 and by AssetID otherwise, and
     * the method reports whether at least one exists. Any error is logged and reported as false,
     * which sends saveAssetVerification down the insert path.
     */
    public boolean hasVerification(String id, String customerId, String processId, int scanAssetMode, String Barcode) {
        int value = 0;
        boolean isVerified = false;
        Cursor cursor = null;
        String query = "";
        try {
            if(scanAssetMode == 1){
                query = "SELECT Count(*) AS CountValues FROM RtAssetVerification WHERE Barcode = '" + escapeQuotes(Barcode) + "' AND RouteKey = " + RouteControlRepository.routeKey +
                        " AND VisitKey = " + CustomerVisitControl.visitKey + " AND ProcessIdentifier = " + quoteLiteral(processId) + " AND CustomerID = " + quoteLiteral(customerId);
            } else{
                query = "SELECT Count(*) AS CountValues FROM RtAssetVerification WHERE AssetID = " + quoteLiteral(id) + " AND RouteKey = " + RouteControlRepository.routeKey +
                        " AND VisitKey = " + CustomerVisitControl.visitKey + " AND ProcessIdentifier = " + quoteLiteral(processId) + " AND CustomerID = " + quoteLiteral(customerId);
            }

            // The local variable value shadows the field of the same name, so the field is reached
            // through this.value.
            cursor = ((VelmetixPreSalesMain) this.value).database.executeQuery(query);

            // A null or empty cursor leaves the result false; any positive count gives true, for
            // example a count of 2.
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(cursor.getColumnIndex("CountValues"));
                if (value > 0) {
                    isVerified = true;
                }
            }

        } catch (Exception ex) {
            AppHelper.logException("getAssetByCustID", ex, AssetRepository.class.getSimpleName());
        } finally {
            // Closed on every path, including after an exception, because the cursor never leaves
            // this method.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return isVerified;
    }

    /**
     * Keeps the activity's application context, which the database methods need. The cast throws
     * at construction if the application is of another class.
     */
    public AssetRepository(VelmetixBaseActivity activity) {
        this.value = (VelmetixPreSalesMain) activity.getApplicationContext();
    }

    public AssetRepository(androidx.dynamicanimation.animation.b_2 source) {
        this.value = source;
    }
}
