/*
 * Serves three unrelated jobs through one untyped target. The first is a customer message query on
 * the application's database. The second loads a promotion slab by writing static fields on
 * PromotionDetailsMainV1 and then opening a tab. The third handles menu hover by delaying work
 * through a Handler. Each method casts target to the type it needs, so an instance only works for
 * the methods that match the object it holds. Hover enter posts a delayed task tagged with the
 * hovered menu, and hover exit removes tasks with that tag, so a quick exit cancels the pending
 * work.
 */
package app.data;

import android.database.Cursor;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.g_2;
import androidx.appcompat.view.menu.h_2;
import androidx.appcompat.widget.MenuItemHoverListener;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;

import app.ui2.BackgroundTask10;
import app.ui4.PromotionDetailsFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Loads presales data.
 */
public final class PresalesLoader implements MenuItemHoverListener {

    /**
     * Each method casts this to VelmetixPreSalesMain, PromotionDetailsFragment or h_2, and every
     * cast runs outside any try block, so an object of the wrong type throws ClassCastException to
     * the caller.
     */
    public Object target;

    public PresalesLoader(Object target) {
        this.target = target;
    }

    /**
     * Get message details for a particular customer
     *
     * @return cursor object on success, null on error
     */
    public Cursor getCustomerMessage() {
        VelmetixPreSalesMain app = (VelmetixPreSalesMain)target;
        LinkedHashMap<String, String> bindings = new LinkedHashMap<>();
        Cursor messageCursor = null;
        try {

            bindings.clear();
            // Each key puts a backslash before the question mark, the form a regular expression
            // needs to match a literal "?Name" placeholder; text values are quoted through
            // quoteNullableString, while numeric values go in bare.
            bindings.put("\\?MessageType", AppUtils.quoteNullableString("LP"));
            // Every customer value comes from static CustomerData state, so the current customer
            // must be set before this call.
            bindings.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
            bindings.put("\\?HierarchyCode", AppUtils.quoteNullableString(CustomerData.hierarchyCode));
            bindings.put("\\?CategoryCode1", String.valueOf(CustomerData.categoryNumber1));
            bindings.put("\\?CategoryCode2", String.valueOf(CustomerData.categoryNumber2));
            bindings.put("\\?CategoryCode3", String.valueOf(CustomerData.categoryNumber3));
            bindings.put("\\?CategoryCode4", String.valueOf(CustomerData.categoryNumber4));
            bindings.put("\\?CategoryCode5", String.valueOf(CustomerData.categoryNumber5));
            bindings.put("\\?CategoryCode6", String.valueOf(CustomerData.categoryNumber6));
            bindings.put("\\?CategoryCode7", String.valueOf(CustomerData.categoryNumber7));
            bindings.put("\\?CategoryCode8", String.valueOf(CustomerData.categoryNumber8));
            bindings.put("\\?CategoryCode9", String.valueOf(CustomerData.categoryNumber9));
            String messageSQL = app.database.buildQuery("clsCustomerMessage_GetCustomerMessage", bindings);
            // An empty built query skips execution and leaves the result null, the same as on an
            // error; the caller must close any cursor returned.
            if (!messageSQL.equals("")) {
                messageCursor = app.database.executeQuery(messageSQL);
            }
        } catch (Exception Ex) {
            AppHelper.logError("getCustomerMessage", Ex, this.getClass().getSimpleName());
        } finally {
            bindings.clear();
        }
        return messageCursor;
    }

