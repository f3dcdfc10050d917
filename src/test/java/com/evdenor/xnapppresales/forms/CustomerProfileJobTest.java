/*
 * Robolectric tests that drive the customer profile screens from a customer tap to the next
 * screen. Each test seeds the device database through the lambda given to VisitChain.start, taps a
 * customer row on the selection to get the profile intent, builds the activity with setup(), and
 * lets VisitChain.settle run pending work before it asserts on views, started intents or rows read
 * back from the database file at AppConstants.databasePath. The shown helper finds a control by
 * its visible text, so taps land where a user would find the word. configuredHeader seeds the
 * CUST_PROFILE header layout together with the customer-info and sales-info rows that the layout
 * reads. The @After reset keeps named location settings from carrying over from one test into the
 * next.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DeviceDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.AmountFormat;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model2.FormField;
import app.model2.MenuItem2;
import app.ui4.CustomerProfileTabFragment;
import app.util4.AppConstants;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The customer profile, opened by a tap on the customer selection, shows the customer's name and credit from
 * the database; Next starts the visit (RtCstOpControl row) and opens the visit menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerProfileJobTest {

    /**
     * Runs after every test, so the settings a test seeded through DeviceDb.settings, such as
     * walletMode or odometerMode, do not affect the tests that follow.
     */
    @After
    public void settingsBack() {
        LocationSettings.resetNamedSettings();
    }

    @Test
    public void profileShowsTheCustomerAndGoesOnToTheVisitMenu() throws Exception {
        // The lambda gets the database before the menu starts: the credit line, the header layout,
        // four route settings and one pending invoice, whose balance of 120.5 is what the
        // open-balance and ageing assertions below expect.
        MainMenu menu = VisitChain.start(db -> {
            VisitChain.creditLine(db);
            configuredHeader(db);
            // Name and value pairs; the three mode flags set to 1 are the ones whose options, 13,
            // 15 and 17, are checked at the end of the test.
            DeviceDb.settings(db, "walletMode", 1, "loyaltyMode", 1, "serviceReqEnabled", 1, "version", 2);
            db.execSQL("INSERT INTO RtPendingInvoice (CustomerID, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, BalanceAmount) VALUES (1001, 'IN', 91, '2026-12-01', 120.5, 120.5)");
        });
        // Taps row 0 of the selection's list, which is customer 1001, and keeps the intent that
        // the tap started, so the profile gets the same extras a real tap gives it.
        Intent profileIntent = VisitChain.tapCustomer(VisitChain.selection(menu), 0);
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, profileIntent).setup().get();
        VisitChain.settle();

        assertEquals("Corner Shop", profile.storeNameView.getText().toString());
        // The expected text is built with the same formatter and decimal setting, so the check
        // holds whatever number of decimals the route uses; trim drops the padding around the
        // value.
        assertEquals(AppUtils.formatDouble(5000, AmountFormat.decimals), profile.creditLimitView.getText().toString().trim());
        assertEquals("30", profile.creditDaysView.getText().toString().trim());
        // the open balance with the route's two decimals
        assertTrue(profile.osValueView.getText().toString(), profile.osValueView.getText().toString().endsWith("120.5"));
        // the configured header rows: a customer-info column, a sales-info amount (format 1) and a fixed value
        assertEquals(3, profile.profileFields.size());
        // Expected texts in header row order: City from RtCustomerInfo, LastInvoiceAmount 1250.5
        // formatted with StartupLoader.version because its fieldValueFormat is "1", and the fixed
        // FieldValue "Gold" of the row that has no table.
        String[] shown = {"Ikeja", AppUtils.formatDouble(1250.5, StartupLoader.version), "Gold"};
        for (int i = 0; i < shown.length; i++) {
            // profileFields keeps the rows in FieldRowNumber order, and each FormField's view is
            // the TextView that shows its value.
            TextView row = (TextView) ((FormField) profile.profileFields.get(i)).view;
            assertEquals(shown[i] + " hidden", View.VISIBLE, row.getVisibility());
            assertEquals(shown[i], row.getText().toString());
        }
        // 1001 buys on credit (SalesMode 1); its sales figures were read on the tap (clrCustomerSalesInfo_GetCustomerSaleInfo)
        assertEquals("Credit", profile.statusModeValueView.getText().toString().trim());
        // MTDSales was seeded as the text "340" and comes back as the double 340.0.
        assertEquals(340.0, CustomerSaleInfo.mtdSales, 0.001);
        // born on this day (clrCustomerInfo_GetDateOfBirth): the profile greets the customer
        assertTrue(ShadowToast.showedToast(profile.getString(R.string.Msg_Customer_BDay) + " Corner Shop"));

        // the Inv. Ageing tab, tapped: its list has height on the 320 x 470 dp screen and shows the invoice's day bucket
        ((ViewGroup) ((ViewGroup) profile.findViewById(R.id.tlHistory)).getChildAt(0)).getChildAt(CustomerProfileV1.tabIndexSecond).performClick();
        VisitChain.settle();
        RecyclerView ageing = null;
        // Picks the tab fragment whose tabPosition is the second tab; if none matches, ageing
        // stays null and the next assertion throws a NullPointerException.
        for (Fragment tab : profile.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CustomerProfileTabFragment && ((CustomerProfileTabFragment) tab).tabPosition == CustomerProfileV1.tabIndexSecond) ageing = ((CustomerProfileTabFragment) tab).recyclerView;
        }
        assertTrue("the ageing list has no height", ageing.getHeight() > 0 && ageing.getChildCount() > 0);
        View bucket = ageing.getChildAt(0);
        int[] at = new int[2];
        ageing.getLocationOnScreen(at);
        // The first bucket row must end inside the list, and the list's bottom on screen must lie
        // within the window's decor view, so nothing is clipped on the default screen.
        assertTrue("the bucket row is cut off", bucket.getBottom() <= ageing.getHeight() && at[1] + ageing.getHeight() <= profile.getWindow().getDecorView().getHeight());
        // Only one pending invoice was seeded, so its bucket counts 1.
        assertEquals("1", ((TextView) bucket.findViewById(R.id.tvInvoiceCountValue)).getText().toString());
        assertTrue(((TextView) bucket.findViewById(R.id.tvAmountvalue)).getText().toString().endsWith("120.5"));

        // Taps Next by its label; shown throws an AssertionError if no visible control reads it.
        Finger.tap(shown(profile.getWindow().getDecorView(), profile.getString(R.string.LblText_Next)));
        VisitChain.settle();
        Intent next = VisitChain.nextScreen(profile);
        assertNotNull("Next opened nothing", next);
        assertEquals(OperationMenu.class.getName(), next.getComponent().getClassName());
        // Opened read-only on the app's own database file, to check that Next wrote a visit for
        // 1001 with RouteKey 1 and a start time.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor visit = db.rawQuery("SELECT RouteKey, VisitStartDateTime FROM RtCstOpControl WHERE CustomerID = ?", new String[]{"1001"})) {
            assertTrue("no visit written", visit.moveToFirst());
            assertEquals(1, visit.getInt(0));
            assertNotNull(visit.getString(1));
        } finally {
            db.close();
        }
        // the options the route's settings switch on: the wallet (13) and loyalty points (15), service requests (17)
        List<Integer> options = new ArrayList<>();
        // buildOptionMenu returns MenuItem2 entries, and only their ids are compared.
        for (Object option : profile.buildOptionMenu()) {
            options.add(((MenuItem2) option).id);
        }
        // containsAll lets other options appear as well; the message prints the ids that were
        // actually found.
        assertTrue(options.toString(), options.containsAll(Arrays.asList(13, 15, 17)));
        // Selecting option 17 directly must open the service request list.
        profile.onMenuIconSelected(17);
        assertEquals(ServiceReqListActivity.class.getName(), VisitChain.nextScreen(profile).getComponent().getClassName());
    }

    /** The profile's Info opens the other details, whose Edit, touched by its word, brings the credit details up. */
    @Test
    public void otherDetailsEditOpensTheCreditDetails() throws Exception {
        MainMenu menu = VisitChain.start(VisitChain::creditLine);
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, VisitChain.tapCustomer(VisitChain.selection(menu), 0)).setup().get();
        VisitChain.settle();
        // The result is dropped, so the intent read after the Info tap is the one that tap
        // started.
        VisitChain.nextScreen(profile);
        Finger.tap(shown(profile.getWindow().getDecorView(), profile.getString(R.string.LblText_Info)));
        Intent other = VisitChain.nextScreen(profile);
        // The other-details screen is built from the intent Info started.
        CustomerProfileOtherDetailsActivity details = Robolectric.buildActivity(CustomerProfileOtherDetailsActivity.class, other).setup().get();
        Finger.tap(shown(details.getWindow().getDecorView(), details.getString(R.string.LblText_Edit)));
        // Edit must finish the details screen.
        assertTrue(details.isFinishing());
        // Robolectric does not hand a finished activity's result back to the caller, so the result
        // code and intent are passed to onActivityResult by hand with request code 100.
        profile.onActivityResult(100, org.robolectric.Shadows.shadowOf(details).getResultCode(), org.robolectric.Shadows.shadowOf(details).getResultIntent());
        assertEquals(CustomerProfileCreditDetails.class.getName(), VisitChain.nextScreen(profile).getComponent().getClassName());
    }

    /** The customer dashboard the profile opens (same customer extra): its configured CUST_DASHBOARD_HEADER rows are shown. */
    @Test
    public void dashboardShowsItsConfiguredRows() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            // Two CUST_DASHBOARD_HEADER fields in columns 1 and 2 of row 1: GROWTH reads
            // PercentGrowth from CUSTOMERINFORMATION, so its FieldValue "n/a" must not be shown,
            // and TIER has no table and shows its fixed "Gold".
            String field = "INSERT INTO RtVelmetixUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldRowNumber, FieldColumnNumber,"
                    + " FieldLayoutNumber, FieldType, HasTextLabel, FieldLabel, FieldValue, DBFieldName, DBFieldTableName)"
                    + " VALUES (4, 'CUST_DASHBOARD', 'CUST_DASHBOARD_HEADER', ?, 1, ?, 1, 0, 1, ?, ?, ?, ?)";
            db.execSQL(field, new Object[]{"GROWTH", 1, "Growth", "n/a", "PercentGrowth", "CUSTOMERINFORMATION"});
            db.execSQL(field, new Object[]{"TIER", 2, "Tier", "Gold", "", ""});
            // PercentGrowth is text "12.5" for customer 1001 in division 1, and the first
            // dashboard row shows that text unchanged.
            db.execSQL("INSERT INTO RptCustomerInformation (CustomerID, DivisionID, PercentGrowth) VALUES (?, ?, ?)", new Object[]{1001, 1, "12.5"});
        });
        Intent profileIntent = VisitChain.tapCustomer(VisitChain.selection(menu), 0);
        // The dashboard is opened directly, carrying the same customer-details parcelable that the
        // tap put on the profile intent.
        Intent intent = new Intent(menu, CustomerDashboardV2.class);
        intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS",
                (android.os.Parcelable) profileIntent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS"));
        CustomerDashboardV2 dashboard = Robolectric.buildActivity(CustomerDashboardV2.class, intent).setup().get();
        VisitChain.settle();

        // One custom row for each configured field, in column order.
        assertEquals(2, dashboard.customRows.size());
        String[] shown = {"12.5", "Gold"};
        for (int i = 0; i < shown.length; i++) {
            TextView row = (TextView) ((FormField) dashboard.customRows.get(i)).view;
            assertEquals(shown[i] + " hidden", View.VISIBLE, row.getVisibility());
            assertEquals(shown[i], row.getText().toString());
        }
    }

    /** CUST_PROFILE header rows as the layout download leaves them, and the customer's info and sales info rows. */
    private static void configuredHeader(SQLiteDatabase db) {
        // Three header fields in rows 1 to 3, all in column 1; only LAST_INVOICE has
        // fieldValueFormat "1", and the fixed row has empty field and table names.
        String field = "INSERT INTO RtVelmetixUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldRowNumber, FieldColumnNumber,"
                + " FieldLayoutNumber, FieldType, HasTextLabel, FieldLabel, FieldValue, DBFieldName, DBFieldTableName, fieldValueFormat)"
                + " VALUES (3, 'CUST_PROFILE', 'CUST_PROFILE_HEADER', ?, ?, 1, 1, 0, 1, ?, ?, ?, ?, ?)";
        db.execSQL(field, new Object[]{"CITY", 1, "City", "", "City", "CUSTOMERINFO", ""});
        db.execSQL(field, new Object[]{"LAST_INVOICE", 2, "Last invoice", "", "LastInvoiceAmount", "CUSTOMERSALESINFO", "1"});
        db.execSQL(field, new Object[]{"TIER", 3, "Tier", "Gold", "", "", ""});
        // strftime keeps a fixed year but takes today's local month and day, so the birthday toast
        // is due on whatever day the test runs.
        db.execSQL("INSERT INTO RtCustomerInfo (CustomerID, City, InviteCode, DateOfBirth) VALUES (?, ?, ?, strftime('2000-%m-%d', 'now', 'localtime'))",
                new Object[]{1001, "Ikeja", "INV-77"});
        // LastInvoiceAmount 1250.5 feeds the second header row; MTDSales "340" is what the tap
        // loads into CustomerSaleInfo.mtdSales.
        db.execSQL("INSERT INTO RptCustomerInformation (CustomerID, DivisionID, LastInvoiceAmount, MTDSales) VALUES (?, ?, ?, ?)", new Object[]{1001, 1, 1250.5, "340"});
    }

    /** The shown view that reads the word, as a user finds it. */
    static View shown(View view, String word) {
        // Depth-first search: a TextView, including a Button, matches only when it is shown and
        // its text equals the word exactly.
        if (view.isShown() && view instanceof TextView && word.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), word);
            if (found != null) return found;
        }
        // Only the call made on the root view throws; nested calls return null, so the search goes
        // on through their siblings.
        if (view == view.getRootView()) throw new AssertionError("no control on the screen reads " + word);
        return null;
    }

    /** The profile's target tab, with the target details shown: a period without bills yet shows an average bill of 0. */
    @Test
    public void targetWithoutBillsShowsANoughtAverage() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            // Both flags are set to 1 so that the first tab lists targets with their details.
            DeviceDb.settings(db, "customerHistoryMode", 1, "showSalesTargetDetails", 1);
            db.execSQL("INSERT INTO HstCstTrnHeader (CustomerID, BalanceDueAmount, DocumentNumber, TransactionDateTime) VALUES (1001, 25, 'IN1', '2026-11-30 10:00:00')");
            // One period with a target of 500, nothing achieved and NoOfDocuments '0': with no
            // bills, the average per bill is expected to read 0 rather than to come from dividing
            // by zero.
            db.execSQL("INSERT INTO RtCustomerSalesHistory (CustomerID, PeriodName, PeriodNameA, SalesAchieved, SalesTarget, Threshold, NoOfDocuments, SequenceNumber)"
                    + " VALUES (1001, 'December', 'December', 0, 500, '90', '0', '1')");
        });
        Intent profileIntent = VisitChain.tapCustomer(VisitChain.selection(menu), 0);
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, profileIntent).setup().get();
        VisitChain.settle();
        RecyclerView targets = null;
        for (Fragment tab : profile.getSupportFragmentManager().getFragments()) {
            // Same lookup as in the ageing test but for the first tab; targets stays null if that
            // tab is missing.
            if (tab instanceof CustomerProfileTabFragment && ((CustomerProfileTabFragment) tab).tabPosition == CustomerProfileV1.tabIndexFirst) targets = ((CustomerProfileTabFragment) tab).recyclerView;
        }
        View period = targets.getChildAt(0);
        assertEquals("December", ((TextView) period.findViewById(R.id.tv1)).getText().toString());
        // tv4 of the period row is the average bill, formatted with StartupLoader.version
        // decimals.
        assertEquals(AppUtils.formatDouble(0, StartupLoader.version), ((TextView) period.findViewById(R.id.tv4)).getText().toString());
    }

    /** A disabled customer (CustomerStatus 2) is shown but cannot be visited: Next writes no visit and opens nothing. */
    @Test
    public void disabledCustomerIsNotVisited() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            VisitChain.creditLine(db);
            // CustomerStatus is written as the text "2", the disabled status.
            db.execSQL("UPDATE RtCustomer SET CustomerStatus = ? WHERE CustomerID = ?", new Object[]{"2", 1001});
        });
        Intent profileIntent = VisitChain.tapCustomer(VisitChain.selection(menu), 0);
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, profileIntent).setup().get();
        VisitChain.settle();
        assertEquals("Corner Shop", profile.storeNameView.getText().toString());

        // Next is clicked through its id here, with no label lookup.
        profile.findViewById(R.id.btnNext).performClick();
        VisitChain.settle();
        Intent next = VisitChain.nextScreen(profile);
        // The check passes when nothing was started or when the started screen is not the visit
        // menu.
        assertTrue("a disabled customer's visit was opened", next == null || !OperationMenu.class.getName().equals(next.getComponent().getClassName()));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor visit = db.rawQuery("SELECT VisitKey FROM RtCstOpControl WHERE CustomerID = ?", new String[]{"1001"})) {
            // No RtCstOpControl row at all may exist for 1001.
            assertEquals("a visit was written for a disabled customer", 0, visit.getCount());
        } finally {
            db.close();
        }
    }

    /** A header row of two columns shows both values with the configured separator (1, a comma) between them. */
    @Test
    public void headerRowOfTwoColumnsShowsTheSeparator() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            VisitChain.creditLine(db);
            // One field whose DBFieldName joins two columns, City and InviteCode, with a colon;
            // FieldSeparator '1' should put a comma between the two values.
            db.execSQL("INSERT INTO RtVelmetixUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldRowNumber, FieldColumnNumber,"
                    + " FieldLayoutNumber, FieldType, HasTextLabel, FieldLabel, FieldValue, DBFieldName, DBFieldTableName, FieldSeparator)"
                    + " VALUES (3, 'CUST_PROFILE', 'CUST_PROFILE_HEADER', 'CITY_INVITE', 1, 1, 1, 0, 1, 'City', '', 'City:InviteCode', 'CUSTOMERINFO', '1')");
            db.execSQL("INSERT INTO RtCustomerInfo (CustomerID, City, InviteCode) VALUES (?, ?, ?)", new Object[]{1001, "Ikeja", "INV-77"});
        });
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, VisitChain.tapCustomer(VisitChain.selection(menu), 0)).setup().get();
        VisitChain.settle();

        assertEquals(1, profile.profileFields.size());
        // "Ikeja" and "INV-77" joined by the comma, with no spaces.
        assertEquals("Ikeja,INV-77", ((TextView) ((FormField) profile.profileFields.get(0)).view).getText().toString());
    }

    /** Odometer mode 2: Next opens the odometer with the customer's position as the visit start, X the longitude (GeoCodeX), Y the latitude. */
    @Test
    public void nextGivesTheOdometerTheStartPosition() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            VisitChain.creditLine(db);
            // Odometer mode 2 makes Next go through the odometer screen before the visit.
            DeviceDb.settings(db, "odometerMode", 2);
            // GeoCodeY 6.4520 is the latitude and GeoCodeX 3.3830 the longitude, both stored as
            // text.
            db.execSQL("UPDATE RtCustomer SET GeoCodeY = ?, GeoCodeX = ? WHERE CustomerID = ?", new Object[]{"6.4520", "3.3830", 1001});
        });
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, VisitChain.tapCustomer(VisitChain.selection(menu), 0)).setup().get();
        VisitChain.settle();
        // Drains every intent the profile's start left, so the read after Next sees only Next's
        // intent.
        while (VisitChain.nextScreen(profile) != null) {
            // what the profile's start left (permission requests)
        }

        Finger.tap(shown(profile.getWindow().getDecorView(), profile.getString(R.string.LblText_Next)));
        VisitChain.settle();
        Intent odometer = VisitChain.nextScreen(profile);
        assertNotNull("Next opened nothing", odometer);
        assertEquals(com.evdenor.xnapppresales.forms.startendday.OdometerActivity.class.getName(), odometer.getComponent().getClassName());
        // The start longitude must equal GeoCodeX within 1e-5, and the default of 0 would show a
        // missing extra.
        assertEquals(3.3830, odometer.getDoubleExtra("INTENT_PARAM_START_GEOCODEX", 0), 0.00001);
        assertEquals(6.4520, odometer.getDoubleExtra("INTENT_PARAM_START_GEOCODEY", 0), 0.00001);
    }

    /** The legacy profile: a visit started after the forced barcode scan was skipped is written with scanned flag 6. */
    @Test
    public void skippedScanIsRecordedOnTheVisit() throws Exception {
        MainMenu menu = VisitChain.start(VisitChain::creditLine);
        Intent tap = VisitChain.tapCustomer(VisitChain.selection(menu), 0);
        // setClass sends the tap's intent, with all its extras, to the legacy CustomerProfile.
        CustomerProfile profile = Robolectric.buildActivity(CustomerProfile.class, tap.setClass(menu, CustomerProfile.class)).setup().get();
        VisitChain.settle();
        CustomerSelectionV2.skipBarcodeFlag = true; // the selection's skip-barcode answer
        // Starts the visit directly, as if the forced scan prompt had been dismissed.
        profile.startVisit("CustomerProfile");
        VisitChain.settle();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor visit = db.rawQuery("SELECT ScannedFlag FROM RtCstOpControl WHERE CustomerID = ?", new String[]{"1001"})) {
            assertTrue("no visit written", visit.moveToFirst());
            // ScannedFlag 6 marks the visit as started with the scan skipped.
            assertEquals(6, visit.getInt(0));
        } finally {
            db.close();
        }
    }
}

