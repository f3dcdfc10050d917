/*
 * Reacts to spinner selections on three screens, chosen by kind. Kind 0 passes the position to
 * MerchandiseReplenish.onStatusSelected and logs any failure. Kind 1 stores the selected branch's
 * message as branchName on BankDepositDetails and copies the item text onto the branch button. Any
 * other kind maps the chosen reason text on ReturnReasonDialog to a category code and name. No
 * kind reacts when nothing is selected.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.util4.AppHelper;
import app.util4.ReturnReasonDialog;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.BankDepositDetails;
import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnappsales.R;

public final class SpinnerSelectionListener4 implements AdapterView.OnItemSelectedListener {
    public final Object activity;
    public final int kind;

    public SpinnerSelectionListener4(Object activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int pos, long id) {
        switch (kind) {
            case 0:
                try {
                    ((MerchandiseReplenish) activity).onStatusSelected(pos);
                    break;
                } catch (Exception e2) {
                    AppHelper.logException("setAdvanceSpinner3 - onItemSelected", e2, SpinnerSelectionListener4.class.getSimpleName());
                    break;
                }
            case 1:
                BankDepositDetails bankDepositDetails = (BankDepositDetails) activity;
                // The branch is read at branchSpinner's own selected position, while the button
                // text uses pos. branchList must be parallel to the spinner's items.
                int intValue = ((StatusMessage) bankDepositDetails.branchList.get(bankDepositDetails.branchSpinner.getSelectedItemPosition())).code.intValue();
                bankDepositDetails.getClass();
                bankDepositDetails.branchName = ((StatusMessage) bankDepositDetails.branchList.get(bankDepositDetails.branchSpinner.getSelectedItemPosition())).message;
                ((Button) bankDepositDetails.findViewById(R.id.btnSpinnerBranch)).setText(bankDepositDetails.branchSpinner.getItemAtPosition(pos).toString());
                break;
            default:
                String reasonText = ((ReturnReasonDialog) activity).reasonSpinner.getItemAtPosition(pos).toString();
                ReturnReasonDialog reasonDialog = (ReturnReasonDialog) activity;
                // Position 0 resets pendingCode to "-1" and clears the code text, so the first
                // entry acts as no selection. For other positions, every reasonList entry whose
                // description equals the chosen text is applied, so with duplicates the last one
                // wins. With no match, the previous code stays.
                if (pos != 0) {
                    int i2 = 0;
                    while (i2 < reasonDialog.reasonList.size()) {
                        DbCategoryBase dbCategoryBase = (DbCategoryBase) reasonDialog.reasonList.get(i2);
                        if (dbCategoryBase.categoryDescription.equals(reasonText)) {
                            reasonDialog.pendingCode = dbCategoryBase.categoryNumber;
                            reasonDialog.codeDataText.setText(dbCategoryBase.categoryName);
                        }
                        i2++;
                    }
                } else {
                    reasonDialog.pendingCode = "-1";
                    reasonDialog.codeDataText.setText("");
                }
                // The reason button always shows the chosen text, including at position 0.
                reasonDialog.reasonButton.setText(reasonText);
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        int kind = this.kind;
    }

    private void ignoreSelectionOne(AdapterView adapterView) {
    }

    private void ignoreSelectionTwo(AdapterView adapterView) {
    }

    private void ignoreSelectionThree(AdapterView adapterView) {
    }
}
