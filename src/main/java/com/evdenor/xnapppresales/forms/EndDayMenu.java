/*
 * Runs the end-of-day step for a route and then marks the day as ended. onCreate picks one of two
 * paths from static settings. The automatic path starts Checker, OdometerActivity and
 * Load_PI_Check in turn, using request codes that onActivityResult handles. The menu path builds
 * SurveyItem entries for a MenuAdapter. Back navigation goes through showBackConfirmation, and its
 * dialog ids are resolved in onDialogAction and onDialogDismiss. printCreditSummary is a static
 * helper that queries the database, works out per-customer balances and sends a fixed-width text
 * report to a printer.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;

import app.analytics.AnalyticsHelper;

import app.data.AppMode;
import app.data.AppSettings2;
import app.data.CallSummaryStore;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.SalesmanRepository;
import app.data.SettlementStore;
import app.data.StartDayManager;

import app.print.DbCommon;
import app.print.LoadInManager;
import app.print.UserAuthenticator;

import app.printer.PrinterHelper;

import app.report.InventoryCheckReport;
import app.report.OrderReportBuilder12;

import app.ui2.ListItemClickHandler2;
import app.ui2.MenuAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;

import app.model2.SurveyItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * End-of-day screen. It either runs the automatic load-in flow or shows a menu. Both paths close
 * the day by saving totals and the call summary, then storing application state 5 (day ended), as LoadInManager.closeDay does.
 */
public class EndDayMenu extends VelmetixBaseActivity
{
    /**
     * Raw list of SurveyItem entries. loadMenuItems rebuilds it and setupListView hands it to the
     * MenuAdapter, so it must be filled before the adapter is created.
     */
    public ArrayList menuItems;
    /**
     * Ids passed to showAlertDialog and returned to onDialogAction and onDialogDismiss. The value
     * 1 is also used as the request code that starts the checker chain in autoLoadIn.
     */
    public final int DIALOG_ACTION_PRINTER = 1;
    public final int DIALOG_ACTION_UPDATE_CALL = 2;
    public final int DIALOG_ACTION_BACK = 3;

