/*
 * List adapter that shows each MultiLocationRoute in items as a row with its route name and route
 * code. Inflated rows are reused through a TwoLineViewHolder stored as the view tag. Only getCount
 * and getView carry data: getItem returns null and getItemId returns 0 for every position.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.MultiLocationRoute;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.RouteList;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class RouteAdapter extends BaseAdapter {

    public final RouteList routeList;
    /**
     * Raw list: getView casts each element to MultiLocationRoute, so an element of any other type
     * fails there and is only logged.
     */
    public final ArrayList items;

    public RouteAdapter(RouteList routeList, ArrayList items) {
        this.routeList = routeList;
        this.items = items;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0L;
    }

    public final View getView(int position, View view, ViewGroup viewGroup) {
        Object tag = items;
        TwoLineViewHolder holder;
        try {
            if (view == null) {
                holder = new TwoLineViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) routeList.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so layout parameters set on the row's root element
                // are not applied.
                view = layoutInflater.inflate(R.layout.multi_location_routes, null);
                holder.primaryText = (TextView) view.findViewById(R.id.tvName);
                holder.secondaryText = (TextView) view.findViewById(R.id.tvCode);
                // The holder is kept as the tag so that recycled rows skip the findViewById
                // lookups.
                view.setTag(holder);
            } else {
                holder = (TwoLineViewHolder) view.getTag();
            }
            // A recycled view whose tag is not a holder is returned without new text.
            if (holder != null) {
                holder.primaryText.setText(((MultiLocationRoute) ((ArrayList) tag).get(position)).routeName);
                holder.secondaryText.setText(((MultiLocationRoute) ((ArrayList) tag).get(position)).routeCode);
            }
        } catch (Exception exMain) {
            // The exception is logged and the view is returned as it stands, which is null if
            // inflation itself failed.
            AppHelper.logException("getView", exMain, RouteAdapter.class.getSimpleName());
        }
        return view;
    }
}
