/*
 * Reads customer data from the application's database and also acts as a menu presenter callback
 * and a string callback, working on whatever object it was built with. Both constructors only
 * store an owner, and each method casts that owner to the type it needs: the database methods need
 * the application object, the menu callbacks need an i0_2, and accept needs a
 * PrintTransactionFragment. A wrong owner throws ClassCastException, which is logged only where
 * the cast sits inside a try block. Methods that take no customer argument read the static
 * CustomerData.customerId or customerCode, so that state must be set before they are called.
 */
package app.data;

import android.database.Cursor;
import android.view.Window;

import androidx.appcompat.app.h0_2;
import androidx.appcompat.app.i0_2;
import androidx.appcompat.app.m0_2;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import app.ui2.StringCallback;
import app.ui4.PrintTransactionFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class CustomerRepository implements MenuPresenter.Callback, StringCallback {
    /**
     * Set once by a constructor; the type it must have depends on which method is called, as shown
     * by each cast.
     */
    public final Object owner;

    /**
     * The activity's application context must be the application class cast here, or construction
     * throws; the database methods rely on it.
     */
    public CustomerRepository(VelmetixBaseActivity activity) {
        owner = ((VelmetixPreSalesMain) activity.getApplicationContext());
    }

    /**
     * Stores any object without a check, as needed when the instance serves as a menu or string
     * callback.
     */
    public CustomerRepository(Object owner) {
        this.owner = owner;
    }

    /**
     * Maps CategoryNumber to CategoryDescription for every row of RTCustomerCategory. A repeated
     * CategoryNumber keeps the last row's description, since put replaces the earlier value. On an
     * error the exception is logged and the entries collected so far are returned, possibly none,
     * but never null.
     */
    public HashMap getCustomerCategories() {
        HashMap categoryList = new HashMap();
        Cursor crsr = null;
        try {
            String query = "Select CategoryNumber, CategoryDescription from RTCustomerCategory";
            VelmetixPreSalesMain velmetixPreSalesMainActivity = (VelmetixPreSalesMain)this.owner;
            crsr = velmetixPreSalesMainActivity.database.rawQuery(query);
            // moveToFirst is false for an empty result, so the do-while body never runs on zero
            // rows.
            if (crsr != null && crsr.moveToFirst()) {
                do {
                    categoryList.put(crsr.getString(crsr.getColumnIndex("CategoryNumber")),
                            crsr.getString(crsr.getColumnIndex("CategoryDescription")));
                } while (crsr.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getCustomerHierarchyList", ex, CustomerRepository.class.getSimpleName());
        } finally {
            // Runs whether or not the loop threw, so the cursor is closed on both paths.
            if (crsr != null && !crsr.isClosed())
                crsr.close();
        }
        return categoryList;
    }

    /**
     * Get details of a customer
     *
     * @return cursor over the customer's details
     */
    public Cursor getCustomerDetails(int customerId, int addChgId, Boolean custAddChanged) {
        // There is no try block here, so a failing cast or query reaches the caller, and the
        // caller owns the returned cursor and must close it.
        String query = "";

        // custAddChanged is unboxed here, so a null Boolean throws NullPointerException. False
        // builds the RtCustomer query with addChgId; true builds the RtCstAddChgDetail query with
        // customerId, adding an empty SalesMode column and CustomerName under the alias
        // CustomerNameA.
        if (!custAddChanged) {  // Existing Customer
            query = m0_2.m(addChgId
                    , "SELECT * FROM RtCustomer " +
                          "WHERE CustomerId = ");
        } else {
            query = m0_2.m(customerId, "SELECT *, '' AS SalesMode, " +
                    "CustomerName AS CustomerNameA " +
                    "FROM RtCstAddChgDetail " +
                    "WHERE CstID = ");
        }

        VelmetixPreSalesMain appState = (VelmetixPreSalesMain) this.owner;
        return appState.database.rawQuery(query);
    }

    /**
     * Gets a list of customer hierarchies in the system.
     */
    public HashMap getCustomerHierarchies() {
        // Only Hierarchy_Code and Hierarchy_Name go into the map, although the query selects other
        // columns. A duplicate code keeps the last row, and an error leaves a partial or empty
        // map.
        HashMap h = new HashMap();
        Cursor crsr = null;
        try {
            String query = "SELECT Parent_Hierarchy," +
                    "Hierarchy_Name,Hierarchy_NameA," +
                    "Hierarchy_Code  FROM xdCustomerHierarchy";
            VelmetixPreSalesMain velmetixPreSalesMainActivity = (VelmetixPreSalesMain)this.owner;
            crsr = velmetixPreSalesMainActivity.database.rawQuery(query);
            if (crsr != null && crsr.moveToFirst()) {
                do {
                    h.put(crsr.getString(crsr.getColumnIndex("Hierarchy_Code")),
                            crsr.getString(crsr.getColumnIndex("Hierarchy_Name")));
                } while (crsr.moveToNext());
            }
        } catch (Exception ex) {
            AppHelper.logException("getCustomerHierarchyList", ex, CustomerRepository.class.getSimpleName());
        } finally {
            if (crsr != null && !crsr.isClosed())
                crsr.close();
        }
        return h;
    }

    /**
     * Get date of birth of the current customer
     *
     * @return date of birth of customer
     */
    public String getDateOfBirth() {
        // Stays null when the procedure resolves to an empty string, when the result has no rows,
        // or when an error is logged.
        String dob = null;
        HashMap<String, String> values = new HashMap<>();
        try {
            // The key holds an escaped question mark, the same ?Name placeholder form used in the
            // statement text of SalesmanRepository.updateSalesmanImageUrl.
            values.put("\\?CustomerId", String.valueOf(CustomerData.customerId));
            VelmetixPreSalesMain appState = (VelmetixPreSalesMain) this.owner;
            String query = appState.database.resolveProcedure("clrCustomerInfo_GetDateOfBirth", values);
            Cursor cursor = null;
            // An empty resolved string means no query runs and the cursor stays null, which skips
            // the read below.
            if (!query.equals("")) {
                cursor = appState.database.rawQuery(query);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    dob = cursor.getString(0);
                }
                cursor.close(); // close the cursor
            }
        } catch (Exception ex) {
            AppHelper.logException("getDateOfBirth", ex, CustomerRepository.class.getSimpleName());
        }
        return dob;
    }

    public int getOrderPriority() {
        // Stays 0 when the procedure resolves to an empty string or an error is logged; otherwise
        // it holds the long from countRows narrowed to int.
        int priority = 0;
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        try {
            values.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
            VelmetixPreSalesMain appState = (VelmetixPreSalesMain) this.owner;
            String query = appState.database.resolveProcedure("clsCustomerInfo_GetOrderPriority",
                    values);
            if (!query.equals("")) {
                priority = (int) appState.database.countRows(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getOrderPriority", ex, CustomerRepository.class.getSimpleName());
        } finally {
            values.clear();  // Clear
        }
        return priority;
    }

    /**
     * Get Previous Transaction Header
     *
     * @return priority
     */
    public int getPreviousTransactionPriority() {
        // The value -1 is kept when no row matches or an error is logged; otherwise it is the
        // first row's Priority.
        int priority = -1;
            VelmetixPreSalesMain appState = (VelmetixPreSalesMain) this.owner;
            LinkedHashMap<String, String> values = new LinkedHashMap<>();
            Cursor cursor = null;
        try {
            String query = "";
            String filter;
            // Online mode filters by the customer id and offline mode by the customer code, each
            // through its own resolved procedure, whose text is appended after a single space.
            if (!appState.offlineMode) {
                values.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                filter = " " + appState.database.resolveProcedure("clsOrderTransaction_GetPreviousTransaction_ExistingCustomerFilter",
                        values);
            } else {
                values.put("\\?CustomerCode", CustomerData.customerCode);
                filter = " " + appState.database.resolveProcedure("clsOrderTransaction_GetPreviousTransaction_NewCustomerFilter",
                        values);
            }
            // Only rows with TransactionType 1, VoidIndicator 0 and TransmitIndicator 0 qualify,
            // and the resolved filter text follows these conditions directly.
            query = "SELECT Priority" +
                    " FROM RtCstTrnHeader" +
                    " WHERE TransactionType = 1 AND VoidIndicator = 0 AND TransmitIndicator = 0 " + filter;

            // Get by Salesman Id
            if (appState.salesmanId != -1) {
                // When salesmanId is -1 this condition is skipped, so rows for every
                // TransactionKey are considered.
                query += " AND TransactionKey = " + appState.salesmanId;
            }
            if (!query.equals("")) {
                cursor = appState.database.rawQuery(query);
            }
            if (cursor != null) {
                // Only the first row returned is read.
                if (cursor.moveToFirst()) {
                    priority = cursor.getInt(0);
                }
                cursor.close(); // close the cursor
            }
        } catch (Exception ex) {
            AppHelper.logException("getPreviousTrnHeader", ex, CustomerRepository.class.getSimpleName());
        }
        return priority;
    }

    /**
     * Finds the panel holding the closing menu and closes it.
     *
     * @param subMenu
     *         the menu that is closing
     */
    @Override
    public void onCloseMenu(MenuBuilder subMenu, boolean allMenusAreClosing) {
        // Get the top level menu
        final MenuBuilder parentMenu = subMenu.getRootMenu();
        // A submenu's root differs from the submenu itself, so this is true only when a submenu
        // closes; either way the lookup below searches with the root menu.
        final boolean subMenuClosing = parentMenu != subMenu;
        final MenuBuilder menu = subMenuClosing ? parentMenu : subMenu;
        final i0_2 delegate = (i0_2) this.owner;
        final h0_2[] panels = delegate.O;
        // A null panel array gives zero iterations and leaves panel null, so nothing is closed.
        final int count = panels != null ? panels.length : 0;
        h0_2 panel = null;
        for (int i = 0; i < count; i++) {
            final h0_2 candidate = panels[i];
            // The first non-null panel whose h field is the same object as the root menu is
            // chosen.
            if (candidate != null && candidate.h == menu) {
                panel = candidate;
                break;
            }
        }
        if (panel != null) {
            // For a closing submenu, n gets the panel's a field, the panel and the root, and then
            // p is called with true; for the root, p gets the caller's allMenusAreClosing flag.
            if (subMenuClosing) {
                // SUB MENU CLOSING
                delegate.n(panel.a, panel, parentMenu);
                delegate.p(panel, true);
            } else {
                // ROOT MENU CLOSING
                delegate.p(panel, allMenusAreClosing);
            }
        }
    }

    /**
     * Reports an opened root menu to the window callback.
     *
     * @param subMenu
     *         The newly opened submenu.
     *
     * @return {@code true} if the menu should be displayed.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        // Only a root menu reaches the window callback; a submenu falls straight through to the
        // return.
        if (subMenu == subMenu.getRootMenu()) {
            final i0_2 panel = (i0_2) this.owner;
            if (panel.I) {
                final Window.Callback cb = panel.o.getCallback();
                // The callback is told only when panel.I is set, the window has a callback and
                // panel.T is false.
                if (cb != null && !panel.T) {
                    cb.onMenuOpened(108, subMenu);
                }
            }
        }

        // Always allow submenus to open
        return true;
    }

    /**
     * Handles a pipe-separated list of values. For each non-empty value, every document row whose
     * columnKeys[1] entry equals it has its columnKeys[3] count raised by one and columnKeys[6]
     * set to "0", is written back and is passed to updateMainList; the value then goes to
     * updatePrintLog whether or not any row matched. For "A|B||A", the empty token is skipped,
     * rows matching A rise by 2, rows matching B rise by 1, and updatePrintLog is called three
     * times.
     */
    @Override
    public void accept(String s) {
        PrintTransactionFragment printTransactionFragment = (PrintTransactionFragment) this.owner;
        // A null string returns before any change, so the adapter is not notified.
        if (s == null) return;
        String[] strings = s.split("\\|");
        for (String value : strings) {
            if (value.equals("")) continue;
            if (value.length() > 0) {
                // Every row is scanned without stopping, so several rows with the same value are
                // each incremented.
                for (int i = 0; i < printTransactionFragment.documentList.size(); i++) {
                    HashMap<String, String> map = (HashMap<String, String>) printTransactionFragment.documentList.get(i);
                    if (map.get(printTransactionFragment.columnKeys[1]).equals(value)) {
                        int qty = AppUtils.toInt(map.get(printTransactionFragment.columnKeys[3]));
                        qty += 1;
                        map.put(printTransactionFragment.columnKeys[3], String.valueOf(qty));
                        map.put(printTransactionFragment.columnKeys[6], "0");
                        printTransactionFragment.documentList.set(i, map);
                        printTransactionFragment.updateMainList(map);
                    }
                }
                printTransactionFragment.database.updatePrintLog(value);
            }
        }
        // The adapter is refreshed once, after all values have been processed.
        printTransactionFragment.adapter.notifyDataSetChanged();
    }
}
