/*
 * Lists the routes that belong to the location passed in the "LocationCode" extra and narrows them
 * by search text. onCreate filters everything MultiLocationLoader returns into routesForLocation
 * once. onSearchTextChanged builds filteredRoutes from that list, or rebinds the full list when
 * the text is empty. The back key either finishes directly, when opened with the "isMutlyLocation"
 * extra set, or asks for exit confirmation, and onDialogAction then closes with result code 0.
 * Taps on a route go to ItemClickListener5.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.model.MultiLocationLoader;
import app.model.MultiLocationRoute;
import app.ui2.ItemClickListener5;
import app.ui2.RouteAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class RouteList extends VelmetixBaseActivity {

    public boolean isMultiLocation = false;
    public static final int DEFAULT_RESULT_CODE = 0;
    public ListView routeListView;

    /**
     * routesForLocation is filled once in onCreate; filteredRoutes is rebuilt on each non-empty
     * search.
     */
    public ArrayList routesForLocation;
    public ArrayList filteredRoutes;
    /**
     * Set true when a non-empty search matches at least one route, and false when the search is
     * cleared.
     */
    public boolean isFiltered;
    public String searchText = "";


    @Override
    public final void onDialogAction(int alertMsgType) {
        try {
            AppHelper.writeLogWithLevel(Log.DEBUG, "Quit - Yes clicked :: iAlertMsgType ->" + alertMsgType, this.getClass().getSimpleName(), "NAV");
            setResult(DEFAULT_RESULT_CODE);
            finish();
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onSearchTextChanged(String query) {
        this.searchText = query;
        // Before the route list exists, the text is stored but not applied; history is saved
        // either way.
        if (routesForLocation != null ) {
            try {
                filteredRoutes = new ArrayList<MultiLocationRoute>();
                if (!this.searchText.equals("")) {
                    for (int i = 0; i < routesForLocation.size(); i++) {
                        MultiLocationRoute routesInfo = (MultiLocationRoute) routesForLocation.get(i);
                        // Matches the text anywhere inside the route code or name, ignoring case;
                        // "north" matches a route named "NORTH ZONE".
                        if (routesInfo.routeCode.toUpperCase().contains(this.searchText.toString().toUpperCase())
                                || routesInfo.routeName.toUpperCase().contains(this.searchText.toString().toUpperCase())) {
                            filteredRoutes.add(routesInfo);
                            isFiltered = true;
                        }
                    }
                    if (!this.searchText.equals("")) {
                        RouteAdapter routeAdapter = new RouteAdapter(RouteList.this, filteredRoutes);
                        routeListView.setAdapter(routeAdapter);
                    } else {
                        RouteAdapter locationAdapter = new RouteAdapter(RouteList.this, routesForLocation);
                        routeListView.setAdapter(locationAdapter);
                        isFiltered = false;
                    }
                } else {
                    RouteAdapter locationAdapter = new RouteAdapter(RouteList.this, routesForLocation);
                    routeListView.setAdapter(locationAdapter);
                    isFiltered = false;
                }
            } catch (Exception ex) {
                AppHelper.logException("searchRoute", ex, this.getClass().getSimpleName());
            }
        }
        // Every query change is saved to history, including empty text.
        AppUtils.saveHistory(RouteList.this, query);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_list);
        routeListView = (ListView) findViewById(R.id.listView);
        setupToolbars(false, false, true, true, true , null, new int[]{102},
                getString(R.string.TitleText_RouteList));
        String locationCode = getIntent().getStringExtra("LocationCode");
        routesForLocation = new ArrayList<MultiLocationRoute>();
        MultiLocationLoader loader = new MultiLocationLoader();
        ArrayList allRouteCodes = loader.loadMultiLocations();
        // Only routes whose location code exactly equals the extra are kept; a missing extra
        // matches no route that has a code.
        for (int i = 0; i < allRouteCodes.size(); i++) {
            MultiLocationRoute route = (MultiLocationRoute) allRouteCodes.get(i);
            if (route.locationCode.equals(locationCode)) {
                routesForLocation.add(route);
            }

        }

        // Chooses the back key behavior in onKeyDown.
        isMultiLocation = getIntent().getBooleanExtra("isMutlyLocation", false);
        RouteAdapter locationAdapter = new RouteAdapter(this, routesForLocation);
        routeListView.setAdapter(locationAdapter);
        routeListView.setOnItemClickListener(new ItemClickListener5(0, this));

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; auto-repeat events return false.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (isMultiLocation) {

                finish();
            } else {
                try {
                    // The dialog's action is handled by onDialogAction, which closes the screen.
                    showAlertDialog(getString(R.string.Msg_Prompt),
                            getString(R.string.Msg_ExitQues),
                            0, false, true,
                            getString(R.string.Msg_Yes),
                            getString(R.string.Msg_No));
                } catch (Exception ex) {
                    AppHelper.logException("setBackView", ex, this.getClass().getSimpleName());
                }
            }
            return true;
        }
        return false;
    }


    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
