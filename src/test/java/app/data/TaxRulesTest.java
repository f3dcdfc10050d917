package app.data;

import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.model.OrderLine2;
import app.model.TaxDetail;

import static org.junit.Assert.assertEquals;

/**
 * The tax rules an order or invoice rests on (TaxCalculator over the tax master): each digit of the
 * customer's tax code switches one tax master row on, a cascading row taxes the earlier taxes too,
 * and a line is taxed on its amount net of discount.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxRulesTest {

    @After
    public void taxOff() {
        LocationSettings.taxEnabled = 0;
    }

    /** The day with tax master rows (TaxID, percentage, fixed amount, cascading, active) and Corner Shop's tax code; returns the calculator the order takes. */
    private TaxCalculator customer(int taxable, String taxCode, Object[]... taxes) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        for (Object[] t : taxes) {
            db.execSQL("INSERT INTO RtTAXMaster (TaxID, TaxDescription, TaxPercentage, FixedAmount, IncludePreviousTax, IsActive) VALUES (?, 'Tax', ?, ?, ?, ?)", t);
        }
        db.execSQL("UPDATE RtCustomer SET IsTaxable = ?, TaxID = ? WHERE CustomerID = 1001", new Object[]{taxable, taxCode});
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        new CustomerData(menu).getCustomerDetails(1001);
        LocationSettings.taxEnabled = 1; // the route's tax switch
        PromotionCalculator2.taxDetails.clear();
        return new TaxCalculator(menu);
    }

    @Test
    public void aCascadingTaxIsTakenOnTheAmountPlusTheEarlierTaxes() throws Exception {
        TaxCalculator tax = customer(1, "11", new Object[]{1, 10, 0, 0, 1}, new Object[]{2, 5, 0, 1, 1});
        assertEquals(10 + 5.5, tax.calculateTax(100), 1e-9);
        assertEquals(2, PromotionCalculator2.taxDetails.size());
        assertEquals(100, ((TaxDetail) PromotionCalculator2.taxDetails.get(0)).taxableAmount, 1e-9);
        assertEquals(110, ((TaxDetail) PromotionCalculator2.taxDetails.get(1)).taxableAmount, 1e-9);
    }

    /** A '0' digit leaves its row out, rows past the code's end never apply, an inactive row is not there. */
    @Test
    public void onlyActiveRowsWhoseDigitIsOneApply() throws Exception {
        TaxCalculator tax = customer(1, "011", new Object[]{1, 10, 0, 0, 1}, new Object[]{2, 5, 0, 0, 1},
                new Object[]{3, 7, 0, 0, 0}, new Object[]{4, 3, 0, 0, 1});
        assertEquals(5 + 3, tax.calculateTax(100), 1e-9);
    }

    @Test
    public void aCustomerWhoIsNotTaxablePaysNoTax() throws Exception {
        TaxCalculator tax = customer(0, "11", new Object[]{1, 10, 0, 0, 1});
        assertEquals(0, tax.calculateTax(100), 1e-9);
        OrderLine2 line = new OrderLine2();
        line.amount = 100;
        tax.applyTax(line);
        assertEquals(100, line.netAmount, 1e-9);
        assertEquals(0, line.taxedAmount, 1e-9);
    }

    /** A line's percentage tax is taken on its amount less discount and added to the full amount; a row with no rate charges its fixed amount. */
    @Test
    public void aLineIsTaxedOnItsAmountNetOfDiscountOrByItsFixedAmount() throws Exception {
        TaxCalculator tax = customer(1, "10", new Object[]{1, 5, 0, 0, 1}, new Object[]{2, 0, 2, 0, 1});
        OrderLine2 line = new OrderLine2();
        line.amount = 100;
        line.discount = 10;
        tax.applyTax(line);
        assertEquals(100 + 4.5, line.netAmount, 1e-9);

        tax = customer(1, "01", new Object[]{1, 5, 0, 0, 1}, new Object[]{2, 0, 2, 0, 1});
        OrderLine2 fixed = new OrderLine2();
        fixed.amount = 100;
        tax.applyTax(fixed);
        assertEquals(102, fixed.netAmount, 1e-9);
    }
}
