/*
 * A child click handler for an expandable location list; it opens the route list for the tapped
 * location.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import app.util4.CommonMethods;
import app.model.MultiLocationRoute;
import com.evdenor.xnapppresales.forms.LocationList;
import com.evdenor.xnapppresales.forms.RouteList;

public final class LocationRouteClickListener implements ExpandableListView.OnChildClickListener
{
    public final LocationList locationList;

    public LocationRouteClickListener(LocationList locationList)
    {
        super();
        this.locationList = locationList;
    }

    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
    {
        LocationList location = this.locationList;
        Intent intent = new Intent(location, RouteList.class);
        // The location is found by childPosition alone, so that index must also be valid in
        // unusedList; the code and the flag are stored in LocationList statics before being copied
        // into the intent.
        LocationList.locationCode = ((MultiLocationRoute)location.unusedList.get(childPosition)).locationCode;
        LocationList.isfromXnappsale = true;
        intent.putExtra("LocationCode", LocationList.locationCode);
        intent.putExtra("isMutlyLocation", LocationList.isfromXnappsale);
        CommonMethods.startPendingIntent(location, intent, 1);
        // Returning false leaves the click unconsumed, so the list's default child-click handling
        // still runs.
        return false;
    }
}
