/*
 * Lets the user split one item's transfer quantity across its batches with the inherited keypad.
 * initViews reads the item and target total from the Intent and copies that item's rows from the
 * shared LoadTransferMainV1.itemBatchDetails into batchRows. It then attaches the list adapter and
 * loads the item's batch codes into batchCodeAdapter. setValue writes each entry into the selected
 * copy. Done asks for confirmation, and on Yes saveChanges requires this transaction's entries to
 * add up to the expected total before writing them back to the shared rows and closing.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.print.TransferRepository;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui3.BatchListAdapter;
import app.ui3.GroupExpandListener;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

public class LTItemBatchCodes extends CustomKeypad {
    public ExpandableListView batchListView;
    /**
     * Written into each edited row as TransactionTypeCode; it also selects which rows getTotalQty
     * adds up.
     */
    public int transactionKey;
    /**
     * itemNumber is the string extra used to match rows in loadBatchRows and loadBatchCodes.
     * itemNumberId comes from the separate int extra ItemNumber and is compared in getTotalQty, so
     * both extras must name the same item.
     */
    public String itemNumber = "";
    public String selectedQty = "";
    public int itemNumberId;
    /**
     * The total that the batch entries must match exactly before saveChanges writes anything.
     */
    public double enteredTotalQty;
    public static final int ALERT_SAVE_CHANGES = 0;

    public ArrayList<HashMap<String, String>> batchRows = new ArrayList<>();
    /**
     * selectedRow starts at -1. setValue indexes batchRows with it and also uses it as the view id
     * of the entry TextView, so each row's entry view must carry its row index as its id.
     */
    public int selectedRow = -1;
    public int selectedChild = -1;
    public ArrayAdapter batchCodeAdapter = null;

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.item_done:
                try {
                    showAlertDialog(getString(R.string.TitleText_AddItem),
                            getString(R.string.Msg_SaveChangesConfirmation), ALERT_SAVE_CHANGES, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));

                } catch (Exception ex) {
                    AppHelper.logException("btnDone", ex, this.getClass().getSimpleName());
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public final void setValue(String value) {
        try {
            // Tagging the row with transactionKey is what makes getTotalQty count it, and it lets
            // saveChanges write the row back even when the entry is 0.
            batchRows.get(selectedRow).put("EnteredQty", value);
            batchRows.get(selectedRow).put("TransactionTypeCode", String.valueOf(transactionKey));
            TextView txtEntry = (TextView) findViewById(selectedRow);
            txtEntry.setText(value);
        } catch (Exception ex) {
            AppHelper.logException("setValue", ex, this.getClass().getSimpleName());
        }
    }

    public final void loadBatchCodes() {
        batchCodeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        batchCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
            Cursor tCrsr = null;
            try {
                // The SQL text is looked up by name. A null or empty result leaves the cursor null
                // and the adapter empty, and so does a failure here, which is logged under
                // TransferRepository's name.
                String query = applicationContext.database.getQuery("clsLoadTransfer_getWarehouseStockBatchCodes");
                if (query != null && !query.equals("")) {
                    tCrsr = applicationContext.database.executeQuery(query);
                }
            } catch (Exception ex) {
                AppHelper.logException("getWarehouseStockBatchCodes", ex, TransferRepository.class.getSimpleName());
            }

            if (tCrsr != null) {
                if (tCrsr.moveToFirst()) {
                    do {
                        // Every row from the query is scanned, and only rows whose ItemNumber
                        // equals itemNumber ignoring case add their BatchCode.
                        if (tCrsr.getString(tCrsr.getColumnIndex("ItemNumber")).equalsIgnoreCase(itemNumber)) {
                            String txtStr = tCrsr.getString(tCrsr.getColumnIndex("BatchCode"));
                            batchCodeAdapter.add(txtStr);
                        }
                    } while (tCrsr.moveToNext());
                }
                tCrsr.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("loadItemBatchDetails", ex, this.getClass().getSimpleName());
        }
    }

    public final double getTotalQty(int selectedTransaction, int itemNumber) {
        double totalQty = 0;

        try {
            for (int i = 0; i < batchRows.size(); i++) {
                HashMap<String, String> row = batchRows.get(i);
                // Example: two rows tagged with the current transaction and this item, holding 2
                // and 3, give 5.0. Rows tagged with another transaction or item are left out.
                if (AppUtils.toInt(row.get("TransactionTypeCode")) == selectedTransaction && AppUtils.toInt(row.get("ItemNumber")) == itemNumber) {
                    totalQty += AppUtils.toDouble(row.get("EnteredQty"));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getTotalAdjustQty", ex, this.getClass().getSimpleName());
        }

        return totalQty;
    }

    public final void initViews() {
        try {
            batchListView = (ExpandableListView) findViewById(R.id.expandableList);
            batchRows = new ArrayList<>();

            Intent intent = getIntent();
            transactionKey = intent.getIntExtra("transactionKey", 0);
            itemNumber = intent.getStringExtra("itemNumber");
            selectedQty = intent.getStringExtra("selectedQty");
            itemNumberId = intent.getIntExtra("ItemNumber", 0);
            enteredTotalQty = intent.getDoubleExtra("EnteredQty", 0);


            TextView itemCodeTv = (TextView) findViewById(R.id.tvItemCode);
            TextView itemDescTv = (TextView) findViewById(R.id.tvDesc);
            TextView itemQtyTv = (TextView) findViewById(R.id.tvQty);

            batchRows.clear();
            // Rows are loaded before the adapter is created and attached below.
            loadBatchRows();

            String itemCode = intent.getStringExtra("ItemCode");
            itemCodeTv.setText(itemCode);
            itemQtyTv.setText(selectedQty);
            String desc = intent.getStringExtra("ItemDescription");
            itemDescTv.setText(desc);

            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);

            batchListView.setOnGroupExpandListener(new GroupExpandListener(this, 2));
            BatchListAdapter batchListAdapter = new BatchListAdapter(this);
            batchListView.setAdapter(batchListAdapter);

            loadBatchCodes();
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    public final void loadBatchRows() {
        try {
            // Copies of the rows are added, so setValue edits reach itemBatchDetails only when
            // saved.
            for (HashMap<String, String> row : (ArrayList<HashMap<String, String>>) LoadTransferMainV1.itemBatchDetails) {
                // Matching uses exact string equality, unlike the case-insensitive match in
                // loadBatchCodes.
                if (row.get("ItemNumber").equals(itemNumber)) {
                    batchRows.add(new HashMap<>(row));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("loadBatchArrayList", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogAction(int iAlertMsgType) {
        try {
            AppHelper.writeLogWithLevel(3, "Save changes confirmation - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");

            // The alert type is not checked, so any dialog action runs the save. A failed check
            // keeps the screen open with its message.
            if (saveChanges()) {
                finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
        }
    }

    public final boolean saveChanges() {
        boolean result = false;
        try {
            result = true;
            // Compared with != on doubles, so the sum must equal the expected total exactly. For
            // example, an expected 5.0 against entries of 2 and 2 shows the message with 5.0 and
            // leaves all edits only in batchRows.
            if (getTotalQty(transactionKey, itemNumberId) != enteredTotalQty) {
                result = false;
                MessageBuilder messageBuilder = MessageBuilder.create(LTItemBatchCodes.this, 1, 2, getString(R.string.Msg_LoadTransfer_Total_Qty) + " " + enteredTotalQty);
                messageBuilder.show();
            } else {
                for (HashMap<String, String> row : batchRows) {
                    // Rows whose EnteredQty converts to 0 or less are skipped unless they belong to
                    // this transaction, so a quantity cleared to 0 is written back too.
                    if (AppUtils.toInt(row.get("EnteredQty")) > 0 || AppUtils.toInt(row.get("TransactionTypeCode")) == transactionKey) {
                        int i;
                        // Each row updates only the first shared entry with the same ItemNumber
                        // and BatchCode. A row with no such entry is not added to the shared list.
                        for (i = 0; i < LoadTransferMainV1.itemBatchDetails.size(); i++) {
                            HashMap<String, String> batch_row = (HashMap<String, String>) LoadTransferMainV1.itemBatchDetails.get(i);
                            if (batch_row.get("ItemNumber").equals(row.get("ItemNumber"))
                                    && batch_row.get("BatchCode").equals(row.get("BatchCode"))) {
                                batch_row.put("EnteredQty", row.get("EnteredQty"));
                                batch_row.put("BatchCode", row.get("BatchCode"));
                                batch_row.put("TransactionTypeCode", String.valueOf(transactionKey));
                                break;
                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            result = false;
            AppHelper.logException("saveData", ex, this.getClass().getSimpleName());
        }

        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceStock) {
        super.onCreate(savedInstanceStock);
        setContentView(R.layout.lt_item_batch_codes);

        try {
            setupToolbars(true, true, true,
                    false, false,
                    new int[]{R.id.item_done},
                    new int[]{},
                    getString(R.string.TitleTxt_LTItemBatchCodes));

            initViews();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back closes without saving, and since batchRows holds copies, the shared
            // itemBatchDetails keeps its earlier values.
            finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
