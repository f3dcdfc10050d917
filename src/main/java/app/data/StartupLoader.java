/*
 * Loads startup state from the local database into static fields spread over other classes, in a
 * fixed order. loadStartupData reads the session row, then the route control details. Only when a
 * positive route key results does it go on to tenant, location, date format, route, salesman,
 * printing, vehicle, promotion-hierarchy and SMTP data. Each database step catches and logs its
 * own failure so later steps still run, and each single-row read keeps only the first row.
 * getLatestApkVersion is a separate read of the version code.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.print.RtDocumentPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class StartupLoader {
    /**
     * Defaults to 2 and is overwritten from LocationSettings.version whenever loadStartupData
     * loads a route. Being static, it is shared by every instance.
     */
    public static int version = 2;
    /**
     * Starts with the default pattern of the default locale and is replaced by one of three fixed
     * English-locale patterns once location settings load.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat();
    public final Context context;
    public final VelmetixPreSalesMain app;

    /**
     * Returns the shared static version: the value from the last loadStartupData call that loaded
     * a route, or 2 before any such call.
     */
    public static int getVersion()
    {
        return version;
    }

    public StartupLoader(Context context) {
        this.context = context;
        // Throws ClassCastException if the application object is not an VelmetixPreSalesMain.
        app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Reads VersionCode from the first row of RtMobileAppMaster. Returns 0 when the table is
     * empty, the cursor is null or the query fails, and closes the cursor on every path.
     */
    public int getLatestApkVersion() {
        int value = 0;
        Cursor cursor = null;

        try {
            cursor = app.database.executeQuery("SELECT VersionCode FROM RtMobileAppMaster");

            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(cursor.getColumnIndex("VersionCode"));
            }
        } catch (Exception ex) {
            AppHelper.logException("getLatestApkVersion", ex, StartupLoader.class.getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return value;
    }

    /*
        Loads data required by the app when it starts
     */
    public void loadStartupData() {
        Context context = this.context;
        VelmetixPreSalesMain application = (VelmetixPreSalesMain) context.getApplicationContext();

        // Load Session Control details
        try {
            // An empty table, a null cursor or any error sets initialDownload to 0 and leaves the
            // mode fields as they were.
            Cursor sessionCursor = application.database.executeQuery("SELECT ProgramName, ProgramVersion, InitialDownload, ApplicationState FROM RtSessionControl");
            if (sessionCursor != null) {
                if (sessionCursor.moveToFirst()) {
                    AppUtils.quoteNullableString(sessionCursor.getString(sessionCursor.getColumnIndex("ProgramName")));
                    AppUtils.quoteNullableString(sessionCursor.getString(sessionCursor.getColumnIndex("ProgramVersion")));
                    AppMode.initialDownload = sessionCursor.getInt(sessionCursor.getColumnIndex("InitialDownload"));
                    // One read of ApplicationState is assigned to all three mode fields, so they
                    // start out equal.
                    AppMode.applicationState = AppMode.mode = AppMode.currentMode = sessionCursor.getInt(sessionCursor.getColumnIndex("ApplicationState"));
                } else {
                    AppMode.initialDownload = 0;
                }
                sessionCursor.close();
            } else {
                AppMode.initialDownload = 0;
            }
        } catch (Exception ex) {
            AppMode.initialDownload = 0;
            AppHelper.logException("getSessionControlDetails", ex, AppMode.class.getSimpleName());
        }

        // Load Route Control details
        new RouteControlRepository(context).loadRouteControlDetails(false);
        // Everything below depends on a route. With a routeKey of 0 or less, none of the tenant,
        // location, date format or later settings are loaded, and those fields keep their prior
        // values.
        if (RouteControlRepository.routeKey > 0) {
            // Load tenant details
            Cursor tenantCursor = null;
            try {
                tenantCursor = application.database.executeQuery("SELECT TenantID, TenantCode, TenantDescription, PrincipleCode FROM RtTenantDetails");
                // Only TenantCode and PrincipleCode are stored; if there are several rows, the
                // first is used.
                if (tenantCursor != null && tenantCursor.moveToFirst()) {
                    AppUtils.toInt(tenantCursor.getString(tenantCursor.getColumnIndex("TenantID")));
                    LocationSettings.tenantCode = tenantCursor.getString(tenantCursor.getColumnIndex("TenantCode"));
                    tenantCursor.getString(tenantCursor.getColumnIndex("TenantDescription"));
                    LocationSettings.principleCode = tenantCursor.getString(tenantCursor.getColumnIndex("PrincipleCode"));
                }
            } catch (Exception ex) {
                AppHelper.logException("getTenantDetails", ex, LocationSettings.class.getSimpleName());
            } finally {
                if (tenantCursor != null && !tenantCursor.isClosed()) {
                    tenantCursor.close();
                }
            }

            // Load common location settings
            LocationSettings ls = new LocationSettings(context);
            // Runs before the date format switch below, which reads
            // LocationSettings.dateFormatType after this call.
            ls.loadLocationDetails();
            // Read after loadLocationDetails, so it reflects the settings just loaded (the loader also
            // gives the amounts' decimals to the round-off's decimal places and their other names).
            version = LocationSettings.version;

            // Assign the corresponding date format
            switch(LocationSettings.dateFormatType) {
                // Type 0 and any unknown type give day/month/year, 1 gives month/day/year and 2
                // gives year/month/day. All use the English locale, so formatting does not follow
                // the device language.
                case 0:
                    dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));

                    break;
                case 1:
                    dateFormat = new SimpleDateFormat("MM/dd/yyyy", new Locale("en"));

                    break;
                case 2:
                    dateFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale("en"));

                    break;
                default:
                    dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));

                    break;
            }

            // Load route details
            new RouteSettings(context);
            RouteSettings.getRouteDetails();

            // Load salesman details
            new SalesmanRepository(context).loadSalesmanDetails();

            // Load document printing details
            RtDocumentPrinter.loadRtDocumentDetails(context);

            // Load vehicle details
            Cursor vehicleCursor = null;
            try {
                // Joining to the route control row means only the vehicle assigned to the current
                // route is read, and COALESCE turns missing oil and capacity values into 0.
                // getColumnIndexOrThrow makes a missing column throw, which is logged like any
                // other error.
                vehicleCursor = application.database.executeQuery("SELECT VD.VehicleID,VD.VehicleCode,VD.VehicleTitle,COALESCE(VD.OilChangeLimit,0) AS OilChangeLimit,COALESCE(VD.LastOilChangePrompt,0) AS LastOilChangePrompt, COALESCE(VD.CapacitySize1Total, 0) AS CapacitySize1Total FROM RtVehicleDetails AS VD INNER JOIN RtRouteControl AS B ON VD.VehicleID = B.VehicleID");
                if (vehicleCursor != null && vehicleCursor.moveToFirst()) {
                    VehicleOilPrompt.vehicleId = vehicleCursor.getInt(vehicleCursor.getColumnIndexOrThrow("VehicleID"));
                    VehicleOilPrompt.vehicleNumber = vehicleCursor.getString(vehicleCursor.getColumnIndexOrThrow("VehicleCode"));
                    VehicleOilPrompt.vehicleName = vehicleCursor.getString(vehicleCursor.getColumnIndexOrThrow("VehicleTitle"));
                    VehicleOilPrompt.oilChangeLimit = vehicleCursor.getDouble(vehicleCursor.getColumnIndexOrThrow("OilChangeLimit"));
                    VehicleOilPrompt.lastOilChangePrompt = vehicleCursor.getDouble(vehicleCursor.getColumnIndexOrThrow("LastOilChangePrompt"));
                    VehicleOilPrompt.capacitySize1Total = vehicleCursor.getDouble(vehicleCursor.getColumnIndexOrThrow("CapacitySize1Total"));
                }
            } catch (Exception ex) {
                AppHelper.logException("getVehicleDetails", ex, VehicleOilPrompt.class.getSimpleName());
            } finally {
                if (vehicleCursor != null) {
                    vehicleCursor.close();
                }
            }

            // Flag promotions at product hierarchy level
            try {
                // Sets the flag only when at least one product group has a hierarchy code. It is
                // never cleared here, so a true value from an earlier load stays true.
                if (application.database.executeScalar("SELECT COUNT(*) FROM RtProductGroup WHERE ProductHierarchyCode IS NOT NULL") > 0L) {
                    application.promotionAtHierarchyLevel = true;
                }
            } catch (Exception ex) {
                AppHelper.logException("setPromotionAtHierarchyLevelFlag", ex, "DbCommon");
            }

            // Load SMTP details
            Cursor smtpCursor = null;
            try {
                // Copies the first mapping row into static fields of ThemedCacheCleaner.
                smtpCursor = application.database.executeQuery("SELECT SMTP_EmailFrom, SMTP_EmailUserName, SMTP_EmailPassword, SMTP_ServerName, SMTP_Port, SMTP_FactorySocket, SMTP_EmailPasswordPlain FROM RtSMTPMapping");
                if (smtpCursor != null && smtpCursor.moveToFirst()) {
                    ThemedCacheCleaner.fourthText = smtpCursor.getString(smtpCursor.getColumnIndex("SMTP_EmailFrom"));
                    ThemedCacheCleaner.firstText = smtpCursor.getString(smtpCursor.getColumnIndex("SMTP_EmailUserName"));
                    ThemedCacheCleaner.thirdText = smtpCursor.getString(smtpCursor.getColumnIndex("SMTP_ServerName"));
                    ThemedCacheCleaner.firstValue = smtpCursor.getInt(smtpCursor.getColumnIndex("SMTP_Port"));
                    ThemedCacheCleaner.secondValue = smtpCursor.getInt(smtpCursor.getColumnIndex("SMTP_FactorySocket"));
                    String plainPassword = smtpCursor.getString(smtpCursor.getColumnIndex("SMTP_EmailPasswordPlain"));
                    // Fall back to the stored encrypted password when no plain one is set
                    if (plainPassword != null && !plainPassword.isEmpty()) {
                        // The value must be non-null and non-empty, so a blank plain column also
                        // falls back to the value decryptHex returns for the stored column.
                        ThemedCacheCleaner.secondText = plainPassword;
                    } else {
                        ThemedCacheCleaner.secondText = AppHelper.decryptHex(smtpCursor.getString(smtpCursor.getColumnIndex("SMTP_EmailPassword")));
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("getSMTPDetails", ex, ThemedCacheCleaner.class.getSimpleName());
            } finally {
                if (smtpCursor != null) {
                    smtpCursor.close();
                }
            }

        }
    }

    /**
     * 1 lets the item search also match the barcode (EAN) of each line.
     */
    public static int searchByBarcode = 0;

    /** Empties return list settings: 1 gives each item group its child row, 1 shows the unit price row. */
    public static int showChildRow = 0;
    public static int showUnitPrice = 0;

    /** Promotion summary: 1 shows tax-inclusive (net) promotion values; 1 applies the default tax rate. */
    public static int showNetValue = 0;
    public static int useTaxRate = 0;
}
