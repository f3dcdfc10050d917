/*
 * Adapter for a CreditNote screen's list, backed by the static CreditNote.creditNoteItems rather
 * than by a field of its own. getCount reads that list, and getView builds or reuses a row, fills
 * it from the DefaultValues at that position and attaches a touch listener that carries the
 * position.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CreditNote;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class CreditNoteAdapter extends BaseAdapter {

    public final CreditNote creditNote;

    public CreditNoteAdapter(CreditNote creditNote, ArrayList arrayList) {
        this.creditNote = creditNote;
        // This overwrites the static list, so the newest adapter's list becomes the one every
        // reader of creditNoteItems sees.
        CreditNote.creditNoteItems = arrayList;
    }

    @Override
    public final int getCount() {
        return CreditNote.creditNoteItems.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position, not the row. Callers read the row from creditNoteItems.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        RowViewHolder2 holder;
        try {
            // A row is inflated only when no view is passed in, and its child views are cached in
            // a RowViewHolder2 tag; a recycled view reuses that holder instead of looking the
            // views up again.
            if (view == null) {
                Context context = this.creditNote;
                holder = new RowViewHolder2();
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.credit_note_main, null);
                holder.detailText = (TextView) view.findViewById(R.id.tvDescription);
                holder.titleText = (TextView) view.findViewById(R.id.tvReasonCode);
                holder.amountText = (TextView) view.findViewById(R.id.tvItemQty);
                holder.container = (LinearLayout) view.findViewById(R.id.linlist1);
                view.setTag(holder);
            } else {
                holder = (RowViewHolder2) view.getTag();
            }
            if (holder != null) {
                DefaultValues returnItem = (DefaultValues) CreditNote.creditNoteItems.get(i);
                // A new listener is set on every bind, so a recycled row reports its current
                // position, not the one it was first built for.
                holder.container.setOnTouchListener(new CreditNoteTouchListener(this, i));
                holder.detailText.setText(returnItem.remarks);
                holder.amountText.setText(String.valueOf(returnItem.taxRate));
                holder.titleText.setText(returnItem.reasonCode);
            }
        } catch (Exception e) {
            // The exception is logged, and the view is returned as it stands, partly filled or
            // null if inflation failed.
            AppHelper.logException("getView", e, CreditNoteAdapter.class.getSimpleName());
        }
        return view;
    }
}
