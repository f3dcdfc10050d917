/*
 * Binds the print transaction screen's document list to rows showing two text columns and a
 * selection checkbox. The constructor stores the given list on the screen
 * (transaction.documentList), so screen and adapter share one list, and each entry is a HashMap
 * read with the screen's columnKeys. getView reuses rows through a view holder and attaches fresh
 * per-row listeners for checkbox changes and long presses.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

final public class PrintTransactionAdapter extends BaseAdapter
{
    public final int layoutId;

    public final PrintTransaction transaction;

    public PrintTransactionAdapter(final PrintTransaction printTran, final ArrayList details)
    {
        transaction = printTran;
        // Because the list lives on the screen, getCount and getView always read the screen's
        // current documentList, including a list the screen assigns later.
        transaction.documentList = details;
        layoutId = R.layout.print_transaction_main;
    }

    @Override
    public final int getCount()
    {
        return transaction.documentList.size();
    }

    @Override
    public final Object getItem(final int position)
    {
        // getItem returns null and getItemId returns 0 for every position; row data is read from
        // documentList directly.
        return null;
    }

    @Override
    public final long getItemId(final int position)
    {
        return 0L;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup parent)
    {
        ClaimRowViewHolder viewHolder = null;
        try
        {
            // A row is inflated only when no recycled view is passed in; its child views are
            // cached in a holder stored as the view's tag.
            if (view == null)
            {
                viewHolder = new ClaimRowViewHolder();
                final LayoutInflater inflater = (LayoutInflater) transaction.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(layoutId, null);
                viewHolder.layout = ((LinearLayout) view.findViewById(R.id.linPrintTransList));
                viewHolder.title = ((TextView) view.findViewById(R.id.tvDocNo));
                viewHolder.subtitle = ((TextView) view.findViewById(R.id.tvCopies));
                viewHolder.checkBox = ((CheckBox) view.findViewById(R.id.chkbox));
                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ClaimRowViewHolder) view.getTag();
            }
            if (viewHolder != null)
            {
                // The value under column key 1 fills title and key 3 fills subtitle; both must be
                // CharSequence values or the cast throws and the catch below logs it.
                viewHolder.title.setText((CharSequence) ((HashMap) transaction.documentList.get(position)).get(transaction.columnKeys[1]));
                viewHolder.subtitle.setText((CharSequence) ((HashMap) transaction.documentList.get(position)).get(transaction.columnKeys[3]));

                final HashMap values = (HashMap) transaction.documentList.get(position);
                // The new listener replaces the recycled view's old one before the checked state
                // is restored, so a change callback fired by setChecked refers to this row's map
                // and position.
                viewHolder.checkBox.setOnCheckedChangeListener(new CheckedChangeHandler2(this, values, position, 3));
                // column 6 holds the selection flag ("1" = selected)
                if (((String) values.get(transaction.columnKeys[6])).equals("1"))
                {

                    // A missing column-6 value makes the comparison throw NullPointerException,
                    // which the catch logs, leaving the checkbox as the reused view had it.
                    viewHolder.checkBox.setChecked(true);

                }
                else
                {
                    viewHolder.checkBox.setChecked(false);

                }
                // Long presses on the row layout are tied to this position; a recycled view gets a
                // new listener on each bind.
                viewHolder.layout.setOnLongClickListener(new PrintTransactionLongClickListener(this, position, 2));


            }
        }
        catch (final Exception e)
        {
            // After a failure the view is still returned, possibly only partly bound.
            AppHelper.logException("getView", e, PrintTransactionAdapter.class.getSimpleName());
        }
        return view;
    }
}
