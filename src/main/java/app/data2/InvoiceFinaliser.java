/*
 * Finalises sales, transfer and return transactions in the local database and builds a UBL XML
 * e-invoice file for a finished document. Each finalise method runs inside one database
 * transaction and, depending on route and sales settings, updates route inventory, marks the order
 * state, advances the document counter, records payment rows, writes pending-invoice and
 * route-credit rows and adjusts the customer balance. Most inputs are static fields on other
 * classes, such as the customer, route, payable total and document numbers, so these must describe
 * the current transaction before any call. For the XML, generateInvoiceXml first calls
 * buildInvoiceLines, which refills the instance totals totalNet, totalTax and taxPercent, and then
 * generateXmlFile, which reads those totals. Calling generateXmlFile without that step writes
 * stale or zero totals.
 */
package app.data2;

import android.content.Context;
import android.database.Cursor;
import android.util.Xml;

import app.data.CustomerSaleInfo;
import app.data.PromotionCalculator2;
import app.data.LocationSettings;
import app.data.PaymentCollector;
import app.data.StartupLoader;
import app.data.RouteControlRepository;
import app.data.DivisionInfo;
import app.data.RouteSettings;
import app.data.CustomerVisitControl;
import app.data.RouteTransactionWriter;
import app.data.OrderDeliveryStore;
import app.data.CustomerData;
import app.data.SalesmanRepository;

import app.print.RtDocumentPrinter;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CollectionCreditNotesV2;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

import app.report.PrintDataQuery;

import app.model.OrderLine2;

import app.model2.OptionItem;

import app.error.ViewUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlSerializer;

import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.AppConstants;
import app.util4.AppHelper;

/**
 * One instance should serve one invoice at a time, because buildInvoiceLines writes totalTax,
 * totalNet and taxPercent on the instance and generateXmlFile reads them back; two XML builds
 * sharing an instance would mix their totals. Apart from orderState, the finalise methods keep no
 * instance state of their own. They read customer, route, document-number and payment values from
 * static fields of other classes, which must already hold the current customer and transaction
 * when the methods are called.
 */
public final class InvoiceFinaliser {

    // 1. References
    public final VelmetixPreSalesMain app;
    /**
     * Used for the database and document-number helpers, for error logging, and by generateXmlFile
     * to find the app's external files directory.
     */
    public final Context context;
    /**
     * Static, so every instance shares it. This class only reads it, passing it to
     * createCollectionReport in finaliseTransactions, so it carries whatever another class last
     * stored there.
     */
    public static HashMap paymentMap;
    /**
     * Handle for invoiceDone and createInvoiceReport. The per-transaction keys such as
     * orderPrefix, orderNumber, presoldFlag and returnDocKey are static fields on
     * InvoiceTransaction, and the finalise methods clear them with InvoiceTransaction.reset() in
     * their finally blocks.
     */
    public final InvoiceTransaction orderState;

    // 2. Constructor
    public InvoiceFinaliser(Context gcontext) {
        this.context =gcontext;
        // The cast needs the application object to be this app's application class; any other
        // class throws ClassCastException here at construction. That object supplies database and
        // orderDeliveryEnabled to every method below.
        this.app = (VelmetixPreSalesMain) this.context.getApplicationContext();
        // Built once per finaliser, so all finalise calls on one instance share the same
        // order-state object.
        this.orderState = new InvoiceTransaction(this.context);
    }

