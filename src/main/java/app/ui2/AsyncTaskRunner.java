/*
 * Runs one of several unrelated jobs chosen by the kind passed to the constructor, and each case
 * casts the shared target and data objects to the types it expects. Kind 0 posts the current route
 * and customer settings to a SOAP service and parses the JSON reply. It then hands the outcome to
 * the UI thread of the form held in target, and its finally block dismisses the progress dialog
 * passed as data. Kind 1 starts or cancels a chain of futures on the object held in target,
 * depending on a camera state update. The remaining kinds complete futures or forward callbacks,
 * some under the locks of their targets.
 */
package app.ui2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;

import androidx.camera.view.PreviewView;
import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

import y1.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;
import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;

import app.analytics.SoapServiceClient;
import app.data.CustomerData;
import app.data.FutureUtils;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.TaxCalculator;
import app.model.MultiLocationLoader;
import app.soap.SoapParameter;
import app.print.ReportUtils;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable that dispatches on its kind:
 * 0 loads the past e-invoices of the customer, 1 observes the camera state,
 * 2 fails an expedited work request, 3 completes a constraint tracking worker,
 * 4 reports an available camera, any other kind notifies a request callback.
 */
public final class AsyncTaskRunner implements Runnable {

    /**
     * Selects the case in run. Any value other than 0 to 4 falls through to the default case.
     */
    public final int _kind;
    /**
     * Each case casts this to its own type, so a target that does not fit the kind throws
     * ClassCastException only when run executes.
     */
    public final Object _target;
    public final Object _data;


