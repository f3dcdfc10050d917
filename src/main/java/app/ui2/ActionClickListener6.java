/*
 * Routes a debounced click to one of four screens, chosen by the action number given at
 * construction. Each case casts the stored activity to the screen type it expects, so the action
 * and the activity must be paired correctly or the cast throws ClassCastException. Action 0 opens
 * the digital collection screen for a result, action 1 adds a cheque, and action 2 either returns
 * the filter selection or records a multi-select summary. Any other action asks for camera
 * permission before starting a photo capture. The listener keeps no state beyond its two final
 * fields; all work goes through public fields and methods of the cast activity.
 */
package app.ui2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.data.LocationSettings;
import app.model2.ListGroup;
import app.ui5.DebouncedClickListener;
import com.evdenor.xnapppresales.forms.ChequeCollection;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.FilterHierarchyV3;
import com.evdenor.xnapppresales.forms.MMTCollection;
import com.evdenor.xnapppresales.forms.TaskImagePopUp;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.CommonMethods;

public final class ActionClickListener6 extends DebouncedClickListener {
    /**
     * Selects the case in onItemClicked; any value other than 0, 1 or 2 falls through to the
     * camera branch.
     */
    public final int action;
    public final Activity activity;

    public ActionClickListener6(Activity activity, int i) {
        super(0);
        action = i;
        this.activity = activity;
    }

    @Override
    public void onItemClicked(View v) {
        switch (action) {
            case 0:
                AppHelper.writeLogWithLevel(4, "Selected PaymentMethod : DIGITAL", ActionClickListener6.class.getSimpleName(), "NAV");
                CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) activity;
                // In allocation mode the click only writes the log line above and opens nothing.
                if (!collectionSummaryV1.isAllocation) {
                    try {
                        // A true result from checkPaymentModes(5) stops navigation; 5 is the same
                        // code sent as PAYMENT_TYPE_CODE.
                        if (!collectionSummaryV1.checkPaymentModes(5)) {
                            AppHelper.writeLogWithLevel(4, "Loading Digital collection screen", collectionSummaryV1.getClass().getSimpleName(), "NAV");
                            Intent iMMT = new Intent(collectionSummaryV1, MMTCollection.class);
                            iMMT.putExtra("PAYMENT_TYPE_CODE", 5);
                            iMMT.putExtra("InvoiceAmt", collectionSummaryV1.invoiceAmount);
                            iMMT.putExtra("DOCUMENT_NUMBER", collectionSummaryV1.documentNoView.getText());
                            iMMT.putExtra("IS_FROM_COLLECTION", collectionSummaryV1.isFromCollection);
                            iMMT.putExtra("CreditBal", collectionSummaryV1.customerCreditBalance);
                            iMMT.putExtra("TotalBalanceAmount", collectionSummaryV1.totalBalanceAmount);
                            // The activity's result handling must match request code 111 to
                            // receive what the digital collection screen returns.
                            collectionSummaryV1.startActivityForResult(
                                    iMMT,
                                    111
                            );
                        }
                    } catch (Exception e) {
                        // Any failure in the payment-mode check or in starting the screen is
                        // logged and swallowed, so the click has no visible effect.
                        AppHelper.logException("startDigitalCollection", e, collectionSummaryV1.getClass().getSimpleName());
                    }

                }

                break;
            case 1:
                ChequeCollection chequeCollection = (ChequeCollection) activity;
                // The clicked view is passed straight through to btnAdd.
                chequeCollection.btnAdd(v);
                break;
            case 2:
                FilterHierarchyV3 filterHierarchyV3 = (FilterHierarchyV3) activity;
                // An advancePosition of 0 returns the filter result with a null view. Otherwise
                // the else branch stores a summary entry and resets advancePosition to 0, so the
                // next click takes this branch.
                if (filterHierarchyV3.advancePosition == 0) {
                    filterHierarchyV3.btnReturnResponse(null);

                } else {
                    // getFilterKey maps the spinner position to a filter key, and that key decides
                    // which summary entry is stored.
                    int decodedIndex = filterHierarchyV3.getFilterKey(filterHierarchyV3.spinnerPosition);
                    // Key 9 gets its entry only when filterMode is 1. For example, with screenType
                    // 0, filterMode 0 and key 9 the condition is false, and control moves to the
                    // business-type check below.
                    if (filterHierarchyV3.screenType == 0 && (LocationSettings.filterMode == 1 || (decodedIndex == 10) || (decodedIndex == 12))) {
                        if (decodedIndex == 9) {
                            filterHierarchyV3.selectedFilters.put(decodedIndex, new ListGroup("Selected", filterHierarchyV3.getString(R.string.Msg_MultiSelected), filterHierarchyV3.multiSelectedDesc));
                        } else if (decodedIndex == 10) {
                            filterHierarchyV3.selectedFilters.put(decodedIndex, new ListGroup("LAG", filterHierarchyV3.getString(R.string.LblText_Lag), filterHierarchyV3.multiLagSelectedDesc));
                        } else if (decodedIndex == 12) {
                            filterHierarchyV3.selectedFilters.put(decodedIndex, new ListGroup("Price", filterHierarchyV3.getString(R.string.LblText_PriceRange), filterHierarchyV3.multiPriceRangeSelectedDesc));
                        }
                    } else if (filterHierarchyV3.spinnerPosition == FilterHierarchyV3.businessTypePosition) {
                        // The business-type spinner entry is stored under its own key with the
                        // "ALL" code and that screen's multi-select description.
                        filterHierarchyV3.selectedFilters.put(decodedIndex, new ListGroup("ALL", filterHierarchyV3.getString(R.string.Msg_MultiSelected), filterHierarchyV3.multiSelectedDescBusinessType));
                    }
                    // Reset, list refresh, title change and height adjustment run after every
                    // non-zero advancePosition, even when no entry was stored.
                    filterHierarchyV3.advancePosition = 0;
                    filterHierarchyV3.adapter.notifyDataSetChanged();
                    filterHierarchyV3.toolbar.setTitle("Select");
                    filterHierarchyV3.adjustWindowHeight();
                }
                break;
            default:
                String[] permissions = {Manifest.permission.CAMERA};
                TaskImagePopUp taskImagePopUp = (TaskImagePopUp) activity;
                // Photo capture starts only when requestMissingPermissions returns true; on false,
                // nothing more happens in this click.
                if (CommonMethods.requestMissingPermissions(taskImagePopUp, permissions, 2))
                    taskImagePopUp.startPhotoCapture();
                break;
        }

    }
}
