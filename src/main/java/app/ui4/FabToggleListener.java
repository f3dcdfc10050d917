/*
 * Click handler for the customer screen's main floating button, which toggles a set of extra add
 * actions. A pending database update is checked first, then the route-deviation settings. After
 * those checks the fragment's searchActive flag serves as the open or closed state. When closed,
 * the click shows the add-prospect and add-customer buttons and labels and sets searchActive to
 * true; when open, it hides them and sets it back to false. AppConfig.fabMode chooses between a
 * full-screen overlay with a reshaped main button and simply extending or shrinking the extended
 * button.
 */
package app.ui4;
import app.util4.AppUtils;

import android.view.View;

import app.data.AppConfig;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnappsales.R;

public final class FabToggleListener implements View.OnClickListener {

    public final ServicedCustomerFragment fragment;

    public FabToggleListener(ServicedCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // A pending update takes priority over every other check, and nothing is toggled.
        if (fragment.app.updatePending) {
            AppUtils.showDatabaseUpdateDialog();
        } else if (AppConfig.deviationMode == 0 && !(CustomerSelectionBase.activeCustomerIds.size() == CustomerSelectionBase.allCustomers.size())) {
            AppUtils.showAlertDialog(fragment.getActivity(),
                    fragment.getString(R.string.Msg_Prompt),
                    fragment.getString(R.string.Msg_NoRouteDeviation));
        } else if (!fragment.searchActive) {
            // routeDisplayMode 0 shows the same prompt even when the deviation check above passed.
            if (AppConfig.routeDisplayMode == 0) {
                AppUtils.showAlertDialog(fragment.getActivity(),
                        fragment.getString(R.string.Msg_Prompt),
                        fragment.getString(R.string.Msg_NoRouteDeviation));
            } else if (AppConfig.routeDisplayMode != 0) {
                if (AppConfig.fabMode == 1) {
                    // The overlay is a static view on the fragment class. It is shown, raised and
                    // made clickable so it takes touches on the content behind the open menu.
                    ServicedCustomerFragment.overlay.setVisibility(View.VISIBLE);
                    ServicedCustomerFragment.overlay.bringToFront();
                    ServicedCustomerFragment.overlay.setClickable(true);
                    // Raised after the overlay so the buttons sit on top of it.
                    fragment.fabButtons.bringToFront();
                    fragment.addProspectsFab.show();
                    fragment.addNewCustomerFab.show();
                    fragment.addProspectsLabel.setVisibility(View.VISIBLE);
                    fragment.addNewCustomerLabel.setVisibility(View.VISIBLE);
                    fragment.extendedFab.hide();
                    fragment.defaultFab.setImageResource(R.drawable.fab_down_arrow);

                    // Reshapes the main button from the fab_square_all style while the menu is
                    // open; the close branch restores the fab_square style.
                    ShapeAppearanceModel modelAllDown = ShapeAppearanceModel.builder(fragment.getActivity(), R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.fab_square_all).build();
                    fragment.defaultFab.setShapeAppearanceModel(modelAllDown);
                } else {
                    // In the other fab mode no overlay is used: the extended button flips between
                    // its extended and shrunk forms, and the arrow icon follows it.
                    if (fragment.extendedFab.isExtended()) {
                        fragment.extendedFab.shrink();
                        fragment.defaultFab.setImageResource(R.drawable.fab_down_arrow);
                    } else {
                        fragment.extendedFab.extend();
                        fragment.defaultFab.setImageResource(R.drawable.fab_up_arrow);
                    }
                }
                // Set in both fab modes, so the next click runs the close branch.
                fragment.searchActive = true;
            } else {
                ServicedCustomerFragment.overlay.setVisibility(View.GONE);
                fragment.addProspectsFab.show();
                fragment.addNewCustomerFab.show();
                fragment.addProspectsLabel.setVisibility(View.VISIBLE);
                fragment.addNewCustomerLabel.setVisibility(View.VISIBLE);
                fragment.defaultFab.setImageResource(R.drawable.fab_down_arrow);
                fragment.searchActive = true;
            }
        } else {
            // Collapse expanded FABs
            ServicedCustomerFragment.overlay.setVisibility(View.GONE);
            // The extra buttons and labels are hidden whatever fabMode is.
            fragment.addProspectsFab.hide();
            fragment.addNewCustomerFab.hide();

            // In fabMode 1 the extended button was hidden on open and is shown again here; in
            // other modes it is toggled once more.
            if (AppConfig.fabMode == 1) {
                fragment.extendedFab.show();
            } else if (fragment.extendedFab.isExtended()) {
                fragment.extendedFab.shrink();
            } else {
                fragment.extendedFab.extend();
            }

            fragment.addProspectsLabel.setVisibility(View.GONE);
            fragment.addNewCustomerLabel.setVisibility(View.GONE);
            fragment.defaultFab.setImageResource(R.drawable.fab_up_arrow);

            ShapeAppearanceModel modelAllUp = ShapeAppearanceModel.builder(fragment.getActivity(), R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.fab_square).build();
            fragment.defaultFab.setShapeAppearanceModel(modelAllUp);
            // Marks the menu closed so the next click opens it again.
            fragment.searchActive = false;
        }
    }
}
