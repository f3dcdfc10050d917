package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cash keypad of a collection (app.ui2 KeypadTouchListener on CashCollectionAdapter's rows): a
 * count keyed against a denomination gives that row's amount and the cash total; a count keyed back
 * to 0 takes its note out.
 */
@RunWith(RobolectricTestRunner.class)
public class CashKeypadRulesTest {

    @After
    public void clearDay() {
        app.data.LocationSettings.resetNamedSettings();
        CollectionsV2.denominations = new double[0];
        CollectionsV2.denominationQuantities = new int[0];
        CollectionsV2.denominationValues = new double[0];
        VisitStart.clear();
    }

    /** Corner Shop's open invoice of 120 picked for collection, and the cash screen opened from the summary. */
    private static CashCollection cash() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        CollectionsJobTest.documentSeries(db);
        CollectionsJobTest.openInvoice(db, 500, 120);
        // the route's notes of 50 and 20
        DeviceDb.settings(db, "denominations", "50,20");
        VisitStart.open(db, 1001);
        CollectionsV2 collections = Robolectric.buildActivity(CollectionsV2.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionsV2.class)).setup().get();
        collections.listView.performItemClick(collections.listView.getAdapter().getView(0, null, collections.listView), 0, 0);
        collections.findViewById(R.id.btnNext).performClick();
        CollectionsJobTest.confirm(collections);
        CollectionSummaryV1 summary = Robolectric.buildActivity(CollectionSummaryV1.class,
                shadowOf(collections).getNextStartedActivityForResult().intent).setup().get();
        summary.findViewById(R.id.llin_Cash).performClick();
        CashCollection cash = Robolectric.buildActivity(CashCollection.class,
                shadowOf(summary).getNextStartedActivityForResult().intent).setup().get();
        ListView rows = cash.findViewById(R.id.list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 2000);
        return cash;
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static String text(CashCollection cash, int id) {
        return ((TextView) cash.findViewById(id)).getText().toString();
    }

    @Test
    public void aCountKeyedAgainstADenominationGivesItsAmountAndTheTotal() throws Exception {
        CashCollection cash = cash();
        ListView rows = cash.findViewById(R.id.list);
        touch(rows.getChildAt(0).findViewById(100)); // the count of the 50 note
        assertEquals(View.VISIBLE, cash.keypadLayout.getVisibility());
        CollectionsJobTest.keys(cash, R.id.btnKeyPad3);
        assertEquals(3, CollectionsV2.denominationQuantities[0]);
        assertEquals(150, CollectionsV2.denominationValues[0], 0.001);
        assertEquals(150, cash.totalAmountPaid, 0.001);
        assertTrue(text(cash, 30000), text(cash, 30000).endsWith("150"));
    }

    /** A count keyed back to 0 takes that note out of the total; the other note's count stays. */
    @Test
    public void aCountKeyedBackToZeroTakesItsNoteOutOfTheTotal() throws Exception {
        CashCollection cash = cash();
        ListView rows = cash.findViewById(R.id.list);
        touch(rows.getChildAt(0).findViewById(100));
        CollectionsJobTest.keys(cash, R.id.btnKeyPad2);
        touch(rows.getChildAt(1).findViewById(101));
        CollectionsJobTest.keys(cash, R.id.btnKeyPad4);
        assertEquals(100 + 80, cash.totalAmountPaid, 0.001);
        touch(rows.getChildAt(0).findViewById(100));
        CollectionsJobTest.keys(cash, R.id.btnKeyPad0);
        assertEquals(0, CollectionsV2.denominationQuantities[0]);
        assertEquals(4, CollectionsV2.denominationQuantities[1]);
        assertEquals(80, cash.totalAmountPaid, 0.001);
    }

    /** Three notes of 50 keyed against the invoice of 120: the due left is 120 less the 150, not less the count 3. */
    @Test
    public void aCountKeyedLeavesTheDueLessItsAmount() throws Exception {
        CashCollection cash = cash();
        ListView rows = cash.findViewById(R.id.list);
        touch(rows.getChildAt(0).findViewById(100)); // the count of the 50 note
        CollectionsJobTest.keys(cash, R.id.btnKeyPad3);
        assertTrue(text(cash, R.id.tvDueAmt), text(cash, R.id.tvDueAmt).contains("-30"));
    }
}
