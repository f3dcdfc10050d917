/*
 * Watches an EditText and acts according to the mode fixed at construction. In mode 0 the held
 * activity must be an MMTCollection: after each edit, the watcher shows the available balance
 * minus the typed amount as the due amount, and it switches the done button between a disabled
 * background and an active background tinted with the primary color. Any other mode passes each
 * text change to the activity's onSearchTextChanged, which drives a search list. beforeTextChanged
 * does nothing in any mode.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import app.data.StartupLoader;
import app.print.DrawableHelper;
import com.evdenor.xnapppresales.forms.MMTCollection;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class AmountTextWatcher implements TextWatcher {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public AmountTextWatcher(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    private void onTextChange(CharSequence s, int start, int before, int count) {
    }

    private void onTextAfter(CharSequence s, int start, int count, int after) {
    }

    private void onTextBefore(CharSequence s, int start, int count, int after) {
    }

    private void onTextEdited(Editable s) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:

                try {
                    try {
                        Boolean amountEmpty = editable.toString().isEmpty();
                        // An empty field, a lone ".", or a parsed value of zero or less shows the
                        // whole balance and the disabled background. For example, with a balance
                        // of 250.5 an input of "." shows 250.5, and an input of "50" takes the
                        // other branch and shows 200.5.
                        if (amountEmpty || editable.toString().equalsIgnoreCase(".") || AppUtils.toDoubleLocale(editable.toString()) <= 0) {
                            ((MMTCollection) activity).dueAmountText.setText(((MMTCollection) activity).appContext.currencySymbol + AppUtils.formatDouble(((MMTCollection) activity).availableBalance + 0.0, StartupLoader.version));
                            ((MMTCollection) activity).doneButton.setBackground((((MMTCollection) activity).getResources().getDrawable(R.drawable.bg_btn_disabled)));

                        } else {
                            ((MMTCollection) activity).dueAmountText.setText(((MMTCollection) activity).appContext.currencySymbol + AppUtils.formatDouble(((MMTCollection) activity).availableBalance + 0.0 - AppUtils.toDoubleLocale(editable.toString()), StartupLoader.version));
                            ((MMTCollection) activity).doneButton.setBackground(((MMTCollection) activity).getResources().getDrawable(R.drawable.bg_send_invoice));
                            // mutate() gives the button its own copy of the drawable state, so the
                            // tint does not change other views that share the same background
                            // resource.
                            TintUtils.tintDrawable(
                                    DrawableHelper.wrap(((MMTCollection) activity).doneButton.getBackground()).mutate(),
                                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                            ((MMTCollection) activity).doneButton.setEnabled(true);
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("etAmount.addTextChangedListener", ex,
                                AmountTextWatcher.class.getSimpleName());
                    }
                } catch (Exception ex) {
                    AppHelper.logException("etAmount.addTextChangedListener", ex, AmountTextWatcher.class.getSimpleName());
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {

            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Mode 0 reacts only after the edit is complete, while every other mode searches on each
        // keystroke with the full current text.
        switch (mode) {
            case 0:
                break;

            default:
                ((VelmetixBaseActivity) activity).onSearchTextChanged(s.toString());
                break;
        }
    }
}
