package com.evdenor.xnapppresales.forms;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model2.CustomerRecord;

import com.evdenor.xnappsales.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J45: the claims screen lists the salesman's claim periods; an open period shows its travel claim
 * days (distance, allowances and the day's beats, two beats of one day on one row).
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimsJobTest {

    @Test
    public void claimPeriodOpensItsTravelDays() throws Exception {
        FieldVisit.start(db -> {
            db.execSQL("INSERT INTO RtSalesmanClaimHeader (SalesmanClaimID, ClaimPeriod, ClaimMonth, SubmitStatus, TotalHotelBillAmount)"
                    + " VALUES (900, 1, '07/2026', 0, 0)");
            db.execSQL("INSERT INTO RtSalesmanClaimDetails (SalesmanClaimID, RoundKey, TravelDate, DistanceTravelled, DAAmount, TAAmount)"
                    + " VALUES (900, 5, '2026-07-02 08:00:00', 42, 10, 21), (900, 6, '2026-07-03 08:00:00', 30, 10, 15)");
            db.execSQL("INSERT INTO RptDailyActivityDetail (RoundKey, BeatName, VisitDate) VALUES (5, 'Beat North', '2026-07-02'),"
                    + " (5, 'Beat South', '2026-07-02'), (6, 'Beat East', '2026-07-03')");
            db.execSQL("INSERT INTO RptDailyActivityHeader (RoundKey, TotalDistanceTravelled) VALUES (5, 42), (6, 30)");
        });

        ClaimsPeriodActivity periods = Robolectric.buildActivity(ClaimsPeriodActivity.class).setup().get();
        RecyclerView list = periods.findViewById(R.id.rv_claimsPeriod);
        assertEquals("claim periods", 1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent days = shadowOf(periods).getNextStartedActivity();
        assertEquals(TravelClaimsActivity.class.getName(), days.getComponent().getClassName());
        assertEquals(900, days.getIntExtra("ClaimID", 0));

        Robolectric.buildActivity(TravelClaimsActivity.class, days).setup();
        assertEquals("travel days", 2, TravelClaimsActivity.travelClaims.size());
        CustomerRecord first = TravelClaimsActivity.travelClaims.get(0);
        assertEquals(42.0, first.credit, 0.001);
        assertEquals(21.0, first.limit, 0.001);
        assertEquals("Beat North, Beat South", first.remark);
    }
}
