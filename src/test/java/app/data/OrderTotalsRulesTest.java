package app.data;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.SpotDiscount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.model.OrderLine2;
import app.model2.DocumentState;
import app.util4.AppHelper;

import static org.junit.Assert.assertEquals;

/**
 * The header totals of an order (PromotionCalculator2.setHeaderProperties, run as the order goes to its
 * summary): the keyed lines' values added up, and the header condition discounts taken off one after
 * another, each code's percentage on what the earlier codes left.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTotalsRulesTest {

    @After
    public void clearOrder() {
        OrderTransactionManager.resetTransactionData();
        AmountFormat.decimalPlaces = 0;
        AppSettings.distributionLevel = 0;
    }

    private static OrderLine2 keyed(double price, double discount, double quantity) {
        OrderLine2 line = new OrderLine2();
        // a sale line, as the order screen's product load sets it
        line.transactionType = "1";
        line.numerator = 1;
        line.denominator = 1;
        line.price = price;
        line.discountAmount = discount;
        OrderTakingV2.updateOrderQuantities(RuntimeEnvironment.getApplication(), quantity, line, 0);
        TransactionBase.filterIds.add(line);
        return line;
    }

    private static DocumentState percentCondition(String code, double percent) {
        DocumentState promo = new DocumentState();
        promo.routeNo = 6;
        promo.id = 1;
        promo.itemCode = code;
        promo.weight = percent;
        PromotionCalculator2.headerPromos.add(promo);
        return promo;
    }

    @Test
    public void headerDiscountsComeOffTheSumOfTheLines() {
        // The amount decimals: two, as the prices carry.
        AmountFormat.decimalPlaces = 2;
        OrderTransactionManager.resetTransactionData();
        keyed(1.20, 0.0, 5);
        keyed(1.10, 0.10, 10);
        keyed(0.60, 0.0, 0);
        percentCondition("", 10);
        percentCondition("DT", 10);

        new PromotionCalculator2(RuntimeEnvironment.getApplication()).setHeaderProperties(false);

        assertEquals(15.0, PromotionCalculator2.netQty, 0.0);
        assertEquals(2, PromotionCalculator2.lineCount);
        assertEquals(16.0, PromotionCalculator2.lineDiscountTotal, 0.001);
        // 10% of 16.00, then 10% of the 14.40 left
        assertEquals(3.04, PromotionCalculator2.conditionDiscount, 0.001);
        assertEquals(12.96, PromotionCalculator2.payableTotal, 0.001);
    }

    /**
     * Distribution level 2: a header discount is spread onto the lines by their value (no product group),
     * each line's net comes down by its share, and the header total is the sum of the reduced lines, with
     * no condition discount left on the header.
     */
    @Test
    public void headerDiscountSpreadOntoTheLinesReachesTheirNetAndTheTotal() {
        AmountFormat.decimalPlaces = 2;
        // The distribution level.
        AppSettings.distributionLevel = 2;
        OrderTransactionManager.resetTransactionData();
        OrderLine2 first = keyed(1.20, 0.0, 5);
        OrderLine2 second = keyed(1.00, 0.0, 10);
        percentCondition("", 10).sortOrder = 1;

        new PromotionCalculator2(RuntimeEnvironment.getApplication()).setHeaderProperties(false);

        // 10% of 16.00 is 1.60: 0.60 on the 6.00 line (0.12 a unit), 1.00 on the 10.00 line (0.10 a unit)
        assertEquals(5.40, first.netValue, 0.001);
        assertEquals(9.00, second.netValue, 0.001);
        assertEquals(14.40, PromotionCalculator2.lineDiscountTotal, 0.001);
        assertEquals(0.0, PromotionCalculator2.conditionDiscount, 0.001);
        assertEquals(14.40, PromotionCalculator2.payableTotal, 0.001);
    }

    /**
     * A spot discount on one line (SpotDiscount as the order summary opens it, the amount entered for the
     * whole line and spread over its quantity, as the group's collapse applies it) comes off that line's
     * net and the header total; cancelled, it is gone from both.
     */
    @Test
    public void spotDiscountOnALineComesOffItsNetAndTheTotal() {
        AmountFormat.decimalPlaces = 2;
        OrderTransactionManager.resetTransactionData();
        OrderLine2 first = keyed(1.20, 0.0, 5);
        first.itemCode = "1";
        keyed(1.10, 0.0, 10).itemCode = "2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotDiscount.class);
        intent.putExtra("TransactionType", AppHelper.printMode);
        SpotDiscount spot = Robolectric.buildActivity(SpotDiscount.class, intent).get();
        // the fixed-amount switch off: the amount is for the whole line
        spot.isFixedAmount = false;

        spot.applyLineDiscount(first, 1.00, true);
        new PromotionCalculator2(spot).setHeaderProperties(true);

        // 1.00 over 5 units is 0.20 a unit: 6.00 - 1.00 on the line, 17.00 - 1.00 in all
        assertEquals(5.00, first.netValue, 0.001);
        assertEquals(16.00, PromotionCalculator2.payableTotal, 0.001);
        // and cancelling it gives the line its full net back
        spot.cancelSpotDiscount(first);
        assertEquals(17.00, PromotionCalculator2.payableTotal, 0.001);
    }

    /**
     * An order with a sale line and a return line: the customer's promotion list holds the sale
     * promotion and the return one, each read by its column names (the sale side was dropped, and the
     * return side failed on an ambiguous PromotionCode, so nothing came back).
     */
    @Test
    public void promotionListHoldsTheSaleAndTheReturnPromotions() throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        db.execSQL("UPDATE RtCustomer SET SalesPromotionKey = 11, ReturnPromotionkey = 12 WHERE CustomerID = 1001");
        db.execSQL("INSERT INTO RtPromotionControl (PromotionPlanNumber, PromotionCode, PromotionDescription, PromotionTypeCode, RangeBasis,"
                + " HasQualifyProducts, MinimumSKU, AllowPromotionQuota, AllowCapQuota, AllowLocationQuota, DisplayType) VALUES"
                + " (401, 'S401', 'Invoice 5% off', 6, 2, 1, 2, 0, 0, 0, 0), (402, 'R402', 'Returns 2% off', 6, 2, 1, 3, 0, 0, 0, 0)");
        db.execSQL("INSERT INTO RtCustomerPromotion (PromotionPlanNumber, CustomerKey, StartDate, EndDate) VALUES"
                + " (401, 11, date('now', '-1 day'), date('now', '+30 day')), (402, 12, date('now', '-1 day'), date('now', '+30 day'))");
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        new CustomerData(menu).getCustomerDetails(1001);
        OrderTransactionManager.resetTransactionData();
        OrderLine2 sale = new OrderLine2();
        sale.itemCode = "1";
        sale.activeFlag = "1";
        sale.typeFlag = 1;
        sale.quantity = 5;
        TransactionBase.filterIds.add(sale);
        OrderLine2 returned = new OrderLine2();
        returned.itemCode = "2";
        returned.activeFlag = "1";
        returned.quantity = 2;
        ReturnsDamages.allItems.add(returned);

        PromotionQueries queries = new PromotionQueries(menu);
        queries.getCustPromotionItemList(AppHelper.printMode);
        try (Cursor c = queries.getCustPromotionList(AppHelper.printMode)) {
            // plan:item transaction type:minimum SKU of each row
            java.util.TreeSet<String> rows = new java.util.TreeSet<>();
            while (c != null && c.moveToNext()) {
                rows.add(c.getInt(c.getColumnIndexOrThrow("PromotionPlanNumber")) + ":" + c.getInt(c.getColumnIndexOrThrow("ItemTransactionType"))
                        + ":" + c.getInt(c.getColumnIndexOrThrow("MinimumSKU")));
            }
            assertEquals("[401:1:2, 402:2:3]", rows.toString());
        }
    }
}
