package com.evdenor.xnapppresales.forms.inventory;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.MainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J16: on the van's inventory check the salesman counts 22 cans of cola and saves: the count is kept on
 * the van's route inventory row (PICheckQty). A line of a new load sheet, tapped, opens the keypad for its quantity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InventoryCheckJobTest {

    @After
    public void noDay() {
        InventoryDay.end();
    }

    @Test
    public void countIsSavedOnTheVanInventory() throws Exception {
        MainMenu main = InventoryDay.start(VanStockJobTest::vanLoad);
        InventoryCheck check = Robolectric.buildActivity(InventoryCheck.class, new Intent(main, InventoryCheck.class)).setup().get();
        ListView list = check.findViewById(R.id.listInventoryCheck);
        assertTrue("items on the van", list.getAdapter().getCount() >= 2);
        ShadowLooper.idleMainLooper();
        list.getAdapter().getView(0, null, list).findViewById(R.id.llBase).performClick();
        check.findViewById(R.id.btnKeyPad2).performClick();
        check.findViewById(R.id.btnKeyPad2).performClick();
        check.footerFrame.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("the save is confirmed first", confirm);
        confirm.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(check.isFinishing());

        try (SQLiteDatabase db = InventoryDay.open();
             Cursor c = db.rawQuery("SELECT PICheckQty FROM RtRouteInventory WHERE ITEMNUMBER = '1' AND RouteKey = 1 AND InventoryKey = 1", null)) {
            c.moveToFirst();
            assertEquals(22.0, c.getDouble(0), 0.001);
        }
    }

    @Test
    public void tappingALoadSheetLineOpensItsKeypad() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            db.execSQL("INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, Status)"
                    + " VALUES (1, '1', 12, 0, 0), (1, '2', 6, 0, 0)");
            db.execSQL("INSERT INTO RtWarehousePriceDetail (ItemNumber, ItemPrice) VALUES ('1', 1.2), ('2', 1.1)");
        });
        // the inventory menu's Load sheet entry opens the adjustment with a plain Intent once a new load sheet is on the device
        LoadSheetAdj adj = Robolectric.buildActivity(LoadSheetAdj.class, new Intent(main, LoadSheetAdj.class)).setup().get();
        ExpandableListView lines = adj.expandableList;
        lines.performItemClick(null, lines.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        ShadowLooper.idleMainLooper();
        assertTrue(lines.isGroupExpanded(0));
        assertEquals(View.VISIBLE, adj.keypadLayout.getVisibility());
    }
}
