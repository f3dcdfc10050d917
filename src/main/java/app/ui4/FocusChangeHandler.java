/*
 * Serves as one focus listener for several fields of StockDetailsFragment. actionType picks the
 * reaction. It runs on both focus gain and focus loss, because hasFocus is never read.
 */
package app.ui4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final StockDetailsFragment owner;
    public final int actionType;
    public FocusChangeHandler(StockDetailsFragment owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Cases 0, 2 and 7 hide the keyboard using the window token of a fixed static field of
        // StockDetailsFragment, not of the view v. That field must already be set.
        switch(actionType){
            case 0:
                InputMethodManager imm7 = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                owner.getActivity();
                imm7.hideSoftInputFromWindow(StockDetailsFragment.cmp2NameEdit.getWindowToken(), 0);
                return;
            case 1:
                owner.callback.notifyFocusChange();
                return;
            case 2:
                InputMethodManager imm6 = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                owner.getActivity();
                imm6.hideSoftInputFromWindow(StockDetailsFragment.cmpOtherNameEdit.getWindowToken(), 0);
                return;
            case 3:
            case 4:
            case 5:
            case 6:
                owner.callback.notifyFocusChange();
                return;
            case 7:
                InputMethodManager imm4 = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                owner.getActivity();
                imm4.hideSoftInputFromWindow(StockDetailsFragment.cmp1NameEdit.getWindowToken(), 0);
                return;
        }
        // Any actionType outside 0 to 7 falls through to the same notify call as cases 1 and 3 to
        // 6.
        owner.callback.notifyFocusChange();
    }
}
