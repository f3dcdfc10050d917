/*
 * run casts target to the type its mode expects without checking. For VelmetixSync the steps must
 * run in order: fallbackMessage is set before each message is posted to dialogListener, so the
 * text in place when code 0 is sent is the "checking" label, and the pass or fail label is in
 * place when codes 2 and 1 are sent.
 */
package app.ui2;

import app.data.CommonUtils;
import app.data.CustomerData;
import app.error.ViewUtils2;
import app.print.DbCommon;
import app.ui4.PromotionSummaryFragment;
import app.ui4.TaskRunner;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;

/**
 * Mode 0 checks the web service for VelmetixSync. Mode 1 clears the order screen's filter and sends
 * the quota reset. Any other mode closes a progress dialog.
 */
public final class DialogTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DialogTaskRunnable(Object target, int type) {
        this.mode = type;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                showWebCheckDialog((VelmetixSync) target);
                return;
            case 1:
                    int locationId =OrderTakingV2.orderType;
                    OrderTakingV2 orderTakingV2 = (OrderTakingV2)target;
                    orderTakingV2.searchText = "";
                    // searchText is cleared first; the message built by resetPreviousLocationQuota
                    // for the current customer is then posted to scanCallback.
                    orderTakingV2.scanCallback.sendMessage(DbCommon.resetPreviousLocationQuota(CustomerData.customerId,orderTakingV2));
                    return;
            default:
                dismissProgressDialog((TaskRunner) target);
        }
    }

    private static void dismissProgressDialog(TaskRunner task) {
        // The dialog is dismissed only when it exists and is showing, so calling this twice or
        // before the dialog is created does nothing.
        if(((PromotionSummaryFragment) task.target).loadingDialog != null && ((PromotionSummaryFragment) task.target).loadingDialog.isShowing())
        {
            ((PromotionSummaryFragment) task.target).loadingDialog.dismiss();
        }
    }

    private static void showWebCheckDialog(VelmetixSync velmetixSync) {
        // With a null or empty URL the method returns silently and posts no dialog messages at
        // all.
        if (AppHelper.webServiceUrl != null && AppHelper.webServiceUrl.length() > 0) {
            velmetixSync.fallbackMessage = velmetixSync.getString(R.string.LblText_CheckingWebservice);
            velmetixSync.dialogListener.sendEmptyMessage(0);
            String WebCheckResponse = CommonUtils.fetchConnectionStatus(velmetixSync, AppHelper.webServiceUrl);
            AppHelper.writeLogWithLevel(2, ViewUtils2.concatTwo("VelmetixSync - WebCheckResponse ", WebCheckResponse), DialogTaskRunnable.class.getSimpleName(), "TRACE");
            // Success means an exact match with the "internet passed" label; any other response
            // text is reported as a web-service failure.
            if (WebCheckResponse.equals(velmetixSync.getString(R.string.LblText_InternetPassed)))
                velmetixSync.fallbackMessage = "" + velmetixSync.getString(R.string.LblText_WebservicePassed);
            else
                velmetixSync.fallbackMessage = "" + velmetixSync.getString(R.string.LblText_WebserviceFailed);
            // Code 2 is posted before code 1, each carrying the same result text in
            // fallbackMessage.
            velmetixSync.dialogListener.sendEmptyMessage(2);
            velmetixSync.dialogListener.sendEmptyMessage(1);
        }
    }

}
