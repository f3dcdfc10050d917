// Stand-in for androidx.camera (camera-core): not served on Maven Central; kind 0 takes a picture with
// the capture into the file the options name and tells the callback on the executor given. The
// stand-in camera has no device, so the picture is never taken and the callback is told of the error.
package v;

import app.capture.CaptureOptions;

import java.util.concurrent.Executor;

import ui2.ValueHolder;

public final class l0_2 implements Runnable {
    public final v0_2 capture;
    public final CaptureOptions options;
    public final Executor executor;
    public final ValueHolder callback;
    public final int kind;

    public l0_2(v0_2 capture, CaptureOptions options, Executor executor, ValueHolder callback, int kind) {
        this.capture = capture;
        this.options = options;
        this.executor = executor;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        Exception error = new IllegalStateException("No camera device to capture " + options.file + " with");
        executor.execute(() -> callback.onError(error));
    }
}
