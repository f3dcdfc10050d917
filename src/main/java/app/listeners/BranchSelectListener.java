package app.listeners;

import com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import java.util.ArrayList;

/**
 * Branch picked in the cheque screen's branch popup. activity, listener and branches must be set
 * before a selection: a ChequeCollectionInvoice, the OptionMenuPopup and the branch names indexed
 * like branchList.
 */
public final class BranchSelectListener implements ItemSelectListener {

    public Object activity;

    public Object listener;

    public Object branches;

    @Override
    public void onItemSelected(int position) {
        ChequeCollectionInvoice invoiceActivity = (ChequeCollectionInvoice) activity;
        String branch = (String) ((ArrayList) branches).get(position);
        invoiceActivity.btnBranch.setText(branch);
        invoiceActivity.btnBranch.setTag(position);
        AppHelper.writeLogWithLevel(2, "Branch name change " + branch, BranchSelectListener.class.getSimpleName(), "TRACE");
        ((OptionMenuPopup) listener).hideMenu();
    }
}
