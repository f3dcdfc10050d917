/*
 * Runs one of three UI follow-ups chosen by kind, and each one casts target to a different type.
 * Kind 0 evaluates an approval response stored on a CollectionSummaryV1, which it reaches through
 * a ServiceRunnable. Kind 1 unregisters the receiver held in target's fields. Any other kind
 * finishes loading a TPRInfo screen reached through a BackgroundTask5. Each branch reads fields of
 * that screen, so it must run after those fields have been filled.
 */
package app.ui2;

import android.app.Dialog;
import android.widget.TextView;

import com.bumptech.glide.manager.s_2;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.TPRInfo;
import com.evdenor.xnappsales.R;

import org.json.JSONObject;

import app.data.LocationSettings;
import app.print.DbCommon;
import app.print.StringHelper;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class ApprovalRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ApprovalRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ServiceRunnable serviceRunnable = (ServiceRunnable) target;
                CollectionSummaryV1 summary = (CollectionSummaryV1) serviceRunnable.target;
                try {
                    // A null or empty response, a response that fails isEInvoiceStatusOk, and JSON
                    // without a status_id equal to "1" all show the same approval-failed message.
                    if (summary.approvalReasonText == null || summary.approvalReasonText.isEmpty()) {
                        MessageBuilder.create(summary, 0, 2, summary.getString(R.string.msg_Approval_Failed)).show();
                    } else if (summary.isEInvoiceStatusOk(summary.approvalReasonText)) {
                        JSONObject jsonObj = new JSONObject(summary.approvalReasonText);
                        if (!jsonObj.has("status_id") || !jsonObj.getString("status_id").equals("1")) {
                            MessageBuilder.create(summary, 0, 2, summary.getString(R.string.msg_Approval_Failed)).show();
                            return;
                        }
                        // request_status is read with optString, so a missing key yields an empty
                        // string and parseInt throws. Like a JSONException from parsing, that
                        // exception is only logged: approvalStatus keeps its old value and no
                        // message is shown.
                        summary.approvalStatus = Integer.parseInt(jsonObj.optString("request_status"));
                        AppHelper.writeLog(4, "Validate Action with iRequestStatusId: " + summary.approvalStatus + " Result: " + summary.approvalReasonText, ApprovalRunnable.class.getSimpleName());
                        // The flag carried by the ServiceRunnable is passed along unchanged,
                        // together with the updated summary.
                        CollectionSummaryV1.showApprovalMessage(summary, serviceRunnable.flag);
                    } else {
                        MessageBuilder.create(summary, 0, 2, summary.getString(R.string.msg_Approval_Failed)).show();
                    }
                } catch (Exception e) {
                    AppHelper.logException("getApprovalStatus-> Handler Exception", e, ApprovalRunnable.class.getSimpleName());
                }
                return;
            case 1:
                // Resetting isRegistered before unregistering makes a repeated run a no-op instead
                // of a second unregister.
                if (((s_2) target).isRegistered) {
                    ((s_2) target).isRegistered = false;
                    s_2 monitor = (s_2) target;
                    monitor.context.unregisterReceiver(monitor.connectivityReceiver);
                }
                return;
            default:
                TPRInfo tprInfo = (TPRInfo) ((BackgroundTask5) target).target;
                try {
                    // hierarchyMode 0 fills spinners for both level one and level two, each with
                    // argument 0. Any other value fills only level one, with argument 1.
                    if (LocationSettings.hierarchyMode == 0) {
                        tprInfo.loadCategorySpinner(LocationSettings.hierarchyLevelOne, 0);
                        tprInfo.loadCategorySpinner(LocationSettings.hierarchyLevelTwo, 0);
                    } else {
                        tprInfo.loadCategorySpinner(LocationSettings.hierarchyLevelOne, 1);
                    }
                } catch (Exception e) {
                    AppHelper.logException("loadAdvanceSpinner", e, tprInfo.getClass().getSimpleName());
                }
                // The adapter and count are still set if loading a spinner failed, because that
                // exception is caught above.
                tprInfo.productList.setAdapter(new TprInfoAdapter(tprInfo, tprInfo.productItems));
                tprInfo.resultCount = tprInfo.productItems.size();
                tprInfo.countLabel = (TextView) tprInfo.findViewById(R.id.ItemCount);
                if (tprInfo.countLabel != null) {
                    // For example, 12 product items shows ": 12".
                    tprInfo.countLabel.setText(": " + String.valueOf(tprInfo.resultCount));
                }
                // A label that still contains the all-items text is rewritten with the hierarchy
                // level name. For example, a name "Brand" gives "Brand (All)" when Msg_All is
                // "All". A null or empty name leaves the label unchanged.
                if (tprInfo.categoryLabel1.getText().toString().contains(tprInfo.getString(R.string.Msg_All))) {
                    String hierarchyLevelName = DbCommon.getHierarchyLevelName(tprInfo, LocationSettings.hierarchyLevelOne, "PRODUCT");
                    if (hierarchyLevelName != null && hierarchyLevelName.length() > 0) {
                        tprInfo.categoryLabel1.setText(StringHelper.newBuilderOfTwo(hierarchyLevelName, " (").append(tprInfo.getString(R.string.Msg_All)).append(")").toString());
                    }
                }
                if (tprInfo.categoryLabel2.getText().toString().contains(tprInfo.getString(R.string.Msg_All))) {
                    String hierarchyLevelName2 = DbCommon.getHierarchyLevelName(tprInfo, LocationSettings.hierarchyLevelTwo, "PRODUCT");
                    if (hierarchyLevelName2 != null && hierarchyLevelName2.length() > 0) {
                        tprInfo.categoryLabel2.setText(StringHelper.newBuilderOfTwo(hierarchyLevelName2, " (").append(tprInfo.getString(R.string.Msg_All)).append(")").toString());
                    }
                }
                // The loading dialog is dismissed last, after the list, count and labels have been
                // filled.
                Dialog dialog = tprInfo.loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    tprInfo.loadingDialog.dismiss();
                }
        }
    }
}
