/*
 * Stand-in for camera-camera2's capture callback executor wrapper (androidx.camera: not served on Maven
 * Central), under the name this tree gives it: only what the callers use. Hands each capture event of a session
 * to the wrapped callback on the given executor.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.CaptureResult;

import java.util.concurrent.Executor;

import app.printer.ReportPrintTask;
import app.ui2.BackgroundTask10;

public class CaptureCallbackProxy extends CameraCaptureSession.CaptureCallback {

    public final Executor executor;
    /** The wrapped CameraCaptureSession.CaptureCallback. */
    public final Object callback;

    public CaptureCallbackProxy(Executor executor, CameraCaptureSession.CaptureCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        executor.execute(new ReportPrintTask(this, session, request, partialResult, 1));
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        executor.execute(new BackgroundTask10(this, session, request, result, 2));
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        executor.execute(new ReportPrintTask(this, session, request, failure, 2));
    }
}
