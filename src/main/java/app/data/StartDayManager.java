/*
 * Records the start and end of a route day in RtStartDay and works out the day's totals for the
 * end-of-day record. saveStartDay adds the start row for the current route key, and the two
 * reading methods fetch stored odometer values. setEndDayDetails stamps the end time and
 * endOdometer. saveEndDayTotals first runs a series of named queries into this object's fields,
 * then writes all of them back with one named update. Callers set startOdometer or endOdometer on
 * the instance before the matching save, and every method logs and swallows its exceptions.
 */
package app.data;

import android.content.Context;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.LinkedHashMap;

public final class StartDayManager
{
  public final VelmetixPreSalesMain app;

  /**
   * saveStartDay writes startOdometer and setEndDayDetails writes endOdometer; both begin at zero,
   * so a reading that was never set is saved as 0.
   */
  public int startOdometer;

  public int endOdometer = 0;

  /**
   * The totals keep their values between calls. A step whose query text comes back null or empty
   * leaves its field unchanged, and that earlier value is what the end-of-day update writes.
   */
  public int documentCount = 0;

  public double cashTotal = 0.0D;

  public double checkTotal = 0.0D;

  public double checkRequestTotal = 0.0D;

  public double orderAmountTotal = 0.0D;

  public double invoiceAmountTotal = 0.0D;

  public double chargeSalesTotal = 0.0D;

  public double cashSalesTotal = 0.0D;

  public double receivableTotal = 0.0D;

  public double expenseTotal = 0.0D;

  /**
   * These two are doubles but are filled through an int cast, so fractional quantities are cut
   * toward zero; for example 12.75 is stored as 12.0.
   */
  public double quantityTotal = 0.0D;

  public double alternativeQuantityTotal = 0.0D;

  public StartDayManager(Context context)
  {
    // The context supplies only the application, which must be VelmetixPreSalesMain or the cast
    // throws.
    this.app = (VelmetixPreSalesMain)context.getApplicationContext();
    this.startOdometer = 0;
  }

  /**
   * The UPDATE has no WHERE clause, so it applies to every RtStartDay row. The end time comes from
   * SQLite's local clock and the odometer value from endOdometer.
   */
  public final void setEndDayDetails()
  {
    try
    {
      String sql = "UPDATE RtStartDay SET RouteEndDateTime = DATETIME('NOW', 'LOCALTIME'), RouteEndOdometer ="
              + Integer.toString(this.endOdometer);
      if ((sql != null) && (!sql.equals("")))
      {
        this.app.database.executeNonQuery(sql);
      }
    }
    catch (Exception ex)
    {
      AppHelper.logException("setEndDayDetails", ex, StartDayManager.class.getSimpleName());
    }
  }

  /**
   * Returns 0 whenever any step throws, so a caller cannot tell a failed lookup from a stored
   * reading of 0.
   */
  public final int getLastOdometerReading()
  {
    int iLastOdometerReadingValue = 0;
    try
    {
      String sLastOdometerReading = this.app.database.getQuery("clsStartDay_getLastOdometerReading");
      iLastOdometerReadingValue = AppUtils.toInt(this.app.database.getSingleValue(sLastOdometerReading));
    }
    catch (Exception ex)
    {
      AppHelper.logException("getLastOdometerReading", ex, StartDayManager.class.getSimpleName());
    }
    return iLastOdometerReadingValue;
  }

  /**
   * Follows the same pattern as getLastOdometerReading but uses the start-day query, and also
   * returns 0 on any failure.
   */
  public final int getStartDayReading()
  {
    int returnValue = 0;
    try
    {
      String sStartDayReading = this.app.database.getQuery("clsStartDay_getStartDayReading");
      returnValue = AppUtils.toInt(this.app.database.getSingleValue(sStartDayReading));
    }
    catch (Exception ex)
    {
      AppHelper.logException("getStartDayReading", ex, StartDayManager.class.getSimpleName());
    }
    return returnValue;
  }

