/*
 * Focus listener whose mode, fixed at construction, picks one of three jobs and casts the held
 * activity to the screen that job needs, so a mismatched activity throws ClassCastException. Modes
 * 0 and 1 each clear one MerchandiseInstore count field when it gains focus. The default hides the
 * MMTCollection keypad layout and shows the toolbar footer when focus leaves.
 */
package app.ui2;

import android.view.View;

import com.evdenor.xnapppresales.forms.MMTCollection;
import com.evdenor.xnapppresales.forms.MerchandiseInstore;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

/**
 * Focus listener that switches on mode:
 *   0, 1 = clears a "0" count field of MerchandiseInstore when it gains focus
 *   other = hides the MMTCollection loading view and shows the footer when focus is lost
 */
public final class FocusHandler implements View.OnFocusChangeListener {

    public final int mode;
    public final VelmetixBaseActivity activity;

    public FocusHandler(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        VelmetixBaseActivity activity = this.activity;

        switch (mode) {
            case 0: {
                if (focused) {
                    MerchandiseInstore _this = (MerchandiseInstore)activity;
                    // Only the exact text "0" is cleared, so "00" or " 0" stays as it is.
                    if (_this.walkInCountField.getText().toString().equals("0"))
                        _this.walkInCountField.setText("");
                }
                return;
            }
            case 1: {
                if (focused) {
                    MerchandiseInstore _this = (MerchandiseInstore)activity;
                    if (_this.convertedCountField.getText().toString().equals("0"))
                        _this.convertedCountField.setText("");
                }
                return;
            }
            default: {
                // Gaining focus does nothing in this mode; the views change only when focus
                // leaves.
                if (!focused) {
                    int previousFlag = MMTCollection.DEFAULT_FLAG;
                    MMTCollection _this = (MMTCollection)activity;
                    _this.keypadLayout.setVisibility(View.GONE);
                    _this.findViewById(R.id.toolbar_footer).setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }
}
