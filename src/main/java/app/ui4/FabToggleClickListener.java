/*
 * Handles clicks on the main floating action button of NewlyAddedCustomerFragment, opening or
 * closing the add-prospect and add-customer buttons by changing that fragment's views and its
 * isFabExpanded flag. Before any toggle, a first run shows a database update dialog instead. When
 * deviationMode is 0 and the sizes of CustomerSelectionBase.activeCustomerIds and allCustomers
 * differ, it shows a route deviation prompt instead. Otherwise isFabExpanded decides whether the
 * click opens or closes, and AppConfig.routeMode and fabMode decide how it opens.
 */
package app.ui4;
import app.util4.AppUtils;

import android.view.View;

import app.data.AppConfig;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnappsales.R;

public final class FabToggleClickListener implements View.OnClickListener {
    /**
     * The listener keeps no state of its own; the open or closed flag lives in
     * fragment.isFabExpanded.
     */
    public final NewlyAddedCustomerFragment fragment;

    public FabToggleClickListener(NewlyAddedCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        NewlyAddedCustomerFragment fab = this.fragment;

        if (fab.appContext.firstRun) {
            AppUtils.showDatabaseUpdateDialog();
        } else {
            if (AppConfig.deviationMode == 0 &&
                    CustomerSelectionBase.activeCustomerIds.size() != CustomerSelectionBase.allCustomers.size()) {
                AppUtils.showAlertDialog(fab.getActivity(), fab.getString(R.string.Msg_Prompt), fab.getString(R.string.Msg_NoRouteDeviation));
            } else if (!fab.isFabExpanded) {
                // With routeMode 0 the buttons never open, and the same route deviation prompt is
                // shown instead.
                if (AppConfig.routeMode == 0) {
                    AppUtils.showAlertDialog(fab.getActivity(), fab.getString(R.string.Msg_Prompt), fab.getString(R.string.Msg_NoRouteDeviation));
                } else if (AppConfig.routeMode != 0) {
                    if (AppConfig.fabMode == 1) {
                        // The overlay is brought to the front and made clickable first, and the
                        // buttons layout is then raised above it so the buttons stay reachable
                        // over the overlay.
                        fab.overlayLayout.setVisibility(View.VISIBLE);
                        fab.overlayLayout.bringToFront();
                        fab.overlayLayout.setClickable(true);
                        fab.fabButtonsLayout.bringToFront();

                        fab.addProspectsFab.show();
                        fab.addNewCustomerFab.show();
                        fab.addProspectsLabel.setVisibility(View.VISIBLE);
                        fab.addNewCustomerLabel.setVisibility(View.VISIBLE);
                        fab.extendedFab.hide();
                        fab.defaultFab.setImageResource(R.drawable.fab_down_arrow);

                        // The fab_square_all shape goes with the open state, and closing restores
                        // fab_square.
                        ShapeAppearanceModel model = ShapeAppearanceModel.builder(
                                fab.getActivity(),
                                R.style.ShapeAppearance_MaterialComponents_MediumComponent,
                                R.style.fab_square_all
                        ).build();
                        fab.defaultFab.setShapeAppearanceModel(model);
                    } else {
                        // In any fab mode other than 1 no extra buttons are shown; the click only
                        // flips the extended fab between extended and shrunk, and the arrow icon
                        // follows that state.
                        if (fab.extendedFab.isExtended()) {
                            fab.extendedFab.shrink();
                            fab.defaultFab.setImageResource(R.drawable.fab_down_arrow);
                        } else {
                            fab.extendedFab.extend();
                            fab.defaultFab.setImageResource(R.drawable.fab_up_arrow);
                        }
                    }
                    // Set in both modes, so the next click takes the closing branch.
                    fab.isFabExpanded = true;
                } else {
                    fab.overlayLayout.setVisibility(View.GONE);
                    fab.addProspectsFab.show();
                    fab.addNewCustomerFab.show();
                    fab.addProspectsLabel.setVisibility(View.VISIBLE);
                    fab.addNewCustomerLabel.setVisibility(View.VISIBLE);
                    fab.defaultFab.setImageResource(R.drawable.fab_down_arrow);
                    fab.isFabExpanded = true;
                }
            } else {
                fab.overlayLayout.setVisibility(View.GONE);
                fab.addProspectsFab.hide();
                fab.addNewCustomerFab.hide();

                // With fabMode other than 1, closing flips the extended fab again, so in that mode
                // every click toggles it.
                if (AppConfig.fabMode == 1) {
                    fab.extendedFab.show();
                } else if (fab.extendedFab.isExtended()) {
                    fab.extendedFab.shrink();
                } else {
                    fab.extendedFab.extend();
                }

                fab.addProspectsLabel.setVisibility(View.GONE);
                fab.addNewCustomerLabel.setVisibility(View.GONE);
                fab.defaultFab.setImageResource(R.drawable.fab_up_arrow);

                ShapeAppearanceModel model = ShapeAppearanceModel.builder(
                        fab.getActivity(),
                        R.style.ShapeAppearance_MaterialComponents_MediumComponent,
                        R.style.fab_square
                ).build();
                fab.defaultFab.setShapeAppearanceModel(model);
                fab.isFabExpanded = false;
            }
        }
    }
}
