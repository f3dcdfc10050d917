/*
 * Handles the confirm button of a TIN dialog for two print screens. It takes the TIN from the
 * customer record when the cash option is checked, or from the text field when the TIN option is
 * checked. An empty typed TIN is refused with a message. Otherwise it counts the documents flagged
 * in column columnKeys[6], passes the items, extras, count, page total and TIN to
 * VoucherXmlExporter.exportXml, and closes the dialog. Mode 0 works on the past-invoice print
 * screen and any other mode on the transaction print screen; the two branches differ in the fields
 * they use and in the message arguments.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import app.data.CustomerSaleInfo;
import app.report.VoucherXmlExporter;
import app.ui5.DebouncedClickListener;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class PrintTinClickListener extends DebouncedClickListener {
    private final VelmetixBaseActivity activity;
    /**
     * 0 selects the past-invoice print screen; any other value selects the transaction print
     * screen.
     */
    private final int printMode;
    private final RadioButton cashRadio;
    private final RadioButton tinRadio;
    private final EditText tinField;
    private final VoucherXmlExporter printer;
    private final ArrayList itemList;
    private final HashMap extras;
    private final Dialog dialog;

    public PrintTinClickListener(VelmetixBaseActivity activity, RadioButton cashRadio,
                                 RadioButton tinRadio, EditText tinField, VoucherXmlExporter printer,
                                 ArrayList itemList, HashMap extras, Dialog dialog, int printMode) {
        super(0);
        this.printMode = printMode;
        this.activity = activity;
        this.cashRadio = cashRadio;
        this.tinRadio = tinRadio;
        this.tinField = tinField;
        this.printer = printer;
        this.itemList = itemList;
        this.extras = extras;
        this.dialog = dialog;
    }

    @Override
    public void onItemClicked(View v) {
        switch (printMode) {
            case 0:
                // If neither radio is checked, the TIN keeps whatever value the screen already
                // held.
                if (cashRadio.isChecked())
                    ((PastInvoicePrintTransaction) activity).outputName = CustomerSaleInfo.tinNumber;
                else if (tinRadio.isChecked())
                    ((PastInvoicePrintTransaction) activity).outputName = tinField.getText().toString();

                // Only a typed TIN is checked for emptiness; with the cash option, the customer's
                // TIN is passed on unchecked.
                if (tinRadio.isChecked() && ((PastInvoicePrintTransaction) activity).outputName.isEmpty())
                    MessageBuilder.create(activity, 0, 1, "Please Enter TIN Number").show();
                else {
                    // Counts the documents whose value under columnKeys[6] equals "1". For
                    // example, three of five rows holding "1" give 3. Every row must hold that
                    // key, because equals is called on the value.
                    int reprintCount = 0;

                    // Getting Total Invoice that is being printed
                    for (int i = 0; i < ((PastInvoicePrintTransaction) activity).documentList.size(); i++)
                        if (((HashMap) ((PastInvoicePrintTransaction) activity).documentList.get(i)).get(((PastInvoicePrintTransaction) activity).columnKeys[6]).equals("1")) {
                            reprintCount++;
                        }

                    // The page total comes from the screen's own print count, not from the count
                    // above.
                    int totalPages = ((PastInvoicePrintTransaction) activity).ethiopiaPrintCount;
                    String tinNumber = ((PastInvoicePrintTransaction) activity).outputName;

                    printer.exportXml(((PastInvoicePrintTransaction) activity), itemList, extras, reprintCount, totalPages, tinNumber);
                    // The dialog closes only after the export call returns; on the empty-TIN path
                    // it stays open so the user can type a TIN.
                    dialog.dismiss();
                }
                break;
            default:
                // The same steps as mode 0, against the transaction print screen's printerName,
                // documentList and printCount.
                if (cashRadio.isChecked())
                    ((PrintTransaction) activity).printerName = CustomerSaleInfo.tinNumber;
                else if (tinRadio.isChecked())
                    ((PrintTransaction) activity).printerName = tinField.getText().toString();

                if (tinRadio.isChecked() && ((PrintTransaction) activity).printerName.isEmpty())
                    MessageBuilder.create(activity, 0, 3, "Please Enter TIN Number").show();
                else {
                    int reprintCount = 0;

                    // Getting Total Receipt that is being printed
                    for (int i = 0; i < ((PrintTransaction) activity).documentList.size(); i++)
                        if (((HashMap) ((PrintTransaction) activity).documentList.get(i)).get(((PrintTransaction) activity).columnKeys[6]).equals("1"))
                            reprintCount++;

                    int totalPages = ((PrintTransaction) activity).printCount;
                    String tinNumber = ((PrintTransaction) activity).printerName;

                    printer.exportXml(((PrintTransaction) activity), itemList, extras, reprintCount, totalPages, tinNumber);
                    dialog.dismiss();
                }
                break;
        }
    }
}
