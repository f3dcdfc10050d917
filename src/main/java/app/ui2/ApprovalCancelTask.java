/*
 * Runs one of three pieces of work, chosen by kind. Kind 0 sends a cancel request through a
 * CollectionSummaryV1's eInvoiceApi, keeps the result in savedPdfPath, logs it and posts an
 * ApprovalRunnable2 to the shared uiHandler. Kind 1 and any other kind make the window of an
 * activity held by a DelayedUiTask fullscreen. The held object must match the type its kind casts
 * to.
 */
package app.ui2;

import android.view.WindowManager;

import app.devicereport.DelayedUiTask;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CheckListMain;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;

public final class ApprovalCancelTask implements Runnable {
    public final int kind;
    public final Object activity;

    public ApprovalCancelTask(Object activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) activity;
                // A failing service call is only logged, and the post below still happens, so the
                // follow-up runs even when savedPdfPath was not updated.
                try {
                    collectionSummaryV1.savedPdfPath = collectionSummaryV1.eInvoiceApi.cancelRequest();
                    AppHelper.writeLogWithLevel(2, "cancelApprovalStatus AuthenticateResult : " + collectionSummaryV1.savedPdfPath, ApprovalCancelTask.class.getSimpleName(),"TRACE");
                } catch (Exception ex) {
                    AppHelper.logException("cancelApprovalStatus->serviceCall",ex,ApprovalCancelTask.class.getSimpleName());
                }
                try {
                    CollectionSummaryV1.uiHandler.post(new ApprovalRunnable2(this,0));
                } catch (Exception ex) {
                    AppHelper.logException("cancelApprovalStatus->RunMethod Exception",ex,ApprovalCancelTask.class.getSimpleName());
                }
                break;
            }
            case 1: {
                // Two DelayedUiTask types are in play. Kind 1 uses the target of
                // app.devicereport.DelayedUiTask, and the default uses the activity of
                // app.ui2.DelayedUiTask.
                CheckListMain checkListMain = (CheckListMain) ((DelayedUiTask) activity).target;
                // FLAG_FULLSCREEN is added and FLAG_FORCE_NOT_FULLSCREEN is cleared, because the
                // second flag would otherwise keep the window out of fullscreen.
                checkListMain.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                checkListMain.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            }
            default: {
                app.ui2.DelayedUiTask activityRef2 = (app.ui2.DelayedUiTask) activity;
                activityRef2.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activityRef2.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            }
        }
    }
}
