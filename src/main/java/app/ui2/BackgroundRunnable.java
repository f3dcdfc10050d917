/*
 * Runs one of three background jobs chosen by `mode`. Mode 0 decodes a task image sized to the
 * display for `TaskImagePopUp`, then posts an `ActivityRunnable` to its handler to continue. Mode
 * 1 reads the `OrderTakingV2` activity through an `ActivityStartupTask`, resets the warehouse
 * filter and reloads categories. It applies the "OrderTaken" norm as a filter, records the "ALL"
 * category key, and then loads stock and refreshes the screen. Any other mode opens the camera for
 * a `CameraCaptureTask` and reports an open failure to its handler as a message.
 */
package app.ui2;

import android.os.Handler;
import android.view.Display;

import app.camera.CameraCaptureTask;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.google.zxing.client.android.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.TaskImagePopUp;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.Iterator;

public final class BackgroundRunnable implements Runnable {

    public final Object target;
    public final int mode;

    public BackgroundRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }


    @Override
    public void run() {
        switch (this.mode) {
            case 0:

                TaskImagePopUp target = (TaskImagePopUp) this.target;

                // The display's pixel width and height are passed as the target size when decoding
                // the image at `imagePath`.
                Display display = target.getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                target.image = AppUtils.decodeScaledBitmap(width, height, target.imagePath);
                // Only the post is guarded; an exception while decoding propagates out of `run`.
                try {
                    target.handler.post(new ActivityRunnable(this, 0));
                } catch (Exception ex) {
                    AppHelper.logException("loadViewInThread" + " Exception in " + "SelectOutlet" + " loadViewInThread Runnable method. ", ex, BackgroundRunnable.class.getSimpleName());
                }
                return;

            case 1:

                // Reset before `loadCategories` and the first `onFilterApplied`, which run with
                // the warehouse filter off.
                TransactionBaseV2.isWarehouseFilterOn = false;
                OrderTakingV2 activityContext = (OrderTakingV2) ((ActivityStartupTask) this.target).target;
                activityContext.loadCategories();

                activityContext.onFilterApplied();

                DbCategoryBase targetNorm = activityContext.findNormsByType("OrderTaken");
                // The norm filter applies only when an "OrderTaken" norm exists and is not the
                // "ALL" category. Both id lists are cleared, and the norm key goes into
                // `stockMandatoryIds` when `isStatusNorm` holds, otherwise into `excludedIds`.
                if (targetNorm != null && !"ALL".equals(targetNorm.categoryNumber)) {

                    activityContext.excludedIds.clear();
                    activityContext.stockMandatoryIds.clear();
                    if (activityContext.isStatusNorm(targetNorm)) {

                        activityContext.stockMandatoryIds.add(Integer.valueOf(targetNorm.categoryKey));

                    } else {
                        activityContext.excludedIds.add(Integer.valueOf(targetNorm.categoryKey));
                    }

                    activityContext.filterResponses.clear();
                    // Replaces any earlier filter chips with this single filter of type 7, which
                    // holds the norm key and description.
                    FilterResponse filterResponse3 = new FilterResponse(7, Integer.toString(targetNorm.categoryKey), targetNorm.categoryDescription);
                    activityContext.filterResponses.add(filterResponse3);
                    CommonMethods.displaySelectedFilters(((TransactionBaseV2) activityContext), activityContext.filterLayout, activityContext.filterResponses, activityContext.filterTitle);

                }

                // Takes the key of the first category numbered "ALL"; if none exists, `allNormId`
                // keeps its previous value.
                Iterator iterator = TransactionBase.categoryBases.iterator();

                DbCategoryBase targetAllCategory;
                while (iterator.hasNext()) {
                    targetAllCategory = (DbCategoryBase) iterator.next();
                    if (targetAllCategory.categoryNumber.equals("ALL")) {
                        activityContext.allNormId = Integer.toString(targetAllCategory.categoryKey);
                        break;
                    }
                }

                // Run again so the filter state and `allNormId` set above are used before stock is
                // loaded and the view is refreshed.
                activityContext.onFilterApplied();
                activityContext.loadStockData();
                activityContext.onDataUpdated();


                // Dismissed only when it exists and is showing, so a missing or already closed
                // dialog is skipped.
                if (activityContext.progressDialog != null && activityContext.progressDialog.isShowing()) {
                    activityContext.progressDialog.dismiss();
                }

                return;

            default:
                CameraCaptureTask captureTask = (CameraCaptureTask) this.target;
                try {
                    captureTask.cameraManager.open();
                } catch (Exception ex) {
                    // The exception travels as the message's object. If the handler is null the
                    // failure is silently dropped.
                    Handler readyHandler = captureTask.handler;
                    if (readyHandler != null) {
                        readyHandler.obtainMessage(R.id.zxing_camera_error, ex).sendToTarget();
                    }
                }
                return;
        }
    }
}
