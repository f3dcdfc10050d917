// Stand-in for androidx.camera (camera-lifecycle): not served on Maven Central; binds use cases to a
// lifecycle on the camera a selection picks. The stand-in camera has no device: binding shows and
// captures nothing, and its control is the control that does nothing.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.data.RouteSettings;

import camerastate.VisitState;

import com.google.common.util.concurrent.Futures;

import future.FutureState;

import usecase.BoundCamera;
import usecase.CameraSelection;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    /**
     * The provider of this process; it has no camera to open first, so the future is already done.
     */
    public static FutureState b(Context context) {
        return new FutureState(Futures.immediateFuture(INSTANCE));
    }

    public BoundCamera a(LifecycleOwner owner, CameraSelection selection, Object... useCases) {
        return new BoundCamera(new VisitState(), new RouteSettings());
    }
}
