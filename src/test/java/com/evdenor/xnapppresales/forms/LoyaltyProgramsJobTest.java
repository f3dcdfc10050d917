/*
 * Walks a visit from the customer profile into the loyalty screens and the wallet, with each test
 * seeding its rows through VisitChain.start's callback first. The first test follows one chain of
 * intents: the profile's option 19 gives the LoyaltyProgramsList intent, whose list, search and
 * item click are checked in turn, and then it builds WalletDetailsActivity and reads its total.
 * The second test seeds transactions dated from the current time and checks the toolbar search
 * narrowing and then restoring the first tab. Wallet figures are not ready right after setup, so
 * both tests poll with VisitChain.settle until the field they read is filled.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DeviceDb;

import app.data.LocationSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer profile's loyalty entry lists the loyalty schemes the customer is enrolled in
 * (RtLoyaltySchemeHeader through RtCustomerLSMapping) and a tap opens the scheme's details.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyProgramsJobTest {

    /**
     * Runs after every test so that named settings left in LocationSettings do not carry over into
     * the next test.
     */
    @After
    public void settingsBack() {
        LocationSettings.resetNamedSettings();
    }

    @Test
    public void customersLoyaltySchemesAreListed() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            // Customer 1001 is mapped to schemes 61 and 62, and customer 1003 only to 62. An
            // unfiltered mapping would give three rows, so a count of 2 shows the list is limited
            // to the tapped customer.
            db.execSQL("INSERT INTO RtLoyaltySchemeHeader (SchemeID, SchemeCode, SchemeDescription, SchemeDescriptionA, GroupCode,"
                    + " GroupDescription, GroupDescriptionA, StartDate, EndDate, PaymentStartDate, PaymentEndDate, SchemeType) VALUES"
                    + " (61, 'LS61', 'Gold outlet club', '', 'G1', 'Gold', '', '2026-01-01', '2026-12-31', '2027-01-01', '2027-01-31', 1),"
                    + " (62, 'LS62', 'Fuel partners', '', 'G2', 'Fuel', '', '2026-01-01', '2026-12-31', '2027-01-01', '2027-01-31', 1)");
            db.execSQL("INSERT INTO RtCustomerLSMapping (CustomerID, SchemeID, EnrollStatus, TargetAmount, AchievedAmount) VALUES"
                    + " (1001, 61, 1, 5000, 1200), (1003, 62, 1, 8000, 0), (1001, 62, 1, 8000, 0)");
            // the wallet of the location's customers (principal code: the location's): 12.25 paid out, 2 redeemed
            db.execSQL("INSERT INTO RtCustomerWalletDetails (CustomerPrincipleCode, IsApproved, IsExpired, PayoutAmt, RedeemedAmt, WalletType)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{"L10", 1, 0, "12.25", "2", "0"});
            DeviceDb.settings(db, "version", 2); // the route's amount decimals
        });
        // The profile is built from the intent VisitChain.tapCustomer returns for row 0 of the
        // selection list, and settle lets its loading finish before the option is taken.
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class,
                VisitChain.tapCustomer(VisitChain.selection(menu), 0)).setup().get();
        VisitChain.settle();
        // the profile's option popup, Loyalty programs (offered to an enrolled customer)
        Intent intent = VisitChain.option(profile, 19);
        assertEquals(LoyaltyProgramsList.class.getName(), intent.getComponent().getClassName());
        // A default of 0 makes a missing CUSTOMERLOYALTY extra fail the check.
        assertEquals(1001, intent.getIntExtra("CUSTOMERLOYALTY", 0));
        LoyaltyProgramsList programs = Robolectric.buildActivity(LoyaltyProgramsList.class, intent).setup().get();

        ListView list = programs.findViewById(R.id.listView_loyalty);
        assertNotNull("the customer's schemes are shown", list.getAdapter());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Gold outlet club", ((TextView) row.findViewById(R.id.tvSchemeDescription)).getText().toString());

        // the header's search icon opens the field; the searched list's row opens its own scheme
        assertTrue("the search icon shows", programs.searchView.isShown());
        // Clicking the search button expands the SearchView so that its text field takes input.
        // Setting the text filters at once, and the count of 1 on the next line relies on that.
        programs.searchView.findViewById(R.id.search_button).performClick();
        ((TextView) programs.searchView.findViewById(R.id.search_src_text)).setText("fuel");
        assertEquals(1, list.getAdapter().getCount());
        // Position 0 is read from the filtered adapter, so the details carry Fuel partners and not
        // Gold outlet club, the unfiltered first row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = shadowOf(programs).getNextStartedActivity();
        assertEquals(LoyaltyschemePromotionDetails.class.getName(), details.getComponent().getClassName());
        // SCHEME_DETAILS carries the whole LoyaltyScheme object, read back through getExtras().get
        // and a cast.
        assertEquals("Fuel partners", ((app.model2.LoyaltyScheme) details.getExtras().get("SCHEME_DETAILS")).schemeDescription);

        WalletDetailsActivity wallet = Robolectric.buildActivity(WalletDetailsActivity.class).setup().get();
        // Polls up to 50 times while totalAmount is still 0. A real total of 0 would use up all 50
        // rounds before the assert fails.
        for (int i = 0; i < 50 && wallet.totalAmount == 0; i++) {
            VisitChain.settle();
        }
        // Worked example: 12.25 paid out minus 2 redeemed gives 10.25, compared with a 0.001
        // tolerance because the total is a double.
        assertEquals("the location's wallet balance, with the route's decimals", 10.25, wallet.totalAmount, 0.001);
    }

    /** Wallet: the toolbar search narrows the transactions tab to the matching rows; cleared, every transaction is back. */
    @Test
    public void walletSearchClearedShowsEveryTransactionAgain() throws Exception {
        // two days ago, inside the wallet's default week
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(System.currentTimeMillis() - 2L * 86400000L));
        MainMenu menu = VisitChain.start(db -> {
            // Two L10 rows on the computed day, at 10:00 and 11:00, with WalletType '0' and '1'.
            // The Incentive search below keeps only one of them.
            db.execSQL("INSERT INTO RtCustomerWalletTransaction (Amount, CustomerPrincipleCode, InvoiceReferenceNo, TransactionDateTime, WalletType)"
                    + " VALUES (5, 'L10', 'INV1', ?, '0'), (7, 'L10', 'INC1', ?, '1')", new Object[]{day + " 10:00:00", day + " 11:00:00"});
        });
        WalletDetailsActivity wallet = Robolectric.buildActivity(WalletDetailsActivity.class, new Intent(menu, WalletDetailsActivity.class)).setup().get();
        app.ui4.WalletTransactionsFragment all = null;
        // tabPagerAdapter and the fragment's adapter both appear only after loading. Each round
        // therefore fetches tab 0 again, and the loop stops once its adapter exists or after 50
        // settles.
        for (int i = 0; i < 50 && (all == null || all.adapter == null); i++) {
            VisitChain.settle();
            if (wallet.tabPagerAdapter != null) all = (app.ui4.WalletTransactionsFragment) wallet.tabPagerAdapter.getItem(0);
        }
        assertNotNull("the all-transactions tab is shown", all);
        assertEquals(2, all.adapter.getItemCount());

        // the toolbar search (icon tag 102): the incentive wallet's word keeps its one row; cleared, both rows are back
        for (android.widget.ImageView icon : new android.widget.ImageView[]{wallet.menuIconOne, wallet.menuIconTwo, wallet.menuIconOption}) {
            // The search icon can sit in any of the three toolbar slots, so each slot is checked
            // for tag 102 and only the matching one is tapped.
            if (Integer.valueOf(102).equals(icon.getTag())) com.evdenor.xnapppresales.Finger.tap(icon);
        }
        wallet.searchEditText.setText(wallet.getString(R.string.LblText_Incentive));
        assertEquals(1, all.adapter.getItemCount());
        // Clearing the query must bring back both rows, not leave the last filtered result.
        wallet.searchEditText.setText("");
        assertEquals(2, all.adapter.getItemCount());
    }
}
