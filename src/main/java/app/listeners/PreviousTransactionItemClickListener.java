/*
 * Handles a tap on a list row for two screens chosen by mode. Every mode other than 0 opens a
 * survey from SurveyMenuV2, with enrolment checks for survey type 6. Mode 0 loads a previous
 * presold order from PresoldOrder: if the row's customer matches the current one, it copies the
 * order's fields into static InvoiceTransaction fields, starts ReturnsDamages or InvoiceSalesV2
 * with the order's document extras and closes the list. The next screen depends on those static
 * fields having been set before it starts.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data2.InvoiceTransaction;
import app.model2.PreSoldOrderItem;
import app.model2.SurveyItem;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.SurveyList;
import com.evdenor.xnapppresales.forms.SurveyListV2;
import com.evdenor.xnapppresales.forms.SurveyMenuV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.PresoldOrder;
import com.evdenor.xnappsales.R;

public final class PreviousTransactionItemClickListener extends RowClickListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public PreviousTransactionItemClickListener(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(AdapterView parent, View view, int position) {
        switch (mode) {
            default:
                SurveyMenuV2 surveyActivity = (SurveyMenuV2) activity;
                SurveyItem surveyItem = (SurveyItem) surveyActivity.surveys.get(position);
                // Type 6 goes through the enrolment checks below and always ends there; other
                // types open SurveyListV2 directly.
                if (surveyItem.surveyType == 6) {
                    try {
                        // Eligible customers are sent on by status: 1 enrolled, 2 approved and 3
                        // rejected show a message, while 0 or any other value opens the survey.
                        if (1 == CustomerSaleInfo.perfectStoreEnrollEligible) {
                            if (CustomerSaleInfo.perfectStoreEnrollStatus == 1) {
                                surveyActivity.sendLog(surveyActivity.getString(R.string.Msg_AlreadyEnrollerd));
                            } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 0) {
                                Intent intent = new Intent(surveyActivity, SurveyList.class);
                                intent.putExtra("surveyType", 6);
                                CommonMethods.startPendingIntent(surveyActivity, intent, 0);
                            } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 2) {
                                surveyActivity.sendLog(surveyActivity.getString(R.string.Msg_Approved));
                            } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 3) {
                                surveyActivity.sendLog(surveyActivity.getString(R.string.Msg_Rejected));
                            } else {
                                Intent i = new Intent(surveyActivity, SurveyList.class);
                                i.putExtra("surveyType", 6);
                                CommonMethods.startPendingIntent(surveyActivity, i, 0);
                            }
                        } else if (0 == CustomerSaleInfo.perfectStoreEnrollEligible) {
                            surveyActivity.sendLog(surveyActivity.getString(R.string.Msg_NotEligible));
                        } else {
                            Intent intent = new Intent(surveyActivity, SurveyList.class);
                            intent.putExtra("surveyType", 6);
                            CommonMethods.startPendingIntent(surveyActivity, intent, 0);
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("loadDSSurvey", ex, surveyActivity.getClass().getSimpleName());
                    }
                    // Keeps type 6 from also opening SurveyListV2.
                    return;
                }
                Intent _intent = new Intent(surveyActivity, SurveyListV2.class);
                _intent.putExtra("surveyType", surveyItem.surveyType);
                CommonMethods.startPendingIntent(surveyActivity, _intent, 0);
                return;
            case 0:
                PresoldOrder presold = (PresoldOrder) activity;
                try {
                    PreSoldOrderItem presoldItem = (PreSoldOrderItem) presold.transactionRows.get(position);
                    // A row for another customer goes to the error branch without touching
                    // InvoiceTransaction.
                    if (CustomerData.customerId == presoldItem.customerId) {
                        AppHelper.writeLogWithLevel(Log.VERBOSE, "setPreviousTransactionListener customerId matches", PreviousTransactionItemClickListener.class.getSimpleName(), "NAV");
                        AppHelper.writeLogWithLevel(Log.VERBOSE, "PreSoldOrderPrefix : " + presoldItem.orderPrefix, PreviousTransactionItemClickListener.class.getSimpleName(), "NAV");
                        AppHelper.writeLogWithLevel(Log.VERBOSE, "PreSoldOrderNumber : " + presoldItem.orderNumber, PreviousTransactionItemClickListener.class.getSimpleName(), "NAV");
                        // These static fields are shared with the screen started below.
                        InvoiceTransaction.orderNumber = presoldItem.orderNumber;
                        InvoiceTransaction.orderPrefix = presoldItem.orderPrefix;
                        InvoiceTransaction.presoldFlag = presoldItem.presoldFlag;
                        InvoiceTransaction.totalDiscount = AppUtils.toDouble(presoldItem.totalDiscount);
                        InvoiceTransaction.totalTax = presoldItem.totalTax;
                        String soDocumentNumber = presoldItem.soDocumentNumber;
                        // The SO document number is stored in promoFilterSql as well as passed as
                        // an extra.
                        InvoiceTransaction.promoFilterSql = soDocumentNumber;
                        InvoiceTransaction.lastBatchDocKey = presoldItem.lastBatchDocKey;
                        String orderDate = presoldItem.orderDate;
                        String soDocumentDate = presoldItem.soDocumentDate;
                        // Prefix and number joined as text, so prefix "SO" with number 15 gives
                        // "SO15".
                        String documentNo = presoldItem.orderPrefix + presoldItem.orderNumber;
                        // A null or empty order date leaves returnReasonCode and loyaltyCode
                        // holding whatever they held before.
                        if (orderDate != null && !orderDate.isEmpty()) {
                            InvoiceTransaction.returnReasonCode = orderDate;
                            if (LocationSettings.orderDateMode == 1) {
                                // Copied only when orderDateMode is 1.
                                InvoiceTransaction.loyaltyCode = orderDate;
                            }
                        }
                        InvoiceTransaction.returnDocKey = presoldItem.returnDocKey;
                        InvoiceTransaction.lineSequence = presoldItem.lineSequence;
                        InvoiceTransaction.documentVersion = presoldItem.documentVersion;
                        InvoiceTransaction.roundingNote = presoldItem.roundingNote;
                        int saleType = presoldItem.paymentType;
                        Intent previousSalesIntent;
                        // Reached from returns, the order opens in ReturnsDamages; otherwise in
                        // InvoiceSalesV2.
                        if (presold.isFromReturn) {
                            previousSalesIntent = new Intent(presold, ReturnsDamages.class);
                        } else {
                            previousSalesIntent = new Intent(presold, InvoiceSalesV2.class);
                        }
                        previousSalesIntent.putExtra("OrderType", 2);
                        // Null strings are sent as "" so the next screen gets text.
                        previousSalesIntent.putExtra("OrderDate", orderDate == null ? "" : orderDate);
                        previousSalesIntent.putExtra("SODocumentNumber", soDocumentNumber == null ? "" : soDocumentNumber);
                        previousSalesIntent.putExtra("SODocumentDate", soDocumentDate == null ? "" : soDocumentDate);
                        previousSalesIntent.putExtra("DocumentNo", documentNo == null ? "" : documentNo);
                        previousSalesIntent.putExtra("PreOrderPaymentType", saleType);
                        CommonMethods.startPendingIntent(presold, previousSalesIntent, 0);
                        // The list closes once the next screen is started.
                        presold.finish();
                    } else {
                        AppHelper.writeLogWithLevel(Log.VERBOSE, "setPreviousTransactionListener customerId mis-matches", PreviousTransactionItemClickListener.class.getSimpleName(), "NAV");
                        // Shows the error and closes the list, leaving the current order state
                        // unchanged.
                        MessageBuilder.create(presold, 1, 2, presold.getString(R.string.Msg_PresoldLoadingError)).show();
                        presold.finish();
                    }
                } catch (Exception e) {
                    // A failure, such as a position outside transactionRows, is logged and the
                    // list stays open.
                    AppHelper.logException("setPreviousTransactionListener", e, PreviousTransactionItemClickListener.class.getSimpleName());
                }
        }
    }
}
