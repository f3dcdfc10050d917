/*
 * Runs one of three UI tasks chosen by action code, on a target whose type depends on that code.
 * Code 0 prepares an order summary. It resolves the ship-to address, recomputes the header totals
 * from the transaction lines, formats the payable total for display, loads norm or compliance
 * data, and then posts a follow-up task to the summary's handler. Code 1 puts a customer edit
 * window into full screen, and any other code shows a print-completed message on a van-stock batch
 * screen. Each stage of code 0 has its own try, so a failure in one stage is logged and the later
 * stages still run.
 */
package app.ui2;

import android.view.WindowManager;
import androidx.appcompat.app.m0_2;

import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator2;
import app.data.CustomerData;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.model.ShipToAddress;
import app.tasks.PromotionHolder;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_Main;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class UiActionRunnable2 implements Runnable {
    public final int action;
    public final Object target;

    public UiActionRunnable2(Object task, int action) {
        this.action = action;
        this.target = task;
    }

    @Override
    public final void run() {
        Object activity = this.target;
        switch (this.action) {
            case 0:
                OrderSummaryV2 this1 = (OrderSummaryV2) activity;
                try {
                    ArrayList addresses = ShipToAddress.loadShipToAddresses(this1);
                    // Exactly one address becomes the ship-to choice, with its code stored in
                    // invoiceNote. No addresses also counts as selected, with invoiceNote set to
                    // null. With two or more, shipToSelected and invoiceNote keep their earlier
                    // values.
                    if (addresses.size() > 0) {
                        if (addresses.size() == 1) {
                            ShipToAddress resolvedAddr = (ShipToAddress) addresses.get(0);
                            OrderTransactionManager.invoiceNote = resolvedAddr.shipToCode;
                            this1.shipToSelected = true;
                        }
                    } else {
                        this1.shipToSelected = true;
                        OrderTransactionManager.invoiceNote = null;
                    }
                } catch (Exception ex) {
                    m0_2.C(this1, "isShipToAddrAvailable", ex);
                }

                try {
                    // The totals are reset here because the loop adds to them with +=, so a second
                    // run would otherwise build on the previous results. The static orderItems
                    // list is likewise refilled from scratch.
                    this1.grossAmount = this1.totalAmount = this1.totalQuantity = this1.volumeTotal = this1.grossBase = this1.taxAmount = this1.unitRate = this1.lastUnitPrice = 0.0;
                    this1.lineCount = 0;
                    this1.scratchCardAmount = 0;
                    OrderSummaryV2.orderItems.clear();

                    for (OrderLine2 line : (ArrayList<OrderLine2>) this1.transactionItems) {
                        // Only lines with a positive quantity count. Lines with zero or negative
                        // quantities are left out of every total and out of orderItems.
                        if (line.quantity > 0.0D) {
                            // With useVolumeQty above 0, the quantity total sums totalQty instead
                            // of quantity.
                            if (LocationSettings.useVolumeQty > 0.0F) {
                                this1.totalQuantity += line.totalQty;
                            } else {
                                this1.totalQuantity += line.quantity;
                            }

                            // Only lineType 1 lines (the sale lines PromotionCalculator2.calcLineTotals
                            // counts) add to gross, base and tax. All counted lines still add to
                            // total, volume, orderItems and scratch amount.
                            if (line.lineType == 1) {
                                // After the loop, lastUnitPrice holds the list price of the last
                                // type-1 line.
                                this1.lastUnitPrice = line.listPrice;
                                this1.lineCount += 1;
                                // In headerDiscountMode 4, with a positive list price and a
                                // default tax code equal to AppConstants.taxCodeFlag, unitRate
                                // takes the list price. lineRateMode 1 below can overwrite it.
                                if (LocationSettings.headerDiscountMode == 4 && this1.lastUnitPrice > 0.0D && LocationSettings.defaultTaxCode.equals(AppConstants.taxCodeFlag)) {
                                    this1.unitRate = line.listPrice;
                                }

                                // grossAmount sums grossValue over type-1 lines only. In
                                // roundOffMode 1, taxAmount is later based on this sum.
                                this1.grossAmount += line.grossValue;
                                // In lineRateMode 1, unitRate becomes the special price for a line
                                // with a non-empty remark and the list price otherwise. grossBase
                                // is then replaced by FormHelpers.scaleAndOffset applied to
                                // lineValue, unitRate, 100 and the running base plus lineValue. In
                                // any other mode, lineValue is simply added.
                                if (LocationSettings.lineRateMode == 1) {
                                    if (line.lineRemark != null && line.lineRemark.length() > 0) {
                                        this1.unitRate = line.specialPrice;
                                    } else {
                                        this1.unitRate = line.listPrice;
                                    }

                                    // priceSource 1 values the line at alternatePrice instead of
                                    // price. For example, quantity 3 at alternatePrice 2.5
                                    // gives lineValue 7.5.
                                    double lineValue = line.quantity * (LocationSettings.priceSource == 1 ? line.alternatePrice : line.price);
                                    this1.grossBase = FormHelpers.scaleAndOffset(
                                            lineValue,
                                            this1.unitRate,
                                            100.0D,
                                            this1.grossBase + lineValue
                                    );
                                } else {
                                    this1.grossBase += line.quantity * (LocationSettings.priceSource == 1 ? line.alternatePrice : line.price);
                                }

                                this1.taxAmount += line.lineTax;
                            }

                            this1.totalAmount += line.netValue;
                            // volumeTotal sums lineRate times quantity, so a line with quantity 2
                            // and lineRate 1.5 adds 3.
                            this1.volumeTotal += line.lineRate * line.quantity;
                            OrderSummaryV2.orderItems.add(line);
                            this1.scratchCardAmount += line.lineScratch;
                        }
                    }

                    // In roundOffMode 1, taxAmount is recomputed from grossAmount and
                    // TaxCalculator.taxPercentage. The per-line tax summed above is discarded.
                    if (LocationSettings.roundOffMode == 1) {
                        this1.taxAmount = FormHelpers.scaleAndOffset(this1.grossAmount, TaxCalculator.taxPercentage, 100.0D, 0.0D);
                    }

                    // The displayed total comes from PromotionCalculator2.payableTotal, not from
                    // the totals summed above. decimalPlaces 1 uses roundToText, 2 uses cents
                    // rounding, 3 rounds with 0 and 4 rounds up. Any other value passes
                    // StartupLoader.version to roundValue where case 3 passes 0.
                    switch (LocationSettings.decimalPlaces) {
                        case 1:
                            this1.formattedTotal = AppUtils.roundToText(PromotionCalculator2.payableTotal);
                            break;
                        case 2:
                            this1.formattedTotal = CommonMethods.getCentsRoundValue(PromotionCalculator2.payableTotal);
                            break;
                        case 3:
                            this1.formattedTotal = AppUtils.formatDecimal(AppUtils.roundValue(PromotionCalculator2.payableTotal, 0), StartupLoader.version);
                            break;
                        case 4:
                            this1.formattedTotal = AppUtils.formatDecimal(AppUtils.roundUp(PromotionCalculator2.payableTotal), StartupLoader.version);
                            break;
                        default:
                            this1.formattedTotal = AppUtils.formatDecimal(AppUtils.roundValue(PromotionCalculator2.payableTotal, StartupLoader.version), StartupLoader.version);
                            break;
                    }

                    // The label shows the app context's currency symbol directly followed by the
                    // formatted total, with no space between them.
                    this1.totalValueView.setText(this1.appContext.currencySymbol + this1.formattedTotal);
                } catch (Exception ex) {
                    m0_2.C(this1, "loadHeaderData->runOnUiThread", ex);
                }

                try {
                    // targetPerfectMode 1 loads norm summary rows for CustomerData.customerId. Any
                    // other mode loads compliance display norms and, if at least two categories
                    // come back, loads norm lines for the first two category keys. Each branch
                    // catches and logs its own exceptions, so the outer catch sees only errors
                    // raised outside those inner tries.
                    if (LocationSettings.targetPerfectMode == 1) {
                        try {
                            AppHelper.writeLogWithLevel(
                                    4,
                                    "LoadHighlightedHeaderData:EnableTargerPerfectStore",
                                    this1.getClass().getSimpleName(),
                                    "NAV"
                            );
                            this1.normsData = this1.assortmentHelper.getNormSummaryRows(CustomerData.customerId);
                        } catch (Exception ex) {
                            AppHelper.logException(
                                    "loadHighlightedHeaderData->runOnUiThread",
                                    ex,
                                    this1.getClass().getSimpleName()
                            );
                        }
                    } else {
                        try {
                            this1.pendingItems = this1.assortmentHelper.getComplianceDisplayNorms(2);
                            AppHelper.writeLogWithLevel(
                                    4,
                                    "LoadHighlightedHeaderData:DisabledTargetPerfectStore",
                                    this1.getClass().getSimpleName(),
                                    "NAV"
                            );
                            // With fewer than two categories, primaryLines and secondaryLines keep
                            // whatever values they held before.
                            if (this1.pendingItems.size() >= 2) {
                                this1.primaryLines = TransactionBase.getNormsData(this1, ((DbCategoryBase) this1.pendingItems.get(0)).categoryKey, true, this1.transactionItems, false);
                                this1.secondaryLines = TransactionBase.getNormsData(this1, ((DbCategoryBase) this1.pendingItems.get(1)).categoryKey, true, this1.transactionItems, false);
                            }
                        } catch (Exception ex) {
                            AppHelper.logException(
                                    "loadHighlightedHeaderData->runOnUiThread",
                                    ex,
                                    this1.getClass().getSimpleName()
                            );
                        }
                    }
                } catch (Exception ex) {
                    m0_2.C(this1, "loadHighlightedHeaderData", ex);
                }

                try {
                    // The follow-up is posted only after every stage above has finished or failed,
                    // so it runs once the totals and norm fields have been set or left as they
                    // were.
                    this1.handler.post(new ViewUpdateTask(this, 1));
                } catch (Exception ex) {
                    AppHelper.logException("onCreate - run", ex, UiActionRunnable2.class.getSimpleName());
                }
                break;
            // For this code the target must be a PromotionHolder whose activity is a
            // CustomerAddEdit.
            case 1:
                // Switch the window to full screen (FLAG_FULLSCREEN on, FLAG_FORCE_NOT_FULLSCREEN off)
                ((CustomerAddEdit) ((PromotionHolder) activity).activity)
                        .getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((CustomerAddEdit) ((PromotionHolder) activity).activity)
                        .getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                // This branch expects an ActivityStartupTask whose target is a VanStockBatch_Main.
                VanStockBatch_Main batchMain = (VanStockBatch_Main) ((ActivityStartupTask) activity).target;
                MessageBuilder.create(
                        batchMain,
                        1,
                        4,
                        batchMain.getString(R.string.Msg_PrintCompleted)
                ).show();
        }
    }
}