    /**
     * Back navigation never closes the screen directly here. It always opens one of the two
     * confirmation prompts.
     */
    @Override
    public final void onBackPressed() {
        showBackConfirmation();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            AppHelper.writeLogWithLevel(4,"onCreate",this.getClass().getSimpleName(),"NAV");

            // When markActivityLoaded returns true, this instance finishes at once without setting
            // any layout. onDestroy still runs and calls removeLoadedActivity.
            if(AppUtils.markActivityLoaded(this))
            {
                finish();
                return;
            }

            // The automatic path needs autoLoadInMode 1 and a route type other than 4. A mode of 2
            // for cashier validation or bank deposit also requires isCashierValidated to be true.
            // Example: autoLoadInMode 1, routeType 6, cashierValidationMode 2 and not yet
            // validated leads to the menu.
            if(AppSettings2.autoLoadInMode == 1 && RouteControlRepository.routeType != 4 && (AppSettings2.cashierValidationMode != 2 || DbCommon.isCashierValidated(this)) && (AppSettings2.bankDepositMode != 2 || DbCommon.isCashierValidated(this)))
            {
                autoLoadIn();
                // The return skips the label lookups below. Those run only after setContentView
                // has set the menu layout, so the automatic path never shows a layout.
                return;
            }
            else
            {
                this.setContentView(R.layout.main);

                setupCustomToolbar(null, null, getString(R.string.TitleText_EndRound));

                // Order matters: setupListView reads menuItems, so loadMenuItems has to run first.
                // If it throws partway, the adapter gets the items added so far.
                loadMenuItems();
                setupListView();
            }

            final TextView tvCst  	= (TextView)this.findViewById(R.id.tvCstText);
            final TextView tvLocation = (TextView)this.findViewById(R.id.tvStoreName);

            // The header pair shows a route caption with the route name from AppSettings2.
            tvLocation.setText(getString(R.string.LblText_Route_col)+" : ");
            tvCst.setText(AppSettings2.routeName);
        }
        catch (Exception ex)
        {
            AppHelper.logException("onCreate",ex,this.getClass().getSimpleName());
        }
    }

    /**
     * Chooses how to end the day, checking loadInCheckMode first and then piCheckMode. Mode 0
     * starts the full checker chain. Otherwise, piCheckMode 2 goes straight to the PI check. Any
     * other combination closes the day here with no further screens.
     */
    public final void autoLoadIn()
    {
        try
        {
            LoadInManager objLoadInManager = new LoadInManager(this);
            if(AppSettings2.loadInCheckMode == 0)
            {
                Checker checker        = new Checker();
                checker.userType   = 1;
                // Request code 1 starts a chain in onActivityResult: checker, then odometer (code
                // 2), then PI check (code 4).
                CommonMethods.startPendingIntent(this,new Intent(this, Checker.class),DIALOG_ACTION_PRINTER);
            }
            else if(AppSettings2.piCheckMode==2)
            {
                Intent form     = new Intent(this, Load_PI_Check.class);
                form.putExtra("PI_CHECK",0);
                // The result comes back to onActivityResult with request code 4, the same as at
                // the end of the checker chain, so both routes close the day the same way.
                this.startActivityForResult(form,4);
            }
            else
            {
                // If closeDay throws, the catch logs it and the success message and finish are
                // skipped, leaving the activity open.
                objLoadInManager.closeDay();

                MessageBuilder.create(this, 1, 4, getString(R.string.Msg_Inload_Success)).show();
                this.finish();
            }

        }catch (Exception e) {
            AppHelper.logException("AutoLoadIn",e,this.getClass().getSimpleName());
        }
    }

    /**
     * Builds the menu entries from the settings. itemId values stay fixed whichever subset is
     * shown. Example: routeType 6, cashierValidationMode 1 and bankDepositMode 0 gives ids 0, 1,
     * 2, 3, 4, 5 and 6. routeType 4 with both modes 0 gives ids 2 and 3 only.
     */
    public final void loadMenuItems()
    {
        try
        {
            menuItems = new ArrayList();

            // Route type 4 gets just the denomination and end-day report entries. The unserviced,
            // settlement, credit summary and undelivered entries apply only to other route types.
            if(RouteControlRepository.routeType == 4)
            {
                SurveyItem menuItem  = new SurveyItem();
                menuItem.iconResId    = R.drawable.header_menu_cash_collection;
                menuItem.title    = getString(R.string.MenuBtnText_Denomination);
                menuItem.itemId    = 2;
                menuItems.add(menuItem);

                SurveyItem menuItem1  = new SurveyItem();
                menuItem1.iconResId    = R.drawable.image_credit_notes;
                menuItem1.title    = getString(R.string.MenuBtnText_Endday_Report);
                menuItem1.itemId    = 3;
                menuItems.add(menuItem1);
            }
            else
            {

                SurveyItem menuItem  = new SurveyItem();
                menuItem.iconResId    = R.drawable.icon_un_serviced;
                menuItem.title    = getString(R.string.MenuBtnText_Unserviced);
                menuItem.itemId    = 0;
                menuItems.add(menuItem);

                SurveyItem menuItem9  = new SurveyItem();
                menuItem9.iconResId    = R.drawable.settlement;
                menuItem9.title    = getString(R.string.MenuBtnText_Settlement);
                menuItem9.itemId    = 1;
                menuItems.add(menuItem9);

                SurveyItem menuItem5  = new SurveyItem();
                menuItem5.iconResId    = R.drawable.header_menu_cash_collection;
                menuItem5.title    = getString(R.string.MenuBtnText_Denomination);
                menuItem5.itemId    = 2;
                menuItems.add(menuItem5);

                SurveyItem menuItem1  = new SurveyItem();
                menuItem1.iconResId    = R.drawable.image_credit_notes;
                menuItem1.title    = getString(R.string.MenuBtnText_Endday_Report);
                menuItem1.itemId    = 3;
                menuItems.add(menuItem1);

                SurveyItem menuItem2  = new SurveyItem();
                menuItem2.iconResId    = R.drawable.image_credit_notes;
                menuItem2.title    = getString(R.string.MenuBtnText_CreditSummary_Report);
                menuItem2.itemId    = 4;
                menuItems.add(menuItem2);

                // The undelivered-order entry (id 5) appears when routeCapacity is 1 or the route
                // type is 6 or 12.
                if((AppSettings2.routeCapacity == 1)||(RouteControlRepository.routeType == 6) || (RouteControlRepository.routeType == 12))
                {
                    SurveyItem menuItem3  = new SurveyItem();
                    menuItem3.iconResId    = R.drawable.menu_icon_unserviced_all_new;
                    menuItem3.title    = getString(R.string.TitleText_UnDelivered_Order);
                    menuItem3.itemId    = 5;
                    menuItems.add(menuItem3);
                }

            }

            // The cashier validation and bank deposit entries are appended for every route type
            // whenever their mode is nonzero. Mode 2 also makes validation block the back prompt
            // in showBackConfirmation.
            if(AppSettings2.cashierValidationMode != 0)
            {
                SurveyItem menuItem7  = new SurveyItem();
                menuItem7.iconResId    = R.drawable.menu_credit_summary_reports_new;
                menuItem7.title    = getString(R.string.MenuBtnText_Cashier_Validation);
                menuItem7.itemId    = 6;
                menuItems.add(menuItem7);
            }

            if(AppSettings2.bankDepositMode != 0)
            {
                SurveyItem menuItem8  = new SurveyItem();
                menuItem8.iconResId    = R.drawable.menu_icon_settlement_new;
                menuItem8.title    = getString(R.string.MenuBtnText_Bank_Deposit);
                menuItem8.itemId    = 7;
                menuItems.add(menuItem8);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("loadMenu",ex,this.getClass().getSimpleName());
        }
    }

    /**
     * Shows one of two Yes/No dialogs. If a mandatory cashier validation is still pending, it
     * shows a back-only prompt. Otherwise it shows the call-summary prompt, whose Yes closes the
     * day.
     */
    public final void showBackConfirmation()
    {
        AppHelper.writeLogWithLevel(4, "setBackView", this.getClass().getSimpleName(), "NAV");

        // Validation counts as pending when cashierValidationMode is 2, or when
        // cashierValidationMode is not 2 but bankDepositMode is 2, and isCashierValidated is false
        // in either case. Example: cashier mode 0, bank mode 2, not validated gives the back-only
        // prompt.
        if((AppSettings2.cashierValidationMode == 2 && !DbCommon.isCashierValidated(this)) || (AppSettings2.cashierValidationMode != 2 && AppSettings2.bankDepositMode == 2 && !DbCommon.isCashierValidated(this)))
        {
            String title = getString(R.string.Msg_GoBack);
            String message = getString(R.string.Msg_DoUWantGoBackCashierValidationMandatory);
            String okBtn = getString(R.string.Msg_Yes);
            String cancelBtn = getString(R.string.Msg_No);

            showAlertDialog(title, message, DIALOG_ACTION_BACK, false, true, okBtn, cancelBtn);
        }
        else
        {
            VelmetixPreSalesMain app = ((VelmetixPreSalesMain) EndDayMenu.this.getApplicationContext());

            String title = getString(R.string.Msg_CallSummary);
            String message = getString(R.string.Msg_UpdateCallSummary);
            String okBtn = getString(R.string.Msg_Yes);
            String cancelBtn = getString(R.string.Msg_No);

            {
                // DIALOG_ACTION_UPDATE_CALL is handled in both onDialogAction and onDialogDismiss.
                // Both finish the screen, but only onDialogAction saves the totals and state 5.
                showAlertDialog(title, message, DIALOG_ACTION_UPDATE_CALL, false, true, okBtn, cancelBtn);
            }
        }
    }

    /**
     * Binds menuItems to the list view. Taps go to ListItemClickHandler2, which gets this activity
     * and a SettlementStore built for it.
     */
    public final void setupListView()
    {
        try
        {
            SettlementStore objSettlementStore = new SettlementStore(EndDayMenu.this);
            final ListView lv = (ListView) this.findViewById(R.id.lv_MainMenu);
            lv.setAdapter(new MenuAdapter(this,menuItems));

            lv.setOnItemClickListener(new ListItemClickHandler2(EndDayMenu.this, objSettlementStore, 0));
        }
        catch (Exception ex)
        {
            AppHelper.logException("setListViewData",ex,this.getClass().getSimpleName());
        }
    }

    /**
     * Runs the Yes branch for each dialog id. Any exception is logged and the remaining steps in
     * that branch are skipped.
     */
    @Override
    public final void onDialogAction(int actionId)
    {
        try
        {
            if(actionId == DIALOG_ACTION_PRINTER)
            {
                // Opens a store page through ACTION_VIEW in an external viewer. This activity is
                // not finished.
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brother.printservice")));
            }
            else if (actionId == DIALOG_ACTION_UPDATE_CALL)
            {
                StartDayManager     objStartDayManager      = new StartDayManager(this);
                CallSummaryStore  objCallSummaryStore = new CallSummaryStore(this);
                AppMode objAppMode          = new AppMode(this);

                AppHelper.writeLogWithLevel(3,"Update call summary - Yes clicked",this.getClass().getSimpleName(),"NAV");

                // Totals and call summary are written before state 5 is saved. If any step
                // throws, the catch skips the remaining steps and finish, so the status is not
                // advanced and the screen stays open.
                objStartDayManager.saveEndDayTotals();

                // Only route type 4 needs setEndDayDetails. It runs after the totals and before
                // the call summary.
                if(RouteControlRepository.routeType == 4)
                {
                    objStartDayManager.setEndDayDetails();
                }

                objCallSummaryStore.updateCallSummaryDetails();

                // AppMode.mode is a static field, so it is assigned before execute() is called.
                // The value 5 is the day-ended state from the class comment.
                AppMode.mode = 5;
                objAppMode.execute();
                finish();
            }
            else if(actionId == DIALOG_ACTION_BACK)
            {
                // Leaves without saving totals or changing the application state, so the day stays
                // open.
                AppHelper.writeLogWithLevel(3,"BackClick - Yes clicked",this.getClass().getSimpleName(),"NAV");
                finish();
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Dismissing the call-summary prompt finishes the screen without closing the day. Dismissing
     * the back-only prompt leaves the screen open, so the user stays on the menu.
     */
    @Override
    public final void onDialogDismiss(int actionId)
    {
        try
        {
            if(actionId == DIALOG_ACTION_UPDATE_CALL)
            {
                finish();
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("doCancel",ex,this.getClass().getSimpleName());
        }
    }

    /**
     * Chains the automatic load-in screens by request code: 1 (checker) starts 2 (odometer), 2
     * starts 4 (PI check), and 4 closes the day. Any result other than RESULT_OK stops the chain
     * and leaves this activity open. In the automatic path that activity has no layout.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent i = new Intent(EndDayMenu.this, OdometerActivity.class);
                // tripMode is static, so it is set to 0 before OdometerActivity is started.
                OdometerActivity.tripMode = 0;
                CommonMethods.startPendingIntent(EndDayMenu.this, i, 2);
            }
        }
        else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Intent form = new Intent(EndDayMenu.this, Load_PI_Check.class);
                form.putExtra("PI_CHECK", 0);
                // Request code 4 closes the day when the PI check succeeds.
                CommonMethods.startPendingIntent(EndDayMenu.this, form, 4);
            }
        }
        else if (requestCode == 3) {
            if (resultCode == RESULT_OK)
            {
                // A successful request 3 opens CashierValidation for the current user id with
                // request code 0. No branch here handles code 0, so that result is ignored.
                Intent form = new Intent(EndDayMenu.this, CashierValidation.class);
                form.putExtra("CASHIERID", UserAuthenticator.userId);
                CommonMethods.startPendingIntent(EndDayMenu.this, form, 0);
            }
        }
        else if(requestCode == 4)
        {
            // Unlike the dialog path, finish runs here even when saving fails, because it sits
            // outside the try. Within this class, code 4 is started only from autoLoadIn, which
            // onCreate calls only when routeType is not 4, so setEndDayDetails is not called.
            if (resultCode == RESULT_OK)
            {
                VelmetixPreSalesMain velmetixPreSalesMain = ((VelmetixPreSalesMain)getApplicationContext());
                try
                {
                    StartDayManager objStartDayManager = new StartDayManager(EndDayMenu.this);

                    objStartDayManager.saveEndDayTotals();

                    CallSummaryStore objCallSummaryStore = new CallSummaryStore(EndDayMenu.this);
                    objCallSummaryStore.updateCallSummaryDetails();

                    AppMode objAppMode          = new AppMode(EndDayMenu.this);
                    AppMode.mode = 5;
                    objAppMode.execute();
                }
                catch (Exception ex)
                {
                    AppHelper.logException("CloseDay", ex, this.getClass().getSimpleName());
                }

                finish();
            }
        }
    }

    @Override
    public final void onDestroy()
    {
        AppHelper.writeLogWithLevel(4,"onDestroy",this.getClass().getSimpleName(),"NAV");
        // Pairs with markActivityLoaded in onCreate. It runs on every destroy, including the early
        // finish there.
        AppUtils.removeLoadedActivity(this,"EndDayMenu - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Repeat events are skipped, so holding Back opens one prompt. Only Back is consumed;
        // other keys reach default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            showBackConfirmation();
        }
        // Returning true for Back stops default handling, so the prompt alone decides whether the
        // screen closes.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
    }

    /**
     * Builds and prints a credit summary for the customers on the current route day. Four queries
     * are read into lists of string maps, and the cursors are closed. Each customer's amounts are
     * then summed by matching CustomerID strings, and the lines are laid out with padded
     * fixed-width columns. A failure in any query is logged and leaves that cursor null, so that
     * list is empty and its amounts count as 0.
     */
    public static void printCreditSummary(EndDayMenu objActivity)
    {
        AppHelper.writeLogWithLevel(4, "setCreditSummaryData", objActivity.getClass().getSimpleName(), "NAV");
        DecimalFormat df = new DecimalFormat("0.00");

        VelmetixPreSalesMain velmetixApp = (VelmetixPreSalesMain) objActivity.getApplicationContext();
        ArrayList<HashMap<String, String>> listBilledO;
        ArrayList<HashMap<String, String>> listColletionO;
        ArrayList<HashMap<String, String>> listCustomerBalanceO;
        ArrayList<HashMap<String, String>> listCustomer;

        Cursor curCustomer = null, curBalance = null, curCollection = null, curVouchers = null;
        try
        {
            // Customers whose route sequence week and day match the week and day numbers in
            // RtRouteControl. DISTINCT keeps each customer once even if the sequence lists them
            // more than once.
            curCustomer = velmetixApp.database.selectQuery("SELECT DISTINCT  C.CustomerID, C.CustomerCode, C.CustomerName FROM  RtRouteSequence AS RS INNER JOIN RtCustomer AS C ON RS.CustomerID = C.CustomerID " +
                    "INNER JOIN RtRouteControl AS RC ON RS.SequenceWeek = RC.RouteWeekNumber AND RS.SequenceDay = RC.RouteDayNumber");
        }
        catch (Exception ex) {
            AppHelper.logException("getTodayCustomer", ex, InventoryCheckReport.class.getSimpleName());
        }

        HashMap<String, String> objCustomer;

        listCustomer = new ArrayList<>();

        // A null or empty cursor leaves listCustomer empty. The report then has headers and zero
        // totals but no customer rows.
        if ((curCustomer != null) && curCustomer.moveToFirst()) {
            do {
                objCustomer = new HashMap<>();
                objCustomer.put("CustomerID", curCustomer.getString(curCustomer.getColumnIndex("CustomerID")));
                objCustomer.put("CustomerCode", curCustomer.getString(curCustomer.getColumnIndex("CustomerCode")));
                objCustomer.put("CustomerName", curCustomer.getString(curCustomer.getColumnIndex("CustomerName")));

                listCustomer.add(objCustomer);
            }
            while (curCustomer.moveToNext());
        }

        try
        {
            // Billed amounts: the non-voided transaction headers of type 2, with BalanceDueAmount
            // summed per customer. GROUP BY gives at most one row per customer.
            curBalance = velmetixApp.database.selectQuery("SELECT CustomerID, SUM(BalanceDueAmount) AS balanceamount FROM RtCstTrnHeader AS CTH WHERE (VoidIndicator = 0) AND (TransactionType = 2) GROUP BY CustomerID");
        }
        catch (Exception ex) {
            AppHelper.logException("getTodaySale",ex,InventoryCheckReport.class.getSimpleName());
        }

        listBilledO = new ArrayList<HashMap<String, String>>();

        if ((curBalance != null) && curBalance.moveToFirst())
        {
            do
            {
                HashMap<String, String> objBillSales = new HashMap<String, String>();
                objBillSales.put("CustomerID", curBalance.getString(curBalance.getColumnIndex("CustomerID")));
                objBillSales.put("balanceamount", curBalance.getString(curBalance.getColumnIndex("balanceamount")));

                listBilledO.add(objBillSales);
            }
            while (curBalance.moveToNext());
        }

        try
        {
            // Collected amounts use the same sum for type 3 transactions.
            curCollection = velmetixApp.database.selectQuery("SELECT CustomerID, SUM(BalanceDueAmount) AS balanceamount FROM RtCstTrnHeader AS CTH  WHERE (VoidIndicator = 0) AND (TransactionType = 3) GROUP BY CustomerID");
        }
        catch (Exception ex) {
            AppHelper.logException("getTodayCollection", ex, InventoryCheckReport.class.getSimpleName());
        }

        listColletionO = new ArrayList<HashMap<String, String>>();

        if ((curCollection != null) && curCollection.moveToFirst())
        {
            do
            {
                HashMap<String, String>
                        objCollection = new HashMap<String, String>();
                objCollection.put("CustomerID", curCollection.getString(curCollection.getColumnIndex("CustomerID")));
                objCollection.put("balanceamount", curCollection.getString(curCollection.getColumnIndex("balanceamount")));

                listColletionO.add(objCollection);
            }
            while (curCollection.moveToNext());
        }

        try
        {
            // Current balances come from RtCreditDetail without grouping, so one customer can have
            // several rows. The loop below adds them all.
            curVouchers = velmetixApp.database.selectQuery("SELECT CustomerID, CustomerBalanceDue FROM RtCreditDetail");
        }
        catch (Exception ex) {
            AppHelper.logException("getTodayCreditBalance", ex, InventoryCheckReport.class.getSimpleName());
        }

        listCustomerBalanceO = new ArrayList<HashMap<String, String>>();

        if ((curVouchers != null) && curVouchers.moveToFirst())
        {
            do
            {
                HashMap<String, String> objCustomerBalance = new HashMap<String, String>();
                objCustomerBalance.put("CustomerID", curVouchers.getString(curVouchers.getColumnIndex("CustomerID")));
                // The balance is stored under "balanceamount" so all three lists share one key for
                // the matching loops.
                objCustomerBalance.put("balanceamount", curVouchers.getString(curVouchers.getColumnIndex("CustomerBalanceDue")));

                listCustomerBalanceO.add(objCustomerBalance);
            }
            while (curVouchers.moveToNext());
        }
        // The cursors are closed only after all four have been read. An exception thrown while
        // reading a cursor is not caught here and would skip these closes.
        if (curCustomer != null) curCustomer.close();
        if (curBalance != null) curBalance.close();
        if (curCollection != null) curCollection.close();
        if (curVouchers != null) curVouchers.close();

        HashMap<String, String> valueCustomerSummarys;
        ArrayList<HashMap<String, String>> listCreditSummarys = new ArrayList<HashMap<String, String>>();
        double totalBilledAmounts   = 0;
        double totalCollAmounts     = 0;
        double totalBalAmounts      = 0;
        double totalPrevAmount      = 0;
        try
        {
            // Nested linear scans, so the work grows with customers times rows. Customers with no
            // matching rows get 0.00 in every column.
            for (int i = 0; i < listCustomer.size(); i++)
            {
                HashMap<String, String> customer = listCustomer.get(i);
                valueCustomerSummarys= new HashMap<String, String>();

                double billedAmounts 		= 0;
                for (int k = 0; k < listBilledO.size(); k++)
                {
                    if ((customer.get("CustomerID")).equals(listBilledO.get(k).get("CustomerID")))
                    {
                        // Double.valueOf throws on a null or non-numeric string. The catch then
                        // ends the whole loop, keeping the rows and totals gathered so far.
                        billedAmounts 	+= Double.valueOf(listBilledO.get(k).get("balanceamount"));
                    }
                }
                totalBilledAmounts = totalBilledAmounts + billedAmounts;
                double collAmounts 		= 0;
                for (int k = 0; k < listColletionO.size(); k++)
                {
                    if ((customer.get("CustomerID")).equals(listColletionO.get(k).get("CustomerID")))
                    {
                        collAmounts += Double.valueOf(listColletionO.get(k).get("balanceamount"));
                    }
                }
                totalCollAmounts = totalCollAmounts + collAmounts;
                double balanceAmounts = 0;
                for (int k = 0; k < listCustomerBalanceO.size(); k++)
                {
                    if ((customer.get("CustomerID")).equals(listCustomerBalanceO.get(k).get("CustomerID")))
                    {
                        balanceAmounts 	+= Double.valueOf(listCustomerBalanceO.get(k).get("balanceamount"));
                    }
                }
                totalBalAmounts = totalBalAmounts + balanceAmounts;
                // The previous balance is worked backwards from today's figures. Example: balance
                // 150, collected 50, billed 120 gives 150 + 50 − 120 = 80.
                double prevAmounts = balanceAmounts + collAmounts - billedAmounts;
                totalPrevAmount = totalPrevAmount + prevAmounts;

                valueCustomerSummarys.put("CustomerCode", String.valueOf(customer.get("CustomerCode")));
                valueCustomerSummarys.put("CustomerID", String.valueOf(customer.get("CustomerID")));
                valueCustomerSummarys.put("CustomerName", AppUtils.nullToEmpty(customer.get("CustomerName")));

                // The "0.00" pattern always gives two decimals: 80 becomes "80.00" and −12.5
                // becomes "−12.50".
                String prevBalAmount = df.format(prevAmounts);

                valueCustomerSummarys.put("PrevBal", prevBalAmount);
                valueCustomerSummarys.put("Billed", df.format(billedAmounts));
                valueCustomerSummarys.put("Collected", df.format(collAmounts));
                valueCustomerSummarys.put("Balance", df.format(balanceAmounts));
                listCreditSummarys.add(valueCustomerSummarys);
            }
        }
        catch (Exception ex) {
            AppHelper.logException("setCreditSummaryData", ex, objActivity.getClass().getSimpleName());
        }

        // The totals are formatted after the loop, so they match the rows that were added even if
        // the loop stopped early.
        String billedTotal  = df.format(totalBilledAmounts);
        String collTotal    = df.format(totalCollAmounts);
        String balTotal     = df.format(totalBalAmounts);
        String prevBalTotal = df.format(totalPrevAmount);

        StringBuilder creditSummarySb = new StringBuilder("\r\n");
        StringBuilder reportSb = new StringBuilder("Credit Summary\r\n");
        try
        {
            // The header block holds the print date, route code and name, and salesman code and
            // name. Each label is padded to 11 characters, followed by a 2-character colon field.
            reportSb.append(AppUtils.repeatString(15, "-"))
                    .append("\r\n");
            reportSb.append(AppUtils.padString("Print Date", 11, 'R'))
                    .append(AppUtils.padString(":", 2, 'R'))
                    .append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"));
            reportSb.append("\r\n");
            reportSb.append(AppUtils.padString("Route     ", 11, 'R'))
                    .append(AppUtils.padString(":", 2, 'R'))
                    .append(AppUtils.padString(AppSettings2.routeCode + " - "
                                    + AppSettings2.routeName,
                            50,
                            'R'));

            reportSb.append("\r\n");
            reportSb.append(AppUtils.padString("Salesman  ", 11, 'R'));
            reportSb.append(AppUtils.padString(":", 2, 'R'));
            reportSb.append(AppUtils
                    .padString(SalesmanRepository.salesmanCode + " - "
                                    + SalesmanRepository.salesmanName,
                            50,
                            'R'));
            reportSb.append("\r\n");
            reportSb.append("\r\n");
            // Column headings and their dash underlines are built from separate widths and
            // spacers. Changing one width moves every later column on that line.
            reportSb.append(AppUtils.padString("Customer", 13, 'R'));
            reportSb.append(AppUtils.padString("", 14, 'R'));
            reportSb.append(AppUtils.padString("Prev Bal", 9, 'R'));
            reportSb.append(AppUtils.padString("", 4, 'R'));
            reportSb.append(AppUtils.padString("Billed", 7, 'R'));
            reportSb.append(AppUtils.padString("", 4, 'R'));
            reportSb.append(AppUtils.padString("Collected", 9, 'L'));
            reportSb.append(AppUtils.padString("", 4, 'R'));
            reportSb.append(AppUtils.padString("Balance", 8, 'L'));
            reportSb.append(AppUtils.padString("", 2, 'R'));
            reportSb.append("\r\n");
            reportSb.append(AppUtils.repeatString(23, "-"));
            reportSb.append(AppUtils.padString("", 2, 'R'));
            reportSb.append(AppUtils.repeatString(11, "-"));
            reportSb.append(AppUtils.padString("", 2, 'R'));
            reportSb.append(AppUtils.repeatString(9, "-"));
            reportSb.append(AppUtils.padString("", 2, 'R'));
            reportSb.append(AppUtils.repeatString(12, "-"));
            reportSb.append(AppUtils.padString("", 2, 'R'));
            reportSb.append(AppUtils.repeatString(10, "-"));
            reportSb.append("\r\n");
            // One line per customer: code and name padded to 23, then the four amounts with spacer
            // fields between them.
            for (int i = 0; i < listCreditSummarys.size(); i++)
            {
                String amt = listCreditSummarys.get(i).get("CustomerCode")
                        + " "
                        + listCreditSummarys.get(i).get("CustomerName");
                String prevbl = listCreditSummarys.get(i).get("PrevBal");
                String billed = listCreditSummarys.get(i).get("Billed");
                String coll = listCreditSummarys.get(i).get("Collected");
                String balance = listCreditSummarys.get(i).get("Balance");

                reportSb.append(AppUtils.padString(amt, 23, 'R'));
                reportSb.append(AppUtils.padString("", 5, 'R'));
                reportSb.append(AppUtils.padString(prevbl, 6, 'R'));
                reportSb.append(AppUtils.padString("", 4, 'R'));
                reportSb.append(AppUtils.padString(billed, 6, 'L'));
                reportSb.append(AppUtils.padString("", 7, 'R'));
                reportSb.append(AppUtils.padString(coll, 6, 'L'));
                reportSb.append(AppUtils.padString("", 8, 'R'));
                reportSb.append(AppUtils.padString(balance, 6, 'L'));
                reportSb.append(AppUtils.padString("", 4, 'R'));
                reportSb.append("\r\n");
            }
            // The grand totals line is indented by 25 and ruled by 48 dashes above and 48 equals
            // signs below.
            reportSb.append(AppUtils.padString("", 25, 'R'));
            reportSb.append(AppUtils.repeatString(48, "-"));
            reportSb.append("\r\n");
            reportSb.append(AppUtils.padString("", 15, 'R'));
            reportSb.append(AppUtils.padString("Total", 10, 'R'));
            reportSb.append(AppUtils.padString("", 3, 'R'));
            reportSb.append(AppUtils.padString(prevBalTotal, 5, 'L'));
            reportSb.append(AppUtils.padString("", 7, 'R'));
            reportSb.append(AppUtils.padString(billedTotal, 5, 'L'));
            reportSb.append(AppUtils.padString("", 8, 'R'));
            reportSb.append(AppUtils.padString(collTotal, 5, 'L'));
            reportSb.append(AppUtils.padString("", 8, 'R'));
            reportSb.append(AppUtils.padString(balTotal, 5, 'L'));
            reportSb.append("\r\n");
            reportSb.append(AppUtils.padString("", 25, 'R'));
            reportSb.append(AppUtils.repeatString(48, "="));
            reportSb.append("\r\n");
            reportSb.append("\r\n");
            reportSb.append(AppUtils.repeatString(35, "_"));
            reportSb.append("\r\n");
            reportSb.append("\r\n");
            // A signature block: a rule, the location name after "For", then a second rule,
            // followed by blank padding.
            String salesmanName = "For " + LocationSettings.locationName;
            String salesmanLine = AppUtils.repeatString(35, "_");
            reportSb.append(AppUtils.padString(salesmanName, 35, 'R'));
            reportSb.append("\r\n");
            reportSb.append(salesmanLine);
            reportSb.append("\r\n");
            reportSb.append("\r\n");
            reportSb.append("\r\n");
            reportSb.append("\r\n");
            reportSb.append(AppUtils.padString(" ", 100, 'R'));
            reportSb.append("\r\n");
            reportSb.append("\r\n");
        }
        catch (Exception ex) {
            AppHelper.logException("printCreditSummaryBody", ex, InventoryCheckReport.class.getSimpleName());
        }

        // creditSummarySb and the report text go through m0_2.v, and its result is what gets
        // printed.
        String printOut = m0_2.v(creditSummarySb, reportSb.toString(), "CreditSummary.txt");
        // The printer choice depends on the client code and printer type. One client code with any
        // printer type except 7 goes through OrderReportBuilder12.printInBackground. Every other
        // case uses PrinterHelper.printText.
        if(LocationSettings.clientCode.equalsIgnoreCase("AUJAN_JOR") || (LocationSettings.clientCode.equalsIgnoreCase("AUJAN_LEB") && AppSettings2.printerType == 17))
        {
            PrinterHelper printer = new PrinterHelper(objActivity);
            printer.printText(printOut,"","");
        }
        else if(AppSettings2.printerType != 7 && LocationSettings.clientCode.equalsIgnoreCase("ABBAR"))
        {
            OrderReportBuilder12 objOrderReportBuilder = new OrderReportBuilder12(objActivity);
            objOrderReportBuilder.printInBackground(printOut,"");
        }
        else
        {
            PrinterHelper printer = new PrinterHelper(objActivity);
            printer.printText(printOut, "", "");
        }
    }
}