  /**
   * Runs in two phases with separate try blocks. If gathering throws, it stops at that query, but
   * the second phase still writes whatever the fields hold, whether that is a value just read, one
   * from an earlier call or the initial zero.
   */
  public final void saveEndDayTotals()
  {
    LinkedHashMap endDayParams = new LinkedHashMap();
    LinkedHashMap queryParams = new LinkedHashMap();
    try
    {
      String sql = this.app.database.getQuery("clsStartDay_SetStartDayValues_TotDocuments");
      if ((sql != null) && (!sql.equals("")))
      {
        this.documentCount = (int)this.app.database.getNumericValue(sql);
      }
      // A single named query serves cash, check and check-request totals, chosen by TypeCode 1, 2
      // and 3. queryParams is cleared before each new code is bound.
      queryParams.put("\\?TypeCode", String.valueOf(1));
      sql = this.app.database.getQueryWithParams("clsStartDay_SetStartDayValues_TotCashChqRequest", queryParams);
      if ((sql != null) && (!sql.equals("")))
      {
        this.cashTotal = this.app.database.getDoubleValue(sql);
      }
      queryParams.clear();
      queryParams.put("\\?TypeCode", String.valueOf(2));
      sql = this.app.database.getQueryWithParams("clsStartDay_SetStartDayValues_TotCashChqRequest", queryParams);
      if ((sql != null) && (!sql.equals("")))
      {
        this.checkTotal = this.app.database.getDoubleValue(sql);
      }
      queryParams.clear();
      queryParams.put("\\?TypeCode", String.valueOf(3));
      sql = this.app.database.getQueryWithParams("clsStartDay_SetStartDayValues_TotCashChqRequest", queryParams);
      if ((sql != null) && (!sql.equals("")))
      {
        this.checkRequestTotal = this.app.database.getDoubleValue(sql);
      }
      // TransactionType 1, 2 and 3 fill the order, invoice and receivable totals from one named
      // query; further down, PaymentType 0 and 1 fill cash sales and charge sales.
      queryParams.put("\\?TransactionType", String.valueOf(1));
      sql = this.app.database.getQueryWithParams("clsStartDay_SetStartDayValues_TotOrderInvoiceAR_Amount", queryParams);
      if ((sql != null) && (!sql.equals("")))
      {
        this.orderAmountTotal = this.app.database.getDoubleValue(sql);
      }
      queryParams.clear();
      queryParams.put("\\?TransactionType", String.valueOf(2));
      sql = this.app.database.getQueryWithParams("clsStartDay_SetStartDayValues_TotOrderInvoiceAR_Amount", queryParams);
      if ((sql != null) && (!sql.equals("")))
      {
        this.invoiceAmountTotal = this.app.database.getDoubleValue(sql);
      }
      queryParams.clear();
      queryParams.put("\\?TransactionType", String.valueOf(3));
      sql = this.app.database.getQueryWithParams("clsStartDay_SetStartDayValues_TotOrderInvoiceAR_Amount", queryParams);
      if ((sql != null) && (!sql.equals("")))
      {
        this.receivableTotal = this.app.database.getDoubleValue(sql);
      }
      queryParams.clear();
      queryParams.put("\\?PaymentType", String.valueOf(0));
      sql = this.app.database.getQueryWithParams("clsStartDay_SetStartDayValues_CashCreditSales", queryParams);
      if ((sql != null) && (!sql.equals("")))
      {
        this.cashSalesTotal = this.app.database.getDoubleValue(sql);
      }
      queryParams.clear();
      queryParams.put("\\?PaymentType", String.valueOf(1));
      sql = this.app.database.getQueryWithParams("clsStartDay_SetStartDayValues_CashCreditSales", queryParams);
      if ((sql != null) && (!sql.equals("")))
      {
        this.chargeSalesTotal = this.app.database.getDoubleValue(sql);
      }
      sql = this.app.database.getQuery("clsStartDay_SetStartDayValues_TotExpenseAmt");
      if ((sql != null) && (!sql.equals("")))
      {
        this.expenseTotal = this.app.database.getDoubleValue(sql);
      }
      sql = this.app.database.getQuery("clsStartDay_SetStartDayValues_TotQty");
      if ((sql != null) && (!sql.equals("")))
      {
        this.quantityTotal = (int)this.app.database.getNumericValue(sql);
      }
      sql = this.app.database.getQuery("clsStartDay_SetStartDayValues_TotAlternativeQty");
      if ((sql != null) && (!sql.equals("")))
      {
        this.alternativeQuantityTotal = (int)this.app.database.getNumericValue(sql);
      }
    }
    catch (Exception ex)
    {
      AppHelper.logException("setStartDayValues", ex, StartDayManager.class.getSimpleName());
    }
    finally
    {
      queryParams.clear();
    }
    try
    {
      // Each value is bound as its String.valueOf text: a documentCount of 3 becomes "3" and a
      // cashTotal of 150.5 becomes "150.5", and doubles keep a decimal point even when whole, as
      // in "0.0".
      endDayParams.put("\\?TotalDocuments", String.valueOf(this.documentCount));
      endDayParams.put("\\?TotalCashs", String.valueOf(this.cashTotal));
      endDayParams.put("\\?TotalChecks", String.valueOf(this.checkTotal));
      endDayParams.put("\\?TotalCheckRequests", String.valueOf(this.checkRequestTotal));
      endDayParams.put("\\?TotalOrderAmount", String.valueOf(this.orderAmountTotal));
      endDayParams.put("\\?TotalInvoiceAmount", String.valueOf(this.invoiceAmountTotal));
      endDayParams.put("\\?TotalChargeSales", String.valueOf(this.chargeSalesTotal));
      endDayParams.put("\\?TotalCashSales", String.valueOf(this.cashSalesTotal));
      endDayParams.put("\\?TotalAcctsReceivable", String.valueOf(this.receivableTotal));
      endDayParams.put("\\?TotalExpenses", String.valueOf(this.expenseTotal));
      // InventoryVariance is not computed here and is always written as 0.0.
      endDayParams.put("\\?InventoryVariance", String.valueOf(0.0D));
      endDayParams.put("\\?TotalQty", String.valueOf(this.quantityTotal));
      endDayParams.put("\\?TotalAlternativeQty", String.valueOf(this.alternativeQuantityTotal));
      this.app.database.executeQueryWithParams("clsStartDay_setEndDayDone_UpdateRtStartDay", endDayParams);
    }
    catch (Exception ex)
    {
      AppHelper.logException("setEndDayDone", ex, StartDayManager.class.getSimpleName());
    }
    finally
    {
      endDayParams.clear();
    }
  }

  /**
   * The start row is inserted only when the existence query for RouteControlRepository.routeKey
   * returns 0, so any non-zero result skips the insert. The start time comes from SQLite's local
   * clock and the odometer value from startOdometer.
   */
  public final void saveStartDay()
  {
    VelmetixPreSalesMain app = this.app;

    LinkedHashMap query = new LinkedHashMap();
    try
    {
      query.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
      String existsQuery = "clsStartDay_GetStartDayDetails";
      existsQuery = app.database.getQueryWithParams(existsQuery, query);

      int exists = AppUtils.toInt(app.database.getSingleValue(existsQuery));
      if (exists == 0)
      {
        String startDayQuery = "INSERT INTO RtStartDay (RouteKey, RouteStartDateTime, RouteStartOdometer )" 
                + " VALUES ( " + RouteControlRepository.routeKey + ",DATETIME('NOW', 'LOCALTIME'),"
                + this.startOdometer + " )";
        app.database.executeNonQuery(startDayQuery);
      }
    }
    catch (Exception ex)
    {
      AppHelper.logException("setStartDayDetails", ex, StartDayManager.class.getSimpleName());
    }
    finally
    {
      query.clear();
    }
  }
}
