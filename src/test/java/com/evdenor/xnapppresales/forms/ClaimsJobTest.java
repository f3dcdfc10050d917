package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.evdenor.xnapppresales.Finger;
import java.util.ArrayList;
import android.view.View;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.model2.CustomerRecord;

import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnappsales.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The claims screen lists the salesman's claim periods; an open period shows its travel claim
 * days (distance, allowances and the day's beats, two beats of one day on one row); submitting it sends the
 * claim to the tenant service (UpdateClaimDetails), whose answer marks it submitted on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimsJobTest {

    @Test
    public void claimPeriodOpensItsTravelDays() throws Exception {
        FieldVisit.start(ClaimsJobTest::claimPeriod);
        Intent days = openPeriod();

        Robolectric.buildActivity(TravelClaimsActivity.class, days).setup();
        assertEquals("travel days", 2, TravelClaimsActivity.travelClaims.size());
        CustomerRecord first = TravelClaimsActivity.travelClaims.get(0);
        assertEquals(42.0, first.credit, 0.001);
        assertEquals(21.0, first.limit, 0.001);
        assertEquals("Beat North, Beat South", first.remark);
    }

    /** On the default screen (320 x 470 dp) the open period draws its first travel day above Done (the list had 0 px). */
    @Test
    public void aTravelDayIsDrawnAboveDone() throws Exception {
        FieldVisit.start(ClaimsJobTest::claimPeriod);
        TravelClaimsActivity claims = Robolectric.buildActivity(TravelClaimsActivity.class, openPeriod()).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView days = claims.findViewById(R.id.rv_TravelClaims);
        assertTrue("no travel day drawn in a " + days.getHeight() + " px list", days.getChildCount() > 0 && days.getChildAt(0).getLocalVisibleRect(new android.graphics.Rect()));
        int[] day = new int[2], done = new int[2];
        days.getChildAt(0).getLocationInWindow(day);
        claims.findViewById(R.id.submitFL).getLocationInWindow(done);
        assertTrue("the day lies below Done", day[1] < done[1]);
    }

    @Test
    public void submittedClaimReachesTheTenantService() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            server.activate();
            FieldVisit.start(ClaimsJobTest::claimPeriod);
            TravelClaimsActivity claims = Robolectric.buildActivity(TravelClaimsActivity.class, openPeriod()).setup().get();
            Finger.tap(word(claims.findViewById(R.id.submitFL), R.string.LblText_Done));
            File stored = new File(server.work, "claims/900.json");
            for (int i = 0; i < 50 && !submitted(); i++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("the tenant stored the claim: " + server.output(), stored.isFile());
            JSONObject claim = new JSONObject(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8)).getJSONObject("data");
            assertEquals("Tenant_Connection", claim.getString("connection_name"));
            assertEquals("900", claim.getString("claim_id"));
            JSONArray days = claim.getJSONArray("details");
            assertEquals("one entry per travel day", 2, days.length());
            assertEquals("5", days.getJSONObject(0).getString("round_key"));
            assertEquals("6", days.getJSONObject(1).getString("round_key"));
            assertTrue("the tenant's answer marks the claim submitted on the device", submitted());
        }
    }

    /** Hotel bills on both travel days, submitted: each day's detail row keeps its own bill (the last day's bill was written over every row). */
    @Test
    public void eachTravelDayKeepsItsOwnHotelBill() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            server.activate();
            FieldVisit.start(ClaimsJobTest::claimPeriod);
            TravelClaimsActivity claims = Robolectric.buildActivity(TravelClaimsActivity.class, openPeriod()).setup().get();
            // the two bills as the hotel claim screen saves them on the days (its bill needs the camera)
            String[][] bills = {{"120.5", "2026-07-02 08:00:00", "bill-02.jpg"}, {"80", "2026-07-03 08:00:00", "bill-03.jpg"}};
            for (int i = 0; i < 2; i++) {
                CustomerRecord day = TravelClaimsActivity.travelClaims.get(i);
                day.debit = Double.parseDouble(bills[i][0]);
                day.contact = bills[i][1];
                day.terms = bills[i][2];
            }
            Finger.tap(word(claims.findViewById(R.id.submitFL), R.string.LblText_Done));
            for (int i = 0; i < 50 && !submitted(); i++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("the claim is marked submitted: " + server.output(), submitted());
            SQLiteDatabase db = FieldVisit.open();
            try (Cursor c = db.rawQuery("SELECT RoundKey, HotelBillAmount, HotelBillDate, HotelBillDocumentURL FROM RtSalesmanClaimDetails"
                    + " WHERE SalesmanClaimID = 900 ORDER BY RoundKey", null)) {
                for (int i = 0; i < 2; i++) {
                    assertTrue(c.moveToNext());
                    assertEquals("round " + c.getString(0), Double.parseDouble(bills[i][0]), c.getDouble(1), 0.001);
                    assertEquals(bills[i][1], c.getString(2));
                    assertEquals(bills[i][2], c.getString(3));
                }
            } finally {
                db.close();
            }
        }
    }

    /** A list of periods, the first one submitted: scrolled down, the rows of the open periods are drawn at full strength. */
    @Test
    public void openPeriodsAreNotFadedAfterScrolling() throws Exception {
        FieldVisit.start(db -> {
            for (int month = 1; month <= 12; month++) {
                db.execSQL("INSERT INTO RtSalesmanClaimHeader (SalesmanClaimID, ClaimPeriod, ClaimMonth, SubmitStatus, TotalHotelBillAmount)"
                        + " VALUES (?, 1, ?, ?, 0)", new Object[]{900 + month, String.format("%02d/2026", month), month == 1 ? 1 : 0});
            }
        });
        ClaimsPeriodActivity periods = Robolectric.buildActivity(ClaimsPeriodActivity.class).setup().get();
        RecyclerView list = periods.findViewById(R.id.rv_claimsPeriod);
        ShadowLooper.idleMainLooper();
        for (int drag = 0; drag < 8; drag++) {
            Finger.dragUp(list, list.getHeight() / 2f);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (list.getChildAdapterPosition(row) > 0) {
                    assertEquals("open period " + list.getChildAdapterPosition(row) + " is faded", 1f, row.findViewById(R.id.tvClaimsPeriod).getAlpha(), 0f);
                }
            }
        }
    }

    /** Claim 900: the first half of 07/2026, travelled on two days (two beats on the first). */
    private static void claimPeriod(SQLiteDatabase db) {
        db.execSQL("INSERT INTO RtSalesmanClaimHeader (SalesmanClaimID, ClaimPeriod, ClaimMonth, SubmitStatus, TotalHotelBillAmount)"
                + " VALUES (900, 1, '07/2026', 0, 0)");
        db.execSQL("INSERT INTO RtSalesmanClaimDetails (SalesmanClaimID, RoundKey, TravelDate, DistanceTravelled, DAAmount, TAAmount)"
                + " VALUES (900, 5, '2026-07-02 08:00:00', 42, 10, 21), (900, 6, '2026-07-03 08:00:00', 30, 10, 15)");
        db.execSQL("INSERT INTO RptDailyActivityDetail (RoundKey, BeatName, VisitDate) VALUES (5, 'Beat North', '2026-07-02'),"
                + " (5, 'Beat South', '2026-07-02'), (6, 'Beat East', '2026-07-03')");
        db.execSQL("INSERT INTO RptDailyActivityHeader (RoundKey, TotalDistanceTravelled) VALUES (5, 42), (6, 30)");
    }

    /** The claims screen's one period, tapped: the travel claim screen it starts. */
    private static Intent openPeriod() {
        ClaimsPeriodActivity periods = Robolectric.buildActivity(ClaimsPeriodActivity.class).setup().get();
        RecyclerView list = periods.findViewById(R.id.rv_claimsPeriod);
        assertEquals("claim periods", 1, list.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        // a finger on the row's centre (the days button lay there and took the touch)
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent days = shadowOf(periods).getNextStartedActivity();
        assertEquals(TravelClaimsActivity.class.getName(), days.getComponent().getClassName());
        assertEquals(900, days.getIntExtra("ClaimID", 0));
        return days;
    }

    private static boolean submitted() {
        SQLiteDatabase db = FieldVisit.open();
        try (Cursor c = db.rawQuery("SELECT SubmitStatus FROM RtSalesmanClaimHeader WHERE SalesmanClaimID = ?", new String[]{"900"})) {
            return c.moveToFirst() && "1".equals(c.getString(0));
        } finally {
            db.close();
        }
    }

    /** The view inside control that shows the word of key: the one a finger aims at. */
    private static View word(View control, int key) {
        ArrayList<View> shown = new ArrayList<>();
        control.findViewsWithText(shown, control.getResources().getString(key), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(control.getResources().getResourceEntryName(control.getId()) + " shows no word", shown.isEmpty());
        return shown.get(0);
    }
}
