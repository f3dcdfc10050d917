/*
 * Handles a choice in the bank option menu: shows the chosen bank name on the cheque collection
 * screen's bank button and stores the position as the button's tag. It then logs the change and
 * hides the popup.
 */
package app.listeners;

import com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice;

import app.ui2.IdNameHolder;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import java.util.ArrayList;

/**
 * BankSelectListener.java
 * Implementation for BankSelectListener
 */
public final class BankSelectListener implements ItemSelectListener {

    public Object activity;

    public Object listener;

    /**
     * List of bank names shown in the menu. Position indexes both this list and the activity's
     * bankList, so the two must stay in the same order.
     */
    public Object banks;

    @Override
    public void onItemSelected(int position) {
        ChequeCollectionInvoice invoiceActivity = (ChequeCollectionInvoice) activity;
        invoiceActivity.btnBank.setText((String) ((ArrayList)banks).get(position));
        invoiceActivity.btnBank.setTag(position);
        IdNameHolder bankData = (IdNameHolder) invoiceActivity.bankList.get(position);
        bankData.key.intValue();
        AppHelper.writeLog(2, "Bank name change " + (String) ((ArrayList)banks).get(position), BankSelectListener.class.getSimpleName(), "TRACE");
        ((OptionMenuPopup) listener).hideMenu();
    }
}
