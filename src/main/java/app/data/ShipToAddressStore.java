/*
 * Reads, inserts and updates rows of the RtShipToAddress table through the application database.
 * The static query returns the cursor for one request's addresses and leaves it open for the
 * caller to read and close. The insert and update methods build SQL text from this object's public
 * fields, so app and the address fields must be filled in before either is called. Every text
 * value passes through AppUtils.quoteNullableString before it is spliced into a statement. Each
 * method catches and logs its exceptions, so a caller's only sign of failure is a null cursor from
 * the query.
 */
package app.data;

import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ShipToAddressList;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

public final class ShipToAddressStore
{
  /**
   * app has to be assigned by the caller before any write; if it is still null, the write throws
   * inside its try block and the failure only shows up in the log.
   */
  public VelmetixPreSalesMain app;
  /**
   * requestId is written as RequestID by insert only; update finds its row by ShipAddressID, so
   * changing requestId has no effect on an update.
   */
  public int requestId;
  public String customerName;
  public String address1;
  public String address2;
  public String address3;
  public String city;
  public String state;
  public String zip;
  public String phone;
  public String fax;
  public String email;
  public String contactPerson;
  public String notes;
  public String categoryCode5;

  /**
   * The requestId argument is appended to the WHERE clause as a plain integer. The method returns
   * null if the cast or the query throws; otherwise it returns whatever cursor executeQuery
   * produced.
   */
  public static Cursor queryShipToAddresses(ShipToAddressList input, int requestId)
  {
    Cursor cursor = null;
    AbstractMap params = new LinkedHashMap();
    try
    {
      params.put("\\?CustomerId", Integer.toString(requestId));
      String sql = "Select ShipAddressID,CustomerName,Address1,Address2,Address3,City,State,"
            + "Zip,Phone,Fax,Email,ContactPerson,Notes,CategoryCode5 from RtShipToAddress where RequestID = " + requestId;
      
      // The form's application context must be VelmetixPreSalesMain. A failed cast lands in the catch
      // and the method returns null.
      VelmetixPreSalesMain presalesApp = (VelmetixPreSalesMain)input.getApplicationContext();
      cursor = presalesApp.database.executeQuery(sql);
    }
    catch (Exception ex)
    {
      AppHelper.logException("getShiptoAddressData", ex, input.getClass().getSimpleName());
    }
    return cursor;
  }

  public final void insertShipToAddress()
  {
    LinkedHashMap params = new LinkedHashMap();
    try
    {
      // The column list and the value list must stay in the same order. ShipAddressID is not
      // supplied here, requestId is written as a bare number and every text field is quoted.
      String sql = "INSERT INTO RtShipToAddress (RequestID,CustomerName,Address1,Address2,Address3"
              + ",City,State,Zip,Phone,Fax,Email,ContactPerson,Notes,CategoryCode5) VALUES(" + this.requestId + ","
              + AppUtils.quoteNullableString(this.customerName) + ","
              + AppUtils.quoteNullableString(this.address1) + ","
              + AppUtils.quoteNullableString(this.address2) + ","
              + AppUtils.quoteNullableString(this.address3) + ","
              + AppUtils.quoteNullableString(this.city) + ","
              + AppUtils.quoteNullableString(this.state) + ","
              + AppUtils.quoteNullableString(this.zip) + ","
              + AppUtils.quoteNullableString(this.phone) + ","
              + AppUtils.quoteNullableString(this.fax) + ","
              + AppUtils.quoteNullableString(this.email) + ","
              + AppUtils.quoteNullableString(this.contactPerson) + ","
              + AppUtils.quoteNullableString(this.notes) + ","
              + AppUtils.quoteNullableString(this.categoryCode5) + ")";
      this.app.database.executeNonQuery(sql);
    }
    catch (Exception ex)
    {
      AppHelper.logException("insertShipToAddress", ex, ShipToAddressStore.class.getSimpleName());
    }
    finally
    {
      params.clear();
    }
  }

  /**
   * Rewrites every text column, CategoryCode5 included, of the row whose ShipAddressID equals the
   * argument, and leaves RequestID as it is stored. If no row has that ID, the statement changes
   * nothing.
   */
  public final void updateShipToAddress(int shipToAddressId)
  {
    LinkedHashMap params = new LinkedHashMap();
    try
    {
      params.put("\\?ShipAddressID", Integer.toString(shipToAddressId));
      params.put("\\?CustomerName", AppUtils.quoteNullableString(this.customerName));
      params.put("\\?Address1", AppUtils.quoteNullableString(this.address1));
      params.put("\\?Address2", AppUtils.quoteNullableString(this.address2));
      params.put("\\?Address3", AppUtils.quoteNullableString(this.address3));
      params.put("\\?City", AppUtils.quoteNullableString(this.city));
      params.put("\\?State", AppUtils.quoteNullableString(this.state));
      params.put("\\?Zip", AppUtils.quoteNullableString(this.zip));
      params.put("\\?Phone", AppUtils.quoteNullableString(this.phone));
      params.put("\\?Fax", AppUtils.quoteNullableString(this.fax));
      params.put("\\?Email", AppUtils.quoteNullableString(this.email));
      params.put("\\?ContactPerson", AppUtils.quoteNullableString(this.contactPerson));
      params.put("\\?Notes", AppUtils.quoteNullableString(this.notes));
      // Each column is set from this object rather than kept from the old row, so a field left
      // null is stored as whatever quoteNullableString makes of null.
      String sql = "UPDATE RtShipToAddress SET CustomerName = " + AppUtils.quoteNullableString(this.customerName) 
              + ",Address1 = " + AppUtils.quoteNullableString(this.address1) 
              + ",Address2 = " + AppUtils.quoteNullableString(this.address2) 
              + ",Address3 = " + AppUtils.quoteNullableString(this.address3) 
              + ",City = " + AppUtils.quoteNullableString(this.city) 
              + ",State = " + AppUtils.quoteNullableString(this.state) 
              + ",Zip = " + AppUtils.quoteNullableString(this.zip) 
              + ",Phone = " + AppUtils.quoteNullableString(this.phone) 
              + ",Fax = " + AppUtils.quoteNullableString(this.fax) 
              + ",Email = " + AppUtils.quoteNullableString(this.email) 
              + ",ContactPerson = " + AppUtils.quoteNullableString(this.contactPerson) 
              + ",Notes = " + AppUtils.quoteNullableString(this.notes) 
              + ",CategoryCode5 = " + AppUtils.quoteNullableString(this.categoryCode5) 
              + " WHERE ShipAddressID = " + shipToAddressId;
      
      this.app.database.executeNonQuery(sql);
    }
    catch (Exception ex)
    {
      AppHelper.logException("updateShipToAddress", ex, ShipToAddressStore.class.getSimpleName());
    }
    finally
    {
      params.clear();
    }
  }
}
