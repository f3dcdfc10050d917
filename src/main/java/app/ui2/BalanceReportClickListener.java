/*
 * Opens the customer balance detail screen for one report row. It passes the customer's name, code
 * and city, the report's three reserved amounts, the ageing lists, the invoice date and an amount
 * taken from the adapter's row list. All screen state is read from the ReportAdapter given at
 * construction. Its reportData serves as the intent's context, and its source supplies the amounts
 * and starts the activity, so both must be OutletBalanceReport instances.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import app.ui4.ReportAdapter;
import app.ui5.DebouncedClickListener;

import com.evdenor.xnapppresales.forms.CustomerBalanceReportDetail;
import com.evdenor.xnapppresales.forms.OutletBalanceReport;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;

/**
 * Opens CustomerBalanceReportDetail when a customer row is clicked.
 */
public final class BalanceReportClickListener extends DebouncedClickListener {

    public final ReportAdapter host;
    public final CustomerDetails customer;
    public final ArrayList ageingValues;
    public final ArrayList ageingTitles;
    public final String invoiceDate;
    public final int index;

    public BalanceReportClickListener(ReportAdapter host, CustomerDetails customer, ArrayList ageingValues, ArrayList ageingTitles, String invoiceDate, int index) {
        super(0);
        this.host = host;
        this.customer = customer;
        this.ageingValues = ageingValues;
        this.ageingTitles = ageingTitles;
        this.invoiceDate = invoiceDate;
        this.index = index;
    }

    @Override
    public final void onItemClicked(View v) {
        final CustomerDetails customer = this.customer;
        Intent intent =  new Intent((OutletBalanceReport) host.reportData, CustomerBalanceReportDetail.class);
        intent.putExtra("CustomerName", customer.lastName);
        intent.putExtra("CustomerCode", customer.code);
        intent.putExtra("Address", customer.city);
        intent.putExtra("Not_Due", ((OutletBalanceReport) host.source).reservedAmount1);
        intent.putExtra("On_Due", ((OutletBalanceReport) host.source).reservedAmount2);
        intent.putExtra("Over_Due", ((OutletBalanceReport) host.source).reservedAmount3);
        intent.putExtra("Ageing_Value", ageingValues);
        intent.putExtra("Ageing_Title", ageingTitles);
        intent.putExtra("Inv_Date", invoiceDate);
        // The invoice amount is the discountRate of the row at index in host.rows, not a field of
        // the customer. So index must be a valid position in that list when the click arrives.
        intent.putExtra("Inv_Amt", ((CustomerDetails) ((ArrayList) host.rows).get(index)).discountRate);
        ((OutletBalanceReport) host.source).startActivity(intent);
    }
}
