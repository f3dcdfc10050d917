/*
 * Row click listener with two behaviours chosen by type. Type 0 treats the activity as a
 * SettingsMenu and maps row positions 0 to 5 onto settings, configuration, log upload and theme
 * screens. Any other type treats it as a QPSPromotionsActivity and opens the details of the tapped
 * promotion. The promotion details come from that activity's static promotionList, and the
 * customer id comes from CustomerData.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.data.CustomerData;
import app.model2.PrintSettings;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.Config;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.QPSPromotionsActivity;
import com.evdenor.xnapppresales.forms.Settings;
import com.evdenor.xnapppresales.forms.SettingsMenu;
import com.evdenor.xnapppresales.forms.ThemeSelector;
import com.evdenor.xnapppresales.forms.UploadLogsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class ItemClickListener4 extends RowClickListener {
    public final int type;
    public final VelmetixBaseActivity activity;

    /**
     * The activity must be the subclass that type expects, because the cast happens only when a
     * row is clicked.
     */
    public ItemClickListener4(int type, VelmetixBaseActivity activity) {
        this.type   = type;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(AdapterView lstView, View v, int position) {
        switch (type) {
            case 0:
                SettingsMenu activity = (SettingsMenu) this.activity;

                Intent mIntent;
                // The Settings intent is built up front for positions 0 to 2, which differ only in
                // their Mode extra of 1, 2 or 3. Positions 3 to 5 replace the intent, and any
                // other position does nothing.
                mIntent = new Intent(activity, Settings.class);

                switch (position) {
                    case 0:
                        AppHelper.writeLogWithLevel(2, "setListViewData onItemClick Case 0", ItemClickListener4.class.getSimpleName(), "NAV");
                        mIntent.putExtra("Mode", 1);
                        // Position 0 goes through CommonMethods.startPendingIntent, while
                        // positions 1 and 2 call startActivity directly.
                        CommonMethods.startPendingIntent(activity, mIntent, 0);
                        break;
                    case 1:
                        AppHelper.writeLogWithLevel(2, "setListViewData onItemClick Case 1", ItemClickListener4.class.getSimpleName(), "NAV");
                        mIntent.putExtra("Mode", 2);
                        activity.startActivity(mIntent);
                        break;
                    case 2:
                        AppHelper.writeLogWithLevel(2, "setListViewData onItemClick Case 2", ItemClickListener4.class.getSimpleName(), "NAV");
                        mIntent.putExtra("Mode", 3);
                        activity.startActivity(mIntent);
                        break;
                    case 3:
                        AppHelper.writeLogWithLevel(2, "setListViewData onItemClick Case 3", ItemClickListener4.class.getSimpleName(), "NAV");
                        mIntent = new Intent(activity, Config.class);
                        mIntent.putExtra("CallingActivity", "SettingsMenu");
                        CommonMethods.startPendingIntent(activity, mIntent, 0);
                        // Finishing after the Config screen is launched removes SettingsMenu from
                        // the back stack, so returning from Config does not land here.
                        activity.finish();
                        break;
                    case 4:
                        mIntent = new Intent(activity, UploadLogsActivity.class);
                        CommonMethods.startPendingIntent(activity, mIntent, 0);
                        break;
                    case 5:
                        mIntent = new Intent(activity, ThemeSelector.class);
                        // The theme selector is started with 2 as the last argument instead of the
                        // 0 used for the other screens.
                        CommonMethods.startPendingIntent(activity, mIntent, 2);
                        break;
                }
                break;

            default:
                // Throws a ClassCastException if a non-zero type is paired with an activity that
                // is not a QPSPromotionsActivity.
                Context qpsPromotionsActivityContext = (QPSPromotionsActivity) this.activity;

                Intent pIntentActivity = new Intent(qpsPromotionsActivityContext, PromotionDetailsMainV1.class);

                // The row position indexes the static promotionList directly, so the list must be
                // in row order and each element must be a PrintSettings. For example, tapping row
                // 2 reads depth, info, fieldCount and height from promotionList.get(2). These go
                // into the PromoPlanNumber, QuotaCode, AllowQuota and PromoTypeCode extras.
                pIntentActivity.putExtra("PromoPlanNumber", ((PrintSettings) QPSPromotionsActivity.promotionList.get(position)).depth);
                pIntentActivity.putExtra("QuotaCode", ((PrintSettings) QPSPromotionsActivity.promotionList.get(position)).info);
                pIntentActivity.putExtra("AllowQuota", ((PrintSettings) QPSPromotionsActivity.promotionList.get(position)).fieldCount);
                pIntentActivity.putExtra("PromoTypeCode", ((PrintSettings) QPSPromotionsActivity.promotionList.get(position)).height);
                pIntentActivity.putExtra("CallingClass", "QPSPromotion");
                // The customer id is read from the static CustomerData at click time, not when the
                // listener was built.
                pIntentActivity.putExtra("CustomerID", CustomerData.customerId);
                qpsPromotionsActivityContext.startActivity(pIntentActivity);
                break;
        }

    }
}
