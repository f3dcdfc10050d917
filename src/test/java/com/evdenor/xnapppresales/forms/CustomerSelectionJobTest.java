/*
 * Robolectric tests for the customer selection, its filter screen, its toolbar and its pickers.
 * Most tests open the selection through VisitChain.start and VisitChain.selection on a seeded
 * database of three day-1 customers; the first test builds the same chain by hand from
 * DeviceDb.day. The pending tab's adapter is checked by creating and binding view holders
 * directly, taps go through Finger or performClick, and started intents are read from the shadow
 * activity. Robolectric does not return FiltersActivity results on its own, so the filter tests
 * pass them back with receiveResult. settle gives posted and threaded work time to finish, and
 * pick opens a spinner's popup list and clicks the row that shows a given text.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ui4.UnservicedCustomerFragment;
import n5.OrderRequestItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer selection lists the day's customers (route sequence week 1, day 1) in the pending tab,
 * the button beside the status filter opens its rows, the label beside it the filter screen, and tapping a customer starts the visit on the customer profile.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerSelectionJobTest {

    @Test
    public void daysCustomersAreListedAndOneStartsTheVisit() throws Exception {
        // Builds the day's database on the application, then closes this handle so the activities
        // open the file themselves.
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Advances the main looper by three seconds so the menu's startup work has run before the
        // selection opens.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // As BeatSelectionV2 opens it for today's beat.
        Intent intent = new Intent(menu, CustomerSelectionV2.class);
        // Week 1, day 1 selects the day's route sequence; the same values must reach the profile
        // intent at the end of the test.
        intent.putExtra("WeekNumber", 1);
        intent.putExtra("DayNumber", 1);
        intent.putExtra("WorkingDay", 1);
        CustomerSelectionV2 selection = Robolectric.buildActivity(CustomerSelectionV2.class, intent).setup().get();
        settle();

        UnservicedCustomerFragment pending = null;
        // If there are several, the last UnservicedCustomerFragment in the fragment manager is
        // kept.
        for (Fragment f : selection.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnservicedCustomerFragment) {
                pending = (UnservicedCustomerFragment) f;
            }
        }
        assertNotNull("no pending tab", pending);
        RecyclerView.Adapter adapter = pending.recyclerView.getAdapter();
        assertEquals(3, adapter.getItemCount());
        String[] names = {"Corner Shop", "Market Stall", "Fuel Station Mart"};
        for (int i = 0; i < 3; i++) {
            // Rows are created and bound by hand, so every position is checked and not only those
            // laid out on the screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(pending.recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            assertEquals(names[i], ((TextView) row.itemView.findViewById(R.id.tvCustomerName)).getText().toString());
            String address = ((TextView) row.itemView.findViewById(R.id.tvAddress)).getText().toString();
            // Every address must name the town and must not contain "null", the text Java string
            // concatenation gives for a missing field.
            assertTrue("the row's address reads " + address, address.contains("Springfield") && !address.contains("null"));
        }

        // The button beside the status filter shows its rows in a popup, read back as the
        // application's latest popup window.
        Finger.tap(selection.findViewById(R.id.btnSpinner3));
        android.widget.PopupWindow rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the status filter's rows open", rows != null && rows.isShowing());
        // the label beside the status filter opens the filter screen on its page
        Finger.tap(selection.findViewById(R.id.tvSpnCategoryRB));
        // Started intents with no component are skipped, so the first explicit screen is the one
        // checked.
        Intent filters = shadowOf(selection).getNextStartedActivity();
        while (filters != null && filters.getComponent() == null) {
            filters = shadowOf(selection).getNextStartedActivity();
        }
        assertNotNull("tapping the status label started nothing", filters);
        assertEquals(FiltersActivity.class.getName(), filters.getComponent().getClassName());
        // The status label must open the filter screen with SelectedFilter 3; the fallback of 0
        // would mean the extra was never put.
        assertEquals(3, filters.getIntExtra("SelectedFilter", 0));

        // the first customer's row as the default 320 x 470 dp screen draws it
        RecyclerView.ViewHolder first = pending.recyclerView.findViewHolderForAdapterPosition(0);
        assertNotNull("no customer row is drawn on the screen", first);
        Finger.tap(first.itemView);
        settle();
        Intent next = shadowOf(selection).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(selection).getNextStartedActivity();   // the camera permission request
        }
        assertNotNull("tapping a customer started nothing", next);
        assertEquals(CustomerProfileV1.class.getName(), next.getComponent().getClassName());
        CustomerDetails chosen = next.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");
        // The chosen details carry 1001, the first customer's id, in status.
        assertEquals(1001, chosen.status);
        assertEquals(1, next.getIntExtra("WeekNumber", -1));
        assertEquals(1, next.getIntExtra("DayNumber", -1));
    }

    /** With address display mode 2, a customer row reused for the next customer shows that customer's address line alone. */
    @Test
    public void reusedRowShowsOnlyItsCustomersAddress() throws Exception {
        try {
            // Address display mode 2 changes what the address line shows, and the try block resets
            // the setting because this class has no @After.
            CustomerSelectionV2 selection = VisitChain.selection(VisitChain.start(db -> DeviceDb.settings(db, "addressDisplayMode", 2)));
            RecyclerView list = VisitChain.pendingTab(selection).recyclerView;
            RecyclerView.Adapter adapter = list.getAdapter();
            // A holder bound only to position 1 gives the reference text.
            RecyclerView.ViewHolder fresh = adapter.createViewHolder(list, adapter.getItemViewType(1));
            adapter.bindViewHolder(fresh, 1);
            RecyclerView.ViewHolder reused = adapter.createViewHolder(list, adapter.getItemViewType(0));
            adapter.bindViewHolder(reused, 0);
            // A second holder bound to position 0 and then to 1 must end with the same text, so
            // binding row 1 has to replace everything that row 0 left.
            adapter.bindViewHolder(reused, 1);   // scrolled off and bound again, as the list reuses its rows
            assertEquals(((TextView) fresh.itemView.findViewById(R.id.tvAddress)).getText().toString(),
                    ((TextView) reused.itemView.findViewById(R.id.tvAddress)).getText().toString());
        } finally {
            app.data.LocationSettings.resetNamedSettings();
        }
    }

    /** With the default route check, customers are visited in sequence: the second one is refused while the first is unvisited. */
    @Test
    public void customerOutOfSequenceIsRefused() throws Exception {
        MainMenu menu = VisitChain.start(db -> { });
        CustomerSelectionV2 selection = VisitChain.selection(menu);
        // Taps the second customer while the first is still unvisited.
        Intent next = VisitChain.tapCustomer(selection, 1);
        assertTrue("an out-of-sequence customer was opened: " + next,
                next == null || !CustomerProfileV1.class.getName().equals(next.getComponent().getClassName()));
        // -1 means that no customer was selected.
        assertEquals(-1, selection.selectedCustomerIndex);
    }

    /** The toolbar's Back, tapped as a finger does, leaves the customer list (VelmetixBaseActivity.onMenuIconClick: onBackPressed). */
    @Test
    public void toolbarBackLeavesTheList() throws Exception {
        CustomerSelectionV2 selection = VisitChain.selection(VisitChain.start(db -> { }));
        // Finger.tap on the toolbar's back icon must finish the selection.
        Finger.tap(selection.backIcon);
        assertTrue("the toolbar's Back did not leave the customer list", selection.isFinishing());
    }

    /** A row swiped to its quick actions: its order action, tapped on its word as a finger does, opens the visit's menu for an order. */
    @Test
    public void firstRowsQuickOrderOpensTheVisit() throws Exception {
        CustomerSelectionV2 selection = VisitChain.selection(VisitChain.start(db -> { }));
        UnservicedCustomerFragment pending = VisitChain.pendingTab(selection);
        new app.ui4.SwipeMenuCallback3(pending, 0).g(pending.recyclerView.findViewHolderForAdapterPosition(0), 4);   // a swipe to the left
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the row's flip
        // After the swipe, the same row's tvRouteType view is where the order action is tapped.
        Finger.tap(pending.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRouteType));
        Intent open = VisitChain.nextScreen(selection);
        assertNotNull("the quick order started nothing", open);
        assertEquals(OperationMenu.class.getName(), open.getComponent().getClassName());
        // The static order flag on the base class must be set by the quick action.
        assertTrue(CustomerSelectionBase.isOrderAction);
        // Here selectedCustomerIndex holds the customer id 1001, not a list position.
        assertEquals(1001, selection.selectedCustomerIndex);
    }

    /** On a presold delivery route (route capacity 1, location parameter 396) the day's customers are listed too. */
    @Test
    public void deliveryRouteListsTheDaysCustomers() throws Exception {
        // Location parameter 396 set to '1' marks the route as a presold delivery route, and the
        // pending tab must still list all three customers.
        MainMenu menu = VisitChain.start(db -> db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (396, '1')"));
        CustomerSelectionV2 selection = VisitChain.selection(menu);
        assertEquals(3, VisitChain.pendingTab(selection).recyclerView.getAdapter().getItemCount());
    }

    /** The order-request status that the selection's order-sync prompt opens lists a voided re-requisition as cancelled. */
    @Test
    public void orderRequestStatusShowsACancelledRequest() throws Exception {
        // A voided (VOIDINDICATOR 1) re-requisition, TransactionType 9 with RequestStatus 4, for
        // customer 1002.
        MainMenu menu = VisitChain.start(db -> db.execSQL("INSERT INTO RtCstTrnHeader (CustomerID, RouteKey, VISITKEY, TransactionKey, TransactionType,"
                + " DocumentPrefix, DocumentNumber, RequestStatus, VOIDINDICATOR) VALUES (1002, 1, 2, 90, 9, 'OR', '7001', 4, 1)"));
        CustomerSelectionV2 selection = VisitChain.selection(menu);
        // Acts as if the order-sync prompt had been answered, which must start the order-request
        // status screen.
        selection.onDialogAction(selection.dialogIdOrderSync);
        OrderRequestStatus status = Robolectric.buildActivity(OrderRequestStatus.class, VisitChain.nextScreen(selection)).setup().get();
        assertEquals(1, status.allOrderItems.size());
        // The single order item must carry the cancelled label as its status text.
        assertEquals(status.getString(R.string.LblText_OrderStatusCancelled), ((OrderRequestItem) status.allOrderItems.get(0)).statusText);
    }

    /** The toolbar's filter icon opens the filter screen; the option popup's entries still open theirs (Show map). */
    @Test
    public void toolbarFilterIconOpensTheFilterScreen() throws Exception {
        CustomerSelectionV2 selection = VisitChain.selection(VisitChain.start(db -> { }));
        // The filter icon is found by its tag, the id of the filter menu item.
        icon(selection, R.id.item_filter).performClick();
        Intent open = VisitChain.nextScreen(selection);
        assertNotNull("the filter icon started nothing", open);
        assertEquals(FiltersActivity.class.getName(), open.getComponent().getClassName());
        // The icon tagged 103 opens the option popup, whose list is read from the latest popup
        // window.
        icon(selection, 103).performClick();
        RecyclerView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvOptionMenu);
        // Entry 1 of the option list is Show map; it is bound by hand and then clicked.
        RecyclerView.ViewHolder map = options.getAdapter().createViewHolder(options, options.getAdapter().getItemViewType(1));
        options.getAdapter().bindViewHolder(map, 1);
        map.itemView.performClick();
        assertEquals(com.evdenor.xnapppresales.map.VelmetixMapActivity.class.getName(), VisitChain.nextScreen(selection).getComponent().getClassName());
    }

    /**
     * Looks among the three toolbar icons for the one whose tag is an Integer equal to tag; a
     * missing or non-Integer tag never matches, and an AssertionError is thrown when no icon has
     * it.
     */
    static android.widget.ImageView icon(CustomerSelectionV2 selection, int tag) {
        for (android.widget.ImageView icon : new android.widget.ImageView[]{selection.menuIconOne, selection.menuIconTwo, selection.menuIconOption}) {
            if (Integer.valueOf(tag).equals(icon.getTag())) return icon;
        }
        throw new AssertionError("no toolbar icon " + tag);
    }

    /** A filter chosen on the filter screen shows as a chip above the list; tapping the chip drops the filter and the list is back. */
    @Test
    public void chosenFilterShowsAChipThatRemovesIt() throws Exception {
        CustomerSelectionV2 selection = VisitChain.selection(VisitChain.start(db -> { }));
        // The status label opens the filter screen, and its intent is later used to return the
        // result.
        selection.findViewById(R.id.tvSpnCategoryRB).performClick();
        Intent open = VisitChain.nextScreen(selection);
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, open).setup().get();
        settle();
        // Page 2 of the filter screen is the status page, and row 0 is the filter that matches
        // none of the day's customers.
        RecyclerView rows = ((app.ui4.FilterListFragment) filters.fragmentList.get(2)).subFilterList;   // the status page
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.ll_root).performClick();   // "Sales visited": none of the day's customers
        filters.findViewById(R.id.btnOK).performClick();
        // Hands the filter screen's result back to the selection, as Android would when it
        // finishes.
        shadowOf(selection).receiveResult(open, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        settle();
        // With the filter on, the footer total counts 0 customers.
        assertEquals("0", selection.footerTotalText.getText().toString());
        android.view.View chip = selection.extraInfoLayout.findViewById(R.id.linSelectedFilter);
        assertTrue("the chosen filter's chip is not drawn", chip != null && chip.hasOnClickListeners());
        // Tapping the chip must drop the filter and bring the total back to all 3 customers.
        chip.performClick();
        settle();
        assertEquals(0, selection.filterResponses.size());
        assertEquals("3", selection.footerTotalText.getText().toString());
    }

    /** On the filter screen a tap on the second page's row highlights that row. */
    @Test
    public void tappedFilterPageRowIsTheHighlightedOne() throws Exception {
        CustomerSelectionV2 selection = VisitChain.selection(VisitChain.start(db -> { }));
        selection.findViewById(R.id.tvSpnCategoryRB).performClick();
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, VisitChain.nextScreen(selection)).setup().get();
        settle();
        RecyclerView pages = filters.filterRecycler;
        // The second filter page's holder is bound by hand; clicking its root must give its name
        // the primary color.
        app.ui5.FilterViewHolder second = (app.ui5.FilterViewHolder) pages.getAdapter().createViewHolder(pages, pages.getAdapter().getItemViewType(1));
        pages.getAdapter().bindViewHolder(second, 1);
        second.rootLayout.performClick();
        assertEquals(filters.getResources().getColor(R.color.xva_App_Primary_Color), second.nameText.getCurrentTextColor());
    }

    /** Two filters chosen (a category, then a status): both chips lie on the default screen, and a finger on the second's takes it away. */
    @Test
    public void twoFilterChipsAreBothOnTheScreen() throws Exception {
        CustomerSelectionV2 selection = VisitChain.selection(VisitChain.start(db -> {
            // One type-1 category, Kiosks, with number P1, is given to every customer, so the
            // category page has a Kiosks row.
            db.execSQL("INSERT INTO RTCustomerCategory (CategoryCode, CategoryDescription, CategoryNumber, CategoryType, ColorCode) VALUES ('KIO', 'Kiosks', 'P1', '1', '')");
            db.execSQL("UPDATE RtCustomer SET CategoryCode1 = 'P1'");
        }));
        // Each pair is a label to open the filter screen with and the filter page to pick from:
        // the category page 0 first, then the status page 2.
        for (int[] label : new int[][]{{R.id.tvSpnCategory1, 0}, {R.id.tvSpnCategoryRB, 2}}) {
            selection.findViewById(label[0]).performClick();
            Intent open = VisitChain.nextScreen(selection);
            org.robolectric.android.controller.ActivityController<FiltersActivity> screen = Robolectric.buildActivity(FiltersActivity.class, open).setup();
            FiltersActivity filters = screen.get();
            settle();
            RecyclerView rows = ((app.ui4.FilterListFragment) filters.fragmentList.get(label[1])).subFilterList;
            // Every row on the page is bound and only the Kiosks or Sales visited rows are
            // clicked, so each round adds one filter.
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(i));
                rows.getAdapter().bindViewHolder(row, i);
                String name = ((android.widget.TextView) row.itemView.findViewById(R.id.tvFilterName)).getText().toString();
                if (name.equals("Kiosks") || name.equals(selection.getString(R.string.Msg_SalesVisited))) {
                    row.itemView.findViewById(R.id.ll_root).performClick();
                }
            }
            filters.findViewById(R.id.btnOK).performClick();
            shadowOf(selection).receiveResult(open, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
            // The filter screen is torn down before the next round, so the two FiltersActivity
            // instances never exist at the same time.
            screen.pause().stop().destroy();
            settle();
        }
        assertEquals(2, selection.filterResponses.size());
        // The chips sit in the first child of extraInfoLayout, one child for each chosen filter.
        android.view.ViewGroup chips = (android.view.ViewGroup) selection.extraInfoLayout.getChildAt(0);
        assertEquals(2, chips.getChildCount());
        // getGlobalVisibleRect returns true when some part of the chip is visible on the screen.
        assertTrue("the first chip is off the screen", chips.getChildAt(0).findViewById(R.id.linSelectedFilter).getGlobalVisibleRect(new android.graphics.Rect()));
        // A tap on the second chip must remove exactly one of the two filters.
        Finger.tap(chips.getChildAt(1).findViewById(R.id.linSelectedFilter));
        settle();
        assertEquals(1, selection.filterResponses.size());
    }

    /** After the filter screen has been open (a label, then Cancel), the category spinners still filter by their own rows. */
    @Test
    public void categorySpinnersPickTheirOwnRowsAfterTheFilterScreen() throws Exception {
        CustomerSelectionV2 selection = VisitChain.selection(VisitChain.start(db -> {
            // Two categories of type 1 (P1, P2) and two of type 2 (S1, S2), so that each spinner
            // has its own rows.
            db.execSQL("INSERT INTO RTCustomerCategory (CategoryCode, CategoryDescription, CategoryNumber, CategoryType, ColorCode) VALUES"
                    + " ('KIO', 'Kiosks', 'P1', '1', ''), ('CAF', 'Cafes', 'P2', '1', ''), ('NTH', 'North bank', 'S1', '2', ''), ('STH', 'South bank', 'S2', '2', '')");
            // 1001 is P1/S1, 1002 is P1/S2 and 1003 is P2/S2, so North bank (S1) leaves only 1001
            // and Kiosks (P1) leaves 1001 and 1002.
            db.execSQL("UPDATE RtCustomer SET CategoryCode1 = 'P1', CategoryCode2 = 'S1' WHERE CustomerID = 1001");
            db.execSQL("UPDATE RtCustomer SET CategoryCode1 = 'P1', CategoryCode2 = 'S2' WHERE CustomerID = 1002");
            db.execSQL("UPDATE RtCustomer SET CategoryCode1 = 'P2', CategoryCode2 = 'S2' WHERE CustomerID = 1003");
        }));
        selection.findViewById(R.id.tvSpnCategory1).performClick();
        Intent open = VisitChain.nextScreen(selection);
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, open).setup().get();
        settle();
        assertNotNull("the search icon has no image", ((android.widget.ImageView) filters.findViewById(R.id.ivSearchIcon)).getDrawable());
        // Cancel returns a result that is handed back too, so the selection goes through its
        // return path with no filter chosen.
        filters.findViewById(R.id.btnCancel).performClick();
        shadowOf(selection).receiveResult(open, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        settle();
        pick(selection, R.id.btnSpinner2, "North bank");
        app.ui5.CustomerSelectionAdapter rows = (app.ui5.CustomerSelectionAdapter) VisitChain.pendingTab(selection).recyclerView.getAdapter();
        assertEquals(1, rows.getItemCount());
        // visibleItems holds the filtered rows, and the only one left has id 1001.
        assertEquals(1001, ((CustomerDetails) rows.visibleItems.get(0)).status);
        pick(selection, R.id.btnSpinner1, "Kiosks");   // threw IndexOutOfBoundsException
        // The first spinner must show Kiosks as its selected item.
        assertEquals("Kiosks", String.valueOf(((android.widget.Spinner) selection.findViewById(R.id.spinner1)).getSelectedItem()));
    }

    /** The existing-customer picker for day 2 (nobody planned) shows each customer's street; two customers tapped, then Done, are both on day 2's route. */
    @Test
    public void pickedExistingCustomersJoinTheRoute() throws Exception {
        try {
            // maxCustomers 5 is set for the picker, and the try block resets the setting because
            // this class has no @After.
            MainMenu menu = VisitChain.start(db -> DeviceDb.settings(db, "maxCustomers", 5));
            Intent intent = new Intent(menu, CustomerSelectionExistingV2.class);
            intent.putExtra("WeekNumber", 1);
            // Day 2 has no planned customers, so any day-2 sequence rows found later come from
            // this picker.
            intent.putExtra("DayNumber", 2);
            intent.putExtra("WorkingDay", 1);
            CustomerSelectionExistingV2 picker = Robolectric.buildActivity(CustomerSelectionExistingV2.class, intent).setup().get();
            settle();
            // the first row's address is its street (Address1), not its town
            assertEquals("2 High Street", ((TextView) picker.customerAdapter.getView(0, null, picker.customerListView).findViewById(R.id.tvAddress)).getText().toString());
            for (int i = 0; i < 2; i++) {
                // Clicking the main layout of the first two rows picks those two customers.
                picker.customerAdapter.getView(i, null, picker.customerListView).findViewById(R.id.linMainLayout).performClick();
            }
            Finger.tap(picker.findViewById(R.id.btnDone));
            SQLiteDatabase db = SQLiteDatabase.openDatabase(app.util4.AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
            try (android.database.Cursor day2 = db.rawQuery("SELECT CustomerID FROM RtRouteSequence WHERE SequenceDay = 2", null)) {
                // Exactly the two picked customers must now be in the day-2 route sequence.
                assertEquals("customers added to day 2", 2, day2.getCount());
            } finally {
                db.close();
            }
        } finally {
            app.data.LocationSettings.resetNamedSettings();
        }
    }

    /** The button beside a spinner opens its rows; the row with the text is tapped. */
    static void pick(CustomerSelectionV2 selection, int button, String text) throws InterruptedException {
        // Opens the spinner's popup and reads its content view as a ListView.
        selection.findViewById(button).performClick();
        android.widget.ListView rows = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getCount(); i++) {
            if (text.equals(String.valueOf(rows.getItemAtPosition(i)))) {
                // Every row whose text equals the given text is clicked.
                rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
            }
        }
        settle();
    }

    static void settle() throws InterruptedException {
        // Fifteen rounds of a 100 ms real sleep followed by a main-looper idle, about 1.5 seconds
        // in all, give work on other threads time to post back, and each idle then runs what was
        // posted.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
