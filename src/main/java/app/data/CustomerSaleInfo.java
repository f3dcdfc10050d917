/*
 * Computes one customer's sales figures from the app's local SQLite database and keeps them in
 * static fields. Each static query method works over the current month up to today and nets out
 * sales returns. A customerId of -1 drops the customer filter, so the figures cover all customers.
 * loadCustomerSaleData fills the sales and points fields and then calls loadCustomerAssetInfo,
 * which fills the registration, address and enrollment fields. Both load methods reach the
 * database through captureSession, which only the CustomerSelectionV2 constructor sets to the
 * application object. Since the fields are static, every instance and caller shares one copy, and
 * each load or reset overwrites it.
 */
package app.data;

import android.database.Cursor;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;
import android.os.Handler;

import app.camera.CaptureSessionImplApi28;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.view.CaptureSessionCallbacks;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustB2BDashboard;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.LinkedHashMap;

/**
 * The CaptureSessionCallbacks interface adds nothing here: no member below overrides it, and only
 * the camera constructor uses camera types.
 */
public final class CustomerSaleInfo implements CaptureSessionCallbacks {
    /**
     * Holds whatever its constructor receives: a capture-session wrapper, the o_2 argument, or the
     * VelmetixPreSalesMain application. Both load methods cast it to VelmetixPreSalesMain.
     */
    public final Object captureSession;
    /**
     * Filled by loadCustomerSaleData from the AverageSales and MTDSales columns, and set to 0 when
     * that query returns no row.
     */
    public static double averageSales;
    public static double mtdSales;
    public static int pointsAccumulated;
    public static String pointsExpiryDate;

    /**
     * Returns the latest invoice date this month for the customer, as yyyy-MM-dd. It returns ""
     * when the cursor has no row and also when any step throws.
     */
    public static String getLastBillDate(CustB2BDashboard b2BDashboard, int customerId) {

        Cursor _cur = null;
        // Starts as "" so that the empty and failure paths return an empty string rather than
        // null.
        String _tmp2 = "";

        try {
            // Keeps only invoices that also match an order-history row and a sales-order header.
            // OH.HHTOrderNo must equal DocumentPrefix concatenated with DocumentNumber. The LEFT
            // JOIN with "SRH.SalesInvoiceNo IS NULL" drops every invoice that has a return header,
            // so a returned invoice never counts as the last bill.
            String _str =
                    "SELECT MAX(SH.DocumentDate) AS LastInvoiced" +

                            " FROM xdSalesHeader AS SH" +

                            " INNER JOIN RtOrderHistory AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber" +

                            " INNER JOIN XoSOHeader AS SOH ON SOH.CustomerID = SH.CustomerID AND OH.HHTOrderNo = SOH.DocumentPrefix || SOH.DocumentNumber" +

                            " LEFT OUTER JOIN xdSRHeader AS SRH ON SRH.SalesInvoiceNo = SH.DocumentNumber " +

                            " WHERE SH.DocumentSource = 1 AND date(SH.DocumentDate) " +
                            " BETWEEN " +
                            "  date('now','start of month','0 month','0 days') AND date('now') " +
                            " AND SRH.SalesInvoiceNo IS NULL" +
                            " AND SH.CustomerID = " + customerId;

            // The database object lives on the application instance, so the activity's application
            // context is cast to reach it.
            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) b2BDashboard.getApplicationContext();
            _cur = velmetixPreSalesMain.database.executeQuery(_str);
            if (_cur != null && _cur.moveToFirst()) {
                // The stored timestamp format "yyyy-MM-dd HH:mm:ss" is cut down to the date part,
                // so 2-digit time fields are dropped from the result.
                _tmp2 = AppUtils.convertDateFormat(_cur.getString(_cur.getColumnIndex("LastInvoiced")), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            }
        } catch (Exception ex) {
            // The caller's activity class name is logged with the exception. The method then
            // returns whatever _tmp2 held, which is "" unless the conversion had already finished.
            String _str = b2BDashboard.getClass().getSimpleName();
            AppHelper.logException("getLastBillDate", ex, _str);
        } finally {
            // The finally block closes the cursor on both the success path and the exception path.
            if (_cur != null && !_cur.isClosed()) {
                _cur.close();
            }
        }

        return _tmp2;
    }

