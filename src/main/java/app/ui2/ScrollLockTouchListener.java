/*
 * A touch listener that stops the parent from intercepting touches and passes each event to a
 * gesture detector.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;

import java.util.ArrayList;

public final class ScrollLockTouchListener implements View.OnTouchListener
{
    public final int mode;
    public final GestureDetector gestureDetector;

    public ScrollLockTouchListener(GestureDetector gestureDetector, int mode)
    {
        super();
        this.mode = mode;
        this.gestureDetector = gestureDetector;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        switch(this.mode)
        {
            case 0:
            {
                ArrayList summaryItems = OrderSummaryV2.summaryItems;
                // Asks the parent not to intercept this gesture, so the view keeps receiving move
                // events; both modes do the same here.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            default:
            {
                ArrayList emptiesDetailsList = InvoiceSummaryV2.emptiesDetailsList;
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
        }

        this.gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after the detector has seen it.
        return false;
    }
}
