package app.camera;

import android.hardware.camera2.CameraDevice;

import app.data.HandlerHolder;
import app.data.ScratchCardHelper;

/**
 * The camera device wrapper EmptiesDb picks from API 28 on.
 */
public class CameraDeviceApi28 extends ScratchCardHelper {
    public CameraDeviceApi28(CameraDevice cameraDevice, HandlerHolder params) {
        super(cameraDevice, params);
    }
}
