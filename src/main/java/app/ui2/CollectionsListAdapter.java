/*
 * Binds invoice rows for a CollectionsV2 screen without holding a list of its own. The constructor
 * writes the given list into `collections.allInvoices`, and getCount and getView read that field,
 * so the screen and the adapter share one list. getView reuses rows through a CollectionRowHolder
 * stored as the view tag. It then fills them in one of two ways, chosen by
 * RouteSettings.collectionDisplayMode: a nonzero mode gives rounded amounts, a configurable
 * invoice number, dates and status, type and selection icons, while mode 0 gives raw amounts and a
 * check box. Static settings in RouteSettings, LocationSettings and StartupLoader.version are read
 * on each bind, so changes to them show on rows drawn afterwards.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model2.OrderLine;
import app.listeners.ChoiceClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class CollectionsListAdapter extends BaseAdapter {
    /**
     * Owning screen, which also owns the invoice list, lastCheckedIndex and, through
     * `application`, the currency symbol shown before every amount.
     */
    public final CollectionsV2 collections;

    /**
     * Returns null for every position; rows are reached only through allInvoices.
     */
    @Override
    public final Object getItem(final int n) {
        return null;
    }

    /**
     * The row count is the size of the screen's allInvoices, so a null list throws here.
     */
    @Override
    public final int getCount() {
        return this.collections.allInvoices.size();
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public final long getItemId(final int n) {
        return 0L;
    }

    /**
     * Replaces the screen's allInvoices with the given list by reference, without making a copy.
     */
    public CollectionsListAdapter(CollectionsV2 collectionsV2, ArrayList list) {
        super();
        this.collections = collectionsV2;
        try {
            this.collections.allInvoices = list;
        } catch (final Exception ex) {
            AppHelper.logException("CollectionsListViewAdapter", ex, CollectionsListAdapter.class.getSimpleName());
        }
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup parent) {
        final String s = "";
        CollectionRowHolder holder = null;
        try {
            // A fresh row is inflated and all its child views are cached in the holder; if this
            // fails, the error is logged and the view is returned as it stands, which may be null.
            if (view == null) {
                try {
                    holder = new CollectionRowHolder();
                    view = ((LayoutInflater) this.collections.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.collection_mainv2, null);
                    holder.invoiceNo = (TextView) view.findViewById(R.id.tvInvNo);
                    holder.amount = (TextView) view.findViewById(R.id.tvAmountRow);
                    holder.paid = (TextView) view.findViewById(R.id.tvPaidRow);
                    holder.balance = (TextView) view.findViewById(R.id.tvBalRow);
                    holder.invoiceDate = (TextView) view.findViewById(R.id.tvInvDate);
                    holder.selectInvoice = (ImageView) view.findViewById(R.id.imgSelectInvoice);
                    holder.type = (TextView) view.findViewById(R.id.tvTypeRow);
                    holder.phoneIcon = (ImageView) view.findViewById(R.id.img_phone);
                    holder.collection = (TextView) view.findViewById(R.id.tvCollRow);

                    LinearLayout linLineOne = (LinearLayout) view.findViewById(R.id.linCollectionMainV2);

                    holder.dueDate = (TextView) view.findViewById(R.id.tvDueDate);
                    holder.invoiceTypeIcon = (ImageView) view.findViewById(R.id.imgInvoiceType);
                    holder.orderStatusIcon = (ImageView) view.findViewById(R.id.imgOrderStatus);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.ChkIcon1);


                    view.setTag(holder);
                } catch (final Exception ex) {
                    AppHelper.logException("getView", ex, CollectionsListAdapter.class.getSimpleName());
                    return view;
                }
            } else {
                try {
                    // A recycled row reuses the holder from its tag; a tag of another type is
                    // logged and the row is returned unbound.
                    holder = (CollectionRowHolder) view.getTag();
                } catch (final Exception ex) {
                    AppHelper.logException("getView", ex, CollectionsListAdapter.class.getSimpleName());
                    return view;
                }
            }

            // A recycled view without a tag is returned as it stands.
            if (holder == null) return view;


            try {

                // If the position or the cast fails, the inner catch logs the error, and the view
                // keeps whatever its previous row left in it.
                final OrderLine invoiceInfoDetails = (OrderLine) this.collections.allInvoices.get(position);
                // A nonzero display mode uses the detailed layout, and zero uses the plain one in
                // the else branch.
                if (RouteSettings.collectionDisplayMode != 0) {
                    int index = position;
                    double amount_1 = 0.0d;
                    double amount_2 = 0.0d;

                    // The collection field's view id is set to the row position, so each bound
                    // row's field carries its own index.
                    holder.collection.setId(index);
                    String lblInvNo = "";
                    // Format 1 shows only the document number, for example "D100". Format 2 shows
                    // the document number, prefix and number, for example "D100-INV-42". Any other
                    // value shows the prefix and number, for example "INV-42".
                    switch (LocationSettings.invoiceNumberFormat) {
                        case 1: {
                            lblInvNo = invoiceInfoDetails.documentNumber;
                            break;
                        }
                        case 2: {
                            lblInvNo = (invoiceInfoDetails.documentNumber + "-" + String.valueOf(invoiceInfoDetails.invoicePrefix + "-" + invoiceInfoDetails.invoiceNumber));
                            break;
                        }
                        default: {
                            lblInvNo = String.valueOf(invoiceInfoDetails.invoicePrefix + "-" + invoiceInfoDetails.invoiceNumber);
                            break;
                        }
                    }
                    // negative values are rounded on their absolute value so the sign is kept
                    if (invoiceInfoDetails.amount < 0.0) {
                        amount_1 = AppUtils.roundValue(invoiceInfoDetails.amount * -1.0, StartupLoader.version) * -1;
                    } else {
                        amount_1 = AppUtils.roundValue(invoiceInfoDetails.amount, StartupLoader.version);
                    }

                    if (invoiceInfoDetails.balance < 0.0) {
                        amount_2 = AppUtils.roundValue(invoiceInfoDetails.balance * -1.0, StartupLoader.version) * -1;
                    } else {
                        amount_2 = AppUtils.roundValue(invoiceInfoDetails.balance, StartupLoader.version);
                    }


                    holder.invoiceNo.setText(lblInvNo);
                    // The amount column shows the rounded figure after the currency symbol; the
                    // balance below is handled the same way.
                    holder.amount.setText(this.collections.application.currencySymbol + AppUtils.formatDouble(amount_1, StartupLoader.version));

                    if (CollectionsV2.hasPdcEntry()) {
                        holder.paid.setText(this.collections.application.currencySymbol + AppUtils.formatDouble(invoiceInfoDetails.paidAmount, StartupLoader.version));
                    } else {
                        holder.paid.setText(this.collections.application.currencySymbol + AppUtils.formatDouble(invoiceInfoDetails.paidAmount, StartupLoader.version));
                    }
                    holder.balance.setText(collections.application.currencySymbol + AppUtils.formatDouble(amount_2, StartupLoader.version));
                    holder.collection.setText(this.collections.application.currencySymbol + AppUtils.formatDouble(AppUtils.toDouble(invoiceInfoDetails.enteredText), StartupLoader.version));
                    holder.collection.setTypeface(null, invoiceInfoDetails.collectionTypeface);

                    // Cleared first, so a date that cannot be formatted does not keep the text of
                    // the row this view last showed.
                    holder.invoiceDate.setText("");
                    holder.dueDate.setText("");
                    try {
                        // Both dates are parsed as dd/MM/yyyy in an English locale. If the invoice
                        // date fails, the due date is never reached, so both fields stay blank.
                        final String formatDateWithYear = AppUtils.formatDateWithYear(invoiceInfoDetails.invoiceDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        holder.invoiceDate.setText(formatDateWithYear);
                        // An empty due date shows nothing; a null due date throws and leaves the
                        // field blank.
                        final String dueDateText = !invoiceInfoDetails.dueDate.equals("")
                                ? AppUtils.formatDateWithYear(invoiceInfoDetails.dueDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true) : s;
                        holder.dueDate.setText(dueDateText);

                    } catch (Exception ex) {
                        AppHelper.logException("getView: format date", ex, CollectionsListAdapter.class.getSimpleName());
                    }

                    // A null status shows the default icon, "1" after trimming shows green, and
                    // any other value shows red.
                    if (invoiceInfoDetails.orderStatus != null) {
                        if (invoiceInfoDetails.orderStatus.trim().equals("1")) {
                            holder.orderStatusIcon.setBackgroundResource(R.drawable.icon_perfect_green);
                        } else {
                            holder.orderStatusIcon.setBackgroundResource(R.drawable.icon_perfect_red);
                        }
                    } else {
                        holder.orderStatusIcon.setBackgroundResource(R.drawable.icon_perfect_default);
                    }

                    // The type icon is made visible first because a recycled row may have been
                    // hidden by an earlier line of unknown type.
                    holder.invoiceTypeIcon.setVisibility(View.VISIBLE);
                    switch (invoiceInfoDetails.invoiceType) {
                        case 1:
                            holder.invoiceTypeIcon.setBackgroundResource(R.drawable.lv_icon_payment);
                            break;
                        case 2:
                            holder.invoiceTypeIcon.setBackgroundResource(R.drawable.lv_icon_pending_invoice);
                            break;
                        case 3:
                            holder.invoiceTypeIcon.setBackgroundResource(R.drawable.lv_icon_sales_return);
                            break;
                        case 4:
                            holder.invoiceTypeIcon.setBackgroundResource(R.drawable.lv_icon_debit_note);
                            break;
                        case 5:
                            holder.invoiceTypeIcon.setBackgroundResource(R.drawable.lv_icon_credit_note);
                            break;
                        default:
                            holder.invoiceTypeIcon.setVisibility(View.INVISIBLE);
                            break;
                    }

                    // This method never makes the check box visible again, so once hidden it stays
                    // hidden in a recycled row.
                    if (RouteSettings.invoiceSelectionMode == 1) {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                    }
                    holder.type.setText(invoiceInfoDetails.documentTypeName);
                    // The tag holds the position so a click on the selection icon can find its
                    // row.
                    holder.selectInvoice.setTag(position);
                    // The line's selected flag chooses between the tick icon and the empty circle.
                    if (invoiceInfoDetails.selected) {
                        holder.selectInvoice.setBackgroundResource(R.drawable.ic_status_complete1);
                    } else {
                        holder.selectInvoice.setBackgroundResource(R.drawable.lv_circle_untickv1);
                    }

                    // The phone icon appears only when the route setting is on and the line is a
                    // phone order; otherwise it is GONE and takes no space.
                    if (RouteSettings.showPhoneIcon == 1 && invoiceInfoDetails.phoneOrder == 1)
                        holder.phoneIcon.setVisibility(View.VISIBLE);
                    else
                        holder.phoneIcon.setVisibility(View.GONE);

                    // Only the row at lastCheckedIndex is shown in bold; every other row is
                    // normal, whatever collectionTypeface set above.
                    if (position == this.collections.lastCheckedIndex) {
                        holder.collection.setTypeface(null, Typeface.BOLD);
                    } else {
                        holder.collection.setTypeface(null, Typeface.NORMAL);
                    }

                }
                else{
                            // In the plain layout, the invoice number is always prefix and number,
                            // amounts are shown unrounded, and the due date and the status and
                            // type icons are left untouched.
                            holder.invoiceNo.setText((invoiceInfoDetails.invoicePrefix + "-" + invoiceInfoDetails.invoiceNumber));
                            holder.amount.setText(this.collections.application.currencySymbol + AppUtils.formatDouble(invoiceInfoDetails.amount, StartupLoader.version));

                            holder.paid.setText(this.collections.application.currencySymbol + AppUtils.formatDouble(invoiceInfoDetails.paidAmount, StartupLoader.version));
                            holder.balance.setText(this.collections.application.currencySymbol + AppUtils.formatDouble(invoiceInfoDetails.balance, StartupLoader.version));
                            holder.type.setText(invoiceInfoDetails.documentTypeName);

                            // The date is cleared first so that a date which cannot be formatted
                            // does not show the previous row's date.
                            holder.invoiceDate.setText("");
                            try {
                                final String formatDateWithYear = AppUtils.formatDateWithYear(invoiceInfoDetails.invoiceDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                                holder.invoiceDate.setText(formatDateWithYear);

                            } catch (Exception ex) {
                                AppHelper.logException("getView: format date", ex, CollectionsListAdapter.class.getSimpleName());
                            }


                            if (RouteSettings.showPhoneIcon == 1 && invoiceInfoDetails.phoneOrder == 1)
                                holder.phoneIcon.setVisibility(View.VISIBLE);
                            else
                                holder.phoneIcon.setVisibility(View.GONE);

                            // The tag records the row position and the checked state mirrors
                            // `selected`; the box is made non-focusable so the list row itself
                            // still receives clicks.
                            holder.checkBox.setTag(position);
                            holder.checkBox.setChecked(invoiceInfoDetails.selected);
                            holder.checkBox.setFocusable(false);
                            holder.checkBox.setFocusableInTouchMode(false);
                }

                // In selection mode 2, the selection icon becomes clickable, and a
                // ChoiceClickListener for this position and line is set on every bind, so recycled
                // rows act on their current line.
                if (RouteSettings.invoiceSelectionMode == 2) {
                    holder.selectInvoice.setClickable(true);
                    holder.selectInvoice.setOnClickListener(new ChoiceClickListener(this, position, invoiceInfoDetails, 1));
                }
            }
            catch (Exception ex) {
                // A binding failure is logged, and the row is returned with whatever was already
                // set.
                AppHelper.logException("getView", ex, CollectionsListAdapter.class.getSimpleName());
            }

            return view;
        } catch (Exception ex) {
            // A failure outside the inner blocks is also logged, and the view is returned as it
            // stands.
            AppHelper.logException("getView", ex, CollectionsListAdapter.class.getSimpleName());
            return view;
        }

    }


}
