package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.s0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppSettings2;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.CustomerVisitControl;
import app.data.AmountFormat;
import app.data.LocationSettings;
import app.data.PaymentCollector;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.RouteTransactionWriter;
import app.data.SalesmanRepository;
import app.data.TransactionDetails;

import app.print.DbCommon;
import app.print.DrawableHelper;
import app.print.HeldOrderDb;
import app.print.RtDocumentPrinter;

import app.data2.InvoiceFinaliser;
import app.data2.InvoiceTransaction;

import app.report.InvoicePdfGenerator;

import app.model.OrderLine2;

import app.model2.OptionItem;
import app.model2.OrderLine;

import app.ui2.ActionClickListener;
import app.ui2.ActionClickListener6;
import app.ui2.ActionClickListener7;
import app.ui2.ActionDispatchClick;
import app.ui2.ApprovalCancelTask;
import app.ui2.BackgroundTask4;
import app.ui2.BackgroundTask8;
import app.ui2.ParsedRecord;
import app.ui2.ChequeListener;
import app.ui2.ClickHandler2;
import app.ui2.CollectionSummaryHandler;
import app.ui2.DeferredTask4;
import app.ui2.DispatchRunnable;
import app.ui2.ActionClickListener10;
import app.ui2.IntentReceiver;
import app.ui2.MMTCollectionItemCallback;
import app.ui2.NavClickListener;
import app.ui2.NavigationClickListener2;
import app.ui2.NonScrollLayoutManager;
import app.ui2.OtpDialog;
import app.ui2.SendTransactionSmsTask;
import app.ui2.ServiceRunnable;
import app.ui2.SignatureActionClickListener;
import app.ui2.SummaryActionListener;
import app.ui2.SummaryCallback;
import app.ui2.TaskRunnable;
import app.ui2.TaskRunnable2;
import app.ui2.UiActionRunnable;

import app.printer.ProgressMessageRunnable;

import app.ui4.AgingSummaryFragment;
import app.ui4.CashCollectionSummaryFragment;

import app.ui5.CollectionFilterAdapter;

import app.analytics.AnalyticsHelper;

import app.otp.SyncApi;

