/*
 * Reacts to spinner selections on two screens, chosen by mode. Mode 0 shows the chosen category on
 * the stock check screen's button and records its category number. From the second selection on,
 * it also reapplies the brand or item filter. Any other mode only copies the chosen route printer
 * text onto its button.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.util4.AppHelper;
import app.util4.ProductLevel;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.Config;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public final class SpinnerSelectionListener6 implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public SpinnerSelectionListener6(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    private void ignoreNothing(AdapterView parent) {
    }

    private void ignoreSelected(AdapterView parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        var activity = this.activity;
        switch (this.mode) {
            case 0: {
                {
                    var activity2 = (MerchandiseStockCheck) activity;
                    try {
                        Button button2 = activity2.findViewById(R.id.btnSpinner2);
                        button2.setText(activity2.spinnerCategory2.getItemAtPosition(position).toString());
                        // lineCategories is indexed with the spinner's position, so it must hold
                        // its entries in the same order as the spinner items.
                        activity2.lineId = ((DbCategoryBase) activity2.lineCategories.get(position)).categoryNumber;
                        // showExpiry becomes true after every pass, so a false value skips
                        // filtering only once. Example: the first call with false updates only the
                        // text and lineId; every later call also filters.
                        if (activity2.showExpiry) {
                            // Any level other than Brand or Item changes no filter.
                            if (activity2.toggleLevel == ProductLevel.Brand) {
                                activity2.applyBrandFilter();
                            } else if (activity2.toggleLevel == ProductLevel.Item) {
                                activity2.applyItemFilter();
                            }
                        }
                        activity2.showExpiry = true;
                    } catch (Exception ex) {
                        AppHelper.logException("setAdvanceSpinner2 - onItemSelected", ex, this.getClass().getSimpleName());
                    }
                }
                break;
            }
            default: {
                {
                    var formConfig = (Config) activity;
                    Button routePrinterSpnrBtn = formConfig.findViewById(R.id.btnSpinnerRoutePrinter);
                    // Only the button text changes here; no other state follows the printer
                    // choice.
                    routePrinterSpnrBtn.setText(formConfig.routePrinterSpinner.getItemAtPosition(position).toString());
                }
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
