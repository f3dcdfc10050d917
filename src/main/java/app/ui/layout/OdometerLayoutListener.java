/*
 * Runs once after the first layout pass to position a LinearLayout inside its FrameLayout parent.
 * A layout wider than the screen is pinned to the start edge, and any other width is centred
 * horizontally. The odometer is used only to read the display width from its resources.
 */
package app.ui.layout;

import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.odometer.Odometer;

public final class OdometerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LinearLayout layout;
    public final Odometer odometer;

    public OdometerLayoutListener(Odometer odometer, LinearLayout linearLayout) {
        this.odometer = odometer;
        this.layout = linearLayout;
    }

    @Override 
    public final void onGlobalLayout() {
        try {
            // Unregistering first makes the check run only once, so the setLayoutParams call below
            // does not trigger it again on the next layout pass.
            this.layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int screenWidth = this.odometer.getResources().getDisplayMetrics().widthPixels;
            int width = this.layout.getWidth();
            // The cast assumes the parent is a FrameLayout; any failure here, including a class
            // cast, is logged under "initialize" rather than thrown.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.layout.getLayoutParams();
            if (width > screenWidth) {
                layoutParams.gravity = Gravity.START;
            } else {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            this.layout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            AppHelper.logException("initialize", e, OdometerLayoutListener.class.getSimpleName());
        }
    }
}
