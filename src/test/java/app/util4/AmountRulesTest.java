package app.util4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.StartupLoader;

import static org.junit.Assert.assertEquals;

/** The amount, quantity and time rules that the jobs' totals, printouts and alerts rest on (AppUtils). */
@RunWith(RobolectricTestRunner.class)
public class AmountRulesTest {

    private int routeDecimals;

    @Before
    public void twoDecimals() {
        routeDecimals = StartupLoader.version;
        StartupLoader.version = 2; // the route's decimals, as StartupLoader.loadStartupData takes them from LocationSettings.version
    }

    @After
    public void restoreDecimals() {
        StartupLoader.version = routeDecimals;
    }

    /** The invoice, return and POD totals are cut (not rounded) to the route's decimals: 10.20 stays 10.20. */
    @Test
    public void aTotalCutToTheRouteDecimalsKeepsItsCents() {
        assertEquals("2.67", AppUtils.roundDecimalDown(2.678));
        assertEquals("10.2", AppUtils.roundDecimalDown(10.2));
        assertEquals("2.3", AppUtils.roundDecimalDown(2.3));
    }

    /** Quantities left or needed are rounded up to whole units only when a fraction is there. */
    @Test
    public void roundingUpAddsAUnitOnlyForAFraction() {
        assertEquals("3", AppUtils.roundDecimalUp(2.1, 0));
        assertEquals("2", AppUtils.roundDecimalUp(2.0, 0));
        assertEquals("1.1", AppUtils.roundDecimalUp(1.1, 1));
    }

    /** Halves go away from zero on both sides, so a credit rounds as its debit does. */
    @Test
    public void halvesRoundAwayFromZeroOnBothSides() {
        assertEquals(3, AppUtils.roundDecimal(2.5, 0), 0);
        assertEquals(-3, AppUtils.roundDecimal(-2.5, 0), 0);
        assertEquals(-1.24, AppUtils.roundDecimal(-1.2449, 2), 1e-9);
    }

    /** Hours since the start-of-day download (the end-of-day sync alert): minutes become hundredths of an hour. */
    @Test
    public void hoursSinceTheDownloadKeepTheMinutesAsHundredths() {
        assertEquals(1.5, AppUtils.formatTimeAsDouble("17/12/2026 08:00:00", "17/12/2026 09:30:00"), 1e-9);
        assertEquals(1.05, AppUtils.formatTimeAsDouble("17/12/2026 08:00:00", "17/12/2026 09:03:00"), 1e-9);
        assertEquals(26.0, AppUtils.formatTimeAsDouble("16/12/2026 08:00:00", "17/12/2026 10:00:00"), 1e-9);
    }

    /** A printout's column: 'L' ends the text at the column's right edge, others start it there, too long is cut. */
    @Test
    public void aPrintColumnIsPaddedOnItsSideAndCutToItsWidth() {
        assertEquals("   abc", AppUtils.padString("abc", 6, 'L'));
        assertEquals("abc   ", AppUtils.padString("abc", 6, 'R'));
        assertEquals("Cola 3", AppUtils.padString("Cola 330ml can", 6, 'R'));
    }

    /** A report's pages: a part page counts as a page. */
    @Test
    public void aPartPageCountsAsAPage() {
        assertEquals(2, AppUtils.getPageCount(10, 5));
        assertEquals(3, AppUtils.getPageCount(11, 5));
    }
}
