/*
 * Holds one customer's editable fields and writes them to the RtCstAddChgDetail table, either as a
 * new row or as an update of an existing one. Callers fill the public fields, then call
 * addCustomer for a new customer or updateExistingCustomer for a stored one.
 * updateExistingCustomer runs a named update and then updateNewCustomer on the same fields. Every
 * statement goes through the application's database helper, built either from named queries with
 * placeholder maps or from concatenated SQL text. Every method except updateNewCustomer catches
 * exceptions, logs them under this class's name and returns 0, null or nothing instead of
 * throwing.
 */
package app.data;

import android.database.Cursor;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.LinkedHashMap;

public final class CustomerEditor {
    /**
     * Written into the CustomerID column on insert and used as the CstID filter by both update
     * methods; the lookup methods read the static CustomerData.customerId instead of this field.
     */
    public int customerId;
    /**
     * Application object taken from the activity's application context; every database call in
     * this class goes through its database helper.
     */
    public final VelmetixPreSalesMain app;
    public String areaType;
    public String customerName;
    public String address1;
    public String address2;
    public String address3;
    public String address4;
    public String city;
    public String state;
    public int typeCode;
    public String zip;
    public String phone;
    public String fax;
    public String email;
    public String contactPerson;
    public int customerStatus;
    /**
     * Both geo codes start as "0", and addCustomer and updateNewCustomer reset them to "0" when
     * null or empty, so these columns are written as "0" rather than left empty.
     */
    public String geoCodeY = "0";
    public String geoCodeX = "0";
    public String idNumber = "";
    public String hierarchyCode = "";
    public String dateOfBirth = "";
    /**
     * Category codes start empty; only updateNewCustomer replaces empty or null ones with "0", so
     * addCustomer stores them exactly as set.
     */
    public String categoryCode1 = "";
    public String categoryCode2 = "";
    public String categoryCode3 = "";
    public String categoryCode5 = "";
    public String categoryCode6 = "";
    public String applyConditionalDiscount = "";

    /**
     * The activity's application context must be a VelmetixPreSalesMain, or the cast throws
     * ClassCastException.
     */
    public CustomerEditor(VelmetixBaseActivity activity) {
        this.app = (VelmetixPreSalesMain) activity.getApplicationContext();
    }

