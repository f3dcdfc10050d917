/*
 * Runs one of three background steps, picked by mode. Mode 0 uploads a captured image for
 * CollectionDynamicQRCodeV2, through S3Uploader or through a SOAP UploadImageV1 call carrying the
 * file as Base64. It stores the reply in the activity's emptyArgs[0] and then posts a follow-up to
 * the activity's uiHandler. Mode 1 swaps one LiveData observer for another on a PromotionQuery's
 * context. Any other mode waits on a future, then starts a worker and feeds its future, or the
 * failure, into a SettableFuture.
 */
package app.ui2;

import android.util.Base64;

import app.analytics.SoapServiceClient;
import app.data.LocationSettings;
import app.data.PromotionQuery;
import app.util4.AppHelper;
import app.util4.S3Uploader;

import com.google.common.io.Files;
import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;

import app.soap.SoapParameter;

import java.io.File;

public final class TaskRunnable5 implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object first;
    public final Object second;

    public TaskRunnable5(Object owner, int mode, Object first, Object second) {
        this.mode = mode;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // The fields are copied to locals and cast per case; their types depend entirely on mode.
        Object first = this.first;
        Object owner = this.owner;
        Object second = this.second;

        switch (this.mode) {
            case 0: {
                // An uploadMode of 1 selects S3Uploader, and every other value uses the SOAP
                // client.
                int uploadMode = LocationSettings.imageUploadMode;
                File file = (File) first;
                CollectionDynamicQRCodeV2 activity = (CollectionDynamicQRCodeV2) owner;
                String fileName = (String) second;
                // emptyArgs is the activity's own array, so writing result[0] hands the upload
                // reply to the activity, where NavClickListener2 mode 1 treats an empty value as
                // no captured image.
                String[] result = activity.emptyArgs;
                // upload the image file
                if (uploadMode == 1) {
                    result[0] = new S3Uploader().uploadImage(file.getPath(), fileName);
                } else {
                    try {
                        SoapServiceClient client = new SoapServiceClient(
                                "http://soap.example/",
                                "http://soap.example/",
                                AppHelper.webServiceUrl);

                        // Files.toByteArray reads the whole file into memory. Flag 0 is
                        // Base64.DEFAULT, which breaks the output into lines.
                        String base64Data = Base64.encodeToString(Files.toByteArray(file), 0);

                        SoapParameter pm1 = new SoapParameter();
                        pm1.name = "ImageFile";
                        pm1.value = base64Data;
                        SoapParameter pm2 = new SoapParameter();
                        pm2.name = "ImageFileName";
                        pm2.value = fileName;

                        result[0] = client.call("UploadImageV1", new SoapParameter[]{pm1, pm2});
                    } catch (Exception e) {
                        String process = "serviceCall";
                        AppHelper.logException(process, e, TaskRunnable5.class.getSimpleName());
                    }
                }

                try {
                    // The follow-up is posted on uiHandler for both upload paths, including
                    // after a failed upload.
                    activity.uiHandler.post(new CreditNoteHolder(this, 1));
                } catch (Exception e) {
                    String process = "onCreate - run";
                    AppHelper.logException(process, e, TaskRunnable5.class.getSimpleName());
                }
                return;
            }
            case 1: {
                // The first observer is removed before the second is added with observeForever,
                // which keeps it active without a lifecycle owner until it is removed.
                PromotionQuery query = (PromotionQuery) owner;
                ((androidx.lifecycle.LiveData) query.context).removeObserver((androidx.lifecycle.Observer) first);
                ((androidx.lifecycle.LiveData) query.context).observeForever((androidx.lifecycle.Observer) second);
                return;
            }
            default: {
                com.google.common.util.concurrent.SettableFuture pending = (com.google.common.util.concurrent.SettableFuture) second;
                app.task.WorkerFutureTask workerTask = (app.task.WorkerFutureTask) owner;
                // first.get() blocks until the earlier future finishes and rethrows its failure.
                // That failure lands in the catch and fails pending, so the worker is not started.
                try {
                    ((java.util.concurrent.Future) first).get();
                    app.core.Logger instance = app.core.Logger.get();
                    String name = workerTask.workSpec.workerClassName;
                    instance.debug();
                    // The future from startWork is kept in innerFuture and chained into pending,
                    // so pending completes when that work does.
                    pending.setFuture(workerTask.innerFuture = workerTask.worker.startWork());
                } catch (Throwable t) {
                    pending.setException(t);
                }
                return;
            }
        }
    }
}
