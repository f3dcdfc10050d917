/*
 * Shows one list row per cash denomination of a collection invoice, reading each position's
 * denomination, count and amount from parallel arrays on the invoice. The constructor stores the
 * denomination values on the invoice, so that array sets the row count. getView reuses rows
 * through a DenominationRowHolder kept in the view's tag. Touching a count cell hands this
 * adapter, the holder and the row position to a KeypadTouchListener.
 */
package app.listeners;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui2.KeypadTouchListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.invoice.CashCollectionInvoice;
import com.evdenor.xnappsales.R;

public final class CashDenominationAdapter extends BaseAdapter {

    public final CashCollectionInvoice invoice;
    public int layoutId;
    public boolean firstLoad = true;

    /**
     * Overwrites the invoice's denominationValues with the given array, so any other reader of
     * that field sees the new values too; getCount reads its length, so a null array only fails
     * later, in getCount.
     */
    public CashDenominationAdapter(CashCollectionInvoice invoice, double denomValues[]) {
        this.invoice = invoice;
        try {
            invoice.denominationValues = denomValues;
            layoutId = R.layout.cash_main_collection;
        } catch (Exception e) {
            AppHelper.logException("CashCollectionsListViewAdapter", e, CashDenominationAdapter.class.getSimpleName());
        }
    }


    @Override
    public int getCount() {
        return invoice.denominationValues.length;
    }


    @Override
    public Object getItem(int position) {
        // Rows have no item objects: getItem always returns null and getItemId always 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        DenominationRowHolder holder = null;
        try {
            if (view == null) {
                holder = new DenominationRowHolder();
                LayoutInflater inflater = (LayoutInflater) invoice.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(layoutId, null);


                holder.denominationView = (TextView) view.findViewById(R.id.tvDenominationRow);
                holder.countView = (TextView) view.findViewById(R.id.tvCount);
                holder.amountView = (TextView) view.findViewById(R.id.tvAmountRow);
                view.setTag(holder);
            } else {
                holder = (DenominationRowHolder) view.getTag();
            }
            if (holder != null) {
                // Ids are offset by position so each count cell and each amount cell gets its own
                // id: position 2 gives count id 102 and amount id 30002.
                holder.countView.setId(pos + 100);
                holder.amountView.setId(pos + 30000);
                // The listener is replaced on every bind, because a recycled row may last have
                // shown another position.
                holder.countView.setOnTouchListener(new KeypadTouchListener(this, holder, pos, 2));

                holder.denominationView.setText(invoice.denominationValues[pos] + "");
                // denominationCounts and denominationAmounts must be at least as long as
                // denominationValues, because positions run up to that array's length.
                holder.countView.setText(invoice.denominationCounts[pos] + "");
                holder.amountView.setText(invoice.app.currencySymbol + String.valueOf(invoice.denominationAmounts[pos]));
                if (pos == 0 && firstLoad) {

                    firstLoad = false;

                }
            }
        } catch (Exception e) {
            // Failures are logged and the view is still returned; it stays null if inflation
            // itself threw.
            AppHelper.logException("getView", e, CashDenominationAdapter.class.getSimpleName());
        }
        return view;

    }


}
