/*
 * Builds and runs the SQLite statements that save one customer transaction: a header row in
 * RtCstTrnHeader, a sales header in xdSalesHeader, an order comment row, credit-check and
 * receivable rows, and an optional JSON snapshot of new customer address data. Callers fill the
 * public fields and then call insertTransactionHeader, directly or through saveHeader. That call
 * inserts the header and reads the new transaction key back into the static maxTransactionKey.
 * insertOrderComment, insertCcdDetails and insertArDetail key their rows on that static value
 * together with the static route and visit keys, so they belong after the header insert of the
 * same transaction. Every write method catches and logs its own exceptions instead of throwing, so
 * a failed step never reaches the caller as an exception.
 */
package app.data;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.print.DbCommon;
import app.print.RtDocumentPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.LogTags;

/**
 * The per-transaction values live in public mutable instance fields, but maxTransactionKey and
 * maxInternalDocNo are static and so are shared by all instances.
 */
public final class RouteTransactionWriter {

    public final android.content.Context context;
    /**
     * Its database field runs every query and statement in this class.
     */
    public final com.evdenor.xnapppresales.common.VelmetixPreSalesMain app;

    /**
     * Creates RouteTransactionWriter with its required context.
     */
    public RouteTransactionWriter(android.content.Context context) {
        // The application context is cast to VelmetixPreSalesMain, so a context from any other
        // application class throws ClassCastException here. transactionType and shipToCode are not
        // set here, so they start at 0 and null.
        this.context = context;
        // VelmetixPreSalesMain应用程序类
        this.app = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain) context.getApplicationContext();
        // 类变量初始化
        this.documentPrefix = "";
        this.documentNumber = 0;
        this.divisionId = 0;
        this.fiscalDate = "";
        this.dsdNumber = "";
        this.presoldOrderPrefix = "";
        this.presoldOrderNumber = 0;
        this.orderDeliveryDate = "";
        this.paymentType = "";
        this.totalQuantity = 0.0;
        this.totalDebitSales = 0.0;
        this.totalCreditSales = 0.0;
        this.totalDamagedReturns = 0.0;
        this.totalTaxes = 0.0;
        this.balanceDueAmount = 0.0;
        this.creditLimitExceeded = 0;
        this.priceChanged = 0;
        this.submitStatus = 0;
        this.netOffAmount = 0.0;
        this.purpose = "";
        this.loyaltyPoints = 0;
        this.costCenterId = "";
        this.profitCenterId = "";
        this.deliveryInstructText = "";
        this.invoiceCommentText = "";
        this.presoldOrderDate = "";
        this.priority = 0;
        this.requestStatus = 0;
        this.headerDiscountTaxOffset = 0.0;
        this.totalLines = 0;
        this.servicedByOutlet = 0;
        this.totalQuantityUom1 = 0;
        this.couponCode = "";
        this.couponDiscountAmount = 0.0;
        this.shippingFee = 0.0;
        this.serviceFee = 0.0;
        this.shippingFeeDiscAmount = 0.0;
        this.paymentLogId = 0;

