// Stand-in for androidx.camera (not served on Maven Central): the result of binding use cases to a
// lifecycle: the camera bound and its control.
package usecase;

import androidx.camera.core.impl.p_2;

import camerastate.VisitState;

public final class BoundCamera {
    private final VisitState camera;
    private final p_2 cameraControl;

    public BoundCamera(VisitState camera, p_2 cameraControl) {
        this.camera = camera;
        this.cameraControl = cameraControl;
    }

    public VisitState getCamera() {
        return camera;
    }

    public p_2 getCameraControl() {
        return cameraControl;
    }
}
