/*
 * Fills a ListView of print documents from the PrintReportFragment's list of HashMap rows, which
 * the constructor places into the fragment, so the adapter and the fragment work on the same list.
 * Each row shows the values under columnKeys 1 and 3, a printed icon when the column 3 copy count
 * is above zero, and a left marker background chosen by whether column 6 equals "1". Taps on a row
 * pass the adapter, the row map and its position to ChoiceClickListener with code 3.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.listeners.ChoiceClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class PrintListAdapter2 extends BaseAdapter {
    public final FragmentActivity activity;
    public final PrintReportFragment owner;

    /**
     * The given list replaces owner.items, and getCount and getView read it back from the fragment
     * on every call.
     */
    public PrintListAdapter2(PrintReportFragment owner, FragmentActivity activity, ArrayList items) {
        this.owner = owner;
        this.activity = activity;
        this.owner.items = items;
    }

    public int getCount() {
        // The count comes from the fragment's current list, so rows added to it are shown after
        // the list view refreshes.
        return this.owner.items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PrintReportFragment fragment = this.owner;
        int rowPosition = position;
        // The row is fetched outside the try block, so an out-of-range position throws out of
        // getView and is not logged.
        HashMap row = (HashMap) fragment.items.get(position);

        try {
            ExpandableRowHolder holder;
            if (convertView == null) {
                holder = new ExpandableRowHolder();
                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.print_list_row, (ViewGroup) null);
                holder.primaryText = (TextView) convertView.findViewById(R.id.tvDocNo);
                holder.secondaryText = (TextView) convertView.findViewById(R.id.tvCopies);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.imgCheckBox);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.imgAlreadyPrinted);
                holder.menuContainer = (LinearLayout) convertView.findViewById(R.id.linMainLayout);
                convertView.setTag(holder);
            } else {
                holder = (ExpandableRowHolder) convertView.getTag();
            }

            if (holder != null) {
                // Values are cast to CharSequence, so each column is expected to hold a String.
                holder.primaryText.setText((CharSequence) row.get(this.owner.columnKeys[1]));
                holder.secondaryText.setText((CharSequence) row.get(this.owner.columnKeys[3]));
                // Column 3 holds the copy count, and anything above 0 shows the printed icon. The
                // icon is hidden otherwise, so a recycled row does not keep it.
                if (AppUtils.toInt((String) row.get(this.owner.columnKeys[3])) > 0) {
                    holder.rightIcon.setVisibility(View.VISIBLE);
                    holder.rightIcon.setBackgroundResource(R.drawable.lv_icon_print);
                } else {
                    holder.rightIcon.setVisibility(View.GONE);
                }

                // A missing column 6 value throws inside the try; the error is logged and the row
                // is returned partly bound.
                if (((String) row.get(this.owner.columnKeys[6])).equals("1")) {
                    holder.leftIcon.setBackgroundResource(R.drawable.nested_rounded_bg);
                } else {
                    holder.leftIcon.setBackgroundResource(R.drawable.rounded_white_bg_two);
                }

                // The listener is rebuilt on each bind with this row's map and position, so a
                // recycled view does not act on an older row.
                holder.menuContainer.setOnClickListener(new ChoiceClickListener(this, row, rowPosition, 3));
            }
        } catch (Exception e) {
            AppHelper.logError("getView", e, PrintListAdapter2.class.getSimpleName());
        }

        return convertView;
    }
}
