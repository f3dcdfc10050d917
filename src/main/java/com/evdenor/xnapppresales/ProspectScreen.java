/*
 * Lists prospects and lets the user narrow them by distance to the day's beat or to the route, or
 * see them all, then search by name. onCreate loads, in order, the intent's week and day, the beat
 * geo points, the route geo points and every prospect; the last load applies the beat filter and
 * fills the list. A choice made on FilterProspect comes back with request code 5 and reruns
 * filterData, and each search text change rebuilds the filtered list before matching names.
 * allData and filteredList are static, so every instance in the process shares them, and filters
 * and searches replace the list view's adapter rather than updating it.
 */
package com.evdenor.xnapppresales;

import app.analytics.AnalyticsHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.data.CustomerSequenceDao;
import app.data.LocationSettings;
import app.data.ProspectRepository;

import app.print.DrawableHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterProspect;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.map.VelmetixMapActivity;

import java.util.ArrayList;

import graphics.TintUtils;

import app.ui4.ItemClickHandler2;

import ui2.CustomerAdapter;
import ui2.ProspectRecord;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import app.model2.MenuItem2;

public class ProspectScreen extends VelmetixBaseActivity {

    public static ArrayList prospectCache = new ArrayList<>();
    /**
     * Every prospect read by loadAllData. It is created once in the static block and cleared and
     * refilled on each load, so another instance's load replaces its contents.
     */
    public static final ArrayList allData;
    /**
     * Result of the last filterData call. It is replaced by a new list on each call and left empty
     * for filter 2, which is why searching then runs over allData.
     */
    public static ArrayList filteredList;

    /**
     * Matches from the last non-empty search; rebuilt on each search.
     */
    public ArrayList searchResults;
    public ListView listView;

    /**
     * Route customer points in sequence order, filled by loadRouteData and used by filter 1;
     * daysBeatData holds the day's beat points from loadDaysBeatData for filter 0.
     */
    public final ArrayList routeData = new ArrayList();
    public final ArrayList daysBeatData = new ArrayList();
    /**
     * Each of these three lists holds one DbCategoryBase whose number and description are that
     * filter's title. onBtnFilter sends them to FilterProspect and fails unless all three were
     * loaded first.
     */
    public ArrayList daysBeatFilters;
    public ArrayList routeFilters;
    public ArrayList allFilters;

    public String searchText = "";
    /**
     * Taken from the WeekNumber and DayNumber extras, -1 when absent, and passed to
     * getCurrentDaysBeat to pick the beat rows.
     */
    public int weekNumber = -1;
    public int dayNumber = -1;
    /**
     * Current filter: 0 beat, 1 route, 2 all. It starts at 0 to match the beat filter that
     * loadAllData applies. It can become -1 when FilterProspect returns no responseData.
     */
    public int selectedFilter = 0;

    public TextView filterLabel;

    /**
     * Recomputes filteredList from allData with the current filter, then narrows it by name. For
     * filter 2 filteredList stays empty, so the search uses allData instead. When the text is
     * cleared, filterData has already shown the unsearched list and the search step changes
     * nothing.
     */
    @Override
    public final void onSearchTextChanged(String newText) {
        searchText = newText.toString();
        filterData(selectedFilter, allData);
        if (selectedFilter == 2) {
            filterBySearchText(allData);
        } else {
            filterBySearchText(filteredList);
        }
        AppUtils.saveHistory(this, newText.toString());

    }

