/*
 * Handles a row tap in one of two host activities, chosen by mode. Mode 0 opens a screen from the
 * info menu, and any other mode hands the tapped district back to the calling screen. For the
 * menu, the row's SurveyItem supplies an itemId that selects one of six screens, and every screen
 * except media is started through CommonMethods.startPendingIntent. For districts, the list
 * position itself is the result, so the caller's list must be in the same order as the rows shown.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model2.SurveyItem;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.forms.CapQuotaInfo;
import com.evdenor.xnapppresales.forms.CustomerInformationv2;
import com.evdenor.xnapppresales.forms.DistrictSelection;
import com.evdenor.xnapppresales.forms.InfoMenu;
import com.evdenor.xnapppresales.forms.MediaMain;
import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.PromotionInfo;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;

/**
 * Row click listener for the info menu list and the district selection list.
 */

public final class InfoMenuItemClickListener extends RowClickListener {

    /** Which action this row click performs (see {@link #onRowClick}). */
    public final int mode;
    /** Host activity whose views/state the action operates on. */
    public final VelmetixBaseActivity activity;

    /**
     * The activity must be an InfoMenu for mode 0 and a DistrictSelection for any other mode,
     * because onRowClick casts it to match.
     */
    public InfoMenuItemClickListener(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(AdapterView parent, View view, int position) {
        switch (mode) {
            case 0:
                InfoMenu infoMenu = (InfoMenu) this.activity;
                // The screen is chosen by the item's itemId, not its row position. Codes outside 0
                // to 5 do nothing.
                switch (((SurveyItem) infoMenu.menuItems.get(position)).itemId) {
                    case 0:
                        // Each case logs its id at level 2 under the NAV tag before starting its
                        // screen.
                        AppHelper.writeLogWithLevel(2, "setListViewData Case 0", InfoMenuItemClickListener.class.getSimpleName(), "NAV");
                        Intent productSearchIntent = new Intent(infoMenu, ProductInfo.class);
                        CommonMethods.startPendingIntent(infoMenu, productSearchIntent, 0);
                        break;
                    case 1:
                        AppHelper.writeLogWithLevel(2, "setListViewData Case 1", InfoMenuItemClickListener.class.getSimpleName(), "NAV");
                        Intent customerIntent = new Intent(infoMenu, CustomerInformationv2.class);
                        CommonMethods.startPendingIntent(infoMenu, customerIntent, 0);
                        break;
                    case 2:
                        AppHelper.writeLogWithLevel(2, "setListViewData Case 2", InfoMenuItemClickListener.class.getSimpleName(), "NAV");
                        Intent selectPromotionIntent = new Intent(infoMenu, PromotionInfo.class);
                        selectPromotionIntent.putExtra("CUSTOMERPROMOTION", 0);
                        CommonMethods.startPendingIntent(infoMenu, selectPromotionIntent, 0);
                        break;
                    case 3:
                        AppHelper.writeLogWithLevel(2, "setListViewData Case 3", InfoMenuItemClickListener.class.getSimpleName(), "NAV");
                        Intent warehouseIntent = new Intent(infoMenu, WarehouseStock.class);
                        CommonMethods.startPendingIntent(infoMenu, warehouseIntent, 0);
                        break;
                    case 4:
                        AppHelper.writeLogWithLevel(2, "setListViewData Case 4", InfoMenuItemClickListener.class.getSimpleName(), "NAV");
                        Intent quotaInfoIntent = new Intent(infoMenu, CapQuotaInfo.class);
                        // The extra names InfoMenu as the screen that opened CapQuotaInfo.
                        quotaInfoIntent.putExtra("CallingClass", "InfoMenu");
                        CommonMethods.startPendingIntent(infoMenu, quotaInfoIntent, 0);
                        break;
                    case 5:
                        AppHelper.writeLogWithLevel(2, "setListViewData Case 5", InfoMenuItemClickListener.class.getSimpleName(), "NAV");
                        Intent i = new Intent(infoMenu, MediaMain.class);
                        i.putExtra("MEDIA_LEVEL", 1);
                        // Media is the only screen started with startActivity directly, and it
                        // opens at MEDIA_LEVEL 1.
                        infoMenu.startActivity(i);
                        break;
                }
                break;
            default:
                // The static districtsLoaded flag is set before finishing, so it stays true after
                // this activity is gone.
                DistrictSelection.districtsLoaded = true;
                Intent returnIntent = new Intent();
                // The extra named DistrictName carries the row position as an int, not a name. For
                // example, tapping the third row returns 2.
                returnIntent.putExtra("DistrictName", position);
                DistrictSelection district = (DistrictSelection) this.activity;
                // RESULT_OK and the intent are set before finish, so the calling screen receives
                // the position in its result callback.
                district.setResult(Activity.RESULT_OK, returnIntent);
                district.finish();
                break;
        }
    }

}
