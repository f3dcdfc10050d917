/*
 * Handles the Ok press of the stock take completion dialog according to mode. Mode 1 always
 * records a task before closing the stock take screen, while mode 2 records one only when
 * CustomerInventoryDao.stockCheckDisabled is set. Both modes reset the sub-norms filter and finish
 * the screen, and any other mode only logs and disables the button.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.data.CustomerInventoryDao;
import app.data.TaskRepository;
import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.StockTake;

/*
 * Handles the Ok button of the stock take completion dialog.
 */
public final class StockTakeExitDialogListener extends DebouncedDialogClickListener {
    public final StockTake stockTake;
    public final int mode;

    public StockTakeExitDialogListener(StockTake stockTake, int mode) {
        this.stockTake = stockTake;
        this.mode = mode;
    }

    @Override
    public final void onDialogButtonClick(DialogInterface dialog, int confirmSubmit) {
        // The log entry and the disabling of the dialog's neutral button happen for every mode,
        // before the mode check.
        AppHelper.writeLogWithLevel(3, "Process Done  - Ok clicked", StockTakeExitDialogListener.class.getSimpleName(), "NAV");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);

        if (this.mode == 1) {
            // The repository is built with the screen before the static insert is called.
            new TaskRepository(stockTake);
            TaskRepository.insertTaskRecord();

            int status = StockTake.taskStatus;

            stockTake.resetSubNormsFilter();

            stockTake.finish();
        } else if (this.mode == 2) {
            // Both branches reset the filter and finish; the only difference is whether a task
            // record is inserted.
            if (CustomerInventoryDao.stockCheckDisabled) {

                new TaskRepository(stockTake);
                TaskRepository.insertTaskRecord();

                int status = StockTake.taskStatus;

                stockTake.resetSubNormsFilter();

                stockTake.finish();

            } else {
                int status = StockTake.taskStatus;

                stockTake.resetSubNormsFilter();

                stockTake.finish();

            }
        }
    }
}
