/*
 * Runs one of three deferred tasks chosen by kind: ending a collection approval wait, sliding a
 * drawer partly into view from one edge, or checking connectivity and uploading logs. The target
 * is cast per kind to CollectionSummaryV1, b_2 or UploadLogsActivity.
 */
package app.ui2;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.drawerlayout.widget.b_2;

import app.data.CommonUtils;
import app.util4.AppHelper;
import app.util4.LogUploader;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.UploadLogsActivity;
import com.evdenor.xnappsales.R;

public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object target, int type) {
        this.kind = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {

            // Closes the progress dialog and continues with the approval status
            case 0:
                CollectionSummaryV1 host = ((CollectionSummaryV1) this.target);
                host.progressDialog.dismiss();
                host.approvalHandler = null;
                AppHelper.writeLogWithLevel(2, "showProgressDialogWithMessages runnable", DispatchRunnable.class.getSimpleName(), "NAV");
                // Runs only after the dialog is dismissed and approvalHandler is reset to null.
                host.getApprovalStatus(true);
                break;

            // Lets the drawer of the touched edge peek out
            case 1:
                b_2 helper = (b_2) this.target;
                int edgePx = helper.b.getEdgeSize();
                int direction = helper.a;
                // 3 and 5 are the left and right gravity values; any value other than 3 takes the
                // right-edge branch.
                boolean leftward = direction == 3;
                DrawerLayout drawer = helper.d;
                View targetDrawer;
                int destinationX;

                if (leftward) {
                    View leftDrawer = helper.e(3);
                    int leftWidth = leftDrawer != null ? -leftDrawer.getWidth() : 0;
                    targetDrawer = leftDrawer;
                    // The left drawer is placed so only the edge width shows: width 300 and edge
                    // 20 give x = -280.
                    destinationX = leftWidth + edgePx;
                } else {
                    View rightDrawer = helper.e(5);
                    targetDrawer = rightDrawer;
                    // The right drawer goes to the layout width minus the edge, e.g. 1080 - 20 =
                    // 1060.
                    destinationX = drawer.getWidth() - edgePx;
                }

                // Peek only if that shows more of the drawer and the drawer is unlocked
                if (targetDrawer != null
                        && (!leftward || targetDrawer.getLeft() < destinationX)
                        && (leftward || targetDrawer.getLeft() > destinationX)
                        && drawer.getDrawerLockMode(targetDrawer) == 0) {

                    DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) targetDrawer.getLayoutParams();

                    // Slides to the drawer's current top, so only x changes.
                    helper.b.smoothSlideViewTo(targetDrawer, destinationX, targetDrawer.getTop());
                    helper.c(lp);
                    drawer.invalidate();

                    // Close the drawer on the opposite side
                    View oppositeDrawer = helper.e(direction == 3 ? 5 : 3);
                    if (oppositeDrawer != null) {
                        drawer.closeDrawer(oppositeDrawer);
                    }

                    // Cancel the children's touch handling once
                    if (!helper.t) {
                        long now = SystemClock.uptimeMillis();
                        // Action 3 is ACTION_CANCEL at 0,0; it goes to every child and is then
                        // recycled.
                        MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);

                        int childCount = drawer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            drawer.getChildAt(i).dispatchTouchEvent(cancel);
                        }
                        cancel.recycle();
                        // Set after the cancel so later runs skip it; this runnable never clears
                        // it.
                        helper.t = true;
                    }
                }
                break;

            // Checks the connection, then uploads the logs if it passed
            default:
                String reachURL = AppHelper.webServiceUrl;
                UploadLogsActivity activity = (UploadLogsActivity) this.target;
                // The status is a label string; only an exact match with the "Internet passed"
                // resource counts as connected.
                activity.dbLabel = CommonUtils.fetchConnectionStatus(activity, reachURL);
                // Message 0 is sent whatever the result, and message 1 follows only after an
                // upload.
                activity.uploadTask.sendEmptyMessage(0);

                if (activity.dbLabel.equals(activity.getString(R.string.LblText_InternetPassed))) {
                    LogUploader uploader = new LogUploader(activity);
                    // The upload is given 0 plus the screen's switch and spinner choices, and its
                    // result label is kept in logLabel before message 1 is sent.
                    activity.logLabel = uploader.collectAndUpload(0, activity.switchStates, activity.spinnerSelections);

                    activity.uploadTask.sendEmptyMessage(1);
                }
                break;
        }
    }
}
