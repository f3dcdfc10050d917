package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DeviceDb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the merchandising menu the salesman opens the customer's shelf location, counts a brand's
 * facings on the keypad (before, after, total) and saves: the shelf check is written to RtCstStockCheck for the visit.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchandiseStockCheckJobTest {

    @Test
    public void shelfCheckIsSaved() throws Exception {
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("INSERT INTO RtMerchandizeLocations (MerchLocationID, MerchLocationName, TotalShelf, LocationTypeID,"
                    + " StoreLocationID) VALUES (5, 'Main shelf', '4', 0, 0)");
            db.execSQL("INSERT INTO RtMerchLocationAssignment (MerchLocationID, CustomerID) VALUES (5, 1001)");
            db.execSQL("INSERT INTO RtProductCategory (CategoryType, CategoryNumber, CategoryCode, CategoryDescription)"
                    + " VALUES ('1', '10', 'B10', 'Lemon brand'), ('1', '11', 'B11', 'Cola brand')");
            // in-store: P003 and P004 are sold items on the customer's list, keyed in their base unit
            db.execSQL("UPDATE RtProduct SET ItemTypeCode = '1'");
            // P004 is also counted by the case of 12
            db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, ItemTypeCode)"
                    + " VALUES ('4', 'P004', 'Crisps 40g bag', 'CS', 'EA', 0, 1, 12, 1, '1')");
            db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (1, '3'), (1, '4')");
            DeviceDb.settings(db, "buomFilterMode", 1);
        });
        FieldVisit.visit(menu, 1001);

        MerchandiseMenuV2 merch = Robolectric.buildActivity(MerchandiseMenuV2.class).setup().get();
        ((ListView) merch.findViewById(R.id.lv_MainMenu)).performItemClick(null, 0, 0); // Stock check
        Intent locationsIntent = shadowOf(merch).getNextStartedActivity();
        assertEquals(MerchandiseLocation.class.getName(), locationsIntent.getComponent().getClassName());
        MerchandiseLocation locations = Robolectric.buildActivity(MerchandiseLocation.class, locationsIntent).setup().get();
        ListView locationList = locations.findViewById(R.id.lv_MainMenu);
        assertEquals("locations of the customer", 1, locationList.getAdapter().getCount());
        locationList.performItemClick(null, 0, 0);
        Intent checkIntent = shadowOf(locations).getNextStartedActivity();
        assertEquals(MerchandiseStockCheckV2.class.getName(), checkIntent.getComponent().getClassName());

        MerchandiseStockCheckV2 check = Robolectric.buildActivity(MerchandiseStockCheckV2.class, checkIntent).setup().get();
        ExpandableListView brands = check.findViewById(R.id.lvStockCheck);
        assertEquals("brands", 2, brands.getExpandableListAdapter().getGroupCount());
        // Lemon, first in the full list, is counted first: 5 before; the row found by the search below keys Cola, not Lemon
        brands.performItemClick(null, 0, 0);
        check.findViewById(R.id.btnKeyPad5).performClick();
        // on the default screen (320 x 470 dp) the open keys leave the list its height, and Hide closes them
        ShadowLooper.idleMainLooper();
        assertTrue("the list has height", brands.getHeight() > 0 && check.findViewById(R.id.btnKeyPad5).isShown());
        check.findViewById(R.id.btnKeyPadHide).performClick();
        assertFalse("Hide closes the keys", check.findViewById(R.id.btnKeyPad5).isShown());
        // the header's search icon opens the field; a brand's name finds the brand, another name nothing
        assertTrue("the search icon shows", check.searchView.isShown());
        check.searchView.findViewById(R.id.search_button).performClick();
        TextView query = check.searchView.findViewById(R.id.search_src_text);
        query.setText("zzz");
        assertEquals(0, brands.getExpandableListAdapter().getGroupCount());
        query.setText("cola");
        assertEquals(1, brands.getExpandableListAdapter().getGroupCount());
        brands.performItemClick(null, 0, 0);
        assertEquals("the brand's OOS key is worded", check.getString(R.string.Lbl_Text_oos),
                ((TextView) check.findViewById(R.id.btnKeyPadOOSBrand)).getText().toString());
        check.findViewById(R.id.btnKeyPad6).performClick();
        assertRow("the keyed facings", brands.getExpandableListAdapter().getGroupView(0, false, null, brands));
        // the brand's location key moves the keypad on to the facings after, then to the total
        ShadowLooper.idleMainLooper();
        android.widget.Button level = check.findViewById(R.id.btnKeyPadLocationBrand);
        com.evdenor.xnapppresales.Finger.tap(scrolledTo(level)); // the keys stay open: the next count goes to After
        assertEquals(check.getString(R.string.LblText_After), level.getText().toString());
        ShadowLooper.idleMainLooper();
        // the row being keyed marks its after column as the one the keypad fills
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) brands.getChildAt(0).findViewById(R.id.tvFacingAfter).getBackground()).getColor());
        com.evdenor.xnapppresales.Finger.tap(scrolledTo(check.findViewById(R.id.btnKeyPad4)));
        com.evdenor.xnapppresales.Finger.tap(scrolledTo(level));
        assertEquals(check.getString(R.string.LblText_Total), level.getText().toString());
        com.evdenor.xnapppresales.Finger.tap(scrolledTo(check.findViewById(R.id.btnKeyPad9)));
        check.footerToolbar.getMenu().performIdentifierAction(R.id.item_next, 0);
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("save is confirmed first", confirm);
        confirm.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();

        Intent reviewIntent = shadowOf(check).getNextStartedActivity();
        assertEquals(StockReviewV2.class.getName(), reviewIntent.getComponent().getClassName());
        StockReviewV2 review = Robolectric.buildActivity(StockReviewV2.class, reviewIntent).setup().get();
        ListView reviewed = review.findViewById(R.id.lvStockReviewV2);
        assertRow("the saved facings in the review", reviewed.getAdapter().getView(1, null, reviewed));
        // at brand level the bottom bar offers the items button (126), not the brands one (125)
        assertEquals("false true", review.footerToolbar.getMenu().findItem(125).isVisible() + " " + review.footerToolbar.getMenu().findItem(126).isVisible());
        try (SQLiteDatabase db = FieldVisit.open();
             Cursor c = db.rawQuery("SELECT MerchLocationID, ProductCategoryCode, TotalFacingBefore, CustomerID, VisitKey, TotalFacingAfter, TotalFacing FROM RtCstStockCheck ORDER BY ProductCategoryCode", null)) {
            assertEquals("shelf check rows", 2, c.getCount());
            c.moveToFirst();
            assertEquals("Lemon keeps its own count", 5.0, c.getDouble(2), 0.001);
            c.moveToNext();
            assertEquals(5, c.getInt(0));
            assertEquals(11, c.getInt(1));
            assertEquals(6.0, c.getDouble(2), 0.001);
            assertEquals(1001, c.getInt(3));
            assertEquals(4.0, c.getDouble(5), 0.001);
            assertEquals(9.0, c.getDouble(6), 0.001);
        }

        // In-store sales (the menu's last row): a count keyed on the row the search found, then on another tapped row (4 cases), is that row's
        ((ListView) merch.findViewById(R.id.lv_MainMenu)).performItemClick(null, 5, 5);
        MerchandiseInstore instore = Robolectric.buildActivity(MerchandiseInstore.class, shadowOf(merch).getNextStartedActivity()).setup().get();
        ListView items = instore.findViewById(R.id.lvInstore);
        // on the default screen (320 x 470 dp) the list has height, and the keys show only once a row is picked
        ShadowLooper.idleMainLooper();
        assertTrue("the list has height", items.getHeight() > 0);
        assertFalse("no keys before a row is picked", instore.findViewById(R.id.btnKeyPad3).isShown());
        instore.searchView.findViewById(R.id.search_button).performClick();
        TextView itemQuery = instore.searchView.findViewById(R.id.search_src_text);
        itemQuery.setText("water"); // found by its description
        assertEquals("found by its description", 1, items.getAdapter().getCount());
        com.evdenor.xnapppresales.Finger.tap(laidOutRow(items, 0, "P003"));
        assertTrue("a tapped row opens the keypad", instore.keypadLayout.isShown());
        assertEquals("on the row's unit", "EA", instore.unitButton.getText().toString());
        instore.findViewById(R.id.btnKeyPad3).performClick();
        itemQuery.setText("");
        com.evdenor.xnapppresales.Finger.tap(laidOutRow(items, 3, "P004"));
        instore.unitButton.performClick();
        assertEquals("the Unit key moves P004 on to the case", "CS", instore.unitButton.getText().toString());
        instore.findViewById(R.id.btnKeyPad4).performClick();
        String[] shown = {"P001 Cola 330ml can 0", "P002 Orange 330ml can 0", "P003 Water 500ml bottle 3", "P004 Crisps 40g bag 48"};
        for (int i = 0; i < shown.length; i++) {
            View row = items.getAdapter().getView(i, null, items);
            assertEquals(shown[i], ((TextView) row.findViewById(R.id.tvItemCode)).getText() + " " + ((TextView) row.findViewById(R.id.tvItemDesc)).getText() + " " + ((TextView) row.findViewById(R.id.tvItemQty)).getText());
        }
        // saved from the footer's next, once confirmed: one row per keyed item, and the walk-in count
        instore.walkInCountField.setText("7");
        instore.footerToolbar.getMenu().performIdentifierAction(R.id.item_next, 0);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) instore.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnOK).performClick();
        try (SQLiteDatabase db = FieldVisit.open()) {
            assertEquals("3:3:1001 4:48:1001", android.database.DatabaseUtils.stringForQuery(db, "SELECT group_concat(ItemNumber || ':' || ItemQuantity || ':' || CustomerID, ' ') FROM (SELECT * FROM RtCstInStoreDetails ORDER BY ItemNumber)", null));
            assertEquals("7", android.database.DatabaseUtils.stringForQuery(db, "SELECT TotalWalkInConsumers FROM RtCstInStoreSummary", null));
        }
    }

    /** The items button lists every product of the location, one row each. */
    @Test
    public void itemsAreListed() throws Exception {
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("INSERT INTO RtMerchandizeLocations (MerchLocationID, MerchLocationName, TotalShelf, LocationTypeID,"
                    + " StoreLocationID) VALUES (5, 'Main shelf', '4', 0, 0)");
            db.execSQL("INSERT INTO RtMerchLocationAssignment (MerchLocationID, CustomerID) VALUES (5, 1001)");
        });
        FieldVisit.visit(menu, 1001);
        MerchandiseMenuV2 merch = Robolectric.buildActivity(MerchandiseMenuV2.class).setup().get();
        ((ListView) merch.findViewById(R.id.lv_MainMenu)).performItemClick(null, 0, 0); // Stock check
        MerchandiseLocation locations = Robolectric.buildActivity(MerchandiseLocation.class, shadowOf(merch).getNextStartedActivity()).setup().get();
        ((ListView) locations.findViewById(R.id.lv_MainMenu)).performItemClick(null, 0, 0);
        MerchandiseStockCheckV2 check = Robolectric.buildActivity(MerchandiseStockCheckV2.class, shadowOf(locations).getNextStartedActivity()).setup().get();
        check.footerToolbar.getMenu().performIdentifierAction(126, 0);
        assertEquals("products listed", 4, check.<ExpandableListView>findViewById(R.id.lvStockCheck).getExpandableListAdapter().getGroupCount());
    }

    /** In-store sales: a backspace on a count keyed in cases (12 each) keeps the case factor in the saved quantity. */
    @Test
    public void instoreBackspaceKeepsTheCaseFactor() throws Exception {
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("UPDATE RtProduct SET ItemTypeCode = '1'");
            db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, ItemTypeCode)"
                    + " VALUES ('4', 'P004', 'Crisps 40g bag', 'CS', 'EA', 0, 1, 12, 1, '1')");
            db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (1, '3'), (1, '4')");
            DeviceDb.settings(db, "buomFilterMode", 1);
        });
        FieldVisit.visit(menu, 1001);
        MerchandiseMenuV2 merch = Robolectric.buildActivity(MerchandiseMenuV2.class).setup().get();
        ((ListView) merch.findViewById(R.id.lv_MainMenu)).performItemClick(null, 5, 5);
        MerchandiseInstore instore = Robolectric.buildActivity(MerchandiseInstore.class, shadowOf(merch).getNextStartedActivity()).setup().get();
        ListView items = instore.findViewById(R.id.lvInstore);
        com.evdenor.xnapppresales.Finger.tap(laidOutRow(items, 3, "P004"));
        com.evdenor.xnapppresales.Finger.tap(scrolledTo(instore.unitButton));
        assertEquals("CS", instore.unitButton.getText().toString());
        com.evdenor.xnapppresales.Finger.tap(scrolledTo(instore.findViewById(R.id.btnKeyPad4)));
        com.evdenor.xnapppresales.Finger.tap(scrolledTo(instore.findViewById(R.id.btnKeyPad2)));
        com.evdenor.xnapppresales.Finger.tap(scrolledTo(instore.findViewById(R.id.btnKeyPadBackSpace)));
        View row = items.getAdapter().getView(3, null, items);
        assertEquals("4 cases are 48 bags", "48", ((TextView) row.findViewById(R.id.tvItemQty)).getText().toString());
        instore.footerToolbar.getMenu().performIdentifierAction(R.id.item_next, 0);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) instore.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnOK).performClick();
        try (SQLiteDatabase db = FieldVisit.open()) {
            assertEquals("48", android.database.DatabaseUtils.stringForQuery(db, "SELECT ItemQuantity FROM RtCstInStoreDetails WHERE ItemNumber = 4", null));
        }
    }

    /** The words (description) of an item's row as the list lays it out on screen, scrolled to. */
    private static View laidOutRow(ListView list, int position, String code) {
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(code + "'s row is on screen", row != null && row.getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals(code, ((TextView) row.findViewById(R.id.tvItemCode)).getText().toString());
        return row.findViewById(R.id.tvItemDesc);
    }

    /** The key, with its scrolling frame scrolled to it as a finger does. */
    private static View scrolledTo(View key) {
        key.requestRectangleOnScreen(new android.graphics.Rect(0, 0, key.getWidth(), key.getHeight()), true);
        return key;
    }

    /** A brand row: its name and the 6 facings counted before. */
    private static void assertRow(String message, View row) {
        assertEquals(message, "Cola brand", ((TextView) row.findViewById(R.id.tvItemCode)).getText().toString());
        assertEquals(message, "6", ((TextView) row.findViewById(R.id.tvFacingBefore)).getText().toString());
    }
}
