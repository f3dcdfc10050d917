/*
 * Handles clicks on the fragment's main floating action button, which opens and closes the
 * add-prospect and add-new-customer actions. A pending database update blocks the click with an
 * update dialog. When deviationMode is 0 and the active customer set is smaller or larger than the
 * full customer list, the click is refused with a prompt. Otherwise the fragment's fabToggled flag
 * picks the direction, and each branch flips that flag. RouteSettings.fabMode picks the look: 1
 * uses an overlay, both mini buttons and a changed fab shape, and any other value extends or
 * shrinks the extended fab.
 */
package app.ui4;

import android.view.View;

import app.data.RouteSettings;
import app.ui5.DebouncedClickListener;
import app.util4.AppUtils;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnappsales.R;

/*
 * Action when default fab is clicked.
 */
public final class FabToggleListener2 extends DebouncedClickListener
{
    /**
     * Fragment whose views and fabToggled flag every click reads and changes.
     */
    public final UnservicedCustomerFragment fragment;
    public FabToggleListener2(final UnservicedCustomerFragment frag)
    {
        super(0);
        this.fragment = frag;
    }

    @Override
    public final void onItemClicked(final View v)
    {
        final UnservicedCustomerFragment frag = this.fragment;
        // This is checked first, so a pending update also blocks closing an open menu.
        if (frag.app.databaseUpdatePending == true)
        {
            AppUtils.showDatabaseUpdateDialog();
        }
        else if (RouteSettings.deviationMode == 0 && CustomerSelectionBase.activeCustomerIds.size() != CustomerSelectionBase.allCustomers.size())
        {
            // Example: deviation is off and only 12 of 40 customers are active, so the menu does
            // not open.
            AppUtils.showAlertDialog(
                    frag.getActivity(),
                    frag.getString(R.string.Msg_Prompt),
                    frag.getString(R.string.Msg_NoRouteDeviation));
        }
        else if (!frag.fabToggled)
        {
            // A route type of 0 is refused with the same message as the deviation check.
            final int sharedTypeKey = RouteSettings.routeType;
            if (sharedTypeKey == 0)
            {
                AppUtils.showAlertDialog(
                        frag.getActivity(),
                        frag.getString(R.string.Msg_Prompt),
                        frag.getString(R.string.Msg_NoRouteDeviation));
            }
            else if (sharedTypeKey != 0)
            {
                if (RouteSettings.fabMode == 1)
                {
                    // The overlay is raised and made clickable so it catches touches. The fab
                    // column is raised after it so the buttons stay above the overlay.
                    UnservicedCustomerFragment.overlayLayout.setVisibility(View.VISIBLE);
                    UnservicedCustomerFragment.overlayLayout.bringToFront();

                    UnservicedCustomerFragment.overlayLayout.setClickable(true);
                    frag.fabButtonsLayout.bringToFront();

                    frag.addProspectsFab.show();
                    frag.addNewCustomerFab.show();
                    frag.addProspectsLabel.setVisibility(View.VISIBLE);
                    frag.addNewCustomerLabel.setVisibility(View.VISIBLE);
                    frag.extendedFab.hide();
                    frag.defaultFab.setImageResource(R.drawable.fab_down_arrow);

                    // Shape fab_square_all is used while the menu is open; the closing branch puts
                    // fab_square back.
                    ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(
                            frag.getActivity(),
                            R.style.ShapeAppearance_MaterialComponents_MediumComponent,
                            R.style.fab_square_all).build();
                    frag.defaultFab.setShapeAppearanceModel(shapeAppearanceModel);

                }
                else
                {
                    // In modes other than 1, opening only flips the extended fab: an extended fab
                    // shrinks and shows the down arrow, otherwise it extends and shows the up
                    // arrow.
                    if (frag.extendedFab.isExtended())
                    {
                        frag.extendedFab.shrink();
                        frag.defaultFab.setImageResource(R.drawable.fab_down_arrow);
                    }
                    else
                    {
                        frag.extendedFab.extend();
                        frag.defaultFab.setImageResource(R.drawable.fab_up_arrow);
                    }
                }
                // The next click now goes to the closing branch.
                frag.fabToggled = true;
            }
            else
            {
                UnservicedCustomerFragment.overlayLayout.setVisibility(View.GONE);
                frag.addProspectsFab.show();
                frag.addNewCustomerFab.show();
                frag.addProspectsLabel.setVisibility(View.VISIBLE);
                frag.addNewCustomerLabel.setVisibility(View.VISIBLE);
                frag.defaultFab.setImageResource(R.drawable.fab_down_arrow);
                frag.fabToggled = true;
            }
        }
        else
        {
            UnservicedCustomerFragment.overlayLayout.setVisibility(View.GONE);
            app.ui4.UnservicedCustomerFragment f = frag;
            f.addProspectsFab.hide();
            f.addNewCustomerFab.hide();
            if(RouteSettings.fabMode == 1)
            {
                // Mode 1 hid the extended fab when opening, so it is shown again here.
                f.extendedFab.show();
            }
            else
            {
                // Opening flipped the extended fab and this flips it again, so an open-then-close
                // pair leaves it as it started.
                if (f.extendedFab.isExtended())
                {
                    f.extendedFab.shrink();
                }
                else
                {
                    f.extendedFab.extend();
                }
            }
            frag.addProspectsLabel.setVisibility(View.GONE);
            frag.addNewCustomerLabel.setVisibility(View.GONE);
            frag.defaultFab.setImageResource(R.drawable.fab_up_arrow);

            ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(
                    frag.getActivity(),
                    R.style.ShapeAppearance_MaterialComponents_MediumComponent,
                    R.style.fab_square).build();
            frag.defaultFab.setShapeAppearanceModel(shapeAppearanceModel);
            // Reset so the next click opens the menu again.
            frag.fabToggled = false;
        }
    }

}
