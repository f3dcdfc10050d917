package ui2;

import app.util4.AppHelper;

/**
 * Immutable wrapper around a single object reference.
 */
public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object obj) {
        this.value = obj;
    }

    /**
     * As the capture callback of the camera screen (value is its capture button's ClickAction): a
     * failed capture is logged and the camera stays open.
     */
    public final void onError(Exception error) {
        AppHelper.logException("takePicture", error, ValueHolder.class.getSimpleName());
    }
}
