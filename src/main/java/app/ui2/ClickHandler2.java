/*
 * Handles debounced clicks on four screens, chosen by kind: opening the customer's map, asking to
 * clear a signature, submitting a collection, or clearing a search field. The activity passed in
 * must be of the class its kind casts to.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.RouteSettings;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CustomerProfileMapActivity;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.MMTCollection;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public final class ClickHandler2 extends DebouncedClickListener {
    public final FragmentActivity activity;
    public final int kind4;

    public ClickHandler2(int type, FragmentActivity activity) {
        super(0);
        this.kind4 = type;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View v) {
        switch (this.kind4) {

            // Opens the map with the customer's location
            case 0:
                CustomerProfileV1 profile = (CustomerProfileV1) this.activity;
                try {
                    // Does nothing unless the route setting for map directions is 1.
                    if (RouteSettings.showMapDirections == 1) {
                        String className = ClickHandler2.class.getSimpleName();
                        StringBuilder message = new StringBuilder();
                        message.append("llDirection click -calling CustomerProfileMapActivity");
                        AppHelper.writeLogWithLevel(2, message.toString(), className, "NAV");
                        Intent intent = new Intent(profile, CustomerProfileMapActivity.class);
                        // The Y geocode is sent as latitude and X as longitude; the status extra
                        // key is spelled "servivestatus" and must match wherever it is read.
                        intent.putExtra("latitude", CustomerData.geoCodeY);
                        intent.putExtra("longitude", CustomerData.geoCodeX);
                        intent.putExtra("servivestatus", profile.serviceStatus);
                        CommonMethods.startPendingIntent(profile, intent, 0);
                    }
                } catch (Exception e) {
                    AppHelper.logException("onTouchEvent", e, ClickHandler2.class.getSimpleName());
                }

                break;

            // Asks whether to clear the signature
            case 1:
                CollectionSummaryV1 summary = ((CollectionSummaryV1) this.activity);
                // Used as the dialog's message, so the alert shows only its title text.
                String message = "";

                try {
                    // The dialog offers OK and Cancel labels and receives
                    // summary.alertClearSignature as its action argument.
                    summary.showAlertDialog(summary.getString(R.string.Alert_Clear_Sign), message, summary.alertClearSignature, false, false, summary.getString(R.string.Msg_Ok), summary.getString(R.string.Msg_Cancel));
                } catch (Exception e) {
                    androidx.appcompat.app.m0_2.z(summary, "onBtnClear", e);
                }

                break;

            case 2:
                ((MMTCollection) this.activity).validateAndSubmit();
                break;

            // Any kind other than 0 to 2 clears the base activity's search box.
            default:
                ((VelmetixBaseActivity) this.activity).searchEditText.setText("");
        }
    }
}