    /**
     * Load qualification information.
     */
    public void loadQualification(HashMap<String, String> values) {
        PromotionDetailsFragment activity = (PromotionDetailsFragment)target;
        try {
            // An index of -1 means the tab is absent, and then nothing is changed or loaded.
            if (PromotionDetailsMainV1.qualificationTabIndex != -1) {
                String[] names;
                // The two layouts of the values map depend on the mode: with promoMode nonzero,
                // promoPlanNumber sits at names index 6, otherwise at index 4, so both branches
                // read the same key.
                if (AppSettings.promoMode != 0) {
                    names = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMainV1.slabPromoNumber = AppUtils.toInt(values.get(names[6]));
                } else {
                    names = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMainV1.slabPromoNumber = AppUtils.toInt(values.get(names[4]));
                }
                // Thousands separators are removed before parsing, so "1,200" becomes 1200; a
                // missing key passes null to toInt.
                PromotionDetailsMainV1.slabMinQty = AppUtils.toInt(values.get(names[0]) == null ? null : values.get(names[0]).replace(",",""));
                // Qualification passes true with the slab promo number, while loadAssignment
                // passes false with the same number; the static fields are set first, then the
                // qualification tab is loaded.
                PromotionDetailsMainV1.slabGroupNumber = activity.getRangeValue(PromotionDetailsMainV1.slabPromoNumber, true);
                ((PromotionDetailsMainV1) activity.getActivity()).loadTabContent(PromotionDetailsMainV1.qualificationTabIndex);
            }
        } catch (Exception e) {
            AppHelper.logError("loadQualification", e, activity.getClass().getSimpleName());
        }
    }

    /**
     * Load assignment information.
     */
    public void loadAssignment(HashMap<String, String> values) {
        PromotionDetailsFragment activity = (PromotionDetailsFragment)target;
        try {
            if (PromotionDetailsMainV1.itemTabIndex != -1) {
                if (AppSettings.promoMode != 0) {
                    String[] names = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMainV1.slabPromoNumber = AppUtils.toInt(values.get(names[6]));
                    // In this mode the quota is parsed from "promo" without removing commas,
                    // unlike the promoMode 0 branch below.
                    PromotionDetailsMainV1.assignmentQuota = AppUtils.toInt(values.get(names[3]));
                } else {
                    String[] names = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMainV1.slabPromoNumber = AppUtils.toInt(values.get(names[4]));
                    PromotionDetailsMainV1.assignmentQuota = AppUtils.toInt(values.get(names[2]) == null ? null : values.get(names[2]).replace(",",""));
                }
                PromotionDetailsMainV1.assignmentGroup = activity.getRangeValue(PromotionDetailsMainV1.slabPromoNumber, false);
                ((PromotionDetailsMainV1) activity.getActivity()).loadTabContent(PromotionDetailsMainV1.itemTabIndex);
            }
        } catch (Exception e) {
            AppHelper.logError("loadAssignment", e, activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onItemHoverEnter(MenuBuilder menuItem, MenuItem item) {
        h_2 menu = (h_2)target;
        //noinspection RestrictedApi
        Handler menuHandler = menu.g;
        // Every pending callback on this Handler is removed first, so only the task posted below
        // stays waiting.
        menuHandler.removeCallbacksAndMessages(null);
        //noinspection RestrictedApi
        ArrayList<g_2> items = menu.i;
        final int menuIndex = items.size();
        int index = 0;
        // Find the showing menu entry that belongs to the hovered menu
        for (; index < menuIndex; index++) {
            // Entries are matched by identity against the hovered MenuBuilder, and the loop leaves
            // index equal to the entry count when none match.
            if (menuItem == items.get(index).b) {
                break;
            }
        }
        if (index >= menuIndex) {
            index = -1;
        }
        if (index == -1) {
            // Bail if the item isn't inside this menu for some reason
            return;
        }
        //noinspection RestrictedApi
        BackgroundTask10 runnable = new BackgroundTask10(this,
                ++index < items.size() ? items.get(index) : null, item, menuItem,1);
        // The task is posted with menuItem as its token at uptime plus 200 ms, so onItemHoverExit
        // can cancel it if the pointer leaves within that delay.
        long time = SystemClock.uptimeMillis() + 200;
        menuHandler.postAtTime(runnable, menuItem, time);
    }

    @Override
    public void onItemHoverExit(MenuBuilder menuItem, MenuItem item) {
        h_2 menu = (h_2)target;
        //noinspection RestrictedApi
        menu.g.removeCallbacksAndMessages(menuItem);
    }

    /**
     * This constructor leaves target null until it is assigned directly.
     */
    public PresalesLoader() {
    }

}
