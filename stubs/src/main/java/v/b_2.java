// Stand-in for androidx.camera (camera-core): not served on Maven Central; passes the image reader's
// "image available" news to the listener on the listener's executor.
package v;

import android.media.ImageReader;

import androidx.camera.core.impl.k0_2;
import androidx.camera.core.impl.l0_2;

import java.util.concurrent.Executor;

public final class b_2 implements ImageReader.OnImageAvailableListener {
    public final l0_2 reader;
    public final Executor executor;
    public final k0_2 listener;

    public b_2(l0_2 reader, Executor executor, k0_2 listener) {
        this.reader = reader;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        executor.execute(() -> listener.b(reader));
    }
}
