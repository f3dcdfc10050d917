/*
 * Routes a debounced click to one of eight actions, chosen by the kind passed at construction, and
 * casts the stored target to the host type that kind expects. Kinds 0 to 6 each act on one screen
 * or popup: opening the salesman image popup, saving a settlement, starting OTP login, capturing
 * or uploading an image, uploading travel claims, closing a load request, or dismissing a popup
 * window. Any other kind opens the range menu of an embedded dashboard fragment. The caller must
 * pair each kind with a target of the matching class, or the cast throws ClassCastException.
 */
package app.ui2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.data.DashboardQuery;
import app.data.SalesmanRepository;
import app.ui4.EmbeddedDashboardFragment;
import app.ui4.OptionMenuPopup;
import app.ui5.DebouncedClickListener;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.EndDaySettlement;
import com.evdenor.xnapppresales.forms.Login;
import com.evdenor.xnapppresales.forms.LoginWithOTPActivity;
import com.evdenor.xnapppresales.forms.SalesManImagePopUp;
import com.evdenor.xnapppresales.forms.TravelClaimsActivity;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ActionTask extends DebouncedClickListener {
    /**
     * Host for the action; its runtime class must match the kind, e.g. kind 5 needs a LoadRequest.
     */
    public final Object target;
    /**
     * Selects the branch in onCustomViewClicked; values outside 0 to 6 fall to the dashboard range
     * menu.
     */
    public final int kind5;

    public ActionTask(Object target, int type) {
        super(1);
        this.kind5 = type;
        this.target = target;
    }

    @Override
    public final void onCustomViewClicked() {
        switch (this.kind5) {

            case 0:
                try {
                    // Passes the image URL and the host's simple class name; any failure while
                    // building or starting the intent is logged under "uploadPhoto" and not
                    // rethrown.
                    Intent imagepopup = new Intent(((DashBoardV2) this.target), SalesManImagePopUp.class);
                    imagepopup.putExtra("ProfileImage", SalesmanRepository.salesmanImageUrl);
                    imagepopup.putExtra("callingFrom", ((DashBoardV2) this.target).getClass().getSimpleName());
                    ((DashBoardV2) this.target).startActivity(imagepopup);
                } catch (Exception ex) {
                    FormHelpers.logDashBoardError(((DashBoardV2) this.target), "uploadPhoto", ex);
                }

                break;

            case 1:
                ((EndDaySettlement) this.target).saveAndClose();
                break;

            case 2:
                // Started with request code 1, so the Login screen's result handling sees this OTP
                // flow under that code.
                Intent loginwithotpintent = new Intent(((Login) this.target), LoginWithOTPActivity.class);
                ((Login) this.target).startActivityForResult(loginwithotpintent, 1);
                break;

            case 3:
                SalesManImagePopUp s = ((SalesManImagePopUp) this.target);

                try {
                    // A popup opened from either customer profile screen captures a new image, and
                    // every other caller uploads. A null callingFrom throws here and is caught and
                    // logged below.
                    if (!s.callingFrom.equals("CustomerProfileV1") && !s.callingFrom.equals("CustomerProfileOtherDetailsActivity")) {
                        s.uploadImage();
                    } else {
                        s.captureImage();
                    }
                } catch (Exception e) {
                    AppHelper.logException("uploadPhoto", e, s.getClass().getSimpleName());
                }
                break;

            // Uploads the pending claims on a background thread
            case 4:
                ArrayList claims = TravelClaimsActivity.travelClaims;
                // A null or empty claim list shows a "no data" message instead of starting a
                // thread.
                if (claims != null && claims.size() > 0) {
                    ((TravelClaimsActivity) this.target).progressDialog = ProgressDialog.show(((TravelClaimsActivity) this.target), "", ((TravelClaimsActivity) this.target).getString(R.string.Msg_Please_wait));
                    ((TravelClaimsActivity) this.target).progressDialog.setCancelable(false);
                    // The upload runs on a new plain thread, so the wait dialog shown above stays
                    // up while it works.
                    BackgroundTask3 uploadTask = new BackgroundTask3((TravelClaimsActivity) this.target, 0);
                    new Thread(uploadTask).start();
                } else {
                    MessageBuilder
                            .create(((TravelClaimsActivity) this.target),
                                    1, 2, ((TravelClaimsActivity) this.target).getString(R.string.Msg_No_Data_Upload))
                            .show();
                }

                break;

            case 5:
                ((LoadRequest) this.target).setResult(Activity.RESULT_OK);
                ((LoadRequest) this.target).finish();
                break;

            case 6:
                ((PopupWindow) this.target).dismiss();
                break;

            // Shows the range choices
            default:
                FragmentActivity activity = ((EmbeddedDashboardFragment) this.target).getActivity();
                // Anchored to the root of the activity's content view; the fragment must be
                // attached, since getActivity() is dereferenced here.
                View anchor = ((EmbeddedDashboardFragment) this.target).getActivity().findViewById(android.R.id.content).getRootView();
                String headerText = ((EmbeddedDashboardFragment) this.target).getResources().getString(R.string.Lbl_txt_range);
                OptionMenuPopup rangePopup = new OptionMenuPopup(activity, anchor, headerText, false, false);
                ArrayList options = ((EmbeddedDashboardFragment) this.target).spinnerItems;
                DashboardQuery rangeListener = new DashboardQuery(this, rangePopup);
                DropDownOptionAdapter rangeAdapter = new DropDownOptionAdapter(options, rangeListener);
                // Pre-selects the fragment's current period so the open menu highlights it.
                rangeAdapter.setSelectedPosition(((EmbeddedDashboardFragment) this.target).selectedPeriod);
                rangePopup.setAdapter(rangeAdapter);
                rangePopup.showMenu();
        }
    }
}
