/*
 * Produces the cashier validation printout for the current route. buildReport takes the
 * application from the screen's context, and loadCashierData fills the public date and amount
 * fields from the route's start-of-day row. buildBody then lays those fields out as label/value
 * lines, and the text is saved to CashierValidation.txt. The fields carry state from the load step
 * to the layout step, so buildBody prints meaningful values only after a successful load.
 */
package app.report;

import android.database.Cursor;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.print.DbCommon;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CashierValidation;

public final class CashierValidationPrinter {
    public String routeStartDateTime;
    public double collectedAmount;
    public double totalAmount;
    public double discrepancyAmount;
    public String cashierSignOnUrl;
    public VelmetixPreSalesMain app;
    /**
     * Reset to false at the start of every load and set only when the query or the reading throws;
     * buildReport checks it and stops before layout.
     */
    private boolean loadFailed;

    public final String buildReport(CashierValidation cashierValidation)
    {

        String buffer = "";


        try
        {

            // Must come before loading, because loadCashierData queries through app.database; a
            // context that is not this application class throws here, and the method then returns
            // an empty string.
            app = (VelmetixPreSalesMain) cashierValidation.getApplicationContext();

            loadCashierData(cashierValidation);
            if(loadFailed)
            {
                return "";
            }
            // buildBody returns null on its own failure; that null is passed to writeToFile and
            // returned unchanged rather than turned into an empty string.
            buffer = buildBody();

            AppUtils.writeToFile(buffer, "CashierValidation.txt");
        }
        catch (Exception e)
        {
            AppHelper.logException("printWareHouseStockDetails", e, CashierValidationPrinter.class.getSimpleName());
            buffer = "";
        }

        return buffer;
    }

    public final void loadCashierData(CashierValidation cashierValidation)
    {

        Cursor cursor = null;
        loadFailed = false;

        try
        {

            String sql = "SELECT TotalCash, TotalValidatedCashAmount, RouteStartDateTime, CashierSignOnURL FROM RtStartDay WHERE RouteKey="+  RouteControlRepository.routeKey;

            cursor = app.database.executeQuery(sql);



            if(cursor != null )
            {
                // Only the first matching row is read. With no row, the fields keep whatever
                // values an earlier load left and loadFailed stays false, so the report is still
                // built.
                if(cursor.moveToFirst())
                {

                    routeStartDateTime = cursor.getString(cursor.getColumnIndex("RouteStartDateTime"));

                    // The total comes from DbCommon.getTotalCash rather than from the queried row,
                    // while the collected amount comes from the row; for example, 500.00 total and
                    // 480.00 collected gives a discrepancy of 20.00, and a negative value means
                    // more was collected than the total.
                    totalAmount = DbCommon.getTotalCash(cashierValidation);
                    collectedAmount = cursor.getDouble(cursor.getColumnIndex("TotalValidatedCashAmount"));
                    discrepancyAmount = totalAmount - collectedAmount;
                    cashierSignOnUrl = cursor.getString(cursor.getColumnIndex("CashierSignOnURL"));



                }

                cursor.close();
            }

        }
        catch (Exception e)
        {
            // The cursor is closed on both the success and the failure path, so an exception does
            // not leave it open.
            if(cursor != null)
            {
                cursor.close();
            }
            loadFailed = true;
            AppHelper.logException("getSalesmanDetails", e, CashierValidationPrinter.class.getSimpleName());
        }
    }

    public final String buildBody()
    {
        String body = null;

        try
        {
            int paddingSize;

            // The value column is 48 wide for the narrow print option combined with printer
            // setting 27, and 59 otherwise; with the 19-column label and the 2-column colon, each
            // row is 69 or 80 columns.
            if(LocationSettings.printOptions.contains(AppConstants.narrowPrintOption) && RouteSettings.routePrinter == 27)
            {
                paddingSize = 48;

            }
            else
            {
                paddingSize = 59;
            }

            String firstColumnHeader = "Driver Name";
            String firstColumnHeaderValue = SalesmanRepository.getDisplayName();
            String firstColumnHeader1 = "Date ";
            String firstColumnHeaderValue1 = routeStartDateTime;
            String firstColumnHeader2 = "Total Amount ";
            String firstColumnHeaderValue2 = ""+AppUtils.formatDecimal(totalAmount);
            String firstColumnHeader3 = "Collected Amount ";
            String firstColumnHeaderValue3 = ""+AppUtils.formatDecimal(collectedAmount);
            String firstColumnHeader4 = "Discrepancy Amount ";
            String firstColumnHeaderValue4 = ""+AppUtils.formatDecimal(discrepancyAmount);


            body = "\r\n" + AppUtils.padString(firstColumnHeader, 19, 'R')+AppUtils.padString(":",2,'R') + AppUtils.padString(firstColumnHeaderValue, paddingSize, 'R') + "\r\n";
            body = body + AppUtils.padString(firstColumnHeader1, 19, 'R')+AppUtils.padString(":", 2, 'R') + AppUtils.padString(firstColumnHeaderValue1, paddingSize, 'R') + "\r\n";
            body = body + AppUtils.padString(firstColumnHeader2, 19, 'R')+AppUtils.padString(":", 2, 'R') + AppUtils.padString(firstColumnHeaderValue2, paddingSize, 'R') + "\r\n";
            body = body + AppUtils.padString(firstColumnHeader3, 19, 'R')+AppUtils.padString(":", 2, 'R') + AppUtils.padString(firstColumnHeaderValue3, paddingSize, 'R') + "\r\n";
            body = body + AppUtils.padString(firstColumnHeader4, 19, 'R')+AppUtils.padString(":", 2, 'R') + AppUtils.padString(firstColumnHeaderValue4, paddingSize, 'R') + "\r\n\r\n";


            // The sign-on URL line, wrapped in tildes, is added only when the URL is non-null and
            // not blank.
            if(cashierSignOnUrl != null && cashierSignOnUrl.length()>0 && !cashierSignOnUrl.trim().equals(""))
            {
                String footer = "~" + cashierSignOnUrl + "~ Cashier \r\n";
                body = body + footer;
            }

            body = body + "\r\n" + "\r\n";


        }
        catch (Exception e)
        {
            AppHelper.logException("printCashierValidationBody", e, CashierValidationPrinter.class.getSimpleName());
            // A failure anywhere discards the partial text.
            body = null;
        }

        return body;
    }

}
