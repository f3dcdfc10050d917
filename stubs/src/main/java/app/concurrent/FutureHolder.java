// Stand-in for CameraX's handler-scheduled future (androidx.camera: not served on Maven Central): only the
// completer reference app.ui2.FileDescriptorImageLoader stores into it.
package app.concurrent;

import java.util.concurrent.atomic.AtomicReference;

/** ref: the completer of the scheduled future, cleared once it is completed or cancelled. */
public class FutureHolder {
    public final AtomicReference ref = new AtomicReference();
}
