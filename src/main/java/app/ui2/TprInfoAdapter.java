/*
 * List adapter for TPRInfo that shows four text columns per product row, picking the key for each
 * column from itemColumns. It also colors a row separator by comparing a fifth column with the
 * previous row's value: a row matching the one above gets one color, and the first row with a new
 * value gets another. The constructor stores the row list on the activity itself, so adapter and
 * activity read the same list.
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
import com.evdenor.xnapppresales.forms.TPRInfo;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TprInfoAdapter extends BaseAdapter {

    public final TPRInfo info;

    public final int layoutId = R.layout.tprinfo_listview_readonly;

    public TprInfoAdapter(TPRInfo info, ArrayList productRows) {
        this.info = info;
        // Assigned into the activity rather than this adapter, replacing the list it held;
        // getCount and getView read it back from there.
        info.productRows = productRows;
    }

    public final int getCount() {
        return info.productRows.size();
    }

    public final Object getItem(int i) {
        // The position itself serves as both the item and its id.
        return i;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int position, View view, ViewGroup parentView) {

        try {
            RowViews views;
            if (view == null) {
                views = new RowViews();
                LayoutInflater layoutInflater = (LayoutInflater) info.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so root layout parameters from the XML are not
                // applied.
                view = layoutInflater.inflate(layoutId, null);

                views.titleView = (TextView) view.findViewById(R.id.tv1);
                views.subtitleView = (TextView) view.findViewById(R.id.tv2);
                views.valueView = (TextView) view.findViewById(R.id.tv3);
                views.amountView = (TextView) view.findViewById(R.id.tv4);
                views.container = (LinearLayout) view.findViewById(R.id.linBasePackSeparator);

                // The row's views are cached in the tag so that recycled rows skip the lookups.
                view.setTag(views);
            } else {
                views = (RowViews) view.getTag();
            }

            if (views != null) {
                // Each value is cast to CharSequence, so the first four columns must hold text or
                // null.
                views.titleView.setText((CharSequence) ((HashMap) (info.productRows.get(position))).get(info.itemColumns[0]));
                views.subtitleView.setText((CharSequence) ((HashMap) (info.productRows.get(position))).get(info.itemColumns[1]));
                views.valueView.setText((CharSequence) ((HashMap) (info.productRows.get(position))).get(info.itemColumns[2]));
                views.amountView.setText((CharSequence) ((HashMap) (info.productRows.get(position))).get(info.itemColumns[3]));


                // Row 0 is compared with itself, so it takes the matching color. For column values
                // A, A, B: rows 0 and 1 get color_lin_seperator and row 2 gets
                // color_lin_basepack_seperator.
                int previousPosition = position > 0 ? (position - 1) : 0;
                // If either value is null, the background is not set in this call.
                if (((HashMap) (info.productRows.get(previousPosition))).get(info.itemColumns[4]) != null &&
                        ((HashMap) (info.productRows.get(position))).get(info.itemColumns[4]) != null) {
                    if (((String) ((HashMap) (info.productRows.get(position))).get(info.itemColumns[4])).equals(((HashMap) (info.productRows.get(previousPosition))).get(info.itemColumns[4])))
                        views.container.setBackgroundColor(info.getResources().getColor(R.color.color_lin_seperator));
                    else
                        views.container.setBackgroundColor(info.getResources().getColor(R.color.color_lin_basepack_seperator));
                }
            }
        } catch (Exception e) {
            // Failures are logged and the view is still returned as far as it was filled.
            AppHelper.logException("getView", e, TprInfoAdapter.class.getSimpleName());
        }
        return view;
    }
}
