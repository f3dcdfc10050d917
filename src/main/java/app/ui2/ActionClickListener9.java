/*
 * Routes a debounced click to one of four screen actions, chosen by the mode given at
 * construction. The activity is cast to a different concrete screen in each mode, so mode and
 * activity must match or the cast throws. Mode 0 drives a two-step Empties flow that first opens a
 * summary and then asks to exit. Mode 1 saves the advanced configuration. Mode 2 opens promotion
 * details for the current order line. Any other mode toggles the status bar.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.SalesRecord;
import app.model.OrderLine2;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;
import com.evdenor.xnapppresales.forms.Empties;
import com.evdenor.xnapppresales.forms.OrderProductDetailsActivity;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ActionClickListener9 extends DebouncedClickListener {
    /**
     * Fixed for the life of the listener, so one instance always performs the same action on every
     * click.
     */
    public final int mode;
    public final FragmentActivity activity;

    public ActionClickListener9(int i, FragmentActivity activity) {
        super(0);
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View view) {
        SalesRecord salesRecord;
        switch (mode)
        {
            case 0:



                // Mode 0 uses the screen's isSummaryMode flag as its step marker: the first click
                // can enter summary mode, and any click after that shows the exit prompt.
                Empties empties = (Empties) activity;
                try {
                    if (empties.isSummaryMode) {
                        try {
                            // The two button labels offer the choice of saving only or saving and
                            // printing; the click itself saves nothing here.
                            empties.showAlertDialog(empties.getResources().getString(R.string.LblText_Exit), empties.getResources().getString(R.string.Msg_DoUWantToContinue), 0, false, true, empties.getString(R.string.LblText_SAVE), empties.getString(R.string.LblText_SAVEAndPRINT));
                            return;
                        } catch (Exception e) {
                            AppHelper.logException("onToolBarMenuItemSelected - butnDone", e, empties.getClass().getSimpleName());
                            return;
                        }
                    }
                    // Summary mode opens if calculateEmpties reports success, or regardless of
                    // that result when the global emptiesMode is 1.
                    if (empties.calculateEmpties() || LocationSettings.emptiesMode == 1) {
                        empties.isSummaryMode = true;
                        ArrayList summaryList = empties.getFooterMenuItems(true);
                        empties.setupCustomToolbar(summaryList, null, empties.getResources().getString(R.string.Lbl_Text_EmptiesSummary));
                        empties.borderView.setVisibility(View.GONE);
                        empties.summaryCardLayout.setVisibility(View.VISIBLE);
                        empties.noOfItemLayout.setVisibility(View.GONE);
                        empties.loadSummaryList();
                        empties.updateNextButtonBackground();
                        // Together with isSummaryMode, this sends the next click to the exit
                        // prompt above.
                        empties.nextButtonText.setText("Done");
                        return;
                    }
                    // Neither condition held, so the screen stays on item entry and only shows a
                    // notice that empties were not taken.
                    MessageBuilder.create(empties, 0, 1, empties.getResources().getString(R.string.LblText_Empties_not_taken)).show();
                } catch (Exception e2) {
                    AppHelper.logException("onToolBarMenuItemSelected - butnNext", e2, ActionClickListener9.class.getSimpleName());
                }


                break;

            case 1:

                ((ConfigAdvancedSettingsV1) activity).saveConfig();
                break;

            case 2:

                OrderProductDetailsActivity orderProductDetailsActivity = (OrderProductDetailsActivity) activity;
                OrderLine2 orderDetails1 = orderProductDetailsActivity.orderDetails;
                try {
                    // A null promotionFlag throws here and is caught below, so it only gets
                    // logged. Lines without an active promotion fall through and do nothing.
                    if (orderDetails1.promotionFlag.equals("1") && orderDetails1.promotionStatus == 0) {

                        int i = 0;
                        // Linear scan of the shared promotion list. Only the first record whose
                        // customerCode equals the item number is used; later matches are ignored.
                        while (i < TransactionBaseV2.promotionList.size()) {
                            salesRecord = (SalesRecord) TransactionBaseV2.promotionList.get(i);
                            if (orderDetails1.itemNumber.equals(salesRecord.customerCode)) {

                                Intent priIntent = new Intent(orderProductDetailsActivity, PromotionDetailsMainV1.class);
                                priIntent.putExtra("PromoItemNumber", orderDetails1.itemNumber);
                                priIntent.putExtra("PromoTypeCode", salesRecord.typeCode);
                                priIntent.putExtra("PromoQualification", salesRecord.quantity);
                                // Route type 4 marks the caller as order taking; every other route
                                // type is reported as invoice sales.
                                String callingClass = RouteControlRepository.routeType == 4 ? "OrderTaking" : "InvoiceSales";
                                priIntent.putExtra("CallingClass", callingClass);
                                priIntent.putExtra("CustomerID", CustomerData.customerId);
                                priIntent.putExtra("AllowCapQuota", salesRecord.warehouseCode);

                                // Request code 6 identifies this launch when a result comes back
                                // to the calling screen.
                                CommonMethods.startPendingIntent(orderProductDetailsActivity, priIntent, 6);
                                return;
                            }
                            i++;
                        }


                    }
                    // Every path in mode 2 returns, either here or in the catch, so control never
                    // falls through into the default branch.
                    return;
                } catch (Exception ex) {
                    AppHelper.logException("promotionClick", ex, orderProductDetailsActivity.getClass().getSimpleName());
                    return;
                }




            default:

                ((VelmetixBaseFragmentActivity) activity).toggleStatusBar();
                break;
        }




    }
}
