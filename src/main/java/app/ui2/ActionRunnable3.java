/*
 * Runs one of three jobs on the object passed in, chosen by mode. Mode 0 rebuilds a return summary
 * screen. It walks the screen's source lines and accumulates quantity, line count, net amount, tax
 * and net values, then combines them with promotion totals held in static fields and writes
 * formatted text into the screen's views. Mode 1 opens the sync activity from the main menu. Any
 * other mode acts as a constraint-tracking worker body: it creates the worker class named in the
 * input data, checks the work's constraints, and then starts that worker or sets a failure or
 * retry result.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.WorkerParameters;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.WorkConstraintsTracker;
import androidx.work.impl.model.WorkSpec;

import com.google.common.util.concurrent.ListenableFuture;

import y1.ConstraintTrackingWorker;

import app.data.OrderTransactionManager;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data2.InvoiceTransaction;
import app.model.OrderLine2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.ReturnSummary;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;

import java.util.Collections;
import java.util.Iterator;

public final class ActionRunnable3 implements Runnable {
    /**
     * Cast in run() to the type the selected mode expects; a mismatched type throws
     * ClassCastException at the cast.
     */
    public final Object target;
    /**
     * Selects the job in run(): 0 and 1 are explicit, and every other value takes the worker path.
     */
    public final int mode;

    public ActionRunnable3(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ReturnSummary returnSummary = (ReturnSummary) this.target;
                try {
                    // All accumulators are reset first, including the static sharedTotal shared by
                    // every ReturnSummary, so a repeated run recomputes the totals instead of
                    // adding to the previous ones.
                    returnSummary.grandTotal = 0.0d;
                    returnSummary.summaryItems.clear();
                    ReturnSummary.sharedTotal = 0.0d;
                    returnSummary.pendingAction = 0;
                    returnSummary.taxTotal = 0.0d;
                    returnSummary.netTotal = 0.0d;
                    Iterator it = returnSummary.sourceItems.iterator();
                    double d2 = 0.0d;
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        OrderLine2 orderLine2 = (OrderLine2) it.next();
                        // Lines with zero or negative quantity are skipped entirely: they add
                        // nothing and are not put in summaryItems.
                        if (orderLine2.quantity > 0.0d) {
                            ReturnSummary.sharedTotal += orderLine2.quantity;
                            // Only status 0 lines feed the line count and the money totals; lines
                            // with any other status still add quantity and still appear in the
                            // list.
                            if (orderLine2.status == 0) {
                                returnSummary.pendingAction++;
                                if (LocationSettings.pricingMode == 4 && orderLine2.taxPercent > 0.0d && LocationSettings.taxRegime.equals(AppConstants.codeW)) {
                                    // d2 keeps the tax percent of the last qualifying line, so
                                    // with mixed rates the last one wins in the tax-inclusive
                                    // formula below.
                                    d2 = orderLine2.taxPercent;
                                }
                                returnSummary.grandTotal += orderLine2.netAmount;
                                // Tax and net are per-unit values times quantity, e.g. unitTax 1.5
                                // with quantity 4 adds 6.0.
                                returnSummary.taxTotal = (orderLine2.unitTax * orderLine2.quantity) + returnSummary.taxTotal;
                                returnSummary.netTotal = (orderLine2.unitNet * orderLine2.quantity) + returnSummary.netTotal;
                            }
                            returnSummary.summaryItems.add(orderLine2);
                        }
                    }
                    double payable;
                    double rounded;
                    double wallet;
                    // Both branches add the condition discount to netTotal and take the promotion
                    // totals as absolute values. Only location 4 keeps the wallet discount;
                    // elsewhere it is 0, so the lineDiscountRate branch then subtracts nothing.
                    if (RouteControlRepository.locationId == 4) {
                        Context context = OrderTransactionManager.currentContext;
                        returnSummary.netTotal += Math.abs(PromotionCalculator2.conditionDiscount);
                        payable = Math.abs(PromotionCalculator2.payableTotal);
                        rounded = Math.abs(PromotionCalculator2.roundedTotal);
                        wallet = Math.abs(PromotionCalculator2.walletDiscount);
                    } else {
                        String paymentNote = InvoiceTransaction.paymentNote;
                        returnSummary.netTotal += Math.abs(PromotionCalculator2.conditionDiscount);
                        payable = Math.abs(PromotionCalculator2.payableTotal);
                        rounded = Math.abs(PromotionCalculator2.roundedTotal);
                        wallet = Math.abs(0.0d);
                    }
                    // pendingTotal mirrors grandTotal here and again before the views are filled,
                    // and it is the value the net amount view shows.
                    returnSummary.pendingTotal = returnSummary.grandTotal;
                    // The tax caption uses VAT wording when promoCouponMode is 1 and total-tax
                    // wording otherwise; one branch below may append a percentage to it.
                    String string = LocationSettings.promoCouponMode == 1 ? returnSummary.getString(R.string.LblText_VAT_Amt) : returnSummary.getString(R.string.LblText_TotalTax);
                    String str;
                    if (LocationSettings.pricingMode == 4 && LocationSettings.taxRegime.equals(AppConstants.codeW)) {
                        // tax contained in a tax-inclusive amount
                        returnSummary.taxTotal = AppUtils.roundDecimal(payable, 2) - ((100.0d / (d2 + 100.0d)) * AppUtils.roundDecimal(payable, 2));
                        // With payable 112.00 and d2 12, tax is 112 - (100/112)*112 = 12.00; if no
                        // line qualified, d2 stays 0 and the tax comes out as 0.
                        str = AppUtils.formatDouble(AppUtils.roundDecimal(returnSummary.taxTotal, StartupLoader.version), StartupLoader.version);
                    } else if (LocationSettings.lineDiscountRate > 0.0f) {
                        // Here the wallet discount is taken off the accumulated tax and the result
                        // is rounded to two places, e.g. 10.00 tax less 1.25 wallet gives 8.75.
                        returnSummary.taxTotal = AppUtils.roundDecimal(returnSummary.taxTotal - wallet, 2);
                        str = AppUtils.formatDouble(AppUtils.roundDecimal(returnSummary.taxTotal, StartupLoader.version), StartupLoader.version);
                    } else {
                        // The remaining cases are tried in this order: tax and rounded both
                        // non-zero, then rounded only (tax is then 0), then a positive tax only.
                        // Anything else shows "0", which also covers a negative tax with no
                        // rounded amount.
                        double taxTotal = returnSummary.taxTotal;
                        if (taxTotal != 0.0d && rounded != 0.0d) {
                            returnSummary.taxTotal = taxTotal + rounded;
                            // Shows the sum followed by the rounded part in brackets, e.g. tax 5
                            // and rounded 0.4 show the sum 5.4 followed by (0.4).
                            str = AppUtils.formatDouble(AppUtils.roundDecimal(returnSummary.taxTotal, StartupLoader.version), StartupLoader.version) + "(" + AppUtils.formatDouble(AppUtils.roundDecimal(rounded, StartupLoader.version), StartupLoader.version) + ")";
                        } else if (rounded != 0.0d) {
                            // With no line tax, only the rounded promotion amount is shown and the
                            // caption gains the configured tax percentage in brackets. In VAT mode
                            // the total caption also switches to the value-with-VAT label.
                            str = AppUtils.formatDouble(AppUtils.roundDecimal(rounded, StartupLoader.version), StartupLoader.version);
                            if (LocationSettings.promoCouponMode == 1) {
                                string = returnSummary.getString(R.string.LblText_VAT_Amt) + "(" + AppUtils.convertDoubleToStrTrimZero(TaxCalculator.taxPercentage, 0) + "%)";
                                returnSummary.totalValueTitleView.setText(R.string.LblText_ReturnValueWithVAT);
                            } else {
                                string = returnSummary.getString(R.string.LblText_TotalTax) + "(" + AppUtils.convertDoubleToStrTrimZero(TaxCalculator.taxPercentage, 0) + "%)";
                            }
                        } else if (taxTotal > 0.0d) {
                            // A positive tax with no rounded amount is marked with a bracketed
                            // zero.
                            str = AppUtils.formatDouble(AppUtils.roundDecimal(returnSummary.taxTotal, StartupLoader.version), StartupLoader.version) + "(0)";
                        } else {
                            str = "0";
                        }
                    }
                    // displayMode picks the rounding of the payable total. Modes 1 and 4 use the
                    // round-down helpers, 2 uses the cents helper, 3 uses zero decimals, and any
                    // other value uses StartupLoader.version as the precision. Every branch writes
                    // the currency code and then a leading minus sign.
                    if (LocationSettings.displayMode == 1) {
                        returnSummary.totalValueView.setText(ReturnSummary.presalesApp.currencyCode + " -" + AppUtils.roundDecimalDown(payable));
                    } else if (LocationSettings.displayMode == 2) {
                        returnSummary.totalValueView.setText(ReturnSummary.presalesApp.currencyCode + " -" + CommonMethods.getCentsRoundValue(payable));
                    } else if (LocationSettings.displayMode == 3) {
                        returnSummary.totalValueView.setText(ReturnSummary.presalesApp.currencyCode + " -" + AppUtils.formatDouble(AppUtils.roundDecimal(payable, 0), StartupLoader.version));
                    } else if (LocationSettings.displayMode == 4) {
                        returnSummary.totalValueView.setText(ReturnSummary.presalesApp.currencyCode + " -" + AppUtils.formatDouble(AppUtils.roundDecimalDown25(payable), StartupLoader.version));
                    } else {
                        returnSummary.totalValueView.setText(ReturnSummary.presalesApp.currencyCode + " -" + AppUtils.formatDouble(AppUtils.roundDecimal(payable, StartupLoader.version), StartupLoader.version));
                    }
                    returnSummary.lineCountView.setText(Integer.toString(returnSummary.pendingAction));
                    // The quantity view shows the static sharedTotal, which sums quantity over
                    // every positive line regardless of status.
                    returnSummary.totalQtyView.setText(AppUtils.formatDouble(ReturnSummary.sharedTotal, StartupLoader.version));
                    returnSummary.pendingTotal = returnSummary.grandTotal;
                    returnSummary.taxTitleView.setText(string);
                    // For regimes outside the listed codes, the scheme value and net amount views
                    // are filled too. For the listed codes only the tax text is set, and those two
                    // views keep their previous text.
                    if (!LocationSettings.taxRegime.equalsIgnoreCase(AppConstants.codeR) && !LocationSettings.taxRegime.equalsIgnoreCase(AppConstants.codeS) && !LocationSettings.taxRegime.equalsIgnoreCase(AppConstants.codeX) && !LocationSettings.taxRegime.equalsIgnoreCase("UL_ID") && !LocationSettings.taxRegime.equalsIgnoreCase(AppConstants.codeZ) && !LocationSettings.taxRegime.equalsIgnoreCase(AppConstants.codeB) && !LocationSettings.taxRegime.equalsIgnoreCase(AppConstants.codeA) && !LocationSettings.taxRegime.equalsIgnoreCase(AppConstants.codeG) && !LocationSettings.taxRegime.equalsIgnoreCase(AppConstants.codeH) && !LocationSettings.taxRegime.equalsIgnoreCase(AppConstants.codeL) && !LocationSettings.taxRegime.equalsIgnoreCase(AppConstants.codeN)) {
                        returnSummary.totalTaxView.setText(str);
                        returnSummary.schemeValueView.setText(AppUtils.formatDouble(AppUtils.roundDecimal(returnSummary.netTotal, StartupLoader.version), StartupLoader.version));
                        returnSummary.netAmountView.setText(AppUtils.formatDouble(AppUtils.roundDecimal(returnSummary.pendingTotal, StartupLoader.version), StartupLoader.version));
                        return;
                    }
                    returnSummary.totalTaxView.setText(str);
                    return;
                } catch (Exception e) {
                    // Any exception during the rebuild is logged here, and the views may be left
                    // partly updated.
                    AppHelper.logException("loadHeaderData->runOnUiThread", e, ActionRunnable3.class.getSimpleName());
                    return;
                }
            // Logs the route key, then starts the sync activity through
            // CommonMethods.startPendingIntent with a CallingClass extra of "MainMenu" and the
            // menu's REQUEST_STARTUP code.
            case 1:
                AppHelper.writeLog(1, "Starting Velmetix Sync Screen with routekey - " + RouteControlRepository.routeKey, AppConstants.logTag);
                MainMenu mainMenu = (MainMenu) this.target;
                Intent intent = new Intent(mainMenu, VelmetixSync.class);
                intent.putExtra("CallingClass", "MainMenu");
                CommonMethods.startPendingIntent(mainMenu, intent, mainMenu.REQUEST_STARTUP);
                return;
            default:
                // runs the worker named in the input data once its constraints are met
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                // The class name is read from the raw key-value map and kept only if it is a
                // String; any other type becomes null and fails the empty check below.
                Object obj = constraintTrackingWorker.f.getInputData().getKeyValueMap().get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                String str2 = obj instanceof String ? (String) obj : null;
                if (TextUtils.isEmpty(str2)) {
                    y1.o_2 logger = y1.o_2.c();
                    int i = ConstraintTrackingWorker.n;
                    logger.b();
                    constraintTrackingWorker.i.set(ListenableWorker.Result.failure());
                    return;
                }
                WorkerFactory workerFactory = constraintTrackingWorker.f.getWorkerFactory();
                Context context = constraintTrackingWorker.a_3;
                WorkerParameters workerParameters = constraintTrackingWorker.f;
                // getClass() has no effect here other than throwing NullPointerException when the
                // factory is null.
                workerFactory.getClass();
                // createWorkerWithDefaultFallback tries the configured factory first and then
                // falls back to reflection on the class name; a null result means neither produced
                // a worker.
                constraintTrackingWorker.j = workerFactory.createWorkerWithDefaultFallback(context, str2, workerParameters);
                if (constraintTrackingWorker.j == null) {
                    y1.o_2 logger2 = y1.o_2.c();
                    int i2 = ConstraintTrackingWorker.n;
                    logger2.a();
                    constraintTrackingWorker.i.set(ListenableWorker.Result.failure());
                    return;
                }
                // The stored WorkSpec for this work id supplies the constraints to check; if it is
                // missing, the work fails rather than retrying.
                WorkSpec workSpec = WorkManagerImpl.getInstance(constraintTrackingWorker.a_3).getWorkDatabase().workSpecDao().getWorkSpec(constraintTrackingWorker.f.getId().toString());
                if (workSpec == null) {
                    constraintTrackingWorker.i.set(ListenableWorker.Result.failure());
                    return;
                }
                WorkConstraintsTracker workConstraintsTracker = new WorkConstraintsTracker(constraintTrackingWorker.a_3, WorkManagerImpl.getInstance(constraintTrackingWorker.a_3).getWorkTaskExecutor(), constraintTrackingWorker);
                // The tracker is loaded with this single spec before its constraints are queried
                // under the same id.
                workConstraintsTracker.replace(Collections.singletonList(workSpec));
                // Unmet constraints give a retry result, so the work is scheduled again instead of
                // running now.
                if (!workConstraintsTracker.areAllConstraintsMet(constraintTrackingWorker.f.getId().toString())) {
                    y1.o_2 logger3 = y1.o_2.c();
                    int i3 = ConstraintTrackingWorker.n;
                    logger3.a();
                    constraintTrackingWorker.i.set(ListenableWorker.Result.retry());
                    return;
                }
                y1.o_2 logger4 = y1.o_2.c();
                int i4 = ConstraintTrackingWorker.n;
                logger4.a();
                try {
                    ListenableFuture<ListenableWorker.Result> startWork = constraintTrackingWorker.j.startWork();
                    // The delegate's future is watched by an AsyncTaskRunner in mode 3 on the
                    // background executor, and that runner handles the outcome, so this path
                    // returns without setting a result.
                    startWork.addListener(new AsyncTaskRunner(3, constraintTrackingWorker, startWork), constraintTrackingWorker.f.getBackgroundExecutor());
                    return;
                } catch (Throwable th) {
                    // If startWork throws, the result depends on a boolean read while holding a
                    // lock on the worker's monitor object: set gives retry, clear gives failure.
                    y1.o_2 logger5 = y1.o_2.c();
                    int i5 = ConstraintTrackingWorker.n;
                    logger5.a(th);
                    synchronized (constraintTrackingWorker.g) {
                        if (constraintTrackingWorker.h) {
                            y1.o_2.c().a();
                            constraintTrackingWorker.i.set(ListenableWorker.Result.retry());
                        } else {
                            constraintTrackingWorker.i.set(ListenableWorker.Result.failure());
                        }
                    }
                    return;
                }
        }
    }
}