    /**
     * The filter item opens FilterProspect. Id 1, the map entry added in onCreate and
     * populateFooterOneClickMenu, opens VelmetixMapActivity with MAP_ACTIVITY 3 and request code
     * 0, which onActivityResult does not handle. Other ids are ignored.
     */
    @Override
    public final void onMenuIconSelected(int id) {
        switch (id) {
            case com.evdenor.xnappsales.R.id.item_filter:
                try {
                    onBtnFilter(null);
                    return;
                } catch (Exception ex) {
                    AppHelper.logException("onOptionsItemSelected", ex, getClass().getSimpleName());
                    return;
                }
            case 1:
                try {
                    Intent intent = new Intent(this, VelmetixMapActivity.class);
                    intent.putExtra("MAP_ACTIVITY", 3);
                    CommonMethods.startPendingIntent(this, intent, 0);
                    // Level 3 is the value of Log.DEBUG.
                    int i = 3;
                    String tag = "ProspectScreen - onOptionsItemSelected" + " " + "Case" + " " + 0;
                    AppHelper.writeLog(i, tag, getClass().getSimpleName(), "NAV");
                } catch (Exception ex) {
                    AppHelper.logException("onOptionsItemSelected", ex, getClass().getSimpleName());
                }
                return;
            default:
                return;
        }
    }

