/*
 * Holds the currently selected customer in static fields and reads and writes that customer's rows
 * in the app's local SQLite tables. The activity constructor clears most fields and points host at
 * the application object. getCustomerDetails then fills them in a fixed order: the customer row,
 * category codes, survey keys, task keys and finally location or customer parameters. Most static
 * lookups and updates are keyed by the static customerId, so they act on whichever customer was
 * loaded last, or on 0 after a reset. The same class also serves as a print callback and a menu
 * presenter callback, both of which hand work to host.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDelegateAccess;
import androidx.appcompat.app.m0_2;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.fragment.app.FragmentActivity;

import app.error.ViewUtils2;
import app.ui2.StringCallback;
import app.ui4.DocumentPrintFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

    /**
     * Every field except host is static, so all instances share one customer. Loading through one
     * instance replaces what any other instance, or any screen reading the getters, sees.
     */
    public final class CustomerData implements MenuPresenter.Callback, StringCallback {

        /**
         * Set once by a constructor. The activity constructor stores the application object here,
         * and every non-static database method casts host back to that type.
         */
        public final Object host;
        /**
         * Set only by the activity constructor. getPrintFormat logs its errors against this field
         * rather than against its own argument.
         */
        public static VelmetixBaseActivity activity;
        /**
         * Filled from the RtCustomer row by getCustomerDetails. The activity constructor resets
         * these to "" and the setters below overwrite them without writing to the database.
         */
        public static String customerCode;
        public static String customerName;
        public static String phone;
        public static String mobile;
        public static String fax;

        /**
         * Loaded from a SQL CASE, so it holds CustomerName whenever CustomerNameA is empty or
         * NULL. A customer with only a name therefore shows that name here.
         */
        public static String customerNameA;
        /**
         * Loaded with COALESCE, so a NULL BillToCustomer column arrives as "".
         */
        public static String billToCustomer;
        public static String address1;
        /**
         * Read without COALESCE, so it can be null. The activity constructor does not reset it.
         * querySurveyKeys and queryTaskKeys match mapping rows against a prefix of this value.
         */
        public static String hierarchyCode;
        public static String address2;
        public static String address3;
        public static String address4;
        public static String zip;
        public static String city;
        public static String state;
        public static String contactPerson;
        public static String email;
        /**
         * Read without COALESCE and not reset by the activity constructor, so it keeps the
         * previous customer's value until the next successful load.
         */
        public static String eanNumber;

        /**
         * Read with getInt from the customer row, without COALESCE. The activity constructor
         * resets it to 0.
         */
        public static int customerStatus;
        public static int officeAccount;
        public static int isTaxable;
        /**
         * Comes from the active RtCustomerPriceMarkup row (ActiveIndicator = 1) and is 0 when
         * there is none. If several active rows join, only the first result row is read.
         */
        public static double markupPercentage;

        /**
         * getCustomerDetails reads the RtCustomer columns CategoryCode1..10 as integers into these
         * fields. loadCustomerCategoryCodes then turns number N into categoryCodeN using category
         * type N. The survey and task queries compare numbers 1 to 9 only. These fields are not
         * reset by the activity constructor.
         */
        public static int categoryNumber1;
        public static int categoryNumber2;
        public static int categoryNumber3;
        public static int categoryNumber4;
        public static int categoryNumber5;
        public static int categoryNumber6;
        public static int categoryNumber7;
        public static int categoryNumber8;
        public static int categoryNumber9;
        public static int categoryNumber10;
        /**
         * Each one is the CategoryCode of the RtCustomerCategory row whose type equals the suffix
         * and whose number equals the matching categoryNumber. A lookup that finds nothing or
         * fails gives "".
         */
        public static String categoryCode1;
        public static String categoryCode2;
        public static String categoryCode3;
        public static String categoryCode4;
        public static String categoryCode5;
        public static String categoryCode6;
        public static String categoryCode7;
        public static String categoryCode8;
        public static String categoryCode9;
        public static String categoryCode10;
        /**
         * Unlike customerNameA, this holds the raw CustomerNameA column, with "" for NULL and no
         * fallback to CustomerName.
         */
        public static String customerNameA1;

        /**
         * The key used by the static queries, updates and inserts below. The activity constructor
         * sets it to 0, and getCustomerDetails sets it from the loaded row's CustomerID.
         */
        public static int customerId;
        // Read by the screens; no load assigns them yet, so they keep their defaults.
        public static int collectionsEnabled;
        public static int priceType;
        /**
         * The activity constructor does not reset these fields and getCustomerDetails does not
         * assign them, so they hold their initial values unless other code sets them.
         */
        public static int accountStatus = 0;
        public static String addressLine1 = "";
        public static String addressLine2 = "";
        public static String addressLine3 = "";
        public static String branchNumber = "";
        public static String businessName = "";
        public static String capacityType = "";
        public static int categoryCode = 0;
        public static int categoryId = 0;
        // No setting or customer column holds the two payment gates below, so they allow: the
        // route / location rules that follow them in CollectionSummaryV1 decide the payment rows.
        public static int chequeAllowed = 1;
        public static int creditLimitCheck = 0;
        public static int creditOnly = 0;
        public static String customerAddress = "";
        public static String customerBillCode = "";
        public static String customerExtraLine = "";
        public static String customerGroupId = "";
        public static int customerKey = 0;
        public static int customerMode = 0;
        public static String customerNo = "";
        public static String customerNumber = "";
        public static String CUSTOMERRECID = "";
        public static String defaultAddressLine = "";
        public static int divisionFilterFlag = 0;
        public static String exclusionKey = "";
        public static int isCreditCustomer = 0;
        public static String mobileNumber = "";
        public static int mrpMode = 0;
        /**
         * Starts at 1, like chequeAllowed, while the neighbouring flags start at 0.
         */
        public static int otherPaymentsAllowed = 1;
        public static String outletName = "";
        public static int paymentMode = 0;
        public static String perfectStoreCode = "";
        public static String poBox = "";
        public static String postCode = "";
        public static int priceMode = 0;
        public static int pricingKey = 0;
        public static int pricingMode = 0;
        public static int promoV007 = 0;
        public static int quantityDotMode = 0;
        public static String recentSalesKey = "";
        public static int sectorCode = 0;
        public static int sectorId = 0;
        public static String shipToAddress1 = "";
        public static String shipToAddress2 = "";
        public static int showSuggestionItems = 0;
        public static String spwCode = "";
        public static int subChannelCode = 0;
        public static int suggestedSaleMode = 0;
        public static String telNumber = "";
        public static String customerNameArabic = "";

        // Parameter values
        public static int parameter101Value;
        public static int parameter103Value;
        public static int parameter104Value;
        public static int parameter105Value;
        public static int parameter108Value;
        public static int parameter109Value;
        public static int parameter118Value;
        public static int parameter120Value;
        public static int parameter131Value;

        /**
         * Loaded with COALESCE to 0. The geo-code writers below store longitude in GeoCodeX and
         * latitude in GeoCodeY, so geoCodeX is the longitude. updateCustomerGeoCode does not
         * refresh these fields.
         */
        public static double geoCodeX;
        public static double geoCodeY;

        /**
         * Set by getCustomerDetails and by updateSalesMode, which writes the database first and
         * then changes this field.
         */
        public static int salesMode;
        public static int paymentType;
        public static int priceLevel;
        /**
         * These promotion, pricing and survey keys are loaded with COALESCE, so a NULL column
         * reads as 0.
         */
        public static int authorizedItemListKey;
        public static int customerPricingKey;
        public static int salesPromotionKey;
        public static int returnPromotionKey;
        public static int surveyKey;
        /**
         * Comma-separated SurveyKey values built by querySurveyKeys, for example "4,9". The field
         * is refreshed only while AppSettings.getSurveyEnabled() returns 1; otherwise it keeps its
         * previous value.
         */
        public static String surveyKeys;
        /**
         * Comma-separated ExclusionKey values built by queryExclusionKeys during the customer-row
         * load, or "" when there are none.
         */
        public static String exclusionKeys;
        /**
         * Comma-separated TaskKey values built by queryTaskKeys. The activity constructor does not
         * reset this field, so it is null until the first getCustomerDetails call.
         */
        public static String taskKeys;

        public static int messageKey2;

        public static String barcodeCheckDigit;

        public static String taxId;

        /**
         * True when a matching xoRetailerInfo row exists. The query turns a missing row into
         * RetailerCustomerID 0, which reads as false.
         */
        public static boolean isRetailerCustomer;
        /**
         * Read without COALESCE, so a NULL Notes column leaves this null after a load.
         */
        public static String notes;

        /**
         * host must match the methods that will be called. Database methods need the application
         * context, accept needs a DocumentPrintFragment, and the menu callbacks need the AppCompatDelegateImpl. A
         * mismatch throws ClassCastException.
         */
        public CustomerData(Object host) {
            // Only host is set here. The static customer fields are left as they are, unlike the
            // activity constructor, which clears them.
            this.host = host;
        }

        /**
         * Stores the activity in the shared static field, makes the application object the host
         * for the database methods, and clears the customer fields ready for getCustomerDetails.
         * With this host, accept would throw ClassCastException because it needs a
         * DocumentPrintFragment.
         */
        public CustomerData(VelmetixBaseActivity activity) {
            CustomerData.activity = activity;
            // Throws ClassCastException if the application object is not the app's main
            // application class. The exception happens before any field is cleared.
            host = (VelmetixPreSalesMain) activity.getApplicationContext();
            // The reset skips hierarchyCode, eanNumber, markupPercentage, isRetailerCustomer,
            // taskKeys, the categoryNumber and categoryCode fields, and the fields declared from
            // accountStatus onward. Those keep earlier values until a load overwrites them.
            customerId = 0;
            customerCode = "";
            customerName = "";
            customerNameA = "";
            address1 = "";
            address2 = "";
            address3 = "";
            address4 = "";
            city = "";
            state = "";
            zip = "";
            phone = "";
            mobile = "";
            fax = "";
            email = "";
            contactPerson = "";
            geoCodeX = 0.0;
            geoCodeY = 0.0;
            customerStatus = 0;
            salesMode = 0;
            paymentType = 0;
            priceLevel = 0;
            authorizedItemListKey = 0;
            customerPricingKey = 0;
            salesPromotionKey = 0;
            returnPromotionKey = 0;
            surveyKey = 0;
            surveyKeys = "";
            messageKey2 = 0;
            barcodeCheckDigit = "";
            isTaxable = 0;
            taxId = "";
            billToCustomer = "";
            exclusionKeys = "";
            notes = "";
            parameter101Value = 0;
            parameter103Value = 0;
            parameter104Value = 0;
            parameter105Value = 0;
            parameter108Value = 0;
            parameter109Value = 0;
            parameter118Value = 0;
            parameter120Value = 0;
            officeAccount = 0;
            parameter131Value = 0;
            customerNameA1 = "";
        }

        /**
         * Stores a local outlet image path for the static customerId on the current route. When
         * getRecordCount reports at least one match for the customer-and-route clause,
         * OutletImageURL is updated on the matching RtCstGeoCode rows and GeoCodeDate is left
         * unchanged. Otherwise a new row is inserted with the location, the current timestamp and
         * zero coordinates. Failures are logged against the given activity and not rethrown.
         */
        public static void updateCustomerLocalImagePath(VelmetixBaseActivity activity, String sImagePath) {
            try {
                VelmetixPreSalesMain database = (VelmetixPreSalesMain) activity.getApplicationContext();
                String nowDate = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
                String columns, where;

                where = "CustomerID = " + customerId + " AND RouteKey = " + RouteControlRepository.routeKey;
                columns = "OutletImageURL";
                if (database.database.getRecordCount(columns, where) > 0) {
                    ContentValues values = new ContentValues();
                    values.put("OutletImageURL", sImagePath);
                    database.database.updateRecords("RtCstGeoCode",
                            where, values);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("LocationID", RouteControlRepository.locationId);
                    values.put("RouteKey", RouteControlRepository.routeKey);
                    values.put("CustomerID", customerId);
                    values.put("OutletImageURL", sImagePath);
                    values.put("GeoCodeDate", nowDate);
                    // A row created only to hold the image starts at 0,0. insertCustomerGeoCode
                    // later finds it by CustomerID and overwrites the coordinates with the real
                    // values.
                    values.put("GeoCodeX", 0);
                    values.put("GeoCodeY", 0);
                    database.database.insertRecord(values,"RtCstGeoCode");
                }

            } catch (Exception ex) {
                ViewUtils2.logBaseActivityError(activity, "updateCustomerLocalImagePath", ex);
            }
        }

        /**
         * Returns the PrintFormat column of RtCustomerInfo for the static customerId, cast to int.
         * It returns -1 only when the lookup throws.
         */
        public static int getPrintFormat(VelmetixBaseActivity activity) {
            int printFormat;
            long printFmtLong;
            try {
                VelmetixPreSalesMain database = (VelmetixPreSalesMain) activity.getApplicationContext();
                String sql = "SELECT PrintFormat FROM RtCustomerInfo WHERE CustomerId=" + customerId;
                printFmtLong = database.database.getLongValue(sql);
                // A narrowing cast keeps the low 32 bits, so a stored value outside int range
                // would not come back unchanged.
                printFormat = (int)printFmtLong;
                return printFormat;
            } catch (Exception ex) {
                ViewUtils2.logBaseActivityError(CustomerData.activity, "printFormat", ex);
            }
            return -1;
        }

        /**
         * Records a captured position for the static customerId in RtCstGeoCode, with the
         * longitude in GeoCodeX and the latitude in GeoCodeY. An existing row is always updated,
         * including with zeros. A new row is inserted only when both coordinates are non-zero. For
         * example, (0.0, 25.2) with no row writes nothing, but with an existing row it writes 0.0
         * into GeoCodeX.
         */
        public static void insertCustomerGeoCode(Context context, double dLongitude, double dLatitude) {
            try {
                AppHelper.writeLogWithLevel(3, "insertCustomerCstGeoCode", context.getClass()
                        .getSimpleName(), "TRACE");
                AppHelper.writeLogWithLevel(3, "dLongitude = " + dLongitude + ", dLatitude = " + dLatitude, context.getClass().getSimpleName(), "TRACE");
                VelmetixPreSalesMain database = (VelmetixPreSalesMain) context.getApplicationContext();
                String nowDate = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
                String columns, where;

                where = "CustomerID = " + customerId;
                columns = "GeoCodeX";
                if (database.database.getRecordCount(columns, where) > 0) {
                    ContentValues values = new ContentValues();
                    values.put("GeoCodeX", dLongitude);
                    values.put("GeoCodeY", dLatitude);
                    values.put("GeoCodeDate", nowDate);
                    AppHelper.writeLogWithLevel(3, "Update RtCstGeoCode with dLongitude = " + dLongitude +
                            ",dLatitude = " + dLatitude, context.getClass().getSimpleName(), "TRACE");
                    database.database.updateRecords("RtCstGeoCode", where, values);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("LocationID", RouteControlRepository.locationId);
                    values.put("RouteKey", RouteControlRepository.routeKey);
                    values.put("CustomerID", customerId);
                    values.put("GeoCodeDate", nowDate);
                    values.put("GeoCodeX", dLongitude);
                    values.put("GeoCodeY", dLatitude);
                    // Both values must be non-zero. A position with either coordinate exactly 0.0
                    // is treated as no fix and no new row is inserted.
                    if (dLatitude != 0.0 && dLongitude != 0.0) {
                        AppHelper.writeLogWithLevel(3, "Insert RtCstGeoCode with dLongitude = " + dLongitude + ",dLatitude = " + dLatitude, context.getClass().getSimpleName(), "TRACE");
                        database.database.insertRecord(values, "RtCstGeoCode");
                    }
                }
            } catch (Exception ex) {
                ViewUtils2.logErrorWithSimpleName(context, "insertCustomerCstGeoCode", ex);
            }
        }

        /**
         * Writes the coordinates straight into the RtCustomer row of the static customerId. It
         * does not touch RtCstGeoCode or the static geoCodeX and geoCodeY fields, so those show
         * old values until the customer is loaded again.
         */
        public static void updateCustomerGeoCode(Context context, double dLongitude, double dLatitude) {
            try{
                AppHelper.writeLogWithLevel(3, "updateCustomerGeoCode", context.getClass()
                        .getSimpleName(), "TRACE");
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) context.getApplicationContext();
                ContentValues values = new ContentValues();
                values.put("GeoCodeX", dLongitude);
                values.put("GeoCodeY", dLatitude);
                String where = "CustomerID = "+ customerId;
                AppHelper.writeLogWithLevel(3, "update RtCustomer with dLongitude = " + dLongitude + "dLatitude = " + dLatitude, context.getClass().getSimpleName(), "TRACE");
                database.database.updateRecords("RtCustomer", where, values);
            } catch (Exception ex) {
                ViewUtils2.logErrorWithSimpleName(context, "updateCustomerGeoCode", ex);
            }
        }

        /**
         * Gets the text for the passed customerId, not the static one. The first choice is the
         * RtMessage row linked through MessageKey1; only the first result row is used. On an
         * exception, the method returns whatever text it had reached, which may be "".
         */
        public static String getCustomerMessage(CustomerProfileV1 activity, int customerId) {
            String Message = "";
            String sql = "";
            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) activity.getApplicationContext();
                sql = "SELECT MessageText FROM RtMessage AS M INNER JOIN RtCustomer AS C ON C.MessageKey1 = M.MessageID WHERE C.CustomerID = " + customerId;
                Cursor cursrMessage = null;
                if (!(sql == null || sql.equals("")))
                    cursrMessage = database.database.executeQuery(sql);
                if (cursrMessage != null) {
                    if (cursrMessage.moveToFirst()) {
                        String messageText = cursrMessage.getString(cursrMessage.getColumnIndex("MessageText"));
                        Message = (messageText == null ? "" : messageText);
                    }
                    cursrMessage.close();
                }
                // The RtCustomerMessages mappings are consulted only when MessageKey1 gives no
                // text. A NULL MessageText is read as "", so the fallback is used in that case.
                if(Message.isEmpty()){
                    // The fallback takes the first mapped message. The query has no ORDER BY, so
                    // which row comes first is whatever order SQLite returns.
                    ArrayList<String> allCustomerMessage = getAllCustomerMessages (customerId,activity);
                    if (!allCustomerMessage.isEmpty())
                        Message = allCustomerMessage.get(0);
                }

            } catch (Exception e) {
                m0_2.A(activity, "getCustomerMessage", e);
            }
            return Message;
        }

        /**
         * Lists every MessageDescription mapped to the passed customerId through
         * RtCustomerMessagesMapping. A failure is logged and the method returns the rows read so
         * far, possibly an empty list, never null.
         */
        public static ArrayList getAllCustomerMessages(int customerId, VelmetixBaseActivity activity) {
            String sql = "";
            ArrayList<String> list = new ArrayList<String>();
            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) activity.getApplicationContext();
                sql = "SELECT CM.MessageDescription FROM RtCustomerMessages AS CM INNER JOIN RtCustomerMessagesMapping AS CMM ON CM.MessageID = CMM.MessageID WHERE CMM.CustomerID = " + customerId;
                Cursor cursrMessage = database.database.executeQuery(sql);
                if (cursrMessage != null) {
                    if (cursrMessage.moveToFirst()) {
                        do {
                            // String.valueOf turns a NULL description into the four-letter text
                            // null rather than "", so it counts as a message in
                            // getCustomerMessage's fallback.
                            list.add(String.valueOf(cursrMessage.getString(cursrMessage.getColumnIndex("MessageDescription"))));
                        } while (cursrMessage.moveToNext());
                    }
                    cursrMessage.close();
                }
            } catch (Exception ex) {
                ViewUtils2.logBaseActivityError(activity, "getAllCustomerMessages", ex);
            }
            return list;
        }


        public static String getPhone() {
            return phone;
        }

        public static String getAddress1() {
            return address1;
        }

        /************************
         * HELPER FUNCTIONS
         ************************/
        public static String getCustomerCode() {
            return customerCode;
        }

        public static String getCustomerName() {
            return customerName;
        }

        public static String getCustomerNameA() {
            return customerNameA;
        }

        public static int getCustomerId() {
            return customerId;
        }

        /**
         * Gets the invoice total for the static customerId and the current
         * DivisionInfo.divisionId. The SQL comes from the named query clsCustomer_GetTodaysInvoice
         * with its placeholders filled in. A failure is logged through the m0_2 helper.
         */
        public static double getTodaysInvoiceTotal(CollectionSummaryV1 activity) {
            String sql;
            double dSalesAmount = 0;
            LinkedHashMap<String, String> parmLst = new LinkedHashMap<String, String>();
            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) activity.getApplicationContext();
                // The keys carry a backslash before the question mark, the same form every
                // getQueryWithParams call in this class uses. The values are put in as plain
                // decimal text.
                parmLst.put("\\?CustomerID", Integer.toString(customerId));
                parmLst.put("\\?DivisionID", Integer.toString(DivisionInfo.divisionId));
                sql = database.database.getQueryWithParams("clsCustomer_GetTodaysInvoice", parmLst);
                if (!(sql.equals(""))) {
                    // The total is read as a double, so 125.75 returns 125.75. The result stays 0
                    // when the named query resolves to "" or the lookup fails.
                    dSalesAmount = database.database.getDoubleValue(sql);
                }
            } catch (Exception ex) {
                m0_2.z(activity, "getTodaysInvoices", ex);
            }
            return dSalesAmount;
        }

        /**
         * Fills the ten CategoryCode placeholders of the named colour-code query from fields of
         * the given CustomerDetails, each quoted by quoteNullableString, and then walks the result
         * rows. The cursor is closed in the finally block whether or not the walk succeeds.
         */
        public static void getCustomerCategoryColorCodes(CustomerDetails customerDetils, Context context) {
            HashMap<String, String> parmLst = new HashMap<String, String>();
            String sql;
            Cursor cursrCategory = null;
            // This cast is outside the try block, so a context whose application has a different
            // class throws ClassCastException to the caller instead of being logged.
            final VelmetixPreSalesMain database = (VelmetixPreSalesMain) context.getApplicationContext();
            try {
                parmLst.put("\\?CategoryCode1", AppUtils.quoteNullableString(customerDetils.companyName));
                parmLst.put("\\?CategoryCode2", AppUtils.quoteNullableString(customerDetils.addressLine1));
                parmLst.put("\\?CategoryCode3", AppUtils.quoteNullableString(customerDetils.priceList));
                parmLst.put("\\?CategoryCode4", AppUtils.quoteNullableString(customerDetils.taxGroup));
                parmLst.put("\\?CategoryCode5", AppUtils.quoteNullableString(customerDetils.shippingMethod));
                parmLst.put("\\?CategoryCode6", AppUtils.quoteNullableString(customerDetils.deliveryTerms));
                parmLst.put("\\?CategoryCode7", AppUtils.quoteNullableString(customerDetils.warehouse));
                parmLst.put("\\?CategoryCode8", AppUtils.quoteNullableString(customerDetils.branch));
                parmLst.put("\\?CategoryCode9", AppUtils.quoteNullableString(customerDetils.sourceCode));
                parmLst.put("\\?CategoryCode10", AppUtils.quoteNullableString(customerDetils.imagePath));
                sql = database.database.getQueryWithParams("clrCustomer_GetCustomerCategoryColorCodes", parmLst);
                cursrCategory = database.database.executeQuery(sql);
                if (cursrCategory != null) {
                    if (cursrCategory.moveToFirst()) {
                        do {
                            if (cursrCategory.getString(1).equals("3")) {
                                cursrCategory.getString(0);
                            } else if (cursrCategory.getString(1).equals("5")) {
                                cursrCategory.getString(0);
                            }
                        } while (cursrCategory.moveToNext());
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("getCustomerCategoryColorCodes", ex, context.getClass().getSimpleName());
            } finally {
                if (cursrCategory != null)
                    cursrCategory.close();
            }
        }

        /**
         * Returns true when xoSOHeader has at least one order for the passed customerId in the
         * current month. characters 6 and 7 of TransactionDateTime, the MM of a yyyy-MM-dd value,
         * are compared with strftime('%m','now'). Only the month is compared, and SQLite evaluates
         * 'now' in UTC. Any failure gives false.
         */
        public static boolean hasB2BCustomer(int customerId, FragmentActivity activity) {
            String sql = "";
            boolean IsExist = false;
            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) activity.getApplicationContext();
                sql = "select Count(*) from xoSOHeader Where CustomerID = " + customerId + " AND substr(TransactionDateTime,6,2)  = strftime('%m','now')";
                if (!(sql == null || sql.equals(""))) {
                    if (database.database.getLongValue(sql) > 0)
                        IsExist = true;
                }
            } catch (Exception ex) {
                ViewUtils2.logActivityError(activity, "getB2BCustomerExist", ex);
            }
            return IsExist;
        }

        public static int getCustomerKey() {
            return customerKey;
        }

        public static String getCustomerNameArabic() {
            return customerNameArabic;
        }

        /**
         * The customer's document mode (1 prints on the invoice numbers), or -1 when it is not
         * set or cannot be read.
         */
        public static int getDocumentMode(int customerId, Context context) {
            Cursor crs = null;
            int documentMode = -1;
            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) context.getApplicationContext();
                // Unlike the other lookups, this one casts the wrapper's db field to
                // SQLiteDatabase and binds customerId as a ? argument instead of putting it into
                // the SQL text. COALESCE turns a NULL column into -1, matching the result for a
                // missing row.
                crs = ((SQLiteDatabase) database.database.db).rawQuery("SELECT COALESCE(DocumentMode, -1) AS DocumentMode FROM RtCustomerInfo WHERE CustomerID = ?",
                        new String[]{String.valueOf(customerId)});
                if (crs != null && crs.moveToFirst()) {
                    documentMode = crs.getInt(crs.getColumnIndex("DocumentMode"));
                }
            } catch (Exception ex) {
                AppHelper.logException("getDocumentMode", ex, context.getClass().getSimpleName());
            } finally {
                // Closes the cursor on every path, including after an exception, and checks
                // isClosed first so the cursor is not closed twice.
                if (crs != null && !crs.isClosed()) {
                    crs.close();
                }
            }
            return documentMode;
        }

        /**
         * Gets the eInvoiceEnabled column of RtCustomerInfo for the passed customerId. COALESCE
         * maps NULL to -1, so NULL, a missing row and a failed query all return -1. The cursor is
         * closed in the finally block.
         */
        public static int getCustomerInvoiceEnabled(int customerId, Context context) {
            String sql;
            Cursor crs = null;
            int eInvoiceEnabled = -1; // -1 when the value is not set or the query fails

            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) context.getApplicationContext();
                sql = "SELECT COALESCE(eInvoiceEnabled, -1) AS eInvoiceEnabled FROM RtCustomerInfo WHERE CustomerID = " + customerId;
                crs = database.database.executeQuery(sql);
                if (crs != null) {
                    if (crs.moveToFirst()) {
                        eInvoiceEnabled = crs.getInt(crs.getColumnIndex("eInvoiceEnabled"));
                    }
                }

            } catch (Exception ex) {
                AppHelper.logException("getCustomerInvoiceEnabled", ex, context.getClass().getSimpleName());
            } finally {
                if(crs != null) {
                    if (!crs.isClosed())
                        crs.close();
                }
            }

            return eInvoiceEnabled;
        }

        /**
         * Gets the customer's GSTNumber, with COALESCE turning NULL into "". A missing row or a
         * failure also returns "", so callers cannot tell an empty number from a failed lookup.
         */
        public static String getCustomerGstNumber(int customerId, Context context) {
            String sql;
            Cursor crs = null;
            String GstNumber = "";

            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) context.getApplicationContext();
                sql = "SELECT COALESCE(GSTNumber, '') AS GSTNumber FROM RtCustomerInfo WHERE CustomerID = " + customerId;
                crs = database.database.executeQuery(sql);
                if (crs != null) {
                    if (crs.moveToFirst()) {
                        GstNumber = crs.getString(crs.getColumnIndex("GSTNumber"));
                    }
                }

            } catch (Exception ex) {
                AppHelper.logException("getCustomerGstNumber", ex, context.getClass().getSimpleName());
            } finally {
                if(crs != null) {
                    if (!crs.isClosed())
                        crs.close();
                }
            }

            return GstNumber;
        }

        /**
         * Gets ForceCustomerBarcodeScan from RtCustomerInfo for the passed customerId. It returns
         * 0 when there is no row or the query fails. The cursor is closed in the finally block.
         */
        public static int getForceCustomerBarcodeScan(CustomerSelectionV2 customerSelection, int customerId) {
            String sql;
            Cursor crs = null;
            int forceCustomerBarcodeScan = 0;

            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) customerSelection.getApplicationContext();
                sql = "SELECT ForceCustomerBarcodeScan FROM RtCustomerInfo WHERE CustomerID = " + customerId;
                crs = database.database.executeQuery(sql);
                if (crs != null) {
                    if (crs.moveToFirst()) {
                        forceCustomerBarcodeScan = crs.getInt(crs.getColumnIndex("ForceCustomerBarcodeScan"));
                    }
                }

            } catch (Exception ex) {
                AppHelper.logException("getForceCustomerBarcodeScan", ex, customerSelection.getClass().getSimpleName());
            } finally {
                if(crs != null) {
                    if (!crs.isClosed())
                        crs.close();
                }
            }

            return forceCustomerBarcodeScan;
        }

        /**
         * Gets LastMileDeliveryVehicleType for the passed customerId. It returns 0 when there is
         * no row or the query fails, so 0 also serves as the no-value result.
         */
        public static int getDeliveryVehicleType(int customerId, VelmetixBaseActivity activity) {
            String sql;
            Cursor crs = null;
            int vehicleType = 0;

            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) activity.getApplicationContext();
                sql = "SELECT LastMileDeliveryVehicleType FROM RtCustomerInfo WHERE CustomerID = " + customerId;
                crs = database.database.executeQuery(sql);
                if (crs != null) {
                    if (crs.moveToFirst()) {
                        vehicleType = crs.getInt(crs.getColumnIndex("LastMileDeliveryVehicleType"));
                    }
                }

            } catch (Exception ex) {
                AppHelper.logException("getDeliveryVehicleType", ex, activity.getClass().getSimpleName());
            } finally {
                if(crs != null) {
                    if (!crs.isClosed())
                        crs.close();
                }
            }

            return vehicleType;
        }

        /**
         * Runs the named statement clsCustomer_UpdateCustomerPoints with the given points and the
         * static customerId. Nothing runs when the statement resolves to "". Failures are logged,
         * and the parameter map is cleared in the finally block.
         */
        public static void updateCustomerPoints(int points, Context context) {
            LinkedHashMap<String, String> parmLst = new LinkedHashMap<>();
            String sql;
            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) context.getApplicationContext();
                parmLst.put("\\?PointsAccumulated", String.valueOf(points));
                parmLst.put("\\?CustomerID", String.valueOf(customerId));
                sql = database.database.getQueryWithParams("clsCustomer_UpdateCustomerPoints", parmLst);
                if (!sql.equals("")) {
                    database.database.executeSql(sql);
                }
            } catch (Exception ex) {
                AppHelper.logException("updateCustomerPoints", ex, context.getClass().getSimpleName());
            } finally {
                parmLst.clear();
            }
        }

        /**
         * Opens a cursor on the RtCustomer row whose CustomerCode is the passed value plus the
         * suffix _B000; for example, C123 looks up C123_B000. A null argument becomes the text
         * null through String.valueOf. The caller must close the returned cursor, which is null
         * when the query throws.
         */
        public static Cursor getBillToCustomerDetails(FragmentActivity activity, String whereCls) {
            Cursor cursrBillToCustomer = null;
            String sql;
            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) activity.getApplicationContext();
                // single quotes are doubled so the code stays inside the SQL literal
                sql = "SELECT CustomerName, CustomerNameA, Address1, Address2, Address3, City, State, Zip, Phone FROM RtCustomer WHERE CustomerCode = '" + String.valueOf(whereCls).replace("'", "''") + "_B000'";
                if (!(sql == null || sql.equals("")))
                    cursrBillToCustomer = database.database.executeQuery(sql);
            } catch (Exception ex) {
                ViewUtils2.logActivityError(activity, "getBillToCustomerDetails", ex);
            }
            return cursrBillToCustomer;
        }

        /**
         * These setters change only the shared static fields. Nothing is written to RtCustomer,
         * and the next getCustomerDetails call overwrites them.
         */
        public static void setCustomerCode(String customerCode) {
            CustomerData.customerCode = customerCode;
        }

        public static void setCustomerName(String customerName) {
            CustomerData.customerName = customerName;
        }

        public static void setAddress1(String address1) {
            CustomerData.address1 = address1;
        }

        public static void setAddress2(String address2) {
            CustomerData.address2 = address2;
        }

        public static void setAddress3(String address3) {
            CustomerData.address3 = address3;
        }

        public static void setContactPerson(String contactPerson) {
            CustomerData.contactPerson = contactPerson;
        }

        public static void setPhone(String phone) {
            CustomerData.phone = phone;
        }

        public static void setEmail(String email) {
            CustomerData.email = email;
        }

        /**
         * Writes the new SalesMode into RtCustomer for the static customerId and then copies it
         * into the static field. If executeSql throws, the field keeps its old value. The cast
         * runs outside the try block, so a wrong context type throws to the caller.
         */
        public static void updateSalesMode(int salesMode, Context context) {
            final VelmetixPreSalesMain database = (VelmetixPreSalesMain) context.getApplicationContext();
            try {
                String sqlQuery = "UPDATE RtCustomer SET SalesMode = " + salesMode + " WHERE  CustomerID=" + customerId;
                database.database.executeSql(sqlQuery);
                CustomerData.salesMode = salesMode;
                AppHelper.writeLogWithLevel(2, "SalesMode Updated to " + salesMode + " CustomerId = " + customerId, "DbCreditControl", "NAV");
            } catch (Exception ex) {
                AppHelper.logException("updateSalesMode", ex, "DbCreditControl");
            }
        }

        public static int getSalesMode() {
            return salesMode;
        }
        public static int getMessageKey2() {
            return messageKey2;
        }
        public static String getZip() {
            return zip;
        }
        public static String getCity() {
            return city;
        }
        public static String getContactPerson() {
            return contactPerson;
        }

        public static int getIsTaxable() {
            return isTaxable;
        }

        public static String getAddress2() {
            return address2;
        }
        public static String getAddress3() {
            return address3;
        }
        public static String getCategoryCode1() {
            return categoryCode1;
        }
        public static String getCategoryCode2() {
            return categoryCode2;
        }
        public static String getCategoryCode3() {
            return categoryCode3;
        }
        public static String getCategoryCode4() {
            return categoryCode4;
        }
        public static String getCategoryCode5() {
            return categoryCode5;
        }
        public static String getCategoryCode6() {
            return categoryCode6;
        }
        public static String getCategoryCode7() {
            return categoryCode7;
        }
        public static String getCategoryCode8() {
            return categoryCode8;
        }
        public static String getCategoryCode9() {
            return categoryCode9;
        }
        public static String getCategoryCode10() {
            return categoryCode10;
        }

        /**
         * With -1, the cursor lists every category of type 3. Any other value selects by
         * CategoryNumber alone, with no type filter, so the same number can return rows of several
         * types. The caller must close the returned cursor, which is null when the query throws.
         */
        public static Cursor getCustomerCategoryDescription(int category, FragmentActivity activity) {
            Cursor cursrCategory = null;
            String sql, whreCls;
            try {
                final VelmetixPreSalesMain database = (VelmetixPreSalesMain) activity.getApplicationContext();

                if (category == -1)
                    whreCls = "SELECT CategoryNumber,CategoryCode,CategoryDescription FROM RtCustomerCategory WHERE CategoryType=3";
                else
                    whreCls = "SELECT CategoryNumber,CategoryCode,CategoryDescription FROM RtCustomerCategory WHERE CategoryNumber=" + category;

                sql = whreCls;
                cursrCategory = database.database.executeQuery(sql);
            } catch (Exception ex) {
                ViewUtils2.logActivityError(activity, "getCustomerCategoryDescription", ex);
            }
            return cursrCategory;
        }

        /**
         * host must be the application object, or the cast below throws before the try block. If
         * the passed customerId has no row, the static fields keep their earlier values. The later
         * steps still run and use those earlier values together with the argument.
         */
        public void getCustomerDetails(int customerId) {
            LinkedHashMap<String, String> parmLst = new LinkedHashMap<String, String>();
            String sql;
            Cursor cursrCustomer = null;
            final VelmetixPreSalesMain activity = (VelmetixPreSalesMain) host;
            try {
                // COALESCE turns NULL into "" or 0 for most columns. HierarchyCode, EANNumber,
                // Notes and CategoryCode1..10 are read as stored. The two LEFT JOINs add retailer
                // membership and the active price markup without dropping customers that have
                // neither.
                sql = "SELECT A.CustomerID, CustomerCode, CustomerName, " +
                        "CASE WHEN (CustomerNameA = '' OR CustomerNameA IS NULL) THEN CustomerName ELSE CustomerNameA END AS CustomerNameA, " +
                        "COALESCE(CustomerNameA, '') AS CustomerNameA1, COALESCE(Address1,'') AS Address1, COALESCE(Address2,'') AS Address2, " +
                        "COALESCE(Address3,'') AS Address3, COALESCE(Address4,'') AS Address4 ,COALESCE(City,'') AS City, COALESCE(State,'') AS State, " +
                        "COALESCE(Zip,'') AS Zip, COALESCE(Phone,'') AS Phone, COALESCE(Fax,'') AS Fax, COALESCE(Email,'') AS Email, " +
                        "COALESCE(ContactPerson,'') AS ContactPerson, " +
                        "CategoryCode1,CategoryCode2,CategoryCode3,CategoryCode4,CategoryCode5,CategoryCode6,CategoryCode7,CategoryCode8,CategoryCode9, CategoryCode10, " +
                        "COALESCE(GeoCodeX, 0) AS GeoCodeX, COALESCE(GeoCodeY, 0) AS GeoCodeY, CustomerStatus,OfficeAccount, SalesMode, PaymentType, CustomerPriceLevel, " +
                        "COALESCE(AuthorizedItemListKey,0) AS AuthorizedItemListKey, COALESCE(CustomerPricingKey,0) AS CustomerPricingKey, " +
                        "COALESCE(SalesPromotionKey,0) AS SalesPromotionKey, COALESCE(ReturnPromotionkey,0) AS ReturnPromotionkey, COALESCE(SurveyKey,0) AS SurveyKey, " +
                        "COALESCE(MessageKey1,0) AS MessageKey1, COALESCE(MessageKey2,0) AS MessageKey2, COALESCE(MessageKey3,0) AS MessageKey3, COALESCE(MessageKey4,0) AS MessageKey4, " +
                        "COALESCE(BarcodeCheckDigit,'') AS BarcodeCheckDigit, COALESCE(TotalCreditLimit,0) AS TotalCreditLimit, COALESCE(TotalBalanceDue,0) AS TotalBalanceDue, " +
                        "COALESCE(IsTaxable,0) AS IsTaxable, COALESCE(TaxID,'') AS TaxID, PointsAccumulated, COALESCE(RunRate, 0) AS RunRate, " +
                        "COALESCE(BillToCustomer,'') AS BillToCustomer, HierarchyCode, EANNumber, COALESCE(B.CustomerID, 0) As RetailerCustomerID, Notes,  " +
                        "COALESCE(CPM.markupPercentage,0) AS markupPercentage, COALESCE(A.Mobile,'') AS Mobile  " +
                        "FROM RtCustomer AS A LEFT OUTER JOIN xoRetailerInfo AS B ON A.CustomerID = B.CustomerID  " +
                        "LEFT OUTER JOIN RtCustomerPriceMarkup AS CPM ON CPM.CustomerID = A.CustomerID AND CPM.ActiveIndicator = 1 WHERE A.CustomerID = " + customerId;
                if (!(sql == null || sql.equals("")))
                    cursrCustomer = activity.database.executeQuery(sql);
                // Only the first result row is read. With no row, nothing below this point changes
                // the static customer fields.
                if (cursrCustomer != null) {
                    if (cursrCustomer.moveToFirst()) {
                        CustomerData.customerId = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CustomerID"));
                        customerCode = cursrCustomer.getString(cursrCustomer.getColumnIndex("CustomerCode"));
                        customerName = cursrCustomer.getString(cursrCustomer.getColumnIndex("CustomerName"));
                        customerNameA = cursrCustomer.getString(cursrCustomer.getColumnIndex("CustomerNameA"));
                        customerNameA1 = cursrCustomer.getString(cursrCustomer.getColumnIndex("CustomerNameA1"));
                        address1 = cursrCustomer.getString(cursrCustomer.getColumnIndex("Address1"));
                        address2 = cursrCustomer.getString(cursrCustomer.getColumnIndex("Address2"));
                        address3 = cursrCustomer.getString(cursrCustomer.getColumnIndex("Address3"));
                        address4 = cursrCustomer.getString(cursrCustomer.getColumnIndex("Address4"));
                        city = cursrCustomer.getString(cursrCustomer.getColumnIndex("City"));
                        state = cursrCustomer.getString(cursrCustomer.getColumnIndex("State"));
                        zip = cursrCustomer.getString(cursrCustomer.getColumnIndex("Zip"));
                        phone = cursrCustomer.getString(cursrCustomer.getColumnIndex("Phone"));
                        // Unlike the other columns, Mobile is looked up with
                        // getColumnIndexOrThrow. If the column is missing, the outer catch ends
                        // the whole load, so the parameters are not loaded either.
                        mobile = cursrCustomer.getString(cursrCustomer.getColumnIndexOrThrow("Mobile"));
                        fax = cursrCustomer.getString(cursrCustomer.getColumnIndex("Fax"));
                        email = cursrCustomer.getString(cursrCustomer.getColumnIndex("Email"));
                        contactPerson = cursrCustomer.getString(cursrCustomer.getColumnIndex("ContactPerson"));
                        geoCodeX = cursrCustomer.getDouble(cursrCustomer.getColumnIndex("GeoCodeX"));
                        geoCodeY = cursrCustomer.getDouble(cursrCustomer.getColumnIndex("GeoCodeY"));
                        customerStatus = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CustomerStatus"));
                        officeAccount = cursrCustomer.getInt(cursrCustomer.getColumnIndex("OfficeAccount"));
                        salesMode = cursrCustomer.getInt(cursrCustomer.getColumnIndex("SalesMode"));
                        paymentType = cursrCustomer.getInt(cursrCustomer.getColumnIndex("PaymentType"));
                        priceLevel = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CustomerPriceLevel"));
                        authorizedItemListKey = cursrCustomer.getInt(cursrCustomer.getColumnIndex("AuthorizedItemListKey"));
                        customerPricingKey = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CustomerPricingKey"));
                        salesPromotionKey = cursrCustomer.getInt(cursrCustomer.getColumnIndex("SalesPromotionKey"));
                        returnPromotionKey = cursrCustomer.getInt(cursrCustomer.getColumnIndex("ReturnPromotionkey"));
                        surveyKey = cursrCustomer.getInt(cursrCustomer.getColumnIndex("SurveyKey"));
                        cursrCustomer.getInt(cursrCustomer.getColumnIndex("MessageKey1"));
                        messageKey2 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("MessageKey2"));
                        cursrCustomer.getInt(cursrCustomer.getColumnIndex("MessageKey3"));
                        cursrCustomer.getInt(cursrCustomer.getColumnIndex("MessageKey4"));
                        barcodeCheckDigit = cursrCustomer.getString(cursrCustomer.getColumnIndex("BarcodeCheckDigit"));
                        cursrCustomer.getDouble(cursrCustomer.getColumnIndex("TotalCreditLimit"));
                        cursrCustomer.getDouble(cursrCustomer.getColumnIndex("TotalBalanceDue"));
                        isTaxable = cursrCustomer.getInt(cursrCustomer.getColumnIndex("IsTaxable"));
                        taxId = cursrCustomer.getString(cursrCustomer.getColumnIndex("TaxID"));
                        cursrCustomer.getShort(cursrCustomer.getColumnIndex("PointsAccumulated"));
                        cursrCustomer.getShort(cursrCustomer.getColumnIndex("RunRate"));
                        billToCustomer = cursrCustomer.getString(cursrCustomer.getColumnIndex("BillToCustomer"));
                        hierarchyCode = cursrCustomer.getString(cursrCustomer.getColumnIndex("HierarchyCode"));
                        // The RtCustomer CategoryCode columns hold category numbers. For example,
                        // CategoryCode3 = 7 gives categoryNumber3 = 7, and
                        // loadCustomerCategoryCodes then looks up the code of type 3, number 7.
                        categoryNumber1 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CategoryCode1"));
                        categoryNumber2 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CategoryCode2"));
                        categoryNumber3 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CategoryCode3"));
                        categoryNumber4 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CategoryCode4"));
                        categoryNumber5 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CategoryCode5"));
                        categoryNumber6 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CategoryCode6"));
                        categoryNumber7 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CategoryCode7"));
                        categoryNumber8 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CategoryCode8"));
                        categoryNumber9 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CategoryCode9"));
                        categoryNumber10 = cursrCustomer.getInt(cursrCustomer.getColumnIndex("CategoryCode10"));
                        // Runs a second query while the customer cursor is still open. It uses the
                        // passed customerId, which equals the CustomerID just read from the row.
                        exclusionKeys = queryExclusionKeys(customerId);
                        eanNumber = cursrCustomer.getString(cursrCustomer.getColumnIndex("EANNumber"));
                        // Reads the COALESCE'd RetailerCustomerID, so a customer with no
                        // xoRetailerInfo row gets false.
                        isRetailerCustomer = cursrCustomer.getInt(cursrCustomer.getColumnIndex("RetailerCustomerID")) != 0;
                        notes = cursrCustomer.getString(cursrCustomer.getColumnIndex("Notes"));
                        markupPercentage = cursrCustomer.getDouble(cursrCustomer.getColumnIndex("markupPercentage"));
                    }
                    cursrCustomer.close();
                }
                // These steps must come after the row load. They read hierarchyCode, the
                // categoryNumber fields and the static customerId assigned above, and they run
                // even when no row was found.
                loadCustomerCategoryCodes();
                if (AppSettings.getSurveyEnabled() == 1) {
                    surveyKeys = querySurveyKeys();
                }
                taskKeys = queryTaskKeys();
                // Returns every location parameter, replaced by the customer's own value where
                // RtCustomerParameters has the same ID for this customer. For example, location
                // 101 = 0 and customer 101 = 1 give parameter101Value = 1. A parameter that exists
                // only for the customer is not returned, because the join starts from the location
                // table.
                sql = "SELECT COALESCE(B.ParameterID, A.ParameterID) AS ParameterID, COALESCE(B.ParameterValue, A.ParameterValue) AS ParameterValue " +
                        "FROM RtLocationParameters  AS A LEFT JOIN RtCustomerParameters AS B ON A.ParameterID = B.ParameterID AND B.CustomerID = " + customerId;
                if (!(sql == null || sql.equals("")))
                    cursrCustomer = activity.database.executeQuery(sql);
                // Reuses the same cursor variable. The customer cursor was already closed above,
                // so only this parameter cursor is closed at the end.
                if (cursrCustomer != null && cursrCustomer.moveToFirst()) {
                    do {
                        // Only the IDs with their own static field change state. Any other ID
                        // falls through without effect, and duplicate rows for an ID leave the
                        // last value read.
                        switch (cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterID"))) {
                            case 101:
                                parameter101Value = cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterValue"));
                                break;
                            case 103:
                                parameter103Value = cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterValue"));
                                break;
                            case 104:
                                parameter104Value = cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterValue"));
                                break;
                            case 105:
                                parameter105Value = cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterValue"));
                                break;
                            case 108:
                                parameter108Value = cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterValue"));
                                break;
                            case 109:
                                parameter109Value = cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterValue"));
                                break;
                            case 118:
                                parameter118Value = cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterValue"));
                                break;
                            case 120:
                                parameter120Value = cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterValue"));
                                break;
                            case 131:
                                parameter131Value = cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterValue"));
                                break;
                            // these parameters are read but their values are not kept
                            case 102:
                            case 106:
                            case 107:
                            case 112:
                            case 113:
                            case 114:
                            case 115:
                            case 116:
                            case 117:
                            case 119:
                            case 121:
                            case 122:
                            case 123:
                            case 124:
                            case 125:
                            case 126:
                            case 127:
                            case 128:
                            case 129:
                                cursrCustomer.getInt(cursrCustomer.getColumnIndex("ParameterValue"));
                                break;
                            default:
                                break;
                        }
                    } while (cursrCustomer.moveToNext());
                }
                cursrCustomer.close();
            } catch (Exception ex) {
                AppHelper.logException("getCustomerDetails", ex, CustomerData.class.getSimpleName());
            } finally {
                try {
                    parmLst.clear();
                } catch (Exception ex) {
                    AppHelper.logException("getCustomerDetails 1", ex, CustomerData.class.getSimpleName());
                }
            }
        }

        /**
         * Turns each of the ten category numbers into its category code, using the field's
         * position as the category type, with one database lookup each. Each lookup handles its
         * own failure and returns "", so one missing category does not stop the others.
         */
        public void loadCustomerCategoryCodes() {
            try {
                categoryCode1 = getCustomerCategoryCode(1, categoryNumber1);
                categoryCode2 = getCustomerCategoryCode(2, categoryNumber2);
                categoryCode3 = getCustomerCategoryCode(3, categoryNumber3);
                categoryCode4 = getCustomerCategoryCode(4, categoryNumber4);
                categoryCode5 = getCustomerCategoryCode(5, categoryNumber5);
                categoryCode6 = getCustomerCategoryCode(6, categoryNumber6);
                categoryCode7 = getCustomerCategoryCode(7, categoryNumber7);
                categoryCode8 = getCustomerCategoryCode(8, categoryNumber8);
                categoryCode9 = getCustomerCategoryCode(9, categoryNumber9);
                categoryCode10 = getCustomerCategoryCode(10, categoryNumber10);
            } catch (Exception ex) {
                AppHelper.logException("loadCustomerCategoryCodes", ex, CustomerData.class.getSimpleName());
            }
        }

        /**
         * Builds the comma-separated survey keys for the loaded customer. A
         * xnCustomerSurveyMapping row matches when each of its criteria is NULL or fits the
         * customer: the customer ID, the hierarchy prefix, and category types 1 to 9. Category 10
         * plays no part. Mapping rows store category codes, which the joins turn into numbers for
         * comparison.
         */
        public String querySurveyKeys() {
            String sql = "";
            String surveyKeyList = "";
            Cursor crurSurvey = null;
            final VelmetixPreSalesMain activity = (VelmetixPreSalesMain) host;
            int surveyMappingFlag;

            try {
                // The hierarchy test compares the mapping's trimmed code with the same number of
                // leading characters of the customer's hierarchyCode. For example, mapping 0102
                // matches customer 01020304. SQLite LIKE ignores ASCII case and treats % and _ in
                // the mapping code as wildcards.
                sql = "SELECT DISTINCT SurveyKey FROM xnCustomerSurveyMapping AS B " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC1 ON CC1.CategoryType  = 1 AND CC1.CategoryCode = B.CategoryCode1 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC2 ON CC2.CategoryType  = 2 AND CC2.CategoryCode = B.CategoryCode2 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC3 ON CC3.CategoryType  = 3 AND CC3.CategoryCode = B.CategoryCode3 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC4 ON CC4.CategoryType  = 4 AND CC4.CategoryCode = B.CategoryCode4 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC5 ON CC5.CategoryType  = 5 AND CC5.CategoryCode = B.CategoryCode5 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC6 ON CC6.CategoryType  = 6 AND CC6.CategoryCode = B.CategoryCode6 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC7 ON CC7.CategoryType  = 7 AND CC7.CategoryCode = B.CategoryCode7 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC8 ON CC8.CategoryType  = 8 AND CC8.CategoryCode = B.CategoryCode8 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC9 ON CC9.CategoryType  = 9 AND CC9.CategoryCode = B.CategoryCode9 " +
                        "WHERE (TRIM(B.CustomerHierarchyCode) LIKE SUBSTR(" + AppUtils.quoteNullableString(hierarchyCode) + ", 1," +
                        "length(TRIM(B.CustomerHierarchyCode))) OR B.CustomerHierarchyCode IS NULL) " +
                        "AND (CC1.CategoryNumber = " + categoryNumber1 + " OR B.CategoryCode1 IS NULL) " +
                        "AND (CC2.CategoryNumber = " + categoryNumber2 + " OR B.CategoryCode2 IS NULL) " +
                        "AND (CC3.CategoryNumber = " + categoryNumber3 + " OR B.CategoryCode3 IS NULL) " +
                        "AND (CC4.CategoryNumber = " + categoryNumber4 + " OR B.CategoryCode4 IS NULL) " +
                        "AND (CC5.CategoryNumber = " + categoryNumber5 + " OR B.CategoryCode5 IS NULL) " +
                        "AND (CC6.CategoryNumber = " + categoryNumber6 + " OR B.CategoryCode6 IS NULL) " +
                        "AND (CC7.CategoryNumber = " + categoryNumber7 + " OR B.CategoryCode7 IS NULL) " +
                        "AND (CC8.CategoryNumber = " + categoryNumber8 + " OR B.CategoryCode8 IS NULL) " +
                        "AND (CC9.CategoryNumber = " + categoryNumber9 + " OR B.CategoryCode9 IS NULL) " +
                        "AND (B.CustomerID = " + customerId + " OR B.CustomerID IS NULL)";

                String districtSql = "SELECT SurveyKey FROM xnDistributorSurveyMapping WHERE TenantID = " + AppSettings.tenantId;
                surveyMappingFlag = AppSettings.surveyMappingFlag;

                // With flag 1, the customer-level mapping is tried first. Only when it yields
                // nothing are the tenant's xnDistributorSurveyMapping keys used. Any other flag
                // value uses the customer mapping alone.
                if (surveyMappingFlag == 1){
                    crurSurvey = activity.database.executeQuery(sql);
                    surveyKeyList = getSurveyString(crurSurvey);
                    if(surveyKeyList.isEmpty()){
                        // getSurveyString has already closed the first cursor, so replacing the
                        // reference here leaves nothing open. The finally block then checks
                        // isClosed before closing the last cursor.
                        crurSurvey = activity.database.executeQuery(districtSql);
                        surveyKeyList = getSurveyString(crurSurvey);
                    }
                } else {
                    crurSurvey = activity.database.executeQuery(sql);
                    surveyKeyList = getSurveyString(crurSurvey);
                }
            } catch (Exception ex) {
                AppHelper.logException("getCustomerSurveyKey", ex, CustomerData.class.getSimpleName());
            } finally {
                if (crurSurvey != null)
                    if (!crurSurvey.isClosed())
                        crurSurvey.close();
            }
            return surveyKeyList;
        }

        /**
         * Joins the SurveyKey column of every row with commas and removes the trailing comma, so
         * rows 4 and 9 give "4,9". A null or empty cursor gives "". The method takes ownership of
         * the cursor and closes it on every path.
         */
        public static String getSurveyString(Cursor cursor) {
            String sql = "";
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            sql += cursor.getString(cursor.getColumnIndexOrThrow("SurveyKey"));
                            sql += ",";
                        } while (cursor.moveToNext());

                        sql = sql.substring(0, sql.length() - 1);
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("getSurveyString", ex, CustomerData.class.getSimpleName());
            } finally {
                if (cursor != null)
                    if (!cursor.isClosed())
                        cursor.close();
            }
            return sql;
        }

        /**
         * Returns the last value stored by getCustomerDetails. This is null until the first load,
         * because the activity constructor does not reset taskKeys.
         */
        public static String getTaskKeys() {
            return taskKeys;
        }

        /**
         * Uses the same matching rules as querySurveyKeys: customer ID, hierarchy prefix and
         * category types 1 to 9, each of which may be NULL. It reads xnCustomerTaskMapping and has
         * no tenant-level fallback. The DISTINCT task keys are joined with commas, for example
         * "3,8", and "" is returned when none match.
         */
        public String queryTaskKeys() {
            String sql = "";
            String taskKeyList = "";
            Cursor cursrTask = null;
            try {
                sql = "SELECT DISTINCT TaskKey FROM xnCustomerTaskMapping AS B " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC1 ON CC1.CategoryType  = 1 AND CC1.CategoryCode = B.CategoryCode1 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC2 ON CC2.CategoryType  = 2 AND CC2.CategoryCode = B.CategoryCode2 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC3 ON CC3.CategoryType  = 3 AND CC3.CategoryCode = B.CategoryCode3 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC4 ON CC4.CategoryType  = 4 AND CC4.CategoryCode = B.CategoryCode4 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC5 ON CC5.CategoryType  = 5 AND CC5.CategoryCode = B.CategoryCode5 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC6 ON CC6.CategoryType  = 6 AND CC6.CategoryCode = B.CategoryCode6 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC7 ON CC7.CategoryType  = 7 AND CC7.CategoryCode = B.CategoryCode7 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC8 ON CC8.CategoryType  = 8 AND CC8.CategoryCode = B.CategoryCode8 " +
                        "LEFT OUTER JOIN RtCustomerCategory AS CC9 ON CC9.CategoryType  = 9 AND CC9.CategoryCode = B.CategoryCode9 " +
                        "WHERE (B.CustomerID = "+customerId+" OR B.CustomerID IS NULL) " +
                        "AND (TRIM(B.CustomerHierarchyCode) LIKE SUBSTR(" + AppUtils.quoteNullableString(hierarchyCode) + ", 1," +
                        "length(TRIM(B.CustomerHierarchyCode))) OR B.CustomerHierarchyCode IS NULL) " +
                        "AND (CC1.CategoryNumber  = " + String.valueOf(categoryNumber1) + " OR B.CategoryCode1 IS NULL) " +
                        "AND (CC2.CategoryNumber = " + String.valueOf(categoryNumber2) + " OR B.CategoryCode2 IS NULL) " +
                        "AND (CC3.CategoryNumber = " + String.valueOf(categoryNumber3) + " OR B.CategoryCode3 IS NULL) " +
                        "AND (CC4.CategoryNumber = " + String.valueOf(categoryNumber4) + " OR B.CategoryCode4 IS NULL) " +
                        "AND (CC5.CategoryNumber = " + String.valueOf(categoryNumber5) + " OR B.CategoryCode5 IS NULL) " +
                        "AND (CC6.CategoryNumber = " + String.valueOf(categoryNumber6) + " OR B.CategoryCode6 IS NULL) " +
                        "AND (CC7.CategoryNumber = " + String.valueOf(categoryNumber7) + " OR B.CategoryCode7 IS NULL) " +
                        "AND (CC8.CategoryNumber = " + String.valueOf(categoryNumber8) + " OR B.CategoryCode8 IS NULL) " +
                        "AND (CC9.CategoryNumber = " + String.valueOf(categoryNumber9) + " OR B.CategoryCode9 IS NULL)";
                if (!(sql == null || sql.equals("")))
                    cursrTask = ((VelmetixPreSalesMain) this.host).database.executeQuery(sql);
                if (cursrTask != null) {
                    if (cursrTask.moveToFirst()) {
                        do {
                            taskKeyList = taskKeyList + cursrTask.getString(cursrTask.getColumnIndex("TaskKey"));
                            taskKeyList = taskKeyList + ",";
                        } while (cursrTask.moveToNext());
                        // Removes the comma added after the last key. This step runs only when at
                        // least one row was read, so an empty result stays "".
                        taskKeyList = taskKeyList.substring(0, taskKeyList.length() - 1);
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("getCustomerTaskKey", ex, CustomerData.class.getSimpleName());
            } finally {
                if (cursrTask != null)
                    cursrTask.close();
            }
            return taskKeyList;
        }

        /**
         * Runs the named query clsCustomer_GetExclusionKeys for the passed customerId and joins
         * the ExclusionKey integers with commas, so 12 and 40 give "12,40". The result is
         * returned, and the caller assigns it to the static exclusionKeys field. On failure,
         * whatever text had been built is returned.
         */
        public String queryExclusionKeys(int customerId) {
            VelmetixPreSalesMain activity = (VelmetixPreSalesMain)host;
            String sql, exclusionKeys = "";
            Cursor crurExclusion = null;
            LinkedHashMap<String, String> parmLst = new LinkedHashMap<String, String>();
            try {
                parmLst.put("\\?CustomerID", String.valueOf(customerId));
                sql = activity.database.getQueryWithParams("clsCustomer_GetExclusionKeys", parmLst);
                if (!(sql == null || sql.equals("")))
                    crurExclusion = activity.database.executeQuery(sql);
                if (crurExclusion != null) {
                    if (crurExclusion.moveToFirst()) {
                        do {
                            exclusionKeys = exclusionKeys + Integer.toString(crurExclusion.getInt(crurExclusion.getColumnIndex("ExclusionKey"))) + ",";
                        } while (crurExclusion.moveToNext());
                    }
                    // Removes the trailing comma only when at least one key was added, so no keys
                    // gives "".
                    if (exclusionKeys != null && exclusionKeys.length() > 0) {
                        exclusionKeys = exclusionKeys.substring(0, exclusionKeys.length() - 1);
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("getExclusionKeys", ex, CustomerData.class.getSimpleName());
            } finally {
                if (crurExclusion != null)
                    crurExclusion.close();
            }
            return exclusionKeys;
        }

        /**
         * Looks up the code of the RtCustomerCategory row with the given type and number. COALESCE
         * covers a NULL code, and the null check turns a null result from getStringValue into "".
         * An exception is logged and also gives "".
         */
        public String getCustomerCategoryCode(int categoryType, int categoryNumber) {
            String categoryCode = "", sql = "";
            try {
                VelmetixPreSalesMain activity = (VelmetixPreSalesMain) host;
                sql = "SELECT COALESCE(CategoryCode,'') AS CategoryCode From RtCustomerCategory WHERE CategoryType = " + categoryType + " AND CategoryNumber = " + categoryNumber;
                categoryCode = activity.database.getStringValue(sql);
                if (categoryCode == null)
                    categoryCode = "";
            } catch (Exception ex) {
                AppHelper.logException("getCustomerCategoryCode", ex, CustomerData.class.getSimpleName());
            }
            return categoryCode;
        }

        /**
         * Returns AverageSales from RptCustomerInformation for the passed customerId as text from
         * String.valueOf(double). For example, 1250.5 gives "1250.5" and 1000 gives "1000.0",
         * while a missing row returns the literal "0" without a decimal part.
         */
        public String getAverageSales(int customerId) {
            String sql, avgSales = "0";
            Cursor crurAvg = null;
            try {
                sql = "SELECT AverageSales From RptCustomerInformation where CustomerId = "+customerId;
                if (!(sql == null || sql.equals("")))
                    crurAvg = ((VelmetixPreSalesMain) host).database.executeQuery(sql);
                if (crurAvg != null) {
                    if (crurAvg.moveToFirst()) {
                        avgSales = String.valueOf(crurAvg.getDouble(crurAvg.getColumnIndex("AverageSales")));
                    }
                    crurAvg.close();
                }
            } catch (Exception ex) {
                AppHelper.logException("getAvgSale", ex, CustomerData.class.getSimpleName());
            }
            return avgSales;
        }

        /**
         * Can return null, because the hierarchy column is read without COALESCE and the activity
         * constructor does not reset it.
         */
        public static String getHierarchyCode() {
            return hierarchyCode;
        }

        /**
         * Needs the single-argument constructor with a DocumentPrintFragment as host, and passes
         * the document IDs through unchanged. Any other host throws ClassCastException.
         */
        @Override
        public void accept(String documentIds) {
            ((DocumentPrintFragment)host).markDocumentsPrinted(documentIds);

        }

        /**
         * host must be an AppCompatDelegateImpl for this callback.
         */
        @Override
        public void onCloseMenu(@NonNull MenuBuilder menu, boolean allMenusAreClosing) {
            // Passes host and the menu to AppCompatDelegateAccess.checkCloseActionMenu. The
            // allMenusAreClosing flag is not passed on.
            AppCompatDelegateAccess.checkCloseActionMenu(host, menu);
        }

        /**
         * Reports the submenu to the host window's callback as a FEATURE_SUPPORT_ACTION_BAR
         * menu-opened event. It returns true, meaning the submenu open is handled, even when the
         * window has no callback.
         */
        @Override
        public boolean onOpenSubMenu(@NonNull MenuBuilder menu) {
            Window.Callback cb = AppCompatDelegateAccess.window(host).getCallback();
            if (cb != null) {
                cb.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
            }
            return true;
        }
}