    /**
     * Inserts the current fields as a new RtCstAddChgDetail row tagged with the current route key.
     * It returns a value derived from getMaxNewCustomerId after the insert, or 0 when building or
     * running the insert throws. Empty geo codes are set to "0" on the object itself before the
     * statement is built.
     */
    public final int addCustomer() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            if (this.geoCodeX == null || this.geoCodeX.length() == 0) {
                this.geoCodeX = "0";
            }
            if (this.geoCodeY == null || this.geoCodeY.length() == 0) {
                this.geoCodeY = "0";
            }
            // Customer code is "<salesman>-<route>-<next new customer id>"
            String format = SalesmanRepository.salesmanCode + "-" + RouteControlRepository.routeKey + "-" + getMaxNewCustomerId();
            // Text fields go through quoteNullableString, while RouteKey, TypeCode, CustomerID and
            // CustomerStatus go in as bare numbers. DisableReason is always written from an empty
            // string. Example: if getMaxNewCustomerId returns 8 before the insert, CustomerCode
            // ends in "-8".
            String sql = "INSERT INTO RtCstAddChgDetail (  RouteKey, TypeCode, CustomerID, CustomerName, Address1, Address2, Address3,Address4, City, State, Zip, Phone, Fax, Email, ContactPerson, DisableReason, CustomerStatus, CustomerCode,GeoCodeX,GeoCodeY,IDNumber,HierarchyCode,DateOfBirth, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode5,CategoryCode6, ApplyConditionalDiscount, AreaType ) VALUES (" + RouteControlRepository.routeKey + "," + this.typeCode + "," + this.customerId + "," + AppUtils.quoteNullableString(this.customerName) + "," + AppUtils.quoteNullableString(this.address1) + "," + AppUtils.quoteNullableString(this.address2) + "," + AppUtils.quoteNullableString(this.address3) + "," + AppUtils.quoteNullableString(this.address4) + "," + AppUtils.quoteNullableString(this.city) + "," + AppUtils.quoteNullableString(this.state) + "," + AppUtils.quoteNullableString(this.zip) + "," + AppUtils.quoteNullableString(this.phone) + "," + AppUtils.quoteNullableString(this.fax) + "," + AppUtils.quoteNullableString(this.email) + "," + AppUtils.quoteNullableString(this.contactPerson) + "," + AppUtils.quoteNullableString("") + "," + this.customerStatus + "," + AppUtils.quoteNullableString(format) + "," + AppUtils.quoteNullableString(this.geoCodeX) + ", " + AppUtils.quoteNullableString(this.geoCodeY) + ", " + AppUtils.quoteNullableString(this.idNumber) + ", " + AppUtils.quoteNullableString(this.hierarchyCode) + ", " + AppUtils.quoteNullableString(this.dateOfBirth) + ", " + AppUtils.quoteNullableString(this.categoryCode1) + ", " + AppUtils.quoteNullableString(this.categoryCode2) + ", " + AppUtils.quoteNullableString(this.categoryCode3) + ", " + AppUtils.quoteNullableString(this.categoryCode5) + ", " + AppUtils.quoteNullableString(this.categoryCode6) + ", " + AppUtils.quoteNullableString(this.applyConditionalDiscount) + "," + AppUtils.quoteNullableString(this.areaType) + ") ";
            this.app.database.executeSql(sql);
            // getMaxNewCustomerId adds 1 to its lookup result, so subtracting 1 gives that lookup
            // result as read after the insert; for example, a lookup result of 8 returns 8. If
            // this second lookup fails, it yields 0 and the method returns -1.
            return getMaxNewCustomerId() - 1;
        } catch (Exception e) {
            AppHelper.logException("addUpdateCustomer", e, CustomerEditor.class.getSimpleName());
            return 0;
        } finally {
            linkedHashMap.clear();
        }
    }

    /**
     * Returns the named query's scalar for the customer in CustomerData.customerId and the given
     * type code, parsed as an int. An empty or null query, a non-numeric result or any exception
     * gives 0, so a stored 0 cannot be told apart from a failure.
     */
    public final int getCategoryCode(int i) {
        VelmetixPreSalesMain velmetixPreSalesMain = this.app;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            linkedHashMap.put("\\?CstID", Integer.toString(CustomerData.customerId));
            linkedHashMap.put("\\?TypeCode", Integer.toString(i));
            String query = velmetixPreSalesMain.database.buildQuery("clsAddEditCustomer_GetCategoryTypeCode", linkedHashMap);
            if (query != null && !query.equals("")) {
                return Integer.parseInt(velmetixPreSalesMain.database.getScalarValue(query));
            }
            return 0;
        } catch (Exception e) {
            AppHelper.logException("getCategoryCode", e, CustomerEditor.class.getSimpleName());
            return 0;
        }
    }

    /**
     * Returns the named query's scalar plus one; for example, a query result of 7 gives 8. A null
     * or empty query, a non-numeric result or an exception gives 0 instead.
     */
    public final int getMaxNewCustomerId() {
        VelmetixPreSalesMain velmetixPreSalesMain = this.app;
        try {
            String query = velmetixPreSalesMain.database.getQuery("clsAddEditCustomer_GetMaxNewCustomerID");
            if (query != null && !query.equals("")) {
                return Integer.parseInt(velmetixPreSalesMain.database.getScalarValue(query)) + 1;
            }
            return 0;
        } catch (Exception e) {
            AppHelper.logException("getMaxNewCustomerID", e, CustomerEditor.class.getSimpleName());
            return 0;
        }
    }

    /**
     * Opens a cursor over the named query for the given CstID, and the caller must close it. Null
     * comes back when the built query is empty or when building or opening it throws.
     */
    public final Cursor getNewCustomerData(int i) {
        VelmetixPreSalesMain velmetixPreSalesMain = this.app;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            linkedHashMap.put("\\?CstID", Integer.toString(i));
            String query = velmetixPreSalesMain.database.buildQuery("clsAddEditCustomer_AddUpdateCustomer_GetNewCustomerWithID_V1", linkedHashMap);
            // There is no null check here, so a null query makes equals throw, and the catch turns
            // that into a null result.
            if (!query.equals("")) {
                return velmetixPreSalesMain.database.getCursor(query);
            }
            return null;
        } catch (Exception e) {
            AppHelper.logException("getNewCustomerData", e, CustomerEditor.class.getSimpleName());
            return null;
        }
    }

    /**
     * Parses the scalar that the named query returns for the customer in CustomerData.customerId.
     * An empty or null query, an unparsable value or any exception yields 0.
     */
    public final int getExistingCustomerId() {
        VelmetixPreSalesMain velmetixPreSalesMain = this.app;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            linkedHashMap.put("\\?CstID", Integer.toString(CustomerData.customerId));
            String query = velmetixPreSalesMain.database.buildQuery("clsAddEditCustomer_GetNewCustomerID", linkedHashMap);
            if (query != null && !query.equals("")) {
                return Integer.parseInt(velmetixPreSalesMain.database.getScalarValue(query));
            }
            return 0;
        } catch (Exception e) {
            AppHelper.logException("getExistingCustomerId", e, CustomerEditor.class.getSimpleName());
            return 0;
        }
    }

    /**
     * Updates the stored customer through a named query, then copies the same fields into
     * RtCstAddChgDetail with updateNewCustomer. Address4 and the geo, ID, hierarchy, birth date,
     * category, discount and area fields are not bound in the first step; only the second step
     * writes them.
     */
    public final void updateExistingCustomer() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            linkedHashMap.put("\\?CustomerName", AppUtils.quoteNullableString(this.customerName));
            linkedHashMap.put("\\?Address1", AppUtils.quoteNullableString(this.address1));
            linkedHashMap.put("\\?Address2", AppUtils.quoteNullableString(this.address2));
            linkedHashMap.put("\\?Address3", AppUtils.quoteNullableString(this.address3));
            linkedHashMap.put("\\?City", AppUtils.quoteNullableString(this.city));
            linkedHashMap.put("\\?State", AppUtils.quoteNullableString(this.state));
            linkedHashMap.put("\\?Zip", AppUtils.quoteNullableString(this.zip));
            linkedHashMap.put("\\?Phone", AppUtils.quoteNullableString(this.phone));
            linkedHashMap.put("\\?Fax", AppUtils.quoteNullableString(this.fax));
            linkedHashMap.put("\\?Email", AppUtils.quoteNullableString(this.email));
            linkedHashMap.put("\\?ContactPerson", AppUtils.quoteNullableString(this.contactPerson));
            linkedHashMap.put("\\?CustomerStatus", String.valueOf(this.customerStatus));
            linkedHashMap.put("\\?CustomerID", String.valueOf(this.customerId));
            this.app.database.executeNamedQuery("clsAddEditCustomer_UpdateExistingCustomer", linkedHashMap);
            // updateNewCustomer rethrows its failure wrapped in a RuntimeException, and the catch
            // below logs it a second time. So when the second step fails, the named update has
            // already been applied and the caller sees no exception.
            updateNewCustomer();
        } catch (Exception e) {
            AppHelper.logException("updateExistingCustomer", e, CustomerEditor.class.getSimpleName());
        } finally {
            linkedHashMap.clear();
        }
    }

    /**
     * Rewrites the RtCstAddChgDetail row whose CstID equals customerId. Empty or null geo and
     * category codes are replaced by "0" in the fields themselves, so the object keeps those
     * values after the call.
     */
    public final void updateNewCustomer() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            if (this.geoCodeX == null || this.geoCodeX.length() == 0) {
                this.geoCodeX = "0";
            }
            if (this.geoCodeY == null || this.geoCodeY.length() == 0) {
                this.geoCodeY = "0";
            }
            if (this.categoryCode1 == null || this.categoryCode1.length() == 0) {
                this.categoryCode1 = "0";
            }
            if (this.categoryCode2 == null || this.categoryCode2.length() == 0) {
                this.categoryCode2 = "0";
            }
            if (this.categoryCode3 == null || this.categoryCode3.length() == 0) {
                this.categoryCode3 = "0";
            }
            if (this.categoryCode5 == null || this.categoryCode5.length() == 0) {
                this.categoryCode5 = "0";
            }
            if (this.categoryCode6 == null || this.categoryCode6.length() == 0) {
                this.categoryCode6 = "0";
            }
            // Unlike addCustomer's insert, this SET list leaves RouteKey, TypeCode,
            // CustomerStatus, CustomerCode and DisableReason unchanged.
            String sql = "UPDATE RtCstAddChgDetail SET CustomerName = " + AppUtils.quoteNullableString(this.customerName) + ", Address1 = " + AppUtils.quoteNullableString(this.address1) + ", Address2 = " + AppUtils.quoteNullableString(this.address2) + ", Address3 = " + AppUtils.quoteNullableString(this.address3) + ", Address4 = " + AppUtils.quoteNullableString(this.address4) + ", City = " + AppUtils.quoteNullableString(this.city) + ", State = " + AppUtils.quoteNullableString(this.state) + ", Zip = " + AppUtils.quoteNullableString(this.zip) + ", Phone = " + AppUtils.quoteNullableString(this.phone) + ",  Fax = " + AppUtils.quoteNullableString(this.fax) + ",  Email = " + AppUtils.quoteNullableString(this.email) + ", ContactPerson = " + AppUtils.quoteNullableString(this.contactPerson) + ",  GeoCodeX=" + AppUtils.quoteNullableString(this.geoCodeX) + ", GeoCodeY=" + AppUtils.quoteNullableString(this.geoCodeY) + ", IDNumber=" + AppUtils.quoteNullableString(this.idNumber) + ", HierarchyCode=" + AppUtils.quoteNullableString(this.hierarchyCode) + ", DateOfBirth=" + AppUtils.quoteNullableString(this.dateOfBirth) + ", CategoryCode1=" + AppUtils.quoteNullableString(this.categoryCode1) + ", CategoryCode2=" + AppUtils.quoteNullableString(this.categoryCode2) + ", CategoryCode3=" + AppUtils.quoteNullableString(this.categoryCode3) + ", CategoryCode5=" + AppUtils.quoteNullableString(this.categoryCode5) + ", CategoryCode6=" + AppUtils.quoteNullableString(this.categoryCode6) + ", ApplyConditionalDiscount=" + AppUtils.quoteNullableString(this.applyConditionalDiscount) + ", AreaType=" + AppUtils.quoteNullableString(this.areaType) + "  WHERE CstID = " + this.customerId;
            this.app.database.executeSql(sql);
        } catch (Exception e) {
            AppHelper.logException("updateNewCustomer", e, CustomerEditor.class.getSimpleName());
            // The failure is logged here and then rethrown, so a direct caller sees the exception,
            // while updateExistingCustomer catches it.
            throw new RuntimeException(e);
        } finally {
            linkedHashMap.clear();
        }
    }
}
