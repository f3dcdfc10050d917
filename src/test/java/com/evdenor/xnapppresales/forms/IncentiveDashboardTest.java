/*
 * Drives the incentive dashboard with Robolectric: StartChain seeds four incentive rows, and the
 * screen opens on the current month. The year and month dialogs then switch it to January 2001.
 * The checks compare the payout labels, the selected period and the list size with sums of the
 * seeded rows. Expected amounts are formatted through AppUtils.formatDouble, so they follow the
 * app's amount format.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.Intent;

import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.data.AmountFormat;
import app.util4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The incentive dashboard's period filter: the year and month picked with its own buttons choose the
 * incentive rows and payout totals shown.
 */
@RunWith(RobolectricTestRunner.class)
public class IncentiveDashboardTest {

    @Test
    public void pickedYearAndMonthChooseTheRowsAndTotals() throws Exception {
        // The current month as yyyy-MM, so the first row always falls in the period the screen
        // opens on and gives its 400.
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        StartChain.start(db -> {
            String incentive = "INSERT INTO RtRouteIncentive (ProgramName, IncentiveType, Duration, StartDate, ActualPayout, MaxPayout,"
                    + " IncentiveTarget, IncentiveAchievement) VALUES (?, 'Value', ?, ?, ?, ?, 100, 80)";
            db.execSQL(incentive, new Object[]{"This month", 1, month + "-01", 400, 500});
            // The three rows dated January 2001: two with Duration 1 and one with Duration 3, so
            // the monthly and quarterly figures of that period can be told apart from each other
            // and from the current month.
            db.execSQL(incentive, new Object[]{"Old volume", 1, "2001-01-01", 70, 90});
            db.execSQL(incentive, new Object[]{"Old lines", 1, "2001-01-15", 30, 40});
            db.execSQL(incentive, new Object[]{"Old quarter", 3, "2001-01-01", 200, 300});
        }).loggedIn();
        IncentiveDashboardActivity screen = Robolectric.buildActivity(IncentiveDashboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IncentiveDashboardActivity.class)).setup().get();
        assertEquals(AppUtils.formatDouble(400, AmountFormat.decimals), screen.monthActualPayoutText.getText().toString());

        screen.findViewById(R.id.btnYear).performClick();
        pick("2001");
        // StartChain.settle runs between the two picks, so the month dialog is opened only after
        // the year pick has been handled.
        StartChain.settle();
        screen.findViewById(R.id.btnMonth).performClick();
        pick(AppUtils.getMonthName(1));

        assertEquals("2001-01", screen.selectedDate);
        // January 2001's Duration 1 rows give an actual of 70 + 30 = 100 and a max of 90 + 40 =
        // 130. The Duration 3 row alone gives the quarter's 200.
        assertEquals(AppUtils.formatDouble(100, AmountFormat.decimals), screen.monthActualPayoutText.getText().toString());
        assertEquals(AppUtils.formatDouble(130, AmountFormat.decimals), screen.monthMaxPayoutText.getText().toString());
        assertEquals(AppUtils.formatDouble(200, AmountFormat.decimals), screen.quarterActualPayoutText.getText().toString());
        // a header and the two monthly rows, a header and the quarterly row
        assertEquals(5, screen.incentiveRecyclerView.getAdapter().getItemCount());
    }

    /**
     * Clicks the item whose text equals value in the most recently shown AlertDialog. If no item
     * matches, it fails and lists every item the dialog offered.
     */
    private static void pick(String value) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(value)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(value + " is not offered: " + java.util.Arrays.toString(items));
    }
}
