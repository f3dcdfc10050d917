package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.database.DeviceDb;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ui4.UnservicedCustomerFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The visit jobs' common start: a downloaded day with the job's rows, the launcher's start (MainMenu), the
 * customer selection of today's beat as BeatSelectionV2 opens it, and a tap on a customer row of its pending tab.
 */
final class VisitChain {

    interface Rows {
        void add(SQLiteDatabase db) throws Exception;
    }

    private VisitChain() {
    }

    static MainMenu start(Rows rows) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        try {
            rows.add(db);
        } finally {
            db.close();
        }
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return menu;
    }

    static CustomerSelectionV2 selection(MainMenu menu) throws InterruptedException {
        Intent intent = new Intent(menu, CustomerSelectionV2.class);
        intent.putExtra("WeekNumber", 1);
        intent.putExtra("DayNumber", 1);
        intent.putExtra("WorkingDay", 1);
        CustomerSelectionV2 selection = Robolectric.buildActivity(CustomerSelectionV2.class, intent).setup().get();
        settle();
        return selection;
    }

    static UnservicedCustomerFragment pendingTab(CustomerSelectionV2 selection) {
        for (Fragment f : selection.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnservicedCustomerFragment) {
                return (UnservicedCustomerFragment) f;
            }
        }
        return null;
    }

    /** Taps the customer row at the position of the pending tab; returns the screen the tap started. */
    static Intent tapCustomer(CustomerSelectionV2 selection, int position) throws InterruptedException {
        RecyclerView list = pendingTab(selection).recyclerView;
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.performClick();
        settle();
        return nextScreen(selection);
    }

    /** The division and the credit line of customer 1001 that its profile needs before a visit can start. */
    static void creditLine(SQLiteDatabase db) {
        db.execSQL("INSERT INTO RtDivisions (DivisionID, DivisionCode, DivisionDescription) VALUES (?, ?, ?)",
                new Object[]{1, "D1", "Beverages"});
        db.execSQL("INSERT INTO RtCreditDetail (CustomerID, DivisionID, CreditLimit, CustomerBalanceDue, TotalDaysOfInvoices, Blocked)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{1001, 1, 5000, 0, 30, 0});
    }

    /** Customer 1001's visit as the program opens it: selection, profile, Next; returns the visit menu's intent. */
    static Intent openVisit(MainMenu menu) throws InterruptedException {
        Intent profileIntent = tapCustomer(selection(menu), 0);
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, profileIntent).setup().get();
        settle();
        profile.findViewById(com.evdenor.xnappsales.R.id.btnNext).performClick();
        settle();
        Intent next = nextScreen(profile);
        if (next == null || !OperationMenu.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the profile's Next did not open the visit menu: " + next);
        }
        return next;
    }

    /** The screen's option icon, then the popup's entry with the given id; returns the screen it started. */
    static Intent option(VelmetixBaseActivity screen, int optionId) throws InterruptedException {
        screen.getWindow().getDecorView().findViewWithTag(103).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(com.evdenor.xnappsales.R.id.rvOptionMenu);
        app.ui5.PromoOptionAdapter adapter = (app.ui5.PromoOptionAdapter) list.getAdapter();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (((app.model2.MenuItem2) adapter.items.get(i)).id == optionId) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                row.itemView.performClick();
            }
        }
        settle();
        return nextScreen(screen);
    }

    /** The next screen the activity started (skipping permission requests). */
    static Intent nextScreen(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().startsWith("org.robolectric")) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
