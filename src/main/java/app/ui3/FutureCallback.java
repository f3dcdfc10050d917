package app.ui3;

import android.os.Message;

import app.data.CustomerData;
import app.print.DbCommon;
import app.ui2.DispatchTask;
import app.ui2.NormsCategoryTask;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.PreviousVisit;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;

/**
 * Background work of two screens, run on its own thread; the screen's loading dialog stays up until
 * the task it posts to the UI thread closes it. kind 0 loads the warehouse stock of a
 * WarehouseStock screen, kind 1 reverts the location quota of the voided visit on a PreviousVisit
 * screen. The posted tasks read the screen back from target.
 */
public final class FutureCallback implements Runnable {
    public final int kind;
    public final Object target;

    public FutureCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                WarehouseStock warehouseStock = (WarehouseStock) this.target;
                try {
                    WarehouseStock.loadWarehouseStock(warehouseStock);
                    // An empty result shows the no-records alert (NormsCategoryTask); otherwise
                    // DispatchTask loads the filter options and sets the list adapter.
                    if (WarehouseStock.allItems.isEmpty()) {
                        warehouseStock.handler.post(new NormsCategoryTask(this, 2));
                    } else {
                        warehouseStock.handler.post(new DispatchTask(this, 2));
                    }
                } catch (Exception e) {
                    AppHelper.logException("loadViewInThread - run", e, FutureCallback.class.getSimpleName());
                }
                return;
            }
            default: {
                PreviousVisit previousVisit = (PreviousVisit) this.target;
                try {
                    Message msg = DbCommon.resetPreviousLocationQuota(CustomerData.customerId, previousVisit);
                    previousVisit.itemClickListener.sendMessage(msg);
                } catch (Exception e) {
                    AppHelper.logException("revertLocationQuota - run", e, FutureCallback.class.getSimpleName());
                }
                // TaskRunnable mode 1 closes the progress dialog and shows the quota message.
                previousVisit.handler.post(new TaskRunnable(this, 1));
                return;
            }
        }
    }
}
