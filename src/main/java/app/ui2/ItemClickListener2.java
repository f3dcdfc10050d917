/*
 * A row click handler whose position field picks the action. A value of 0 opens stock checking for
 * the tapped merchandise location. Any other value returns the tapped row index as the result of a
 * filter screen. The activity is cast to the type that the value implies.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import app.analytics.AnalyticsHelper;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.forms.FilterProspect;
import com.evdenor.xnapppresales.forms.MerchandiseLocation;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheckV2;

public final class ItemClickListener2 extends RowClickListener
{
    /**
     * This selects the mode and is not a list position; the tapped row arrives as itemPosition.
     */
    public final int position;
    public final Activity activity;

    public ItemClickListener2(Activity activity, int position)
    {
        super();
        this.position = position;
        this.activity = activity;
    }

    public final void onRowClick(AdapterView parent, View view, int itemPosition)
    {
        Intent intent;
        switch(this.position)
        {
            case 0:
            {
                MerchandiseLocation location = (MerchandiseLocation)this.activity;
                try
                {
                    Bundle bundle = new Bundle();
                    intent = new Intent(location, MerchandiseStockCheckV2.class);
                    // locationList entries must be Parcelable; the entry goes under LocationDetail
                    // and the bare index under SelectedLocationPosition.
                    bundle.putParcelable("LocationDetail", (Parcelable)MerchandiseLocation.locationList.get(itemPosition));
                    intent.putExtras(bundle);
                    intent.putExtra("SelectedLocationPosition", itemPosition);
                    // Uses request code 0; failures, including an index outside locationList, are
                    // logged and no activity starts.
                    CommonMethods.startPendingIntent(location, intent, 0);
                }
                catch(Exception e)
                {
                    AppHelper.logException("onItemClick", e, ItemClickListener2.class.getSimpleName());
                }

                break;
            }
            default:
            {
                AnalyticsHelper.logEvent("select_filter");
                FilterProspect filter = (FilterProspect)this.activity;
                // The activity's own launching intent is reused as the result data.
                intent = filter.getIntent();
                intent.putExtra("responseData", itemPosition);
                // "responseData" holds the tapped row index.
                filter.setResult(Activity.RESULT_OK, intent);
                filter.finish();
                break;
            }
        }
    }
}
