/*
 * Runs one of six tasks chosen by kind, passing a target and an argument that each branch casts to
 * the types it needs: a prospect validation reply, a batch of RecyclerView move animations, the
 * foreground setup of a worker, the rows of the promotion summary, a camera-unavailable notice and
 * the completion of a worker's future. The second constructor always selects the last branch.
 * Branches that change views must run on the main thread, as Android requires. Most branches catch
 * and log their own exceptions rather than letting them reach the caller.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.MoveItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;

import app.core.ForegroundInfo;
import app.core.Logger;
import app.core.WorkerResult;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model2.DocumentState;
import app.registry.CameraRegistry;
import app.task.WorkerFutureTask;
import app.ui4.PromotionSummaryAdapter;
import app.ui4.PromotionSummaryFragment;
import app.upload.LogUploadController;
import app.worker.ForegroundInfoTask;
import app.worker.ForegroundSetter;
import app.worker.ForegroundUpdater;
import app.workspec.WorkSpec;
import com.evdenor.xnapppresales.forms.ProspectAddEditV1;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class TaskRunner implements Runnable {
    // Selects which task this runnable performs.
    public final int kind;
    public final Object target;
    /**
     * Cast per kind in run: a response string, a list of moves or promotions, a future, or a
     * string for the camera callback.
     */
    public final Object argument;

    public TaskRunner(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 5 falls through to the default branch, which waits on the controller's result and then
     * finishes the worker task.
     */
    public TaskRunner(WorkerFutureTask workerFutureTask, LogUploadController logUploadController, String str) {
        this.kind = 5;
        this.target = workerFutureTask;
        this.argument = logUploadController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                String response = (String) argument;
                ProspectAddEditV1 activity = (ProspectAddEditV1) ((CheckTask) target).owner;
                try {
                    activity.progressDialog.dismiss();
                    // The reply is parsed as an integer before any other check, so a blank or
                    // non-numeric reply throws here, is logged below and sends nothing to the
                    // handler; the progress dialog is already dismissed by then.
                    String validationMessage = ProspectAddEditV1.errorMessageFor(activity, Integer.valueOf(response));
                    if (!response.trim().equals("") && !response.contains("/")) {
                        Message message = activity.geoCaptureListener.obtainMessage();
                        Bundle bundle = new Bundle();
                        // A reply of "1" means no such prospect exists and validation passes with
                        // Response true; any other number, e.g. "2", sends Response false with the
                        // matching message.
                        if (!response.equals(String.valueOf(1))) {
                            bundle.putString("Response", "false");
                            bundle.putString("Msg", validationMessage);
                            AppHelper.writeLogWithLevel(4, "validateprospectDetails - Handler with Msg-" + validationMessage,
                                    TaskRunner.class.getSimpleName(), "NAV");
                        } else {
                            bundle.putString("Response", "true");
                            AppHelper.writeLogWithLevel(4, "validateprospectDetails-Handler-Prospect doesnt exist ",
                                    TaskRunner.class.getSimpleName(), "NAV");
                        }
                        message.setData(bundle);
                        // The bundle reaches the screen through its handler, so the result is
                        // processed on that handler's thread.
                        activity.geoCaptureListener.sendMessage(message);
                    }
                } catch (Exception e) {
                    AppHelper.logException("validateprospectDetails-> Handler Exception", e, TaskRunner.class.getSimpleName());
                }
                return;
            }
            case 1: {
                // Animates the pending moves back to their resting position.
                ArrayList moves = (ArrayList) argument;
                Iterator iterator = moves.iterator();
                MoveItemAnimator itemAnimator = (MoveItemAnimator) target;
                while (iterator.hasNext()) {
                    androidx.recyclerview.widget.i_2 moveInfo = (androidx.recyclerview.widget.i_2) iterator.next();
                    RecyclerView.ViewHolder holder = moveInfo.a;
                    View itemView = holder.itemView;
                    // Only an axis with a nonzero offset is animated back to a translation of 0;
                    // both settings act on the view's single ViewPropertyAnimator, which is
                    // started once per holder with the animator's move duration.
                    int deltaX = moveInfo.d - moveInfo.b;
                    int deltaY = moveInfo.e - moveInfo.c;
                    if (deltaX != 0) {
                        itemView.animate().translationX(0.0F);
                    }
                    if (deltaY != 0) {
                        itemView.animate().translationY(0.0F);
                    }
                    ViewPropertyAnimator animation = itemView.animate();
                    itemAnimator.p.add(holder);
                    animation.setDuration(itemAnimator.getMoveDuration())
                            .setListener(new androidx.recyclerview.widget.f(itemAnimator, holder, deltaX, itemView, deltaY, animation))
                            .start();
                }
                // The batch is emptied and removed from the animator only after every move in it
                // has been started.
                moves.clear();
                itemAnimator.m.remove(moves);
                return;
            }
            case 2: {
                ForegroundInfoTask task = (ForegroundInfoTask) target;
                LogUploadController future = task.future;
                ForegroundInfo foregroundInfo;
                try {
                    // Waits on the argument's result; any failure there, including an interrupt,
                    // fails task.future with the same throwable and ends the branch.
                    foregroundInfo = (ForegroundInfo) ((LogUploadController) argument).get();
                } catch (Throwable t) {
                    future.setException(t);
                    return;
                }
                WorkSpec workSpec = task.workSpec;
                try {
                    // A worker marked important must supply ForegroundInfo, so a null result fails
                    // the future with an IllegalStateException naming the worker class.
                    if (foregroundInfo == null) {
                        String text = "Worker was marked important (" + workSpec.workerClassName + ") but did not provide ForegroundInfo";
                        throw new IllegalStateException(text);
                    }
                    Logger logger = Logger.get();
                    int tag = ForegroundInfoTask.tag;
                    String workerClassName = workSpec.workerClassName;
                    logger.debug();
                    ListenableWorker worker = task.worker;
                    worker.setUsed();
                    ForegroundUpdater updater = task.foregroundUpdater;
                    Context context = task.context;
                    UUID id = worker.getId();
                    LogUploadController setterFuture = new LogUploadController();
                    // The foreground update runs on the updater's executor, and task.future is
                    // given setterFuture, the future the setter receives, rather than a direct
                    // value.
                    ForegroundSetter setter = new ForegroundSetter(updater, setterFuture, id, foregroundInfo, context);
                    updater.taskExecutor.execute(setter);
                    future.setFuture(setterFuture);
                    return;
                } catch (Throwable t) {
                    future.setException(t);
                }
                return;
            }
            case 3: {
                PromotionSummaryFragment fragment = (PromotionSummaryFragment) target;
                try {
                    // The list is rebuilt from scratch on each run, one map per promotion keyed by
                    // fragment.columnNames.
                    fragment.filteredPromotions.clear();
                    Iterator iterator = ((ArrayList) argument).iterator();
                    while (iterator.hasNext()) {
                        DocumentState promo = (DocumentState) iterator.next();
                        HashMap map = new HashMap<>();
                        map.put(fragment.columnNames[0], promo.promotionCode);
                        map.put(fragment.columnNames[1], promo.promotionDescription);
                        map.put(fragment.columnNames[2], PromotionSummaryFragment.getPromotionTypeDescription(fragment, promo.promotionType));
                        map.put(fragment.columnNames[6], String.valueOf(promo.count));
                        String billRef = promo.billDiscountRef;
                        String invoiceRef = promo.invoiceDiscountRef;
                        int type = promo.promotionType;
                        // The displayed value depends on the promotion type and the configured tax handling.
                        if (billRef != null && !billRef.isEmpty()) {
                            map.put(fragment.columnNames[3], AppUtils.formatAmount(PromotionCalculator2.billDiscountTotal, LocationSettings.decimalPlaces));
                        } else if (invoiceRef != null && !invoiceRef.isEmpty()) {
                            map.put(fragment.columnNames[3], AppUtils.formatAmount(InvoiceSummaryV2.invoicePromoTotal, LocationSettings.decimalPlaces));
                        } else if (type == 4 || type == 7) {
                            // For types 4 and 7 a valueMode of 1 shows an amount, any other mode
                            // the quantity in its unit of measure. Transaction types 6 and 12
                            // without promoOverride show unitPrice times quantity when
                            // showNetValue is 1, e.g. 2.5 × 4 = 10 formatted to decimalPlaces;
                            // every other case shows the amount.
                            if (promo.valueMode == 1) {
                                int transactionType = RouteControlRepository.transactionType;
                                if (transactionType != 6 && transactionType != 12 || InvoiceSalesV2.promoOverride) {
                                    map.put(fragment.columnNames[3], AppUtils.formatAmount(promo.amount, LocationSettings.decimalPlaces));
                                } else if (StartupLoader.showNetValue == 1) {
                                    double total = promo.unitPrice * promo.quantity;
                                    map.put(fragment.columnNames[3], AppUtils.formatAmount(total, LocationSettings.decimalPlaces));
                                } else {
                                    map.put(fragment.columnNames[3], AppUtils.formatAmount(promo.amount, LocationSettings.decimalPlaces));
                                }
                            } else {
                                FragmentActivity activity = fragment.getActivity();
                                map.put(fragment.columnNames[3], AppHelper.setUnitDisplay(promo.quantity, promo.uomId, activity, promo.productCode, "", true));
                            }
                        } else if (type == 1 || type == 2 || type == 3) {
                            double amount = promo.amount;
                            double value;
                            // With useTaxRate set, the value comes from PercentMath.apply on the
                            // amount and the default tax rate; it is shown only when showNetValue
                            // is 1, otherwise the plain amount is.
                            if (StartupLoader.useTaxRate == 1) {
                                value = PercentMath.apply(amount, TaxCalculator.defaultTaxRate, 100.0, amount);
                            } else {
                                value = amount;
                            }
                            if (StartupLoader.showNetValue == 1) {
                                map.put(fragment.columnNames[3], AppUtils.formatAmount(value, LocationSettings.decimalPlaces));
                            } else {
                                map.put(fragment.columnNames[3], AppUtils.formatAmount(amount, LocationSettings.decimalPlaces));
                            }
                        } else {
                            double value;
                            // Other types use the same display rule; without useTaxRate the rate
                            // is altTaxRate when altTaxCode is non-empty, else taxRate, and with
                            // tax disabled the amount is used as it is.
                            if (StartupLoader.useTaxRate == 1) {
                                double amount = promo.amount;
                                value = PercentMath.apply(amount, TaxCalculator.defaultTaxRate, 100.0, amount);
                            } else if (LocationSettings.taxEnabled == 0) {
                                value = promo.amount;
                            } else {
                                String altTaxCode = promo.altTaxCode;
                                double rate = altTaxCode != null && altTaxCode.length() > 0 ? promo.altTaxRate : promo.taxRate;
                                double amount = promo.amount;
                                value = PercentMath.apply(amount, rate, 100.0, amount);
                            }
                            if (StartupLoader.showNetValue == 1) {
                                map.put(fragment.columnNames[3], AppUtils.formatAmount(value, LocationSettings.decimalPlaces));
                            } else {
                                map.put(fragment.columnNames[3], AppUtils.formatAmount(promo.amount, LocationSettings.decimalPlaces));
                            }
                        }
                        // Columns 4, 7 and 8 are set only when their text is non-empty, so rows
                        // may lack these keys.
                        String remark = promo.remark;
                        if (remark != null && remark.length() > 0) {
                            map.put(fragment.columnNames[4], remark);
                        }
                        String detailText = promo.detailText;
                        if (detailText != null && !detailText.isEmpty()) {
                            map.put(fragment.columnNames[7], promo.detailText);
                        }
                        String subDetailText = promo.subDetailText;
                        if (subDetailText != null && !subDetailText.isEmpty()) {
                            map.put(fragment.columnNames[8], promo.subDetailText);
                        }
                        // A promotion already listed is added again only when it carries a value.
                        Iterator rowIterator = fragment.filteredPromotions.iterator();
                        boolean found = false;
                        while (rowIterator.hasNext()) {
                            HashMap row = (HashMap) rowIterator.next();
                            if (row.get(fragment.columnNames[0]) == null || promo.promotionCode == null
                                    || !((String) row.get(fragment.columnNames[0])).equals(promo.promotionCode)) {
                                continue;
                            }
                            int promoType = promo.promotionType;
                            if (promoType != 4 && promoType != 7 && promo.amount > 0.0 || (promoType == 4 || promoType == 7) && promo.quantity > 0.0) {
                                fragment.filteredPromotions.add(map);
                            }
                            found = true;
                            break;
                        }
                        // Column 5 is written after the map may have been added above; the list
                        // holds the same map object, so the stored row still gets it.
                        map.put(fragment.columnNames[5], promo.promotionDescription);
                        if (!found) {
                            fragment.filteredPromotions.add(map);
                        }
                    }
                    ArrayList rows = fragment.filteredPromotions;
                    // A non-empty list gets a fresh adapter and hides the no-match text; the item
                    // count label is written only on the empty path, where it shows 0.
                    if (rows != null && rows.size() > 0) {
                        ListView listView = fragment.promoListView;
                        fragment.getActivity();
                        ArrayList adapterRows = fragment.filteredPromotions;
                        listView.setAdapter(new PromotionSummaryAdapter(fragment, adapterRows));
                        fragment.noMatchText.setVisibility(View.GONE);
                        return;
                    }
                    fragment.noMatchText.setVisibility(View.VISIBLE);
                    fragment.itemCountText.setText(String.valueOf(fragment.filteredPromotions.size()));
                } catch (Exception e) {
                    // A failure while building rows is logged, leaving the rows added so far in
                    // filteredPromotions.
                    AppHelper.logException("loadPromoSummaryData->runOnUiThread", e, "PromotionSummary");
                }
                return;
            }
            // Forwards the string argument to the registry's availability callback, with no
            // exception handling in this branch.
            case 4:
                ((CameraRegistry) target).availabilityCallback.onCameraUnavailable((String) argument);
                return;
            default: {
                WorkerFutureTask task = (WorkerFutureTask) target;
                try {
                    WorkerResult result = (WorkerResult) ((LogUploadController) argument).get();
                    // A null result is only logged at info level and leaves task.result as it was;
                    // a non-null result is stored in task.result.
                    if (result == null) {
                        Logger logger = Logger.get();
                        int tag = WorkerFutureTask.tag;
                        String workerClassName = task.workSpec.workerClassName;
                        logger.info();
                    } else {
                        Logger logger = Logger.get();
                        int tag = WorkerFutureTask.tag;
                        String.format("%s returned a %s result.", task.workSpec.workerClassName, result);
                        logger.debug();
                        task.result = result;
                    }
                } catch (CancellationException e) {
                    // Cancellation is logged as a warning, and interrupts or execution failures as
                    // errors; in each of these cases task.result is not set.
                    Logger logger = Logger.get();
                    int tag = WorkerFutureTask.tag;
                    logger.warning(e);
                } catch (InterruptedException | ExecutionException e) {
                    Logger logger = Logger.get();
                    int tag = WorkerFutureTask.tag;
                    logger.error(e);
                } finally {
                    // Runs on every path, including a null result, each logged failure and any
                    // exception not caught above, so the task is always told that the work has
                    // ended.
                    task.onWorkFinished();
                }
                return;
            }
        }
    }
}
