/*
 * Debounced click handler for the hotel claim screen, with the action chosen by the constructor
 * value. Action 0 opens the image viewer for attaching documents once the camera permission check
 * passes. Any other action validates nights, amount and bills, and shows a message and stops at
 * the first failure. When validation passes, it copies the entered amount and the claim details
 * into the matching travel claim and closes the activity.
 */
package app.ui2;

import android.Manifest;
import android.content.Intent;

import app.data.LocationSettings;
import app.model2.CustomerRecord;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.HotelClaimsActivity;
import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnapppresales.forms.TravelClaimsActivity;
import com.evdenor.xnappsales.R;

public final class HotelClaimActions
extends DebouncedClickListener {
    /**
     * 0 opens the document image viewer, and any other value validates and saves.
     */
    public final int action;
    public final HotelClaimsActivity activity;

    public HotelClaimActions(HotelClaimsActivity parent, int value) {
        super(1);
        action = value;
        activity = parent;
    }

    @Override
    public void onCustomViewClicked() {
        HotelClaimsActivity activity = this.activity;
        switch (action) {
        case 0:
        {
            try {
                // The viewer is started only when requestMissingPermissions returns true for
                // CAMERA with request code 2. The result comes back with request code 4, and the
                // claim screen's title is passed as callingFrom.
                if(CommonMethods.requestMissingPermissions(activity, new String[] { Manifest.permission.CAMERA }, 2)) {
                    Intent things = new Intent(activity, ImageViewer.class);
                    things.putExtra("callingFrom", activity.getString(R.string.TitleText_Hotel_Claim));
                    activity.startActivityForResult(things, 4);
                }
            }
            catch (Exception exception2) {
                AppHelper.logException("Add Documents Click : ", exception2, "HotelClaimsActivity");
                break;
            }
            break;
        }
        default:
        {
            try {
                // Nights count as unselected when the text is null or still equals the placeholder
                // label.
                if (activity.totalNightsView.getText() == null || activity.totalNightsView.getText().toString().equals(activity.getString(R.string.LblText_Select_Total_Night))) {
                    MessageBuilder.create((activity), 1, 3, activity.getString(R.string.LblText_Spineer_Total_Night)).show();
                    return;
                }
                // "" and "0" are rejected as the amount. Other zero forms such as "0.0" pass this
                // check.
                if (activity.amountEdit.getText().toString().equals("") || activity.amountEdit.getText().toString().equals("0")) {
                    MessageBuilder.create((activity), 1, 3, activity.getString(R.string.Msg_AmtNotEmpty)).show();
                    return;
                }
                // Commas are removed before parsing, so "1,250.50" becomes 1250.5. With a limit of
                // 100 per night and selectedValue "3", any amount above 300 is refused. A
                // non-numeric amount or selectedValue throws, is logged as validateData and
                // returns without saving.
                if (Double.valueOf(activity.amountEdit.getText().toString().replace(",", "")) > LocationSettings.hotelLimitPerNight * Integer.parseInt(activity.selectedValue)) {
                    MessageBuilder.create((activity), 1, 3, activity.getString(R.string.Msg_Amount)).show();
                    return;
                }

                // A bill must be attached. An empty bill text stops the save.
                if (activity.billView.getText().toString().equals("") || activity.billView.getText().toString().isEmpty()) {
                        MessageBuilder.create(activity, 1, 3, activity.getString(R.string.Msg_Attach_Bills)).show();

                        return;
                }
            }
            catch (Exception exception) {
                AppHelper.logException("validateData", exception, "HotelClaimsActivity");
                return;
            }
            try {
                // only the first matching claim is updated
                for (CustomerRecord claim : TravelClaimsActivity.travelClaims) {
                    if (!claim.email.equals(activity.claimDetails.email)) continue;
                    claim.debit = Double.valueOf(activity.amountEdit.getText().toString().replace(",", ""));
                    if (activity.unusedValue != null && !activity.unusedValue.isEmpty()) {
                        // terms is overwritten only when unusedValue is non-empty, so an empty
                        // value keeps the claim's previous terms.
                        claim.terms = activity.unusedValue;
                    }
                    claim.contact = activity.claimDetails.phone;
                    claim.email = activity.claimDetails.email;
                    claim.routeNo = activity.claimDetails.routeNo;
                    break;
                }
            }
            catch (Exception exception) {
                AppHelper.logException("saveHotelClaimData", exception, "HotelClaimsActivity");
            }
            // Reached even when the save loop throws, so the screen closes after a logged save
            // failure.
            activity.finish();
            break;
        }
        }
    }
}
