/*
 * Runs one of several jobs chosen by kind, with target as the object acted on and argument as its
 * payload. Kind 0 uploads an e-invoice or polls its status, then reports through the summary
 * screen's waitHandler or its retry routine. Kind 1 schedules a WorkSpec, and kind 2 pushes a
 * tracker's current state to listeners. Kind 3 forwards received bytes to a reader, kind 4 reports
 * a camera disconnect, and every other kind completes a chained future from its finished input.
 * Each caller must pass target and argument types that match kind, because the casts are
 * unchecked.
 */
package app.ui2;

import android.database.Cursor;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.util.Base64;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.io.Files;
import com.google.common.util.concurrent.ListenableFuture;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnappsales.R;

import androidx.camera.camera2.internal.compat.StateCallbackExecutorWrapper;
import app.constraints.StateTracker;
import app.core.Logger;
import app.data.PromotionCalculator2;
import app.data.RouteTransactionWriter;
import app.data2.InvoiceTransaction;
import app.futures.ChainedFuture;
import app.futures.FutureUtils;
import app.scheduler.DelayedWorkRunner;
import app.tracking.StateListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import androidx.work.impl.model.WorkSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import pelvatia.kdc.sdk.GattCallback;
import pelvatia.kdc.sdk.KdcReader;

import org.json.JSONObject;

public final class BackgroundTask4 implements Runnable {
    public final Object target;
    public final Object argument;
    /**
     * kind selects the branch in run, and the expected types of target and argument depend on it.
     */
    public final int kind;

