/*
 * Turns fling gestures into actions for one of three screens, chosen by kind. Kind 0 takes a
 * mostly horizontal, fast, long enough swipe on a merchandise image dialog and calls switchView.
 * Kind 1 (order summary) and the other kinds (invoice summary) collapse the app bar and slide the
 * header up on an upward fling, and reverse this on a downward fling. Both only act when the
 * list's first visible item is at position 0 or earlier. Kind and target must match, since each
 * branch casts target to its own type.
 */
package app.ui4;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.ui2.DeferredTask3;
import app.ui2.DeferredUiRunnable;
import app.ui2.FormHelpers;
import app.ui2.ImageLoadRunnable;
import app.ui2.SummaryLoadRunnable;
import app.ui2.ViewUpdateTask;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

public final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final Object target;

    public ScrollGestureListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        switch (this.kind) {
            case 0:
                return true;
            default:
                return super.onDown(e);
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                float deltaX;
                MerchandiseImageDialogFragment image = (MerchandiseImageDialogFragment) obj;
                try {
                    deltaX = e2.getX() - e1.getX();
                    // Only a swipe with vertical drift under 250 px, horizontal speed of at least
                    // 200 px/s and horizontal distance of at least 120 px is accepted. For
                    // example, dx 150, dy 40 and vx 500 passes, while dx 100 is rejected.
                    if (Math.abs(e1.getY() - e2.getY()) >= 250.0f || Math.abs(velocityX) < 200.0f || Math.abs(deltaX) < 120.0f) {
                        return false;
                    }
                } catch (Exception e) {
                    AppHelper.logException("onFling", e, ScrollGestureListener.class.getSimpleName());
                    return false;
                }
                try {
                    // Both swipe directions call switchView and consume the fling.
                    if (deltaX > 0.0f) {
                        image.switchView();
                        return true;
                    }
                    image.switchView();
                    return true;

                } catch (Exception e) {
                    AppHelper.logException("onFling", e, ScrollGestureListener.class.getSimpleName());
                    return false;
                }

            case 1:
                OrderSummaryV2 orderSummaryV2 = (OrderSummaryV2) obj;
                // Stays -1 without a layout manager, which also passes the pos <= 0 check.
                int pos = -1;
                if (orderSummaryV2.layoutManager != null) {
                    pos = orderSummaryV2.layoutManager.findFirstVisibleItemPosition();
                }

                // A negative velocityY is an upward fling. It collapses the header only while
                // isBusy is false, and a downward fling expands it only while isBusy is true.
                if (velocityY < 0 && !orderSummaryV2.isBusy && pos <= 0) {
                    try {
                        orderSummaryV2.appBar.setExpanded(false, true);
                        if (!orderSummaryV2.isBusy) {
                            // Moves the header up by its own height over the app bar animation
                            // duration, then runs SummaryLoadRunnable.
                            orderSummaryV2.headerLayout.animate().translationY(-orderSummaryV2.headerLayout.getHeight()).setDuration(orderSummaryV2.getResources().getInteger(R.integer.app_bar_elevation_anim_duration)).withEndAction(new SummaryLoadRunnable(1, orderSummaryV2));
                        }
                    } catch (Exception e) {
                        androidx.appcompat.app.m0_2.C(orderSummaryV2, "CollapseView", e);
                    }

                } else if (velocityY > 0 && orderSummaryV2.isBusy && pos <= 0) {

                    try {

                        orderSummaryV2.appBar.setExpanded(true, true);
                        if (orderSummaryV2.isBusy) {
                            orderSummaryV2.headerLayout.animate().translationY(0).setDuration(orderSummaryV2.getResources().getInteger(R.integer.app_bar_elevation_anim_duration)).withEndAction(new ImageLoadRunnable(1, orderSummaryV2)).withStartAction(new DeferredTask3(orderSummaryV2, 1));
                        }
                    } catch (Exception e) {
                        androidx.appcompat.app.m0_2.C(orderSummaryV2, "ExpandView", e);
                    }

                }
                // The superclass result is returned, which is false for SimpleOnGestureListener,
                // so this branch never consumes the fling.
                return super.onFling(e1, e2, velocityX, velocityY);


            default:
                InvoiceSummaryV2 invoiceSummaryV2 = (InvoiceSummaryV2) obj;
                int position = -1;
                if (invoiceSummaryV2.layoutManager != null) {
                    position = invoiceSummaryV2.layoutManager.findFirstVisibleItemPosition();
                }
                // Same rule as kind 1, but the state is read from headerCollapsed and the duration
                // is a fixed 350 ms.
                if (velocityY < 0 && !invoiceSummaryV2.headerCollapsed && position <= 0) {
                    try {
                        invoiceSummaryV2.appBarLayout.setExpanded(false, true);
                        invoiceSummaryV2.headerLayout.animate().translationY(-invoiceSummaryV2.headerLayout.getHeight()).setDuration(350).withEndAction(new DeferredUiRunnable(invoiceSummaryV2, 2));
                    } catch (Exception e) {
                        FormHelpers.logInvoiceSummaryError(invoiceSummaryV2, "CollapseView", e);
                    }
                } else if (velocityY > 0 && invoiceSummaryV2.headerCollapsed && position <= 0) {
                    try {
                        invoiceSummaryV2.appBarLayout.setExpanded(true, true);
                        invoiceSummaryV2.headerLayout.animate().translationY(0).setDuration(350).withEndAction(new SummaryLoadRunnable(2, invoiceSummaryV2)).withStartAction(new ViewUpdateTask(invoiceSummaryV2, 2));
                    } catch (Exception e) {
                        FormHelpers.logInvoiceSummaryError(invoiceSummaryV2, "ExpandView", e);
                    }

                }
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
