/*
 * Checks that the promotion screen reached from a customer's profile lists only the promotions
 * whose mapping window for that customer covers today. The test seeds two plans for customer 1001
 * through the VisitChain setup hook. It then opens the profile from the day's selection and
 * follows the option popup's intent into PromotionInfo. Finally it reads that screen's list
 * adapter and drives its toolbar search, checking the row count, the row texts and whether the
 * not-found message shows.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evdenor.xnappsales.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The customer profile's promotion entry lists the promotions that run for the customer today
 * (RtPromotionControl mapped through RtCustomerPromotionMapping); an expired one stays out.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionInfoJobTest {

    @Test
    public void customersRunningPromotionsAreListed() throws Exception {
        // The callback gets the database before the main menu opens, so the rows inserted here are
        // what the later screens read.
        MainMenu menu = VisitChain.start(db -> {
            db.execSQL("INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode,"
                    + " RangeBasis, AllowPromotionQuota, AllowCapQuota, AllowLocationQuota, DisplayType) VALUES"
                    + " (301, 'P301', 'Buy 10 cola get 1 free', 4, 1, 0, 0, 0, 0), (302, 'P302', 'Last month 5% off', 2, 2, 0, 0, 0, 0)");
            // Plan 301 runs from yesterday to thirty days ahead, so today lies inside it; plan 302
            // ended 31 days ago and is the one that must stay out. SQLite's date('now', ...) keeps
            // both windows relative to the day the test runs.
            db.execSQL("INSERT INTO RtCustomerPromotionMapping (PromotionPlanNumber, CustomerID, StartDate, EndDate) VALUES"
                    + " (301, 1001, date('now', '-1 day'), date('now', '+30 day')), (302, 1001, date('now', '-60 day'), date('now', '-31 day'))");
        });
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class,
                VisitChain.tapCustomer(VisitChain.selection(menu), 0)).setup().get();
        VisitChain.settle();
        // the profile's option popup, Customer promotion
        Intent intent = VisitChain.option(profile, 12);
        assertEquals(PromotionInfo.class.getName(), intent.getComponent().getClassName());
        // A default of 0 makes the check fail if the customer id extra is missing rather than
        // passing by accident.
        assertEquals(1001, intent.getIntExtra("CUSTOMERPROMOTION", 0));
        PromotionInfo info = Robolectric.buildActivity(PromotionInfo.class, intent).setup().get();

        ListView list = info.findViewById(R.id.listView_PromotionInfo);
        // One row, not two: plan 302's mapping ended before today.
        assertEquals("running promotions of the customer", 1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Buy 10 cola get 1 free", ((TextView) row.findViewById(R.id.tvSchemeDesc)).getText().toString());
        assertEquals("Free goods (Exclusive)", ((TextView) row.findViewById(R.id.tvPromotionType)).getText().toString());
        // the toolbar search (icon tag 102): a name no promotion has says so; cleared, the list is back without the message
        for (ImageView icon : new ImageView[]{info.menuIconOne, info.menuIconTwo, info.menuIconOption}) {
            // The icons are scanned by tag because the test does not fix which of the three
            // toolbar slots holds the search icon.
            if (Integer.valueOf(102).equals(icon.getTag())) icon.performClick();
        }
        info.searchEditText.setText("zzz");
        TextView noMatch = info.findViewById(R.id.tvNoMatchItemMsg);
        assertEquals(info.getString(R.string.LblText_serachNotFound), noMatch.getText().toString());
        assertTrue(noMatch.isShown());
        info.searchEditText.setText("");
        assertEquals(1, list.getAdapter().getCount());
        // Clearing the search must both restore the single row and hide the message again.
        assertFalse("the not-found message stays under the list", noMatch.isShown());
    }
}
