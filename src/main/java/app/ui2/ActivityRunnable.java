/*
 * Runs one of three screen follow-ups chosen by mode. Mode 0 closes an image popup's loading
 * dialog and shows its bitmap. Mode 1 sets the filters and stock data on an order-taking screen.
 * Any other mode downloads load-sheet data for an inventory menu and posts a follow-up to the
 * menu's handler. The target is cast to the type its mode expects, so a caller must pair each mode
 * with a matching object or run throws ClassCastException.
 */
package app.ui2;

import app.util4.CommonMethods;
import android.app.Dialog;

import app.analytics.LoadSheetDownloadThread;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.TaskImagePopUp;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.Iterator;

public final class ActivityRunnable implements Runnable {
    public final int mode;

    public final Object target;

    public ActivityRunnable(Object obj, int type) {
        mode = type;
        target = obj;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                invokeCallback((BackgroundRunnable) this.target);
                return;
            case 1:
                initialize((ActivityStartupTask) this.target);
                return;
            default:
                loadLoadsheetData((InventoryMenu) this.target);
                return;
        }
    }

    private void loadLoadsheetData(InventoryMenu menu) {
        LoadSheetDownloadThread.getInstance(menu).downloadLoadSheet();
        // The follow-up is posted only after downloadLoadSheet returns. It goes to the thread that
        // owns the menu's handler and carries this runnable with mode 2.
        menu.handler.post(new BackgroundTask5(this, 2));
    }

    /**
     * Applies the OrderTaken norm as the only filter unless its categoryNumber is ALL, compared
     * ignoring case. It then records allNormId, reloads stock and dismisses the progress dialog.
     */
    private static void initialize(ActivityStartupTask task) {
        OrderTakingV2 activity3 = (OrderTakingV2) task.target;
        activity3.loadCategories();
        activity3.onFilterApplied();
        DbCategoryBase statusBase = activity3.findNormsByType("OrderTaken");
        if (statusBase != null) {
            if (!statusBase.categoryNumber.equalsIgnoreCase("ALL")) {
                activity3.excludedIds.clear();
                activity3.stockMandatoryIds.clear();
                // Both lists are cleared first so that only this one key remains. A status norm
                // goes to stockMandatoryIds and any other norm goes to excludedIds.
                if (activity3.isStatusNorm(statusBase)) {
                    activity3.stockMandatoryIds.add(Integer.valueOf(statusBase.categoryKey));
                } else {
                    activity3.excludedIds.add(Integer.valueOf(statusBase.categoryKey));
                }
                activity3.filterResponses.clear();
                activity3.filterResponses.add(new FilterResponse(7, Integer.toString(statusBase.categoryKey), statusBase.categoryDescription));
                CommonMethods.displaySelectedFilters(activity3, activity3.filterLayout, activity3.filterResponses, activity3.filterTitle);
            }
        }
        // Only the first base whose number is exactly ALL is used. If none matches, allNormId
        // keeps its previous value.
        Iterator it2 = TransactionBase.categoryBases.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            DbCategoryBase obj = (DbCategoryBase) it2.next();
            if (obj.categoryNumber.equals("ALL")) {
                activity3.allNormId = Integer.toString(obj.categoryKey);
                break;
            }
        }
        // The first onFilterApplied call ran before the filter lists and allNormId were set, so it
        // is called again here with both in place.
        activity3.onFilterApplied();
        activity3.loadStockData();
        OrderTakingV2.markStockTakeItems(activity3);
        activity3.onDataUpdated();
        Dialog dialog2 = activity3.progressDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            activity3.progressDialog.dismiss();
        }
    }

    /**
     * An exception from dismiss or from setting the bitmap is logged, not thrown. If dismiss
     * fails, the bitmap is never set.
     */
    private static void invokeCallback(BackgroundRunnable backgroundTask) {
        try {
            ((TaskImagePopUp) backgroundTask.target).loadingDialog.dismiss();
            TaskImagePopUp popup = (TaskImagePopUp) backgroundTask.target;
            popup.imageView.setImageBitmap(popup.image);
        } catch (Exception ex) {
            AppHelper.logException("loadViewInThread", ex, ActivityRunnable.class.getSimpleName());
        }
    }
}