    /**
     * Rebuilds the footer menu with one item of id 1, group 1, order 1; that id is the one
     * onMenuIconSelected treats as the map action.
     */
    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        try {
            menu.clear();
            menu.add(1, 1, 1, com.evdenor.xnappsales.R.string.show_map);
            menu.findItem(1).setIcon(com.evdenor.xnappsales.R.drawable.menu_icon_map);
        } catch (Exception e) {
            AppHelper.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    /**
     * Resets the beat filter entry and reloads daysBeatData for weekNumber and dayNumber, so
     * initialize must have run first. Each row keeps only GeoCodeX and GeoCodeY, as strings. A
     * null cursor or a thrown query leaves the list empty, and the finally closes the cursor even
     * when reading a row fails.
     */
    public final void loadDaysBeatData() {
        daysBeatFilters = new ArrayList();
        final DbCategoryBase dbCategoryBase = new DbCategoryBase();
        dbCategoryBase.categoryKey = 0;
        dbCategoryBase.categoryNumber = ProspectScreen.this.getString(com.evdenor.xnappsales.R.string.TitleText_Prospect_Filter_DaysBeat);
        dbCategoryBase.categoryDescription = ProspectScreen.this.getString(com.evdenor.xnappsales.R.string.TitleText_Prospect_Filter_DaysBeat);
        daysBeatFilters.add(dbCategoryBase);

        ArrayList list = daysBeatData;
        try {
            list.clear();
            Cursor cursor = new ProspectRepository(this).getCurrentDaysBeat(weekNumber, dayNumber);
            try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ProspectRecord item = new ProspectRecord();
                    item.daysBeatGeoX = cursor.getString(cursor.getColumnIndex("GeoCodeX"));
                    item.daysBeatGeoY = cursor.getString(cursor.getColumnIndex("GeoCodeY"));
                    list.add(item);
                } while (cursor.moveToNext());
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("loadCurrentDaysBeatData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Same pattern as loadDaysBeatData, but reads route customers directly from the database.
     * COALESCE turns a missing coordinate into 0, so such a customer becomes the point (0,0)
     * rather than a null that parseDouble would reject. A failing query is logged and gives a null
     * cursor, leaving routeData empty, so filter 1 then shows no prospects.
     */
    public final void loadRouteData() {
        routeFilters = new ArrayList();
        final DbCategoryBase dbCategoryBase = new DbCategoryBase();
        dbCategoryBase.categoryKey = 0;
        dbCategoryBase.categoryNumber = ProspectScreen.this.getString(com.evdenor.xnappsales.R.string.TitleText_Prospect_Filter_Route);
        dbCategoryBase.categoryDescription = ProspectScreen.this.getString(com.evdenor.xnappsales.R.string.TitleText_Prospect_Filter_Route);
        routeFilters.add(dbCategoryBase);

        ArrayList list = routeData;
        try {
            list.clear();
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
            Cursor cursor;
            try {
                // Geo codes of the customers on the route, in visiting order
                cursor = applicationContext.database.executeQuery(

                        "SELECT A.CustomerID " +
                                ",COALESCE(B.GeoCodeX, 0) AS GeoCodeX" +
                                ", COALESCE(B.GeoCodeY, 0) AS GeoCodeY " +
                                "FROM RtRouteSequence AS A " +
                                "INNER JOIN RtCustomer AS B " +
                                "ON A.CustomerID = B.CustomerID " +
                                "LEFT OUTER JOIN RptCustomerInformation AS C " +
                                "ON A.CustomerID = C.CustomerID " +
                                "ORDER BY A.SequenceNumber");
            } catch (Exception ex) {
                AppHelper.logException("getCurrentDaysBeat", ex, ProspectRepository.class.getSimpleName());
                cursor = null;
            }
            try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ProspectRecord item = new ProspectRecord();
                    item.routeGeoX = cursor.getString(cursor.getColumnIndex("GeoCodeX"));
                    item.routeGeoY = cursor.getString(cursor.getColumnIndex("GeoCodeY"));
                    list.add(item);
                } while (cursor.moveToNext());
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("loadCurrentDaysBeatData", ex, getClass().getSimpleName());
        }


    }

    /**
     * Shows the prospects near the day's beat (0), near the route (1) or all of them (2).
     */
    public final void filterData(int filter, ArrayList filterList) {
        // A prospect is kept when it lies within LocationSettings.searchRadius kilometres of at
        // least one reference point. The inner loop stops at the first such point, and the
        // contains check skips records already added. filteredList is replaced before any branch,
        // so filter 2 or any unknown value leaves it empty, and a null filterList changes nothing
        // on screen. Any exception, such as a null or non-numeric coordinate in parseDouble,
        // aborts the whole pass and keeps the previous adapter.
        try {
            filteredList = new ArrayList();
            double latDays;
            double lonDays;
            double latDays2;
            double lonDays2;
            float[] results;

            if (filterList != null) {
                if (filter != 0) {
                    if (filter == 1) {
                        filteredList.clear();
                        for (int k = 0; k < filterList.size(); k++) {
                            for (int j = 0; j < routeData.size(); j++) {
                                boolean isDistance = false;
                                // GeoCodeY is taken as latitude and GeoCodeX as longitude, the
                                // argument order Location.distanceBetween expects.
                                latDays = Double.parseDouble(((ProspectRecord) filterList.get(k)).geoCodeY);
                                lonDays = Double.parseDouble(((ProspectRecord) filterList.get(k)).geoCodeX);
                                latDays2 = Double.parseDouble(((ProspectRecord) routeData.get(j)).routeGeoY);
                                lonDays2 = Double.parseDouble(((ProspectRecord) routeData.get(j)).routeGeoX);
                                VelmetixBaseActivity currentActivity = AppUtils.activity;
                                double totalDistanceKM = 0.0;

                                results = new float[1];
                                // distanceBetween writes the distance in metres into results[0].
                                Location.distanceBetween(latDays, lonDays, latDays2, lonDays2, results);
                                // metres to miles, then miles to kilometres
                                totalDistanceKM = results[0] * 0.0006213712F * 1.608;


                                // For 1000 m the conversion gives 1000 × 0.0006213712 × 1.608 ≈
                                // 0.999 km. A prospect exactly on the radius still counts, because
                                // the test is <=.
                                if (totalDistanceKM <= LocationSettings.searchRadius) {
                                    isDistance = true;
                                }


                                if (isDistance) {
                                    if (!filteredList.contains(filterList.get(k))) {
                                        filteredList.add((ProspectRecord) filterList.get(k));
                                    }
                                    break;
                                }

                            }
                        }

                        // Set only after every prospect has been checked; an empty routeData gives
                        // an empty adapter.
                        listView.setAdapter(new CustomerAdapter(this, filteredList));
                    } else if (filter == 2) {
                        // Filter 2 shows the given list unfiltered.
                        listView.setAdapter(new CustomerAdapter(this, filterList));
                    }
                } else {
                    filteredList.clear();

                    // Same distance test as the route branch, but against the day's beat points.
                    for (int k = 0; k < filterList.size(); k++) {
                        for (int j = 0; j < daysBeatData.size(); j++) {
                            boolean isDistance = false;
                            latDays = Double.parseDouble(((ProspectRecord) filterList.get(k)).geoCodeY);
                            lonDays = Double.parseDouble(((ProspectRecord) filterList.get(k)).geoCodeX);
                            latDays2 = Double.parseDouble(((ProspectRecord) daysBeatData.get(j)).daysBeatGeoY);
                            lonDays2 = Double.parseDouble(((ProspectRecord) daysBeatData.get(j)).daysBeatGeoX);
                            VelmetixBaseActivity currentActivity = AppUtils.activity;
                            double totalDistanceKM = 0.0;
                            {
                                results = new float[1];
                                Location.distanceBetween(latDays, lonDays, latDays2, lonDays2, results);
                                // metres to miles, then miles to kilometres
                                totalDistanceKM = results[0] * 0.0006213712F * 1.608;
                            }

                            if (totalDistanceKM <= LocationSettings.searchRadius) {
                                isDistance = true;
                            }


                            if (isDistance) {
                                if (!filteredList.contains(filterList.get(k))) {
                                    filteredList.add((ProspectRecord) filterList.get(k));
                                }
                                break;
                            }

                        }
                    }

                    listView.setAdapter(new CustomerAdapter(this, filteredList));


                }
            }
        } catch (Exception ex) {
            AppHelper.logException("filteredData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Reads the week and day extras and wires the list view. On first call searchText is still
     * empty, so the filterBySearchText call leaves the list unchanged.
     */
    public final void initialize() {
        try {
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
            Intent i = getIntent();
            weekNumber = i.getIntExtra("WeekNumber", -1);
            dayNumber = i.getIntExtra("DayNumber", -1);

            listView = (ListView) findViewById(com.evdenor.xnappsales.R.id.list);
            listView.setOnItemClickListener(new ItemClickHandler2(this, 1));
            filterLabel = (TextView) findViewById(com.evdenor.xnappsales.R.id.tvFilter);
            filterBySearchText(allData);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }

    }

    /**
     * Refills the static allData from RtProspectDetails, mapping each row into a ProspectRecord,
     * then applies the beat filter. That filter needs daysBeatData and listView from the earlier
     * onCreate steps. With no rows the list stays empty and filterData is not called.
     */
    public final void loadAllData() {
        allFilters = new ArrayList();
        final DbCategoryBase dbCategoryBase = new DbCategoryBase();
        dbCategoryBase.categoryKey = 0;
        dbCategoryBase.categoryNumber = ProspectScreen.this.getString(com.evdenor.xnappsales.R.string.TitleText_Prospect_Filter_All);
        dbCategoryBase.categoryDescription = ProspectScreen.this.getString(com.evdenor.xnappsales.R.string.TitleText_Prospect_Filter_All);
        allFilters.add(dbCategoryBase);
        ArrayList list = allData;
        try {
            list.clear();
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
            Cursor cursor;
            try {
                cursor = applicationContext.database.executeQuery("SELECT ProspectID, CustomerName, IDNumber, GeoCodeX, GeoCodeY, HierarchyCode, AreaType, Address1, Address2, Address3, Address4, DateofBirth, City, State, Zip, CategoryCode1, CategoryCode2, Email, ContactPerson, Phone, Fax, IsNew FROM RtProspectDetails");
            } catch (Exception ex) {
                AppHelper.logException("getProspectCustomerDetails", ex, ProspectRepository.class.getSimpleName());
                cursor = null;
            }
            try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ProspectRecord item = new ProspectRecord();
                    item.prospectId = cursor.getString(cursor.getColumnIndex("ProspectID"));
                    item.customerName = cursor.getString(cursor.getColumnIndex("CustomerName"));
                    // address and address3 both come from the Address3 column.
                    item.address = cursor.getString(cursor.getColumnIndex("Address3"));
                    item.geoCodeY = cursor.getString(cursor.getColumnIndex("GeoCodeY"));
                    item.geoCodeX = cursor.getString(cursor.getColumnIndex("GeoCodeX"));
                    item.idNumber = cursor.getString(cursor.getColumnIndex("IDNumber"));
                    item.hierarchyCode = cursor.getString(cursor.getColumnIndex("HierarchyCode"));
                    item.address1 = cursor.getString(cursor.getColumnIndex("Address1"));
                    item.address2 = cursor.getString(cursor.getColumnIndex("Address2"));
                    item.address3 = cursor.getString(cursor.getColumnIndex("Address3"));
                    item.dateOfBirth = cursor.getString(cursor.getColumnIndex("DateOfBirth"));
                    item.city = cursor.getString(cursor.getColumnIndex("City"));
                    item.state = cursor.getString(cursor.getColumnIndex("State"));
                    item.zip = cursor.getString(cursor.getColumnIndex("Zip"));
                    item.categoryCode1 = cursor.getString(cursor.getColumnIndex("CategoryCode1"));
                    item.categoryCode2 = cursor.getString(cursor.getColumnIndex("CategoryCode2"));
                    item.email = cursor.getString(cursor.getColumnIndex("Email"));
                    item.contactPerson = cursor.getString(cursor.getColumnIndex("ContactPerson"));
                    item.phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    item.fax = cursor.getString(cursor.getColumnIndex("Fax"));
                    item.areaType = cursor.getString(cursor.getColumnIndex("AreaType"));
                    item.address4 = cursor.getString(cursor.getColumnIndex("Address4"));
                    // IsNew is read as an int into status.
                    item.status = cursor.getInt(cursor.getColumnIndex("IsNew"));

                    // getOutletType runs once per row on a new CustomerSequenceDao, so load time
                    // grows with the number of prospects.
                    item.outletType = new CustomerSequenceDao(this).getOutletType(item.hierarchyCode);


                    list.add(item);
                } while (cursor.moveToNext());

                // Reached only when the cursor had at least one row.
                filterData(0, list);
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("loadAllData", ex, getClass().getSimpleName());
        }

    }

    /**
     * Case-sensitive substring match of searchText against customerName: searching Mar matches
     * Maria but not mario. An empty search leaves the adapter as filterData set it. A null
     * customerName throws, and the catch keeps the previous adapter.
     */
    public final void filterBySearchText(ArrayList filterList) {
        try {
            searchResults = new ArrayList();
            if (!searchText.equals("")) {
                for (int i = 0; i < filterList.size(); i++) {
                    if (((ProspectRecord) filterList.get(i)).customerName.contains(searchText)) {
                        searchResults.add(((ProspectRecord) filterList.get(i)));
                    }
                }
                listView.setAdapter(new CustomerAdapter(this, searchResults));
            }
        } catch (Exception ex) {
            AppHelper.logException("searchText", ex, getClass().getSimpleName());
        }
    }

    /**
     * Acts only on request code 5 with RESULT_OK, the FilterProspect answer started by
     * onBtnFilter. responseData selects the filter, updates the label and refilters allData; -1 or
     * any value outside 0–2 only stores selectedFilter. Request 10 with RESULT_OK and every other
     * result skip this, and super runs in all cases.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != 10 || resultCode != Activity.RESULT_OK)) {
            if ((requestCode == 5)) {
                if (resultCode == Activity.RESULT_OK) {
                    selectedFilter = data.getIntExtra("responseData", -1);
                    ArrayList list = allData;
                    switch (selectedFilter) {
                        case 0:
                            filterLabel.setText(getString(com.evdenor.xnappsales.R.string.TitleText_Prospect_Filter_DaysBeat));
                            filterData(0, list);
                            break;
                        case 1:
                            filterLabel.setText(getString(com.evdenor.xnappsales.R.string.TitleText_Prospect_Filter_Route));
                            filterData(1, list);
                            break;
                        case 2:
                            filterLabel.setText(getString(com.evdenor.xnappsales.R.string.TitleText_Prospect_Filter_All));
                            filterData(2, list);
                            break;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens FilterProspect with request code 5 so onActivityResult can apply the choice. The three
     * title lists go into one bundle under data1, data2 and data3, and their titles also go into
     * selectedId. All three load methods must have run, otherwise get(0) throws and the error is
     * only logged.
     */
    public void onBtnFilter(View view) {
        try {
            final ArrayList<String> selectedId = new ArrayList();
            selectedId.add(((DbCategoryBase) daysBeatFilters.get(0)).categoryNumber);
            selectedId.add(((DbCategoryBase) routeFilters.get(0)).categoryNumber);
            selectedId.add(((DbCategoryBase) allFilters.get(0)).categoryNumber);
            Intent startFilterIntent = new Intent(this, FilterProspect.class);
            final Bundle bundle = new Bundle();

            // putParcelableArrayList needs DbCategoryBase to be Parcelable.
            bundle.putParcelableArrayList("data1", daysBeatFilters);
            bundle.putParcelableArrayList("data2", routeFilters);
            bundle.putParcelableArrayList("data3", allFilters);

            startFilterIntent.putExtra("filterCategory", bundle);
            startFilterIntent.putExtra("filterType", LocationSettings.filterType);
            startFilterIntent.putExtra("screenType", 1);
            startFilterIntent.putExtra("SelectedFilter", -1);
            startFilterIntent.putStringArrayListExtra("selectedId", selectedId);
            CommonMethods.startPendingIntent(this, startFilterIntent, 5);
        } catch (Exception ex) {
            AppHelper.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
        }
    }

    /**
     * The toolbar gets the filter id plus ids 102 and 103, and one map action with id 1. The loads
     * must keep this order: initialize reads weekNumber and dayNumber and finds listView,
     * loadDaysBeatData uses them, and loadAllData ends with the beat filter that needs both.
     * Exceptions in this block are caught without logging.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(com.evdenor.xnappsales.R.layout.prospect_screen);

        ArrayList<Integer> spinnerIdArray = new ArrayList<>();
        spinnerIdArray.add(com.evdenor.xnappsales.R.id.item_filter);
        spinnerIdArray.add(102);
        spinnerIdArray.add(103);
        ArrayList<MenuItem2> addMenu = new ArrayList<MenuItem2>();
        addMenu.add(new MenuItem2(1, com.evdenor.xnappsales.R.drawable.header_menu_map, getResources().getString(com.evdenor.xnappsales.R.string.show_map)));
        setupCustomToolbar(spinnerIdArray, addMenu, getResources().getString(com.evdenor.xnappsales.R.string.TitleText_ProspectsScreen));

        try {
            initialize();
            loadDaysBeatData();
            loadRouteData();
            loadAllData();

            int toolbarColor = VelmetixBaseActivity.appResources.getColor(com.evdenor.xnappsales.R.color.xva_App_Primary_Color, (Resources.Theme) null);
            // mutate() gives the footer background its own state, so tinting it does not change
            // other views that share the same drawable.
            Drawable d = DrawableHelper.wrap(findViewById(com.evdenor.xnappsales.R.id.toolbar_footer).getBackground()).mutate();
            TintUtils.applyTint(d, toolbarColor);
        } catch (Exception e) {

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    static {
        // Runs once when the class loads, so allData is never null; instances clear and reuse it
        // rather than replacing it.
        allData = new ArrayList();
    }
}
