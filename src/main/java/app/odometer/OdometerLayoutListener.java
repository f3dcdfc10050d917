package app.odometer;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.evdenor.xnapppresales.odometer.Odometer;

/**
 * Waits for the odometer's digit row to be laid out once, then stops listening and has the
 * odometer measure itself again against the row's final size.
 */
public final class OdometerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Odometer odometer;
    public final LinearLayout row;

    public OdometerLayoutListener(Odometer odometer, LinearLayout row) {
        this.odometer = odometer;
        this.row = row;
    }

    @Override
    public void onGlobalLayout() {
        row.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        odometer.requestLayout();
    }
}
