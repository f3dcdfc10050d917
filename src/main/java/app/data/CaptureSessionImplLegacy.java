package app.data;

import android.hardware.camera2.CameraCaptureSession;

/**
 * The capture session wrapper CustomerSaleInfo uses below API 28: session callbacks run on the
 * held handler.
 */
public class CaptureSessionImplLegacy extends SalesQueryAdapter {
    public CaptureSessionImplLegacy(CameraCaptureSession session, HandlerHolder handlerHolder) {
        super(session, handlerHolder);
    }
}
