/*
 * Handles a done click, chosen by the mode given at construction. Mode 0 requires text in a
 * CommentDialogFragment's comment input. With text, it hides the keyboard, dismisses the dialog
 * and calls confirmContinue on its OrderSummaryV2 listener; empty input shows a mandatory-remarks
 * message and keeps the dialog open. Any other mode calls addProspectCustomer2 on the
 * NewlyAddedCustomerFragment's listener.
 */
package app.util4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.ui4.NewlyAddedCustomerFragment;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnappsales.R;

public final class DoneClickListener2 implements View.OnClickListener {
    public final int mode;

    public final Fragment fragment;

    public DoneClickListener2(Fragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                CommentDialogFragment commentDialogFragment = (CommentDialogFragment)this.fragment;
                try {
                    // Whitespace-only text counts as entered, because the length is checked
                    // without trimming.
                    if (commentDialogFragment.commentInput.getText().toString().length() > 0) {
                        ((InputMethodManager)commentDialogFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentDialogFragment.commentInput.getWindowToken(), 0);
                        commentDialogFragment.dismiss();
                        ((OrderSummaryV2)commentDialogFragment.listener).confirmContinue();
                        // This break leaves the switch and skips the message below. dismiss runs
                        // before confirmContinue, so the dialog is already gone when the order
                        // summary continues.
                        break;
                    } 
                    MessageBuilder.create(commentDialogFragment.getActivity(), 1, 3, commentDialogFragment.getResources().getString(R.string.Msg_VarianceRemarks_Mandatory)).show();
                } catch (Exception exception) {
                    AppHelper.logException("onClick Done: ", exception, DoneClickListener2.class.getSimpleName());
                }
                break;
            default:
                ((CustomerSelectionV2)((NewlyAddedCustomerFragment)this.fragment).listener).addProspectCustomer2();
                break;

        }
    }
}
