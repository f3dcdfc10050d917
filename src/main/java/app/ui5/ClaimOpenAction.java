/*
 * Click action for a claim row that opens a detail screen for the given claim record. It reaches
 * the hosting activity through the host adapter's pendingData listener. It copies the "ClaimMonth"
 * and "ClaimPeriod" extras from that activity's launch intent into the record, then starts the
 * next screen with the record attached as "claimDetails". Claim type 0 opens the map view screen;
 * any other type opens the hotel claims screen.
 */
package app.ui5;

import android.app.Activity;
import android.content.Intent;

import app.model2.CustomerRecord;
import app.ui3.ImageClickListener3;
import com.evdenor.xnapppresales.forms.ClaimDetailsMapViewActivity;
import com.evdenor.xnapppresales.forms.HotelClaimsActivity;
import com.evdenor.xnapppresales.forms.TravelClaimsActivity;
import app.util4.CommonMethods;

public final class ClaimOpenAction extends DebouncedClickListener{
   public final int claimType;
   public final HierarchyClaimAdapter host;
   public final CustomerRecord claimDetails;

    public ClaimOpenAction(HierarchyClaimAdapter host, CustomerRecord claimDetails, int claimType) {
        super(1);
        this.claimType=claimType;
        this.host=host;
        this.claimDetails=claimDetails;
    }

    @Override
   public final void onCustomViewClicked() {
       switch (claimType) {
           case 0: {
               // The host's pendingData must be an ImageClickListener3 whose activity is a
               // TravelClaimsActivity; otherwise these casts throw, and nothing here catches it.
               ImageClickListener3 itemListener1 = (ImageClickListener3) host.pendingData;
               Activity activity = (TravelClaimsActivity) itemListener1.activity;
               Intent intent = new Intent(activity, ClaimDetailsMapViewActivity.class);
               // The record's fields are set on the same object the caller passed in, before it is
               // put in the intent; a missing period extra gives 0.
               claimDetails.address = activity.getIntent().getStringExtra("ClaimMonth");
               claimDetails.recordId = activity.getIntent().getIntExtra("ClaimPeriod", 0);
               intent.putExtra("claimDetails", claimDetails);
               CommonMethods.startPendingIntent(activity, intent, 0);
               break;
           }
           default: {
               ImageClickListener3 itemListener = (ImageClickListener3) host.pendingData;
               Activity activity = (TravelClaimsActivity) itemListener.activity;
               Intent intent = new Intent(activity, HotelClaimsActivity.class);
               claimDetails.address = activity.getIntent().getStringExtra("ClaimMonth");
               claimDetails.recordId = activity.getIntent().getIntExtra("ClaimPeriod", 0);
               intent.putExtra("claimDetails", claimDetails);
               CommonMethods.startPendingIntent(activity, intent, 0);
               break;
           }
       }
   }
}
