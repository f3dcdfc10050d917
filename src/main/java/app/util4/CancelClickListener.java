/*
 * Handles a cancel click for one of two fragment kinds, chosen by the mode given at construction.
 * Mode 0 treats the fragment as a CommentDialogFragment, hides its soft keyboard and dismisses it.
 * Any other mode treats it as a NewlyAddedCustomerFragment and forwards the click to its
 * listener's addNewCustomer2.
 */
package app.util4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.ui4.NewlyAddedCustomerFragment;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;

public final class CancelClickListener implements View.OnClickListener {
    public final int mode;

    public final Fragment fragment;

    public CancelClickListener(Fragment fragment,int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                CommentDialogFragment commentDialogFragment = (CommentDialogFragment)this.fragment;
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager)commentDialogFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only while the input method is accepting text, but
                    // the dialog is dismissed either way. If an earlier step throws, the error is
                    // logged and the dialog stays open.
                    if (inputMethodManager.isAcceptingText())
                        inputMethodManager.hideSoftInputFromWindow(commentDialogFragment.commentInput.getWindowToken(), 0);
                    commentDialogFragment.dismiss();
                } catch (Exception exception) {
                    AppHelper.logException("onClick cancel: ", exception, CancelClickListener.class.getSimpleName());
                }
                break;
            default:
                ((CustomerSelectionV2)((NewlyAddedCustomerFragment)this.fragment).listener).addNewCustomer2();
                break;

        }
    }
}
