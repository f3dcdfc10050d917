// Stand-in for a merged listener class that R8 put in androidx.camera.view (camera-view is not served
// on Maven Central). Kind 2 is the camera screen's pinch zoom: the zoom ratio follows the pinch and
// is handed to the screen's camera control.
package androidx.camera.view;

import android.view.ScaleGestureDetector;

import com.evdenor.xnapppresales.CameraXActivity;

public final class d_2 extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final Object owner;
    public final int kind;
    private float zoomRatio = 1f;

    public d_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        CameraXActivity activity = (CameraXActivity) owner;
        if (activity.cameraControl == null) {
            return false;
        }
        zoomRatio *= detector.getScaleFactor();
        activity.cameraControl.c(zoomRatio);
        return true;
    }
}
