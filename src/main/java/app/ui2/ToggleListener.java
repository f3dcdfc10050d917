/*
 * Checked-change listener for two screens chosen by mode. Mode 0 sets the flag in column 6 of
 * every document in a print screen's list to match the toggle, then rebuilds the list adapter. Any
 * other mode reloads the promotion review. The activity passed in must be the type its mode casts
 * to.
 */
package app.ui2;

import android.widget.CompoundButton;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.PromotionReview;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.HashMap;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public ToggleListener(int mode, VelmetixBaseActivity velmetixBaseActivity) {
        this.mode = mode;
        this.activity = velmetixBaseActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        VelmetixBaseActivity velmetixBaseActivity = this.activity;
        switch (this.mode) {
            case 0:
                PrintTransaction printTransaction = (PrintTransaction) velmetixBaseActivity;
                try {
                    // The first change seen while showOptions is false only sets the flag and
                    // leaves the rows alone, so that toggle has no effect on the list.
                    if (!printTransaction.showOptions) {
                        printTransaction.showOptions = true;
                        return;
                    }
                    // Each row map is updated in place, stored back at its index and passed to
                    // updateMainListDetails, with "1" when checked and "0" when not.
                    for (int i = 0; i < printTransaction.documentList.size(); i++) {
                        HashMap hashMap = (HashMap) printTransaction.documentList.get(i);
                        if (isChecked) {
                            hashMap.put(printTransaction.columnKeys[6], "1");
                            printTransaction.documentList.set(i, hashMap);
                            printTransaction.updateMainListDetails(hashMap);
                        } else {
                            hashMap.put(printTransaction.columnKeys[6], "0");
                            printTransaction.documentList.set(i, hashMap);
                            printTransaction.updateMainListDetails(hashMap);
                        }
                    }
                    // A fresh adapter over the same list redraws every row with its new flag.
                    printTransaction.documentListView.setAdapter(new PrintTransactionAdapter(printTransaction, printTransaction.documentList));
                    return;
                } catch (Exception e) {
                    AppHelper.logException("initialize - onCheckedChanged", e, ToggleListener.class.getSimpleName());
                    return;
                }
            default:
                int i2 = PromotionReview.TRANSACTION_TYPE_NONE;
                ((PromotionReview) velmetixBaseActivity).loadPromotionReview();
                return;
        }
    }
}
