// Stand-in for CameraX's capture pipeline state (camera-core internals, not served on Maven Central):
// the lock that guards it, whether it is closed or running, its processor, dispatcher, image reader
// and writer, and the completer told when it has shut down.
package app.capture;

import android.media.ImageReader;
import android.media.ImageWriter;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.media.ImageBundle;

public final class CaptureController {
    public final Object lock = new Object();
    public boolean closed;
    public boolean running;
    public ImageBundle processor;
    public Object dispatcher;
    public ImageReader reader;
    public ImageWriter writer;
    public CallbackToFutureAdapter.Completer completer;
}
