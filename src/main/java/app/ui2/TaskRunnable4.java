/*
 * Runnable that runs one of five unrelated jobs chosen by kind, casting target and payload as each
 * job needs. Kind 4, which the two-argument constructor sets, and any unlisted kind pass target to
 * a ValueConsumer. Kind 3 forwards a configured camera session. Kind 2 validates an OTP and posts
 * the follow-up to the main handler. Kind 1 starts fade-in animations for a batch of RecyclerView
 * additions. Kind 0 generates, uploads and polls an e-invoice for ReturnsDamages, reporting
 * through its message handler with codes 200 and 100.
 */
package app.ui2;

import android.database.Cursor;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ValueConsumer;
import app.data.RouteTransactionWriter;
import app.data2.InvoiceTransaction;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.google.common.io.Files;
import com.evdenor.xnapppresales.forms.LoginWithOTPActivity;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public final class TaskRunnable4 implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The callback constructor fixes kind at 4, which reaches the default branch of run.
     */
    public TaskRunnable4(ValueConsumer callback, Object target) {
        kind = 4;
        this.payload = callback;
        this.target = target;
    }

    public TaskRunnable4(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public final void run() {
        switch (kind) {
            default:
                ((ValueConsumer)payload).accept(target);
                return;

            case 3:
                ((q.e_2) target).a.onConfigured((CameraCaptureSession)payload);
                return;

            case 2:
                LoginWithOTPActivity activity = (LoginWithOTPActivity) target;
                try {
                    // Cleared first so that a failed validation leaves null rather than the number
                    // from an earlier attempt.
                    activity.otpPhoneNumber = null;

                    activity.otpPhoneNumber = activity.otpService.validateOtp(activity.otpSessionId, (String)payload);

                } catch (Exception e) {
                    AppHelper.logException("callValidateOtpApi->serviceCall", e, "LoginWithOTPActivity");
                }

                try {
                    try {
                        // The follow-up is posted whether validation succeeded or not, and the
                        // finally block dismisses the progress dialog even if posting fails.
                        LoginWithOTPActivity.mainHandler.post(new ActionRunnable4(this, 1));
                    }
                    catch (Exception e) {
                        AppHelper.logException("callValidateOtpApi->RunMethod Exception",
                                e, "LoginWithOTPActivity");
                    }
                } finally {
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                }

                return;

            case 1:

                ArrayList<RecyclerView.ViewHolder> holders = (ArrayList<RecyclerView.ViewHolder>) payload;

                // Each holder is added to mAddAnimations before its alpha animation starts, and
                // the attached listener takes over when the animation ends.
                for (Iterator<RecyclerView.ViewHolder> itr = holders.iterator(); itr.hasNext();) {
                    final RecyclerView.ViewHolder holder = itr.next();

                    final androidx.recyclerview.widget.AddItemAnimator listener = (androidx.recyclerview.widget.AddItemAnimator) target;
                    final View view = holder.itemView;
                    final ViewPropertyAnimator animation = view.animate();
                    listener.mAddAnimations.add(holder);
                    animation.alpha(1).setDuration(listener.getAddDuration())
                            .setListener(new androidx.recyclerview.widget.e_2(listener, holder,
                                    view, animation
                            )).start();
                }
                // The batch is emptied only after every animation has started, and is then dropped
                // from the animator's list of pending addition batches.
                holders.clear();
                ((androidx.recyclerview.widget.AddItemAnimator) target).mAdditionsList.remove(holders);

                return;

            case 0:
                String strVendorData;
                ReturnsDamages returnDamages = (ReturnsDamages) target;
                // A missing or empty saved EInvoiceTransactionID means a fresh upload. A saved ID
                // means an earlier upload was accepted, so only the status is polled.
                if (AppUtils.getPreference(returnDamages, "EInvoiceTransactionID") == null || AppUtils.getPreference(returnDamages, "EInvoiceTransactionID").isEmpty()) {
                    String transactionID;
                    String strBarcodeXmlBase64;
                    AppHelper.writeLog(4, "calling generateInvoiceXml ", TaskRunnable4.class.getName());
                    // A new uppercase UUID serves as the transaction ID for both XML generation
                    // and the upload.
                    transactionID = UUID.randomUUID().toString().toUpperCase();
                    // The result is used as a file path: its bytes are read below, and it is kept
                    // in pendingReference for a later polling run.
                    strVendorData = returnDamages.dataHelper.generateInvoiceXml((RouteTransactionWriter) payload, transactionID, true);
                    returnDamages.pendingReference = strVendorData;

                    Handler handler = returnDamages.messageHandler;
                    try {
                        // The file bytes are Base64 encoded without line breaks for the upload
                        // body.
                        strBarcodeXmlBase64 = Base64.encodeToString(Files.toByteArray(new File(strVendorData)), Base64.NO_WRAP);
                        String progressMessage = returnDamages.getResources().getString(R.string.MSG_FOR_EINVOICE_UPLOAD_API);
                        // generatePosPrinting is called on the UI thread with true before the
                        // upload and with false after it, on both the normal and the exception
                        // paths.
                        Runnable runnable = ()-> returnDamages.generatePosPrinting(true, progressMessage);
                        returnDamages.runOnUiThread(runnable);
                        // Each retry setting replaces the screen's field only when the stored
                        // value is positive. For example, RetryCount 3 sets columnCount to 3,
                        // while RetryCount 0 keeps the current value.
                        Cursor cursor = returnDamages.dataHelper.getEInvoiceAttributes();
                        try {
                        if (cursor != null && cursor.moveToFirst()) {
                            int colIndex = cursor.getColumnIndexOrThrow("RetryCount");
                            if (cursor.getInt(colIndex) > 0) {
                                returnDamages.columnCount = cursor.getInt(colIndex);
                            }

                            colIndex = cursor.getColumnIndexOrThrow("RetryPeriodicIntervalInSeconds");
                            if (cursor.getInt(colIndex) > 0) {
                                returnDamages.pageSize = cursor.getInt(colIndex);
                            }

                            colIndex = cursor.getColumnIndexOrThrow("RetryIntervalInSeconds");
                            if (cursor.getInt(colIndex) > 0) {
                                returnDamages.attemptTimeoutSeconds = cursor.getInt(colIndex);
                            }
                        }
                        } finally {
                            // The cursor is closed even when a column lookup throws.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        try {
                            String uploadResponse = returnDamages.barcodeHelper.uploadEInvoice((RouteTransactionWriter) payload, strBarcodeXmlBase64, transactionID);
                            // There are three failure outcomes besides success. An empty response
                            // and an invalid response both set qrTransactionCount to 0. A valid
                            // response with a bad status sets it to 2. All three call advancePoll
                            // instead of sending a message.
                            if (!uploadResponse.isEmpty()) {
                                if (returnDamages.isValidEInvoiceResponse(uploadResponse)) {
                                    org.json.JSONObject eInvoiceEntryResult = new org.json.JSONObject(uploadResponse);
                                    // status_id is compared as the string "1"; getString also
                                    // turns a numeric 1 into "1".
                                    if (eInvoiceEntryResult.has("status_id") && eInvoiceEntryResult.getString("status_id").equals("1")) {
                                        // save the new transaction_id, as we may need it afterwards, and get the status
                                        AppUtils.saveStringPref(returnDamages, "EInvoiceTransactionID", eInvoiceEntryResult.getString("transaction_id"));
                                        // Only results 1 and 30 send a message from this branch;
                                        // any other value sends nothing here.
                                        int stat = returnDamages.waitForEInvoiceStatus();
                                        if (stat == 1) {
                                            returnDamages.dateText = "";
                                            returnDamages.handleEInvoiceStatusResponse(returnDamages.eInvoiceResponse, strVendorData);
                                            // On status 1, the error text is cleared, the response
                                            // is handled against the XML path, pollCount resets to
                                            // 1 and code 200 is sent.
                                            returnDamages.pollCount = 1;
                                            handler.sendEmptyMessage(200);
                                        } else if (stat == 30) {
                                            // Status 30 sets the shared qrTransactionCount to 2
                                            // and sends 200 without handling a response.
                                            InvoiceTransaction.qrTransactionCount = 2;
                                            handler.sendEmptyMessage(200);
                                        }
                                    } else {
                                        // The error text is the raw response followed by the
                                        // generic error string.
                                        returnDamages.dateText = uploadResponse + returnDamages.getString(R.string.msgSomeThingWrongError);
                                        InvoiceTransaction.qrTransactionCount = 2;
                                        returnDamages.advancePoll();
                                    }
                                } else {
                                    InvoiceTransaction.qrTransactionCount = 0;
                                    returnDamages.advancePoll();
                                }
                            } else {
                                returnDamages.dateText = returnDamages.getString(R.string.msgSomeThingWrongError);
                                InvoiceTransaction.qrTransactionCount = 0;
                                returnDamages.advancePoll();
                            }
                        } catch (Exception exCall) {
                            // The exception message becomes the error text. Control then continues
                            // to the end-of-progress call below.
                            returnDamages.dateText = exCall.getMessage();
                            InvoiceTransaction.qrTransactionCount = 0;
                            returnDamages.advancePoll();
                            AppHelper.logException("uploadEInvoiceApiCall", exCall, returnDamages.getClass().getSimpleName());
                        }
                        String progressEndMessage = returnDamages.getResources().getString(R.string.MSG_FOR_EINVOICE_UPLOAD_API);
                        Runnable endRunnable = ()-> returnDamages.generatePosPrinting(false, progressEndMessage);
                        returnDamages.runOnUiThread(endRunnable);
                    } catch (Exception e) {
                        // An outer failure, such as reading the file or the cursor, ends the
                        // progress display and sends code 100 rather than calling advancePoll.
                        String mstMessage = returnDamages.getResources().getString(R.string.MSG_FOR_EINVOICE_UPLOAD_API);
                        Runnable runnable = ()-> returnDamages.generatePosPrinting(false, mstMessage);
                        returnDamages.runOnUiThread(runnable);
                        returnDamages.dateText = e.getMessage();
                        InvoiceTransaction.qrTransactionCount = 0;
                        handler.sendEmptyMessage(100);
                        AppHelper.logException("uploadEInvoiceApiCall", e, returnDamages.getClass().getSimpleName());
                    }
                } else {
                    // poll the status and show to the user
                    int stat = returnDamages.waitForEInvoiceStatus();
                    // This branch relies on pendingReference from an earlier kind-0 run on the
                    // same screen for the XML path, and handles results 1 and 30 the same way as
                    // the upload branch.
                    if (stat == 1)
                    {
                        returnDamages.pollCount = 1;
                        returnDamages.dateText = "";
                        returnDamages.handleEInvoiceStatusResponse(returnDamages.eInvoiceResponse, returnDamages.pendingReference);
                        returnDamages.messageHandler.sendEmptyMessage(200);
                    } else if (stat == 30) {
                        InvoiceTransaction.qrTransactionCount = 2;
                        ((Handler) returnDamages.messageHandler).sendEmptyMessage(200);
                    }
                }
        }
    }
}
