/*
 * Records a start-of-day bank deposit: an amount, a transaction number, and a bank and branch
 * chosen from lookup lists or typed in. initViews reads two reason lists from DbCommon, and
 * loadBankSpinners turns each into a spinner, or swaps the picker button for a free-text field
 * when the list is empty. Saving starts from the next menu item or a left swipe, both of which run
 * validateInput and then confirmSave. The yes answer to that prompt arrives in onDialogAction,
 * which parses the inputs and writes them with DbCommon.updateStartDayBankDetails.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import app.analytics.AnalyticsHelper;

import app.print.DbCommon;

import app.ui2.SpinnerItemSelectedListener3;
import app.ui2.SpinnerSelectionListener4;
import app.ui2.StatusMessage;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

public class BankDepositDetails extends VelmetixBaseActivity {
    public EditText amountEdit;
    public EditText transNoEdit;
    public EditText bankEdit;
    public EditText branchEdit;
    public Spinner bankSpinner;
    public Spinner branchSpinner;
    /**
     * Holds one StatusMessage per bank, added in the same loop and order as the spinner's adapter
     * entries, so a spinner position also indexes this list.
     */
    public ArrayList bankList = new ArrayList();
    public Button bankButton;
    public Button branchButton;
    /**
     * Branch counterpart of bankList, filled in the same loop as the branch spinner's entries.
     */
    public ArrayList branchList = new ArrayList();

    /**
     * Written by onDialogAction from bankEdit only when that field is visible; otherwise whatever
     * value it already holds is saved.
     */
    public String bankName;
    public String branchName;

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onSwipeLeft() {
        if (validateInput()) {
            confirmSave();
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            // Other items return false so they are handled elsewhere; the next item always returns
            // true, whether or not validation passed.
            if (item.getItemId() != R.id.item_next) {
                return false;
            }
            if (validateInput()) {
                confirmSave();
            }
        }
        catch (Exception mException) {
            AppHelper.logException("onOptionsItemSelected2", mException, getClass().getSimpleName());
        }
        return true;
    }

    public final void confirmSave() {
        try {
            // Dialog code 0 is passed, but onDialogAction does not check the code and saves on any
            // action it receives.
            showAlertDialog(getString(com.evdenor.xnappsales.R.string.Msg_Prompt), getString(com.evdenor.xnappsales.R.string.Msg_ContinueToSave), 0, false, false, this.getString(com.evdenor.xnappsales.R.string.Msg_Yes), this.getString(com.evdenor.xnappsales.R.string.Msg_No));
        } catch (Exception mException) {
            AppHelper.logException("btnDone", mException, getClass().getName());
        }
    }

    public final void initViews() {
        try {
            amountEdit = (EditText) findViewById(R.id.etDepositAmount);
            transNoEdit = (EditText) findViewById(R.id.etDepositTransNo);
            bankEdit = (EditText) findViewById(R.id.etBank);
            branchEdit = (EditText) findViewById(R.id.etBranch);
            bankButton = (Button) findViewById(R.id.btnSpinnerBank);
            branchButton = (Button) findViewById(R.id.btnSpinnerBranch);

            // Both cursors are closed by loadBankSpinners, including when it throws.
            Cursor bankList = DbCommon.getReasonList(28, this);
            Cursor branchList = DbCommon.getReasonList(29, this);
            loadBankSpinners(bankList, branchList);

        } catch (Exception mException) {
            AppHelper.logException("initialize", mException, getClass().getSimpleName());
        }
    }

    public final void loadBankSpinners(Cursor pBankCursor, Cursor pBranchCursor) {
        try {
            bankSpinner = (Spinner) findViewById(R.id.spinnerBank);
            bankList = new ArrayList();
            ArrayAdapter<String> mBankAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            mBankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            StatusMessage mBank;
            if (pBankCursor.moveToFirst()) {
                do {
                    mBank = new StatusMessage();
                    // Column 0 must hold an integer as text; a non-numeric value throws
                    // NumberFormatException, which skips the rest of the loading and is logged,
                    // while the finally block still closes both cursors. Column 3 supplies the
                    // display text.
                    mBank.code = Integer.valueOf(pBankCursor.getString(0));
                    mBank.message = pBankCursor.getString(3);
                    mBankAdapter.add(pBankCursor.getString(3));
                    bankList.add(mBank);
                } while (pBankCursor.moveToNext());

                pBankCursor.close();
            }
            // An empty lookup list hides the picker button and shows bankEdit, which validateInput
            // and onDialogAction then read.
            if (bankList.size() == 0) {
                bankButton.setVisibility(View.GONE);
                bankEdit.setVisibility(View.VISIBLE);
            } else {
                bankSpinner.setAdapter(mBankAdapter);
                bankSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener3(this, 1));
            }

            branchSpinner = (Spinner) findViewById(R.id.spinnerBranch);
            branchList = new ArrayList();
            ArrayAdapter<String> mBranchAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            mBranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (pBranchCursor.moveToFirst()) {
                do {
                    StatusMessage mBranch = new StatusMessage();
                    mBranch.code = Integer.valueOf(pBranchCursor.getString(0));
                    mBranch.message = pBranchCursor.getString(3);
                    mBranchAdapter.add(pBranchCursor.getString(3));
                    branchList.add(mBranch);
                } while (pBranchCursor.moveToNext());

                pBranchCursor.close();
            }
            // Same rule for branches; bank and branch fall back independently, so one may be a
            // spinner and the other free text.
            if (branchList.size() == 0) {
                branchButton.setVisibility(View.GONE);
                branchEdit.setVisibility(View.VISIBLE);
            } else {
                branchSpinner.setAdapter(mBranchAdapter);
                branchSpinner.setOnItemSelectedListener(new SpinnerSelectionListener4(this, 1));
            }
        } catch (Exception mException) {
            AppHelper.logException("loadBankData", mException, this.getClass().getSimpleName());
        } finally {
            if (pBankCursor != null) pBankCursor.close();
            if (pBranchCursor != null) pBranchCursor.close();
        }
    }

    public final boolean validateInput() {
        boolean valid = true;
        try {
            // Only an empty amount is rejected here; a non-numeric amount passes and fails later
            // in onDialogAction's parse.
            if (amountEdit.getText().toString().equals("") && !amountEdit.getText().toString().equals("0")) {
                MessageBuilder.create(this, 0, 3, getString(com.evdenor.xnappsales.R.string.Msg_AmtNotEmpty)).show();
                valid = false;
                return valid;
            } else if (transNoEdit.getText().toString().equals("")) {
                MessageBuilder.create(this, 0, 3, getString(com.evdenor.xnappsales.R.string.Msg_TransNoNotEmpty)).show();
                valid = false;
                return valid;
            } else if (((bankSpinner.getSelectedItem() != null)
                    || (branchSpinner.getSelectedItem() != null))
                    || !bankEdit.getText().toString().equals("")
                    || !branchEdit.getText().toString().equals(""))
                ;
            else {
                MessageBuilder.create(this, 0, 3, getString(com.evdenor.xnappsales.R.string.Msg_BankNotEmpty)).show();
                valid = false;
            }
        } catch (Exception mException) {
            AppHelper.logException("validateData", mException, getClass().getSimpleName());
        }
        return valid;
    }

    @Override
    public final void onDialogAction(int iAlertMsgType) {
        try {
            AppHelper.writeLogWithLevel(3, "onBtnDone - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
            // A blank or non-numeric entry throws NumberFormatException here, which is logged, and
            // nothing is saved. The transaction number is also parsed as a double, so "00123"
            // becomes 123.0.
            double amount = Double.valueOf(amountEdit.getText().toString());
            double transNo = Double.valueOf(transNoEdit.getText().toString());

            // When a free-text field is hidden, the value already held in bankName or branchName
            // is saved instead.
            if (branchEdit.getVisibility() == View.VISIBLE)
                branchName = branchEdit.getText().toString();

            if (bankEdit.getVisibility() == View.VISIBLE)
                bankName = bankEdit.getText().toString();

            // On a false return no message is shown and the screen stays open.
            if (DbCommon.updateStartDayBankDetails(this, bankName, branchName, amount, transNo)) {
                MessageBuilder.create(this, 0, 4, getString(com.evdenor.xnappsales.R.string.Msg_BankDetailsUpdated)).show();
                finish();
            }
        } catch (Exception mException) {
            AppHelper.logException("doOkClick", mException, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogDismiss(int iAlertMsgType) {
        try {
            AppHelper.writeLogWithLevel(3, "onBtnDone - No clicked :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
        } catch (Exception mException) {
            AppHelper.logException("doCancel", mException, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.bank_deposit_details);

        setupToolbars(true, false, true, false, false, new int[] { R.id.item_next }, null, getString(com.evdenor.xnappsales.R.string.MenuBtnText_Bank_Deposit));

        try {
            Intent mReturnIntent = new Intent();
            // The result starts as RESULT_CANCELED, so leaving by back press, which only finishes,
            // reports a cancel to the caller.
            setResult(RESULT_CANCELED, mReturnIntent);
            initViews();
        } catch (Exception mException) {
            AppHelper.logException("onCreate", mException, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "BankDepositDetails - onDestroy");
        super.onDestroy();
    }

    public void spinnerBankClick(View v) {
        // Opens the bank spinner's drop-down by simulating a click on it; spinnerBranchClick does
        // the same for branches.
        bankSpinner.performClick();
    }

    public void spinnerBranchClick(View v) {
        branchSpinner.performClick();
    }
}
