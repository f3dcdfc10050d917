/*
 * Lists the current customer's visit transactions and lets the user void a selected one. visitList
 * is rebuilt from VoidTransactionService on every onResume, with one HashMap per row keyed by
 * columnNames plus BalanceDueAmount and PaymentType. A void request arrives through onDialogAction
 * with voidActionCode. It either runs deletePrevVisitData at once or first asks for a dynamic
 * password, whose successful result comes back through onActivityResult with request code 9. After
 * a void, the list is reloaded and dataChanged is set, so back or home then goes to OperationMenu
 * instead of simply closing.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.EventHub;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.VoidTransactionService;
import app.listeners.TaskRunner;
import app.model.OrderLine;
import app.promo.quota.PromotionUtils;
import app.report.PrintDataQuery;
import app.ui2.ItemClickListener;
import app.ui2.VisitMessageHandler;
import app.ui3.FutureCallback;
import app.ui5.TableRowAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Form used to display a <b>List of Visits</b> by current customer.
 * The user can select individual visits and void them if required.
 */
public class PreviousVisit extends VelmetixBaseActivity {
    /**
     * Created in the constructor and bound to this activity, so it exists before onCreate runs.
     */
    public final VisitMessageHandler itemClickListener;
    public ProgressDialog progressDialog;
    /**
     * Created in onCreate. It supplies the visit cursor and performs the invoice, AR and
     * void-indicator updates.
     */
    public VoidTransactionService visitData = null; //Class to retrieve visit details
    public ListView visitListView; //lists all the Visits
    /**
     * Rows are keyed by the nine columnNames plus BalanceDueAmount and PaymentType. Serial numbers
     * restart at 1 on every reload.
     */
    public final ArrayList visitList = new ArrayList();//contains one data row per transaction to be display in listView
    public final float[] columnWidths = {1f, 2f, 1f};//set column width of listView
    /**
     * The index positions are used throughout: 3 is the transaction type that chooses the void
     * path, 4 the key used for the void indicator, 7 and 8 the document number and prefix.
     */
    public final String[] columnNames = new String[]{"Sr", "DocNoandPrefix", "TrnDate", "TransactionType",
            "TransactionKey", "DivisionID", "LoyalityPoints", "DocumentNumber", "DocumentPrefix"};

    /**
     * Set only after a void attempt. It makes back and home navigate to OperationMenu rather than
     * just finishing.
     */
    public boolean dataChanged = false;

    /**
     * Created with the activity, so it is bound to the looper of the thread that constructs the
     * activity.
     */
    public final Handler handler = new Handler();

    // Response codes.
    public final int voidActionCode = 1;

    /**
     * Index into visitList that both void paths act on. It starts at 0 and is not changed anywhere
     * in this class.
     */
    public int selectedPosition = 0;

    /**
     * Initialize the previous visit form
     */
    public PreviousVisit() {
        this.itemClickListener = new VisitMessageHandler(this);

    }