import app.error.ViewUtils2;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import graphics.TintUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.SignCapture;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CollectionSummaryV1 extends VelmetixBaseFragmentActivity {
    /**
     * Static, so all instances share it; initViews points it at the newest screen's cheque total
     * view, and updateTotals writes the formatted cheque total into it.
     */
    public static TextView chequeAmountView;
    public static final Handler uiHandler = new Handler();
    /**
     * Holds different dialogs over time: initViews creates a plain one, finalizeInvoice replaces
     * it with the location-quota loading dialog, and validateOtp replaces it with the OTP spinner.
     */
    public ProgressDialog progressDialog;
    public String otpRequestId;
    /**
     * Set by mapRtccdDetails when any cheque entry is flagged P; while it is true,
     * mapPendingInvoices writes a row for every invoice, not only for those whose balance changed.
     */
    public boolean hasPostdatedPayment;
    /**
     * Created once in initViews; saveAndFinalizeInvoice passes it the cash amount, the comment,
     * the pending-invoice rows, the payment rows and the totals to store the invoice.
     */
    public InvoiceFinaliser invoiceSaver;
    public String documentPrefix;
    /**
     * Error or status text left by the e-invoice steps (isEInvoiceStatusOk, waitForEInvoiceStatus,
     * handleGetEInvoiceStatusApiResponse); it is set back to an empty string after a good
     * response.
     */
    public String eInvoiceStatusMessage;
    public SyncApi eInvoiceApi;
    /**
     * The three maps below are created once in initViews and filled by mapPendingInvoices,
     * mapArDetails and mapRtccdDetails; nothing in this class empties them, so a repeated submit
     * adds rows or replaces rows that share a key.
     */
    public HashMap pendingInvoiceMap;
    public HashMap arDetailMap;
    public HashMap rtccdDetailMap;
    public VelmetixPreSalesMain appContext;
    public FrameLayout footerButtonContainer;
    public Button footerButton;
    public Button signatureCancelButton;
    public Button signatureDoneButton;
    public SignCapture signCapture;
    public TransactionDetails podHelper;
    public AgingSummaryFragment agingFragment;
    public CashCollectionSummaryFragment cashFragment;
    /**
     * Sum of every payment total plus the applied credit notes, computed by updateTotals;
     * balanceAmount is invoiceAmount minus this value.
     */
    public double totalPaidValue;
    public boolean isSignatureMode;
    public String retryRequestId;
    /**
     * PAYMENT_TYPE intent extra, read in initPaymentMethods; the value 1 hides the QR tile.
     */
    public int paymentType;
    /**
     * Amount to be paid on this screen. updateTotals derives it each time: the rounded payable
     * total for an invoice, the INVOICE_AMOUNT extra for an allocation, or the paid or balance
     * amount handed over by the caller for a collection.
     */
    public double invoiceAmount;
    public PaymentCollector collectionReport;
    /**
     * Read by showApprovalMessage: 0 keeps waiting, 1 shows the approved dialog and 2 shows the
     * rejected dialog; any other value shows nothing.
     */
    public int approvalStatus;
    public RecyclerView chequeList;
    public String approvalReasonText;
    public RecyclerView mmtList;
    public String approvalStatusMessage;
    public TextView invoicedValueView;
    public TextView cashAmountView;
    public TextView emptiesDepositView;
    public TextView mmtAmountView;
    public TextView emptiesReturnView;
    public TextView totalPaidView;
    public ProgressDialog approvalDialog;
    public TextView documentNoView;
    public TextView dtAmountView;
    /**
     * How far the invoice goes past the limit the user chose to override; each Yes branch in
     * onDialogAction computes it for its own limit, and generateRequestParameters sends it as
     * OverDueValue.
     */
    public double creditExceededBy;
    /**
     * Reason texts copied from reasonList by showApprovalProgress; the progress dialog opens
     * showing the first of them.
     */
    public String[] approvalMessages;
    public TextView creditNoteView;
    /**
     * Age of the oldest invoice, taken from DivisionInfo when the credit-days override is accepted
     * and sent as OverDueDays in the approval request.
     */
    public int overdueDays;
    public TextView qrAmountView;
    /**
     * Days past the trade licence grace period, set when that override is accepted and sent as
     * TradeLicenseExpiredDays.
     */
    public int tradeLicenseExpiredDays;
    /**
     * Milliseconds each reason message stays on screen while waiting for approval, computed in
     * showApprovalProgress from the configured duration and the number of reasons.
     */
    public int approvalMessageIntervalMs;
    public TextView netPayableView;
    public TextView dueAmountView;
    public TextView cardAmountView;
    /**
     * Holds the result of CustomerData.getTodaysInvoiceTotal, set in checkInvoiceCredit; the
     * intra-day check and its override add invoiceAmount to it and compare the sum with
     * DivisionInfo.intradayCreditLimit.
     */
    public double availableCredit;
    public CollectionFilterAdapter mmtAdapter;
    public TextView salesmanCrBalanceView;
    public String baseUrl;
    public TextView salesManExposureLimitView;
    /**
     * MQR total that updateTotals rebuilds from entries of type 4; while it is non-zero,
     * initFragments keeps the MMT list hidden.
     */
    public double mqrValue;
    /**
     * Request codes assigned in the constructor: 112 for the receipt picture and 113 for the
     * overdue-clearing collection screen, both matched in onActivityResult.
     */
    public final int captureImageRequest;
    public final int collectionsRequest;
    /**
     * Screen mode flags read from the INVOICE and ALLOCATION intent extras in initViews; most
     * branches in this class test isInvoice before anything else.
     */
    public boolean isInvoice = false;
    public boolean isAllocation = false;
    /**
     * Per-type amounts rebuilt by mapRtccdDetails on each submit, separate from the *Total fields
     * that updateTotals rebuilds for display. chequeAmount counts only cheques flagged P, and
     * cancelledChequeAmount only cheques flagged C.
     */
    public double cashAmount = 0.0;
    public double chequeAmount = 0.0;
    public double cancelledChequeAmount = 0.0;
    /**
     * Rounded sum of the collected amounts. validatePaymentEntry includes credit notes in it and
     * saveAndFinalizeInvoice leaves them out; onInvoiceFinalized chooses its success message by
     * whether this is zero.
     */
    public double netCollectedAmount = 0.0;
    public double mmtAmount = 0.0;
    public double mqrAmount = 0.0;
    public double dtAmount = 0.0;
    public double creditNoteAmount = 0.0;
    public double qrAmount = 0.0;
    /**
     * Credit headroom set in initViews for an invoice: salesman limit minus salesman credit used,
     * which may be negative, and customer credit limit minus balance due, floored at zero.
     */
    public double salesCreditBalance = 0.0;
    public double customerCreditBalance = 0.0;
    /**
     * Set by every Yes answer to a credit limit, trade licence or credit-days dialog;
     * checkCreditDays then sends the invoice for approval instead of going straight to
     * checkWalletApplied.
     */
    public boolean creditOverridden = false;
    /**
     * Keys of the row maps that updateTotals builds for the cheque and MMT lists; the list
     * adapters are given rows keyed by these names.
     */
    public final String[] chequeHeaders = new String[]{"Sr.", "ChequeNo", "Date", "Amount"};
    public final String[] referenceHeaders = new String[]{"Reference No", "Amount"};
    /**
     * Text of the invoice's cash entry, captured by mapRtccdDetails and passed to
     * finaliseTransactions as the comment.
     */
    public String collectionComment = "";
    /**
     * Request code that onActivityResult answers by finishing with RESULT_OK, whatever result
     * comes back.
     */
    public final int finalizeRequest = 5;
    public String remarks = "";
    public int documentNumber = 0;
    /**
     * E-invoice polling settings used by waitForEInvoiceStatus: at most 3 status calls, each after
     * more than 20 seconds, within 80 × 3 = 240 seconds of counted waiting. retryAttempt is the
     * counter handleEInvoiceRetry compares with maxRetryCount.
     */
    public int maxRetryCount = 3;
    public int retryAttempt = 1;
    public int periodicIntervalSec = 20;
    public int retryIntervalSec = 80;
    /**
     * Text for the wait dialog, refreshed by waitForEInvoiceStatus before each message it sends to
     * waitHandler, with the countdown to the next call split into waitMinutes and waitSeconds.
     */
    public String waitStatusMessage = "";
    public String eInvoiceResponse = "";
    public String waitMinutes = "";
    public String waitSeconds = "";
    public String pendingStatus = "";
    public String reasonCodes = "";
    public String reasonTexts = "";
    /**
     * True once an approval answer, approved or rejected, has arrived; showApprovalMessage sets it
     * back to false while the request is still waiting.
     */
    public boolean isFinished = false;
    /**
     * Reason codes set by the override answers in onDialogAction: CRD for the credit limits, OVD
     * for overdue invoices and TLE for the trade licence. loadReasonList keeps only reason rows
     * whose Code equals one of these three fields.
     */
    public String creditReasonCode = "";
    public String overdueReasonCode = "";
    public String tradeLicenseReasonCode = "";
    public boolean isFromCollection = false;
    public boolean isOverDueClear = false;
    /**
     * Alert ids passed to showAlertDialog and matched in onDialogAction and onDialogDismiss.
     * Dialogs shown with id 0 have no branch in either method, so they only inform and end the
     * current flow.
     */
    public final int alertGoBackOk = 1;
    public final int alertPrintConfirm = 2;
    public final int alertDoneConfirm = 3;
    public final int alertFinishFailed = 4;
    public final int alertSignaturePrompt = 5;
    public final int alertInvoiceCreditYes = 6;
    public final int alertIntraDayCreditYes = 7;
    public final int alertCreditLimitYes = 8;
    public final int alertCreditLimitYesAlt = 9;
    public final int alertTradeLicenseYes = 10;
    public final int alertCreditDaysYes = 11;
    public final int alertInvoiceTakingFailed = 12;
    public final int alertClearSignature = 13;
    public final int alertRetryWallet = 14;
    public final int alertCallZatca = 15;
    public final int alertErrorDialog = 16;
    public final int alertZatcaResult = 17;
    public final int alertFinishFailedAlt = 18;
    public final int alertQrPayment = 19;
    public final int alertMobileSend = 20;
    public final int alertApprovalRetry = 21;
    public final int alertApprovalRejected = 22;
    public final int alertApproved = 23;
    public final int alertCaptureEvidence = 24;
    public final int alertOverDueClear = 25;
    /**
     * Expiry date read from RtCustomerInfo.LicenseExpiryDate by checkTradeLicenseExpiry and used
     * again when the user accepts the expired-licence dialog.
     */
    public String tradeLicenseExpiryDate = null;
    /**
     * CCDId intent extra read in initViews.
     */
    public int ccdId = 0;
    /**
     * Display totals rebuilt by updateTotals from the shared payment entries; balanceAmount is
     * what is still due and is handed to the cheque, card and QR screens.
     */
    public double cashTotal = 0.0;
    public double chequeTotal = 0.0;
    public double cardTotal = 0.0;
    public double mmtTotal = 0.0;
    public double qrTotal = 0.0;
    public double dtTotal = 0.0;
    public double balanceAmount = 0.0;
    /**
     * Final lists of row maps for the cheque and MMT adapters; updateTotals clears and refills the
     * same list objects each time, so an adapter built earlier sees the new rows.
     */
    public final ArrayList chequeEntries = new ArrayList<>();
    public final ArrayList mmtEntries = new ArrayList<>();
    /**
     * Amounts handed over by the calling collection screen through TotalBalanceAmount,
     * TotalPaidAmount and TotalCheckedAmount; updateTotals uses the paid one as invoiceAmount when
     * collectionAmountMode is 2 and the balance one otherwise.
     */
    public double totalBalanceAmount = 0.0;
    public double totalPaidAmount = 0.0;
    /**
     * Handler that drives the approval message cycle; showApprovalProgress replaces it with a new
     * one and showApprovalMessage sets it to null when it closes the dialog.
     */
    public Handler approvalHandler = new Handler();
    /**
     * Descriptions of the reasons behind the approval request, filled by loadReasonList and shown
     * one after another by showApprovalProgress.
     */
    public ArrayList reasonList = new ArrayList<>();
    /**
     * Start times of the approval request and of the cancel request; showApprovalMessage and
     * cancelRequestFailureHandle keep retrying only while the time since them is within
     * LocationSettings.approvalTimeoutSec.
     */
    public long approvalRequestTime = 0L;
    /**
     * Set only by finalizeAndFinish on the path without e-invoicing; while it is true, each place
     * that calls saveAndFinalizeInvoice follows with onInvoiceFinalized, which clears it again.
     */
    public boolean finishAfterPdf = false;
    public long cancelRequestTime = 0L;
    public final SummaryCallback summaryCallback = new SummaryCallback(0, this);
    /**
     * Registered in initViews for the INTENT_ACTION_PRINT_RESULT broadcast and unregistered in
     * onDestroy.
     */
    public final IntentReceiver printResultReceiver = new IntentReceiver(this, 0);
    public final CollectionSummaryHandler summaryHandler = new CollectionSummaryHandler(this, 0);
    /**
     * Receives the numbered messages sent by waitForEInvoiceStatus and handleEInvoiceRetry while
     * the e-invoice status is awaited.
     */
    public final CollectionSummaryHandler waitHandler = new CollectionSummaryHandler(this, 1);

    /**
     * Assigns the two final request codes; every other field starts from its initializer.
     */
    public CollectionSummaryV1() {
        captureImageRequest = 112;
        collectionsRequest = 113;
    }

    /** Rebuilds the invoice XML, putting the given QR code and invoice text into the QRCode and Invoice elements. */
    public static String replaceQrAndInvoice(String xml, String qrCode, String invoice) {
        // The XML is rewritten event by event: start and end tags are written back by name only,
        // so attributes are not reproduced, and ordinary text is escaped again because the parser
        // returns it unescaped.
        StringBuilder builder = new StringBuilder();
        boolean hasDeclaration = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns the tag exactly as written, prefix
            // included, so the QRCode and Invoice tests match the literal element names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            boolean inQrCode = false;
            boolean inInvoice = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    builder.append("<");
                    builder.append(name);
                    builder.append(">");
                    // The flags follow the latest start tag, so a child element opened inside
                    // QRCode or Invoice turns the replacement off for the child's text.
                    inQrCode = "QRCode".equals(name);
                    inInvoice = "Invoice".equals(name);
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    builder.append("</");
                    builder.append(name);
                    builder.append(">");
                    // Any end tag, a child's included, turns the replacement off.
                    inQrCode = false;
                    inInvoice = false;
                } else if (eventType == XmlPullParser.TEXT) {
                    String text = parser.getText();
                    if (inQrCode) {
                        // The replacement is appended raw, without escaping, so it can carry its
                        // own markup; the literal text null writes nothing. The element's own text
                        // is dropped, and an element with no text node receives no replacement.
                        builder.append("null".equals(qrCode) ? "" : qrCode);
                    } else if (inInvoice) {
                        builder.append("null".equals(invoice) ? "" : invoice);
                    } else {
                        // htmlEncode turns characters such as < and & back into entities so the
                        // rebuilt document stays well formed.
                        builder.append(TextUtils.htmlEncode(text));
                    }
                }
                eventType = parser.next();
                if (eventType == XmlPullParser.START_DOCUMENT && !hasDeclaration) {
                    hasDeclaration = true;
                }
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        // After a parse error the output holds what had been built so far, and the declaration is
        // still put at the front.
        if (!hasDeclaration) {
            builder.insert(0, "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n");
        }
        return builder.toString();
    }

    /**
     * Opens the cheque screen, or the card screen when isCard is true, unless checkPaymentModes
     * blocks mixing payment types. The invoice and collection screens differ in their class and in
     * the two extra amounts a collection receives; both return as request 111, which
     * onActivityResult answers with updateTotals.
     */
    public static void openChequeCollection(CollectionSummaryV1 callingActivity, boolean isCard) {
        // 6 and 2 are the entry types that updateTotals files under card and cheque.
        int modeType = isCard ? 6 : 2;
        try {
            if (!callingActivity.checkPaymentModes(modeType)) {
                Intent chequeIntent;
                if (callingActivity.isInvoice) {
                    chequeIntent = new Intent(callingActivity, ChequeCollectionInvoice.class);
                } else if (callingActivity.isFromCollection) {
                    chequeIntent = new Intent(callingActivity, ChequeCollection.class);
                    // A collection passes its remaining balance as both the paid and the checked
                    // amount.
                    chequeIntent.putExtra("TotalPaidAmount", callingActivity.balanceAmount);
                    chequeIntent.putExtra("TotalCheckedAmount", callingActivity.balanceAmount);
                } else {
                    chequeIntent = null;
                }
                AppHelper.writeLogWithLevel(4, "Loading Cheque collection screen", callingActivity.getClass().getSimpleName(), "NAV");
                chequeIntent.putExtra("ChequeOrCard", isCard);
                chequeIntent.putExtra("ChequeEditState", 0);
                chequeIntent.putExtra("TotalBalanceAmount", callingActivity.balanceAmount);
                chequeIntent.putExtra("InvoiceAmt", callingActivity.invoiceAmount);
                chequeIntent.putExtra("DOCUMENT_NUMBER", callingActivity.documentNoView.getText());
                chequeIntent.putExtra("CreditBal", callingActivity.customerCreditBalance);
                CommonMethods.startPendingIntent(callingActivity, chequeIntent, 111);
            }
        } catch (Exception e) {
            m0_2.z(callingActivity, "ChequeCollection", e);
        }
    }

    /**
     * Public static route to the private btnDone for code outside this class.
     */
    public static void onDoneClicked(CollectionSummaryV1 activity) {
        activity.btnDone(null);
    }

    /**
     * Collects the descriptions and codes of the reasons this approval request carries, in cursor
     * order, into reasonList and two comma-joined strings. With creditReasonCode CRD and
     * overdueReasonCode OVD set and rows for both, reasonCodes ends as CRD,OVD once the trailing
     * comma is cut.
     */
    public static void loadReasonList(CollectionSummaryV1 activity) {
        try {
            AppHelper.writeLogWithLevel(2, "loadReasonList", activity.getClass().getSimpleName(), "NAV");
            // Reset first, so a second call does not append to the previous result; they stay
            // empty when the cursor is null.
            activity.reasonList = new ArrayList<>();
            activity.reasonTexts = "";
            activity.reasonCodes = "";
            Cursor curReasonList = DbCommon.getReasonList(63, activity);
            if (curReasonList != null) {
                if (curReasonList.moveToFirst()) {
                    do {
                        String description = curReasonList.getString(curReasonList.getColumnIndexOrThrow("Description"));
                        String code = curReasonList.getString(curReasonList.getColumnIndexOrThrow("Code"));
                        if (code.equals(activity.creditReasonCode)) {
                            activity.reasonTexts = activity.reasonTexts + description + ",";
                            activity.reasonCodes = activity.reasonCodes + code + ",";
                            activity.reasonList.add(description);
                        } else if (code.equals(activity.overdueReasonCode)) {
                            activity.reasonTexts = activity.reasonTexts + description + ",";
                            activity.reasonCodes = activity.reasonCodes + code + ",";
                            activity.reasonList.add(description);
                        } else if (code.equals(activity.tradeLicenseReasonCode)) {
                            activity.reasonTexts = activity.reasonTexts + description + ",";
                            activity.reasonCodes = activity.reasonCodes + code + ",";
                            activity.reasonList.add(description);
                        }
                    } while (curReasonList.moveToNext());
                }
                if (activity.reasonTexts.endsWith(",")) {
                    activity.reasonTexts = activity.reasonTexts.substring(0, activity.reasonTexts.length() - 1);
                }
                if (activity.reasonCodes.endsWith(",")) {
                    activity.reasonCodes = activity.reasonCodes.substring(0, activity.reasonCodes.length() - 1);
                }
                AppHelper.writeLog(4, "loadReasonList description: " + activity.reasonTexts + "code: " + activity.reasonCodes, activity.getClass().getName());
                curReasonList.close();
            }
        } catch (Exception ex) {
            m0_2.z(activity, "loadReasonList", ex);
        }
    }

    /**
     * Builds the JSON body of the approval request: the document number about to be issued, the
     * override values gathered in onDialogAction, the invoice amount, post-dated cheque details
     * and the remaining invoice credit. Returns an empty string if anything throws.
     */
    public static String generateRequestParameters(CollectionSummaryV1 activity) {
        JSONObject object = new JSONObject();
        String result;
        try {
            int routeType = RouteControlRepository.routeType;
            String prefix;
            String number;
            // Same document-number rules as initViews: route type 12 uses the order number as
            // stored, other routes the next delivery note or invoice number. Prefix INV with
            // invoiceNumber 41 gives INV-42.
            if (routeType == 12) {
                prefix = InvoiceTransaction.orderPrefix;
                number = String.valueOf(InvoiceTransaction.orderNumber);
            } else if (routeType == 6) {
                if (CustomerData.getDocumentMode(CustomerData.customerId, activity) == 1) {
                    prefix = RtDocumentPrinter.deliveryNotePrefix;
                    number = String.valueOf(RtDocumentPrinter.deliveryNoteNumber + 1);
                } else {
                    prefix = RtDocumentPrinter.invoicePrefix;
                    number = String.valueOf(RtDocumentPrinter.invoiceNumber + 1);
                }
            } else {
                prefix = RtDocumentPrinter.invoicePrefix;
                number = String.valueOf(RtDocumentPrinter.invoiceNumber + 1);
            }
            String documentNo = prefix + "-" + number;
            JSONArray pdcDetails = PaymentCollector.getPdcDetails(PromotionCalculator2.context, RouteControlRepository.routeKey, CustomerData.customerId);
            object.put("DocumentNo", documentNo);
            object.put("DocumentPrefix", prefix);
            object.put("OverDueDays", activity.overdueDays);
            object.put("OverDueValue", activity.creditExceededBy);
            object.put("TradeLicenseExpiredDays", activity.tradeLicenseExpiredDays);
            object.put("InvoiceAmount", activity.invoiceAmount);
            object.put("PDCDetails", pdcDetails);
            // Invoice credit limit minus balance due, for example 5000 − 1200 = 3800; it goes
            // negative when more is due than the limit.
            object.put("AvailableCreditLimit", DivisionInfo.invoiceCreditLimit - DivisionInfo.customerBalanceDue);
            AppHelper.writeLogWithLevel(2, "generateRequestParameters: " + object, activity.getClass().getSimpleName(), "NAV");
            result = object.toString();
        } catch (Exception e) {
            m0_2.z(activity, "generateRequestParameters", e);
            result = "";
        }
        return result;
    }

    /**
     * Reacts on the UI side to the polled approvalStatus. While the request is still waiting,
     * isTimeoutReached chooses between another poll cycle through showApprovalProgress and the
     * timeout test; an answer closes the progress dialog and shows the outcome.
     */
    public static void showApprovalMessage(CollectionSummaryV1 activity, boolean isTimeoutReached) {
        try {
            AppHelper.writeLogWithLevel(2, "showMessage isFinished: " + activity.isFinished, activity.getClass().getSimpleName(), "NAV");
            switch (activity.approvalStatus) {
                case 0:
                    activity.isFinished = false;
                    if (isTimeoutReached) {
                        // Within the limit the wait goes on: with a 120-second limit and a request
                        // sent 90 seconds ago, 90000 ≤ 120000 keeps polling. A limit of 0 or less
                        // goes straight to the retry prompt.
                        if (LocationSettings.approvalTimeoutSec > 0
                                && System.currentTimeMillis() - activity.approvalRequestTime <= LocationSettings.approvalTimeoutSec * 1000) {
                            activity.showApprovalProgress(new UiActionRunnable(activity, 0));
                        } else {
                            activity.approvalDialog.dismiss();
                            activity.approvalHandler = null;
                            // For alertApprovalRetry, onDialogAction cancels the request and
                            // onDialogDismiss starts a new poll.
                            activity.showAlertDialog(activity.getString(R.string.Msg_Prompt), activity.getString(R.string.Msg_UnableToGetResponse), activity.alertApprovalRetry, false, false, activity.getResources().getString(R.string.Msg_GoBack_PayInvoice), activity.getResources().getString(R.string.Msg_Retry));
                        }
                    } else {
                        activity.showApprovalProgress(new DispatchRunnable(activity, 0));
                    }
                    break;
                case 1:
                    activity.isFinished = true;
                    Dialog approvedDialog = activity.approvalDialog;
                    if (approvedDialog != null && approvedDialog.isShowing()) {
                        activity.approvalDialog.dismiss();
                        activity.approvalHandler = null;
                    }
                    // onDialogAction continues alertApproved through checkWalletApplied.
                    activity.showAlertDialog(activity.getString(R.string.Msg_Prompt), activity.getString(R.string.Msg_Approved), activity.alertApproved, true, false, activity.getResources().getString(R.string.Msg_Ok), "");
                    break;
                case 2:
                    activity.isFinished = true;
                    Dialog rejectedDialog = activity.approvalDialog;
                    if (rejectedDialog != null && rejectedDialog.isShowing()) {
                        activity.approvalDialog.dismiss();
                        activity.approvalHandler = null;
                    }
                    activity.showAlertDialog(activity.getString(R.string.Msg_Prompt), activity.getString(R.string.Msg_Approval_REJECTED), activity.alertApprovalRejected, true, false, activity.getResources().getString(R.string.Msg_Ok), "");
                    break;
            }
        } catch (Exception e) {
            m0_2.z(activity, "showMessage", e);
        }
    }

    /**
     * Handles a failed cancel of the approval request: the cancel is repeated while the time since
     * cancelRequestTime is within the approval timeout; after that the failure is shown and the
     * screen closes with RESULT_CANCELED.
     */
    public static void cancelRequestFailureHandle(CollectionSummaryV1 activity) {
        try {
            if (LocationSettings.approvalTimeoutSec > 0
                    && System.currentTimeMillis() - activity.cancelRequestTime <= LocationSettings.approvalTimeoutSec * 1000) {
                activity.cancelApprovalStatus();
            } else {
                activity.showProgressMessage(activity.getString(R.string.msg_Update_Approval_Failed), false);
                activity.closeActivity();
            }
        } catch (Exception e) {
            m0_2.z(activity, "cancelRequestFailureHandle", e);
        }
    }

    /**
     * Done action reached from the menu and from onDoneClicked. With a mobile-number prompt
     * configured the number dialog opens first; otherwise a Yes/No confirmation appears, and
     * onDialogAction runs submitCollections for alertDoneConfirm.
     */
    private void btnDone(View view) {
        try {
            AppHelper.writeLog(4, "Collection summary done button clicked", getClass().getName());
            if (LocationSettings.mobileNumberPrompt != 0) {
                AppHelper.writeLogWithLevel(3, "Enter the Mobile Number", getClass().getSimpleName(), "NAV");
                OtpDialogFragment dialog = new OtpDialogFragment();
                Bundle b = new Bundle();
                b.putBoolean("isMobileNo", true);
                // The fragment calls back through this field, so it is set before the dialog is
                // shown.
                dialog.activity = this;
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
                dialog.setArguments(b);
                dialog.show(getSupportFragmentManager(), "OTPDialog");
            } else {
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantToContinue), alertDoneConfirm, false, false, getResources().getString(R.string.Msg_Yes), getResources().getString(R.string.Msg_No));
            }
        } catch (Exception ex) {
            m0_2.z(this, "btnDone", ex);
        }
    }

    /**
     * Only the next item is handled; it returns true for that item even when the work throws, and
     * false for every other item.
     */
    @Override
    public final boolean handleMenuItem(MenuItem item) {
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
        try {
            if (item.getItemId() != R.id.item_next) {
                return false;
            }
            // With e-invoice mode 2 and a stored EInvoiceTransactionID, done goes straight to
            // callZatcaApis; handleBackPress treats the same stored id as an invoice already
            // uploaded.
            if (LocationSettings.eInvoiceMode == 2 && AppUtils.getPreference(this, "EInvoiceTransactionID") != null
                    && !AppUtils.getPreference(this, "EInvoiceTransactionID").isEmpty()) {
                callZatcaApis();
            } else {
                btnDone(null);
            }
        } catch (Exception ex) {
            m0_2.z(this, "onOptionsItemSelected2", ex);
        }
        return true;
    }

    /**
     * Allows one instance per mode: the class name, with OverDueClear appended in overdue-clearing
     * mode, is kept in the application's loadedActivities list and removed again in onDestroy. A
     * second instance finishes before any layout is set, leaving appContext null, which onDestroy
     * checks.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        isOverDueClear = getIntent().getBooleanExtra("FOR_INVOICE_OVERDUE_CLEAR", false);
        boolean alreadyLoaded = false;
        try {
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
            if (isOverDueClear) {
                ArrayList loadedList = applicationContext.loadedActivities;
                if (loadedList != null && loadedList.contains(getClass().getName().concat("OverDueClear"))) {
                    AppHelper.writeLogWithLevel(2, "Activity already loaded:  OverDueClear ".concat(getClass().getName()), getClass().getName(), "NAV");
                    alreadyLoaded = true;
                } else if (loadedList != null) {
                    loadedList.add(getClass().getName().concat("OverDueClear"));
                }
            } else {
                ArrayList loadedList = applicationContext.loadedActivities;
                if (loadedList != null && loadedList.contains(getClass().getName())) {
                    AppHelper.writeLogWithLevel(2, "Activity already loaded: ".concat(getClass().getName()), getClass().getName(), "NAV");
                    alreadyLoaded = true;
                } else if (loadedList != null) {
                    loadedList.add(getClass().getName());
                }
            }
        } catch (Exception ex) {
            m0_2.z(this, "checkIfActivityOrMethodLoaded", ex);
        }
        if (alreadyLoaded) {
            finish();
            return;
        }
        appContext = (VelmetixPreSalesMain) getApplicationContext();
        setContentView(R.layout.collection_summary_main_v1);
        setupCustomToolbar(null, null, getString(R.string.LblText_PayInvoice));
        try {
            AppHelper.writeLog(4, "Collection summary oncreate", getClass().getName());
            // Cancel is the default result; only the successful finish paths replace it with
            // RESULT_OK.
            setResult(RESULT_CANCELED, new Intent());
            initViews();
            TintUtils.setTint(DrawableHelper.wrap(findViewById(R.id.llNetAmount).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            findViewById(R.id.viewSeparator).setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception ex) {
            m0_2.z(this, "onCreate", ex);
        }
    }

    /**
     * Sets up the screen from the intent and shared state. initPaymentMethods and updateTotals run
     * near the end because they read the mode flags and balances set above, and the empties
     * breakdown after them uses the invoiceAmount that updateTotals has just computed.
     */
    public final void initViews() {
        try {
            // Clears any retry id and the saved Prev_Request_ID preference left by an earlier
            // screen.
            retryRequestId = "";
            AppUtils.saveStringPref(this, "Prev_Request_ID", "");
            isSignatureMode = false;
            footerButtonContainer = findViewById(R.id.btnToolbarFooter);
            footerButtonContainer.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
            footerButton = findViewById(R.id.btnFooter);
            progressDialog = new ProgressDialog(this);
            LinearLayout mmtLay = findViewById(R.id.llin_MMT);
            LinearLayout dtLay = findViewById(R.id.llDigitalTransfer);
            cashAmountView = findViewById(R.id.txt_TotalCashAmount);
            chequeAmountView = findViewById(R.id.txt_TotalChequeAmount);
            mmtAmountView = findViewById(R.id.txt_TotalMMTAmount);
            totalPaidView = findViewById(R.id.tvTotalPaidAmount);
            documentNoView = findViewById(R.id.tvDocumetNo);
            dtAmountView = findViewById(R.id.txt_TotalDtAmount);
            creditNoteView = findViewById(R.id.tvCreditNote);
            qrAmountView = findViewById(R.id.txt_TotalQRAmount);
            netPayableView = findViewById(R.id.tvNetPayable);
            dueAmountView = findViewById(R.id.tvDueAmt);
            cardAmountView = findViewById(R.id.txt_TotalCardAmount);
            salesmanCrBalanceView = findViewById(R.id.txtSalesManCrBalance);
            salesManExposureLimitView = findViewById(R.id.txtSalesmanExposureBalance);
            chequeList = findViewById(R.id.rvChequeList);
            mmtList = findViewById(R.id.rvMMTList);
            invoicedValueView = findViewById(R.id.txtInvoicedValue);
            emptiesDepositView = findViewById(R.id.txtEmptiesDepositValue);
            emptiesReturnView = findViewById(R.id.txtEmptiesReturnValue);
            chequeList.setLayoutManager(new NonScrollLayoutManager(0));
            mmtList.setLayoutManager(new NonScrollLayoutManager(1));
            eInvoiceApi = new SyncApi(PromotionCalculator2.context, AppHelper.webServiceUrl);
            IntentFilter intentFilter = new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT");
            // Unregistered again in onDestroy.
            CommonMethods.registerReceiverCompat(this, printResultReceiver, intentFilter);
            mqrValue = 0.0;
            // Every new screen starts from an empty shared payment list; the payment screens add
            // to it and updateTotals reads it.
            CollectionsV2.paymentEntries = new ArrayList<>();
            isInvoice = getIntent().getBooleanExtra("INVOICE", false);
            isAllocation = getIntent().getBooleanExtra("ALLOCATION", false);
            isFromCollection = getIntent().getBooleanExtra("IS_FROM_COLLECTION", false);
            ccdId = getIntent().getIntExtra("CCDId", 0);
            pendingInvoiceMap = new HashMap<>();
            arDetailMap = new HashMap<>();
            rtccdDetailMap = new HashMap<>();
            invoiceSaver = new InvoiceFinaliser(this);
            collectionReport = new PaymentCollector(this);

            /* Document number */
            int routeType = RouteControlRepository.routeType;
            if (routeType == 12) {
                documentNoView.setText(InvoiceTransaction.orderPrefix + "-" + InvoiceTransaction.orderNumber);
            } else if (routeType == 6) {
                if (CustomerData.getDocumentMode(CustomerData.customerId, this) == 1) {
                    documentNoView.setText(RtDocumentPrinter.deliveryNotePrefix + "-" + (RtDocumentPrinter.deliveryNoteNumber + 1));
                } else {
                    documentNoView.setText(RtDocumentPrinter.invoicePrefix + "-" + (RtDocumentPrinter.invoiceNumber + 1));
                }
            } else {
                documentNoView.setText(RtDocumentPrinter.invoicePrefix + "-" + (RtDocumentPrinter.invoiceNumber + 1));
            }

            /*
             * When opened from an invoice, show the customer credit balance, the salesman credit balance
             * and the salesman exposure balance, and load the cash denominations.
             */
            if (isInvoice) {
                double creditUsed = DivisionInfo.customerBalanceDue;
                double creditTotal = DivisionInfo.creditLimit;
                // Remaining customer credit, floored at zero: a limit of 1000 with 1200 due gives
                // 0, with 300 due gives 700.
                if (creditUsed > creditTotal) {
                    customerCreditBalance = 0.0;
                } else {
                    customerCreditBalance = creditTotal - creditUsed;
                }
                ((TextView) findViewById(R.id.txtCustomerCrBalance)).setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(customerCreditBalance, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));

                AppHelper.writeLogWithLevel(4, "CustomerCreditBalance " + customerCreditBalance + "  Collection Summary v1 screen", getClass().getSimpleName(), "NAV");

                // Not floored, so a salesman who has used more than the limit shows a negative
                // balance.
                salesCreditBalance = AppSettings2.salesmanCreditLimit - AppSettings2.getSalesmanCreditUsed();

                AppHelper.writeLogWithLevel(4, "SalesCreditBalance " + salesCreditBalance + "  Collection Summary v1 screen", getClass().getSimpleName(), "NAV");

                salesmanCrBalanceView.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(salesCreditBalance, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                // A negative exposure limit hides the exposure row; a limit of zero or more shows
                // the limit minus DivisionInfo's total credit balance.
                if (SalesmanRepository.exposureLimit >= 0) {
                    double exposureVal = SalesmanRepository.exposureLimit - DivisionInfo.getTotalCreditBalance();
                    salesManExposureLimitView.setText(String.valueOf(appContext.currencySymbol + AppUtils.formatDoubleNoLocale(exposureVal)));
                    findViewById(R.id.linExposure).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.linExposure).setVisibility(View.GONE);
                }
                loadDenominations();
            } else {
                findViewById(R.id.llHeader).setVisibility(View.GONE);
                // Collection mode: the balance and paid amounts come from the caller, and a
                // positive TotalCheckedAmount replaces the balance.
                totalBalanceAmount = getIntent().getDoubleExtra("TotalBalanceAmount", 0);
                totalPaidAmount = getIntent().getDoubleExtra("TotalPaidAmount", 0);
                double checkedAmount = getIntent().getDoubleExtra("TotalCheckedAmount", 0);
                if (checkedAmount > 0) {
                    totalBalanceAmount = checkedAmount;
                }
            }
            // Signature mode 2 labels the footer for signing unless the screen was opened from a
            // collection.
            if (AppSettings2.signatureCaptureMode == 2 && !isFromCollection) {
                footerButton.setText(getString(R.string.LblText_Signature));
            } else {
                footerButton.setText(getString(R.string.LblText_btnFinish));
                footerButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            initPaymentMethods();
            updateTotals();
            footerButtonContainer.setOnClickListener(new ActionClickListener10(1, this));
            int emptiesMode = LocationSettings.emptiesMode;
            // Empties modes 1 and 3 split an invoice into invoiced value, empties deposit and
            // empties return. With invoiceAmount 115, SummaryBase.totalValue 20 and discountValue
            // 5, the invoiced value shown is 90.
            if ((emptiesMode == 1 || emptiesMode == 3) && isInvoice) {
                findViewById(R.id.llEmpties).setVisibility(View.VISIBLE);
                invoicedValueView.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(invoiceAmount - SummaryBase.discountValue - SummaryBase.totalValue, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                emptiesDepositView.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(SummaryBase.totalValue, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                emptiesReturnView.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(SummaryBase.discountValue, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
            }
        } catch (Exception e) {
            m0_2.z(this, "initialize", e);
        }
    }

    /**************************************************************
     * Initialize payment method with visibility
     ****************************************************************/
    public final void initPaymentMethods() {
        try {
            // The cheque tile shows when the setting allows it everywhere (0), for invoices (1),
            // for collections (2), or for on-account collections with cheques on account enabled;
            // every rule after this one can only hide tiles.
            int chequeVisibility = LocationSettings.chequeVisibility;
            if (chequeVisibility == 0 ||
                    (isInvoice && chequeVisibility == 1) ||
                    (isFromCollection && chequeVisibility == 2) ||
                    ((isFromCollection && CollectionsV2.onAccountPayment) && AppSettings2.chequeOnAccountEnabled == 1)) {
                findViewById(R.id.llin_Cheque).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llin_Cheque).setVisibility(View.GONE);
            }
            // A customer with no other payments allowed is left with the cash tile alone at this
            // point.
            if (CustomerData.otherPaymentsAllowed == 0) {
                findViewById(R.id.llin_Cheque).setVisibility(View.GONE);
                findViewById(R.id.llin_MMT).setVisibility(View.GONE);
                findViewById(R.id.llDigitalTransfer).setVisibility(View.GONE);
                findViewById(R.id.llCreditNote).setVisibility(View.GONE);
                findViewById(R.id.llin_Card).setVisibility(View.GONE);
                findViewById(R.id.llin_QR).setVisibility(View.GONE);
            }

            if (CustomerData.chequeAllowed == 0) {
                findViewById(R.id.llin_Cheque).setVisibility(View.GONE);
            }
            // A credit-only customer of payment type 1 can pay neither in cash nor by cheque here.
            if (CustomerData.paymentType == 1 && CustomerData.creditOnly == 1) {
                findViewById(R.id.llin_Cash).setVisibility(View.GONE);
                findViewById(R.id.llin_Cheque).setVisibility(View.GONE);
            }
            if (AppSettings2.mmtEnabled == 0) { // MMT
                findViewById(R.id.llin_MMT).setVisibility(View.GONE);
            }

            if (AppSettings2.digitalTransferEnabled == 0) {
                findViewById(R.id.llDigitalTransfer).setVisibility(View.GONE);
            }
            // This rule does not hide credit notes during an allocation, even when the setting is
            // off.
            if (LocationSettings.creditNoteEnabled == 0 && !isAllocation) {
                findViewById(R.id.llCreditNote).setVisibility(View.GONE);
            }
            if (AppSettings2.cardEnabled == 0) {
                findViewById(R.id.llin_Card).setVisibility(View.GONE);
            }

            // Hide the QR payment type when it is not configured or for credit payment type
            paymentType = getIntent().getIntExtra("PAYMENT_TYPE", 0);
            if ((LocationSettings.qrMerchantId.isEmpty() && LocationSettings.qrPaymentMode != 2) || paymentType == 1) {
                findViewById(R.id.llin_QR).setVisibility(View.GONE);
            }

            // An allocation started from a collection leaves only the credit note tile, if it is
            // still visible.
            if (isFromCollection && !isInvoice && isAllocation) {
                findViewById(R.id.llin_Cash).setVisibility(View.GONE);
                findViewById(R.id.llin_MMT).setVisibility(View.GONE);
                findViewById(R.id.llDigitalTransfer).setVisibility(View.GONE);
                findViewById(R.id.llin_Card).setVisibility(View.GONE);
                findViewById(R.id.llin_QR).setVisibility(View.GONE);
                findViewById(R.id.llin_Cheque).setVisibility(View.GONE);
            }
            // The tile listeners are set whatever the visibility; a hidden tile simply cannot be
            // tapped.
            findViewById(R.id.llin_Cash).setOnClickListener(new ActionClickListener(this, 0));
            findViewById(R.id.llin_Cheque).setOnClickListener(new SummaryActionListener(this, 0));
            findViewById(R.id.llDigitalTransfer).setOnClickListener(new ActionClickListener6(this, 0));
            findViewById(R.id.llin_Card).setOnClickListener(new NavigationClickListener2(0, this));
            findViewById(R.id.llin_MMT).setOnClickListener(new ActionDispatchClick(this, 0));
            findViewById(R.id.llin_QR).setOnClickListener(new ActionClickListener7(this, 0));
            findViewById(R.id.llCreditNote).setOnClickListener(new NavClickListener(0, this));
        } catch (Exception ex) {
            m0_2.z(this, "initPaymentMethods", ex);
        }
    }

    /**
     * Copies the configured denominations into CollectionsV2 and seeds quantities and values from
     * AppConstants by position; those arrays need at least as many entries as there are
     * denominations, otherwise the index throws and the copy stops part way.
     */
    public final void loadDenominations() {
        try {
            double[] denomination = LocationSettings.getDenominations();
            CollectionsV2.denominations = denomination;
            CollectionsV2.denominationQuantities = new int[denomination.length];
            CollectionsV2.denominationValues = new double[denomination.length];
            for (int i = 0; i < CollectionsV2.denominations.length; i++) {
                CollectionsV2.denominationQuantities[i] = AppConstants.DENOMINATION_COUNTS[i];
                CollectionsV2.denominationValues[i] = AppConstants.DENOMINATION_VALUES[i];
            }
        } catch (Exception ex) {
            m0_2.z(this, "setDenomination", ex);
        }
    }

    /**
     * Adds a type-1 entry with amount 0 and flag D so that an allocation, which collects no money,
     * still writes one payment row. mapRtccdDetails calls it on each run, so each repeated submit
     * appends one more such entry.
     */
    public final void setRtccdDataForAllocation() {
        try {
            AppHelper.writeLogWithLevel(3, "Setting RTCCD Data For Allocation ", getClass().getSimpleName(), "NAV");
            new CollectionsV2();
            ParsedRecord entry = new ParsedRecord();
            entry.count = 1;
            entry.name = "";
            entry.type = "";
            entry.code = "";
            entry.label = "";
            entry.flag = 'D';
            entry.amount = 0;
            entry.text = "";
            CollectionsV2.paymentEntries.add(entry);
        } catch (Exception ex) {
            m0_2.z(this, "setNewRTCCDData", ex);
        }
    }

    public final void updateTotals() {
        // Recomputes every total from CollectionsV2.paymentEntries. It is rerun whenever a
        // payment screen returns, so the totals are zeroed first. A null list, which occurs after
        // destroyObjects, leaves them at zero.
        String[] columnsRef = referenceHeaders;
        String[] columns = chequeHeaders;
        ArrayList chequeDetails = chequeEntries;
        // The row lists are the same objects the adapters were given, so they are emptied in place
        // rather than replaced.
        chequeDetails.clear();
        ArrayList mmtDetails = mmtEntries;
        mmtDetails.clear();
        cashTotal = 0;
        chequeTotal = 0;
        cardTotal = 0;
        mmtTotal = 0;
        qrTotal = 0;
        dtTotal = 0;
        mqrValue = 0;
        creditNoteAmount = 0;

        try {
            if (CollectionsV2.paymentEntries != null) {

                /**** Adding up Cash, Cheque, MMT and other amounts based on type ****/

                for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                    ParsedRecord entry = (ParsedRecord) CollectionsV2.paymentEntries.get(i);
                    // count is the payment type: 1 cash, 2 cheque, 6 card, 3 MMT, 5 digital
                    // transfer, 4 MQR and 7 QR, matching the totals each one feeds.
                    if (entry.count == 1) {
                        cashTotal = cashTotal + entry.amount;

                        AppHelper.writeLogWithLevel(4, "CashAmount:" + cashTotal + " Collection Summary v1 screen", getClass().getSimpleName(), "NAV");

                    } else if (entry.count == 2) {
                        chequeTotal = chequeTotal + entry.amount;
                        HashMap<String, String> detailsMap = new HashMap<>();
                        detailsMap.put(columns[0], String.valueOf(1));
                        detailsMap.put(columns[1], String.valueOf(entry.name));
                        detailsMap.put(columns[2], String.valueOf(entry.type));
                        detailsMap.put(columns[3], String.valueOf(entry.amount));
                        chequeDetails.add(detailsMap);

                        AppHelper.writeLogWithLevel(4, "ChqAmount:" + chequeTotal + " Collection Summary v1 screen", getClass().getSimpleName(), "NAV");

                    } else if (entry.count == 6) {
                        cardTotal = cardTotal + entry.amount;
                    } else if (entry.count == 3) {
                        mmtTotal = mmtTotal + entry.amount;

                        HashMap<String, String> detailsMap = new HashMap<>();
                        detailsMap.put(columnsRef[0], String.valueOf(entry.name));
                        detailsMap.put(columnsRef[1], String.valueOf(entry.amount));
                        mmtDetails.add(detailsMap);

                        AppHelper.writeLogWithLevel(4, "MMTAmount:" + mmtTotal + " Collection Summary v1 screen", getClass().getSimpleName(), "NAV");

                    } else if (entry.count == 5) {
                        dtTotal = entry.amount;

                        AppHelper.writeLogWithLevel(4, "DTAmount:" + dtTotal + " Collection Summary v1 screen", getClass().getSimpleName(), "NAV");

                    } else if (entry.count == 4) {
                        mqrValue = entry.amount;

                        AppHelper.writeLogWithLevel(4, "MQRAmount:" + mqrValue + " Collection Summary v1 screen", getClass().getSimpleName(), "NAV");

                    } else if (entry.count == 7) {
                        qrTotal = entry.amount;

                        AppHelper.writeLogWithLevel(4, "QRAmount:" + qrTotal + " Collection Summary v1 screen", getClass().getSimpleName(), "NAV");

                    }
                }
            }
            if (isInvoice) {
                //if Rounding off for decimal digits i.e to 2 or 3 of Invoice Amount
                if (LocationSettings.roundingDigits == 4) {
                    String payId = InvoiceTransaction.paymentNote;
                    invoiceAmount = AppUtils.roundDecimalDown25(PromotionCalculator2.payableTotal);
                } else {
                    String payId = InvoiceTransaction.paymentNote;
                    invoiceAmount = AppUtils.roundDecimal(PromotionCalculator2.payableTotal, AmountFormat.decimalPlaces);
                }

                //if Rounding off of Invoice Amount is ZeroDecimal Point, PointFive or FullDigit
                int roundingMode = LocationSettings.roundingMode;
                if (roundingMode != 0) {
                    // With roundingMode 1 an amount of 102.40 becomes 102, with 2 it becomes 103,
                    // and with 3 it goes to the nearest whole number.
                    if (roundingMode == 1) {
                        invoiceAmount = Math.floor(invoiceAmount);

                    } else if (roundingMode == 2) {
                        invoiceAmount = Math.ceil(invoiceAmount);

                    } else if (roundingMode == 3) {
                        invoiceAmount = AppUtils.roundValue(invoiceAmount, 0);
                    }
                }
            } else if (isAllocation) {
                // An allocation takes its amount from the INVOICE_AMOUNT extra; a collection takes
                // the paid amount when collectionAmountMode is 2 and the balance otherwise.
                Intent intent = getIntent();
                invoiceAmount = intent.getDoubleExtra("INVOICE_AMOUNT", 0);
            } else if (AppSettings2.collectionAmountMode == 2) {
                invoiceAmount = totalPaidAmount;
            } else {
                invoiceAmount = totalBalanceAmount;
            }

            /*************************************************************************
             * Applying the selected credit notes up to the remaining invoice amount.
             * Credit notes that are no longer needed are removed from the selection.
             ************************************************************************/
            ArrayList<OptionItem> arrCollectedCreditNote = CollectionCreditNotesV2.selectedCreditNotes;
            if (arrCollectedCreditNote != null && arrCollectedCreditNote.size() > 0) {
                AppHelper.writeLogWithLevel(4, "arrCollectedCreditNote has data : arr size :" + arrCollectedCreditNote.size() + " Collection Summary v1 screen", getClass().getSimpleName(), "NAV");

                // Everything entered so far except credit notes and QR payments, with cancelled
                // cheques included.
                double tempPaid = cashTotal + chequeTotal + cardTotal + mmtTotal + dtTotal + mqrValue + cancelledChequeAmount;
                creditNoteAmount = 0;
                double tempTotalBalance = invoiceAmount;
                Iterator<OptionItem> noteIterator = arrCollectedCreditNote.iterator();
                while (noteIterator.hasNext()) {
                    OptionItem note = noteIterator.next();
                    // Notes are applied in selection order. With invoiceAmount 100, 70 already
                    // paid and one note of -50, the note is taken as 50, capped at the 30 still
                    // due and written back as 30, so the next run starts from 30.
                    if (tempTotalBalance > 0) {
                        double amount = Math.abs(note.value);
                        if (!isAllocation && tempTotalBalance > tempPaid) {
                            if ((tempTotalBalance - tempPaid) < amount) {
                                AppHelper.writeLogWithLevel(4, "Condition (InvoiceAmount deducting TotalPaid is less than CreditNoteAmt) satisfy  Collection Summary v1 screen", getClass().getSimpleName(), "NAV");
                                amount = (tempTotalBalance - tempPaid);
                            }
                        } else if (tempTotalBalance < amount) {
                            AppHelper.writeLogWithLevel(4, "Condition (InvoiceAmount is less than CreditNoteAmt) satisfy  Collection Summary v1 screen", getClass().getSimpleName(), "NAV");
                            amount = tempTotalBalance; //Reducing Collected Amount
                        }
                        // note.value is overwritten with the applied, positive amount.
                        note.value = amount;
                        creditNoteAmount = creditNoteAmount + amount;
                        tempTotalBalance = tempTotalBalance - amount;
                    } else {
                        // Once the remaining amount reaches zero, the notes after it are removed
                        // from the shared selection.
                        noteIterator.remove();
                    }
                }
            }
            // qrTotal is counted here, although the credit-note cap above left it out.
            totalPaidValue = cashTotal + chequeTotal + cardTotal + mmtTotal + mqrValue + dtTotal + creditNoteAmount + qrTotal;
            balanceAmount = invoiceAmount - totalPaidValue;
            AppHelper.writeLogWithLevel(4, "TotalAmountPaid " + totalPaidValue + "  Collection Summary v1 screen", getClass().getSimpleName(), "NAV");
            // Finish stays disabled while a non-zero invoice has no payment, unless the customer's
            // payment type is 1; a cash customer owing 100 with nothing entered cannot finish yet.
            if (invoiceAmount != 0 && !(totalPaidValue > 0) && !(CustomerData.paymentType == 1)) {
                footerButtonContainer.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
                footerButtonContainer.setEnabled(false);
            } else {
                footerButtonContainer.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
                TintUtils.setTint(DrawableHelper.wrap(footerButtonContainer.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                footerButtonContainer.setEnabled(true);
            }

            // mqrAmount is set by mapRtccdDetails, not by this method, so the MQR label follows
            // the last submit attempt.
            if (CustomerSaleInfo.bankCreditEnabled == 1 && mqrAmount > 0) {
                ((TextView) findViewById(R.id.txt_TotalMMT_labl)).setText(R.string.LblText_MQR);
                mmtAmountView.setText(mqrValue > 0 ? appContext.currencySymbol + AppUtils.formatDouble(mqrValue, AmountFormat.decimalPlaces) : "");
            } else
                mmtAmountView.setText(mmtTotal > 0 ? appContext.currencySymbol + AppUtils.formatDouble(mmtTotal, AmountFormat.decimalPlaces) : "");
            dtAmountView.setText(dtTotal > 0 ? appContext.currencySymbol + AppUtils.formatDouble(dtTotal, AmountFormat.decimalPlaces) : "");
            chequeAmountView.setText(chequeTotal > 0 ? appContext.currencySymbol + AppUtils.formatDouble(chequeTotal, AmountFormat.decimalPlaces) : "");
            cardAmountView.setText(cardTotal > 0 ? appContext.currencySymbol + AppUtils.formatDouble(cardTotal, AmountFormat.decimalPlaces) : "");
            cashAmountView.setText(cashTotal > 0 ? appContext.currencySymbol + AppUtils.formatDouble(cashTotal, AmountFormat.decimalPlaces) : "");
            creditNoteView.setText(creditNoteAmount > 0 ? appContext.currencySymbol + AppUtils.formatDouble(creditNoteAmount, AmountFormat.decimalPlaces) : "");
            qrAmountView.setText(qrTotal > 0 ? appContext.currencySymbol + AppUtils.formatDouble(qrTotal, AmountFormat.decimalPlaces) : "");
            netPayableView.setText(appContext.currencySymbol + AppUtils.formatDouble(invoiceAmount, AmountFormat.decimalPlaces));
            // Only an exactly zero balance shows the paid text; any other value, negative
            // included, is shown as an amount.
            if (balanceAmount == 0) {
                dueAmountView.setText(getResources().getString(R.string.PrintLable_CR_Paid));
                dueAmountView.setTextColor(getResources().getColor(R.color.text_color_green));
            } else {
                dueAmountView.setText(appContext.currencySymbol + AppUtils.formatDouble(balanceAmount, AmountFormat.decimalPlaces));
                dueAmountView.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            }

            if (!isInvoice) {
                findViewById(R.id.llHeader).setVisibility(View.GONE);
                findViewById(R.id.form_header_v2).setVisibility(View.VISIBLE);
                totalPaidView.setText(appContext.currencySymbol + AppUtils.formatDouble(totalPaidValue, AmountFormat.decimalPlaces));
            } else {
                findViewById(R.id.form_header_v2).setVisibility(View.GONE);
                findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
            }
            // The fragments and lists are rebuilt from the totals just computed.
            initFragments();
        } catch (Exception ex) {
            m0_2.z(this, "getTotalAmount", ex);
        }
    }

    /**
     * Shows the parts that depend on the current totals: the cash denomination fragment, the
     * cheque and MMT lists with fresh adapters over the shared row lists, and the aging fragment
     * for collections.
     */
    public final void initFragments() {
        try {
            if (AppSettings2.showCashDenomination == 1 && cashTotal > 0) {
                cashFragment = new CashCollectionSummaryFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frgCash, cashFragment, null);
                fragmentTransaction.commit();
                findViewById(R.id.frgCash).setVisibility(View.VISIBLE);
            }

            // For a collection customer who may not pay by cheque the MMT list is shown here, but
            // the MMT block below hides it again when there is nothing to list.
            if (!isInvoice && CustomerData.chequeAllowed == 0) {
                findViewById(R.id.frgCheque).setVisibility(View.GONE);
                findViewById(R.id.ivChequeAdd).setVisibility(View.GONE);
                findViewById(R.id.frgMMT).setVisibility(View.VISIBLE);
                findViewById(R.id.ivMMTAdd).setVisibility(View.VISIBLE);
            }

            if (!CollectionsV2.hideChequeList && chequeTotal > 0) {
                findViewById(R.id.frgCheque).setVisibility(View.VISIBLE);
                findViewById(R.id.ivChequeAdd).setVisibility(View.VISIBLE);
                CollectionFilterAdapter chequeAdapter = new CollectionFilterAdapter(this, chequeEntries, false, new ChequeListener(this));
                chequeList.setAdapter(chequeAdapter);
            } else {
                findViewById(R.id.frgCheque).setVisibility(View.GONE);
                findViewById(R.id.ivChequeAdd).setVisibility(View.GONE);
            }

            // An MQR amount takes the place of the MMT list.
            if (AppSettings2.mmtEnabled == 1 && mqrValue == 0 && mmtTotal > 0) {
                findViewById(R.id.frgMMT).setVisibility(View.VISIBLE);
                findViewById(R.id.ivMMTAdd).setVisibility(View.VISIBLE);
                mmtAdapter = new CollectionFilterAdapter(this, mmtEntries, true, new MMTCollectionItemCallback(this));
                mmtList.setAdapter(mmtAdapter);
            } else {
                findViewById(R.id.frgMMT).setVisibility(View.GONE);
                findViewById(R.id.ivMMTAdd).setVisibility(View.GONE);
            }

            // Collections show the aging fragment; each call replaces the fragment with a new one.
            if (!isInvoice) {
                findViewById(R.id.llAging).setVisibility(View.VISIBLE);
                agingFragment = new AgingSummaryFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frgAging, agingFragment, null);
                fragmentTransaction.commit();
                findViewById(R.id.frgAging).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            m0_2.z(this, "initFragments", ex);
        }
    }

    /**
     * Polls the approval status on a new thread, handing isTimeoutReached to ServiceRunnable
     * unchanged.
     */
    public final void getApprovalStatus(boolean isTimeoutReached) {
        AppHelper.writeLogWithLevel(2, "getApprovalStatus", getClass().getSimpleName(), "NAV");
        Thread approvalThread = new Thread(new ServiceRunnable(0, this, isTimeoutReached));
        approvalThread.start();
    }

    /**
     * Posts the progress change to the UI thread, so it can be called from any thread.
     */
    public final void showProgressMessage(String message, boolean isDismiss) {
        try {
            runOnUiThread(new s0_2(this, isDismiss, message, 1));
        } catch (Exception ex) {
            m0_2.z(this, "getProgressDialogHideAndShow", ex);
        }
    }

    /**
     * Back is ignored during signature capture and never reaches the superclass; leaving goes
     * through handleBackPress and its confirmation.
     */
    @Override
    public final void onBackPressed() {
        if (!isSignatureMode) {
            try {
                AppHelper.writeLog(4, "Collection summary onBackPressed", getClass().getName());
                handleBackPress();
            } catch (Exception ex) {
                m0_2.z(this, "onBackPressed", ex);
            }
        }
    }

    /**
     * In e-invoice mode 2, once a transaction id is stored, back only shows that the invoice is
     * already uploaded, with id 0 and no follow-up; otherwise it asks for confirmation.
     */
    public final void handleBackPress() {
        try {
            if (LocationSettings.eInvoiceMode == 2) {
                if (AppUtils.getPreference(this, "EInvoiceTransactionID") != null &&
                        !AppUtils.getPreference(this, "EInvoiceTransactionID").isEmpty()) {
                    try {
                        AppHelper.writeLog(4, "invoiceAlreadySubmittedAlertDialog", getClass().getName());
                        showAlertDialog(getString(R.string.Msg_Title_Alert), getString(R.string.Msg_invoice_document_has_already_been_uploaded), 0, true, false, getResources().getString(R.string.LblText_Ok), "");
                    } catch (Exception e) {
                        AppHelper.logException("invoiceAlreadySubmittedAlertDialog", e, PromotionCalculator2.context.getClass().getSimpleName());
                    }
                } else {
                    confirmBack();
                }
            } else {
                confirmBack();
            }
        } catch (Exception ex) {
            m0_2.z(this, "btnBack", ex);
        }
    }

    /**
     * onDialogAction runs closeActivity for this dialog's id, alertGoBackOk.
     */
    public final void confirmBack() {
        try {
            AppHelper.writeLog(4, "Collection summary btnBack clicked", getClass().getName());
            showAlertDialog(getString(R.string.LblText_Exit), getString(R.string.Msg_DoUWantGoBack), alertGoBackOk, false, false, getResources().getString(R.string.LblText_Ok), getResources().getString(R.string.Msg_Cancel));
        } catch (Exception ex) {
            ViewUtils2.logErrorWithSimpleName(PromotionCalculator2.context, "backConfirmationAlertDialog", ex);
        }
    }

    /**
     * Leaves without saving: releases AlertHelper unless the caller set EXTRA_SKIP_RELEASE, clears
     * the shared credit-note selection so the next screen starts without it, and returns
     * RESULT_CANCELED.
     */
    public final void closeActivity() {
        try {
            if (!getIntent().getBooleanExtra(AppConstants.EXTRA_SKIP_RELEASE, false)) {
                AlertHelper alertHelper = new AlertHelper(this);
                alertHelper.release();
            }
            CollectionCreditNotesV2.selectedCreditNotes.clear();
            setResult(RESULT_CANCELED);
            finish();
        } catch (Exception ex) {
            m0_2.z(this, "closeActivity", ex);
        }
    }

    /**
     * Done path taken after the mobile-number dialog (alertMobileSend): it shows OtpDialog when a
     * number prompt is configured, otherwise submits at once and shows the failure alert when
     * submitCollections returns false.
     */
    public final void onDoneButton() {
        try {
            AppHelper.writeLog(4, "Collection summary done button clicked", getClass().getName());
            if (LocationSettings.mobileNumberPrompt != 0) {
                AppHelper.writeLogWithLevel(3, "Enter the Mobile Number", getClass().getSimpleName(), "NAV");
                OtpDialog dialog = new OtpDialog(this);
                dialog.show();
            } else {
                if (!submitCollections()) {
                    showAlertDialog(getString(R.string.Msg_Title_Alert), getString(R.string.Msg_Invoice_taking_failed), alertFinishFailed, true, false, getResources().getString(R.string.button_ok), "");
                }
            }
        } catch (Exception ex) {
            m0_2.z(this, "btnDone", ex);
        }
    }

    /**
     * Dispatches on the alert id; onDialogDismiss handles the other outcome for several of the
     * same ids. Each override branch records its reason code and overrun and resumes the
     * credit-check chain at the step after the one that asked.
     */
    @Override
    public final void onDialogAction(int whichbtn) {
        try {
            AppHelper.writeLogWithLevel(3, " iAlertMsgType :: clicked->" + whichbtn, getClass().getSimpleName(), "NAV");
            if (whichbtn == alertGoBackOk) {
                AppHelper.writeLogWithLevel(3, " go back - Ok clicked->" + whichbtn, getClass().getSimpleName(), "NAV");
                closeActivity();
            } else if (whichbtn == alertPrintConfirm) {
                AppHelper.writeLog(4, "EnablePrintOnInvoiceConfirm - Yes iAlertMsgType -+" + whichbtn, getClass().getName());
                finalizeAndFinish();
            } else if (whichbtn == alertDoneConfirm) {
                if (!submitCollections()) {
                    showAlertDialog(getString(R.string.Msg_Title_Alert), getString(R.string.Msg_Invoice_taking_failed), alertFinishFailed, true, false, getResources().getString(R.string.button_ok), "");
                }
            } else if (whichbtn == alertFinishFailed) {
                AlertHelper alertHelper = new AlertHelper(this);
                alertHelper.release();
                AppHelper.writeLogWithLevel(4, "CollectionSummaryV1 - Finish: InvoiceSales Failed::->iAlertMsgType - >" + whichbtn, getClass().getSimpleName(), "NAV");
                // Result code 1 differs from both RESULT_OK (-1) and RESULT_CANCELED (0).
                setResult(1);
                finish();
            } else if (whichbtn == alertSignaturePrompt) {
                startCapturePod();
            } else if (whichbtn == alertInvoiceCreditYes) {
                AppHelper.writeLogWithLevel(3, "Credit limit exceeded - Yes clicked::->iAlertMsgType - >" + whichbtn, getClass().getSimpleName(), "NAV");
                // Invoice credit override: with invoiceAmount 1200 and invoiceCreditLimit 1000 the
                // overrun is 200, and the chain continues with checkInvoiceCredit.
                creditOverridden = true;
                creditReasonCode = "CRD";
                creditExceededBy = invoiceAmount - DivisionInfo.invoiceCreditLimit;
                checkInvoiceCredit();

            } else if (whichbtn == alertIntraDayCreditYes) {
                AppHelper.writeLogWithLevel(3, "Intra day credit limit exceeded - Yes clicked::->iAlertMsgType - >" + whichbtn, getClass().getSimpleName(), "NAV");
                creditOverridden = true;
                creditReasonCode = "CRD";
                // Intra-day override: today's invoices of 800 plus this invoice of 400 against a
                // limit of 1000 give 200; the chain continues with checkCreditLimit.
                creditExceededBy = availableCredit + invoiceAmount - DivisionInfo.intradayCreditLimit;
                checkCreditLimit();

            } else if (whichbtn == alertCreditLimitYes) {
                AppHelper.writeLogWithLevel(3, "Credit limit exceeded - Yes clicked::->iAlertMsgType - >" + whichbtn, getClass().getSimpleName(), "NAV");
                creditOverridden = true;
                creditReasonCode = "CRD";
                // Combined-limit override: an invoice of 900 against salesman 200 plus customer
                // 500 gives 200.
                creditExceededBy = invoiceAmount - (salesCreditBalance + customerCreditBalance);
                checkTradeLicenseExpiry();
            } else if (whichbtn == alertCreditLimitYesAlt) {
                AppHelper.writeLogWithLevel(3, "Credit Limit Exceeded - Yes clicked::->iAlertMsgType - >" + whichbtn, getClass().getSimpleName(), "NAV");
                creditOverridden = true;
                creditReasonCode = "CRD";
                // Customer-limit override: an invoice of 900 against a customer balance of 500
                // gives 400.
                creditExceededBy = invoiceAmount - customerCreditBalance;
                checkTradeLicenseExpiry();

            } else if (whichbtn == alertTradeLicenseYes) {
                AppHelper.writeLogWithLevel(3, "TradeLicense date is expired - Yes clicked::->iAlertMsgType - >" + whichbtn, getClass().getSimpleName(), "NAV");
                String licenseExpiryDate = tradeLicenseExpiryDate;
                creditOverridden = true;
                tradeLicenseReasonCode = "TLE";
                // Days past the grace period: a difference of 40 days with 30 grace days gives 10.
                long differenceOfDays = AppUtils.calculateDaysDifference(AppUtils.formatCurrentDate("yyyy-MM-dd"), licenseExpiryDate);
                tradeLicenseExpiredDays = (int) differenceOfDays - LocationSettings.tradeLicenseGraceDays;
                checkCreditDays();

            } else if (whichbtn == alertCreditDaysYes) {
                AppHelper.writeLogWithLevel(3, "Credit Days Exceeded - Yes clicked::->iAlertMsgType - >" + whichbtn, getClass().getSimpleName(), "NAV");
                creditOverridden = true;
                overdueReasonCode = "OVD";
                // Credit days are the last check, so this override goes straight to
                // requestApproval.
                overdueDays = DivisionInfo.getOldestInvoiceAgeDays();
                requestApproval();

            } else if (whichbtn == alertInvoiceTakingFailed) {
                AlertHelper alertHelper = new AlertHelper(this);
                alertHelper.release();
                // Clears the pending invoice state and finishes with RESULT_OK.
                InvoiceTransaction.reset();
                finishActivity();
            } else if (whichbtn == alertClearSignature) {
                AppHelper.writeLogWithLevel(3, "Clear Sign - ok clicked::->iAlertMsgType - >" + whichbtn, getClass().getSimpleName(), "NAV");
                // Wipes the drawn points and redraws the empty pad.
                signCapture.points.clear();
                signCapture.invalidate();
            } else if (whichbtn == alertRetryWallet) {
                AppHelper.writeLogWithLevel(3, "Retry the wallet transaction::->iAlertMsgType - >" + whichbtn, getClass().getSimpleName(), "NAV");
                // Repeats the wallet OTP check with the id kept in otpRequestId.
                validateOtp(otpRequestId);
            } else if (whichbtn == alertCallZatca) {
                callZatcaApis();
            } else if (whichbtn == alertErrorDialog) {
                AppHelper.writeLogWithLevel(3, "error dialog Click ::->iAlertMsgType - >" + whichbtn, getClass().getSimpleName(), "NAV");
                showZatcaResult();
            } else if (whichbtn == alertZatcaResult) {
                // The transaction key and lines are cleared before onInvoiceFinalized; in mode 2
                // BackgroundTask8 is started on its own thread as well.
                InvoiceTransaction.transactionKey = 0;
                TransactionBase.transactionLines.clear();
                if (LocationSettings.eInvoiceMode == 2) {
                    Thread zatcaStatusThread = new Thread(new BackgroundTask8(this, 1));
                    zatcaStatusThread.start();
                }
                InvoiceTransaction.reset();
                onInvoiceFinalized();
            } else if (whichbtn == alertFinishFailedAlt) {
                AlertHelper alertHelper = new AlertHelper(this);
                alertHelper.release();
                AppHelper.writeLogWithLevel(4, "CollectionSummaryV1 - Finish: InvoiceSales Failed", getClass().getSimpleName(), "NAV");
                setResult(1);
                finish();
            } else if (whichbtn == alertQrPayment) {
                // onDialogAction opens CollectionDynamicQRCodeV2 and onDialogDismiss opens
                // DigitalQRPayment; both return as request 111.
                Intent intent = new Intent(this, CollectionDynamicQRCodeV2.class);
                intent.putExtra("OrderNumber", documentNoView.getText().toString());
                intent.putExtra("TotalBalanceAmount", balanceAmount);
                intent.putExtra("InvoiceAmt", invoiceAmount);
                intent.putExtra("IS_FROM_COLLECTION", isFromCollection);
                intent.putExtra("DOCUMENT_NUMBER", documentNoView.getText());
                intent.putExtra("CreditBal", customerCreditBalance);
                startActivityForResult(intent, 111);
            } else if (whichbtn == alertMobileSend) {
                // During signature capture this saves the signature; otherwise it continues the
                // done path.
                if (isSignatureMode) {
                    savePodSignature();
                } else
                    onDoneButton();
            } else if (whichbtn == alertCaptureEvidence) {
                captureImage();
            } else if (whichbtn == alertApproved) {
                checkWalletApplied();
            } else if (whichbtn == alertOverDueClear) {
                try {
                    Intent i = new Intent(this, CollectionsV2.class);
                    i.putExtra("FOR_INVOICE_OVERDUE_CLEAR", true);
                    // The collection screen for clearing overdue invoices; its return as request
                    // 113 resets the payment entries in onActivityResult.
                    CommonMethods.startPendingIntent(this, i, collectionsRequest);
                } catch (Exception ex) {
                    AppHelper.logException("startCollectionForOverDueInvoice", ex, getClass().getSimpleName());
                }
            } else if (whichbtn == alertApprovalRetry) {
                // Records when the cancel started, so cancelRequestFailureHandle can retry within
                // the timeout.
                cancelRequestTime = System.currentTimeMillis();
                cancelApprovalStatus();
            }
        } catch (Exception ex) {
            m0_2.z(this, "doOkClick", ex);
        }
    }

    /**
     * Cancels the approval request on a background thread after showing a wait message; without a
     * network it only shows a notice.
     */
    public final void cancelApprovalStatus() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                showProgressMessage(getString(R.string.Msg_Please_wait_Update_Approval), true);
                Thread approvalThread = new Thread(new ApprovalCancelTask(this, 0));
                approvalThread.start();
            } else {
                MessageBuilder.create(this, 1, 2, getString(R.string.Text_Msg_NetWorkAvailability)).show();
            }
        } catch (Exception ex) {
            m0_2.z(this, "cancelApprovalStatus", ex);
        }
    }

    /**
     * Starts the done action. true means the chosen path ran without throwing; for an invoice,
     * validatePaymentEntry may still have stopped with a message or be waiting on a dialog. false
     * makes the callers show the failure alert.
     */
    public final boolean submitCollections() {
        boolean status = false;
        // Reset so that values from an earlier transaction are not carried into the SMS step
        // below.
        PaymentCollector.lastDocumentNumber = "";
        PaymentCollector.totalPaymentAmount = 0;
        try {
            // Runs first on both paths; validatePaymentEntry and the collection mapping read the
            // per-type amounts and flags it rebuilds.
            mapRtccdDetails();
            if (!isInvoice) {
                AppHelper.writeLog(4, "Collection summary v1 done button clicked", getClass().getName());
                // A collection needs at least one payment entry; an allocation gets one from
                // setRtccdDataForAllocation.
                if (CollectionsV2.paymentEntries.size() == 0 && !isAllocation) {
                    AppHelper.writeLog(4,
                            "Collection failed. No collection taken in Collection summary v1 done button clicked", getClass().getName());
                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_Failed) + ". No collection entry.").show();
                    return false;
                }
                mapArDetails();
                mapPendingInvoices();
                submitPaymentEntry();
            } else {
                // An invoice needs at least one line with a positive quantity.
                boolean hasQuantity = false;
                for (Object obj : TransactionBase.transactionLines) {
                    if (((OrderLine2) obj).quantity > 0) {
                        hasQuantity = true;
                        break;
                    }
                }
                if (!hasQuantity) {
                    return false;
                }
                validatePaymentEntry();
            }
            status = true;
            if (LocationSettings.smsEnabled == 1) {
                // The SMS thread gets the amount and document number as they stand at this moment.
                double txtAmount = PaymentCollector.totalPaymentAmount;
                String lastDocumentNumber = PaymentCollector.lastDocumentNumber;
                Thread thread = new Thread(new SendTransactionSmsTask(this, txtAmount, lastDocumentNumber));
                thread.start();
            }
        } catch (Exception ex) {
            m0_2.z(this, "btnDone", ex);
        }
        return status;
    }

    /**
     * First step of the invoice chain. It tests the collected amount against delivery,
     * partial-payment and route rules and stops with a message on the first failure. An invoice
     * with nothing collected runs the credit checks; a paid invoice runs them only for a partial
     * payment and otherwise goes straight to checkWalletApplied.
     */
    public final void validatePaymentEntry() {
        try {
            // Uses the amounts from mapRtccdDetails plus cardTotal and the credit notes applied by
            // updateTotals: cash 60, a P-flagged cheque 30 and a credit note 10 give 100.
            netCollectedAmount = AppUtils.roundDecimal(cashAmount + chequeAmount + cardTotal + cancelledChequeAmount + mmtAmount + dtAmount + mqrAmount + creditNoteAmount + qrAmount, AmountFormat.decimalPlaces);

            // In delivery mode or on route type 5, with the check on, an order of payment type 0
            // must collect something and one of type 1 must collect nothing.
            if ((appContext.isDeliveryMode || RouteControlRepository.routeType == 5) && LocationSettings.deliveryPaymentCheck == 1) {
                int paymentType = getIntent().getIntExtra("PAYMENT_TYPE", 0);
                if (paymentType == 0 && invoiceAmount != 0 && netCollectedAmount == 0) {
                    MessageBuilder.create(this, 1, 3, getString(R.string.Msg_CashInvoiceAllowForCashOnDelivery)).show();
                    return;
                }
                if (paymentType == 1 && netCollectedAmount > 0) {
                    MessageBuilder.create(this, 1, 3, getString(R.string.Msg_CreitInvoiceAllowForCreditOnDelivery)).show();
                    return;
                }
            }
            //if Rounding off of Invoice Amount is ZeroDecimal Point, PointFive or FullDigit on advanced payment collection
            double netAmount = invoiceAmount;
            int roundingMode = LocationSettings.roundingMode;
            if (roundingMode != 0) {
                if (roundingMode == 1) {
                    netAmount = Math.floor(netAmount);
                } else if (roundingMode == 2) {
                    netAmount = Math.ceil(netAmount);

                } else if (roundingMode == 3) {
                    netAmount = AppUtils.roundValue(netAmount, 0);
                }
            }
            if (LocationSettings.partialCollectionAllowed == 1) {
                // With partial collection allowed, a type-1 customer may leave part unpaid only
                // within the remaining credit. Since && binds tighter than ||, a credit of exactly
                // 0 blocks any unpaid part whatever creditCheckMode is; otherwise, in mode 0,
                // credit 20 against 50 unpaid (invoice 100, collected 50) blocks.
                if (CustomerData.paymentType == 1) {
                    double availbleNetCredit = AppUtils.roundDecimal(DivisionInfo.creditLimit - DivisionInfo.customerBalanceDue, AmountFormat.decimalPlaces);
                    if ((availbleNetCredit == 0 && AppUtils.subtractDoubles(invoiceAmount, netCollectedAmount) != 0) || (availbleNetCredit < AppUtils.subtractDoubles(invoiceAmount, netCollectedAmount)) && AppSettings2.creditCheckMode == 0) {
                        MessageBuilder.create(this, 1, 3, getString(R.string.Msg_NoCreditBalance) + " " + availbleNetCredit).show();
                        return;
                    }
                } else {
                    // Any other customer must pay the rounded amount exactly: 95 collected against
                    // a rounded 100 is refused.
                    if (netCollectedAmount != netAmount) {
                        MessageBuilder.create(this, 1, 3, getString(R.string.Msg_AmountFullyAdjusted)).show();
                        return;
                    }
                }
            } else {
                if (CustomerData.paymentType == 0) {
                    if (netCollectedAmount != netAmount) {
                        MessageBuilder.create(this, 1, 3, getString(R.string.Msg_AmountFullyAdjusted)).show();
                        return;
                    }
                } else {
                    // Without partial collection, a type-1 customer pays nothing or everything
                    // unless partial payment is allowed.
                    if (AppSettings2.partialPaymentAllowed == 0 && netCollectedAmount != 0 && netCollectedAmount != netAmount) {
                        MessageBuilder.create(this, 1, 3, getString(R.string.Msg_AmountFullyAdjusted)).show();
                        return;
                    }
                }
            }

            int routeType = RouteControlRepository.routeType;
            // Route type 2 requires a collection, and route type 1 refuses one unless partial
            // collection is allowed.
            if (routeType == 2 && netCollectedAmount == 0) {
                MessageBuilder.create(this, 1, 3, getString(R.string.Msg_CashInvoiceAllowedForRoute)).show();
                return;
            }
            if (LocationSettings.partialCollectionAllowed == 0 && routeType == 1 && netCollectedAmount > 0) {
                MessageBuilder.create(this, 1, 3, getString(R.string.Msg_CreditInvoiceAllowedForRoute)).show();
                return;
            }
            // Nothing collected on a non-zero invoice sets transactionStatus 1; only
            // creditCheckMode 0, 1 or 2 runs the checks that follow.
            if (invoiceAmount != 0 && netCollectedAmount == 0) {
                InvoiceTransaction.transactionStatus = 1;
                int creditCheckMode = AppSettings2.creditCheckMode;
                if (creditCheckMode == 0 || creditCheckMode == 1 || creditCheckMode == 2) {
                    if (CustomerData.paymentType == 0) {
                        if (invoiceAmount > salesCreditBalance) {
                            MessageBuilder.create(this, 1, 3, getString(R.string.Msg_NoEnoughCredit)).show();
                            return;
                        } else if (invoiceAmount < 0) {
                            InvoiceTransaction.transactionStatus = 0;
                        }
                    } else {
                        // Over the invoice credit limit, mode 2 asks for an override
                        // (alertInvoiceCreditYes) and other modes stop; delivery mode skips this
                        // test.
                        if (invoiceAmount > DivisionInfo.invoiceCreditLimit && !appContext.isDeliveryMode) {
                            if (creditCheckMode != 2) {
                                MessageBuilder.create(this, 1, 3, getString(R.string.Msg_InvoiceCreditExceed)).show();
                                return;
                            } else {
                                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_InvoiceCreditExceed) + " " + getString(R.string.Msg_DoUWantToContinue), alertInvoiceCreditYes, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                            }
                        } else {
                            checkInvoiceCredit();
                        }
                    }
                }
            } else {
                // Something was collected, or the invoice is zero, so transactionStatus is 0; a
                // partial collection still has its credit checked.
                InvoiceTransaction.transactionStatus = 0;
                if (LocationSettings.partialCollectionAllowed == 1 && netCollectedAmount != invoiceAmount) {
                    checkInvoiceCredit();
                } else {
                    checkWalletApplied();
                }
            }
        } catch (Exception e) {
            m0_2.z(this, "paymentEntryForInvoice", e);
        }
    }

    /**
     * Second step: exposure, invoice count and intra-day limits. A failure stops with a message,
     * or in creditCheckMode 2 asks to override the intra-day limit; passing goes on to
     * checkCreditLimit.
     */
    public final void checkInvoiceCredit() {
        try {
            double exposureBal = SalesmanRepository.exposureLimit;
            // Exposure is tested only when a positive limit is set and the invoice fits the
            // customer balance: a limit of 10000 with 9500 outstanding leaves 500, so an invoice
            // of 600 stops here.
            if (exposureBal > 0 && invoiceAmount < customerCreditBalance) {
                if (invoiceAmount > (exposureBal - DivisionInfo.getTotalCreditBalance())) {
                    MessageBuilder.create(this, 1, 3, getString(R.string.Msg_ExposureLimit_Exceeded)).show();
                    return;
                }
            }
            // With online approval, reaching the invoice count ends the chain with an information
            // dialog of id 0.
            if (LocationSettings.onlineApproval == 1 && DivisionInfo.isInvoiceCountReached(invoiceAmount) && !appContext.isDeliveryMode) {
                AppHelper.writeLogWithLevel(3, "Please Clear the Pending Invoice - Yes clicked", getClass().getSimpleName(), "NAV");
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_InvoiceCount_LmtExceeded), 0, true, false, getString(R.string.Msg_Ok), "");
                return;
            }
            availableCredit = CustomerData.getTodaysInvoiceTotal(this);
            // Today's invoice total plus this invoice against the intra-day limit; delivery mode
            // skips the test.
            if ((availableCredit + invoiceAmount) > DivisionInfo.intradayCreditLimit && !appContext.isDeliveryMode) {
                if (AppSettings2.creditCheckMode != 2) {
                    MessageBuilder.create(this, 1, 3, getString(R.string.Msg_IntraDayCreditExceed)).show();
                    return;
                }
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_IntraDayCreditExceed) + " " + getString(R.string.Msg_DoUWantToContinue), alertIntraDayCreditYes, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            } else {
                checkCreditLimit();
            }
        } catch (Exception e) {
            m0_2.z(this, "validateCheck1", e);
        }
    }


    /**
     * Third step: the invoice must fit the customer credit balance, plus the salesman balance when
     * the salesman check is on and that balance is positive. With salesman 200 and customer 500,
     * an invoice of 750 exceeds 700. Mode 2 asks with the matching alert id, other modes stop;
     * passing, or in delivery mode, goes to checkTradeLicenseExpiry.
     */
    public final void checkCreditLimit() {
        try {
            if (AppSettings2.salesmanCreditCheck == 1 && salesCreditBalance > 0) {
                if (invoiceAmount > (salesCreditBalance + customerCreditBalance) && !appContext.isDeliveryMode) {
                    if (AppSettings2.creditCheckMode == 2) {
                        showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_CreditLimit_Exceeded) + " " + getString(R.string.Msg_DoUWantToContinue), alertCreditLimitYes, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                    } else {
                        MessageBuilder.create(this, 1, 3, getString(R.string.Msg_CreditLimit_Exceeded)).show();
                    }
                } else {
                    checkTradeLicenseExpiry();
                }
            } else {
                if (invoiceAmount > customerCreditBalance && !appContext.isDeliveryMode) {
                    if (AppSettings2.creditCheckMode == 2) {
                        showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_CreditLimit_Exceeded) + " " + getString(R.string.Msg_DoUWantToContinue), alertCreditLimitYesAlt, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                    } else {
                        MessageBuilder.create(this, 1, 3, getString(R.string.Msg_CreditLimit_Exceeded)).show();
                    }
                } else {
                    checkTradeLicenseExpiry();
                }
            }
        } catch (Exception ex) {
            m0_2.z(this, "validateCheck2", ex);
        }
    }

    /**
     * Fourth step, only when grace days are configured: reads the customer's licence expiry date
     * and asks for an override when the day difference from today is above the grace days, for
     * example 40 against 30; otherwise it continues to checkCreditDays.
     */
    public final void checkTradeLicenseExpiry() {
        AppHelper.writeLogWithLevel(2, "validateTradeLicenceExpiry", getClass().getSimpleName(), "NAV");
        try {
            if (LocationSettings.tradeLicenseGraceDays > 0) {
                VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
                String sql = "SELECT * From RtCustomerInfo  where CustomerId = " + CustomerData.customerId;
                Cursor customerCursor = applicationContext.database.rawQuery(sql);

                // With no customer row, tradeLicenseExpiryDate keeps its earlier value.
                if (customerCursor != null && customerCursor.moveToFirst()) {
                    tradeLicenseExpiryDate = customerCursor.getString(customerCursor.getColumnIndexOrThrow("LicenseExpiryDate"));
                }
                if (customerCursor != null && !customerCursor.isClosed()) {
                    customerCursor.close();
                }

                String currentDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
                long differenceOfDays = AppUtils.calculateDaysDifference(currentDate, tradeLicenseExpiryDate);
                if (differenceOfDays > LocationSettings.tradeLicenseGraceDays) {
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.MsgTradeLicenseExpiry) + " " + getString(R.string.Msg_DoUWantToContinue), alertTradeLicenseYes, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                } else {
                    checkCreditDays();
                }
            } else {
                checkCreditDays();
            }
        } catch (Exception ex) {
            m0_2.z(this, "validateTradeLicenceExpiry", ex);
        }
    }

    /**
     * Last check. With the credit-days check on and a positive invoice, an aged invoice asks for
     * an override in mode 2 and ends with an information dialog otherwise. Passing, the invoice
     * needs approval when any earlier override was accepted, unless the exempt list holds
     * AppConstants.OVERDUE_EXEMPT_CODE; that exemption is looked at only while the check is on.
     */
    public final void checkCreditDays() {
        AppHelper.writeLogWithLevel(2, "validateCheck3", getClass().getSimpleName(), "NAV");
        try {
            if (AppSettings2.creditDaysCheck == 1 && invoiceAmount > 0) {
                if (DivisionInfo.isAgedInvoicePresent()) {
                    if (AppSettings2.creditCheckMode == 2) {
                        showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_CreditDays_Exceeded) + " " + getString(R.string.Msg_DoUWantToContinue), alertCreditDaysYes, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                    } else {
                        AppHelper.writeLogWithLevel(3, "Please Clear the Pending Invoice - Yes clicked", getClass().getSimpleName(), "NAV");
                        showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_ClearPendingInvoice), 0, true, false, getString(R.string.Msg_Ok), "");
                    }
                } else {
                    if (LocationSettings.approvalExemptList.contains(AppConstants.OVERDUE_EXEMPT_CODE)) {
                        checkWalletApplied();
                    } else {
                        if (creditOverridden) {
                            requestApproval();
                        } else {
                            checkWalletApplied();
                        }
                    }
                }
            } else {
                if (creditOverridden) {
                    requestApproval();
                } else {
                    checkWalletApplied();
                }
            }
        } catch (Exception ex) {
            m0_2.z(this, "validateCheck3", ex);
        }

    }

    /**
     * Gate before finalizing: a positive wallet discount first needs the OTP dialog in OTP mode,
     * while with none finalizeInvoice runs at once. It is reached after approval, after
     * DynamicPassword returns OK, or directly from validatePaymentEntry and checkCreditDays.
     */
    public final void checkWalletApplied() {
        try {
            if (PromotionCalculator2.walletDiscount > 0) {
                AppHelper.writeLogWithLevel(3, "WalletDiscount is grater than zero. ", getClass().getSimpleName(), "NAV");
                OtpDialogFragment dialog = new OtpDialogFragment();
                Bundle b = new Bundle();
                b.putBoolean("isMobileNo", false);
                dialog.activity = this;
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
                dialog.setArguments(b);
                dialog.show(getSupportFragmentManager(), "OTPDialog");
            } else {
                finalizeInvoice();
            }
        } catch (Exception ex) {
            m0_2.z(this, "checkWalletApplied", ex);
        }

    }

    /**
     * Online approval sends the request on a background thread after a wait message and needs a
     * network; offline approval opens DynamicPassword with PasswordType 5, whose OK result
     * (request 1) continues with checkWalletApplied.
     */
    public final void requestApproval() {
        AppHelper.writeLogWithLevel(2, "validateCheck4", getClass().getSimpleName(), "NAV");
        try {
            if (LocationSettings.onlineApproval == 1) {
                if (AppUtils.isNetworkAvailable()) {
                    AppHelper.writeLogWithLevel(2, "requestApprovalApiCall", getClass().getSimpleName(), "NAV");
                    showProgressMessage(PromotionCalculator2.context.getResources().getString(R.string.Msg_Request_Approval), true);
                    Thread approvalThread = new Thread(new TaskRunnable(this, 0));
                    approvalThread.start();
                } else {
                    MessageBuilder.create(this, 1, 2, getString(R.string.Text_Msg_NetWorkAvailability)).show();
                }
            } else {
                Intent intent = new Intent(this, DynamicPassword.class);
                intent.putExtra("PasswordType", 5);
                CommonMethods.startPendingIntent(this, intent, 1);
            }
        } catch (Exception ex) {
            m0_2.z(this, "validateCheck4", ex);
        }
    }

    /**
     * Chooses how the invoice is completed: too few invoice numbers left stops it, the print
     * prompt leads to finalizeAndFinish whichever way it is answered, location quota is loaded on
     * a thread first when enabled, and otherwise finalizeAndFinish runs now.
     */
    public final void finalizeInvoice() {
        try {
            AppHelper.writeLogWithLevel(3, "finalizing invoice ", getClass().getSimpleName(), "NAV");
            VelmetixPreSalesMain main = appContext;
            if (main.availableInvoiceCount < main.minimumInvoiceCount) {
                AppHelper.writeLogWithLevel(4, getString(R.string.Msg_InvoiceTakingFailed), getClass().getSimpleName(), "NAV");
                // finishActivity runs right after the failure dialog is shown, without waiting for
                // a press.
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_InvoiceTakingFailed), alertInvoiceTakingFailed, true, false, getString(R.string.Msg_Ok), "");
                finishActivity();
            } else if (LocationSettings.printOnInvoice == 1 && isInvoice) {
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantToPrintTheInvoice), alertPrintConfirm, false, false, getResources().getString(R.string.Msg_Yes), getResources().getString(R.string.Msg_No));
            } else if (LocationSettings.locationQuotaEnabled == 1) {
                // Replaces the shared progressDialog field with the quota loading dialog.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.LblText_Location_QuotaLoading));
                Thread quotaLoading = new Thread(new TaskRunnable2(this, 1));
                quotaLoading.start();
            } else {
                finalizeAndFinish();
            }
        } catch (Exception e) {
            m0_2.z(this, "finalizeInvoiceCall", e);
        }
    }

    /**
     * Without e-invoicing, saving is followed by onInvoiceFinalized because finishAfterPdf is set.
     * In mode 2 the invoice is saved only while no e-invoice transaction id is stored, then the
     * e-invoice calls run; finishAfterPdf stays false there, so completion comes later through
     * alertZatcaResult.
     */
    public final void finalizeAndFinish() {
        try {
            AppHelper.writeLog(4, "finalizeAndFinishActivity", getClass().getName());
            if (LocationSettings.eInvoiceMode != 2) {
                finishAfterPdf = true;
                generatePdfAndFinalize();
            } else {
                if (AppUtils.getPreference(this, "EInvoiceTransactionID") == null ||
                        AppUtils.getPreference(this, "EInvoiceTransactionID").isEmpty()) {
                    generatePdfAndFinalize();
                }
                callZatcaApis();
            }
        } catch (Exception ex) {
            m0_2.z(this, "finalizeAndFinishActivity", ex);
        }
    }

    /********************* End Activity *****************************/
    public final void finishActivity() {
        // Ends the screen with RESULT_OK; for an invoice in PDF mode 1 it first builds the PDF and
        // stores the value it returns as TransactionDocLocalPath in the order comments, updating
        // an existing row or inserting a new one.
        try {
            if (isInvoice && LocationSettings.invoicePdfMode == 1) {
                String outPutXml = generateInvoicePdf();
                TransactionDetails details = new TransactionDetails(this);
                details.loadTransactionDetails(2);
                if (details.hasOrderComments(details.transactionKey)) {
                    DbCommon.updateOrderComments(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, details.transactionKey, outPutXml, "TransactionDocLocalPath");
                } else {
                    DbCommon.insertOrderCommentForInvoicePdf(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, details.transactionKey, outPutXml);
                }
                AppHelper.writeLogWithLevel(4, "Invoice Pdf creation completed", getClass().getSimpleName(), "NAV");
            }
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } catch (Exception ex) {
            m0_2.z(this, "finishActivity", ex);
        }
    }

    /**
     * Runs once the invoice is saved: it clears finishAfterPdf so no later save callback repeats
     * this step, shows the payment or invoice success message by whether anything was collected,
     * and for an invoice moves on as signatureCaptureMode says.
     */
    public final void onInvoiceFinalized() {
        finishAfterPdf = false;
        if (netCollectedAmount != 0) {
            MessageBuilder.create(this, 0, 4, getString(R.string.Msg_PaymentCollectSuccess)).show();
        } else {
            MessageBuilder.create(this, 0, 4, getString(R.string.Msg_InvoiceTakenSuccess)).show();
        }
        // Depending on the signature capture setting, prompt for, force or skip the signature

        if (isInvoice) {
            AppHelper.writeLogWithLevel(4, "Invoice completed. Capture Signature.", getClass().getSimpleName(), "NAV");
            int signatureCaptureMode = AppSettings2.signatureCaptureMode;
            if (signatureCaptureMode == 1) {  //PROMPT_FOR_CAPTURE
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoYouWantTakeSignature), alertSignaturePrompt, false, false, getResources().getString(R.string.Msg_Yes), getResources().getString(R.string.Msg_No));
            } else if (signatureCaptureMode == 2) {  //CAPTURE_ALWAYS
                startCapturePod();
            } else finishActivity();
        }
    }


    /**
     * Handles the other outcome of several alerts: declining to print still finalizes, declining a
     * signature finishes without one, declining a receipt picture saves without it, and cancelling
     * the overdue prompt leaves with RESULT_CANCELED.
     */
    @Override
    public final void onDialogDismiss(int whichbtn) {
        try {
            if (whichbtn == alertPrintConfirm) {
                AppHelper.writeLog(4, "EnablePrintOnInvoiceConfirm - NO iAlertMsgType -+" + whichbtn, getClass().getName());
                finalizeAndFinish();
            } else if (whichbtn == alertSignaturePrompt) {
                finishActivity();
            } else if (whichbtn == alertQrPayment) {
                Intent intent = new Intent(this, DigitalQRPayment.class);
                intent.putExtra("OrderNumber", documentNoView.getText().toString());
                intent.putExtra("TotalBalanceAmount", balanceAmount);
                intent.putExtra("InvoiceAmt", invoiceAmount);
                intent.putExtra("IS_FROM_COLLECTION", isFromCollection);
                intent.putExtra("DOCUMENT_NUMBER", documentNoView.getText());
                intent.putExtra("CreditBal", customerCreditBalance);
                startActivityForResult(intent, 111);
            } else if (whichbtn == alertApprovalRetry) {
                // Restarts the approval timer and polls again.
                approvalRequestTime = System.currentTimeMillis();
                getApprovalStatus(false);
            } else if (whichbtn == alertCaptureEvidence) {
                saveAndFinalizeInvoice();
                if (finishAfterPdf) {
                    onInvoiceFinalized();
                }

            } else if (whichbtn == alertOverDueClear) {
                AppHelper.writeLogWithLevel(3, " Clear Over Due PendingInvoice cancel clicked->" + whichbtn, getClass().getSimpleName(), "NAV");
                AlertHelper alertBuilderToClearHelper = new AlertHelper(this);
                alertBuilderToClearHelper.release();
                CollectionCreditNotesV2.selectedCreditNotes.clear();
                setResult(RESULT_CANCELED);
                finish();

            }
        } catch (Exception ex) {
            m0_2.z(this, "doCancel", ex);
        }
    }

    /**
     * Turns the last delivery XML into header fields and order lines and passes them to
     * InvoicePdfGenerator, returning what createInvoicePdf returns. Any exception, for example a
     * detail row without TaxID, PromotionType, SequenceNumber, ItemTypeCode or PromotionPercent,
     * whose conversions throw on null, makes it return an empty string.
     */
    public final String generateInvoicePdf() {
        String DocumentData = "";
        AppHelper.writeLog(4, "Invoice Pdf creation started", getClass().getName());
        String xml = InvoiceTransaction.lastDeliveryXml;

        HashMap<String, String> headerDataList = new HashMap<>();
        Map<String, String> detailDataList = new HashMap<>();

        ArrayList<Map<String, String>> rowList = new ArrayList<>();

        try {

            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = xmlPullParserFactory.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();

            String[] HEADER_TAGS = {"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber", "DivisionID", "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix", "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded", "PriceChanged", "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID", "ProfitCenterID", "NetOffAmountWithTax", "Comments", "PONumber", "DTPromotionAmount", "HeaderLevelTax", "QRCode"};
            String[] DETAIL_TAGS = {"LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType", "ItemNumber", "ItemCode", "ItemQuantity", "AlternativeQty", "UnitCost", "ItemPrice", "ItemDeposit", "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood", "ItemDescription", "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity", "ExtendedAmount", "PromotionType", "PromotionPercent", "TaxPercentage", "ConversionFactor", "EANNumber", "SequenceNumber", "ItemTransactionType", "HeaderPromotionComponent", "ItemTaxAmount1", "TaxID", "ItemDescriptionA", "MRP", "TaxGroupCode", "ItemTypeCode"};

            // nodeType remembers whether the parser is inside the header or a detail element;
            // attribute holds the name of the latest tag seen.
            String nodeType = "";
            String attribute = "";

            //Iterating elements until end of the document
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    //TAG
                    case XmlPullParser.START_TAG:
                        attribute = parser.getName().trim();
                        if (attribute.equals("RtCstTrnHeader")) {
                            nodeType = "RtCstTrnHeader";
                        } else if (attribute.equals("RtCstTrnDetail")) {
                            nodeType = "RtCstTrnDetail";
                        }
                        break;

                    //TEXT
                    case XmlPullParser.TEXT:
                        // Whitespace between tags is skipped; text is kept only when the latest
                        // tag is one of the listed field names.
                        if (parser.getText() != null && parser.getText().trim().length() > 0) {
                            if (nodeType.equals("RtCstTrnHeader")) {
                                for (String attributeName : HEADER_TAGS) {
                                    if (attribute.equals(attributeName)) {
                                        headerDataList.put(attributeName, parser.getText().trim());
                                        break;
                                    }
                                }

                            } else if (nodeType.equals("RtCstTrnDetail")) {
                                for (String attributeName : DETAIL_TAGS) {
                                    if (attribute.equals(attributeName)) {
                                        detailDataList.put(attributeName, parser.getText().trim());
                                        break;
                                    }
                                }
                            }
                        }
                        break;

                    //END TAG
                    case XmlPullParser.END_TAG:
                        attribute = parser.getName().trim();
                        // Each closing detail element ends one row, and a fresh map starts the
                        // next.
                        if (attribute.equals("RtCstTrnDetail")) {
                            rowList.add(detailDataList);
                            detailDataList = new HashMap<>();
                        }
                        break;
                }

                eventType = parser.next();
            }

            // converting map data to order lines
            ArrayList<OrderLine2> rowOrderlist = new ArrayList<>();
            double totalVAT = 0.0;
            for (Map<String, String> dataMap : rowList) {
                OrderLine2 orderLine = new OrderLine2();
                orderLine.isFreeGood = AppUtils.toInt(dataMap.get("IsFreeGood"));
                orderLine.itemNumber = dataMap.get("ItemNumber");
                orderLine.itemCode = dataMap.get("ItemCode");
                orderLine.itemDeposit = AppUtils.toDouble(dataMap.get("ItemDeposit"));
                orderLine.itemDescription = dataMap.get("ItemDescription");
                orderLine.itemDescriptionAr = dataMap.get("ItemDescriptionA");
                orderLine.itemPrice = AppUtils.toDouble(dataMap.get("ItemPrice"));
                orderLine.itemQuantity = AppUtils.toDouble(dataMap.get("ItemQuantity"));
                orderLine.itemTotalPromotion = AppUtils.toDouble(dataMap.get("ItemTotalPromotion"));
                orderLine.netAmount = AppUtils.toDouble(dataMap.get("NetAmount"));
                orderLine.transactionType = dataMap.get("TransactionType");
                orderLine.unitsOfMeasure = dataMap.get("UnitsOfMeasure");
                orderLine.displayItemQuantity = dataMap.get("DisplayItemQuantity");
                orderLine.alternativeQty = AppUtils.toDouble(dataMap.get("AlternativeQty"));
                orderLine.taxPercentage = AppUtils.toDouble(dataMap.get("TaxPercentage"));
                orderLine.eanNumber = dataMap.get("EANNumber");
                orderLine.taxId = Integer.valueOf(dataMap.get("TaxID"));
                orderLine.taxGroupCode = dataMap.get("TaxGroupCode");
                orderLine.headerPromotionComponent = AppUtils.toDouble(dataMap.get("HeaderPromotionComponent"));
                orderLine.itemTaxAmount1 = AppUtils.toDouble(dataMap.get("ItemTaxAmount1"));
                orderLine.itemExciseTax = AppUtils.toDouble(dataMap.get("ItemExciseTax"));
                AppUtils.toDouble(dataMap.get("TotalDebitSales"));
                AppUtils.toDouble(dataMap.get("NetOffAmountWithTax"));
                orderLine.promotionPercent = Double.valueOf(dataMap.get("PromotionPercent"));
                orderLine.promotionType = Integer.valueOf(dataMap.get("PromotionType"));
                orderLine.sequenceNumber = Integer.valueOf(dataMap.get("SequenceNumber"));
                orderLine.itemTypeCode = Integer.valueOf(dataMap.get("ItemTypeCode"));
                rowOrderlist.add(orderLine);
                // VAT per line: when ItemExciseTax is positive, ItemTaxAmount1 is taken off and
                // the rest multiplied by the quantity, so excise 5, tax 2 and quantity 3 add 9.
                double lineVatAmount = orderLine.itemExciseTax;
                if (lineVatAmount > 0)
                    lineVatAmount = lineVatAmount - orderLine.itemTaxAmount1;
                totalVAT = totalVAT + (lineVatAmount * orderLine.itemQuantity);
            }

            InvoicePdfGenerator invoicePdfGenerator = new InvoicePdfGenerator(totalVAT);
            return invoicePdfGenerator.createInvoicePdf(this, rowOrderlist, headerDataList, 0);

        } catch (Exception ex) {
            m0_2.z(this, "createOrderReportForPDF", ex);
        }
        return DocumentData;
    }

    public final void mapArDetails() {
        // Accounts-receivable rows, one per invoice row of CollectionsV2. Rows whose paid amount
        // equals the amount already paid are skipped.
        try {
            AppHelper.writeLogWithLevel(3, "mapping Ar Details invoice", getClass().getSimpleName(), "NAV");
            if (!CollectionsV2.onAccountPayment) {
                for (OrderLine grid : (ArrayList<OrderLine>) CollectionsV2.invoiceList) {
                    HashMap<String, String> detailDataList = new HashMap<>();
                    // Keyed prefix-number, for example INV-42, so a second row for the same
                    // invoice replaces the first.
                    if ((grid.paidAmount - grid.alreadyPaid) != 0) {
                        detailDataList.put("AlreadyPaid", String.valueOf(grid.alreadyPaid));
                        detailDataList.put("BalanceAmount", String.valueOf(grid.balance));
                        detailDataList.put("PaidAmount", String.valueOf(grid.paidAmount));
                        detailDataList.put("InvoicePrefix", AppUtils.nullToEmpty(grid.invoicePrefix));
                        detailDataList.put("InvoiceNumber", String.valueOf(grid.invoiceNumber));
                        detailDataList.put("TotalInvoiceAmount", String.valueOf(grid.totalAmount));
                        detailDataList.put("InvoiceDate", AppUtils.nullToEmpty(grid.invoiceDate));
                        detailDataList.put("SAPNo", AppUtils.nullToEmpty(grid.sapNo));

                        String keyValue = grid.invoicePrefix + "-" + grid.invoiceNumber;
                        arDetailMap.put(keyValue, detailDataList);
                    }
                }
            } else {
                // On account, a single "OnAccount-0" row carries the sum of all entries.
                HashMap<String, String> detailDataList = new HashMap<>();

                // Entries of 50 and 30 give PaidAmount 80.0, as String.valueOf writes doubles.
                double totalAmount = 0;

                for (Object obj : CollectionsV2.paymentEntries) {
                    ParsedRecord entry = (ParsedRecord) obj;
                    totalAmount = totalAmount + entry.amount;
                }
                detailDataList.put("PaidAmount", String.valueOf(totalAmount));
                detailDataList.put("InvoiceDate", AppUtils.formatCurrentDate("yyyy-MM-dd"));
                detailDataList.put("InvoicePrefix", "");
                detailDataList.put("InvoiceNumber", "0");

                arDetailMap.put("OnAccount-0", detailDataList);
            }
        } catch (Exception e) {
            m0_2.z(this, "mapArDetails", e);
        }

    }

    public final void mapPendingInvoices() {
        // One row per pending invoice, keyed "prefix-number", e.g. "INV-42".
        try {
            AppHelper.writeLogWithLevel(3, "mapping pending invoice", getClass().getSimpleName(), "NAV");
            for (OrderLine grid : (ArrayList<OrderLine>) CollectionsV2.invoiceList) {
                // A row is written when balance differs from amountBalance, for example 40 against
                // 100, or for every invoice once any P-flagged cheque is present.
                if (grid.balance != grid.amountBalance || hasPostdatedPayment) {
                    HashMap<String, String> detailDataList = new HashMap<>();
                    detailDataList.put("AmountBal", String.valueOf(grid.amountBalance));
                    detailDataList.put("BalanceAmount", String.valueOf(grid.balance));
                    detailDataList.put("PaidAmount", String.valueOf(grid.paidAmount));
                    detailDataList.put("InvoicePrefix", AppUtils.nullToEmpty(grid.invoicePrefix));
                    detailDataList.put("InvoiceNumber", String.valueOf(grid.invoiceNumber));
                    detailDataList.put("AmountPaid", String.valueOf(grid.amountPaid));
                    detailDataList.put("LoyaltyPoints", String.valueOf(grid.loyaltyPoints));
                    detailDataList.put("InvoiceDate", String.valueOf(grid.invoiceDate));

                    String keyValue = grid.invoicePrefix + "-" + grid.invoiceNumber;
                    pendingInvoiceMap.put(keyValue, detailDataList);
                }
            }
        } catch (Exception e) {
            m0_2.z(this, "mapPendingInvoice", e);
        }
    }

    public final void mapRtccdDetails() {
        // Rebuilds the payment rows saved with the invoice or collection from
        // CollectionsV2.paymentEntries, keyed 1, 2, 3 and so on. It must run before
        // mapPendingInvoices, which reads hasPostdatedPayment.
        cashAmount = 0;
        // All per-type amounts restart from zero, so a repeated submit does not add to the
        // previous one.
        chequeAmount = 0;
        qrAmount = 0;
        cancelledChequeAmount = 0;
        mmtAmount = 0;
        dtAmount = 0;
        mqrAmount = 0;
        hasPostdatedPayment = false;
        collectionComment = "";
        cardTotal = 0;
        try {
            AppHelper.writeLogWithLevel(3, "mapping RTCCD Details ", getClass().getSimpleName(), "NAV");
            if (isAllocation) {
                setRtccdDataForAllocation();
            }

            // Keys restart at 1 on each run, so a rerun writes over the rows stored under the same
            // numbers.
            int counter = 1;

            for (Object obj : CollectionsV2.paymentEntries) {
                ParsedRecord entry = (ParsedRecord) obj;
                HashMap<String, String> paymentDetail = new HashMap<>();
                // On an invoice the cash entry writes no row; only its text is kept as
                // collectionComment, while its amount is still counted below.
                if (isInvoice && entry.count == 1) {
                    collectionComment = AppUtils.checkForNullStrings(entry.text);
                } else {
                    paymentDetail.put("CCDID", String.valueOf(0));
                    paymentDetail.put("TypeCode", String.valueOf(entry.count));
                    paymentDetail.put("CheckNumber", String.valueOf(entry.name));
                    paymentDetail.put("CheckDate", AppUtils.checkForNullStrings(entry.type));
                    paymentDetail.put("BankDetails", AppUtils.checkForNullStrings(entry.code));
                    paymentDetail.put("BranchDetails", AppUtils.checkForNullStrings(entry.label));
                    paymentDetail.put("Amount", String.valueOf(entry.amount));
                    paymentDetail.put("PaymentIndicator", String.valueOf(entry.flag));
                    paymentDetail.put("UpdateIndicator", String.valueOf(0));
                    paymentDetail.put("Comment", AppUtils.checkForNullStrings(entry.text));
                    paymentDetail.put("RefDocumentPath", entry.note);
                    rtccdDetailMap.put(counter, paymentDetail);
                    counter = counter + 1;
                }

                // Only cheques flagged P count as cheque amount and set hasPostdatedPayment, and
                // cheques flagged C count as cancelled: cheques of 100 (P) and 40 (C) give
                // chequeAmount 100 and cancelledChequeAmount 40.
                if (entry.count == 1) {
                    cashAmount += entry.amount;
                } else if (entry.count == 2 && String.valueOf(entry.flag).equals("P")) {
                    hasPostdatedPayment = true;
                    chequeAmount += entry.amount;
                } else if (entry.count == 6) {
                    cardTotal += entry.amount;
                } else if (entry.count == 3) {
                    mmtAmount += entry.amount;
                } else if (entry.count == 5) {
                    dtAmount += entry.amount;
                } else if (entry.count == 4) {
                    mqrAmount += entry.amount;
                } else if (entry.count == 7) {
                    qrAmount += entry.amount;
                }
                if (entry.count == 2 && String.valueOf(entry.flag).equals("C")) {
                    cancelledChequeAmount += entry.amount;
                }
            }
        } catch (Exception E) {
            m0_2.z(this, "mapRTCCD", E);
        }

    }

    /** Polls the e-invoice status until it is cleared, rejected or the retries/wait time run out. */
    public final int waitForEInvoiceStatus() {
        try {
            // Must run off the UI thread, since it sleeps in a loop. Returns 1 when the invoice is
            // cleared, 5 on a failure, exhausted retries or an exception, and 30 when the counted
            // wait passes the maximum.
            int iMaxWaitTime = retryIntervalSec * maxRetryCount;
            long lLastCheckedTime = System.currentTimeMillis();
            AppHelper.writeLog(4, "RetryInterval: " + retryIntervalSec + ", RetryCount: " + maxRetryCount + ", PeriodicInterval: " + periodicIntervalSec, getClass().getName());
            int iRetryCount = 1;
            long lTotalSyncWaitingTime = 0;
            while (true) {
                long lCurrTime = System.currentTimeMillis();
                // Whole seconds since the last status call.
                long lDiff = (lCurrTime - lLastCheckedTime) / 1000;
                AppHelper.writeLog(4, "lCurrTime : " + lCurrTime + ", lLastCheckedTime : " + lLastCheckedTime + ", lDiff : " + lDiff, getClass().getName());
                long periodicInterval = periodicIntervalSec;

                if (lDiff > periodicInterval) {//Checking periodic interval

                    // With the defaults, each pass comes after 21 seconds, and the fourth pass
                    // (iRetryCount 4 > 3) returns 5 after about 84 seconds, well before the
                    // 240-second cap.
                    lTotalSyncWaitingTime = lTotalSyncWaitingTime + lDiff;
                    AppHelper.writeLog(4, "lTotalSyncWaitingTime - " + lTotalSyncWaitingTime, getClass().getName());

                    waitStatusMessage = PromotionCalculator2.context.getString(R.string.MSG_FOR_GET_EINVOICE_API) + " " + iRetryCount;
                    waitHandler.sendEmptyMessage(23);
                    eInvoiceResponse = "";
                    if (iRetryCount > maxRetryCount) {
                        eInvoiceStatusMessage = AppUtils.getSyncErrorMessage(103);
                        waitHandler.sendEmptyMessage(200);
                        InvoiceTransaction.eInvoiceStatus = 0;
                        return 5;
                    }
                    // An empty response, one of the error codes, a status_id other than 1, an
                    // internal status of 0, or one other than 4 without clearance_status all leave
                    // the loop waiting for the next pass.
                    eInvoiceResponse = eInvoiceApi.getEInvoiceStatus();
                    if (!eInvoiceResponse.isEmpty()) {
                        if (isEInvoiceStatusOk(eInvoiceResponse)) {
                            JSONObject eInvoiceObj = new JSONObject(eInvoiceResponse);
                            if (eInvoiceObj.getString("status_id").equals("1")) {
                                String internalStatus = eInvoiceObj.getString("internal_status_id");
                                if (!internalStatus.equals("0")) {
                                    // A clearance_status of NOT_CLEARED sets eInvoiceStatus 2 and
                                    // fails; any other non-empty value counts as cleared.
                                    if (eInvoiceObj.has("clearance_status") && !eInvoiceObj.getString("clearance_status").isEmpty()) {
                                        if (eInvoiceObj.getString("clearance_status").equalsIgnoreCase("NOT_CLEARED")) {
                                            eInvoiceStatusMessage = "Invoice are not cleared by Zetca";
                                            InvoiceTransaction.eInvoiceStatus = 2;
                                            waitHandler.sendEmptyMessage(200);
                                            return 5;
                                        }
                                        InvoiceTransaction.eInvoiceStatus = 1;
                                        return 1;
                                    }
                                    if (internalStatus.equals("4")) {
                                        eInvoiceStatusMessage = getResources().getString(R.string.Msg_eInvoice_document_upload_failed) + ", ";
                                        waitHandler.sendEmptyMessage(200);
                                        InvoiceTransaction.eInvoiceStatus = 0;
                                        return 5;
                                    }
                                }
                            } else
                                eInvoiceStatusMessage = AppUtils.formatErrorMessage(eInvoiceResponse);
                        } else {
                            InvoiceTransaction.eInvoiceStatus = 0;
                            AppHelper.writeLog(4, " Response - " + eInvoiceResponse, getClass().getName());
                        }
                    }
                    AppHelper.writeLog(4, waitStatusMessage + " RetryCount - " + iRetryCount, getClass().getName());
                    iRetryCount++;
                    lLastCheckedTime = lCurrTime;
                } else {
                    // Countdown to the next call: 7 seconds elapsed of 20 shows 00:13.
                    long delta = periodicInterval - lDiff;
                    if (delta < 0) {
                        delta = 0;
                    }
                    waitMinutes = String.format("%02d", delta / 60);
                    waitSeconds = String.format("%02d", delta % 60);
                    waitStatusMessage = PromotionCalculator2.context.getString(R.string.MSG_FOR_GET_EINVOICE_API) + " " + waitMinutes + ":" + waitSeconds;
                    // The 100 ms pause keeps the loop from spinning while it waits.
                    Thread.sleep(100);
                    waitHandler.sendEmptyMessage(23);
                }

                AppHelper.writeLog(4, "waitForEInvoiceStatus before if Max wait time " + lTotalSyncWaitingTime + ", iMaxWaitTime " + iMaxWaitTime, getClass().getName());
                if (lTotalSyncWaitingTime > iMaxWaitTime) {
                    AppHelper.writeLog(4, "waitForEInvoiceStatus Max wait time " + lTotalSyncWaitingTime + ", iMaxWaitTime " + iMaxWaitTime, getClass().getName());
                    eInvoiceStatusMessage = AppUtils.getSyncErrorMessage(103);
                    return 30;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("waitForEInvoiceStatus", ex, AccessController.getContext().getClass().getSimpleName());
            return 5;
        }
    }

    /**
     * A response that equals one of four numeric codes exactly counts as an error: the matching
     * sync error text goes to eInvoiceStatusMessage and false is returned, for example for 125.
     * Anything else clears the message and returns true without being parsed.
     */
    public final boolean isEInvoiceStatusOk(String response) {
        if (response.equals(String.valueOf(126))) {
            eInvoiceStatusMessage = AppUtils.getSyncErrorMessage(126);
            return false;
        }
        if (response.equals(String.valueOf(125))) {
            eInvoiceStatusMessage = AppUtils.getSyncErrorMessage(125);
            return false;
        }
        if (response.equals(String.valueOf(27))) {
            eInvoiceStatusMessage = AppUtils.getSyncErrorMessage(27);
            return false;
        }
        if (response.equals(String.valueOf(31))) {
            eInvoiceStatusMessage = AppUtils.getSyncErrorMessage(31);
            return false;
        }
        eInvoiceStatusMessage = "";
        return true;
    }

    /**
     * Sends message 100 to waitHandler while retryAttempt is within maxRetryCount; beyond that it
     * resets the count to 1, sets eInvoiceStatus to 0 and sends 200. It does not increase
     * retryAttempt itself.
     */
    public final void handleEInvoiceRetry() {
        if (retryAttempt <= maxRetryCount) {
            waitHandler.sendEmptyMessage(100);
        } else {
            retryAttempt = 1;
            InvoiceTransaction.eInvoiceStatus = 0;
            waitHandler.sendEmptyMessage(200);
        }
    }

    /**
     * With status_id 1 and a QR code, stores the code and save path, sets eInvoiceStatus 1 and
     * updates the stored QR and XML; an invoice field is also converted and merged into the print
     * log. Otherwise, or when a key is absent and getString throws, the error text goes to
     * eInvoiceStatusMessage.
     */
    public final void handleGetEInvoiceStatusApiResponse(RouteTransactionWriter transactionHeader, String response, String savePath) {
        try {
            if (response != null && !response.isEmpty()) {
                JSONObject object = new JSONObject(response);
                if (object.getString("status_id").equals("1")) {
                    if (object.getString("qrcode") != null && !object.getString("qrcode").isEmpty()) {
                        PromotionCalculator2.qrCode = object.getString("qrcode");
                        PromotionCalculator2.qrSavePath = savePath;
                        InvoiceTransaction.eInvoiceStatus = 1;
                        InvoiceTransaction.updateQrcodeAndXml(1, object.getString("qrcode"), savePath);
                        if (object.has("invoice")) {
                            // The regex removes the four literal characters backslash, r,
                            // backslash, n found in the JSON text, not real line breaks.
                            String invoiceText = object.getString("invoice").replaceAll("\\\\r\\\\n", "");
                            PromotionCalculator2.invoiceData = AppUtils.jsonToXml(new JSONObject(invoiceText).toString());
                            // The delivery XML gets the new QR code and invoice and is stored for
                            // this customer under prefix-number, for example INV-42.
                            savePrintLog(replaceQrAndInvoice(InvoiceTransaction.lastDeliveryXml, PromotionCalculator2.qrCode, PromotionCalculator2.invoiceData), transactionHeader.documentPrefix + "-" + transactionHeader.documentNumber);
                        }
                        eInvoiceStatusMessage = "";
                        AppHelper.writeLog(4, "decodeAndSaveQR  -> returnedQR:" + object.getString("qrcode") + " xml savePath:" + savePath, getClass().getName());
                    }
                } else {
                    eInvoiceStatusMessage = AppUtils.formatErrorMessage(response);
                }
            } else {
                eInvoiceStatusMessage = AppUtils.formatErrorMessage("getEInvoiceStatusApiCall response null or empty");
            }
        } catch (Exception e) {
            String message = e.getMessage();
            Objects.requireNonNull(message);
            eInvoiceStatusMessage = AppUtils.formatErrorMessage(message);
            m0_2.z(this, "handleGetEInvoiceStatusApiResponse", e);
        }
    }

    /**
     * When receipt evidence is required and none is stored yet, it asks for the picture and
     * returns; saving then resumes from onActivityResult or onDialogDismiss. Otherwise it saves at
     * once.
     */
    public final void generatePdfAndFinalize() {
        try {
            if (AppSettings2.receiptEvidenceMode != 0 && (InvoiceTransaction.receiptEvidencePath == null || InvoiceTransaction.receiptEvidencePath.isEmpty())) {
                captureReceiptEvidence();
                return;
            }
            saveAndFinalizeInvoice();
            if (finishAfterPdf) {
                onInvoiceFinalized();
            }
        } catch (Exception ex) {
            m0_2.z(this, "generatePDFAndFinalizeInvoice", ex);
        }
    }


    /**
     * Stores the invoice. The collected total here leaves credit notes out, since
     * finaliseTransactions gets them separately; destroyObjects clears the shared lists last,
     * after every step that reads them.
     */
    public final void saveAndFinalizeInvoice() {
        try {
            AppHelper.writeLogWithLevel(4, "SaveFinalizeInvoiceCall - Invoice is placing.", getClass().getSimpleName(), "NAV");
            // The same rounded value goes to PaymentCollector.totalPaymentAmount and to
            // netCollectedAmount.
            PaymentCollector.totalPaymentAmount = netCollectedAmount = AppUtils.roundDecimal(cashAmount + chequeAmount + cardTotal + mmtAmount + dtAmount + mqrAmount + cancelledChequeAmount + qrAmount, AmountFormat.decimalPlaces);
            /** update quantity and amount wise achievement of selected products in productList of TransactionBase. */
            TransactionBase.updateAchievements(-1, this, TransactionBase.transactionLines);

            String payId = InvoiceTransaction.paymentNote;
            invoiceSaver.finaliseTransactions(cashAmount, collectionComment, pendingInvoiceMap, rtccdDetailMap, netCollectedAmount, creditNoteAmount);
            if (isInvoice && LocationSettings.invoicePdfMode == 1) {
                String outPutXml = generateInvoicePdf();
                TransactionDetails details = new TransactionDetails(this);
                details.loadTransactionDetails(2);
                if (details.hasOrderComments(details.transactionKey)) {
                    DbCommon.updateOrderComments(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, details.transactionKey, outPutXml, "TransactionDocLocalPath");
                } else {
                    DbCommon.insertOrderCommentForInvoicePdf(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, details.transactionKey, outPutXml);
                }
                AppHelper.writeLogWithLevel(4, "Invoice Pdf creation completed", getClass().getSimpleName(), "NAV");
            }
            // Removes the held copy of this order and sets OperationMenu.forceBackView.
            HeldOrderDb.deleteHeldOrder(2, this);
            OperationMenu.forceBackView = true;
            destroyObjects();
        } catch (Exception ex) {
            m0_2.z(this, "SaveFinalizeInvoiceCall", ex);
        }
    }


    /**
     * Drops the shared collection state after a save: the invoice and payment lists become null,
     * the credit-note selection is emptied and the card payment token is cleared.
     */
    public final void destroyObjects() {
        try {
            CollectionsV2.invoiceList = null;
            CollectionsV2.paymentEntries = null;
            CollectionCreditNotesV2.selectedCreditNotes.clear();
            DynamicPassword.cardPaymentToken = "";
        } catch (Exception ex) {
            m0_2.z(this, "destroyObjects", ex);
        }
    }

    /**
     * Shown only in e-invoice mode 2; the message depends on whether eInvoiceStatus is 1, and
     * onDialogAction completes the invoice for alertZatcaResult.
     */
    public final void showZatcaResult() {
        if (LocationSettings.eInvoiceMode == 2) {
            String message = InvoiceTransaction.eInvoiceStatus == 1
                    ? getString(R.string.Msg_Invoice_Cleared_By_Zatca_Print_Invoice)
                    : getString(R.string.Msg_Invoice_Not_Cleared_By_Zatca_Print_Delivery_Note);
            String title = getString(R.string.Msg_Prompt);
            String okText = getResources().getString(R.string.Msg_Ok);
            showAlertDialog(title, message, alertZatcaResult, true, false, okText, "");
        }
    }

    /**
     * Switches the screen into signature capture: isSignatureMode blocks back, the transaction
     * details loaded here name the signature file, and the pad's two buttons get their listeners.
     */
    public final void startCapturePod() {
        try {
            isSignatureMode = true;
            podHelper = new TransactionDetails(this);
            podHelper.loadTransactionDetails(2);
            signCapture = findViewById(R.id.signCapture1);
            signatureCancelButton = findViewById(R.id.btnSignatureCancle);
            signatureDoneButton = findViewById(R.id.btnSignatureDone);
            LinearLayout signatureLayout = findViewById(R.id.llSignature);
            signatureLayout.setVisibility(View.VISIBLE);

            footerButton.setText(getString(R.string.LblText_btnFinish));
            footerButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            signatureCancelButton.setOnClickListener(new ClickHandler2(1, this));
            signatureDoneButton.setOnClickListener(new SignatureActionClickListener(1, this));
        } catch (Exception e) {
            m0_2.z(this, "startCapturePOD", e);
        }
    }

    /**
     * Saves the drawn signature cropped to the ink, records its path and finishes with RESULT_OK;
     * an empty pad only shows a notice and keeps the screen open.
     */
    public final void savePodSignature() {
        try {
            if (signCapture.getSignPointCount() == 0) {
                showAlertDialog(getString(R.string.TitleText_POD), getString(R.string.Alert_Cust_Sign), 0, false, false, getString(R.string.Msg_Ok), "");
                return;
            }
            View view = findViewById(R.id.signCapture1);
            view.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false); // clear drawing cache

            int pixelCount = b.getWidth() * b.getHeight();
            int[] pixels = new int[pixelCount];
            b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());//get image data to single dimensional array for fast search
            // left and top start at the far edges and right and bottom at 0, so the scan moves
            // them towards the bounds of the non-white pixels.
            int left = b.getWidth();
            int top = b.getHeight();
            int right = 0;
            int bottom = 0;
            for (int i = 0; i < pixelCount; i++) {
                if (pixels[i] != -1) {//find pixel with not white color
                    int pixelX = i % b.getWidth();
                    int pixelY = i / b.getWidth();
                    if (pixelX > right) {
                        right = pixelX;
                    } else if (pixelX < left) {
                        left = pixelX;
                    }
                    if (pixelY > bottom) {
                        bottom = pixelY;
                    } else if (pixelY < top) {
                        top = pixelY;
                    }
                }
            }
            // Adds a 10-pixel margin kept inside the bitmap: bounds 50..300 become 40..310.
            left = left - 10;
            top = top - 10;
            right = right + 10;
            bottom = bottom + 10;

            if (left < 0) {
                left = 0;
            }
            if (top < 0) {
                top = 0;
            }
            if (right >= b.getWidth()) {
                right = b.getWidth() - 1;
            }
            if (bottom >= b.getHeight()) {
                bottom = b.getHeight() - 1;
            }
            Bitmap cropped = Bitmap.createBitmap(b, left, top, right - left, bottom - top);

            String folderName = AppConstants.IMAGE_LOCAL_PATH + "/POD/";
            File imageFolder = new File(folderName);
            // mkdir creates only the POD folder itself, not missing parent folders.
            if (!imageFolder.exists()) {
                imageFolder.mkdir();
            }
            // One file per customer, document and transaction, such as Sign_C001_42_7.jpg; an
            // older file of that name is deleted first.
            File signFile = new File(AppConstants.IMAGE_LOCAL_PATH + "/POD//Sign_" + CustomerData.customerCode + "_" + podHelper.documentNumber + "_" + podHelper.transactionKey + ".jpg");
            if (signFile.exists()) {
                signFile.delete();
                AppHelper.writeLog(4, "Already existing File Deleted " + signFile.getName(), getClass().getName());
            }
            FileOutputStream out = new FileOutputStream(signFile);
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            cropped.recycle();
            b.recycle();
            out.close();

            // The path goes into SignaturePath of an existing order comment row, or into a new
            // signature row.
            if (signFile.exists()) {
                if (podHelper.hasOrderComments(podHelper.transactionKey)) {
                    DbCommon.updateOrderComments(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, podHelper.transactionKey, signFile.getPath(), "SignaturePath");
                } else {
                    DbCommon.insertOrderSignature(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, podHelper.transactionKey, signFile.getPath());
                }
            }
            finishActivity();
        } catch (Exception e) {
            AppHelper.logException("Capture POD onBtnDone", e, getClass().getName());
        }
    }

    /**
     * Stores a collection through PaymentCollector and leaves with RESULT_OK. The two calls take
     * the maps in different orders: paymentCollectionsOnAccount gets rtccd before AR rows,
     * paymentCollections AR rows before rtccd. The returned report is mailed when autoEmail is 1.
     */
    public final void submitPaymentEntry() {
        // Labels the entry ALLOCATION or MANUAL.
        String entryType = isAllocation ? "ALLOCATION" : "MANUAL";
        try {
            PaymentCollector paymentCollector = new PaymentCollector(this);
            if (CollectionsV2.onAccountPayment) {
                AppHelper.writeLogWithLevel(3, "Allow on Acount is enable. ", getClass().getSimpleName(), "NAV");
                String report = paymentCollector.paymentCollectionsOnAccount(this, pendingInvoiceMap, rtccdDetailMap, arDetailMap, entryType);
                if (AppHelper.autoEmail == 1) {
                    AppHelper.writeLogWithLevel(3, "Auto mail enabled sending collection report. ", getClass().getSimpleName(), "NAV");
                    AppUtils.sendMail(2, AppHelper.reportEmailId, report, null);
                }
            } else {
                AppHelper.writeLogWithLevel(3, "Allow on Acount is disable. ", getClass().getSimpleName(), "NAV");
                String report = paymentCollector.paymentCollections(this, pendingInvoiceMap, arDetailMap, rtccdDetailMap, entryType);
                if (AppHelper.autoEmail == 1) {
                    AppUtils.sendMail(2, AppHelper.reportEmailId, report, null);
                }
            }
            if (isAllocation) {
                AppHelper.writeLogWithLevel(3, "Allocation done successfully ", getClass().getSimpleName(), "NAV");
                MessageBuilder.create(this, 0, 4, getString(R.string.Msg_AllocationSuccess)).show();
            } else {
                AppHelper.writeLogWithLevel(3, "Payment collected successfully ", getClass().getSimpleName(), "NAV");
                MessageBuilder.create(this, 0, 4, getString(R.string.Msg_PaymentCollectSuccess)).show();
            }
            destroyObjects();
            setResult(Activity.RESULT_OK, new Intent());
            // Reset so the next screen shows its cheque list again.
            CollectionsV2.hideChequeList = false;
            finish();
        } catch (Exception e) {
            m0_2.z(this, "paymentEntry", e);
        }
    }

    /**
     * Mode 1 lets the user choose and mode 2 only offers OK; both use alertCaptureEvidence, for
     * which onDialogAction opens the camera and onDialogDismiss saves without a picture.
     */
    public final void captureReceiptEvidence() {
        try {
            int receiptEvidenceMode = AppSettings2.receiptEvidenceMode;
            if (receiptEvidenceMode == 1) {//PICTURE_PROMPT
                showAlertDialog(getString(R.string.Title_CaptureReceiptEvidence), getString(R.string.Msg_DoYouWantTakePicture), alertCaptureEvidence, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            } else if (receiptEvidenceMode == 2) { //CAPTURE_ALWAYS
                showAlertDialog(getString(R.string.Title_CaptureReceiptEvidence), getString(R.string.Msg_MandatoryTakePicture), alertCaptureEvidence, true, false, getString(R.string.Msg_Ok), "");
            }
        } catch (Exception e) {
            m0_2.z(this, "captureReceiptEvidence", e);
        }
    }

    /**
     * Opens ImageViewer for the receipt picture when requestMissingPermissions returns true;
     * otherwise onRequestPermissionsResult with code 2 calls this again once the camera is
     * granted. The picture comes back as request 112.
     */
    public final void captureImage() {
        try {
            if (CommonMethods.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA}, 2)) {
                Intent intent = new Intent(this, ImageViewer.class);
                intent.putExtra("com.evdenor.xnappsales.intentdata.screentitle", getString(R.string.Title_CaptureReceiptEvidence));
                intent.putExtra("com.evdenor.xnappsales.intentdata.btnText", getString(R.string.Title_ConfirmProof));
                intent.putExtra("callingFrom", getString(R.string.LblText_PayInvoice));
                startActivityForResult(intent, captureImageRequest);
            }
        } catch (Exception ex) {
            m0_2.z(this, "captureImage", ex);
        }
    }

    /**
     * Shows a spinner that cannot be cancelled and checks the OTP on a background thread; the
     * wallet retry calls this again with otpRequestId.
     */
    public final void validateOtp(String otp) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Msg_Validating_OTP));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        Thread otpValidationThread = new Thread(new DeferredTask4(0, this, otp));
        otpValidationThread.start();
    }

    /** Shows the approval progress dialog and cycles through the reason messages while waiting. */
    public final void showApprovalProgress(Runnable runnable) {
        try {
            String[] messages = approvalMessages = new String[reasonList.size()];
            approvalMessages = (String[]) reasonList.toArray(messages);
            int messageDuration = LocationSettings.approvalMessageDurationSec;
            // Time per reason message in whole seconds, times 1000: 10 seconds over 3 reasons
            // gives 3000 ms, and no configured duration gives 1000 ms.
            approvalMessageIntervalMs = (messageDuration > 0 ? messageDuration / reasonList.size() : 1) * 1000;
            Dialog dialog = approvalDialog;
            // An open dialog is reused, so repeated polls do not stack dialogs.
            if (dialog == null || !dialog.isShowing()) {
                approvalDialog = new ProgressDialog(this);
                approvalDialog.setTitle(getString(R.string.lbl_Waiting_for_Approval));
                approvalDialog.setMessage(approvalMessages[0]);
                approvalDialog.setCancelable(false);
                approvalDialog.show();
            }
            Handler handler = approvalHandler = new Handler();
            // One-element array so the posted runnable can advance the shared message index
            // between posts.
            int[] messageIndex = {0};
            handler.post(new ProgressMessageRunnable(this, 1, messageIndex, runnable));
        } catch (Exception e) {
            m0_2.z(this, "showProgressDialogWithMessages", e);
        }
    }


    /**
     * Routes returns by request code: 1 continues to checkWalletApplied on OK, 2 and 111 recompute
     * the totals on OK, 5 finishes whatever the result, 112 handles the receipt picture, and 113
     * starts the payments again from an empty list.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            checkWalletApplied();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            updateTotals();
        } else if (requestCode == finalizeRequest) {
            finishActivity();
        } else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            updateTotals();
        } else if (requestCode == captureImageRequest) {
            if (resultCode == Activity.RESULT_OK) {
                // The picture path arrives in INTENT_DATA_PDF; saving then continues as in
                // generatePdfAndFinalize.
                InvoiceTransaction.receiptEvidencePath = data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");
                saveAndFinalizeInvoice();
                if (finishAfterPdf) {
                    onInvoiceFinalized();
                }
            } else {
                // Mode 2 asks again until a picture is taken; other modes show a notice and save
                // without one.
                if (AppSettings2.receiptEvidenceMode == 2) { //MANDATORY_PROOF
                    showAlertDialog(getString(R.string.Title_CaptureReceiptEvidence), getString(R.string.Msg_MandatoryTakePicture), alertCaptureEvidence, true, false, getString(R.string.Msg_Ok), "");
                } else {
                    MessageBuilder.create(this, 0, 4, getString(R.string.Msg_PictureNotTaken)).show();
                    saveAndFinalizeInvoice();
                    if (finishAfterPdf) {
                        onInvoiceFinalized();
                    }
                }
            }
        } else if (requestCode == collectionsRequest) {
            cashAmountView = findViewById(R.id.txt_TotalCashAmount);
            CollectionsV2.paymentEntries = new ArrayList<>();
            updateTotals();
        }
    }

    @Override
    public final void onDestroy() {
        // An instance that closed early in onCreate set up nothing and owns no loaded key.
        if (appContext == null) {
            super.onDestroy();
            return;
        }
        try {
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
            // Removes the same key onCreate added, so the screen can be opened again.
            if (isOverDueClear) {
                if (applicationContext.loadedActivities.contains(getClass().getName().concat("OverDueClear"))) {
                    applicationContext.loadedActivities.remove(getClass().getName().concat("OverDueClear"));
                    AppHelper.writeLogWithLevel(2, "CollectionSummary - onDestroy OverDueClear ", getClass().getSimpleName(), "NAV");
                }
            } else if (applicationContext.loadedActivities.contains(getClass().getName())) {
                applicationContext.loadedActivities.remove(getClass().getName());
                AppHelper.writeLogWithLevel(2, "CollectionSummary - onDestroy", getClass().getSimpleName(), "NAV");
            }
        } catch (Exception ex) {
            m0_2.z(this, "checkIfActivityDestroy", ex);
        }
        unregisterReceiver(printResultReceiver);
        try {
            // Deletes every file in the app's external Temp folder; a missing folder throws and is
            // caught.
            File[] files = getExternalFilesDir("/Temp").listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        } catch (Exception ex) {
            m0_2.z(this, "deleteImagesTaken", ex);
        }
        super.onDestroy();
    }

    /**
     * Reads the saved header of InvoiceTransaction.transactionKey into documentNumber,
     * documentPrefix and a RouteTransactionWriter, then runs the e-invoice work on a background
     * thread. When no header row is found, the thread still starts with the writer's defaults.
     */
    public final void callZatcaApis() {
        try {
            AppHelper.writeLog(4, "callZatcaAPIs ", getClass().getName());
            RouteTransactionWriter routeTransactionHeaderDb = new RouteTransactionWriter(this);
            Cursor curResponse = null;
            try {
                String query = "SELECT DocumentPrefix, DocumentNumber, NetOffAmount, PaymentType FROM RtCstTrnHeader WHERE TransactionKey = "
                        + InvoiceTransaction.transactionKey;
                curResponse = appContext.database.rawQuery(query);
                if (curResponse != null && curResponse.moveToFirst()) {
                    documentNumber = curResponse.getInt(curResponse.getColumnIndexOrThrow("DocumentNumber"));
                    documentPrefix = curResponse.getString(curResponse.getColumnIndexOrThrow("DocumentPrefix"));
                    routeTransactionHeaderDb.netOffAmount = curResponse.getDouble(curResponse.getColumnIndexOrThrow("NetOffAmount"));
                    routeTransactionHeaderDb.documentPrefix = curResponse.getString(curResponse.getColumnIndexOrThrow("DocumentPrefix"));
                    routeTransactionHeaderDb.documentNumber = curResponse.getInt(curResponse.getColumnIndexOrThrow("DocumentNumber"));
                    routeTransactionHeaderDb.paymentType = curResponse.getString(curResponse.getColumnIndexOrThrow("PaymentType"));
                }
            } catch (Exception e) {
                AppHelper.logException("callZatcaAPIs", e, "CollectionSummaryV1");
            } finally {
                // The cursor is closed even when reading fails.
                if (curResponse != null && !curResponse.isClosed()) {
                    curResponse.close();
                }
            }
            Thread zatcaThread = new Thread(new BackgroundTask4(0, this, routeTransactionHeaderDb));
            zatcaThread.start();
        } catch (Exception ex) {
            m0_2.z(this, "callZatcaAPIs", ex);
        }
    }

    /**
     * Writes the rebuilt document into SavedDocument of the RtPrintLog rows for this customer and
     * document number, for example INV-42.
     */
    public final void savePrintLog(String savedDocument, String docNumber) {
        ContentValues values = new ContentValues();
        values.put("SavedDocument", savedDocument);

        String whereCond = " CustomerID = " + CustomerData.customerId + " AND DocumentNumber = '" + AppUtils.checkForNullStrings(docNumber) + "'";
        appContext.database.update("RtPrintLog", whereCond, values);
    }

    @Override
    public final void onResume() {
        // Checked on every resume, so returning from the overdue collection screen checks again:
        // an invoice under offline approval with aged invoices asks to clear them, onDialogAction
        // opens CollectionsV2 and onDialogDismiss closes the screen.
        super.onResume();
        try {
            //google analytics
            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
            if (LocationSettings.onlineApproval == 0 && AppSettings2.creditDaysCheck == 1 && isInvoice && !isFromCollection
                    && DivisionInfo.isAgedInvoicePresent() && !appContext.isDeliveryMode) {
                AppHelper.writeLogWithLevel(3, "Please Clear the Pending Invoice - Dialog initial load ", getClass().getSimpleName(), "NAV");
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_ClearPendingInvoice), alertOverDueClear, false, false, getString(R.string.Msg_Ok), getString(R.string.Msg_Cancel));
            }
        } catch (Exception ex) {
            m0_2.z(this, "onResume", ex);
        }
    }

    /**
     * Retries captureImage only for request 2 when the first result is granted.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (grantResults.length > 0 && requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureImage();
            }
        } catch (Exception ex) {
            AppHelper.logException("onRequestPermissionsResult", ex, getClass().getName());
        }
    }

    /**
     * Returns true to block a new payment of modeType when only one payment type is allowed: mode
     * 0 is blocked by any entry, other types by any entry of a different type. With a cash entry
     * (1) present, a cheque (2) is blocked and more cash is allowed. Without the setting it
     * returns false.
     */
    public final boolean checkPaymentModes(int modeType) {
        if (AppSettings2.singlePaymentMode == 1) {
            // Only one mode of payment is allowed
            if (modeType == 0 && CollectionsV2.paymentEntries.size() > 0) {
                MessageBuilder
                        .create(this, 0, 3, getString(R.string.Msg_OneModeOfPayment))
                        .show();
                return true;
            }
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                if (((ParsedRecord) CollectionsV2.paymentEntries.get(i)).count != modeType) {
                    MessageBuilder
                            .create(this, 0, 3, getString(R.string.Msg_OneModeOfPayment))
                            .show();
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Number or OTP dialog shown before finishing. isMobileNo from the arguments picks the layout;
     * the caller must set activity before show, as btnDone and checkWalletApplied do, and
     * CollectionDialogDoneListener handles the done button.
     */
    public static class OtpDialogFragment extends DialogFragment {
        public CollectionSummaryV1 activity;
        public EditText otpEditText;
        public EditText optionalNumberEditText;
        public String otpValue;
        public boolean isMobileNo = false;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = null;
            try {
                AppHelper.writeLogWithLevel(2, "OnCreateView", "OTPDialogFragment", "NAV");
                if (getArguments() != null) {
                    this.isMobileNo = getArguments().getBoolean("isMobileNo");
                }
                // Mobile-number layout, prefilled with the customer's number and limited to
                // digits.
                if (isMobileNo) {

                    view = inflater.inflate(R.layout.send_invoice_dialouge, container, false);
                    TextView titleText = view.findViewById(R.id.tvTitle);
                    AppCompatButton sendButton = view.findViewById(R.id.imgbtnDone);
                    titleText.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    TintUtils.setTint(DrawableHelper.wrap(sendButton.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    otpEditText = view.findViewById(R.id.etOTP);
                    otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    otpEditText.setText(CustomerData.mobileNumber);
                    otpEditText.setHintTextColor(getContext().getResources().getColor(R.color.xva_txt_color_filedValues));
                    // Prompt mode 2 adds an optional second number and makes the prefilled one not
                    // focusable.
                    if (LocationSettings.mobileNumberPrompt == 2) {
                        (view.findViewById(R.id.llTitle1)).setVisibility(View.VISIBLE);
                        optionalNumberEditText = view.findViewById(R.id.etOptionalNumber);
                        optionalNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        optionalNumberEditText.setHintTextColor(getContext().getResources().getColor(R.color.xva_txt_color_filedValues));
                        otpEditText.setFocusable(false);

                    }

                } else {

                    // OTP layout.
                    view = inflater.inflate(R.layout.otp, container, false);
                    otpEditText = view.findViewById(R.id.etOTP);
                    otpEditText.setHintTextColor(getContext().getResources().getColor(R.color.xva_txt_color_filedValues));
                    TextView titleText = view.findViewById(R.id.tvTitle);
                    AppCompatButton sendButton = view.findViewById(R.id.imgbtnDone);
                    titleText.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    TintUtils.setTint(DrawableHelper.wrap(sendButton.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                }
                (view.findViewById(R.id.imgbtnDone)).setOnClickListener(new CollectionDialogDoneListener(this));
            } catch (Exception ex) {
                AppHelper.logException("onCreate", ex, getClass().getSimpleName());
            }

            // null when inflation throws.
            return view;
        }
    }

    // Request id of the last approval request; the status poll asks for the same id.
    public String lastReceiptNo = "";

    // Result of the approval-cancel call (ApprovalCancelTask), read by ApprovalRunnable2.
    public String savedPdfPath;

    /** Path of the e-invoice XML last uploaded, kept for the status poll that follows. */
    public String invoiceFilePath = "";

    // Receives the wallet OTP validation reply posted by DeferredTask4 (mode 0).
    public final app.ui2.ResponseHandler handler = new app.ui2.ResponseHandler(0, this);
}
