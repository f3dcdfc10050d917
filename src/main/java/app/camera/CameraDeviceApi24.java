package app.camera;

import android.hardware.camera2.CameraDevice;

import app.data.HandlerHolder;
import app.data.ScratchCardHelper;

/**
 * The camera device wrapper EmptiesDb picks from API 24 on.
 */
public class CameraDeviceApi24 extends ScratchCardHelper {
    public CameraDeviceApi24(CameraDevice cameraDevice, HandlerHolder params) {
        super(cameraDevice, params);
    }
}
