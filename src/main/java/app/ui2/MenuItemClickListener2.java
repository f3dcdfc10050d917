package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.LoyaltyProgramsList;
import com.evdenor.xnapppresales.forms.LoyaltyschemePromotionDetails;
import com.evdenor.xnapppresales.forms.MerchandiseInstore;
import com.evdenor.xnapppresales.forms.MerchandiseLocation;
import com.evdenor.xnapppresales.forms.MerchandiseMenuV2;
import com.evdenor.xnapppresales.forms.StockReviewV2;
import com.evdenor.xnapppresales.forms.SurveyMenuV2;
import com.evdenor.xnapppresales.forms.TaskList;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.model2.LoyaltyScheme;
import app.model2.SurveyItem;
import app.ui5.RowClickListener;
import app.util4.CommonMethods;
import app.util4.AppHelper;

/**
 * An implementation of the selection listener for the rows in the ListViews representing the
 * merchandise menu list and the loyalty programs list.
 */
public final class MenuItemClickListener2 extends RowClickListener {

    
    /**
     * The host must be a MerchandiseMenuV2 in mode 0 and a LoyaltyProgramsList in any other mode.
     */
    public final VelmetixBaseActivity activity;
    
    public final int mode;

    public MenuItemClickListener2(int mode, VelmetixBaseActivity activity) {
        super();
        this.mode = mode;
        this.activity = activity;
    }
    
    /**
     * Navigate the user to the screen for the selected row.
     *
     * @param parent        The AdapterView where the click happened.
     * @param clickedView   The view within the AdapterView that was clicked 
     *                      (this will be a view provided by the adapter)
     * @param clickedItemPos The position of the view in the adapter.
     */
    @Override
    public final void onRowClick(AdapterView parent, View clickedView, int clickedItemPos) {
        int i;
        VelmetixBaseActivity host = activity;
        if (mode == 0) {
            try {
                // id 0 opens locations, 1 asset tracking, 2 stock review, 3 tasks, 4 surveys
                // and 5 in-store. Any other ID does nothing, and the menu stays open in every
                // case.
                i = ((SurveyItem) ((MerchandiseMenuV2) host).menuItems.get(clickedItemPos)).id;
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 3) {
                                if (i != 4) {
                                    if (i == 5) {
                                        host.startActivity(new Intent(host, MerchandiseInstore.class));
                                    }
                                } else {
                                    host.startActivity(new Intent(host, SurveyMenuV2.class));
                                }
                            } else {
                                host.startActivity(new Intent(host, TaskList.class));
                                return;
                            }
                        } else {
                            Intent intent = new Intent(host, StockReviewV2.class);
                            // Stock review is always opened with -1 as its location ID.
                            intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_ID", -1);
                            host.startActivity(intent);
                        }
                    } else {
                        Intent intent2 = new Intent(host, AssetTracking.class);
                        // The SCREEN extra tells the asset screen it was opened from this menu.
                        intent2.putExtra("SCREEN", "OPERATIONMENU");
                        host.startActivity(intent2);
                    }
                }
                else {
                    host.startActivity(new Intent(host, MerchandiseLocation.class));
                }

            } catch (Exception exception) {
                AppHelper.logException("onItemClick", exception, MenuItemClickListener2.class.getSimpleName());
            }
            return;
        }
        // Loyalty mode passes the chosen scheme as the SCHEME_DETAILS extra. It then finishes this
        // list, so going back does not return to it.
        LoyaltyScheme loyaltyScheme = (LoyaltyScheme) ((MenuListAdapter) parent.getAdapter()).items.get(clickedItemPos);
        Intent intent = new Intent(host, LoyaltyschemePromotionDetails.class);
        i = LoyaltyschemePromotionDetails.DEFAULT_VALUE;
        intent.putExtra("SCHEME_DETAILS", loyaltyScheme);
        CommonMethods.startPendingIntent(host, intent, 0);
        host.finish();
    }
}
