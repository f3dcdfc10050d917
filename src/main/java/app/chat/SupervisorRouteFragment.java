/*
 * Shows the contacts from ChatDatabase in a ListView and narrows them by name on request.
 * onCreateView loads routes and binds them through ListItemAdapter. filterRoutes builds
 * filteredRoutes from routes and sets a new adapter, so onCreateView must run before filtering.
 * Item clicks go to a ChatItemClickListener2 created with the value 1. Each resume logs a screen
 * view under the class's simple name.
 */
package app.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.ui2.ListItemAdapter;

import java.util.ArrayList;

public class SupervisorRouteFragment extends Fragment
{
    public ListView routeList;
    public ArrayList<ChatListItem> routes;
    public ArrayList<ChatListItem> filteredRoutes;
    public Toolbar toolbar;

    /**
     * Becomes true once filterRoutes runs; nothing in this class sets it back to false.
     */
    public boolean filtering = false;

    public SupervisorRouteFragment()
    {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_supervisor, container, false);

        routeList = (ListView) view.findViewById(R.id.lvSRoute);
        // The toolbar lives in the host activity's layout, not this fragment's, so it is found
        // through getActivity().
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_header);
        routes= (new ChatDatabase(getActivity()).getContacts(false));

        routeList.setAdapter((new ListItemAdapter(this, getActivity(), routes)));



        routeList.setOnItemClickListener(new ChatItemClickListener2(this, 1));

        return view;
    }

    /**
     * A name matches if it contains the query in any case. "AB", "ab" and "Ab" all match "Abc".
     */
    public final void filterRoutes(String query) {
        filtering = true;
        // A new list is built on each call, so every filter starts from the full routes, not from
        // the previous result.
        filteredRoutes = new ArrayList<>();
        try {
            for(int j = 0; j < routes.size(); j++) {
                // An empty query matches every name, because any string contains "".
                if (routes.get(j).name.toUpperCase().contains(query.toUpperCase()) ||
                    routes.get(j).name.toLowerCase().contains(query.toLowerCase())) {
                    filteredRoutes.add(routes.get(j));
                }
            }
            ListItemAdapter adapter = new ListItemAdapter(this, getActivity(), filteredRoutes);
            routeList.setAdapter(adapter);
        } catch(Exception e) {}

    }

    @Override
    public final void onResume()
    {
        super.onResume();
        final String screenname=this.getClass().getSimpleName();
        AnalyticsHelper.logScreenView(screenname,screenname);
    }


}
