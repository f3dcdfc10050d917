/*
 * Stand-in for camera-camera2's zoom implementation contract (androidx.camera: not served on Maven Central),
 * under the name this tree gives it: only what its implementer (DalvaVelClient) overrides. A way of zooming the
 * camera: its limits, the crop region it sets on each capture request and the reset.
 */
package camerazoom;

import android.graphics.Rect;
import android.hardware.camera2.TotalCaptureResult;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import app.map.LastLocationListener;

public interface ZoomHandler {
    void onCaptureResult(TotalCaptureResult result);

    void setZoomRatio(float zoomRatio, Completer completer);

    float getMinZoom();

    float getMaxZoom();

    void resetZoom();

    void addRequestOption(LastLocationListener builder);

    Rect getCropSensorRegion();
}
