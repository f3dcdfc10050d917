/*
 * Runs one of three jobs picked by mode, casting target to the type that job needs: mode 0 expects
 * an OrderTakingV2, mode 1 a DelayedUiTask whose own target is a CustomerProfile, and any other
 * mode a VanStockBatch_Main. Mode 0 fills shared static order state in OrderTransactionManager and
 * fields of the activity from its intent. It then posts a follow-up runnable, built with mode 1,
 * to the activity's handler. The default mode builds the report text for the current tab, prints
 * it, posts a UI runnable, dismisses the progress dialog and then runs this thread's looper.
 */
package app.ui2;

import android.os.Looper;
import android.view.WindowManager;

import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.devicereport.DelayedUiTask;
import app.print.ReportBuilder;
import app.printer.PrinterHelper;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_Main;

// Runs the work selected by mode: loading the order data of OrderTakingV2,
// switching CustomerProfile to fullscreen, or printing the van stock batch report.
public final class ActivityStartupTask implements Runnable {
    /**
     * Cast in run according to mode. A target of the wrong type throws ClassCastException, which
     * is caught and logged only in mode 0.
     */
    public final Object target;
    /**
     * 0 loads order data, 1 switches to fullscreen, and any other value prints the van stock batch
     * report.
     */
    public final int mode;

    public ActivityStartupTask(Object target,int mode) {
        this.mode=mode;
        this.target=target;
    }

