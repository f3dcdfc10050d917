/*
 * Runs setup work for three screens, chosen by kind. Kind 0 clears the shared order header values,
 * sets orderDate to the default delivery date, loads empties item numbers and return data for
 * NonInvoiceEmptiesReturnActivity, and posts an ActionRunnable7 to its handler. Kind 1 makes the
 * window of the ContractsMain held by a UiTimerTask fullscreen. Any other kind builds three
 * VanStockBatch tabs on VanStockBatch_Main, shows the first tab's item count and closes the
 * progress dialog. Each branch casts the owner, so it must match the kind.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.WindowManager;
import android.widget.TabHost;

import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.timer.UiTimerTask;
import app.ui3.BackgroundTask;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ContractsMain;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_Main;
import com.evdenor.xnappsales.R;

public final class TabSetupTask implements Runnable {
    public final Object owner;
    public final int kind;

    public TabSetupTask(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NonInvoiceEmptiesReturnActivity nonInvoiceEmptiesReturnActivity = (NonInvoiceEmptiesReturnActivity) owner;
                try {
                    // The presold values and remark are cleared before loading, so the data loaded
                    // below starts from a blank order header.
                    OrderTransactionManager.presoldOrderDate = "";
                    OrderTransactionManager.presoldOrderPrefix = "";
                    OrderTransactionManager.orderRemark = "";
                    OrderTransactionManager.orderDate = RouteControlRepository.defaultDelDate;
                    NonInvoiceEmptiesReturnActivity.loadEmptiesItemNumbers(nonInvoiceEmptiesReturnActivity);
                    NonInvoiceEmptiesReturnActivity.loadReturnData(nonInvoiceEmptiesReturnActivity);
                    // The follow-up goes through the activity's handler and runs after loading
                    // finishes. A failure while loading skips it and is only logged.
                    nonInvoiceEmptiesReturnActivity.handler.post(new ActionRunnable7(this, 1));
                } catch (Exception e2) {
                    AppHelper.logException("onCreate - run", e2, TabSetupTask.class.getSimpleName());
                }
                break;
            case 1:
                ((ContractsMain) ((UiTimerTask) owner).activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((ContractsMain) ((UiTimerTask) owner).activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                VanStockBatch_Main vanStockBatch_Main = (VanStockBatch_Main) ((BackgroundTask) owner).target;
                Resources resources = vanStockBatch_Main.getResources();
                TabHost tabHost = vanStockBatch_Main.getTabHost();
                // The three tabs open VanStockBatch with TabType 0, 1 and 2 under the van stock,
                // damages and spoils titles. The title string also serves as each tab's tag.
                Intent intent = new Intent(vanStockBatch_Main, VanStockBatch.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("TabType", 0);
                TabHost.TabSpec indicator = tabHost.newTabSpec(vanStockBatch_Main
                        .getString(R.string.TitleText_VanStock)).setIndicator(vanStockBatch_Main.getString(R.string.TitleText_VanStock),
                        resources.getDrawable(R.drawable.tab_icon_order));
                tabHost.addTab(indicator.setContent(intent));
                Intent intent2 = new Intent(vanStockBatch_Main, VanStockBatch.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("TabType", 1);
                TabHost.TabSpec indicator2 = tabHost.newTabSpec(vanStockBatch_Main
                        .getString(R.string.TitleText_VanDamages)).setIndicator(vanStockBatch_Main.getString(R.string.TitleText_VanDamages),
                        resources.getDrawable(R.drawable.tab_icon_collections));
                tabHost.addTab(indicator2.setContent(intent2));
                Intent intent3 = new Intent(vanStockBatch_Main, VanStockBatch.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent3.putExtra("TabType", 2);
                TabHost.TabSpec indicator3 = tabHost.newTabSpec(vanStockBatch_Main
                        .getString(R.string.TitleText_VanSpoils)).setIndicator(vanStockBatch_Main.getString(R.string.TitleText_VanSpoils),
                        resources.getDrawable(R.drawable.tab_icon_returns));
                tabHost.addTab(indicator3.setContent(intent3));
                // The first tab is selected before the change listener is attached, so this
                // selection never reaches TabChangeListener.
                tabHost.setCurrentTab(0);
                tabHost.setOnTabChangedListener(new TabChangeListener(this, 4));
                // The count shown is the size of itemsTab0, which matches the first tab selected
                // above.
                vanStockBatch_Main.tvItemCount.setText(vanStockBatch_Main
                        .getString(R.string.LblText_Count) + " : " + VanStockBatch_Main.itemsTab0.size());
                Dialog dialog = vanStockBatch_Main.progressDialog;
                // The progress dialog is closed only when it exists and is showing.
                if (dialog != null && dialog.isShowing()) {
                    vanStockBatch_Main.progressDialog.dismiss();
                    break;
                }
                break;
        }
    }
}
