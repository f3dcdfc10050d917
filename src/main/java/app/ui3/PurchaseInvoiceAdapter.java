/*
 * Shows purchase invoices in a list, each row with a number, date, acceptance status and amount in
 * the base currency. Rows are recycled through an InvoiceViewHolder tag. Binding runs in two
 * guarded stages: the first fills the number and date and returns early if it fails. The second
 * sets the status colours and amount, and turns the number red for pending invoices when the
 * setting and counts allow. The number's default colours are captured from the first inflated row
 * so every bind can restore them.
 */
package app.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceList;
import com.evdenor.xnapppresales.structures.PurchaseInvoiceDetails;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class PurchaseInvoiceAdapter extends BaseAdapter {
  public final PurchaseInvoiceList list;
  public Context context;
  public ArrayList invoices;
  public int layoutId;
  /**
   * Captured from the first inflated row and applied again on every bind, so a recycled row that
   * was turned red goes back to normal.
   */
  private ColorStateList defaultNumberColors;


  public PurchaseInvoiceAdapter(PurchaseInvoiceList list,
                                Context context,
                                ArrayList invoices) {
    super();

    this.list = list;

    // Failures while storing the arguments are logged and the adapter is still built.
    try {
      this.context = context;
      this.invoices = invoices;
      this.layoutId = R.layout.content_purchase_invoice_item;
    } catch (Exception e) {
      AppHelper.logException("ListViewExtendAdapter",
          e,
          PurchaseInvoiceAdapter.class.getSimpleName());
    }

  }

  public int getCount() {
    return invoices.size();
  }

  /**
   * The position stands in for both the item and its ID.
   */
  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
    InvoiceViewHolder holder = null;

    PurchaseInvoiceDetails invoice;

    try {
      if (convertView == null) {
        holder = new InvoiceViewHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(layoutId, null);

        holder.docNumberView = (TextView) convertView.findViewById(R.id.tvDocNumber);
        // Taken only once, before any red colour could have been applied to the view.
        if (defaultNumberColors == null) {
          defaultNumberColors = holder.docNumberView.getTextColors();
        }
        holder.docDateView = (TextView) convertView.findViewById(R.id.tvDocDate);
        holder.docStatusView = (TextView) convertView.findViewById(R.id.tvDocStatus);
        holder.docAmountView = (TextView) convertView.findViewById(R.id.tvDocAmount);

        convertView.setTag(holder);
      } else {
        holder = (InvoiceViewHolder) convertView.getTag();
      }

      if (holder == null) {
        return convertView;
      }

      invoice = (PurchaseInvoiceDetails) invoices.get(position);

      // A null or empty dueDate leaves the number blank instead of showing a lone "#".
      if (invoice.dueDate != null && !invoice.dueDate.isEmpty()) {
        holder.docNumberView.setText("#" + invoice.dueDate);
      } else {
        holder.docNumberView.setText("");
      }

      // The supplierName value is passed to formatDate with a dd-MM-yyyy pattern in the English
      // locale.
      holder.docDateView
          .setText(AppUtils
              .formatDate(invoice.supplierName,
                  new SimpleDateFormat("dd-MM-yyyy",
                      new Locale("en"))));

    } catch (Exception e) {
      AppHelper.logException("getView", e, PurchaseInvoiceAdapter.class.getSimpleName());
      // Returning here keeps the second stage from running when the invoice or holder was not set.
      return convertView;
    }

    try {

      PurchaseInvoiceList activity = this.list;

      // Only invoiceId 1 counts as not accepted and gets red; any other value, for example 0,
      // shows accepted in green.
      if (invoice.invoiceId != 1) {
        holder.docStatusView.setText(activity.getString(R.string.Msg_Accepted));
        CommonMethods.setBackgroundColorRes(context, holder.docStatusView, R.color.green_status);
      } else {
        holder.docStatusView.setText(activity.getString(R.string.Msg_Not_Accepted));
        CommonMethods.setBackgroundColorRes(context, holder.docStatusView, R.color.red_status);
      }

      // The total is rounded with StartupLoader.version as its argument, formatted, and followed
      // by a space and the base currency code.
      holder.docAmountView.setText(AppUtils.formatDecimal(AppUtils
          .roundValue(invoice.totalAmount, StartupLoader.version)) + " " + LocationSettings.baseCurrencyCode);
      // Restores the default colour before the red check below, which may override it.
      if (defaultNumberColors != null) {
        holder.docNumberView.setTextColor(defaultNumberColors);
      }
      // The number turns red only when the ToShowPendingPurchaseInvoices setting is on,
      // pendingInvoiceCount is above 0, paymentStatus is 1 and dueDate is non-empty. If any of
      // these fails, the row keeps its default colour.
      if (!AppUtils
          .getBooleanSetting(context, "ToShowPendingPurchaseInvoices") ||
          LocationSettings.pendingInvoiceCount <= 0 ||
          invoice.paymentStatus != 1 ||
          invoice.dueDate == null ||
          invoice.dueDate.isEmpty()) {
        return convertView;
      }

      holder.docNumberView.setTextColor(context.getResources().getColor(R.color.red_status));
    } catch (Exception e) {
      AppHelper.logException("getView", e, PurchaseInvoiceAdapter.class.getSimpleName());
    }

    return convertView;
  }
}