    // 3. Public API
    public static void startInvoiceTag(XmlSerializer serializer) {
        try {
            AppHelper.writeLog(4,"initSign", InvoiceFinaliser.class.getName());
            serializer.setPrefix("ns10", "urn:oasis:names:specification:ubl:schema:xsd:Invoice-2");
            serializer.setPrefix("cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
            serializer.setPrefix("cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
            serializer.setPrefix("ds", "http://www.w3.org/2000/09/xmldsig#");
            serializer.setPrefix("ext", "urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2");
            serializer.setPrefix("sac", "urn:oasis:names:specification:ubl:schema:xsd:SignatureAggregateComponents-2");
            serializer.setPrefix("sbc", "urn:oasis:names:specification:ubl:schema:xsd:SignatureBasicComponents-2");
            {
                serializer.setPrefix("sig", "urn:oasis:names:specification:ubl:schema:xsd:CommonSignatureComponents-2");
                serializer.setPrefix("xades", "http://uri.etsi.org/01903/v1.3.2#");
            }
            // The Invoice-2 namespace is bound to ns10 just above, so the root is written as
            // ns10:Invoice. generateXmlFile closes it with the matching endTag just before
            // endDocument.
            serializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:Invoice-2","Invoice");

        } catch (Exception e) {
            AppHelper.logException("initSign", e,InvoiceFinaliser.class.getSimpleName());
        }
    }

    /**
     * Sets Status on the order-control rows that match the current customer and the static
     * InvoiceTransaction order prefix and number, so those must be filled before the call.
     * Example: gStatus 1, customer 42, prefix SO and number 7 give UPDATE RtCstOrderControl SET
     * Status = 1 WHERE CustomerID = 42 AND OrderPrefix = 'SO' AND OrderNumber = '7'. Failures are
     * logged and swallowed, so a caller inside a database transaction still reaches its commit
     * step.
     */
    public static void updateOrderControlStatus(int gStatus, Context context) {

        try {
            // The method is static, so the database comes from the passed context's application
            // object rather than from an instance field.
            final VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
            // Every row matching all three conditions gets the new status. The order number is
            // written between quotes, so it is compared as text.
            String sql = "UPDATE RtCstOrderControl SET Status = " + gStatus
                    + " WHERE CustomerID = " + CustomerData.customerId
                    + " AND OrderPrefix = '" + InvoiceTransaction.orderPrefix + "'"
                    + " AND OrderNumber = '" + InvoiceTransaction.orderNumber + "'";
            app.database.executeSql(sql);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context,"updateRtCstOrderControl",e);
        }
    }


    /**
     * Finalises a return inside one database transaction. It updates inventory for the returned
     * items and writes a pending-invoice entry with nothing paid. Then it either records a direct
     * advance payment (salesMode 0) or changes the customer balance (salesMode 1).
     * PromotionCalculator2.payableTotal and the ReturnsDamages item list must already describe the
     * return. Any other salesMode value skips the payment step but still reaches the commit mark.
     */
    public final void finaliseReturnInvoice() {
        Context localContext = context;
        VelmetixPreSalesMain localApp = app;
        // Local payment map for this return. It starts empty, addDirectPayment puts its single row
        // at key 1, and the map is not returned or reported after the transaction.
        HashMap creditNoteMap = new HashMap<>();
        try {
            localApp.database.beginTransaction();

            // Route inventory is touched only when RouteSettings.cashLimit is 1. This call passes
            // ReturnsDamages.allItems, whereas buildInvoiceLines chooses between allItems and
            // allItems2 by returnListMode.
            if (RouteSettings.cashLimit == 1) {
                new RouteInventoryUpdater(localContext).updateInventoryOnInvoice(ReturnsDamages.allItems);
            }

            // Zero on-account and zero allocated amounts. For a negative payableTotal this takes
            // the docType 3 branch of updatePendingInvoice, which stores the full negative amount
            // through the pending-invoice procedure. Its boolean result is not read here.
            updatePendingInvoice(context, 0.0d, 0.0d);

            if (CustomerData.salesMode == 0) {
                // salesMode 0 records the payable total as an advance payment of type DIRECT, then
                // adds the matching TypeCode 3 row to the local map.
                new PaymentCollector(localContext).recordAdvancePayment(context, PromotionCalculator2.payableTotal, creditNoteMap, "DIRECT");
                addDirectPayment(PromotionCalculator2.payableTotal, creditNoteMap);
            } else if (CustomerData.salesMode == 1) {
                // salesMode 1 changes the customer balance by the signed payableTotal instead of
                // recording a payment.
                DivisionInfo.adjustCustomerBalance(PromotionCalculator2.payableTotal);
            }
            // Reached only when no step above threw. updatePendingInvoice catches its own errors,
            // so a failure inside it does not stop this line.
            localApp.database.setTransactionSuccessful();
        } catch (Exception e) {
            AppHelper.logException("FinaliseReturnInvoice", e, localContext.getClass().getSimpleName());
        } finally {
            // Ends the transaction on every path, including after a logged exception, so no path
            // through this method leaves it open.
            localApp.database.endTransaction();
        }
    }

    /**
     * Finalises a sale inside one database transaction in a fixed order: inventory, then order
     * state and document counter, payments, pending-invoice and credit rows, the commit decision,
     * reports, and finally the customer balance. The document counter must move before
     * updatePendingInvoice runs, because that method reads RtDocumentPrinter.invoiceNumber or
     * deliveryNoteNumber to key the pending row. The payment map argument must be non-null and
     * receives cash and direct payment rows. onAccountPayment and advancePayment shape both the
     * sales type and the pending balance.
     */
    public final void finaliseTransactions(double totalDiscount, String discountComment, HashMap transactionHashmap, HashMap pesaPayMap, double onAccountPayment, double advancePayment) {
        boolean isProceed;
        String salesType;
        InvoiceTransaction localOrderState = orderState;

        Context localContext = context;
        VelmetixPreSalesMain app1 = app;

        // Starts true so that a sale with no payment step still commits. That covers a creditMode
        // other than 0 and 1, and creditMode 0 with a zero or negative total.
        isProceed = isProceed =  true;
        // ALLOCATION only when nothing is paid on account and an advance is applied. Examples:
        // on-account 0 with advance 50 gives ALLOCATION; on-account 20 with advance 50, or both 0,
        // gives DIRECT. The value goes to the payment recorders and to the collection report.
        salesType = onAccountPayment == 0.0 && advancePayment > 0.0 ? "ALLOCATION" : "DIRECT";
        try {
            app1.database.beginTransaction();


            if (RouteSettings.cashLimit == 1) {
                RouteInventoryUpdater inventoryUpdate = new RouteInventoryUpdater(localContext);
                // Locations with batchInventory above 0 update stock by
                // InvoiceTransaction.exclusionKeys; the rest update by the
                // TransactionBase.filterIds line list.
                if (LocationSettings.batchInventory>0) {
                    inventoryUpdate.updateInventoryOnInvoiceBatch(InvoiceTransaction.exclusionKeys);
                }else {
                    inventoryUpdate.updateInventoryOnInvoice(TransactionBase.filterIds);
                }
            }


            // routeType 12 marks the order with status 2 and advances neither the invoice nor the
            // delivery-note counter. updatePendingInvoice uses the order prefix and number for
            // this route. The delivery and order-control rows both receive
            // InvoiceSalesV2.heldOrderCount as their status.
            if (RouteControlRepository.routeType == 12) {
                localOrderState.invoiceDone(2);

                OrderDeliveryStore opfManager = new OrderDeliveryStore(localContext);
                opfManager.updateOrderDeliveryStatus(InvoiceSalesV2.heldOrderCount);

                updateOrderControlStatus(InvoiceSalesV2.heldOrderCount, localContext);
            } else if (RouteControlRepository.routeType == 6) {
                // routeType 6 splits on presoldFlag. With 0, the order is marked 10 and the
                // delivery-note counter advances. With 1, the order is marked 2, and the
                // delivery-note counter advances when the customer's invoice-enabled flag is 1,
                // otherwise the invoice counter. Either counter moves only when returnDocKey is
                // non-zero. Any other presoldFlag value skips both the order-state call and the
                // counters.
                if (InvoiceTransaction.presoldFlag == 0) {
                    localOrderState.invoiceDone(10);
                    if (InvoiceTransaction.returnDocKey!=0) {
                        // The static number is raised in memory and incrementDocumentNumber is
                        // given the matching prefix key. updatePendingInvoice later reads the
                        // raised static number, so these steps must stay ahead of it.
                        RtDocumentPrinter.deliveryNoteNumber++;
                        RtDocumentPrinter.incrementDocumentNumber(localContext, "DeliveryNotePrefix");
                    }
                } else if (InvoiceTransaction.presoldFlag == 1 ) {
                    localOrderState.invoiceDone(2);
                    if (InvoiceTransaction.returnDocKey!=0) {
                        // updatePendingInvoice reads the same customer flag to choose its prefix,
                        // so both places pick delivery note or invoice the same way.
                        if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, localContext) == 1) {
                            RtDocumentPrinter.deliveryNoteNumber++;
                            RtDocumentPrinter.incrementDocumentNumber(localContext, "DeliveryNotePrefix");
                        } else {
                            RtDocumentPrinter.invoiceNumber++;
                            RtDocumentPrinter.incrementDocumentNumber(localContext, "InvoicePrefix");
                        }
                    }
                }
                // For routeType 6 the delivery and order-control status updates run for every
                // presoldFlag value, after the counter step.
                OrderDeliveryStore opfManager = new OrderDeliveryStore(localContext);
                opfManager.updateOrderDeliveryStatus(InvoiceSalesV2.heldOrderCount);

                updateOrderControlStatus(InvoiceSalesV2.heldOrderCount, localContext);
            } else {
                // Every other routeType is a plain invoice: status 2, and the invoice counter
                // always advances. Order control is set to 1 only when
                // RouteSettings.updateOrderControl is 1 or order delivery is enabled on the
                // application object.
                localOrderState.invoiceDone(2);
                RtDocumentPrinter.invoiceNumber++;
                RtDocumentPrinter.incrementDocumentNumber(localContext, "InvoicePrefix");

                if (RouteSettings.updateOrderControl == 1 || app1.orderDeliveryEnabled) {
                    updateOrderControlStatus(1, localContext);
                }

            }
            //update flow completes here

            PaymentCollector trxPayment = new PaymentCollector(localContext);

            // creditMode 0 with a positive total takes payment now. The recorder's result sets
            // isProceed, the discount is then added as a cash row, and updateCustomerPoints is
            // called with 0. With partial payment enabled, a pending row is written if there is
            // credit headroom or an advance: creditLimit 1000, balance due 1200 and advance 0 skip
            // it, while advance 50 writes it. Without partial payment, only an advance leads to a
            // pending row.
            if (DivisionInfo.creditMode == 0 && PromotionCalculator2.payableTotal >0 ) {

                isProceed =  trxPayment.recordPaymentWithCredit(context, PromotionCalculator2.payableTotal, totalDiscount, discountComment,
                        pesaPayMap, onAccountPayment, salesType, advancePayment);

                // Adds the discount as a TypeCode 1 row to the same payment map after the payment
                // has been recorded. A zero discount adds nothing.
                addCashPayment(pesaPayMap,  totalDiscount,  discountComment);

                CustomerData.updateCustomerPoints(0,localContext);

                if (LocationSettings.partialPaymentEnabled == 1) {
                    double disc = advancePayment;
                    if (DivisionInfo.creditLimit - DivisionInfo.customerBalanceDue > 0.0 || disc > 0.0) {
                        isProceed = updatePendingInvoice(context, onAccountPayment, disc);
                    }
                } else if (advancePayment > 0.0) {
                    isProceed = updatePendingInvoice(context, onAccountPayment, advancePayment);
                }

            }else if(DivisionInfo.creditMode==1){
              // For a non-negative total the whole amount becomes the pending balance with nothing
              // paid. A negative total goes through the docType 3 procedure instead.
              isProceed =   updatePendingInvoice(context, 0.0, 0.0);
            }

            // A negative total in salesMode 0 is recorded as an advance payment, and the matching
            // TypeCode 3 row is added to the payment map. Skipped once an earlier step has set
            // isProceed to false.
            if (isProceed && PromotionCalculator2.payableTotal < 0.0 && CustomerData.salesMode == 0) {
                isProceed = trxPayment.recordAdvancePayment(context, PromotionCalculator2.payableTotal, pesaPayMap, salesType);
                addDirectPayment(PromotionCalculator2.payableTotal, pesaPayMap);

            }

            // The commit mark, and the reports after it, happen only while isProceed holds. The
            // balance adjustment further down runs either way before endTransaction.
            if (isProceed) {
                app1.database.setTransactionSuccessful();

                // Report type 10 is used only when order delivery is enabled and presoldFlag is 0;
                // every other case uses 2. presoldFlag is still set here because
                // InvoiceTransaction.reset() runs only in the finally block.
                String message = app1.orderDeliveryEnabled? InvoiceTransaction.presoldFlag == 0 ? localOrderState.createInvoiceReport(10, TransactionBase.filterIds, false) : localOrderState.createInvoiceReport(2, TransactionBase.filterIds, false)
                : localOrderState.createInvoiceReport(2, TransactionBase.filterIds, false);

                // Reports are emailed only when AppHelper.autoEmail is 1. sendMail gets 3 as its
                // first argument for the invoice report and 2 for the collection report.
                if (AppHelper.autoEmail == 1) {
                    AppUtils.sendMail(3, AppHelper.reportEmailId, message,null);
                }

                // The collection report is built only when the payment map has at least one row,
                // and a discount row added by addCashPayment counts.
                if (!pesaPayMap.isEmpty()) {
                    String message1 = trxPayment.createCollectionReport(transactionHashmap, paymentMap, pesaPayMap, salesType);
                    if (AppHelper.autoEmail == 1) {
                        AppUtils.sendMail(2, AppHelper.reportEmailId, message1,null);
                    }
                }


            }
            // In salesMode 1 with partial payment, the balance changes by what was not paid on
            // account. With ignoreSmallBalance on, any remainder below 1 becomes 0. Payable 100.5
            // with on-account 100 leaves 0.5, which is applied as 0. An overpayment of 120 against
            // 100 gives -20, also below 1, so also 0. With the flag off, the raw remainder is
            // used. Without partial payment, creditMode 1 applies the full total.
            if (LocationSettings.partialPaymentEnabled == 1 && CustomerData.salesMode == 1) {
                double remainingBalance = PromotionCalculator2.payableTotal - onAccountPayment;
                if (LocationSettings.ignoreSmallBalance == 0 || !(remainingBalance < 1.0)) {
                    DivisionInfo.adjustCustomerBalance(remainingBalance);
                } else {
                    DivisionInfo.adjustCustomerBalance(0.0);
                }
            } else if (CustomerData.salesMode == 1 && DivisionInfo.creditMode == 1) {
                DivisionInfo.adjustCustomerBalance(PromotionCalculator2.payableTotal);
            }
        } catch (Exception e) {
            // An exception skips every later step, including the commit mark if it was not yet
            // reached. The finally block still runs.
            AppHelper.logException("FinaliseTransactions", e,localContext.getClass().getSimpleName());
        } finally {
            // Static transaction state is cleared on every path, success or failure, before the
            // database transaction ends. A failed finalise therefore cannot be repeated without
            // rebuilding that state.
            InvoiceTransaction.reset();
            app1.database.endTransaction();
        }
    }

    /**
     * Calls the clsCollections_InsertARDetail procedure with route, visit, transaction and
     * division keys taken from static fields, plus the given invoice details. Each map key has a
     * backslash before the question mark, so read as a regex it matches a literal ?Name
     * placeholder. The LinkedHashMap keeps the keys in insertion order. A null amount becomes the
     * text null through String.valueOf. Errors are logged and swallowed.
     */
    public final void insertArDetail(String invoiceNumber, String invoicePrefix, String invoiceDate, Double amoount) {
        try {

            LinkedHashMap criterias = new LinkedHashMap();
            criterias.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            criterias.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            criterias.put("\\?TransactionKey", Integer.toString(RouteTransactionWriter.maxTransactionKey));
            criterias.put("\\?DivisionID", Integer.toString(DivisionInfo.divisionId));
            criterias.put("\\?InvoicePrefix", invoicePrefix);
            criterias.put("\\?InvoiceNumber", invoiceNumber);
            criterias.put("\\?AmountPaid", String.valueOf(amoount));
            criterias.put("\\?InvoiceDate", invoiceDate);
            app.database.executeProcedure("clsCollections_InsertARDetail", criterias);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context,"InsertARDetail",e);
        }
    }

    /**
     * Finalises a transfer: inventory when cashLimit is 1, order state 10, and an unconditional
     * delivery-note counter step. Delivery and order-control status are updated only when order
     * delivery is enabled. No payment, pending-invoice or balance step runs. The report is built
     * after setTransactionSuccessful but before endTransaction, so a failure while reporting is
     * logged without undoing the commit mark.
     */
    public final void finaliseTransferOrder() {
        InvoiceTransaction localOrderState = orderState;
        Context localContext = context;
        VelmetixPreSalesMain localApp = app;
        try {
            localApp.database.beginTransaction();
            if (RouteSettings.cashLimit == 1) {
                new RouteInventoryUpdater(localContext).updateInventoryOnInvoice(TransactionBase.filterIds);
            }


            localOrderState.invoiceDone(10);
            RtDocumentPrinter.deliveryNoteNumber++;
            RtDocumentPrinter.incrementDocumentNumber(localContext, "DeliveryNotePrefix");

            if (localApp.orderDeliveryEnabled) {
                OrderDeliveryStore opfManager = new OrderDeliveryStore(localContext);
                opfManager.updateOrderDeliveryStatus(InvoiceSalesV2.heldOrderCount);
                updateOrderControlStatus(InvoiceSalesV2.heldOrderCount, localContext);
            }

            localApp.database.setTransactionSuccessful();


            String message = localOrderState.createInvoiceReport(10, TransactionBase.filterIds, false);
            if (AppHelper.autoEmail == 1) {
                AppUtils.sendMail(3, AppHelper.reportEmailId, message,null);
            }

        } catch (Exception e) {
            AppHelper.logException("finaliseTransferOrder", e,localContext.getClass().getSimpleName());
        } finally {
            // Same reset-before-end order as in finaliseTransactions, so the static keys are
            // cleared even when the transfer fails.
            InvoiceTransaction.reset();
            localApp.database.endTransaction();
        }
    }
    /**
     * Sum of per-unit tax times quantity over priced lines. Set by buildInvoiceLines and read by
     * generateInvoiceXml and generateXmlFile.
     */
    public double totalTax = 0.0;
    /**
     * Overall tax rate in percent, set by buildInvoiceLines and written into each header
     * TaxCategory Percent element.
     */
    public double taxPercent = 0.0 ;
    /**
     * Sum of netPrice times quantity over priced lines, before the header net-off amount is
     * subtracted.
     */
    public double totalNet = 0.0;

    /**
     * CSID is written as the UUID. Returns an empty string only when an exception reaches this
     * method. generateXmlFile catches its own errors, so a failed write comes back as null.
     */
    public final String generateInvoiceXml(RouteTransactionWriter transaction, String CSID , boolean isReturnNote) {
        String file = "";
        try {
            AppHelper.writeLog(4," generateInvoiceXml ",InvoiceFinaliser.class.getName());
            String currentDate = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
            // Must run first. It resets and refills totalNet, totalTax and taxPercent, which both
            // the QR values below and generateXmlFile read. The net-off amount only feeds
            // taxPercent there; totalNet is kept before the net-off.
            ArrayList<OrderLine2> invoiceItems = buildInvoiceLines(transaction.netOffAmount,isReturnNote);
            // QR amounts are rounded to StartupLoader.version. Example: net 110 minus
            // net-off 10 plus tax 15 gives a total of 115 and a tax of 15.
            CommonMethods.generateBase64QRCodeString(currentDate,
                    AppUtils.roundValue(totalNet - transaction.netOffAmount + totalTax, StartupLoader.version),
                    AppUtils.roundValue(totalTax, StartupLoader.version));
            // currentDate is passed on, so the issue date and time in the XML match the timestamp
            // given to the QR call above.
            file = generateXmlFile(CSID,currentDate,invoiceItems, transaction,isReturnNote);

        } catch (Exception e) {
         ViewUtils2.logErrorWithSimpleName(context,"generateInvoiceXml",e);
         file = "";
        }
        return file;
    }

    /**
     * Writes the UBL invoice or credit-note XML to a new file under the EInvoice folder of the
     * app's external files directory and returns its path, or null on any exception. Header and
     * party data come from static settings and customer fields, totals from the instance fields
     * set by buildInvoiceLines, and lines from invoiceItems. buildInvoiceLines must therefore have
     * run for the same items first. Elements are written in a fixed order: header, billing
     * reference for returns, supplier, customer, seller, delivery, payment, allowance, tax totals,
     * monetary totals, then one InvoiceLine per item.
     */
    public final String generateXmlFile(String uuid,String currentDate,ArrayList<OrderLine2>invoiceItems,RouteTransactionWriter transaction,boolean isReturnNote){
        String file = null;
        XmlSerializer xmlSerializer = Xml.newSerializer();
        FileOutputStream fileOutputStream = null;
        // Read once and used as the supplier CRN, the supplier tax CompanyID and the seller tax
        // CompanyID. nullToEmpty turns a missing value into empty text.
        String tradeNameNumber = AppUtils.nullToEmpty(LocationSettings.getTradeIdNumber());
        try {
            AppHelper.logError(" generateXmlfile ",InvoiceFinaliser.class.getName());
            String timestamp = AppUtils.formatCurrentDate("yyyyMMddHHmm");
            // The timestamp is to the minute. For prefix INV and number 57 the name is
            // EInvoice_INV57_ followed by the yyyyMMddHHmm stamp and .xml, so a second build of
            // the same document within one minute gets the same name.
            String invoiceXmlFileName = "EInvoice_" + transaction.documentPrefix + transaction.documentNumber + "_" + timestamp + ".xml";
            // Output goes to an EInvoice folder under the app-specific external files root
            // returned by getExternalFilesDir with an empty type.
            File folder = new File(context.getApplicationContext().getExternalFilesDir(""), "/EInvoice");
            boolean fileExists = false;
            fileExists = folder.exists();
            if (!fileExists) {
                // mkdir creates only the last folder level; its parent is the directory from
                // getExternalFilesDir.
                folder.mkdir();
            }
            File xmlFile = new File(folder.getAbsolutePath() + "/" + invoiceXmlFileName);
            fileExists = xmlFile.exists();
            if (fileExists) {
                // An existing file with the same name is deleted and recreated, so a rebuild
                // within the same minute replaces the earlier output.
                xmlFile.delete();
            }
            xmlFile.createNewFile();
            // The path is taken before anything is written. A failure before or after this line
            // returns null.
            file = xmlFile.getPath();
            fileOutputStream = new FileOutputStream(xmlFile);
            xmlSerializer.setOutput(fileOutputStream, "UTF-8");
            // Starts with an XML declaration naming UTF-8 and standalone yes. Indentation is
            // turned on before the first element is written.
            xmlSerializer.startDocument(null,Boolean.valueOf(true));
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            startInvoiceTag(xmlSerializer);
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ProfileID");
            xmlSerializer.text("reporting:1.0");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ProfileID");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            // ID and InvoiceNumber both carry the prefix and number joined with no separator: INV
            // and 57 give INV57.
            xmlSerializer.text(transaction.documentPrefix+transaction.documentNumber);
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","UUID");
            xmlSerializer.text(uuid);
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","UUID");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","InvoiceNumber");
            xmlSerializer.text(transaction.documentPrefix+transaction.documentNumber);
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","InvoiceNumber");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","IssueDate");
            // Date and time come from the same currentDate string, so they describe the same
            // instant.
            xmlSerializer.text(AppUtils.convertDateFormat(currentDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","IssueDate");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","IssueTime");
            xmlSerializer.text(AppUtils.convertDateFormat(currentDate, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","IssueTime");
            String dueDate = "";
            // A positive remainingDays sets the due date that many days after the issue date, so
            // remainingDays 30 gives a due date 30 days out. Zero or negative values make it the
            // issue date. The yyyy-MM-dd to yyyy-MM-dd conversion re-parses and re-formats the
            // text returned by addDaysToDate.
            if(DivisionInfo.remainingDays>0){
                dueDate = AppUtils.convertDateFormat(AppUtils.addDaysToDate(DivisionInfo.remainingDays,currentDate),"yyyy-MM-dd","yyyy-MM-dd") ;

            }else {
                dueDate = AppUtils.convertDateFormat(currentDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            }
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","DueDate");
            xmlSerializer.text(dueDate);
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","DueDate");

            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","InvoiceTypeCode");
            xmlSerializer.attribute("", "name", "0100000");
            // 381 when isReturnNote is true, otherwise 388. The name attribute has the same fixed
            // value for both.
            xmlSerializer.text(isReturnNote?"381":"388");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","InvoiceTypeCode");

            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "DocumentCurrencyCode");
            // Document and tax currency are both fixed to SAR, matching the currencyID on every
            // amount below.
            xmlSerializer.text("SAR");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","DocumentCurrencyCode");

            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxCurrencyCode");
            xmlSerializer.text("SAR");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxCurrencyCode");
            ArrayList<String> instructionNotes = new ArrayList<>();
            // Return notes list every line's reference invoice in one comma-joined ID, keeping
            // duplicates: references A1, A1 and B2 give A1,A1,B2. The same loop collects each
            // line's return reason, in line order, for the InstructionNote elements written under
            // PaymentMeans. With no items the ID is empty.
            if(isReturnNote){

                ArrayList<String> invoiceNumbers = new ArrayList<>();
                String refInvoiceNumbers = "";
                for (OrderLine2 line:invoiceItems){
                    invoiceNumbers.add(line.getReferenceInvoiceNumber());
                    instructionNotes.add(line.getReturnReason());
                    refInvoiceNumbers = refInvoiceNumbers  + line.getReferenceInvoiceNumber()+",";
                }
                if(refInvoiceNumbers!=null && !refInvoiceNumbers.isEmpty())
                {
                    // Cuts at the last comma, which is the trailing one the loop appended after
                    // the final reference.
                    refInvoiceNumbers =  refInvoiceNumbers.substring(0,refInvoiceNumbers.lastIndexOf(",") );
                }
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","BillingReference");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","InvoiceDocumentReference");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");

                xmlSerializer.text(refInvoiceNumbers);
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","InvoiceDocumentReference");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "BillingReference");
            }

            // The supplier party comes from LocationSettings. The same address fields are written
            // again for SellerSupplierParty further down.
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","AccountingSupplierParty");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Party");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyIdentification");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.attribute("", "schemeID", "CRN");
            xmlSerializer.text(tradeNameNumber);
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyIdentification");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PostalAddress");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","StreetName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getAddress()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","StreetName");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","BuildingNumber");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.referenceCode));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","BuildingNumber");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PlotIdentification");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.taxAdminOffice));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PlotIdentification");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CitySubdivisionName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.address2));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CitySubdivisionName");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CityName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getCity()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CityName");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PostalZone");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getZip()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PostalZone");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CountrySubentity");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getState()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CountrySubentity");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Country");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","IdentificationCode");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getCountry()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","IdentificationCode");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Country");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PostalAddress");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyTaxScheme");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CompanyID");
            xmlSerializer.text(tradeNameNumber);
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CompanyID");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxScheme");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.text("VAT");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxScheme");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyTaxScheme");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyLegalEntity");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","RegistrationName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getLocationName()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","RegistrationName");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyLegalEntity");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Party");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","AccountingSupplierParty");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","AccountingCustomerParty");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","SupplierAssignedAccountID");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.getCustomerCode()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","SupplierAssignedAccountID");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Party");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","EndpointID");
            // EndpointID and the CRN-scheme party ID both carry the customer's getGstNumber value.
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerSaleInfo.getGstNumber()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "EndpointID");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "PartyIdentification");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
            xmlSerializer.attribute("", "schemeID", "CRN");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerSaleInfo.getGstNumber()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "PartyIdentification");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PostalAddress");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","StreetName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.getAddress1()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","StreetName");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","AdditionalStreetName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.getAddress2()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","AdditionalStreetName");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","BuildingNumber");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerSaleInfo.getAddress3()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","BuildingNumber");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PlotIdentification");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerSaleInfo.getTaxAdminOffice()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PlotIdentification");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CitySubdivisionName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.getCity()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CitySubdivisionName");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CityName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.getCity()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CityName");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PostalZone");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.getZip()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PostalZone");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CountrySubentity");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.getCity()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CountrySubentity");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Country");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","IdentificationCode");
            // The customer's country code is read from LocationSettings, giving the same value as
            // the supplier's.
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getCountry()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","IdentificationCode");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Country");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PostalAddress");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyTaxScheme");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CompanyID");
            xmlSerializer.text(AppUtils.nullToEmpty(CustomerSaleInfo.getTinNumber()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CompanyID");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxScheme");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.text("VAT");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxScheme");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyTaxScheme");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyLegalEntity");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","RegistrationName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.getCustomerName()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","RegistrationName");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyLegalEntity");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Contact");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","Name");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.getContactPerson()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","Name");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ElectronicMail");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(CustomerData.email));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ElectronicMail");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Contact");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Party");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","AccountingCustomerParty");
            // The seller party repeats the location address and takes its CRN from the excise tax
            // number. Its contact is the salesman, written as code, space, hyphen, space, display
            // name, so code S01 appears as S01 - followed by the display name.
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","SellerSupplierParty");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Party");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyIdentification");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.attribute("", "schemeID", "CRN");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getExciseTaxNumber()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyIdentification");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PostalAddress");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","StreetName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getAddress()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","StreetName");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","BuildingNumber");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.referenceCode));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","BuildingNumber");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PlotIdentification");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.taxAdminOffice));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PlotIdentification");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CitySubdivisionName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.address2));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CitySubdivisionName");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CityName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getCity()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CityName");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PostalZone");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getZip()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PostalZone");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CountrySubentity");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getState()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CountrySubentity");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Country");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","IdentificationCode");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getCountry()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","IdentificationCode");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Country");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PostalAddress");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyTaxScheme");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CompanyID");
            xmlSerializer.text(tradeNameNumber);
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","CompanyID");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxScheme");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.text("VAT");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxScheme");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyTaxScheme");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyLegalEntity");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","RegistrationName");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(LocationSettings.getLocationName()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","RegistrationName");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PartyLegalEntity");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Contact");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","Name");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(SalesmanRepository.getSalesmanCode() + " - " + SalesmanRepository.getDisplayName()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","Name");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","Telephone");
            xmlSerializer.text(AppUtils.checkForNullStringsWithoutSingleQuote(SalesmanRepository.getPhone()));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","Telephone");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Contact");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Party");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","SellerSupplierParty");

            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Delivery");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ActualDeliveryDate");
            // Delivery date is the issue date, taken from the same currentDate.
            xmlSerializer.text(AppUtils.convertDateFormat(currentDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ActualDeliveryDate");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","Delivery");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PaymentMeans");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PaymentMeansCode");
            // PaymentMeansCode is 10 when the transaction's getCreditLimitExceeded() is 0, and 30
            // for any other value.
            if(transaction.getCreditLimitExceeded()==0) {
                xmlSerializer.text("10");

            }else xmlSerializer.text("30");

            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PaymentMeansCode");
            // Return notes get one InstructionNote per item, in the order of invoiceItems. For
            // invoices, instructionNotes stays empty and is not read.
            if(isReturnNote) {
                for (String note : instructionNotes) {
                    xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "InstructionNote");
                    xmlSerializer.text(note.toString());
                    xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "InstructionNote");
                }
            }
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","PaymentMeans");
            // The header-level allowance appears only for a positive net-off amount. Its amount is
            // rounded to 2 places, and its Percent is the overall taxPercent from
            // buildInvoiceLines.
            if (transaction.getNetOffAmount() > 0.0) {
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "AllowanceCharge");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ChargeIndicator");
                xmlSerializer.text("false");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ChargeIndicator");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "AllowanceChargeReason");
                xmlSerializer.text("Discount");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "AllowanceChargeReason");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "Amount");
                xmlSerializer.attribute("", "currencyID", "SAR");
                xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(transaction.getNetOffAmount(), 2)));
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "Amount");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "TaxCategory");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
                xmlSerializer.attribute("", "schemeID", "UN/ECE 5305");
                xmlSerializer.attribute("", "schemeAgencyID", "6");
                xmlSerializer.text("S");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "Percent");
                xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(taxPercent, 2)));
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "Percent");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "TaxScheme");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
                xmlSerializer.attribute("", "schemeID", "UN/ECE 5153");
                xmlSerializer.attribute("", "schemeAgencyID", "6");
                xmlSerializer.text("VAT");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "TaxScheme");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "TaxCategory");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "AllowanceCharge");
            }
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxTotal");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxAmount");
            xmlSerializer.attribute("","currencyID","SAR");
            // String.valueOf on a double drops trailing zeros but keeps one decimal, so 15 rounds
            // and prints as 15.0, not 15.00.
            xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(totalTax,2)));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxAmount");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "TaxSubtotal");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxableAmount");
            xmlSerializer.attribute("","currencyID","SAR");
            // The taxable amount is the line total less the header net-off: totalNet 110 with
            // net-off 10 gives 100.0, alongside TaxAmount 15.0 for totalTax 15.
            xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(totalNet-transaction.getNetOffAmount(),2)));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxableAmount");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxAmount");
            xmlSerializer.attribute("","currencyID","SAR");
            xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(totalTax,2)));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxAmount");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxCategory");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.attribute("", "schemeID", "UN/ECE 5305");
            xmlSerializer.attribute("", "schemeAgencyID", "6");
            xmlSerializer.text("S");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","Percent");
            xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(taxPercent,2)));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","Percent");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxScheme");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.attribute("", "schemeID", "UN/ECE 5153");
            xmlSerializer.attribute("", "schemeAgencyID", "6");
            xmlSerializer.text("VAT");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxScheme");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxCategory");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "TaxSubtotal");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxTotal");
            // A second TaxTotal carries only the same rounded totalTax, without a subtotal.
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxTotal");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxAmount");
            xmlSerializer.attribute("","currencyID","SAR");
            xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(totalTax,2)));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxAmount");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","TaxTotal");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "LegalMonetaryTotal");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","LineExtensionAmount");
            xmlSerializer.attribute("","currencyID","SAR");
            // Line total before the net-off. With the figures above the block reads LineExtension
            // 110.0, TaxExclusive 100.0, TaxInclusive and Payable 115.0, AllowanceTotal 10.0.
            xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(totalNet,2)));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","LineExtensionAmount");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxExclusiveAmount");
            xmlSerializer.attribute("","currencyID","SAR");
            xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(totalNet-transaction.getNetOffAmount(),2)));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxExclusiveAmount");
            // Each part is rounded to 2 places before adding, so the inclusive total equals the
            // sum of the printed parts. 100.004 and 15.004 print as 100.0 and 15.0 and give 115.0,
            // whereas rounding the raw sum 115.008 would give 115.01. PayableAmount uses the same
            // value.
            double totalTaxIncl = AppUtils.roundDecimal(AppUtils.roundDecimal(totalNet-transaction.getNetOffAmount(),2) +
                    AppUtils.roundDecimal(totalTax,2), 2);
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxInclusiveAmount");
            xmlSerializer.attribute("","currencyID","SAR");
            xmlSerializer.text(String.valueOf(totalTaxIncl));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","TaxInclusiveAmount");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","AllowanceTotalAmount");
            xmlSerializer.attribute("","currencyID","SAR");
            xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(transaction.getNetOffAmount() ,2)));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","AllowanceTotalAmount");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PrepaidAmount");
            xmlSerializer.attribute("","currencyID","SAR");
            // Prepaid is fixed text, so PayableAmount always equals TaxInclusiveAmount in this
            // document.
            xmlSerializer.text("0.00");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PrepaidAmount");
            xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PayableAmount");
            xmlSerializer.attribute("","currencyID","SAR");
            xmlSerializer.text(String.valueOf(totalTaxIncl));
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","PayableAmount");
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","LegalMonetaryTotal");
            // Line IDs run 1, 2, 3 in the order of invoiceItems. Free-good lines are counted too,
            // since buildInvoiceLines keeps them with a netPrice of 0.
            int lineItemCounter = 1;

            for (OrderLine2 orderItem : invoiceItems)
            {
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","InvoiceLine");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
                xmlSerializer.text(String.valueOf(lineItemCounter));
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","ID");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","Note");
                // The Note element carries the unit price rounded to 2 places.
                xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(orderItem.getUnitPrice(),2)));
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","Note");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","InvoicedQuantity");
                xmlSerializer.attribute("", " unitCode", orderItem.getUnitCode());
                // Quantity is rounded to 2 places for the text only; the unrounded value feeds the
                // amounts below.
                xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(orderItem.getInvoicedQuantity(),2)));
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","InvoicedQuantity");
                // Rounded before it is used for tax: netPrice 11 and quantity 10 give 110.0.
                double lineExtensionAmount =  AppUtils.roundDecimal(orderItem.netPrice* orderItem.getInvoicedQuantity(),2);
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","LineExtensionAmount");
                xmlSerializer.attribute("","currencyID","SAR");
                xmlSerializer.text(String.valueOf(lineExtensionAmount));
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2","LineExtensionAmount");
                // A line allowance is written only for a positive per-unit discount, scaled by
                // quantity: 0.5 on 10 units gives 5.0.
                if(orderItem.getLineDiscount() > 0.0) {
                    xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "AllowanceCharge");
                    xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ChargeIndicator");
                    xmlSerializer.text("false");
                    xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ChargeIndicator");
                    xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "AllowanceChargeReason");
                    xmlSerializer.text("Discount");
                    xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "AllowanceChargeReason");
                    xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "Amount");
                    xmlSerializer.attribute("", "currencyID", "SAR");
                    xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(orderItem.getLineDiscount()*orderItem.getInvoicedQuantity(), 2)));
                    xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "Amount");
                    xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "AllowanceCharge");
                }
                // Tax is computed here from the rounded line amount and the line rate, separately
                // from the per-unit sum in totalTax. Rate 15 on 110.0 gives 16.5, and
                // RoundingAmount 126.5.
                double itemTax = orderItem.getTaxRate() * lineExtensionAmount / 100.0;
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "TaxTotal");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "TaxAmount");
                xmlSerializer.attribute("", "currencyID", "SAR");
                xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(itemTax, 2)));
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "TaxAmount");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "RoundingAmount");
                xmlSerializer.attribute("", "currencyID", "SAR");
                xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(lineExtensionAmount+itemTax, 2)));
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "RoundingAmount");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "TaxTotal");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "Item");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "Name");
                xmlSerializer.text(orderItem.getItemName());
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "Name");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "SellersItemIdentification");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
                xmlSerializer.text(orderItem.getItemCode());
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "SellersItemIdentification");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "ClassifiedTaxCategory");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
                xmlSerializer.text("S");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "Percent");
                // Percent is written as the raw double, without the 2-place rounding used on
                // amounts.
                xmlSerializer.text(String.valueOf(orderItem.getTaxRate()));
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "Percent");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "TaxScheme");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
                xmlSerializer.text("VAT");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "ID");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "TaxScheme");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "ClassifiedTaxCategory");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "Item");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "Price");
                xmlSerializer.startTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "PriceAmount");
                xmlSerializer.attribute("", "currencyID", "SAR");
                // The price adds surcharge and deposit charge to the unit price before rounding:
                // 10 + 0.25 + 0.5 gives 10.75.
                xmlSerializer.text(String.valueOf(AppUtils.roundDecimal(orderItem.getUnitPrice() + orderItem.getSurcharge() + orderItem.getDepositCharge(),2)));
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2", "PriceAmount");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2", "Price");
                xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2","InvoiceLine");
                lineItemCounter++;
            }
            // Closes the ns10:Invoice root opened in startInvoiceTag. endDocument closes any tags
            // still open, and flush pushes buffered text to the stream before it is closed.
            xmlSerializer.endTag("urn:oasis:names:specification:ubl:schema:xsd:Invoice-2","Invoice");
            xmlSerializer.endDocument();
            xmlSerializer.flush();
            fileOutputStream.close();
        } catch (Exception e) {
         AppHelper.logException("generateXmlfile ", e,InvoiceFinaliser.class.getSimpleName());
         // Any exception yields null. The file created above stays on disk with whatever had been
         // written.
         file = null;
        } finally {
            // Runs on every path. On success the stream is already closed, and a second close of a
            // FileOutputStream has no effect.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return file;
    }

    /**
     * Copies each line with positive quantity into a new OrderLine2 and sums totals onto the
     * instance, instead of changing the source objects. For an invoice the source is
     * TransactionBase.filterIds. For a credit note it is ReturnsDamages.allItems when
     * returnListMode is 0 and allItems2 otherwise. abc is the header net-off amount and only
     * lowers the base for taxPercent. On an exception, the lines and totals gathered so far are
     * kept and returned.
     */
    public final ArrayList<OrderLine2> buildInvoiceLines(double abc, boolean iscreditNote){
        ArrayList<OrderLine2> linesNew = new ArrayList<>();
        try {
            // Reset at the start so that a second build on the same instance does not add to the
            // previous totals. taxPercent is overwritten at the end instead.
            totalTax = 0.0;
            totalNet = 0.0;
            AppHelper.writeLog(4,"getCstInvoiceDetails",InvoiceFinaliser.class.getName());
            PrintDataQuery printquery = new PrintDataQuery(context);
            ArrayList<OrderLine2> lines = iscreditNote?LocationSettings.returnListMode==0?   ReturnsDamages.allItems: ReturnsDamages.allItems2 :TransactionBase.filterIds;


            for(OrderLine2 line : lines) {
                // Lines with zero or negative quantity are left out of both the XML and the
                // totals.
                if(line.quantity>0.0) {
                    OrderLine2 orderLineForXml = new OrderLine2();
                    orderLineForXml.productId = line.productId;
                    orderLineForXml.productName = line.productName;
                    orderLineForXml.uomId = line.uomId;
                    orderLineForXml.packSize = line.packSize;
                    orderLineForXml.categoryId = line.categoryId;
                    orderLineForXml.quantity = line.quantity;
                    orderLineForXml.basePrice = line.basePrice;
                    orderLineForXml.exciseTax = line.exciseTax;
                    orderLineForXml.discountAmount = line.discountAmount;
                    orderLineForXml.freeGoodFlag = line.freeGoodFlag;
                    orderLineForXml.batchNumber = line.batchNumber;
                    orderLineForXml.lineId = line.getLineId();
                    orderLineForXml.taxCode = line.taxCode;
                    // Starts as the rate looked up by tax code. Priced lines overwrite it below
                    // with a rate derived from their own amounts, so only free goods keep the
                    // looked-up value.
                    orderLineForXml.taxPercent = printquery.getTaxPercentage(line.taxCode);
                    double lineNetTotal = line.taxAmount;
                    double lineDiscountPrice = line.discountPrice;
                    orderLineForXml.invoiceReference=line.invoiceReference;
                    orderLineForXml.promotionCode=line.promotionCode;
                    // Promotion lines keep their full per-unit tax and set discountPrice to 0.
                    // Other lines with a positive taxAmount have discountPrice taken off their
                    // tax, and keep discountPrice for the net price.
                    if (orderLineForXml.promotionCode != null && orderLineForXml.promotionCode.length() > 0) {
                        lineNetTotal = line.taxAmount;
                        lineDiscountPrice = 0.0;
                    } else {
                        lineNetTotal = line.taxAmount;
                        if (lineNetTotal > 0.0) {
                            lineNetTotal = lineNetTotal - line.discountPrice;
                        }
                        lineDiscountPrice = line.discountPrice;
                    }
                    orderLineForXml.taxAmount = lineNetTotal;
                    orderLineForXml.discountPrice = lineDiscountPrice;

                    // free goods carry no price and are left out of the totals
                    if (orderLineForXml.freeGoodFlag == 0) {
                        // The net price adds excise and discountPrice and subtracts
                        // discountAmount: base 10, excise 1, discountAmount 0.5 and discountPrice
                        // 0 give 10.5. With quantity 4 and per-unit tax 1.575, totalNet rises by
                        // 42 and totalTax by 6.3.
                        orderLineForXml.netPrice =
                                orderLineForXml.basePrice + orderLineForXml.exciseTax - orderLineForXml.discountAmount + orderLineForXml.discountPrice;
                        totalTax += lineNetTotal*orderLineForXml.quantity;
                        totalNet += orderLineForXml.netPrice*orderLineForXml.quantity;

                   // Derived rate for this line from its per-unit tax and net price: 1.575 × 100 /
                   // 10.5 gives 15.0.
                   orderLineForXml.taxPercent = AppUtils.roundDecimal(lineNetTotal*100.0/(orderLineForXml.netPrice),2);

                    } else {
                        // Free goods are still returned, so each gets an InvoiceLine with a zero
                        // line amount.
                        orderLineForXml.netPrice = 0.0;
                    }

                    orderLineForXml.returnReasonCode = line.returnReasonCode;
                    orderLineForXml.expiryDate = line.expiryDate;
                    linesNew.add(orderLineForXml);
                }
            }

            // Overall rate against the base reduced by the net-off, guarded against a zero base.
            // totalTax 15, totalNet 110 and abc 10 give 15.0; a base of exactly 0 gives 0.
            taxPercent = (totalNet-abc) != 0.0 ? (totalTax*100.0)/(totalNet-abc) : 0.0;

        }
        catch (Exception e)
        {
         AppHelper.logException("getCstInvoiceDetails", e,InvoiceFinaliser.class.getSimpleName());
        }
    return linesNew;
    }

    /**
     * Returns a cursor over every row of RtEInvoiceAttributes, or null if the query throws. The
     * caller owns the cursor and must close it.
     */
    public final Cursor getEInvoiceAttributes() {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM RtEInvoiceAttributes";
            cursor = app.database.rawQuery(query);

        } catch (Exception e) {
            AppHelper.logException("getFreeGoodItems", e,InvoiceFinaliser.class.getSimpleName());
            cursor = null;
        }
        return cursor;
    }

    /**
     * Adds a TypeCode 1 row holding the discount to the given payment map, only when totalDiscount
     * is positive. The key is the current size plus one, as an Integer, so a map with 2 rows gets
     * key 3. That key is free only while existing keys run from 1 to the size. Text fields go
     * through quoteNullableString, while CheckNumber, Amount and the indicator fields are stored
     * as plain strings.
     */
    public final void addCashPayment(HashMap creditNoteMap, double totalDiscount, String remarks) {
        HashMap<String, String> tempMap = new HashMap<>();
        if (totalDiscount >  0.0) {
            try {
                tempMap.put("TypeCode", "1");
                tempMap.put("CheckNumber", "");
                tempMap.put("CheckDate", AppUtils.quoteNullableString(""));
                tempMap.put("BankDetails", AppUtils.quoteNullableString(""));
                tempMap.put("BranchDetails", AppUtils.quoteNullableString(""));
                tempMap.put("Amount", String.valueOf(totalDiscount));
                tempMap.put("PaymentIndicator", "D");
                tempMap.put("UpdateIndicator", "0");
                tempMap.put("Comment", AppUtils.quoteNullableString(remarks));
                creditNoteMap.put((creditNoteMap.size() + 1), tempMap);
            } catch (Exception e) {
                ViewUtils2.logErrorWithSimpleName(context,"mapRtccdForCash",e);
            }
        }
    }

    /**
     * Puts a TypeCode 3 row for the first argument's amount at key 1, replacing any row already
     * stored there. Both callers in this class pass PromotionCalculator2.payableTotal as that
     * amount. Unlike addCashPayment, it adds the row for any amount, including zero or negative.
     */
    public final void addDirectPayment(double totalDiscount, HashMap creditNoteMap) {
        HashMap<String, String> tempMap = new HashMap<>();
        try {
            tempMap.put("TypeCode", "3");
            tempMap.put("CheckNumber", "");
            tempMap.put("CheckDate", AppUtils.quoteNullableString(""));
            tempMap.put("BankDetails", AppUtils.quoteNullableString(""));
            tempMap.put("BranchDetails", AppUtils.quoteNullableString(""));
            tempMap.put("Amount", String.valueOf(totalDiscount));
            tempMap.put("PaymentIndicator", "D");
            tempMap.put("UpdateIndicator", "0");
            tempMap.put("Comment", AppUtils.quoteNullableString(""));
            creditNoteMap.put(1, tempMap);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context,"mapRtccdForDirect",e);
        }
    }

    /**
     * Writes the rows that follow a finished document. It sets a due date on the header row. For a
     * non-negative total that leaves a balance, it inserts an RtPendingInvoice row; for a negative
     * total it calls a procedure instead. When route credit mode is on, it adds an RtRouteCredits
     * row for the part above the credit headroom. Returns false if a statement after the due-date
     * step throws. The context parameter supplies the database; the instance context serves the
     * customer lookup and the due-date error log.
     */
    public final boolean updatePendingInvoice(Context context, double onAccountPayment, double allocatedAmount) {
        String remarks = InvoiceTransaction.paymentNote;
        // docType is 2 for a total of 0 or more and 3 for a negative total. It selects both the
        // due-date update and the way the pending row is written.
        int docType = PromotionCalculator2.payableTotal >= 0.0 ? 2 : 3;
        String invoicePrefix = "";
        int invoiceNumber = 0;
        Context localContext = this.context;

        // Prefix and number follow the same route and presold choices as the counter step in
        // finaliseTransactions, which must already have advanced the static numbers. routeType 12
        // uses the order prefix and number. routeType 6 with a presoldFlag other than 0 or 1 falls
        // back to the invoice prefix.
        if (RouteControlRepository.routeType == 12) {
            invoicePrefix = InvoiceTransaction.orderPrefix;
            invoiceNumber = InvoiceTransaction.orderNumber;
        } else if (RouteControlRepository.routeType == 6) {
            if (InvoiceTransaction.presoldFlag == 0) {
                invoicePrefix = RtDocumentPrinter.deliveryNotePrefix;
                invoiceNumber = RtDocumentPrinter.deliveryNoteNumber;
            } else if (InvoiceTransaction.presoldFlag  == 1) {
                if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, localContext) == 1) {
                    //is cst rt delivery
                    invoicePrefix = RtDocumentPrinter.deliveryNotePrefix;
                    invoiceNumber = RtDocumentPrinter.deliveryNoteNumber;
                } else {
                    //is cst rt invoice
                    invoicePrefix = RtDocumentPrinter.invoicePrefix;
                    invoiceNumber = RtDocumentPrinter.invoiceNumber;
                }
            } else {
                invoicePrefix = RtDocumentPrinter.invoicePrefix;
                invoiceNumber = RtDocumentPrinter.invoiceNumber;
            }
        } else {
            invoicePrefix = RtDocumentPrinter.invoicePrefix;
            invoiceNumber = RtDocumentPrinter.invoiceNumber;
        }
        String currentDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
        // Stays empty for docType 3, so the due-date update is skipped and the procedure call
        // below receives no due date.
        String newEntry = "";
        if (docType == 2) {

            // The due date is today plus DivisionInfo.remainingDays. It is written onto the
            // header row for the current transaction key, and the same value goes into the pending
            // row below.
            newEntry = AppUtils.addDaysToDate(DivisionInfo.remainingDays,currentDate);
            String invoice_Number = String.valueOf(invoiceNumber);
            if (newEntry != "") {
                try {
                    // Only the header row with this document number, prefix, customer and the
                    // current maximum transaction key receives the due date.
                    String updateQuery = "UPDATE RtCstTrnHeader SET DueDate = '"+ newEntry  +
                            "' WHERE DocumentNumber = " + invoice_Number +
                            " AND DocumentPrefix = '" + invoicePrefix + "'" +
                            " AND CustomerID = " + CustomerData.customerId +
                            " AND TransactionKey = " + RouteTransactionWriter.maxTransactionKey;
                    app.database.executeSql(updateQuery);
                } catch (Exception e) {
                    // A failed due-date update is logged here and does not change the value this
                    // method returns.
                    ViewUtils2.logErrorWithSimpleName(localContext,"updateDueDate",e);
                }
            }
        }


        boolean isProcessed = true;
        LinkedHashMap linkedHashMap = new LinkedHashMap<>();
        try {

            // The database comes from the context argument's application object, not from the app
            // field.
            VelmetixPreSalesMain localApp = (VelmetixPreSalesMain) context.getApplicationContext();


            if (docType == 2) {
                // paid is on-account plus allocated. With an allocation, payable is compared after
                // rounding to StartupLoader.version places. If they are equal, the document is
                // settled with balance 0 and no row is written. A larger payable leaves payable
                // minus paid: 100 with 30 allocated and 20 on account leaves 50. A smaller payable
                // clears both paid and balance. Without an allocation, the unrounded total is used
                // again.
                double payable = PromotionCalculator2.payableTotal;
                double balance = 0.0;
                double paid = 0.0;
                payable = AppUtils.roundDecimal(payable,StartupLoader.version);
                paid = onAccountPayment + allocatedAmount;
                if (allocatedAmount  > 0.0) {
                    if (payable == allocatedAmount) {
                        payable = allocatedAmount;
                        paid = payable;
                        balance = 0.0;
                    } else if (payable > allocatedAmount) {
                        balance = payable - paid;
                    } else {
                        balance = 0.0;
                        paid = 0.0;
                    }
                } else {
                    payable = PromotionCalculator2.payableTotal;
                    // With partial payment and something paid, the balance is payable minus paid:
                    // 100 and 99.5 leave 0.5, cut to 0 when ignoreSmallBalance is non-zero.
                    // Otherwise nothing counts as paid and the whole total is the balance.
                    if (LocationSettings.partialPaymentEnabled == 1 && paid > 0.0) {
                        balance = payable - paid;
                        if (LocationSettings.ignoreSmallBalance != 0 && balance < 1.0)

                            balance = 0.0;

                    } else {
                        paid = 0.0;
                        balance = payable;
                    }
                }

                // A row is written only when both payable and balance are non-zero, so settled or
                // zero-value documents leave no pending entry. InvoiceDate uses SQLite's
                // date('now'), which is a UTC date, while DueDate is the newEntry value computed
                // above.
                if (payable != 0.0 && balance != 0.0) {
                    String query = "INSERT INTO RtPendingInvoice "
                            + "( LocationID, CustomerID, DivisionID, RouteNumber, SalesmanID, InvoiceNumber,"
                            + " InvoicePrefix, InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount,"
                            + " IsNew, LoyaltyPoints, DocumentType, DueDate ) "
                            + "VALUES ( "
                             + RouteControlRepository.locationId + ", "
                            + CustomerData.customerId + ", "
                            + DivisionInfo.activeDivisionId + ", "
                            + RouteControlRepository.routeNumber + ", "
                            + RouteControlRepository.salesmanId + ", "
                            + invoiceNumber + ", "
                            + AppUtils.quoteNullableString(invoicePrefix) + ", date('now'),"
                            + payable + ", "
                            + balance + ","
                            + paid + ",1,"
                            + "0, "
                            + docType + ", "
                            + AppUtils.quoteNullableString(newEntry) + ")";
                    localApp.database.executeSql(query);

                }
                // Allocated credit notes are applied only after the new pending row has been
                // written.
                if (allocatedAmount > 0.0)
                    updatePendingCreditNotes();

            } else {
                // For a negative total, the SR prefix and number replace the chosen ones when
                // useSrPrefix is 1 and hasSrPrefixRow finds one.
                if (LocationSettings.useSrPrefix == 1 && RtDocumentPrinter.hasSrPrefixRow(context)) {
                    invoicePrefix = RtDocumentPrinter.srPrefix;
                    invoiceNumber = RtDocumentPrinter.srNumber;
                }

                linkedHashMap.put("\\?LocationID", String.valueOf(RouteControlRepository.locationId));
                linkedHashMap.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                linkedHashMap.put("\\?DivisionID", String.valueOf(DivisionInfo.activeDivisionId));
                linkedHashMap.put("\\?RouteNumber", String.valueOf(RouteControlRepository.routeNumber));
                linkedHashMap.put("\\?SalesmanID", String.valueOf(RouteControlRepository.salesmanId));
                linkedHashMap.put("\\?InvoiceNumber", String.valueOf(invoiceNumber));
                linkedHashMap.put("\\?InvoicePrefix", AppUtils.quoteNullableString(invoicePrefix));
                // Total and balance both carry the negative payable total and nothing is recorded
                // as paid. The keys use the same backslash-question-mark placeholder form as
                // insertArDetail.
                linkedHashMap.put("\\?TotalInvoiceAmount", String.valueOf( PromotionCalculator2.payableTotal));
                linkedHashMap.put("\\?BalanceAmount", String.valueOf(PromotionCalculator2.payableTotal));
                remarks = InvoiceTransaction.paymentNote;
                linkedHashMap.put("\\?LoyaltyPoints", String.valueOf(0));
                linkedHashMap.put("\\?DocumentType", String.valueOf(docType));
                localApp.database.executeProcedure("clsFinaliseInvoice_InsertPendingInvoice", linkedHashMap);
            }
            // update credit amount in RtRouteCredits
            if(LocationSettings.creditModes.contains(AppConstants.ROUTE_CREDIT_MODE))
            {
                // Route credit covers the part of the total beyond the customer's headroom, with
                // headroom floored at 0. Limit 1000 with balance due 800 leaves 200 of headroom,
                // so a total of 350 records 150 of credit, while a total of 150 or a negative
                // total records nothing. A customer already over the limit has headroom 0, so the
                // whole positive total becomes credit.
                double abcd = DivisionInfo.customerBalanceDue > DivisionInfo.creditLimit ? 0.0 : DivisionInfo.creditLimit - DivisionInfo.customerBalanceDue;
                abcd = PromotionCalculator2.payableTotal > abcd ? PromotionCalculator2.payableTotal - abcd: 0.0;

                if (abcd >  0.0) {
                    String query = "INSERT INTO RtRouteCredits( RouteNumber, SalesmanID, CustomerID, InvoicePrefix, " +
                            "InvoiceNumber, TotalInvoiceAmount, CreditAmount, ReceivedAmount, IsNew) VALUES (" +
                            RouteControlRepository.routeNumber + "," +
                            RouteControlRepository.salesmanId + "," +
                            CustomerData.customerId + "," +
                            AppUtils.quoteNullableString(invoicePrefix) + "," +
                            invoiceNumber + "," +
                            PromotionCalculator2.payableTotal + "," +
                            abcd + "," +
                            "0,1)";

                    localApp.database.executeSql(query);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updatePendingInvoice", e,context.getClass().getSimpleName());
            // False makes finaliseTransactions skip its commit mark. Statements already run here
            // stay inside that transaction.
            isProcessed = false;
        } finally {
            // Cleared on every path; the map is local, so this only drops its entries.
            linkedHashMap.clear();
        }
        return isProcessed;
    }

    /**
     * Applies each credit note in CollectionCreditNotesV2.selectedCreditNotes to its
     * pending-invoice row for the current customer, then calls insertArDetail for it. A null or
     * empty selection does nothing. An exception stops the loop, so notes before it stay applied
     * and later ones are skipped; the error is logged, not thrown.
     */
    public final void updatePendingCreditNotes() {
        try {
            ArrayList<OptionItem> selectedNotes = CollectionCreditNotesV2.selectedCreditNotes;
            //logic to update credit invoice numbers
            if (selectedNotes != null && selectedNotes.size() > 0){
                for (OptionItem o : selectedNotes) {
                    // Each note's value, rounded to decimalPlaces, is added to BalanceAmount and
                    // subtracted from PaidAmount, so 25.456 with 2 places moves 25.46. o.id is
                    // the number, o.name the prefix, and o.unit the date passed on to
                    // insertArDetail.
                    String query = "UPDATE RtPendingInvoice SET"
                            + " BalanceAmount = BalanceAmount + " + AppUtils.roundDecimal(o.quantity, StartupLoader.version) + ", "
                            + " PaidAmount = PaidAmount + "
                            + -AppUtils.roundDecimal(o.quantity, StartupLoader.version)
                            + " WHERE InvoiceNumber = " + o.id
                            + " AND InvoicePrefix = " + AppUtils.quoteNullableString(o.name) + ""
                            +" AND CustomerID = "+CustomerData.customerId;
                    // Each note's update runs before its insertArDetail call, which passes the
                    // note's unrounded quantity as the amount, not the rounded value used in this
                    // update.
                    app.database.executeSql(query);
                    insertArDetail(String.valueOf(o.id), o.name, o.unit,o.quantity);
                }
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context,"updatePendingInvoice_CreditNote",e);
        }
    }


}