    @Override
    public void run() {
         switch(mode) {
             case 0:
                 try {
                     // A nonzero RouteSettings.capQuotaEnabled loads the cap quota before the
                     // order-type loading. It uses the PrevTransactionKey intent extra, which is
                     // -1 when absent.
                     final int loadDataFlag = RouteSettings.capQuotaEnabled;

                     if (loadDataFlag != 0) {
                         ((OrderTakingV2)target).editingRowIndex = ((OrderTakingV2)target).getIntent().getIntExtra(
                                 "PrevTransactionKey", -1);

                         OrderTakingV2.loadCapQuota(((OrderTakingV2)target), ((OrderTakingV2)target).editingRowIndex);
                     }

                     // Order type 0 resets the static presold date, prefix and remark to empty
                     // strings, and the order date to the default delivery date, before
                     // loadOrderData. Other order types do not get this reset. Any order type
                     // other than 0, 1, 2 or 4 does no loading beyond the cap quota and posts
                     // nothing.
                     if (OrderTakingV2.orderType == 0) {
                         OrderTransactionManager.presoldOrderDate = "";
                         OrderTransactionManager.presoldOrderPrefix = "";
                         OrderTransactionManager.orderRemark = "";
                         OrderTransactionManager.orderDate = RouteControlRepository.defaultDelDate;
                        ((OrderTakingV2)target).loadOrderData();

                         ((OrderTakingV2)target).handler.post(new BackgroundRunnable(this,1));
                     } else if (OrderTakingV2.orderType == 2) {
                        ((OrderTakingV2)target).editingRowIndex = ((OrderTakingV2)target).getIntent().getIntExtra(
                                "PrevTransactionKey", -1);

                         ((VelmetixPreSalesMain)((OrderTakingV2)target).getApplicationContext()).salesmanId = ((OrderTakingV2)target).editingRowIndex;
                        ((OrderTakingV2)target).referenceCode = ((OrderTakingV2)target).getIntent().getStringExtra("DocumentNo");
                        ((OrderTakingV2)target).isCompleted = ((OrderTakingV2)target).getIntent().getBooleanExtra(
                                "FullFillValue", false);
                        // Order type 2 reopens a previous transaction. The PrevTransactionKey
                        // index is also stored as salesmanId on the application object.
                        // DocumentNo, FullFillValue (default false) and freeGoods (default false)
                        // from the intent feed loadPreviousData.
                        final boolean freeGoodsEnabled = ((OrderTakingV2)target).getIntent().getBooleanExtra("freeGoods", false);

                        OrderTakingV2.loadPreviousData(
                                ((OrderTakingV2)target),
                                ((OrderTakingV2)target).editingRowIndex,
                                ((OrderTakingV2)target).isCompleted,
                                freeGoodsEnabled);

                         ((OrderTakingV2)target).handler.post(new BackgroundTask5(this,1));
                     } else if ((OrderTakingV2.orderType == 1)
                             || (OrderTakingV2.orderType == 4)) {
                         // Types 1 and 4 only set the order date to the default delivery date;
                         // they leave the presold fields and remark as they were.
                         OrderTransactionManager.orderDate = RouteControlRepository.defaultDelDate;

                         // Held items load only for type 1 with preOrder off. Type 4, or preOrder
                         // on, loads pre-order data instead. For example, type 1 with preOrder
                         // true takes the pre-order path.
                         if (!OrderTakingV2.preOrder
                                 && !(OrderTakingV2.orderType == 4)) {
                             ((OrderTakingV2)target).loadHeldItemData();
                         } else {
                             ((OrderTakingV2)target).loadPreOrderData();
                         }

                         ((OrderTakingV2)target).handler.post(new ActivityRunnable(this,1));
                     }
                 } catch (Exception e) {
                     // The follow-up post is the last step of each branch, so a failure before it
                     // means no follow-up runnable is posted.
                     AppHelper.logException("onCreate - run",
                             e,
                             ActivityStartupTask.class.getSimpleName());
                 }
                 break;

             // Adding FLAG_FULLSCREEN while clearing FLAG_FORCE_NOT_FULLSCREEN keeps the window
             // from being held out of fullscreen. This branch has no try block, so a wrong target
             // type throws out of run.
             case 1:
                 ((CustomerProfile)((DelayedUiTask)target).target)
                         .getWindow()
                         .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                 ((CustomerProfile)((DelayedUiTask)target).target)
                         .getWindow()
                         .clearFlags(
                                 WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                 break;

            default:
                // Looper.prepare throws if this thread already has a looper, so this branch needs
                // a thread that has none.
                Looper.prepare();

                // Only tabs 0 to 2 build a report, each from its own item list. For any other
                // currentTab, data stays empty and the empty string is still sent to the printer.
                String data = "";
                if (((VanStockBatch_Main)target).currentTab == 0) {
                    data = ReportBuilder.buildVanStockBatchReport(
                            ((VanStockBatch_Main)target).currentTab,
                            ((VanStockBatch_Main)target).itemsTab0
                    );

                } else if (((VanStockBatch_Main)target).currentTab == 1) {
                    data = ReportBuilder.buildVanStockBatchReport(
                            ((VanStockBatch_Main)target).currentTab,
                            ((VanStockBatch_Main)target).itemsTab1
                    );

                } else if (((VanStockBatch_Main)target).currentTab == 2) {
                    data = ReportBuilder.buildVanStockBatchReport(
                            ((VanStockBatch_Main)target).currentTab,
                            ((VanStockBatch_Main)target).itemsTab2
                    );

                }

                PrinterHelper printerHelper = new PrinterHelper(
                        ((VanStockBatch_Main)target));
                // The text is printed before the UI runnable is posted and the dialog is
                // dismissed.
                printerHelper.printText(data, "", "");

                ((VanStockBatch_Main)target).handler.post(new UiActionRunnable2(this,2)
                );

                // The dialog is dismissed only when it exists and is showing, so a null dialog is
                // skipped.
                if ((((VanStockBatch_Main)target).progressDialog != null)
                        && ((VanStockBatch_Main)target).progressDialog.isShowing()) {
                    ((VanStockBatch_Main)target).progressDialog.dismiss();
                }
                // loop processes this thread's message queue and returns only after the looper is
                // quit; only then is the break below reached.
                Looper.loop();

                break;
        }
    }
}