    @Override
    public final void onSwipeLeft() {
        btnNext(null);
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    /**
     * Processes menu item clicks.
     *
     * @param menuItem The menu item clicked by the user.
     * @return true if the menu item is handled, otherwise false.
     */

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        try {
            if (menuItem.getItemId() != R.id.item_next) {
                // Only the Next item is handled; every other item returns false. Next returns true
                // even if btnNext throws.
                return false;
            }
            btnNext(null);
        } catch (Exception ex) {
            AppHelper.logError("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
        }

        return true;
    }

    /**
     * Remove the selected transaction from the database and refresh the list.
     */
    public final void deletePrevVisitData(int position) {
        int optionSelected;
        boolean voidStatus = false;
        PrintDataQuery printDataQuery;
        try {
            // The void path is chosen by the row's TransactionType. Types 1, 2, 10, 3 and 5 are
            // handled. For any other type voidStatus stays false, nothing is changed and no
            // message is shown. A non-numeric type throws, and the error is logged.
            optionSelected = Integer.valueOf((String) ((HashMap) visitList.get(position)).get(columnNames[3]));
            if (optionSelected == 1) {
                // Type 1 needs no service call and goes straight to the common void steps below.
                voidStatus = true;
            } else if (optionSelected == 2 || optionSelected == 10) {

                // The row's values are packed into an OrderLine for voidInvoice. Its status field
                // is assigned three times, and the loyalty-points column gives its final value.
                OrderLine inWardInvoice = new OrderLine();
                inWardInvoice.status = 0;
                inWardInvoice.lineNumber = AppUtils.toInt((String) ((HashMap) visitList.get(position)).get(columnNames[7]));
                inWardInvoice.itemCode = (String) ((HashMap) visitList.get(position)).get(columnNames[8]);
                String transactionDate = (String) ((HashMap) visitList.get(position)).get("TransactionDateTime");
                AppUtils.toInt((String) ((HashMap) visitList.get(position)).get("TransactionType"));
                inWardInvoice.quantity = AppUtils.toInt((String) ((HashMap) visitList.get(position)).get("TransactionKey"));
                inWardInvoice.unitCount = AppUtils.toInt((String) ((HashMap) visitList.get(position)).get("DivisionID"));
                inWardInvoice.status = AppUtils.toInt((String) ((HashMap) visitList.get(position)).get(columnNames[6]));
                inWardInvoice.lineAmount = AppUtils.toDouble((String) ((HashMap) visitList.get(position)).get("BalanceDueAmount"));
                inWardInvoice.flags = AppUtils.toInt((String) ((HashMap) visitList.get(position)).get("PaymentType"));

                int inWardStatus = visitData.voidInvoice(inWardInvoice);
                // voidInvoice result 1 and result 2 each show a message and block the void. Any
                // other result lets the common void steps run.
                if (inWardStatus == 1) {
                    MessageBuilder.create(this, 1, 4,
                            getString(R.string.Msg_PaymentAgainstInvoice)).show();
                    voidStatus = false;
                } else if (inWardStatus == 2) {
                    MessageBuilder.create(this, 1, 3,
                            getString(R.string.Msg_StockSufficientInvoice)).show();
                    voidStatus = false;
                } else {
                    voidStatus = true;
                }
            } else if (optionSelected == 3) {
                // AR void: the header ID comes from TransactionKey, the division from DivisionID,
                // and the third argument from the loyalty-points column. All are parsed with
                // Integer.valueOf, so an empty or non-numeric value throws and the error is logged
                // before anything is voided.
                int invHeaderID = Integer.valueOf((String) ((HashMap) visitList.get(position)).get(columnNames[4]));
                int divisionID = Integer.valueOf(((String) ((HashMap) visitList.get(position)).get(columnNames[5])));
                int taxFlag = Integer.valueOf((String) ((HashMap) visitList.get(position)).get(columnNames[6]));
                String customerID = String.valueOf(CustomerData.customerId);
                voidStatus = visitData.processVoidAR(invHeaderID, divisionID, taxFlag, Integer.parseInt(customerID));
            } else if (optionSelected == 5) {
                EventHub eventHub = new EventHub(this);
                int noteNumber = Integer.valueOf((String) ((HashMap) visitList.get(position)).get(columnNames[7]));
                String documentPrefix = ((String) ((HashMap) visitList.get(position)).get(columnNames[8]));
                // Parsed with Double.valueOf; a missing balance throws, and the void is logged as
                // an error instead of running.
                double amount = Double.valueOf((String) ((HashMap) visitList.get(position)).get("BalanceDueAmount"));
                voidStatus = eventHub.voidCreditNote(noteNumber, documentPrefix, amount);
            }
            // Common steps after any successful void: revert the promotion quota, mark the row
            // void, optionally start the location-quota task, delete the stored PDF and print log,
            // and confirm with a message.
            if (voidStatus) {
                int transactionKey = AppUtils.toInt((String) ((HashMap) visitList.get(position)).get("TransactionKey"));
                int customerID = CustomerData.customerId;
                PromotionUtils.revertPromotionQuota(this, transactionKey, customerID);
                int uniqueID = Integer.valueOf(((String) ((HashMap) visitList.get(position)).get(columnNames[4])));
                visitData.updateVoidIndicator(uniqueID);

                // Revert Location Quota
                if (LocationSettings.locationQuotaEnabled == 1) {
                    // The progress dialog is stored in the field and stays open after this method
                    // returns; only the background TaskRunner, started with code 1, runs on after
                    // it.
                    progressDialog = ProgressDialog.show(this, "",
                            getString(R.string.LblText_Location_QuotaLoading));

                    final Thread t = new Thread(new TaskRunner(this, 1));
                    t.start();
                }
                String docNo = (String) ((HashMap) visitList.get(position)).get(columnNames[7]);
                String docprefix = (String) ((HashMap) visitList.get(position)).get(columnNames[8]);
                // deleting pdf if any
                printDataQuery = new PrintDataQuery(this);
                // The PDF is looked up by customer code, document prefix and number, but the print
                // log only by document number.
                printDataQuery.deleteOrderPdf(CustomerData.customerCode, docprefix, docNo);
                // delete print log if any
                printDataQuery.deletePrintLog(docNo);
                MessageBuilder.create(this, 1, 4,
                        getString(R.string.Msg_VoidTransSuccess)).show();
            }

        } catch (Exception ex) {
            AppHelper.logError("deletePrevVisitData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Load visit details into visitListView.
     */
    public final void loadPreviousVisitData() {
        Cursor operationCursor;
        HashMap dataRow;
        int i;
        try {

            // Clearing first keeps repeated loads, one per onResume and one after each void, from
            // duplicating rows.
            visitList.clear();
            // When no cursor is returned, an adapter over the empty list is still set, so the
            // screen shows an empty table rather than stale rows.
            if ((operationCursor = visitData.getPreviousTransaction()) != null) {

                if (operationCursor.moveToFirst()) {
                    i = 1;
                    do {
                        dataRow = new HashMap();
                        String docNo = operationCursor.getString(operationCursor.getColumnIndex("DocumentNumber"));
                        String date = operationCursor.getString(operationCursor.getColumnIndex("TransactionDateTime"));
                        String type = operationCursor.getString(operationCursor.getColumnIndex("TransactionType"));
                        String uniqueKey = operationCursor.getString(operationCursor.getColumnIndex("TransactionKey"));
                        String divisionID = operationCursor.getString(operationCursor.getColumnIndex("DivisionID"));
                        String loyalityPoints = operationCursor.getString(operationCursor.getColumnIndex("LoyaltyPoints"));
                        // Display value such as "INV-42", built from prefix "INV" and number "42".
                        // The raw number and prefix are stored separately for the void code.
                        String docNoandPrefix = operationCursor.getString(operationCursor.getColumnIndex("DocumentPrefix")) + "-" + docNo;
                        String documentPrefix = operationCursor.getString(operationCursor.getColumnIndex("DocumentPrefix"));
                        String balance = operationCursor.getString(operationCursor.getColumnIndex("BalanceDueAmount"));
                        String ptype = operationCursor.getString(operationCursor.getColumnIndex("PaymentType"));

                        dataRow.put(columnNames[0], String.valueOf(i));
                        dataRow.put(columnNames[1], docNoandPrefix);
                        dataRow.put(columnNames[2], AppUtils.formatDate(date, StartupLoader.dateFormat));
                        dataRow.put(columnNames[3], type);
                        dataRow.put(columnNames[4], uniqueKey);
                        dataRow.put(columnNames[5], divisionID);
                        dataRow.put(columnNames[6], loyalityPoints);
                        dataRow.put(columnNames[7], docNo);
                        dataRow.put(columnNames[8], documentPrefix);
                        // These two keys are not in columnNames; they are stored only for the void
                        // paths of types 2, 10 and 5.
                        dataRow.put("BalanceDueAmount", balance);
                        dataRow.put("PaymentType", ptype);

                        visitList.add(dataRow);
                        i++;
                    }
                    while (operationCursor.moveToNext());
                }
                operationCursor.close();
            }
            TableRowAdapter noteListAdaper = new TableRowAdapter(this, R.layout.common_listview,
                    columnNames, visitList, columnWidths, 3, -1);

            visitListView.setAdapter(noteListAdaper);
            try {
                // The click listener is set again on each reload, replacing the previous one.
                visitListView.setOnItemClickListener(new ItemClickListener(1, this));
            } catch (Exception ex) {
                AppHelper.logError("setOnClickProperty", ex, getClass().getSimpleName());
            }
        } catch (Exception ex) {
            AppHelper.logError("loadPreviousVisitData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Called by event handler.<br/>
     * When clicked navigates to the operation menu screen.
     *
     * @param view Visit Button
     */
    public void btnNext(View view) {
        Intent intent;
        try {
            // Next always opens OperationMenu and closes this screen, whether or not anything was
            // voided.
            intent = new Intent(this, OperationMenu.class);
            CommonMethods.startPendingIntent(this, intent, 0);
            finish();
        } catch (Exception ex) {
            AppHelper.logError("btnNext", ex, getClass().getSimpleName());
        }
    }

    /**
     * Called when response is clicked.
     *
     * @param actionCode Code for the response clicked
     */
    @Override
    public final void onDialogAction(int actionCode) {
        try {
            if (actionCode == voidActionCode) {
                AppHelper.writeLogWithLevel(3, " you want to void this transaction - Yes clicked", getClass().getSimpleName(), "NAV");
                // In password mode 2 the void waits for DynamicPassword (PasswordType 3, request
                // code 9). In any other mode it runs at once on selectedPosition.
                if (RouteSettings.passwordMode == 2) {
                    Intent intent = new Intent(this, DynamicPassword.class);
                    intent.putExtra("PasswordType", 3);
                    startActivityForResult(intent, 9);
                } else {
                    deletePrevVisitData(selectedPosition);
                    loadPreviousVisitData();
                    dataChanged = true;
                }
            }
        } catch (Exception ex) {
            AppHelper.logError("doOkClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Voids the selected transaction once the dynamic password was confirmed.
     *
     * @param requestCode Code recognizing the request
     * @param resultCode  Code to recognize the result of request
     * @param intent      Intent returned by the finished activity
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        try {
            // Any other request or result leaves the transaction
            // untouched.
            if (requestCode == 9 && resultCode == RESULT_OK) {
                deletePrevVisitData(selectedPosition);
                loadPreviousVisitData();
                dataChanged = true;
            }
        } catch (Exception ex) {
            AppHelper.logError("onActivityResult", ex, getClass().getSimpleName());
        }

    }

    /**
     * Called when previousVisit is created.
     *
     * @param savedInstanceState Bundle which may contain saved values
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and before any layout is inflated.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {
            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.getApplicationContext();
            // If markActivityLoaded reports true, the screen closes before its layout is set.
            // onDestroy calls removeLoadedActivity as the counterpart.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            // init activity

            setContentView(R.layout.previous_transaction);
            setupToolbars(true, true, true, false, false, new int[]{
                    R.id.item_next
            }, null, getString(R.string.LblText_PreviousVisit));


            TextView customerName = (TextView) this.findViewById(R.id.tvOutletName);
            customerName.setText(CustomerData.customerName);

            try {
                visitListView = (ListView) findViewById(R.id.listView_PrevTrn);
                visitData = new VoidTransactionService(this);
            } catch (Exception ex) {
                AppHelper.logError("initialize", ex, getClass().getSimpleName());
            }
        } catch (Exception ex) {
            AppHelper.logError("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "PreviousVisit - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        // The list is loaded here rather than in onCreate, so it is rebuilt every time the screen
        // returns to the foreground, including after DynamicPassword closes.
        loadPreviousVisitData();
        super.onResume();
    }

    /**
     * Hardware keys are handled.
     *
     * @param keyCode The code of the key that was pressed.
     * @param event   An object that contains the details about the event; including the repetition count.
     * @return always false.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event acts; auto-repeats are ignored. After a void, back
                // goes to OperationMenu, otherwise the screen just closes.
                if (event.getRepeatCount() == 0) {
                    if (dataChanged)
                        btnNext(null);
                    else
                        finish();
                }
                break;
            // Home follows the same rule as back, but without the repeat check.
            case KeyEvent.KEYCODE_HOME: {
                if (dataChanged)
                    btnNext(null);
                else
                    finish();
                break;
            }
        }

        // False is returned for every key, including those acted on above.
        return false;
    }
}
