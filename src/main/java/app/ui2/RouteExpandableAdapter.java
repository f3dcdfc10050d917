package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdenor.xnapppresales.forms.LocationList;
import com.evdenor.xnappsales.R;

import app.model.ItemInfo;
import app.model.MultiLocationRoute;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;

import java.util.ArrayList;

/**
 * Custom implementation of <code>Adapter</code> to inflate route data in an
 * expandable list present in {@link LocationList} activity.
 */
public final class RouteExpandableAdapter extends CountedExpandableAdapter {

    public final ArrayList groups;

    public final LocationList locationList;

    /**
     * Constructs a {@code RouteExpandableAdapter} instance with the
     * necessary references set appropriately.
     *
     * @param context A reference to the {@link LocationList} instance that
     *                has instantiated this object.
     * @param groups  Collection of item group details shown in the parent view.
     */
    public RouteExpandableAdapter(LocationList context, ArrayList groups) {
        super(groups.size(), 1);
        this.groups = groups;
        locationList = context;
    }

    @Override
    public final int getChildrenCount(int position) {
        // Children are found by the group's itemName, and the filter runs again on every call.
        final String filterItemCode = ((ItemInfo) groups.get(position)).itemName;
        return LocationList.filterRoutesByLocation(locationList, filterItemCode).size();
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        TextViewHolder textViewHolder;
        try {
            if (view == null) {
                textViewHolder = new TextViewHolder();
                // Child and group rows use different layouts but the same holder type. A recycled
                // view is assumed to be of the same row kind.
                view = ((LayoutInflater) locationList.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.multi_tenant_routes, null);
                textViewHolder.firstLabel = view.findViewById(R.id.tvName);
                textViewHolder.secondLabel = view.findViewById(R.id.tvCode);
                view.setTag(textViewHolder);
            } else {
                textViewHolder = (TextViewHolder) view.getTag();
            }
            if (textViewHolder != null) {
                // The filtered list is rebuilt for each child view and stored on the activity, so
                // unusedList holds the routes of the group drawn last.
                locationList.unusedList = LocationList.filterRoutesByLocation(locationList, ((ItemInfo) groups.get(groupPosition)).itemName);
                // childPosition must be inside the filtered list. Otherwise the exception is only
                // logged and a recycled row keeps its old text.
                textViewHolder.firstLabel.setText(((MultiLocationRoute) locationList.unusedList.get(childPosition)).locationName);
                textViewHolder.secondLabel.setText(((MultiLocationRoute) locationList.unusedList.get(childPosition)).locationCode);
            }
        } catch (Exception e) {
            AppHelper.logException("getView", e, this.getClass().getSimpleName());
        }
        return view;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        TextViewHolder textViewHolder;
        try {
            if (view == null) {
                textViewHolder = new TextViewHolder();
                view = ((LayoutInflater) locationList.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.multi_location_routes, null);
                textViewHolder.thirdLabel = view.findViewById(R.id.tvName);
                textViewHolder.fourthLabel = view.findViewById(R.id.tvCode);
                view.setTag(textViewHolder);
            } else {
                textViewHolder = (TextViewHolder) view.getTag();
            }
            if (textViewHolder != null) {
                // The tvCode label shows itemName and the tvName label shows itemUnit.
                textViewHolder.fourthLabel.setText(((ItemInfo) groups.get(groupPosition)).itemName);
                textViewHolder.thirdLabel.setText(((ItemInfo) groups.get(groupPosition)).itemUnit);
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, this.getClass().getSimpleName());
        }
        return view;
    }

    /**
     * Sets whether the child item at the specified position is always selectable.
     *
     * @param i  The group position.
     * @param i1 The child position within the group.
     * @return <code>true</code> as the child row should be selectable always.
     */
    @Override
    public final boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