    public BackgroundTask4(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        String responseStr;
        int kind = this.kind;
        if (kind != 0) {
            if (kind == 1) {
                Logger.get().debug();
                int counter = DelayedWorkRunner.counter;
                ((DelayedWorkRunner) this.target).scheduler.schedule((WorkSpec) this.argument);
            } else if (kind == 2) {
                // Each listener's currentValue is set to the tracker's state before notifyCallback
                // runs, so the stored value and the value passed to the callback are the same.
                for (StateListener listener : (ArrayList<StateListener>) this.argument) {
                    Object state = listener.currentValue = ((StateTracker) this.target).currentState;
                    listener.notifyCallback(listener.callback, state);
                }
            } else if (kind == 3) {
                KdcReader kdcReader = ((GattCallback) this.target).owner.dataCallback;
                // The data is dropped when no dataCallback is set, and the whole array length is
                // passed along with the bytes.
                if (kdcReader != null) {
                    byte[] bArr = (byte[]) this.argument;
                    kdcReader.onDataReceived(bArr.length, bArr);
                }
            } else if (kind != 4) {
                // Here kind is neither 0 nor 1 to 4, and negative values land here too. A normal
                // result goes to the completer. Cancellation cancels the chained future without
                // interrupting it. An execution failure passes its underlying cause on, not the
                // wrapper exception.
                ChainedFuture chainedFuture = (ChainedFuture) this.target;
                try {
                    Object obj = FutureUtils.getResult((ListenableFuture) this.argument);
                    CallbackToFutureAdapter.Completer completer = chainedFuture.completer;
                    if (completer != null) {
                        completer.set(obj);
                    }
                } catch (CancellationException unused) {
                    chainedFuture.cancel(false);
                } catch (ExecutionException e2) {
                    Throwable cause = e2.getCause();
                    CallbackToFutureAdapter.Completer completer2 = chainedFuture.completer;
                    if (completer2 != null) {
                        completer2.setException(cause);
                    }
                } finally {
                    // inputFuture is cleared on every outcome: result, cancellation or failure.
                    chainedFuture.inputFuture = null;
                }
            } else {
                ((StateCallbackExecutorWrapper) this.target).callback.onDisconnected((CameraDevice) this.argument);
            }
        } else {
            CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) this.target;
            // When a transaction ID is already saved from an earlier upload, the upload is skipped
            // and only the status is polled. Otherwise the XML is generated and uploaded, and then
            // the status is polled.
            final String evalTransactionID = AppUtils.getPreference(collectionSummaryV1, "EInvoiceTransactionID");
            final RouteTransactionWriter localTransaction = (RouteTransactionWriter) this.argument;
            if (evalTransactionID != null && !AppUtils.getPreference(collectionSummaryV1, "EInvoiceTransactionID").isEmpty()) {
                responseStr = "";
                // A status of 1 hands the stored response to handleGetEInvoiceStatusApiResponse
                // and resets retryAttempt. A status of 30 resets qrTransactionCount. Both send
                // 200, and any other status sends nothing from here.
                int status = collectionSummaryV1.waitForEInvoiceStatus();
                if (status == 1) {
                    collectionSummaryV1.retryAttempt = 1;
                    collectionSummaryV1.eInvoiceStatusMessage = responseStr;
                    collectionSummaryV1.handleGetEInvoiceStatusApiResponse(localTransaction, collectionSummaryV1.eInvoiceResponse, collectionSummaryV1.invoiceFilePath);
                    collectionSummaryV1.waitHandler.sendEmptyMessage(200);
                } else if (status == 30) {
                    InvoiceTransaction.qrTransactionCount = 0;
                    collectionSummaryV1.waitHandler.sendEmptyMessage(200);
                }
            } else {
                AppHelper.writeLog(4, "calling generateInvoiceXml ", BackgroundTask4.class.getName());
                // A fresh upper-case UUID is the reference passed to both generateInvoiceXml and
                // uploadEInvoice. The same variable later holds the server's transaction_id.
                responseStr = UUID.randomUUID().toString().toUpperCase();
                String invoiceXMLName = collectionSummaryV1.invoiceSaver.generateInvoiceXml(localTransaction, responseStr, false);
                collectionSummaryV1.invoiceFilePath = invoiceXMLName;
                Handler handler = collectionSummaryV1.waitHandler;
                try {
                    // Flag 2 is Base64.NO_WRAP, so the encoded file has no line breaks. The whole
                    // XML file is read into memory.
                    final String uploadedXMLContent = Base64.encodeToString(Files.toByteArray(new File(invoiceXMLName)), 2);
                    collectionSummaryV1.showProgressMessage(PromotionCalculator2.app.getResources().getString(R.string.MSG_FOR_EINVOICE_UPLOAD_API), true);
                    Cursor retryCursor = collectionSummaryV1.invoiceSaver.getEInvoiceAttributes();
                    // Values from the first row replace the current retry settings only when they
                    // are positive. For example, a RetryCount of 0 keeps maxRetryCount, and 3 sets
                    // it to 3.
                    if (retryCursor != null && retryCursor.moveToFirst()) {
                        if (retryCursor.getInt(retryCursor.getColumnIndexOrThrow("RetryCount")) > 0) {
                            collectionSummaryV1.maxRetryCount = retryCursor.getInt(retryCursor.getColumnIndexOrThrow("RetryCount"));
                        }
                        if (retryCursor.getInt(retryCursor.getColumnIndexOrThrow("RetryPeriodicIntervalInSeconds")) > 0) {
                            collectionSummaryV1.periodicIntervalSec = retryCursor.getInt(retryCursor.getColumnIndexOrThrow("RetryPeriodicIntervalInSeconds"));
                        }
                        if (retryCursor.getInt(retryCursor.getColumnIndexOrThrow("RetryIntervalInSeconds")) > 0) {
                            collectionSummaryV1.retryIntervalSec = retryCursor.getInt(retryCursor.getColumnIndexOrThrow("RetryIntervalInSeconds"));
                        }
                    }
                    if (retryCursor != null) {
                        retryCursor.close();
                    }
                    try {
                        // An empty reply stores a generic error and retries. A reply that fails
                        // isEInvoiceStatusOk retries without a new message. An OK reply with
                        // status_id "1" saves transaction_id and polls. Any other OK reply stores
                        // its text plus the error and retries. Every failure path resets
                        // qrTransactionCount.
                        String eInvoiceStatus = collectionSummaryV1.eInvoiceApi.uploadEInvoice(localTransaction, uploadedXMLContent, responseStr);
                        if (!eInvoiceStatus.isEmpty()) {
                            if (collectionSummaryV1.isEInvoiceStatusOk(eInvoiceStatus)) {
                                JSONObject jSONObject = new JSONObject(eInvoiceStatus);
                                if (jSONObject.has("status_id") && jSONObject.getString("status_id").equals("1")) {
                                    responseStr = jSONObject.getString("transaction_id");
                                    // Saving the ID makes a later kind 0 run take the status-only
                                    // branch at the top instead of uploading again.
                                    AppUtils.saveStringPref(PromotionCalculator2.app, "EInvoiceTransactionID", responseStr);
                                    int status = collectionSummaryV1.waitForEInvoiceStatus();
                                    if (status == 1) {
                                        collectionSummaryV1.eInvoiceStatusMessage = "";
                                        collectionSummaryV1.handleGetEInvoiceStatusApiResponse(localTransaction, collectionSummaryV1.eInvoiceResponse, invoiceXMLName);
                                        collectionSummaryV1.retryAttempt = 1;
                                        handler.sendEmptyMessage(200);
                                    } else if (status == 30) {
                                        InvoiceTransaction.qrTransactionCount = 0;
                                        handler.sendEmptyMessage(200);
                                    }
                                    return;
                                }
                                collectionSummaryV1.eInvoiceStatusMessage = eInvoiceStatus + collectionSummaryV1.getString(R.string.msgSomeThingWrongError);
                                InvoiceTransaction.qrTransactionCount = 0;
                                collectionSummaryV1.handleEInvoiceRetry();
                                return;
                            }
                            InvoiceTransaction.qrTransactionCount = 0;
                        } else {
                            collectionSummaryV1.eInvoiceStatusMessage = collectionSummaryV1.getString(R.string.msgSomeThingWrongError);
                            InvoiceTransaction.qrTransactionCount = 0;
                        }
                        collectionSummaryV1.handleEInvoiceRetry();
                        return;
                    } catch (Exception exception) {
                        collectionSummaryV1.eInvoiceStatusMessage = exception.getMessage();
                        InvoiceTransaction.qrTransactionCount = 0;
                        collectionSummaryV1.handleEInvoiceRetry();
                        AppHelper.logException("uploadEInvoiceApiCall", exception, collectionSummaryV1.getClass().getSimpleName());
                    }
                } catch (Exception exception) {
                    collectionSummaryV1.eInvoiceStatusMessage = exception.getMessage();
                    InvoiceTransaction.qrTransactionCount = 0;
                    handler.sendEmptyMessage(100);
                    AppHelper.logException("uploadEInvoiceApiCall", exception, collectionSummaryV1.getClass().getSimpleName());
                } finally {
                    // The progress message is hidden on every exit from the block above, including
                    // the early returns.
                    collectionSummaryV1.showProgressMessage(PromotionCalculator2.app.getResources().getString(R.string.MSG_FOR_EINVOICE_UPLOAD_API), false);
                }
            }
        }
    }
}