    /**
     * Returns net month-to-date sales: the sum of invoice amounts minus the sum of return amounts
     * on those invoices. For example, invoices of 500 and 300 with a 120 return give 680. Any
     * exception makes the result 0.
     */
    public static double getActualMtdSales(int customerId, VelmetixBaseActivity pgUI) {
        double _tmp = 0;
        Cursor _cur = null;
        String _col = "";
        String _filter = "";

        try {

            // AppSettings.salesAmountType selects the amount to add up: 0 is the gross document
            // amount, 1 is the amount less tax, and 2 is TotalDebitSales. The second switch below
            // maps the same codes onto the return header.
            switch (AppSettings.salesAmountType) {
                case 0:
                    _col = "SH.DocumentAmount";
                    break;
                case 1:
                    _col = "SH.DocumentAmount - SH.TaxAmount";
                    break;
                case 2:
                    _col = "SH.TotalDebitSales";
                    break;
            }

            // The value -1 means no customer filter, so all customers' invoices this month are
            // added together.
            if (customerId != -1) {
                _filter = " AND SH.CustomerID = " + customerId;
            }

            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) pgUI.getApplicationContext();

            // DISTINCT on invoice number and amount stops an invoice that matches several
            // order-history rows from being counted more than once.
            String _str =
                    "SELECT DISTINCT" +
                            " SH.DocumentNumber, " + _col + " AS MTD" +

                            " FROM xdSalesHeader AS SH " +

                            " INNER JOIN RtorderHistory AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber" +

                            " WHERE DocumentSource = 1 AND date(SH.DocumentDate)" +
                            " BETWEEN date('now','start of month','0 month','0 days') AND date('now') " + _filter;

            _cur = velmetixPreSalesMain.database.executeQuery(_str);

            // The amounts are added in Java row by row, so an empty cursor leaves _tmp at 0.
            if (_cur != null && _cur.moveToFirst()) {
                do {
                    _tmp += _cur.getDouble(_cur.getColumnIndex("MTD"));
                } while (_cur.moveToNext());
            }

            switch (AppSettings.salesAmountType) {
                case 0:
                    _col = "SRH.DocumentAmount";
                    break;
                case 1:
                    _col = "SRH.DocumentAmount - SRH.TaxAmount";
                    break;
                case 2:
                    _col = "SRH.TotalCreditSales";
                    break;
            }
            // Returns raised against this month's invoices are subtracted from the sales total
            _str = "SELECT COALESCE(CAST(SUM(" + _col + ") AS CHAR),'0') AS MTD" +

                    " FROM xdSalesHeader AS SH" +

                    " INNER JOIN xdSRHeader AS SRH " +

                    " ON SH.CustomerID = SRH.CustomerID AND SH.DocumentNumber = SRH.SalesInvoiceNo  " +

                    " INNER JOIN (SELECT DISTINCT CustomerID, SAPNo FROM RtOrderHistory) AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber " +

                    " WHERE SRH.DocumentSource = 1 AND date(SH.DocumentDate)" +
                    " BETWEEN date('now','start of month','0 month','0 days') AND date('now')" +
                    " AND  SRH.SalesInvoiceNo NOT NULL AND SRH.SalesInvoiceNo <> ''" + _filter;

            // getStringResult returns the single value as text, so it is parsed here. Text that
            // cannot be parsed throws and sends control to the catch, which returns 0.
            double _tmp2 = Double.valueOf(velmetixPreSalesMain.database.getStringResult(_str));
            _tmp = _tmp - _tmp2;

        } catch (Exception ex) {
            // On failure the catch logs the error and resets the total to 0, so a partly summed
            // value is never returned.
            String _str = pgUI.getClass().getSimpleName();
            AppHelper.logException("getActualMTDB2b", ex, _str);
            _tmp = 0;
        } finally {
            if (_cur != null && !_cur.isClosed()) {
                _cur.close();
            }
        }
        return _tmp;
    }

    /**
     * The Perfect Store values start at -1 and stay there until loadCustomerAssetInfo or the
     * CustomerSelectionV2 constructor assigns them.
     */
    public static int perfectStoreEnrollEligible = -1, perfectStoreEnrollStatus = -1;
    public static int spwEnrollEligible, spwEnrollStatus;
    public static int scanAllCabinetFlag, scanWaiveFlag;
    /**
     * String fields that are read without COALESCE in loadCustomerAssetInfo, such as
     * accountNumber, gstNumber, stateId and taxAdminOffice, can be null after a load.
     */
    public static String assetOwnershipStatus, tinNumber, accountNumber;
    public static int printFormat, outletOwnerType;
    public static String address1, address2, address3;
    public static int bankCreditEnabled;
    public static double minimumOrderQuantity, minimumOrderValue;
    public static String stateId, gstNumber;
    public static int gstRegistrationType;
    public static double addOtherItemsPercentage;
    public static String taxAdminOffice;
    public static int includeInDocumentSuffix;
    public static String taxNumber, panCardNumber;

    public static String getAddress3() {
        return address3;
    }

    /**
     * Returns this month's invoice count minus the invoices that were returned in full. For
     * example, 5 distinct invoices with 2 full returns give 3. Any exception returns 0.
     */
    public static long getBillCount(int customerId, VelmetixBaseActivity pgUI) {
        long _bill1 = 0, _bill2 = 0;
        String _sql = "";
        String _filter = "";
        Cursor cur1 = null;
        try {

            if (customerId != -1) {
                _filter = " AND SH.CustomerID = " + customerId;
            }

            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) pgUI.getApplicationContext();

            // Each row of this query is one distinct invoice number, so the row count of the
            // cursor is the invoice count.
            _sql = "SELECT DISTINCT SH.DocumentNumber" +

                    " FROM xdSalesHeader AS SH " +

                    " INNER JOIN RtOrderHistory AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber " +

                    " WHERE DocumentSource = 1 AND date(SH.DocumentDate) " +
                    " BETWEEN " +
                    "  date('now','start of month','0 month','0 days') AND date('now') " + _filter;

            cur1 = velmetixPreSalesMain.database.executeQuery(_sql);
            if (cur1 != null) {
                // When the cursor is null, _bill1 stays 0.
                _bill1 = cur1.getCount();
            }

            // A return is counted only when its DocumentAmount equals the invoice's
            // DocumentAmount. Partial returns are therefore not taken off the bill count.
            _sql = "SELECT COUNT(*)" +

                    " FROM xdSalesHeader AS SH" +

                    " INNER JOIN xdSRHeader AS SRH" +

                    " ON SH.CustomerID = SRH.CustomerID AND SH.DocumentNumber = SRH.SalesInvoiceNo " +

                    " INNER JOIN (SELECT DISTINCT CustomerID, SAPNo FROM RtOrderHistory) AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber " +

                    " WHERE SRH.DocumentSource = 1 AND date(SH.DocumentDate) " +

                    " BETWEEN " +
                    "  date('now','start of month','0 month','0 days') AND date('now')" +

                    " AND  SH.DocumentAmount = SRH.DocumentAmount AND SRH.SalesInvoiceNo NOT NULL " +

                    "AND SRH.SalesInvoiceNo <> '' " + _filter;

            _bill2 = velmetixPreSalesMain.database.getLongResult(_sql);
        } catch (Exception ex) {
            String _str = pgUI.getClass().getSimpleName();
            AppHelper.logException("getBillCount", ex, _str);
            // Even after this early return, the finally block still runs and closes the first
            // cursor.
            return 0;
        } finally {
            if (cur1 != null && !cur1.isClosed()) {
                cur1.close();
            }
        }
        return (_bill1 - _bill2);
    }

    public static String getGstNumber() {
        return gstNumber;
    }

    /**
     * Returns this month's invoice detail lines minus the return detail lines on those invoices.
     * For example, 12 sold lines with 3 returned lines give 9. The counts are longs, but the
     * result is a double. Any exception returns 0.
     */
    public static double getLinesCount(CustB2BDashboard b2BDashboard, int customerId) {
        double _lines1 = 0;
        long _lines2 = 0;
        double _lines = 0;
        String _sql = "";
        String _filter = "";

        try {

            if (customerId != -1) {
                _filter = " AND SH.CustomerID = " + customerId;
            }

            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) b2BDashboard.getApplicationContext();
            // Every detail row of a matching invoice is counted. An invoice that matches several
            // order-history rows adds its lines once for each matching row.
            _sql = "SELECT COUNT(*)" +

                    " FROM xdSalesDetail AS SD " +

                    " INNER JOIN xdSalesHeader AS SH ON SD.InternalDocumentNo = SH.InternalDocumentNo " +

                    " INNER JOIN RtOrderHistory AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber " +

                    " WHERE DocumentSource = 1 AND date(SH.DocumentDate)" +
                    " BETWEEN date('now','start of month','0 month','0 days')" +
                    " AND date('now') " + _filter;

            _lines1 = velmetixPreSalesMain.database.getLongResult(_sql);

            // Return lines are tied to this month's invoices through SRH.SalesInvoiceNo. The month
            // window applies to the invoice date, not to the return date.
            _sql = "SELECT COUNT(*)" +

                    " FROM xdSRDetail AS SRD " +

                    " INNER JOIN xdSRHeader AS SRH ON SRD.InternalDocumentNo = SRH.InternalDocumentNo " +

                    "  INNER JOIN xdSalesHeader AS SH ON SRH.SalesInvoiceNo = SH.DocumentNumber" +
                    " INNER JOIN RtOrderHistory AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber" +

                    " WHERE SRH.DocumentSource = 1 AND date(SH.DocumentDate)" +
                    " BETWEEN date('now','start of month','0 month','0 days') " +
                    "AND date('now') " +

                    "" + _filter;

            _lines2 = velmetixPreSalesMain.database.getLongResult(_sql);
            // No cursor is opened in this method, so it has no finally block to close one.
            _lines = _lines1 - _lines2;
        } catch (Exception ex) {
            String _str = b2BDashboard.getClass().getSimpleName();
            AppHelper.logException("getLinesCount", ex, _str);
            _lines = 0;
        }
        return _lines;
    }

    public static String getPanCardNumber() {
        return panCardNumber;
    }

    public static String getTaxAdminOffice() {
        return taxAdminOffice;
    }

    public static int getPrintFormat() {
        return printFormat;
    }

    public static String getTinNumber() {
        return tinNumber;
    }

    public static String schemeCode;

    public static int activeTaxPayer;

    /**
     * Loads the customer's average sales, MTD sales, points and scheme code into the static
     * fields, and then loads the asset and registration fields.
     */
    public void loadCustomerSaleData(int customerId) {
        // The cast comes before the try, so captureSession must hold the application object, as
        // set by the CustomerSelectionV2 constructor. Any other type throws to the caller.
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) captureSession;
        Cursor _cur = null;
        String _sql;
        double _tmp1;
        LinkedHashMap params = new LinkedHashMap<String, String>();
        try {
            // The map key is the placeholder pattern that getQueryWithParams replaces with the
            // customer id in the named query's text.
            params.put("\\?CustomerID", String.valueOf(customerId));

            _sql = velmetixPreSalesMain.database.getQueryWithParams("clrCustomerSalesInfo_GetCustomerSaleInfo", params);
            // When the named query comes back null or empty, no cursor is opened and the else
            // branch resets the fields.
            if (_sql != null && !_sql.equals("")) {
                _cur = velmetixPreSalesMain.database.executeQuery(_sql);
            }

            if (_cur != null && _cur.moveToFirst()) {
                _sql = _cur.getString(_cur.getColumnIndex("LastInvoiceDate"));
                _tmp1 = _cur.getDouble(_cur.getColumnIndex("LastInvoiceAmount"));
                _sql = _cur.getString(_cur.getColumnIndex("LastReceiptDate"));
                _tmp1 = _cur.getDouble(_cur.getColumnIndex("LastReceiptAmount"));
                _sql = _cur.getString(_cur.getColumnIndex("LastVisitDate"));

                // Only these fields and the points and scheme fields below are kept. The other
                // columns read above are overwritten in local variables and then dropped.
                averageSales = _cur.getDouble(_cur.getColumnIndex("AverageSales"));
                mtdSales = _cur.getDouble(_cur.getColumnIndex("MTDSales"));
                _sql = _cur.getString(_cur.getColumnIndex("PerfectStatus"));

                // Points
                pointsAccumulated = _cur.getInt(_cur.getColumnIndex("PointsAccumulated"));
                pointsExpiryDate = _cur.getString(_cur.getColumnIndex("PointsExpiryDate"));

                schemeCode = _cur.getString(_cur.getColumnIndex("SchemeCode"));
            } else {
                // The no-row reset also clears addOtherItemsPercentage. loadCustomerAssetInfo sets
                // that field again straight afterwards.
                averageSales = 0;
                mtdSales = 0;

                pointsAccumulated = 0;
                pointsExpiryDate = "";

                schemeCode = "";

                addOtherItemsPercentage = 0;
            }

            // This call runs only when nothing above has thrown. An exception in the sales query
            // skips the asset load, so the asset fields keep their earlier values.
            loadCustomerAssetInfo(customerId);

        } catch (Exception ex) {
            AppHelper.logException("getCustomerSaleData",
                    ex,
                    CustomerSaleInfo.class.getSimpleName());
        } finally {
            // The finally block clears the parameter map and closes the cursor whether or not the
            // load succeeded.
            params.clear();

            if (_cur != null) {
                _cur.close();
            }
        }
    }

    /**
     * Reads the customer's single RtCustomerInfo row into the static asset, address, tax and
     * enrollment fields. When there is no row, it resets them.
     */
    public void loadCustomerAssetInfo(int customerId) {
        LinkedHashMap params = new LinkedHashMap<String, String>();
        Cursor _cur = null;
        String _sql = "";
        try {

            params.put("\\?CustomerID", String.valueOf(customerId));
            // The customer id is added straight into the SQL text. The params map above is filled,
            // but this query never uses it.
            _sql = "SELECT" +
                    " PerfectStoreEnrollEligible, PerfectStoreEnrollStatus, SPWEnrollEligible," +
                    " SPWEnrollStatus, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode4," +
                    " CategoryCode5, CategoryCode6,CategoryCode7, CategoryCode8, CategoryCode9," +
                    " ScanAllCabinetFlag, ScanWaiveFlag, COALESCE(AssetOwnershipStatus, '') AS" +
                    " AssetOwnershipStatus, BusinessType, OutletOwnerType, COALESCE(TINNumber," +
                    "'') AS TINNumber, AccountNumber, COALESCE(PrintFormat,0) AS PrintFormat," +
                    " COALESCE(Address1, '') AS Address1, COALESCE(Address2, '') AS Address2," +
                    " COALESCE(Address3, '') AS Address3, BankCreditEnabled, MinimumOrderQuantity" +
                    " , MinimumOrderQuantityUOM, MinimumOrderValue, GSTNumber, GSTRegistrationType," +
                    " COALESCE(PANCardNumber, '') AS PANCardNumber, StateID," +
                    "COALESCE(City, '') AS City," +
                    "COALESCE(State, '') AS State," +
                    "COALESCE(Zip, '') AS Zip, EnrollEligibility, AddOtherItemsPercentage," +
                    " TaxAdminOffice, IsActiveTaxPayer, IncludeInDocumentSuffix," +
                    " COALESCE(TaxNumber,'') AS TaxNumber " +
                    " FROM RtCustomerInfo WHERE CustomerID = " + String.valueOf(customerId);
            if (!_sql.equals("")) {
                _cur = ((VelmetixPreSalesMain) captureSession).database.executeQuery(_sql);
            }

            // Fields reset when the cursor is null or has no rows.
            if (_cur != null && _cur.moveToFirst()) {

                    // getColumnIndexOrThrow throws when a column is missing. The catch then logs
                    // the error, and fields assigned before that point keep their new values while
                    // the rest keep the old ones.
                    perfectStoreEnrollEligible = _cur.getInt(_cur.getColumnIndexOrThrow("" +
                            "PerfectStoreEnrollEligible"));

                    perfectStoreEnrollStatus = _cur.getInt(_cur.getColumnIndexOrThrow("" +
                            "PerfectStoreEnrollStatus"));

                    spwEnrollEligible = _cur.getInt(_cur.getColumnIndexOrThrow("" +
                            "SPWEnrollEligible"));

                    spwEnrollStatus = _cur.getInt(_cur.getColumnIndexOrThrow("SPWEnrollStatus"));

                    // The category codes, business type, UOM, enroll eligibility, City, State and
                    // Zip are read but not stored in any field.
                    _cur.getInt(_cur.getColumnIndexOrThrow("CategoryCode1"));
                    _cur.getInt(_cur.getColumnIndexOrThrow("CategoryCode2"));
                    _cur.getInt(_cur.getColumnIndexOrThrow("CategoryCode3"));
                    _cur.getInt(_cur.getColumnIndexOrThrow("CategoryCode4"));
                    _cur.getInt(_cur.getColumnIndexOrThrow("CategoryCode5"));
                    _cur.getInt(_cur.getColumnIndexOrThrow("CategoryCode6"));
                    _cur.getInt(_cur.getColumnIndexOrThrow("CategoryCode7"));
                    _cur.getInt(_cur.getColumnIndexOrThrow("CategoryCode8"));
                    _cur.getInt(_cur.getColumnIndexOrThrow("CategoryCode9"));

                    scanAllCabinetFlag = _cur.getInt(_cur.getColumnIndexOrThrow("" +
                            "ScanAllCabinetFlag"));

                    scanWaiveFlag = _cur.getInt(_cur.getColumnIndexOrThrow("ScanWaiveFlag"));

                    assetOwnershipStatus = _cur.getString(_cur.getColumnIndexOrThrow("" +
                            "AssetOwnershipStatus"));

                    _cur.getInt(_cur.getColumnIndexOrThrow("BusinessType"));

                    tinNumber = _cur.getString(_cur.getColumnIndexOrThrow("TINNumber"));
                    accountNumber = _cur.getString(_cur.getColumnIndexOrThrow("AccountNumber"));

                    printFormat = _cur.getInt(_cur.getColumnIndexOrThrow("PrintFormat"));
                    outletOwnerType = _cur.getInt(_cur.getColumnIndexOrThrow("OutletOwnerType"));

                    address1 = _cur.getString(_cur.getColumnIndexOrThrow("Address1"));
                    address2 = _cur.getString(_cur.getColumnIndexOrThrow("Address2"));
                    address3 = _cur.getString(_cur.getColumnIndexOrThrow("Address3"));
                    bankCreditEnabled = _cur.getInt(_cur.getColumnIndexOrThrow("BankCreditEnabled"));
                    minimumOrderValue = _cur.getDouble(_cur.getColumnIndexOrThrow("" +
                                            "MinimumOrderValue"));
                    _cur.getString(_cur.getColumnIndexOrThrow("MinimumOrderQuantityUOM"));
                    minimumOrderQuantity = _cur.getDouble(_cur.getColumnIndexOrThrow("" +
                            "MinimumOrderQuantity"));

                    stateId = _cur.getString(_cur.getColumnIndexOrThrow("StateID"));
                    gstNumber = _cur.getString(_cur.getColumnIndexOrThrow("GSTNumber"));

                    _cur.getInt(_cur.getColumnIndexOrThrow("EnrollEligibility"));

                    activeTaxPayer = _cur.getInt(_cur.getColumnIndexOrThrow("IsActiveTaxPayer"));
                    gstRegistrationType = _cur.getInt(_cur.getColumnIndexOrThrow("GSTRegistrationType"));
                    addOtherItemsPercentage = _cur.getDouble(_cur.getColumnIndexOrThrow("AddOtherItemsPercentage"));
                    taxAdminOffice = _cur.getString(_cur.getColumnIndexOrThrow("TaxAdminOffice"));
                    _cur.getString(_cur.getColumnIndexOrThrow("City"));
                    _cur.getString(_cur.getColumnIndexOrThrow("State"));
                    _cur.getString(_cur.getColumnIndexOrThrow("Zip"));
                    includeInDocumentSuffix = _cur.getInt(_cur.getColumnIndexOrThrow("IncludeInDocumentSuffix"));
                    panCardNumber = _cur.getString(_cur.getColumnIndexOrThrow("PANCardNumber"));
                    taxNumber = _cur.getString(_cur.getColumnIndexOrThrow("TaxNumber"));
            } else {
                // This reset leaves activeTaxPayer and gstRegistrationType unchanged, so they keep
                // values from an earlier customer.
                perfectStoreEnrollEligible = 0;
                perfectStoreEnrollStatus = 0;
                spwEnrollEligible = 0;
                spwEnrollStatus = 0;
                scanAllCabinetFlag = 0;
                scanWaiveFlag = 0;
                assetOwnershipStatus = "";
                tinNumber = "";
                accountNumber = "";
                printFormat = 0;
                outletOwnerType = 0;
                address1 = "";
                address2 = "";
                address3 = "";
                bankCreditEnabled = 0;
                minimumOrderQuantity = 0;
                minimumOrderValue = 0;
                gstNumber = "";
                // stateId is reset to null here, while the other string fields are reset to "".
                stateId = null;
                addOtherItemsPercentage = 0;
                taxAdminOffice = "";
                includeInDocumentSuffix = 0;
                panCardNumber = "";
                taxNumber = "";
            }
        } catch (Exception ex) {
            AppHelper.logException("getCustomerAssetInfo",
                    ex,
                    CustomerSaleInfo.class.getSimpleName());
        } finally {
            params.clear();
            if (_cur != null) {
                _cur.close();
            }
        }
    }


    /**
     * Stores a capture-session wrapper chosen by platform level: API 28 and up use
     * CaptureSessionImplApi28 with a null second argument. Older versions use
     * CaptureSessionImplLegacy with the handler wrapped in a HandlerHolder.
     */
    public CustomerSaleInfo(CameraCaptureSession cameraCaptureSession,
                     Handler handler) {
        int i = Build.VERSION.SDK_INT;
        if (i >= 28) {
            captureSession = new CaptureSessionImplApi28(cameraCaptureSession, null);
        } else {
            captureSession = new CaptureSessionImplLegacy(cameraCaptureSession,
                    new HandlerHolder(handler));
        }
    }

    /**
     * Stores the given object as is. Calling a load method on an instance built here fails at the
     * VelmetixPreSalesMain cast.
     */
    public CustomerSaleInfo(androidx.appcompat.view.menu.o_2 captureSession) {
        this.captureSession = captureSession;
    }

    /**
     * This is the only constructor that lets the load methods work, because it stores the
     * application object they cast captureSession to.
     */
    public CustomerSaleInfo(CustomerSelectionV2 activity) {
        super();
        captureSession = (VelmetixPreSalesMain) activity.getApplicationContext();

        // Creating the instance resets the shared static fields, so figures loaded earlier for any
        // customer are cleared. includeInDocumentSuffix, commercialRegistrationNumber,
        // volumeCheckType and printOrder are not reset.
        averageSales = 0;
        mtdSales = 0;
        pointsAccumulated = 0;
        pointsExpiryDate = "";

        schemeCode = "";

        perfectStoreEnrollEligible = 0;
        perfectStoreEnrollStatus = 0;
        spwEnrollEligible = 0;
        spwEnrollStatus = 0;
        scanAllCabinetFlag = 0;
        scanWaiveFlag = 0;
        assetOwnershipStatus = "";
        tinNumber = "";
        accountNumber = "";
        printFormat = 0;
        outletOwnerType = 0;
        address1 = "";
        address2 = "";
        address3 = "";
        bankCreditEnabled = 0;
        minimumOrderQuantity = 0;
        minimumOrderValue = 0;
        stateId = null;
        gstNumber = "";
        gstRegistrationType = 0;
        addOtherItemsPercentage = 0;
        taxAdminOffice = "";
        activeTaxPayer = 0;
        taxNumber = "";
        panCardNumber = "";
    }

    /** The customer's commercial registration number, for the invoice header; null while unknown. */
    public static String commercialRegistrationNumber;

    /** The customer's tax registration number (TaxNumber of RtCustomerInfo). */
    public static String getTaxRegistrationNumber() {
        return taxNumber;
    }

    /**
     * Returns the static field as is; no method in this class assigns it.
     */
    public static String getCommercialRegistrationNumber() {
        return commercialRegistrationNumber;
    }

    /** How the order volume is checked for the customer: "C" checks it against the capacity. */
    public static String volumeCheckType = "";

    /** Print order of the customer's documents; 0 prints them in reverse on the IFFCO paths. */
    public static int printOrder;
}
