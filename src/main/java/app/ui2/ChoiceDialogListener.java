/*
 * Reads the picked item as choices[which], so choices must hold the same items, in the same order,
 * as the dialog's list. In the non-zero modes the dialog is cancelled whatever was picked. A
 * prospect is added only when ProspectRepository reports at least one matching survey. With no
 * such survey, a non-cancelable prompt with a single OK button is shown instead.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.data.ProspectRepository;
import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Handles a choice picked from a list dialog.
 * <p>
 * Mode 0 (CustomerAddEdit): puts the chosen text on the category 3 button.
 * Other modes (CustomerSelectionBase): starts adding a new, existing or prospect customer.
 */
public final class ChoiceDialogListener extends DebouncedDialogClickListener {
    public final int mode;
    public final VelmetixBaseActivity host;
    public final CharSequence[] choices;

    /** @param host    host screen that owns the dialog  @param choices option choices backing the dialog list  @param mode    call-site mode tag */
    public ChoiceDialogListener(VelmetixBaseActivity host, CharSequence[] choices, int mode) {
        this.mode = mode;
        this.host = host;
        this.choices = choices;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, int which) {
        // host must be a CustomerAddEdit in mode 0 and a CustomerSelectionBase in any other mode,
        // or the cast throws.
        VelmetixBaseActivity velmetixBaseActivity = this.host;
        CharSequence[] charSequences = this.choices;
        switch (this.mode) {
            default: {
                CharSequence choice = charSequences[which];
                CustomerSelectionBase customerSelectionBase = (CustomerSelectionBase)velmetixBaseActivity;
                // Matching is done by the localized strings, so choices must come from the same
                // string resources. Text that matches none of the three options only cancels the
                // dialog.
                if (choice.equals(customerSelectionBase.getString(R.string.Msg_New))) {
                    customerSelectionBase.addNewCustomer();
                } else if (charSequences[which].equals(customerSelectionBase.getString(R.string.Msg_Existing))) {
                    ArrayList list = CustomerSelectionBase.allCustomers;
                    customerSelectionBase.addExistingCustomer();
                } else if (charSequences[which].equals(customerSelectionBase.getString(R.string.Msg_Prospect))) {
                    ProspectRepository prospectRepository = new ProspectRepository(customerSelectionBase);
                    // A new repository runs the count on every pick, so surveys added while the
                    // screen is open are seen.
                    int i = prospectRepository.getSurveyType5Count();
                    if (i > 0) {
                        customerSelectionBase.addProspectCustomer();
                    } else {
                        String message = customerSelectionBase.getString(R.string.Msg_No_Survey);
                        AlertDialog.Builder builder = new AlertDialog.Builder(customerSelectionBase);
                        builder.setTitle(customerSelectionBase.getString(R.string.Msg_Prompt));
                        builder.setMessage(message).setCancelable(false).setNeutralButton(customerSelectionBase.getString(R.string.Msg_Ok), new DialogButtonListener(2));
                        builder.create().show();
                    }
                }
                dialogInterface.cancel();
                break;
            }
            case 0:
                AppHelper.writeLogWithLevel(3, "Category Name3 - Ok clicked", ChoiceDialogListener.class.getSimpleName(), "NAV");
                ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                ((CustomerAddEdit)velmetixBaseActivity).category3Button.setText(charSequences[which]);
                dialogInterface.cancel();
                break;
        }
    }
}
