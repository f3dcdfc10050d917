/*
 * Reacts to spinner selections on two screens chosen by spinnerType. Type 0 passes the position to
 * the stock check screen's status handler. Any other value loads credit information for the chosen
 * division on the customer profile and shows its name on the division button.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public final class SpinnerSelectionListener7 implements AdapterView.OnItemSelectedListener {

    public final int spinnerType;
    public final VelmetixBaseActivity activity;

    public SpinnerSelectionListener7(int spinnerType, VelmetixBaseActivity velmetixBaseActivity) {
        this.spinnerType = spinnerType;
        this.activity = velmetixBaseActivity;
    }

    private void clearSpinner (AdapterView adapterView) {

    }

    private void resetSpinner (AdapterView adapterView) {

    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long l) {
        switch (this.spinnerType) {
            case 0:
                try {
                    MerchandiseStockCheck merchandiseStockCheck = (MerchandiseStockCheck) this.activity;
                    // Failures from the status handler are caught and logged, so they do not
                    // escape the spinner callback.
                    merchandiseStockCheck.onStatusSelected(position);
                    return;
                } catch (Exception e) {
                    AppHelper.logException("setAdvanceSpinner3 - onItemSelected", e, SpinnerSelectionListener7.class.getSimpleName());
                }
                return;
            default:
                CustomerProfile customerProfile = (CustomerProfile) this.activity;
                // With no division code configured, or officeAccount not 1, the picked id is used
                // for both arguments. Otherwise the trimmed configured code is matched
                // case-insensitively against DivisionCodeList.
                if (LocationSettings.divisionCode.trim().equals("") || CustomerData.officeAccount != 1) {
                    customerProfile.loadCreditInformation(customerProfile.divisionIds.get(position), customerProfile.divisionIds.get(position));
                } else {
                    for (int i = 0; i < customerProfile.DivisionCodeList.size(); i++) {
                        if (customerProfile.DivisionCodeList.get(i).equalsIgnoreCase(LocationSettings.divisionCode.trim())) {
                            // The second argument comes from Divisionids at the matched index i,
                            // not from the selected position.
                            customerProfile.loadCreditInformation(customerProfile.divisionIds.get(position), customerProfile.Divisionids.get(i));
                            ((Button) customerProfile.findViewById(R.id.btnSpinnerDivision)).setText(customerProfile.spinnerDivision.getItemAtPosition(position).toString());
                            return;
                        }
                    }
                }
                ((Button) customerProfile.findViewById(R.id.btnSpinnerDivision)).setText(customerProfile.spinnerDivision.getItemAtPosition(position).toString());
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {

    }
}
