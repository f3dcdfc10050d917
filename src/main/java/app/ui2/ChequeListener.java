/*
 * Serves two owners. As a row listener on a CollectionSummaryV1, it reopens a tapped cheque entry
 * in a cheque screen. As a refresh listener on a CommentDialogFragment, it hides the soft
 * keyboard. Each method casts the owner to its own type, so an instance only works for the role
 * that matches the object it was built with. removeItem does nothing.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.util4.CommentDialogFragment;
import app.util4.CommonMethods;
import app.ui5.RefreshListener;
import app.ui5.RowActionListener;
import com.evdenor.xnapppresales.forms.ChequeCollection;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice;

import java.util.HashMap;

public final class ChequeListener implements RowActionListener, RefreshListener {
    public final Object owner;

    public ChequeListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onRowSelected(int i) {
        CollectionSummaryV1 collectionSummary = (CollectionSummaryV1) this.owner;
        // The cheque number is the row map's value under the second header key, parsed as a long;
        // a missing or non-numeric value throws NumberFormatException before any intent is built.
        long intValue = Long.valueOf((String) ((HashMap) collectionSummary.chequeEntries.get(i)).get(collectionSummary.chequeHeaders[1])).longValue();
        Intent intent;
        // Non-invoice collections open ChequeCollection with the balance passed as both the total
        // and the checked amount. Invoice collections open ChequeCollectionInvoice with
        // ChequeOrCard false.
        if (!collectionSummary.isInvoice) {
            new CollectionsV2();
            intent = new Intent(collectionSummary, ChequeCollection.class).putExtra("TotalBalanceAmount", collectionSummary.totalBalanceAmount).putExtra("TotalCheckedAmount", collectionSummary.totalBalanceAmount);
        } else {
            intent = new Intent(collectionSummary, ChequeCollectionInvoice.class).putExtra("ChequeOrCard", false).putExtra("TotalBalanceAmount", collectionSummary.totalBalanceAmount);
        }
        // Extras from here on are shared by both targets; the document number is the label's
        // current text.
        intent.putExtra("ChequeEditState", 1);
        intent.putExtra("ChequeNumber", intValue);
        intent.putExtra("InvoiceAmt", collectionSummary.invoiceAmount);
        TextView textView = CollectionSummaryV1.chequeAmountView;
        intent.putExtra("DOCUMENT_NUMBER", collectionSummary.documentNoView.getText());
        intent.putExtra("CreditBal", collectionSummary.customerCreditBalance);
        CommonMethods.startPendingIntent(collectionSummary, intent, 2);
    }

    @Override
    public void refresh() {
        InputMethodManager inputMethodManager = (InputMethodManager) ((CommentDialogFragment) this.owner).getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while an input is accepting text, using the comment field's
        // window token.
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow((((CommentDialogFragment) this.owner).commentInput).getWindowToken(), 0);
        }
    }

    @Override
    public void removeItem(int i) {
    }
}
