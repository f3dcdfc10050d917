package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderStatusReport;

import app.model2.CustomerRecord;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

/**
 * Database queries for order status and salesman claim data.
 */
public final class OrderStatusDb {

    // Holds the OrderStatusReport activity for the report queries, or the application for claim updates
    public Object activity;

    /**
     * Executes a query to get a list of delivery quantities for a given order reference
     * @param ReferenceNumber - order reference
     * @return the delivery quantities or an empty list if nothing is found, or an exception occurs.
     */
    public ArrayList getDeliveryQuantities(String ReferenceNumber) {
        // Filled in cursor order with one string per matching detail row; it stays empty when
        // nothing matches or the query fails.
        ArrayList DeliveryQuantities = new ArrayList();
        Cursor Cur = null;
        try {
            // Here activity must be an OrderStatusReport. Any other type throws inside the try, so
            // the error is logged and an empty list is returned.
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) ((OrderStatusReport) activity).getApplicationContext();
            // Escape quotes so the reference stays inside the SQL string literal
            String safeReference = ReferenceNumber == null ? null : ReferenceNumber.replace("'", "''");
            // The reference is matched against prefix and number joined by '-'. For example
            // "AB-123" matches PresoldOrderPrefix AB with PresoldOrderNumber 123.
            String SQLCommand = "SELECT CTD.DisplayItemQuantity AS DisplayItemQuantity"+
                                " FROM RtCstTrnHeader AS CTH"+
                                " INNER JOIN RtCstTrnDetail AS CTD"+
                                " ON CTH.VisitKey = CTD.VisitKey AND CTD.TransactionKey = CTH.TransactionKey"+
                                " WHERE PresoldOrderPrefix ||'-'|| PresoldOrderNumber = '" + safeReference+ "'";
            Cur = app.database.executeQuery(SQLCommand);
            if (Cur != null) {
                if (Cur.moveToFirst()) {
                    do {
                        DeliveryQuantities.add(Cur.getString(Cur.getColumnIndexOrThrow("DisplayItemQuantity")));
                    } while (Cur.moveToNext());
                }
            }
            Cur.close();
        }
        catch (Exception Ex) {
            AppHelper.logError("getDeliveryQty", Ex, this.getClass().getSimpleName());
        }
        return DeliveryQuantities;
    }

    /**
     * Executes a query to get a list of CustomerID from <code>RtCstOrderControl</code> for displaying details in the
     * order status report form.
     *
     * @return the customer ids or an empty list if nothing is found, or an exception occurs.
     */
    public ArrayList getOrderStatusCustomerIds() {
        // Filled from every row of RtCstOrderControl with no DISTINCT, so a repeated CustomerID
        // appears more than once.
        ArrayList CustomerIds = new ArrayList();
        Cursor cur = null;
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) ((OrderStatusReport) activity).getApplicationContext();
            String sqlCommand = "SELECT CustomerID FROM RtCstOrderControl";
            cur = app.database.executeQuery(sqlCommand);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        // Values are stored as boxed Integers, not strings.
                        CustomerIds.add(cur.getInt(cur.getColumnIndexOrThrow("CustomerID")));
                    } while (cur.moveToNext());
                }
            }
            cur.close();
        } catch (Exception ex) {
            AppHelper.logError("getOrderStatusCustomerID", ex, this.getClass().getSimpleName());
        }
        return CustomerIds;
    }

    /**
     * Executes a query to get the details from <code>RtCstOrderControl</code> for displaying in the
     * order status report form.
     *
     * @param customerId - Used as a parameter in the query
     * @return order status cursor according to customer id or null if an exception occurs.
     */
    public Cursor getOrderStatusDetails(int customerId) {
        Cursor cur = null;
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) ((OrderStatusReport) activity).getApplicationContext();
            // A null CustomerNameA falls back to CustomerName. OrderReference becomes '' when the
            // prefix or the number is null.
            String sqlCommand = "SELECT C.CustomerCode, C.CustomerName, COALESCE(C.CustomerNameA, C.CustomerName) AS CustomerNameA, P.ItemCode, " +
                                "COALESCE (CD.OrderPrefix||'-'|| CD.OrderNumber,'') AS OrderReference , CD.OrderQuantity AS OrderQuantity, " +
                                "CD.DeliveredQuantity AS DeliveryQuantity " +
                                "FROM RtCstOrderControl AS OC " +
                                "INNER JOIN RtCustomer AS C ON OC.CustomerID = C.CustomerID " +
                                "LEFT OUTER JOIN RtCstOrderDetail CD ON OC.OrderPrefix = CD.OrderPrefix " +
                                "LEFT OUTER JOIN RtProduct P ON CD.ItemNumber = P.ItemNumber " +
                                " WHERE OC.CustomerID = "+customerId;
            cur = app.database.executeQuery(sqlCommand);
        } catch (Exception ex) {
            AppHelper.logError("getOrderStatusDetails", ex, this.getClass().getSimpleName());
        }
        // The result may be null when the query throws.
        return cur; //Don't forget to close the cursor when you are done
    }

    /**
     * Update salesman claim entry.
     *
     * @param travellingAmount - (TotalHotelBillAmount) Used as a parameter in the query
     * @param salesmanClaimId - (SalesmanClaimID) Used as a parameter in the query
     * @param claimDetailCl - contains details like (HotelBillAmount, HotelBillDate, HotelBillDocument)
     *                      Used as a parameter in the query
     */
    public void updateSalesmanClaimDetails(double travellingAmount, int salesmanClaimId, ArrayList<CustomerRecord> claimDetailCl){
        // Here activity must be the application object. This cast is outside the try, so a wrong
        // type reaches the caller instead of being logged.
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity;
        try {
            // Sets SubmitStatus to 1 and stamps SubmitDate with the current local time. The double
            // is written with Double.toString, so 1250.5 becomes 1250.5 and 10000000.0 becomes
            // 1.0E7.
            String sqlCommand = "UPDATE RtSalesmanClaimHeader SET TotalHotelBillAmount = " + travellingAmount+", SubmitDate = "+
                    AppUtils.quoteNullableString(AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"))+",  SubmitStatus = 1 "+
                    "WHERE SalesmanClaimID = " +salesmanClaimId;
            // The header and detail statements run one at a time with no transaction. An exception
            // partway through leaves the earlier updates in place and is only logged.
            app.database.executeSql(sqlCommand);
            // When the list is empty, only the header is updated.
            for (CustomerRecord claimDetail : claimDetailCl) {
                sqlCommand = "UPDATE RtSalesmanClaimDetails SET HotelBillAmount = " + claimDetail.debit + ", "+
                        "HotelBillDate = " + AppUtils.quoteNullableString(claimDetail.contact) + ", " +
                        "HotelBillDocumentURL = " + AppUtils.quoteNullableString(claimDetail.terms) + " "+
                        "WHERE  SalesmanClaimID = " +salesmanClaimId + " AND RoundKey = ?";
                ((SQLiteDatabase) app.database.db).execSQL(sqlCommand, new Object[]{claimDetail.email});
            }
        }
        catch (Exception ex) {
            AppHelper.logError("updateSalesmanClaimDetails", ex, "DbClaimDetails");
        }
    }


}
