/*
 * Builds one list row per entry of the Denomination screen's denominationValue array. Each row
 * shows the value next to the quantity and amount at the same index of Denomination's static
 * arrays. A row is inflated once, sized from totalDenomAmount and reused through a ListRowHolder2
 * tag. Touches on each count field go to a KeypadTouchListener that knows the row position.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.Denomination;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

public final class DenominationAdapter extends BaseAdapter {
    public final Denomination denomination;
    /**
     * Stays true until row 0 first requests focus. After that, rebinding row 0 while scrolling
     * does not pull focus back.
     */
    public boolean focusPending = true;
    public final int layoutId;

    public DenominationAdapter(Denomination denomination, double[] dArr) {
        this.denomination = denomination;
        this.layoutId = R.layout.denom_cash_collection;
        try {
            // The array is stored on the screen, not in the adapter, so getCount follows any later
            // replacement of denomination.denominationValue.
            denomination.denominationValue = dArr;
        } catch (Exception e) {
            AppHelper.logException("CashDenominationListViewAdapter", e, DenominationAdapter.class.getSimpleName());
        }
    }

    /**
     * Rows have no item object or stable id; getView reads its data by position from denomination.
     */
    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final int getCount() {
        // A null array given to the constructor makes this throw NullPointerException, and the
        // exception is not caught here.
        return this.denomination.denominationValue.length;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ListRowHolder2 listRowHolder2;
        LayoutInflater layoutInflater;
        Denomination denomination = this.denomination;
        try {
            if (view == null) {
                listRowHolder2 = new ListRowHolder2();
                layoutInflater = (LayoutInflater) denomination.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(this.layoutId, null);
                listRowHolder2.primaryText = (TextView) view.findViewById(R.id.tvDenominationRow);
                listRowHolder2.secondaryText = (TextView) view.findViewById(R.id.tvCount);
                listRowHolder2.statusText = (TextView) view.findViewById(R.id.tvAmountRow);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.llDenom1);
                listRowHolder2.firstRow = linearLayout;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                // -2 is WRAP_CONTENT. The three widths split totalDenomAmount in integer math:
                // 1000 gives 1000/5-20=180, (int)(1000/2.5-20)=380 and 1000/3+20=353.
                layoutParams.height = -2;
                layoutParams.width = (denomination.totalDenomAmount / 5) - 20;
                listRowHolder2.firstRow.setLayoutParams(layoutParams);
                LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.llDenom2);
                listRowHolder2.secondRow = linearLayout2;
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) linearLayout2.getLayoutParams();
                layoutParams2.height = -2;
                layoutParams2.width = (int) ((denomination.totalDenomAmount / 2.5d) - 20.0d);
                listRowHolder2.secondRow.setLayoutParams(layoutParams2);
                LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.llDenom3);
                listRowHolder2.thirdRow = linearLayout3;
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) linearLayout3.getLayoutParams();
                layoutParams3.height = -2;
                layoutParams3.width = (denomination.totalDenomAmount / 3) + 20;
                listRowHolder2.thirdRow.setLayoutParams(layoutParams3);
                view.setTag(listRowHolder2);
            } else {
                listRowHolder2 = (ListRowHolder2) view.getTag();
            }
            if (listRowHolder2 != null) {
                // Ids are offset by position so each row's count and amount views are distinct.
                // Row 2, for example, gets 102 and 30002.
                listRowHolder2.secondaryText.setId(i + 100);
                listRowHolder2.statusText.setId(i + 30000);
                // A new listener is set on every bind so a reused view carries its current
                // position, not the one it was inflated for.
                listRowHolder2.secondaryText.setOnTouchListener(new KeypadTouchListener(this, listRowHolder2, i, 1));
                listRowHolder2.primaryText.setText(String.valueOf(denomination.denominationValue[i]));
                // The static quantity and amount arrays must be at least getCount long. Otherwise
                // the index error is caught below and the row is left partly filled.
                listRowHolder2.secondaryText.setText(String.valueOf(Denomination.denomNumericQty[i]));
                listRowHolder2.statusText.setText(String.valueOf(Denomination.denomAmount[i]));
                if (i == 0 && this.focusPending) {
                    listRowHolder2.secondaryText.requestFocus();
                    this.focusPending = false;
                }
            }
        } catch (Exception e) {
            // Any failure is only logged. The view is returned as it stands, which may be null if
            // inflation failed.
            AppHelper.logException("getView", e, DenominationAdapter.class.getSimpleName());
        }
        return view;
    }
}
