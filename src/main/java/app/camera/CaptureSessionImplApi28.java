package app.camera;

import android.hardware.camera2.CameraCaptureSession;

import app.data.HandlerHolder;
import app.data.SalesQueryAdapter;

/**
 * The capture session wrapper CustomerSaleInfo uses from API 28 on.
 */
public class CaptureSessionImplApi28 extends SalesQueryAdapter {
    public CaptureSessionImplApi28(CameraCaptureSession session, HandlerHolder handlerHolder) {
        super(session, handlerHolder);
    }
}
