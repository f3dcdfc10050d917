/*
 * Routes a checkbox or switch change to one of four screens by action code, and the stored
 * activity must be the subtype that matches the code. Code 0 sets the selection flag of each
 * past-invoice row to the new checked state. Code 1 reloads the promotion review. Code 2 sets the
 * spot-discount fixed-amount flag and drops any applied discount. Any other code stores the state
 * in the upload-log switch array.
 */
package app.ui2;

import android.widget.CompoundButton;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;
import com.evdenor.xnapppresales.forms.PromotionReview;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.UploadLogsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.HashMap;

public final class CheckedChangeHandler3 implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final VelmetixBaseActivity activity;

    public CheckedChangeHandler3(int action, VelmetixBaseActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean b) {
        VelmetixBaseActivity velmetixBaseActivity = this.activity;
        switch (this.action) {
            case 0:
                try {
                    // While autoSelect is false, a change only sets it to true and no row is
                    // touched, so that change is absorbed. Rows follow the checkbox only while
                    // autoSelect is already true.
                    if (!((PastInvoicePrintTransaction) velmetixBaseActivity).autoSelect) {
                        ((PastInvoicePrintTransaction) velmetixBaseActivity).autoSelect = true;
                    } else {
                        // Each row is set to the new checked state. After the loop, a new
                        // PastInvoiceAdapter over documentList is set on the list view so that
                        // every row redraws with its new flag.
                        for (int index = 0; index < ((PastInvoicePrintTransaction) velmetixBaseActivity).documentList.size(); ++index) {
                            HashMap row = (HashMap) ((PastInvoicePrintTransaction) velmetixBaseActivity).documentList.get(index);
                            if (b) {
                                // Column key 6 holds the flag as the string "1" or "0". The row
                                // map is changed in place, written back at the same index and then
                                // passed to updateListItem.
                                row.put(((PastInvoicePrintTransaction) velmetixBaseActivity).columnKeys[6], "1");
                                ((PastInvoicePrintTransaction) velmetixBaseActivity).documentList.set(index, row);
                                ((PastInvoicePrintTransaction) velmetixBaseActivity).updateListItem(row);
                            } else {
                                row.put(((PastInvoicePrintTransaction) velmetixBaseActivity).columnKeys[6], "0");
                                ((PastInvoicePrintTransaction) velmetixBaseActivity).documentList.set(index, row);
                                ((PastInvoicePrintTransaction) velmetixBaseActivity).updateListItem(row);
                            }
                        }

                        ((PastInvoicePrintTransaction) velmetixBaseActivity).documentListView.setAdapter(new PastInvoiceAdapter(
                                ((PastInvoicePrintTransaction) velmetixBaseActivity),
                                ((PastInvoicePrintTransaction) velmetixBaseActivity).documentList)
                        );
                    }
                } catch (Exception ex) {
                    AppHelper.logException(
                            "initialize - onCheckedChanged",
                            ex,
                            CheckedChangeHandler3.class.getSimpleName()
                    );
                }
                break;
            case 1:
                ((PromotionReview) velmetixBaseActivity).loadPromotionReview();
                break;
            case 2:
                ((SpotDiscount) velmetixBaseActivity).isFixedAmount = b;
                // A mode change while a discount is applied cancels that discount and zeroes
                // discountTotal, so no discount remains after the switch. When discountTotal is 0
                // or below, only the flag changes.
                if (((SpotDiscount) velmetixBaseActivity).discountTotal > 0.0D) {
                    ((SpotDiscount) velmetixBaseActivity).cancelSpotDiscount(null);
                    ((SpotDiscount) velmetixBaseActivity).discountTotal = 0.0D;
                }
                break;
            // Any action code other than 0, 1 or 2 stores the checked state in index 1 of
            // switchStates.
            default:
                ((UploadLogsActivity) velmetixBaseActivity).switchStates[1] = b;
        }
    }
}
