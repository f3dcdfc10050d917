// Stand-in for CameraX's cancellation step of a handler-scheduled future (androidx.camera: not served on
// Maven Central): run when the future's completer is cancelled.
package app.tasks;

import app.concurrent.FutureHolder;
import app.ui2.FileDescriptorImageLoader;

public final class DeferredTask implements Runnable {
    public final Object owner;
    public final int mode;

    public DeferredTask(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    /** Drops the completer the owner's holder keeps, so nothing completes a cancelled future. */
    @Override
    public void run() {
        ((FutureHolder) ((FileDescriptorImageLoader) owner).descriptorFetcher).ref.set(null);
    }
}
