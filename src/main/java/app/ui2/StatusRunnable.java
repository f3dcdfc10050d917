/*
 * Runs one of four UI actions chosen by action, and each one casts target to a different type.
 * Action 0 closes an AttendanceEntry loading dialog and loads its profile bitmap, circle-cropped,
 * into the image view. Action 1 shows a popup and may fade its view in. Action 2 sends a
 * quota-reset message for the current customer on a ReturnsDamages screen. Any other action marks
 * or clears rows in a CustomerSelectionAdapter. The target must match the action, or the cast
 * throws.
 */
package app.ui2;

import android.view.View;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.evdenor.xnapppresales.forms.AttendanceEntry;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import androidx.appcompat.app.i0_2;
import androidx.appcompat.app.v_2;

import app.data.CustomerData;
import app.print.DbCommon;
import app.ui5.CustomerSelectionAdapter;
import app.util4.AppHelper;
import app.util4.ALAnimatorListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import java.util.ArrayList;

public final class StatusRunnable implements Runnable {
    public final int action;
    public final Object target;

    public StatusRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Used as a flag: it starts at 1 and case 1 clears it when the fade should be skipped.
        int visibleIndex = 1;
        Object obj = this.target;
        switch (this.action) {
            case 0:
                AttendanceEntry activity = (AttendanceEntry) ((TaskRunnable3) obj).target;
                try {
                    // Any exception thrown by the dismissal or the Glide call is logged, and the
                    // runnable then returns.
                    activity.loadingDialog.dismiss();
                    Glide.with(activity).load(activity.profileBitmap).apply(RequestOptions.circleCropTransform()).into(activity.profileImageView);
                    return;
                } catch (Exception e) {
                    AppHelper.logException("loadViewInThread", e, StatusRunnable.class.getSimpleName());
                    return;
                }
            case 1:
                i0_2 popupWindowHolder = (i0_2) obj;
                popupWindowHolder.z.showAtLocation(popupWindowHolder.y, 55, 0, 0);
                ViewPropertyAnimatorCompat fadeAnimator = popupWindowHolder.B;
                // A fade still running from an earlier show is cancelled before a new one starts.
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                }
                boolean subDecorInstalled = popupWindowHolder.C;
                boolean decorLaidOut = popupWindowHolder.D != null && popupWindowHolder.D.isLaidOut();
                // The fade runs only when decorLaidOut and subDecorInstalled are both true.
                // Otherwise the view is shown at once at full opacity.
                if (!decorLaidOut) {
                    visibleIndex = 0;
                } else if (!subDecorInstalled) {
                    visibleIndex = 0;
                }
                if (visibleIndex != 0) {
                    // Alpha is set to 0 before animating to 1, and the animator is stored back so
                    // that a later run can cancel it.
                    popupWindowHolder.y.setAlpha(0.0f);
                    ViewPropertyAnimatorCompat animate = ViewCompat.animate(popupWindowHolder.y);
                    animate.alpha(1.0f);
                    popupWindowHolder.B = animate;
                    animate.setListener(new v_2(this, 0));
                    return;
                }
                popupWindowHolder.y.setAlpha(1.0f);
                popupWindowHolder.y.setVisibility(View.VISIBLE);
                return;
            case 2:
                ReturnsDamages returnsDamages = (ReturnsDamages) obj;
                // The reset message is sent first, then a BackgroundTask9 is posted to the same
                // handler, so it is queued behind that message.
                returnsDamages.touchHandler.sendMessage(DbCommon.resetPreviousLocationQuota(CustomerData.customerId, returnsDamages));
                returnsDamages.touchHandler.post(new BackgroundTask9(this, 2));
                return;
            default:
                ALAnimatorListener menuEvent = (ALAnimatorListener) obj;
                CustomerSelectionAdapter customerSelectionAdapter = menuEvent.adapter;
                int menuAction = menuEvent.menuCode;
                // Menu code 4 stores isSKU as the adapter's compactMode, clears verified on every
                // visible row, then sets it on the row at rowIndex. An out-of-range index throws
                // after the rows have been cleared, and the exception is logged without refreshing
                // the list.
                if (menuAction == 4) {
                    int position = menuEvent.rowIndex;
                    boolean compactMode = menuEvent.isSKU;
                    ArrayList items = customerSelectionAdapter.visibleItems;
                    try {
                        customerSelectionAdapter.compactMode = compactMode;
                        for (int index = 0; index < items.size(); index++) {
                            ((CustomerDetails) items.get(index)).verified = false;
                        }
                        ((CustomerDetails) items.get(position)).verified = true;
                        customerSelectionAdapter.notifyDataSetChanged();
                        return;
                    } catch (Exception e) {
                        AppHelper.logException("showMenu", e, CustomerSelectionAdapter.class.getSimpleName());
                        return;
                    }
                } else if (menuAction == 8) {
                    // Menu code 8 only clears verified on every row and refreshes the list. Any
                    // other code does nothing.
                    ArrayList items = customerSelectionAdapter.visibleItems;
                    try {
                        for (int index = 0; index < items.size(); index++) {
                            ((CustomerDetails) items.get(index)).verified = false;
                        }
                        customerSelectionAdapter.notifyDataSetChanged();
                        return;
                    } catch (Exception e) {
                        AppHelper.logException("closeMenu", e, CustomerSelectionAdapter.class.getSimpleName());
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
