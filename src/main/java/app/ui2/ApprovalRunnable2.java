/*
 * Runs one of three UI actions on the object it wraps, chosen by the integer mode fixed at
 * construction. Mode 0 reads the cancel-approval response stored on a CollectionSummaryV1 screen
 * and either closes the screen or runs its failure handler. Mode 1 restarts an AnimatedDrawable
 * and requests a redraw, and any other mode plays a VideoPlayer. run casts target to the type its
 * mode expects without checking, so a mismatched pair throws ClassCastException.
 */
package app.ui2;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.VideoPlayer;

import app.util4.AppHelper;

import drawable.AnimatedDrawable;

import org.json.JSONObject;

public final class ApprovalRunnable2 implements Runnable {
    public final Object target;
    public final int mode;

    public ApprovalRunnable2(Object target, int type) {
        this.mode = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only 0 and 1 are matched, so every other value, negative ones included, falls through to
        // the video case.
        switch (this.mode) {
            case 0:
                cancelApprovalStatus((ApprovalCancelTask) this.target);
            return;
            case 1:
                refreshGlowDots((AnimatedDrawable) this.target);
            return;
            default:
                showVideoPopup((VideoPlayer) this.target);
        }
    }

    /**
     * savedPdfPath holds a JSON response here. status_id "1" closes the screen. Any other status,
     * a missing key or empty text goes to cancelRequestFailureHandle. Text that is not valid JSON
     * is logged and also goes to cancelRequestFailureHandle.
     */
    private static void cancelApprovalStatus(ApprovalCancelTask approvalCancelTask) {
        try
        {

            // The null and empty check runs before parsing, so neither case reaches the JSON
            // parser.
            if (((CollectionSummaryV1) approvalCancelTask.activity).savedPdfPath != null && !(((CollectionSummaryV1) approvalCancelTask.activity).savedPdfPath.isEmpty()))
            {
                JSONObject jsonObj = new JSONObject(((CollectionSummaryV1) approvalCancelTask.activity).savedPdfPath);
                if  (jsonObj.has("status_id") && jsonObj.getString("status_id").equals("1")) {
                    ((CollectionSummaryV1) approvalCancelTask.activity).showProgressMessage("", false);
                    ((CollectionSummaryV1) approvalCancelTask.activity).closeActivity();
                }
                else
                {
                    CollectionSummaryV1.cancelRequestFailureHandle(((CollectionSummaryV1) approvalCancelTask.activity));
                }
            }
            else{
                CollectionSummaryV1.cancelRequestFailureHandle(((CollectionSummaryV1) approvalCancelTask.activity));
            }
        }
        catch (Exception e) {
            // The catch also covers getString failing on a non-string status_id and a failed cast
            // of the activity, and every path here ends either closed or in the failure handler.
            AppHelper.logException("cancelApprovalStatus-> Handler Exception", e, ApprovalRunnable2.class.getSimpleName());
            CollectionSummaryV1.cancelRequestFailureHandle(((CollectionSummaryV1) approvalCancelTask.activity));
        }
    }

    private static void refreshGlowDots(AnimatedDrawable  dotsGlowOverlay) {
        // animate(true) comes before invalidateSelf so that the redraw it requests shows the new
        // animation state.
        dotsGlowOverlay.animate(true);
        dotsGlowOverlay.invalidateSelf();

    }

    private static void showVideoPopup(VideoPlayer videoPlayer) {
        VideoPlayer.playVideo(videoPlayer);
    }

}
