/*
 * Binds cursor rows of pending invoices into a credit-details list. onCreateViewHolder inflates
 * one row layout and wires its text views and divider into a LinearRowViewHolder. bindCursorRow
 * reads DueDate, InvoiceNumber, InvoiceDate and TotalInvoiceAmount from the current row, formats
 * both dates as dd/MM/yyyy and prefixes the amount with app.currencySymbol. creditDetails and app
 * are public fields with no setter here, so they must be assigned before the first bind. Otherwise
 * the bind throws, the exception is logged and the row stays unfilled.
 */
package app.ui5;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class PendingInvoiceAdapter extends CursorAdapter {

    public CustomerProfileCreditDetails creditDetails;
    public VelmetixPreSalesMain app;
    /**
     * Field rather than local: each onCreateViewHolder call overwrites it with the newly inflated
     * row before the holder is built from it.
     */
    public View inflatedView;
    public PendingInvoiceAdapter(FragmentActivity context, Cursor cursor) {
        super(context, cursor);
    }
    /**
     * Every position becomes its own view type, so RecyclerView only recycles a holder for the
     * same position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            inflatedView = mInflater.inflate(R.layout.credit_detail_invoices,parent,false);
        }catch (Exception ex) {
            AppHelper.logException("onCreateViewHolder", ex, "CreditDetailPendingInvoiceAdapter");
        }
        LinearRowViewHolder rowViewHolder  = new LinearRowViewHolder(inflatedView);
        rowViewHolder.firstText = inflatedView.findViewById(R.id.tvInvoiceNo);
        rowViewHolder.secondText = inflatedView.findViewById(R.id.tvInvoiceDate);
        rowViewHolder.thirdText  = inflatedView.findViewById(R.id.tvDueDate);
        rowViewHolder.fourthText = inflatedView.findViewById(R.id.tvInvoiceAmt);
        rowViewHolder.fifthText = inflatedView.findViewById(R.id.tvDueBy);
        LinearLayout llBody = inflatedView.findViewById(R.id.llBody);
        rowViewHolder.divider = inflatedView.findViewById(R.id.lldueByTitle);
        return rowViewHolder;
    }

    @Override
    public void bindCursorRow(RecyclerView.ViewHolder viewHolder, Cursor cursor, int idx) {
        LinearRowViewHolder formattedViewHolder = (LinearRowViewHolder) viewHolder;
        try {
            String invoiceDueDate = cursor.getString(cursor.getColumnIndexOrThrow("DueDate"));
            String currentSystemDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
            // dueByDays stays 0 when the due date is before today. Otherwise it is the day
            // difference between the due date and today's yyyy-MM-dd date.
            double dueByDays = 0;
            if (!(AppUtils.isDateBeforeToday(invoiceDueDate))) {
                dueByDays = AppUtils.calculateDaysDifference(invoiceDueDate, currentSystemDate);
            }
            // dueByDays is a double, so a positive count prints with a decimal: 3 days shows " 3.0
            // " followed by the days label. Zero or negative counts show " 0 " instead.
            String dueByDaysStr = dueByDays > 0 ? " " + dueByDays + " " + creditDetails.getString(R.string.LblText_Days): " " + 0 + " " + creditDetails.getString(R.string.LblText_Days);
            formattedViewHolder.fifthText.setText(dueByDaysStr);
            formattedViewHolder.firstText.setText(cursor.getString(cursor.getColumnIndexOrThrow("InvoiceNumber")));
            SimpleDateFormat dateFormatter;
            // The English locale fixes the day, month and year digits to Western form whatever the
            // device locale is.
            dateFormatter = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
            String invoiceDate= AppUtils.formatDateWithYear(cursor.getString(cursor.getColumnIndexOrThrow("InvoiceDate")), dateFormatter,true);
            formattedViewHolder.secondText.setText(invoiceDate);
            // An empty due date is shown as empty rather than passed to the formatter.
            if(!(invoiceDueDate.equals(""))) {
                invoiceDueDate = AppUtils.formatDateWithYear(invoiceDueDate, dateFormatter, true);
            }
            formattedViewHolder.thirdText.setText(invoiceDueDate);
            String invoiceAmt = (app.currencySymbol + cursor.getString(cursor.getColumnIndexOrThrow("TotalInvoiceAmount")));
            formattedViewHolder.fourthText.setText(invoiceAmt);
            // The divider colour comes from the static VelmetixBaseActivity.appResources, which
            // must already be set when rows are bound.
            formattedViewHolder.divider.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
        }catch(Exception ex){
            AppHelper.logException("onBindViewHolder", ex, "CreditDetailPendingInvoiceAdapter");
        }
    }
}
