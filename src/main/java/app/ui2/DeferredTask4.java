/*
 * Runs one of several deferred actions, chosen by the mode given at construction, on whatever
 * thread executes it. Mode 0 validates a wallet discount over the network for a collection screen
 * and reports the outcome through that screen's handler. Mode 1 publishes the payload to a
 * LiveData, and mode 2 runs a wrapped Runnable and then calls b() on the token. Modes 3 and 4
 * forward data or a camera close event, and any other mode takes the nested-lock path at the end.
 * target and payload are cast according to mode, so a mismatched pair fails with
 * ClassCastException.
 */
package app.ui2;

import android.hardware.camera2.CameraDevice;
import android.os.Bundle;
import android.os.Message;

import app.data.CommonUtils;
import app.data.CustomerData;
import app.data.PromotionCalculator2;
import app.data.PromotionQuery;
import app.data.RouteControlRepository;
import app.data2.InvoiceTransaction;
import app.otp.SyncApi;
import app.print.RtDocumentPrinter;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;

public final class DeferredTask4 implements Runnable {

    public final int mode;
    public final Object target;
    public final Object payload;

    public DeferredTask4(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // Mode 0 expects payload to be the OTP string and target the CollectionSummaryV1
                // whose handler receives every outcome.
                String otp = (String) this.payload;
                CollectionSummaryV1 summary = (CollectionSummaryV1) this.target;
                try {
                    String fetchConnectionStatus =
                            CommonUtils.fetchConnectionStatus(summary, AppHelper.webServiceUrl);
                    // The service is called only when the connection check returns exactly the
                    // localized "internet passed" label; any other status sends -1 without
                    // contacting the service.
                    if (fetchConnectionStatus.equals(summary.getString(R.string.LblText_InternetPassed))) {
                        SyncApi obj =
                                new SyncApi(
                                        summary, AppHelper.webServiceUrl);

                        // The reference number depends on the route type. Type 12 uses the current
                        // order prefix and number unchanged, type 6 picks between the next invoice
                        // and the next delivery note, and every other type uses the next invoice.
                        // For example, invoicePrefix INV with invoiceNumber 41 gives INV-42.
                        String referenceNumber;
                        int routeMode = RouteControlRepository.routeType;

                        if (routeMode == 12) {
                            referenceNumber =
                                    InvoiceTransaction.orderPrefix
                                            + "-"
                                            + InvoiceTransaction.orderNumber;
                        } else {
                            if (routeMode == 6) {
                                int tripNo =
                                        CustomerData.getCustomerInvoiceEnabled(
                                                CustomerData.customerId, PromotionCalculator2.app);

                                // Route type 6 uses the next invoice number only when the customer
                                // value is not 1 and the presold flag is non-zero; otherwise it
                                // uses the next delivery note number.
                                if (tripNo != 1
                                        && InvoiceTransaction.presoldFlag
                                        != 0) {
                                    referenceNumber =
                                            RtDocumentPrinter.invoicePrefix
                                                    + "-"
                                                    + (RtDocumentPrinter.invoiceNumber
                                                    + 1);
                                } else {
                                    referenceNumber =
                                            RtDocumentPrinter.deliveryNotePrefix
                                                    + "-"
                                                    + (RtDocumentPrinter.deliveryNoteNumber
                                                    + 1);
                                }

                            } else {
                                referenceNumber =
                                        RtDocumentPrinter.invoicePrefix
                                                + "-"
                                                + (RtDocumentPrinter.invoiceNumber
                                                + 1);
                            }
                        }
                        // The OTP is masked in the log line, while the key, reference number and
                        // wallet amount are written in full.
                        AppHelper.writeLog(
                                4,
                                "validateAndApplyWalletDiscount -  WalletTransactionKey:"
                                        + AppHelper.spareText
                                        + " InvoiceNo:"
                                        + referenceNumber
                                        + " WalletDiscount: "
                                        + InvoiceSummaryV2.walletAmount
                                        + " TransactionOTP:***",
                                DeferredTask4.class.getName());
                        String responsePayload =
                                obj.validateAndApplyWalletDiscount(
                                        AppHelper.spareText,
                                        referenceNumber,
                                        String.valueOf(InvoiceSummaryV2.walletAmount),
                                        otp);
                        // An empty response sends no message at all. A non-empty response is
                        // delivered together with the reference number that was sent to the
                        // service.
                        if (!responsePayload.isEmpty()) {
                            Message msg = summary.handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("Response", responsePayload);
                            bundle.putString("InvoiceNo", referenceNumber);
                            msg.setData(bundle);
                            summary.handler.sendMessage(msg);
                        }
                    } else {
                        summary.handler.sendEmptyMessage(-1);
                    }
                } catch (Exception e) {
                    // On failure the error is logged and the handler receives -1.
                    AppHelper.logException(
                            "downloadWalletAmt", e, DeferredTask4.class.getName());
                    summary.handler.sendEmptyMessage(-1);
                }
                break;
            // Mode 1 stores payload into the MutableLiveData held in the PromotionQuery's context
            // field. LiveData.setValue must be called on the main thread, so this task has to be
            // executed there.
            case 1:
                ((androidx.lifecycle.MutableLiveData)
                        ((PromotionQuery) this.target).context).setValue(this.payload);
                break;
            case 2:
                // Mode 2 is also set by the two-argument constructor. The finally block makes
                // token.b() run even when the target throws, and that exception still propagates
                // afterwards.
                i2.i_2 token = (i2.i_2) this.payload;
                try {
                    ((Runnable) this.target).run();
                } finally {
                    token.b();
                }
                break;
            case 3:
                // Mode 3 passes the byte array and its length to the reader's onDataReceived, and
                // does nothing when no reader is set.
                pelvatia.kdc.sdk.f0_2 reader = ((pelvatia.kdc.sdk.z_2) this.target).a.l;
                if (reader != null) {
                    byte[] sendData = (byte[]) this.payload;
                    reader.onDataReceived(sendData.length, sendData);
                }
                break;
            case 4:
                ((q.h_2) this.target).a.onClosed((CameraDevice) this.payload);
                break;
            default:
                // In the default mode, request.a.a() runs before any lock is taken. The request's
                // b monitor is then locked before the target, so other code taking both locks must
                // keep that order to avoid deadlock.
                n3.h_2 request = (n3.h_2) this.payload;
                        request.a.a();
                        synchronized (request.b) {
                            synchronized ((y2.r_2) this.target) {
                                y2.q_2 deque = ((y2.r_2) this.target).a;
                                n3.h_2 request2 = (n3.h_2) this.payload;
                                deque.getClass();
                                // The payload is acted on only when the target's queue holds an
                                // entry built from it. d() on the target runs whether or not that
                                // entry was found.
                                if (deque.a.contains(new y2.p_2(request2,
                                        r3.f.b))) {
                                    y2.r_2 onRequestFinishedProcessor1 = (y2.r_2) this.target;
                                    n3.h_2 request3 = (n3.h_2) this.payload;
                                    onRequestFinishedProcessor1.getClass();
                                    try {
                                        request3.e(onRequestFinishedProcessor1.t, 5);
                                    } catch (Throwable e2) {
                                        // Any Throwable from the request's e(...) call is rethrown
                                        // wrapped in y2.b_2, which skips the d() call.
                                        throw new y2.b_2(e2);
                                    }
                                }
                                ((y2.r_2) this.target).d();
                            }
                        }
                break;
        }
    }

    /**
     * Shortcut for mode 2: run() executes target and then calls b() on payload.
     */
    public DeferredTask4(i2.i_2 payload, Runnable target) {
        this.mode = 2;
        this.payload = payload;
        this.target = target;
    }
}
