/*
 * Watches text fields on two screens, with behavior chosen by mode. Mode 0 acts after the amount
 * field changes on the QR payment screen, switching the done button between a disabled background
 * and a tinted enabled one. Any other mode acts on each change on the returns screen, closing a
 * visible keypad when the field is cleared and then passing the text to the screen's search.
 */
package app.ui2;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.print.DrawableHelper;
import graphics.TintUtils;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.DigitalQRPayment;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class FieldTextWatcher3 implements TextWatcher {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public FieldTextWatcher3(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    private void ignoreBeforeText(CharSequence charSequence, int start, int count, int after) {
    }

    private void ignoreAfterText(Editable editable) {
    }

    private void ignoreChange(CharSequence charSequence, int start, int before, int count) {
    }

    private void ignoreTextChange(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0: {
                try {
                    // Empty text only swaps in the disabled background; setEnabled(true) is called
                    // only in the non-empty branch.
                    boolean noText = s.toString().isEmpty();
                    var activity = (DigitalQRPayment)this.activity;
                    if (noText) {
                        activity.doneButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disabled));
                    } else {
                        activity.doneButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_send_invoice));
                        Drawable val = activity.doneButton.getBackground();
                        // The background is wrapped and mutated before tinting, so the tint
                        // changes this button's own drawable rather than the shared resource
                        // state.
                        val = DrawableHelper.wrap(val).mutate();
                        TintUtils.applyTint(val, activity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                        activity.doneButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    // Any failure is logged and leaves the button as it was.
                    AppHelper.logException("etAmount.addTextChangedListener", e, this.getClass().getSimpleName());
                }
                break;
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (this.mode) {
            // Mode 0 does its work in afterTextChanged instead.
            case 0: {
                break;
            }
            default: {
                boolean noText = text.toString().isEmpty();
                var activity = (ReturnsDamages) this.activity;
                // Clearing the text while the keypad is visible calls onBackPressed first, which
                // closes it. onSearch still runs afterwards, with the empty string.
                if (noText) {
                    ArrayList allItems = ReturnsDamages.allItems;
                    if (activity.keypadLayout.getVisibility() == View.VISIBLE) {
                        activity.onBackPressed();
                    }
                }

                // Called for every change, so the returns list is filtered as the user types.
                activity.onSearchTextChanged(text.toString());
            }
        }
    }
}
