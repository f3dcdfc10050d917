/*
 * Opens and closes the unplanned customer screen's floating action button menu, which holds the
 * add-prospect and add-new-customer buttons, and keeps whether the menu is open in
 * owner.isProcessing. Before opening or closing it checks two conditions in order: a pending
 * database update shows the update dialog, and route mode 0 with fewer or more active customers
 * than all customers shows the no-route-deviation alert. When the menu opens or closes,
 * RouteSettings.deviationFlag picks the style: with a value of 1 a clickable overlay covers the
 * screen and the extended button is hidden, and with any other value the extended button only
 * switches between its extended and shrunk forms.
 */
package app.ui4;

import android.view.View;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnappsales.R;

import app.data.RouteSettings;
import app.util4.AppUtils;

public final class ExpandPanelClickListener implements View.OnClickListener {
    public final UnplannedCustomerFragment fragment;

    public ExpandPanelClickListener(UnplannedCustomerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The order of the checks matters: the database and route checks run before isProcessing is
     * read, so while either applies a click neither opens nor closes the menu.
     */
    public final void onClick(View view) {
        UnplannedCustomerFragment owner = this.fragment;
        if (owner.app.databaseUpdatePending) {
            AppUtils.showDatabaseUpdateDialog();
        } else if (RouteSettings.routeMode == 0 && (CustomerSelectionBase.activeCustomerIds.size() != CustomerSelectionBase.allCustomers.size())) {
            AppUtils.showAlertDialog(owner.getActivity(), owner.getString(R.string.Msg_Prompt), owner.getString(R.string.Msg_NoRouteDeviation));
        } else if (!owner.isProcessing) {
            int cashFlag = RouteSettings.cashFlag;
            // A cashFlag of 0 shows the no-route-deviation alert and leaves the menu closed, with
            // isProcessing still false.
            if (cashFlag == 0) {
                AppUtils.showAlertDialog(owner.getActivity(), owner.getString(R.string.Msg_Prompt), owner.getString(R.string.Msg_NoRouteDeviation));
            } else if (cashFlag != 0) {
                if (RouteSettings.deviationFlag == 1) {
                    // The overlay is made visible and clickable so that taps do not reach the
                    // views below it; bringing the overlay to the front first and the FAB layout
                    // second keeps the buttons above the overlay.
                    UnplannedCustomerFragment.overlayLayout.setVisibility(View.VISIBLE);
                    UnplannedCustomerFragment.overlayLayout.bringToFront();
                    UnplannedCustomerFragment.overlayLayout.setClickable(true);
                    owner.fabButtonsLayout.bringToFront();
                    owner.addProspectsFab.show();
                    owner.addNewCustomerFab.show();
                    owner.addProspectsText.setVisibility(View.VISIBLE);
                    owner.addNewCustomerText.setVisibility(View.VISIBLE);
                    owner.extendedFab.hide();
                    owner.defaultFab.setImageResource(R.drawable.fab_down_arrow);
                    // The open menu gives the main button the fab_square_all shape; closing it
                    // switches back to fab_square.
                    ShapeAppearanceModel model = ShapeAppearanceModel.builder(owner.getActivity()
                            , R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.fab_square_all)
                            .build();
                    owner.defaultFab.setShapeAppearanceModel(model);
                } else if (owner.extendedFab.isExtended()) {
                    owner.extendedFab.shrink();
                    owner.defaultFab.setImageResource(R.drawable.fab_down_arrow);
                } else {
                    owner.extendedFab.extend();
                    owner.defaultFab.setImageResource(R.drawable.fab_up_arrow);
                }

                // Marks the menu as open, so the next click that passes the checks takes the
                // closing branch.
                owner.isProcessing = true;
            } else {
                UnplannedCustomerFragment.overlayLayout.setVisibility(View.GONE);
                owner.addProspectsFab.show();
                owner.addNewCustomerFab.show();
                owner.addProspectsText.setVisibility(View.VISIBLE);
                owner.addNewCustomerText.setVisibility(View.VISIBLE);
                owner.defaultFab.setImageResource(R.drawable.fab_down_arrow);
                owner.isProcessing = true;
            }
        } else {
            // Closing hides the overlay and both add buttons; with deviationFlag 1 the extended
            // button hidden on opening is shown again, and otherwise it is flipped once more, back
            // to its form from before opening.
            UnplannedCustomerFragment.overlayLayout.setVisibility(View.GONE);
            owner.addProspectsFab.hide();
            owner.addNewCustomerFab.hide();
            if (RouteSettings.deviationFlag == 1) {
                owner.extendedFab.show();
            } else if (owner.extendedFab.isExtended()) {
                owner.extendedFab.shrink();
            } else {
                owner.extendedFab.extend();
            }

            owner.addProspectsText.setVisibility(View.GONE);
            owner.addNewCustomerText.setVisibility(View.GONE);
            owner.defaultFab.setImageResource(R.drawable.fab_up_arrow);
            ShapeAppearanceModel model = ShapeAppearanceModel.builder(owner.getActivity(), R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.fab_square).build();
            owner.defaultFab.setShapeAppearanceModel(model);
            // Marks the menu as closed, so the next click opens it again.
            owner.isProcessing = false;
        }

    }
}