        // The fiscal and e-invoice fields below start empty, while roundOffAmount keeps the
        // default 0.0 because neither this constructor nor its declaration gives it a value.
        this.fiscalDocNo = "";
        this.qrCode = "";
        this.verificationCode = "";
        this.eInvoiceStatus = 0;
        // depositAmount is an int, so only a whole amount can be written to the header.
        this.depositAmount = 0;
        this.couponSource = "";
    }

    public String documentPrefix;
    public int documentNumber;
    public int divisionId;
    public String fiscalDate;
    public String dsdNumber;
    public String presoldOrderPrefix;
    public int presoldOrderNumber;
    public String orderDeliveryDate;
    /**
     * The constructor does not set this, so it is 0 until a caller assigns it. It is compared with
     * AppHelper.printMode and with 2, 8 and 10 to choose which comment column is filled and
     * whether an ETTN is generated.
     */
    public int transactionType;
    /**
     * Starts null and is passed through quoteNullableString when the header is written.
     */
    public String shipToCode;
    public String paymentType;
    public double totalQuantity;
    /**
     * Also written as DocumentAmount in xdSalesHeader, not only as TotalDebitSales.
     */
    public double totalDebitSales;
    public double totalCreditSales;
    public double totalDamagedReturns;
    public double totalTaxes;
    /**
     * Used as the header balance, the RtCCD Amount, the RtARDetail AmountPaid, and, after
     * rounding, as the amount spelled out in words for TR and TH.
     */
    public double balanceDueAmount;
    /**
     * Written into the transaction header and also used as the TypeCode of the row that
     * insertCcdDetails adds.
     */
    public int creditLimitExceeded;
    public int priceChanged;
    public int submitStatus;
    public double netOffAmount;
    public String purpose;
    public int loyaltyPoints;
    public String costCenterId;
    public String profitCenterId;
    public String deliveryInstructText;
    public String invoiceCommentText;
    public String presoldOrderDate;
    public int priority;
    public int requestStatus;
    public double headerDiscountTaxOffset;
    public int totalLines;
    public int servicedByOutlet;
    public double totalQuantityUom1;

    public String couponCode;
    public double couponDiscountAmount;
    public double shippingFee;
    public double serviceFee;
    public double shippingFeeDiscAmount;
    public int paymentLogId;

    public String fiscalDocNo;
    public String qrCode;
    public String verificationCode;

    public int eInvoiceStatus = 0;
    /**
     * Written to RtOrderComments.DigitalPhotoPath by insertOrderComment; it starts as an empty
     * string rather than null.
     */
    public String digitalPhotoPath = "";

    public double roundOffAmount;
    public int depositAmount = 0;
    public double returnAmount = 0;
    public double taxOffsetAmount = 0;

    public String couponSource;

    /**
     * Static and shared by every instance. After each header insert it is set from a stored query,
     * or to 0 when that query text is empty, and it keeps its old value if the lookup throws. The
     * comment, CCD and AR inserts use whatever value it holds when they run.
     */
    public static int maxTransactionKey;
    /**
     * Static; holds one more than the largest InternalDocumentNo in xdSalesHeader as of the last
     * insertTransactionSalesHeader call.
     */
    public static int maxInternalDocNo;

    public final double getNetOffAmount() {
        return netOffAmount;
    }

    /**
     * Reads the first RtCstAddChgDetail row whose CustomerCode equals dsdNumber and returns its 15
     * address and contact columns as a one-element JSON array string. It returns an empty string
     * when there is no row, when the JSON fails validation, or when any step throws.
     */
    public final String buildNewCustomerJson() {
        String json = "";
        android.database.Cursor cursor = null;
        try {
            // Single quotes in the code are doubled so the value stays one SQL string literal. A
            // null dsdNumber becomes the text "null".
            String query = "SELECT * FROM RtCstAddChgDetail WHERE CustomerCode = '"
                    + String.valueOf(dsdNumber).replace("'", "''") + "'";
            cursor = app.database.rawQuery(query);

            // Only the first matching row is used. With an empty result json stays empty, and the
            // method returns an empty string.
            if (cursor != null && cursor.moveToFirst()) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                // getColumnIndexOrThrow throws when a column is absent, and the outer catch logs
                // it and leaves json empty. org.json removes a key whose value is null, so a null
                // column leaves that key out of the object.
                jsonObject.put("CustomerName", cursor.getString(cursor.getColumnIndexOrThrow("CustomerName")));
                jsonObject.put("Address1", cursor.getString(cursor.getColumnIndexOrThrow("Address1")));
                jsonObject.put("Address2", cursor.getString(cursor.getColumnIndexOrThrow("Address2")));
                jsonObject.put("Address3", cursor.getString(cursor.getColumnIndexOrThrow("Address3")));
                jsonObject.put("Address4", cursor.getString(cursor.getColumnIndexOrThrow("Address4")));
                jsonObject.put("City", cursor.getString(cursor.getColumnIndexOrThrow("City")));
                jsonObject.put("State", cursor.getString(cursor.getColumnIndexOrThrow("State")));
                jsonObject.put("Zip", cursor.getString(cursor.getColumnIndexOrThrow("Zip")));
                jsonObject.put("Phone", cursor.getString(cursor.getColumnIndexOrThrow("Phone")));
                jsonObject.put("Fax", cursor.getString(cursor.getColumnIndexOrThrow("Fax")));
                jsonObject.put("Email", cursor.getString(cursor.getColumnIndexOrThrow("Email")));
                jsonObject.put("ContactPerson", cursor.getString(cursor.getColumnIndexOrThrow("ContactPerson")));
                jsonObject.put("Mobile", cursor.getString(cursor.getColumnIndexOrThrow("Mobile")));
                jsonObject.put("GeoCodeX", cursor.getString(cursor.getColumnIndexOrThrow("GeoCodeX")));
                jsonObject.put("GeoCodeY", cursor.getString(cursor.getColumnIndexOrThrow("GeoCodeY")));

                String tempJson = jsonObject.toString();
                // Validate JSON
                VelmetixBaseActivity activity = AppUtils.activity;
                try {
                    // The text is parsed again with Gson before it is accepted. A syntax error is
                    // logged under the JSON validation tag, and json stays empty.
                    new JsonParser().parse(tempJson);
                    json = jsonObject.toString();
                } catch (JsonSyntaxException ex) {
                    AppHelper.logException("validateJson", ex, LogTags.jsonValidation);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getNewCustomerJsonData", ex, getClass().getSimpleName());
        } finally {
            // Closing in finally releases the cursor on every path, including when the query or a
            // column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Every double quote becomes a single quote and the object is wrapped in brackets, so
        // {"City":"Rome"} becomes [{'City':'Rome'}]. An empty result is returned unchanged.
        if (!json.isEmpty()) {
            json = "[" + json.replaceAll("\"", "'") + "]";
        }
        return json;
    }

    public final int getCreditLimitExceeded() {
        return creditLimitExceeded;
    }

    // 保存CCD明细
    public final void insertCcdDetails() {
        // Inserts one RtCCD row for the current route, visit and transaction key, with
        // creditLimitExceeded as TypeCode and balanceDueAmount as Amount. All values are
        // concatenated into the SQL unquoted, and a failure is only logged.
        try {
            // TransactionKey comes from the static maxTransactionKey, so the row refers to
            // whichever header key insertTransactionHeader read last.
            String query = "INSERT INTO RtCCD ( RouteKey, VisitKey, TransactionKey, TypeCode, Amount) VALUES ( "
                    + RouteControlRepository.routeKey + " ,  "
                    + CustomerVisitControl.visitKey + " ,  "
                    + maxTransactionKey + " , "
                    + creditLimitExceeded + " ,"
                    + balanceDueAmount + " ) ";
            app.database.execute(query);
        } catch (Exception ex) {
            AppHelper.logException("insertRtCCDDetails", ex, getClass().getSimpleName());
        }
    }

    // 保存AR明细
    public final void insertArDetail() {
        // Inserts one RtARDetail row that records balanceDueAmount as paid against the invoice
        // prefix and number held statically in RtDocumentPrinter, dated with SQLite's local
        // current time. A failure is only logged.
        try {
            String query = "INSERT INTO RtARDetail("
                    + "  RouteKey,  "
                    + "  VisitKey,  "
                    + "  TransactionKey, "
                    + "DivisionID, "
                    + "InvoicePrefix, "
                    + "InvoiceNumber, "
                    + "AmountPaid, "
                    + "InvoiceDate"
                    + ") VALUES ( "
                    + RouteControlRepository.routeKey + " ,  "
                    + CustomerVisitControl.visitKey + " ,  "
                    + maxTransactionKey + " , "
                    + divisionId + " , "
                    + AppUtils.quoteNullableString(RtDocumentPrinter.invoicePrefix) + " , "
                    + RtDocumentPrinter.invoiceNumber + " , "
                    + balanceDueAmount + ", "
                    + "DATETIME('NOW', 'LOCALTIME') "
                    + ") ";
            app.database.execute(query);
        } catch (Exception ex) {
            AppHelper.logException("insertARDetails", ex, getClass().getSimpleName());
        }
    }

    // 保存订单备注
    public final void insertOrderComment(String signaturePath, String uploadURL) {
        // Inserts the RtOrderComments row for the current route, visit and maxTransactionKey.
        // Transaction type decides which comment column gets text. The row also takes variance
        // remarks and capacity variance from shared static state, the signature path and upload
        // URL passed in, the card payment token, eInvoiceStatus and digitalPhotoPath.
        try {
            int transactionType = this.transactionType;
            String invoiceCommentText = "";
            String deliveryInstructText = "";

            // In print mode only the delivery instructions carry text and the invoice comment goes
            // through quoteNullableString as an empty string; for types 2, 8 and 10 it is the
            // other way round. The print-mode test comes first, so it wins if printMode equals one
            // of those numbers.
            if (transactionType == AppHelper.printMode) {
                invoiceCommentText = AppUtils.quoteNullableString("");
                deliveryInstructText = AppUtils.quoteNullableString(
                        AppUtils.removeMarkers(this.deliveryInstructText)
                );
            } else if (transactionType == 2
                    || transactionType == 8
                    || transactionType == 10) {
                invoiceCommentText = AppUtils.quoteNullableString(
                        AppUtils.removeMarkers(this.invoiceCommentText)
                );
                deliveryInstructText = AppUtils.quoteNullableString("");
            }

            String query = "INSERT INTO RtOrderComments ("
                    + " RouteKey, VisitKey, TransactionKey,"
                    + " InvoiceCommentText, DeliveryInstructText, VarianceRemarks,"
                    + " CapacityVariance, SignaturePath, DocumentUploadURL, CreditRulesTokenNo, eInvoiceStatus, DigitalPhotoPath"
                    + ") VALUES (" +
                    RouteControlRepository.routeKey + ", " +
                    CustomerVisitControl.visitKey + ", " +
                    maxTransactionKey + ", " +
                    invoiceCommentText + ", " +
                    deliveryInstructText + ", " +
                    AppUtils.quoteNullableString(
                            AppUtils.removeMarkers(
                                    OrderTransactionManager.pendingStatus
                            )
                    ) + ", " +
                    Double.toString(DeviceDate.capacityVariance) + ", " +
                    AppUtils.quoteNullableString(signaturePath) + ", " +
                    AppUtils.quoteNullableString(uploadURL) + " , " +
                    AppUtils.quoteNullableString(
                            com.evdenor.xnapppresales.forms.DynamicPassword.cardPaymentToken
                    ) + "," +
                    eInvoiceStatus + ", " +
                    AppUtils.quoteNullableString(digitalPhotoPath) +
                    " )";

            app.database.execute(query);

        } catch (Exception ex) {
            AppHelper.logException(
                    "insertOrderComment",
                    ex,
                    getClass().getSimpleName()
            );
        }
    }

    // 更新订单备注
    public final void updateOrderComment(int transactionKey, String uploadURL) {
        // Updates the RtOrderComments row that matches the static route and visit keys and the
        // transactionKey argument, rather than maxTransactionKey. It always rewrites
        // VarianceRemarks, CapacityVariance and DocumentUploadURL.
        try {
            int txType = this.transactionType;
            String column = "";
            String value = "";

            // Unlike insertOrderComment, type 10 is not listed here. For it, and for any other
            // type that is not print mode, the column stays empty and neither comment column is
            // updated.
            if (txType == AppHelper.printMode) {
                column = "DeliveryInstructText";
                value = AppUtils.quoteNullableString(
                        AppUtils.removeMarkers(this.deliveryInstructText)
                );
            } else if (txType == 2
                    || txType == 8) {
                column = "InvoiceCommentText";
                value = AppUtils.quoteNullableString(
                        AppUtils.removeMarkers(this.invoiceCommentText)
                );
            } else {
                column = "";
                value = "";
            }

            // An empty column drops the first assignment. In print mode the statement begins SET
            // DeliveryInstructText = ..., VarianceRemarks = ...; for other types it begins SET
            // VarianceRemarks = ..., so the commas stay balanced either way.
            String query = "UPDATE RtOrderComments SET "
                    + (column.isEmpty() ? "" : column + " = " + value + ", ")
                    + "VarianceRemarks = " + AppUtils.quoteNullableString(
                    AppUtils.removeMarkers(OrderTransactionManager.pendingStatus)
            ) + ","
                    + "CapacityVariance = " + DeviceDate.capacityVariance + ","
                    + "DocumentUploadURL = " + AppUtils.quoteNullableString(uploadURL)
                    + " WHERE RouteKey =" + RouteControlRepository.routeKey
                    + " AND VisitKey = " + CustomerVisitControl.visitKey
                    + " AND TransactionKey = " + transactionKey;

            app.database.execute(query);
        } catch (Exception ex) {
            AppHelper.logException("updateOrderComment", ex, getClass().getSimpleName());
        }
    }

    // 保存Sales Header
    public final void insertTransactionSalesHeader(int customerId) {
        // Computes the next internal document number, then inserts one xdSalesHeader row for
        // customerId. The two steps have separate try blocks, so a failed lookup leaves
        // maxInternalDocNo at its previous static value and the insert still runs.
        try {
            String query = "SELECT COALESCE(MAX(InternalDocumentNo), 0) FROM xdSalesHeader";
            // COALESCE turns an empty table into 0, so the first number is 1. If the largest
            // existing number is 41, the new row gets 42.
            maxInternalDocNo = (int) app.database.getScalar(query) + 1;
        } catch (Exception ex) {
            AppHelper.logException("getMaxInternalDocNo", ex, getClass().getSimpleName());
        }

        try {
            // DocumentNumber is the prefix with its single quotes doubled, followed directly by
            // documentNumber: prefix INV and number 105 give 'INV105'. DiscountAmount and
            // DocumentSource are fixed at 0, and both dates use SQLite's local current time.
            String query = "INSERT INTO xdSalesHeader("
                    + "  CustomerID, "
                    + "  InternalDocumentNo, "
                    + "  DocumentNumber,  "
                    + "  DocumentDate,  "
                    + "  TotalQuantity, "
                    + "  TotalDebitSales, "
                    + "  TotalCreditSales, "
                    + "  TaxAmount, "
                    + "  DocumentAmount, "
                    + "  DiscountAmount, "
                    + "  NetOffAmount, "
                    + "  DivisionID, "
                    + "  DocumentSource, "
                    + "  ScheduledDeliveryDate"
                    + ") VALUES ( "
                    + customerId + ", "
                    + maxInternalDocNo + ", "
                    + "'" + String.valueOf(documentPrefix).replace("'", "''") + documentNumber + "' , "
                    + "  DATETIME('NOW', 'LOCALTIME') , "
                    + totalQuantity + " , "
                    + totalDebitSales + " , "
                    + totalCreditSales + " ,  "
                    + totalTaxes + " ,"
                    + totalDebitSales + " , "
                    + 0 + " , "
                    + netOffAmount + " , "
                    + divisionId + " , "
                    + "0,"
                    + "DATETIME('NOW', 'LOCALTIME')"
                    + ")";
            app.database.execute(query);
        } catch (Exception ex) {
            AppHelper.logException("insertTransactionSalesHeader", ex, getClass().getSimpleName());
        }
    }

    /**
     * Insert the transaction header with new customer data.
     */
    public final void insertTransactionHeader(int customerId) {
        // Builds the header in three guarded stages: the ETTN and country check, the amount in
        // words, then the insert and the key lookup. An exception in either of the first two
        // stages is logged and returns before anything is written, so that call leaves no header
        // row and no new maxTransactionKey.
        String uuid = null;
        String totalAmountInWords = null;
        boolean isTurkish;
        try {
            // A new uppercase UUID is made only in e-invoice mode 1. It is made for every
            // transaction when ettnForAllTransactions is on, otherwise only for types 2, 8 and 10,
            // and it is also kept in PromotionCalculator2.note. In every other case ETTN is written from a null
            // uuid.
            if (LocationSettings.eInvoiceMode == 1) {
                if (app.ettnForAllTransactions
                        || transactionType == 2
                        || transactionType == 8
                        || transactionType == 10) {
                    uuid = java.util.UUID.randomUUID().toString().toUpperCase();
                    PromotionCalculator2.note = uuid;
                }
            }
            // A null country code throws here. The catch below logs it and ends the method without
            // an insert.
            isTurkish = LocationSettings.countryCode.equalsIgnoreCase("TR");
        } catch (Exception ex) {
            AppHelper.logException("insertTransactionHeader", ex, getClass().getSimpleName());
            return;
        }

        // The balance is rounded to AmountFormat.decimalPlaces before it is spelled out, and the
        // words are also kept in PromotionCalculator2.pendingLabel. Countries other than TR and TH leave
        // totalAmountInWords null.
        if (isTurkish) {
            try {
                totalAmountInWords = CommonMethods.amountToWordsTurkish(
                        AppUtils.roundValue(
                                balanceDueAmount,
                                AmountFormat.decimalPlaces
                        )
                );
                PromotionCalculator2.pendingLabel = totalAmountInWords;
            } catch (Exception ex) {
                AppHelper.logException("insertTransactionHeader", ex, getClass().getSimpleName());
                return;
            }
        } else if (LocationSettings.countryCode.equalsIgnoreCase("TH")) {
            try {
                totalAmountInWords = CommonMethods.convertNumberToWords(
                        context,
                        context.getString(R.string.LblText_Thai),
                        AppUtils.roundValue(
                                balanceDueAmount,
                                AmountFormat.decimalPlaces
                        )
                );
                PromotionCalculator2.pendingLabel = totalAmountInWords;
            } catch (Exception ex) {
                AppHelper.logException("insertTransactionHeader", ex, getClass().getSimpleName());
                return;
            }
        }

        try {
            // When this lookup returns -1, eInvoiceEnabled is stored as SQL null; otherwise the
            // returned number is stored.
            int invoiceEnabled = CustomerData.getCustomerInvoiceEnabled(customerId, context);

            // The new customer snapshot is built here, just before the insert, from the current
            // dsdNumber; an empty result goes through quoteNullableString like any other string.
            String newCustomerJsonData = buildNewCustomerJson();

            // 构建并执行入库sql
            String query = "INSERT INTO RtCstTrnHeader("
                    + "  LocationID, "
                    + "  RouteKey,  "
                    + "  VisitKey,  "
                    + "  TransactionType, "
                    + "  DocumentPrefix, "
                    + "  DocumentNumber, "
                    + "  DivisionID, "
                    + "  RouteNumber, "
                    + "  CustomerID, "
                    + "  TransactionDateTime, "
                    + "  FiscalDate, "
                    + "  DSDNumber, "
                    + "  PresoldOrderPrefix, "
                    + "  PresoldOrderNumber, "
                    + "  OrderDeliveryDate, "
                    + "  OrderDeliveryRoute, "
                    + "  NoSaleReasonCode, "
                    + "  TotalQuantity, "
                    + "  TotalDebitSales, "
                    + "  TotalCreditSales, "
                    + "  TotalOtherItems, "
                    + "  TotalDamagedReturns, "
                    + "  TotalTaxes, "
                    + "  BalanceDueAmount, "
                    + "  PaymentType, "
                    + "  CreditLimitExceeded, "
                    + "  PriceChanged, "
                    + "  VoidIndicator, "
                    + "  TransmitIndicator, "
                    + "  NetOffAmount, "
                    + "  Purpose, "
                    + "  LoyaltyPoints, "
                    + "  CostCenterID, "
                    + "  ProfitCenterID, "
                    + "  Priority, "
                    + "  RequestStatus, "
                    + "  PresoldOrderDate, "
                    + "  HeaderDiscountTaxOffset, "
                    + "  TotalLines, "
                    + "  BeatID, "
                    + "  WeekNumber, "
                    + "  DayNumber,"
                    + "ServicedByOutlet, "
                    + "ShipToCode, "
                    + "RoundOffAmount,"
                    + "TotalQuantityUOM1, "
                    + "WarehouseID, "
                    + "ETTN, "
                    + "eInvoiceEnabled, "
                    + "TotalAmountInWords, "
                    + "CouponCode, "
                    + "CouponDiscountAmount, "
                    + "ShippingFee, "
                    + "ServiceFee, "
                    + "ShippingFeeDiscAmount, "
                    + "PaymentLogID, "
                    + "PhoneNo,"
                    + "FiscalDocNo,"
                    + "VerificationCode,"
                    + "QRCode, "
                    + "SOReferenceNo, "
                    + "DepositAmount, "
                    + "ReturnAmount,"
                    + "NewCustomerJsonData,"
                    + "CouponSource"
                    + ") VALUES ( "
                    // Part1基本资料
                    + RouteControlRepository.locationId + ", "
                    + RouteControlRepository.routeKey + " ,  "
                    + CustomerVisitControl.visitKey + " ,  "
                    + transactionType + " , "
                    + AppUtils.quoteNullableString(documentPrefix) + " , "
                    + documentNumber + " , "
                    + divisionId + " ,"
                    + RouteControlRepository.routeNumber + " , "
                    + customerId + " , "
                    + "DATETIME('NOW', 'LOCALTIME'),"
                    + AppUtils.quoteNullableString(fiscalDate) + " , "
                    + AppUtils.quoteNullableString(dsdNumber) + " ,"
                    + AppUtils.quoteNullableString(presoldOrderPrefix) + " , "
                    + presoldOrderNumber + " , "
                    + AppUtils.quoteNullableString(orderDeliveryDate) + " , "
                    + 0 + " , "
                    + AppUtils.quoteNullableString(paymentType) + " , "
                    + totalQuantity + " , "
                    + totalDebitSales + " , "
                    + totalCreditSales + " ,  "
                    + 0.0 + " , "
                    + totalDamagedReturns + " ,"
                    + totalTaxes + " , "
                    + balanceDueAmount + " , "
                    + creditLimitExceeded + " , "
                    + priceChanged + " , "
                    + 0 + " , "
                    + 0 + " , "
                    + submitStatus + " , "
                    + netOffAmount + " , "
                    + AppUtils.quoteNullableString(purpose) + " , "
                    + loyaltyPoints + " , "
                    + AppUtils.quoteNullableString(costCenterId) + " , "
                    + AppUtils.quoteNullableString(profitCenterId) + " , "
                    + priority + ","
                    + requestStatus + ","
                    + AppUtils.quoteNullableString(presoldOrderDate) + " , "
                    + headerDiscountTaxOffset + " , "
                    + Math.abs(totalLines) + " , "
                    + (RouteControlRepository.spareIntTwo == 0 ? "null" : RouteControlRepository.spareIntTwo) + " , "                 // BeatID
                    + (RouteControlRepository.routeWeekNumber == 0 ? "null" : RouteControlRepository.routeWeekNumber) + " , "         // WeekNumber
                    + (RouteControlRepository.routeDayNumber == 0 ? "null" : RouteControlRepository.routeDayNumber) + " ,"            // DayNumber
                    + (servicedByOutlet == 0 ? "null" : servicedByOutlet) + ","                     // servicedByOutlet
                    + AppUtils.quoteNullableString(shipToCode) + ","                                // shipToCode
                    + roundOffAmount + ","                                                          // roundOffAmount
                    + totalQuantityUom1 + ","                                                       // totalQuantityUOM1
                    + (DeviceDate.warehouseId == 0 ? DbCommon.getWarehouseId(context) : DeviceDate.warehouseId) + ", "       // WarehouseID
                    + AppUtils.quoteNullableString(uuid) + ","                                      // ETTN
                    + (invoiceEnabled == -1 ? "null" : invoiceEnabled) + ","                        // eInvoiceEnabled
                    + AppUtils.quoteNullableString(totalAmountInWords) + "," // TotalAmountInWords
                    + AppUtils.quoteNullableString(couponCode) + ","
                    + couponDiscountAmount + ","
                    + shippingFee + ","
                    + serviceFee + ","
                    + shippingFeeDiscAmount + ","
                    + paymentLogId + ","
                    + (LocationSettings.phoneNoEnabled != 0 ? AppUtils.quoteNullableString(CustomerData.phone) : "null") + ","
                    + AppUtils.quoteNullableString(fiscalDocNo) + ","
                    + AppUtils.quoteNullableString(verificationCode) + ","
                    + AppUtils.quoteNullableString(qrCode)
                    + " ," + depositAmount
                    + "," + returnAmount
                    + "," + taxOffsetAmount
                    + "," + AppUtils.quoteNullableString(newCustomerJsonData)  // NewCustomerJsonData
                    + "," + AppUtils.quoteNullableString(couponSource)     // CouponSource
                    + ")";

            // This statement stores BeatID, WeekNumber, DayNumber and ServicedByOutlet as SQL null
            // when their value is 0. totalLines is stored as its absolute value, so -3 becomes 3.
            // PhoneNo is written only when phoneNoEnabled is nonzero, and WarehouseID comes from
            // DbCommon.getWarehouseId when DeviceDate.warehouseId is 0.
            app.database.execute(query);

            try {
                // The new key is read with a stored query looked up by name. Empty query text sets
                // the key to 0, and a failure here is logged without undoing the insert.
                String tkQuery = app.database.getQuery("clsCstTrnHeader_GetTransactionKey");
                if (tkQuery != null && !tkQuery.equals("")) {
                    maxTransactionKey = (int) app.database.getScalar(tkQuery);
                } else {
                    maxTransactionKey = 0;
                }
            } catch (Exception ex) {
                AppHelper.logException("getMaxTransactionKey", ex, getClass().getSimpleName());
            }
            // Clearing the shared warehouse value makes the next header fall back to
            // DbCommon.getWarehouseId unless a caller sets it again. This reset is skipped when
            // the insert itself throws, but still runs when only the key lookup fails.
            DeviceDate.warehouseId = 0;
        } catch (Exception ex) {
            AppHelper.logException("insertTransactionHeader", ex, getClass().getSimpleName());
        }
    }

    // Values the invoice and order screens keep with the header they write.
    public int orderCategory;
    public String loyaltyCode;
    public String invoiceReference;
    public String cashRegisterCode;
    public String returnReasonCode;
    public String roundingNote;
    public String qrExtraData;
    public String batchInfo;
    public int priceLevel;
    public int creditIndicator;
    public int documentVersion;
    public int qrCount;
    public double emptiesTotal;
    public double emptiesDiscount;

    /**
     * Private and read only by saveHeader; it stays 0 until setCustomerId is called.
     */
    private int customerId;

    public final void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /**
     * Writes the header of the customer given to setCustomerId, then its order comment row with
     * the signature path and upload URL.
     */
    public final void saveHeader(String signaturePath, String uploadURL) {
        // The header runs first so that maxTransactionKey holds the new key when the comment row
        // is inserted. insertTransactionHeader returns nothing, so the comment insert runs whether
        // or not the header was written.
        insertTransactionHeader(customerId);
        insertOrderComment(signaturePath, uploadURL);
    }
}
