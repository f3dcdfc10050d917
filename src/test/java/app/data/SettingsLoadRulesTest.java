package app.data;

import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;

/**
 * The settings that the launcher's start and the customer visit load from the device database:
 * the route's parameters over the location's, the business-type set a visit lays over them, and the
 * route and location that RtRouteControl names.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoadRulesTest {

    interface Rows {
        void add(SQLiteDatabase db);
    }

    @After
    public void reset() {
        new RouteSettings(RuntimeEnvironment.getApplication()); // puts every route setting back to its default
        RouteControlRepository.routeNumber = 0;
        LocationSettings.locationId = LocationSettings.locationCode = LocationSettings.locationName = AppSettings.locationCode = "";
        LocationSettings.resetNamedSettings();
        CustomerData.customerId = 0;
        CustomerData.hierarchyCode = null;
        new File(AppConstants.databasePath).delete(); // later tests start on a fresh device
    }

    /** The day with the test's rows, and the app started on it as the launcher starts it. */
    private static MainMenu start(Rows rows) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        rows.add(db);
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return menu;
    }

    private static void parameter(SQLiteDatabase db, String table, int id, String value) {
        db.execSQL("INSERT INTO " + table + " (ParameterID, ParameterValue) VALUES (?, ?)", new Object[]{id, value});
    }

    private static void named(SQLiteDatabase db, String table, String name, String value) {
        db.execSQL("INSERT INTO " + table + " (ParameterName, ParameterValue) VALUES (?, ?)", new Object[]{name, value});
    }

    /**
     * A row names its setting (in every settings class that declares it): a route row wins over a location row of the
     * same name, a name no class declares is skipped, and a setting whose ID the code gives still loads by ID.
     */
    @Test
    public void aNamedRouteRowWinsAnUnknownNameIsSkippedAndIdsStillLoad() throws Exception {
        start(db -> {
            named(db, "RtLocationParameters", "noSuchSetting", "9"); // skipped: the rows after it still load
            named(db, "RtLocationParameters", "newAddLimit", "2");
            named(db, "RtRouteParameters", "newAddLimit", "5");
            named(db, "RtLocationParameters", "loadSheetMode", "1");
            named(db, "RtRouteParameters", "version", "2");
            named(db, "RtRouteParameters", "enabledOptions", "01");
            parameter(db, "RtLocationParameters", 396, "40");
        });
        assertEquals("route over location", 5, RouteSettings.newAddLimit);
        assertEquals("each class that declares it", 1, RouteSettings.loadSheetMode);
        assertEquals("each class that declares it", 1, AppSettings2.loadSheetMode);
        assertEquals("the decimals, as the start reads them", 2, StartupLoader.version);
        assertEquals("switches", "[false, true]", java.util.Arrays.toString(app.print.CostCalculator.enabledOptions));
        assertEquals("by ID", 40, RouteSettings.routeCapacity);
    }

    /** Where the route and the location both set an ID, the route's value wins; parameter 210 above 2 loads as 1. */
    @Test
    public void theRouteOverridesTheLocationsParametersAndParameter210IsClamped() throws Exception {
        start(db -> {
            parameter(db, "RtLocationParameters", 201, "1");
            parameter(db, "RtLocationParameters", 202, "2");
            parameter(db, "RtLocationParameters", 210, "3");
            parameter(db, "RtRouteParameters", 202, "5");
        });
        assertEquals("location only", 1, RouteSettings.param201);
        assertEquals("route over location", 5, RouteSettings.param202);
        assertEquals("210 clamped", 1, RouteSettings.param210);
    }

    /** The route details and the location details read are those of the route and location in RtRouteControl. */
    @Test
    public void theRouteAndLocationAreTheOnesRouteControlNames() throws Exception {
        start(db -> {
            db.execSQL("INSERT INTO RtRouteDetails (RouteNumber, RouteCode, RouteName) VALUES ('102', 'R102', 'Route 102')");
            db.execSQL("INSERT INTO RtLocationDetails (LocationID, LocationCode, LocationName, TenantID) VALUES (11, 'L11', 'North Depot', 1)");
            db.execSQL("UPDATE RtRouteControl SET RouteNumber = '102', LocationID = 11");
        });
        assertEquals(102, RouteSettings.routeNumber);
        assertEquals("Route 102", RouteSettings.routeName);
        assertEquals("11", LocationSettings.locationId);
        assertEquals("North Depot", LocationSettings.locationName);
        assertEquals("L11", AppSettings.locationCode);
    }

    /** A visit's business type lays its own rows over the loaded set; a business type with none falls back to the location/route set. */
    @Test
    public void aBusinessTypeLaysItsRowsOverTheSetOrFallsBack() throws Exception {
        MainMenu menu = start(db -> {
            parameter(db, "RtLocationParameters", 201, "1");
            parameter(db, "RtLocationParameters", 202, "2");
            db.execSQL("INSERT INTO RtBusinessTypeParameters (BusinessType, ParameterID, ParameterValue) VALUES ('5', 202, '9'), ('6', 201, '8')");
        });
        new CustomerData(menu).getCustomerDetails(1001);
        RouteSettings.loadRouteParameters(5, menu);
        assertEquals("its own row", 9, RouteSettings.param202);
        assertEquals("another type's row", 1, RouteSettings.param201);
        RouteSettings.loadRouteParameters(7, menu);
        assertEquals("fallback", 2, RouteSettings.param202);
    }

    /**
     * A business-type row applies only where its category code (slot = the category's type) and its customer
     * hierarchy prefix fit the visited customer (DbCommon.getCategoryFilterClause).
     */
    @Test
    public void aBusinessTypeRowAppliesOnlyToTheCustomersCategoryAndHierarchy() throws Exception {
        MainMenu menu = start(db -> {
            db.execSQL("INSERT INTO RTCustomerCategory (CategoryCode, CategoryNumber, CategoryType) VALUES ('GOLD', 'N7', '2')");
            db.execSQL("UPDATE RtCustomer SET CategoryCode1 = 'N7', HierarchyCode = '1101' WHERE CustomerID = 1001");
            db.execSQL("INSERT INTO RtBusinessTypeParameters (BusinessType, ParameterID, ParameterValue, CategoryCode2, CustomerHierarchyCode)"
                    + " VALUES ('5', 202, '9', 'GOLD', '11'), ('5', 203, '4', 'SILVER', NULL), ('5', 204, '6', NULL, '12'), ('5', 205, '3', NULL, NULL)");
            db.execSQL("UPDATE RtBusinessTypeParameters SET CategoryCode1 = 'GOLD' WHERE ParameterID = 205");
        });
        new CustomerData(menu).getCustomerDetails(1001);
        RouteSettings.loadRouteParameters(5, menu);
        assertEquals("its category and hierarchy", 9, RouteSettings.param202);
        assertEquals("another category", 0, RouteSettings.param203);
        assertEquals("another hierarchy", 0, RouteSettings.param204);
        assertEquals("its category in another type's slot", 0, RouteSettings.param205);
    }
}
