package app.camera;

import android.hardware.camera2.CameraDevice;

import app.data.HandlerHolder;
import app.data.ScratchCardHelper;

/**
 * The camera device wrapper EmptiesDb picks from API 23 on.
 */
public class CameraDeviceApi23 extends ScratchCardHelper {
    public CameraDeviceApi23(CameraDevice cameraDevice, HandlerHolder params) {
        super(cameraDevice, params);
    }
}
