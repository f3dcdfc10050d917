/*
 * Shows one customer's details in a dialog without a title bar. The constructor keeps the index
 * and publishes the list to the static CustomerInformationv2.customerList. onCreate then fetches
 * the CustomerDetails for that index through CustomerInformationv2.getCustomerDetails and fills
 * the address line, the optional state, country, phone and mobile views and seven labelled
 * figures. Any exception while filling is logged, and the dialog is left with whatever was already
 * set.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.CustomerInformationv2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class CustomerInfoDialog extends Dialog {

    public final int customerIndex;
    public final CustomerInformationv2 information;

    public CustomerInfoDialog(CustomerInformationv2 customerInformationv2, Context context, ArrayList arrayList, int i) {
        super(context);
        this.information = customerInformationv2;
        this.customerIndex = i;
        // This is a static assignment, so creating the dialog replaces the list for every other
        // reader of customerList.
        CustomerInformationv2.customerList = arrayList;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        CustomerInformationv2 customerInformationv2 = this.information;
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView,
        // which otherwise throws.
        requestWindowFeature(1);
        setContentView(R.layout.customerlist_mainv2);
        try {
            CustomerDetails customerDetails = CustomerInformationv2.getCustomerDetails(customerInformationv2, this.customerIndex);
            TextView creditLimitView = (TextView) findViewById(R.id.tvCreditLimitValue);
            TextView creditDaysView = (TextView) findViewById(R.id.tvCreditDaysValue);
            TextView classificationView = (TextView) findViewById(R.id.tvClassificationValue);
            TextView avgSalesView = (TextView) findViewById(R.id.tvAvgSalValue);
            TextView outstandingView = (TextView) findViewById(R.id.tvOsValue);
            TextView outstandingValueView = (TextView) findViewById(R.id.tvOSVal1);
            TextView frequencyView = (TextView) findViewById(R.id.tvFrqValue);
            ImageView closeView = (ImageView) findViewById(R.id.imgClose);
            TextView nameView = (TextView) findViewById(R.id.tvCustomerName);
            TextView codeView = (TextView) findViewById(R.id.tvCustomerCode);
            TextView addressView = (TextView) findViewById(R.id.tvAddress);
            TextView addressLine2View = (TextView) findViewById(R.id.tvAddress1);
            TextView cityView = (TextView) findViewById(R.id.tvCity);
            TextView stateView = (TextView) findViewById(R.id.tvState);
            TextView pincodeView = (TextView) findViewById(R.id.tvPincode);
            frequencyView.requestFocus();
            nameView.setText(customerDetails.lastName);
            codeView.setText(customerDetails.code);
            // The four optional views start hidden and are shown below only when their value is
            // non-empty.
            addressLine2View.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
            cityView.setVisibility(View.GONE);
            pincodeView.setVisibility(View.GONE);
            // Mode 0 shows the city plus the description, or the zipCode when the description is
            // blank, with a comma only when the city is non-blank; for example, city A, a blank
            // description and zip 12 give A,12. Mode 1 shows the formatted opening balance, and
            // any other mode leaves the layout's own text.
            int addressMode = LocationSettings.addressDisplayMode;
            if (addressMode == 0) {
                addressView.setText(customerDetails.city);
                String description = customerDetails.description;
                if (description == null || description.trim().length() <= 0) {
                    String zipCode = customerDetails.zipCode;
                    if (zipCode != null && zipCode.trim().length() > 0) {
                        String city = customerDetails.city;
                        if (city == null || city.trim().length() <= 0) {
                            addressView.append(customerDetails.zipCode);
                        } else {
                            addressView.append("," + customerDetails.zipCode);
                        }
                    }
                } else {
                    String city = customerDetails.city;
                    if (city == null || city.trim().length() <= 0) {
                        addressView.append(customerDetails.description);
                    } else {
                        addressView.append("," + customerDetails.description);
                    }
                }
            } else if (addressMode == 1) {
                double openingBalance = customerDetails.openingBalance;
                VelmetixBaseActivity velmetixBaseActivity = AppUtils.activity;
                addressView.setText(AppUtils.formatDouble(openingBalance, StartupLoader.version));
            }
            // The optional views are filled from differently named fields: addressLine2View shows
            // state, cityView country, stateView phone and pincodeView mobile, each with its own
            // separator.
            String state = customerDetails.state;
            if (state != null && !state.isEmpty()) {
                addressLine2View.setVisibility(View.VISIBLE);
                addressLine2View.setText(", " + customerDetails.state);
            }
            String country = customerDetails.country;
            if (country != null && !country.isEmpty()) {
                cityView.setVisibility(View.VISIBLE);
                cityView.setText(customerDetails.country + ",  ");
            }
            String phone = customerDetails.phone;
            if (phone != null && !phone.isEmpty()) {
                stateView.setVisibility(View.VISIBLE);
                stateView.setText(customerDetails.phone + ",  ");
            }
            String mobile = customerDetails.mobile;
            if (mobile != null && !mobile.isEmpty()) {
                pincodeView.setVisibility(View.VISIBLE);
                pincodeView.setText(customerDetails.mobile + "  ");
            }
            creditLimitView.setText(customerInformationv2.getResources().getString(R.string.LblTXT_Sales_Credtit_Limit) + " " + AppUtils.formatDouble(AppUtils.roundDecimal(AppUtils.toDouble(customerDetails.notes), 2), StartupLoader.version));
            creditDaysView.setText(customerInformationv2.getResources().getString(R.string.LblTXT_Sales_Credtit_Days) + " " + AppUtils.roundDecimal(AppUtils.toDouble(customerDetails.createdBy), 2));
            classificationView.setText(customerInformationv2.getResources().getString(R.string.LblText_CAT) + " " + customerDetails.updatedBy);
            avgSalesView.setText(customerInformationv2.getResources().getString(R.string.LblText_AvgSal) + " " + AppUtils.formatDouble(AppUtils.roundDecimal(AppUtils.toDouble(customerDetails.createdDate), 2), StartupLoader.version));
            outstandingView.setText(customerInformationv2.getResources().getString(R.string.LblTXT_Outstanding) + " " + AppUtils.formatDouble(AppUtils.roundDecimal(customerDetails.creditLimit, 2), StartupLoader.version));
            outstandingValueView.setText(customerInformationv2.getResources().getString(R.string.LblTXT_Outstanding_Value) + " " + AppUtils.formatDouble(AppUtils.roundDecimal(customerDetails.balance, 2), StartupLoader.version));
            frequencyView.setText(customerInformationv2.getResources().getString(R.string.LblTXT_Sales_Frequency) + " " + AppUtils.formatDouble(AppUtils.roundDecimal(AppUtils.toDouble(customerDetails.updatedDate), 2), StartupLoader.version));
            // The close button goes through ProductClickListener with kind 1 and this dialog as
            // its target.
            closeView.setOnClickListener(new ProductClickListener((Object) this, 1));
        } catch (Exception e) {
            AppHelper.logException("Dialog onCreate: ", e, CustomerInfoDialog.class.getSimpleName());
        }
    }
}