    /**
     * Stores the values unchanged. Nothing here checks that target and data fit the kind.
     */
    public AsyncTaskRunner(int kind, Object target, Object data) {
        _kind = kind;
        _target = target;
        _data = data; }
    @Override
    public void run() {
        // Cases 1 and 3 return instead of breaking. The switch is the last statement, so both end
        // the method the same way.
        switch (_kind) {
        case 0: {
                // The cast sits before the try, so data that is not a ProgressDialog throws here
                // without reaching the finally block. A null data passes the cast, and the finally
                // check then skips it.
                Dialog progressDialog = (ProgressDialog) _data;
                try {
                    JSONObject jsonObject = new JSONObject();

                    //Read parameters to post value
                    JSONObject jsonDataObject = new JSONObject();

                    AppHelper.writeLog(Log.INFO, "GetPastEInvoiceDetailsByCustomer", AsyncTaskRunner.class.getName());

                    // The body sent is {"data": {...}} with five values read from static settings
                    // when run executes, not when the runner was built.
                    jsonDataObject.put("connection_name", AppHelper.sqlConnectionName);
                    jsonDataObject.put("route_number", RouteSettings.routeNumber);
                    jsonDataObject.put("device_id", AppHelper.deviceType);
                    jsonDataObject.put("customer_id", CustomerData.customerId);
                    jsonDataObject.put("no_of_invoices", LocationSettings.pastInvoiceCount);

                    jsonObject.put("data", jsonDataObject);

                    SoapServiceClient soapServiceClient = new SoapServiceClient("http://rt6.example/", "http://rt6.example/", AppHelper.webServiceUrl);
                    // The service takes exactly one parameter, strDataDetails, which carries the
                    // whole JSON object as a string.
                    SoapParameter[] params = new SoapParameter[1];
                    SoapParameter p1 = new SoapParameter();
                    params[0] = p1;
                    p1.name = "strDataDetails";
                    p1.value = jsonObject.toString();

                    String response = soapServiceClient.call("GetPastEInvoiceDetailsByCustomer", params);
                    // An empty reply is only logged, and the user sees no message in that case.
                    if (!response.isEmpty()) {
                        JSONObject responseObject = new JSONObject(response);
                        try {
                            // Success needs status_id to be present and equal to "1", ignoring
                            // case. Anything else, including a missing status_id, takes the
                            // failure branch, which reads status_code and throws into the inner
                            // catch if that key is missing too.
                            boolean hasStatus = responseObject.has("status_id");
                            PastInvoicePrintTransaction pip = (PastInvoicePrintTransaction) _target;
                            if (hasStatus &&
                                    responseObject.getString("status_id").equalsIgnoreCase("1")) {
                                AppHelper.writeLog(Log.INFO, "callGetPastEInvoiceDetailsByCustomerApi success - " + responseObject.toString(), AsyncTaskRunner.class.getName());

                                // generate documents list out of invoice documents json array
                                JSONArray docsArray = responseObject.getJSONArray("documents");
                                // A non-empty documents array goes with this runner to
                                // MultiTaskRunnable2 kind 2 on the UI thread, and an empty one
                                // shows a fixed message instead. A missing documents key throws
                                // and is logged by the inner catch.
                                if (docsArray.length() > 0) {
                                    pip.runOnUiThread(new MultiTaskRunnable2(2, this, docsArray));
                                } else {
                                    pip.runOnUiThread(() -> MessageBuilder.create(pip, 0, 1, "past einvoice are not available").show());
                                }
                            } else {
                                // The status code is read before the lambda is posted, so the text
                                // shown is fixed before the UI thread runs.
                                String statusCode = responseObject.getString("status_code");
                                pip.runOnUiThread(() -> MessageBuilder.create(pip, 0, 1, statusCode).show());
                                AppHelper.writeLog(Log.INFO, "callGetPastEInvoiceDetailsByCustomer Failed -  json:" + jsonObject + " res:" + responseObject.toString(), AsyncTaskRunner.class.getName());
                            }
                        } catch (Exception ex) {
                            AppHelper.logException("callGetPastEInvoiceDetailsByCustomer json exception", ex, AsyncTaskRunner.class.getName());
                        }
                    } else {
                        AppHelper.writeLog(Log.INFO, "callGetPastEInvoiceDetailsByCustomer Failed -  json:" + jsonObject + " res:" + response, AsyncTaskRunner.class.getName());

                    }
                } catch (Exception ex) {
                    AppHelper.logException("callGetPastEInvoiceDetailsByCustomer", ex, AsyncTaskRunner.class.getSimpleName());
                } finally {
                    // This runs after success, failure and exceptions alike. The isShowing check
                    // skips a dialog that is already closed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        break;
        case 1: {
                androidx.camera.core.impl.o0 _outer = (androidx.camera.core.impl.o0) _target;
                // Updates are ignored unless the flag in _outer.a is true.
                if (_outer.a.get()) {
                    androidx.camera.core.impl.p0_2 stateInfo = (androidx.camera.core.impl.p0_2) _data;
                    androidx.camera.view.h_2 previewView = _outer.b;
                    previewView.getClass();
                    androidx.camera.core.impl.q_2 state = stateInfo.a;
                    // States fall into three groups: closing and released states tear the chain
                    // down, opening, open and pending-open states start it, and any other state
                    // returns with nothing changed.
                    if (state != androidx.camera.core.impl.q_2.CLOSING && state != androidx.camera.core.impl.q_2.CLOSED && state != androidx.camera.core.impl.q_2.RELEASING && state != androidx.camera.core.impl.q_2.RELEASED) {
                        if (state != androidx.camera.core.impl.q_2.OPENING && state != androidx.camera.core.impl.q_2.OPEN && state != androidx.camera.core.impl.q_2.PENDING_OPEN) {
                            return;
                        }
                        // The flag f is set only after the chain below is built, so repeated
                        // open-type updates start it once.
                        if (previewView.f) {
                            return;
                        }
                        previewView.a(PreviewView.c_2.IDLE);
                        ArrayList arrayList = new ArrayList();
                        p.t cameraInfo = previewView.a;
                        // The chain starts with the future from launchFuture and passes through
                        // two y.f.g steps on the executor from ReportUtils.getCacheInstance. The
                        // last future is kept in previewView.e so a later closing state can cancel
                        // it.
                        y.d_2 futureChain = y.d_2.a(FutureUtils.launchFuture(new androidx.camera.core.impl.d0_2(previewView, cameraInfo, arrayList)));
                        androidx.camera.view.f transformFunction = new androidx.camera.view.f(previewView);
                        app.executor.TaskExecutor executor = ReportUtils.getCacheInstance();
                        futureChain.getClass();
                        y.b_2 chainedFuture = y.f.g(futureChain, transformFunction, executor);
                        y.b_2 transformedFuture = (y.b_2) (previewView.e = y.f.g(chainedFuture, new MultiLocationLoader(new androidx.camera.view.f(previewView)), ReportUtils.getCacheInstance()));
                        // This object carries the same view, list and camera object given to the
                        // first step, and it is passed with the final future to y.f.a on the same
                        // executor.
                        TaxCalculator taxCalculator = new TaxCalculator();
                        taxCalculator.helper = previewView;
                        taxCalculator.tax_Master_Data = arrayList;
                        taxCalculator.context = cameraInfo;
                        y.f.a(transformedFuture, taxCalculator, ReportUtils.getCacheInstance());
                        previewView.f = true;
                        return;
                    }
                    // For closing and released states, the flag is cleared and the stored future
                    // is cancelled without interrupting a running task. Its reference is dropped,
                    // so the next open state builds a fresh chain.
                    previewView.a(PreviewView.c_2.IDLE);
                    if (previewView.f) {
                        previewView.f = false;
                        Future<?> future = previewView.e;
                        if (future != null) {
                            future.cancel(false);
                            previewView.e = null;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        case 2: {
                i2.l_2 _outer = (i2.l_2) _target;
                _outer.d.getClass();
                // This case always fails. The data future, a SettableFuture, is made to follow a
                // future that already holds this exception, so anything waiting on data receives
                // it.
                IllegalStateException cause = new IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for `getForegroundInfoAsync()`");
                SettableFuture failedFuture = SettableFuture.create();
                failedFuture.setException(cause);
                ((SettableFuture) _data).setFuture(failedFuture);
            }
        break;
        case 3: {
                ConstraintTrackingWorker _outer = (ConstraintTrackingWorker) _target;
                // Holding the lock in _outer.g makes the check of h and the completion of i one
                // step. When h is set, i gets a retry result; otherwise it follows the future
                // passed as data.
                synchronized (_outer.g) {
                    if (_outer.h) {
                        ConstraintTrackingWorker constraintTrackingWorker = _outer;
                        ListenableWorker.Result retryResult = ListenableWorker.Result.retry();
                        constraintTrackingWorker.i.set(retryResult);
                    } else {
                        _outer.i.setFuture((ListenableFuture) _data);
                    }
                }
                return;
            }
        case 4: {
                q.l_2 callbackWrapper = (q.l_2) _target;
                // Forwards the String in data to the onCameraAvailable listener held in field b of
                // the target.
                callbackWrapper.b.onCameraAvailable((String) _data);
            }
        break;
        default: {
                n3.h_2 request = (n3.h_2) _data;
                y2.r_2 job = (y2.r_2) _target;
                // request.a.a() runs before either lock is taken. The locks are then taken in the
                // order request.b and then job.
                request.a.a();
                synchronized (request.b) {
                    synchronized (job) {
                        y2.q_2 callbacks = job.a;
                        n3.h_2 callbackRequest = (n3.h_2) _data;
                        callbacks.getClass();
                        y2.p_2 callbackEntry = new y2.p_2(callbackRequest, r3.f.b);
                        // The callback runs only if job.a still holds an entry for this request. A
                        // Throwable from request.i is wrapped in y2.b_2 and rethrown, which skips
                        // both job.j and job.d. Otherwise job.d runs whether or not the entry was
                        // found.
                        if (callbacks.a.contains(callbackEntry)) {
                            job.v.b();
                            try {
                                request.i(job.v, job.r, job.y);
                            } catch (Throwable th) {
                                throw new y2.b_2(th);
                            }
                            job.j((n3.h_2) _data);
                        }
                        job.d();
                    }
                }
            }
        break;
        }
    }
}
