/*
 * Text watcher shared by two screens, chosen by mode. Mode 0 keeps the spot discount screen's
 * spotAmount in step with the field after each edit; any other mode passes the text to
 * onSearchTextChanged on every change. beforeTextChanged does nothing in either mode.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

import app.util4.AppHelper;

public final class SpotDiscountTextWatcher implements TextWatcher {
    public final FragmentActivity activity;
    public final int mode;

    public SpotDiscountTextWatcher(int mode, FragmentActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                int len;
                try {
                    // If the text cannot be read, the edit is logged and ignored.
                    len = s.toString().length();
                } catch (Exception ex) {
                    AppHelper.logException("afterTextChanged", ex, SpotDiscountTextWatcher.class.getSimpleName());
                    return;
                }
                SpotDiscount activity = (SpotDiscount) this.activity;
                try {
                    // Text that is not a number, such as ".", makes Double.valueOf throw; it is
                    // logged and spotAmount keeps its earlier value.
                    if (len > 0) {
                        activity.spotAmount = Double.valueOf(s.toString());
                    } else {
                        // Clearing the field resets the amount and discount total to zero and
                        // clears isBusy.
                        activity.spotAmount = 0.0;
                        activity.discountTotal = 0.0;
                        activity.isBusy = false;
                    }
                } catch (Exception ex) {
                    AppHelper.logException("afterTextChanged", ex, SpotDiscountTextWatcher.class.getSimpleName());
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0:
                return;
            default:
                return;
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                return;
            // Runs on every change for non-zero modes; activity must be a
            // VelmetixBaseFragmentActivity.
            default:
                ((VelmetixBaseFragmentActivity) activity).onSearchTextChanged(s.toString());
                return;
        }
    }
}
