/*
 * Lists printable documents held as string maps in the fragment's documentList, which the
 * constructor replaces with the given data. Each row shows a document number and a copy count. A
 * printed icon appears when the count is above zero, and the checkbox background is chosen by a
 * selection flag. The map keys come from the fragment's columnKeys array at indexes 1, 3 and 6.
 * Tapping a row hands this adapter, the row's map, its position and the code 2 to
 * ItemClickListener.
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

import app.ui5.ItemClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class PrintListAdapter4 extends BaseAdapter {
    public final FragmentActivity activity;
    public final PrintTransactionFragment fragment;


    public PrintListAdapter4(PrintTransactionFragment fragment, FragmentActivity activity, ArrayList<HashMap<String, String>> data) {
        this.fragment =fragment;
        this.activity = activity;
        // The adapter keeps no list of its own; the count and the rows read the fragment's field,
        // so changes there appear after notifyDataSetChanged.
        this.fragment.documentList = data;
    }

    @Override
    public int getCount() {
        return fragment.documentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Both lookups return fixed values; a row is identified only by the map and position given
        // to the click listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read outside the try, so an out-of-range position throws to the caller instead of being
        // logged.
        HashMap<String, String> data = fragment.documentList.get(position);
        View rowView = convertView;
        try {
            PrintListHolder holder;
            if (rowView == null) {
                holder = new PrintListHolder();
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null parent the row root's LayoutParams are dropped.
                rowView = inflater.inflate(R.layout.print_list_row, null);

                holder.docNo = rowView.findViewById(R.id.tvDocNo);


                holder.copies = rowView.findViewById(R.id.tvCopies);
                holder.checkBox = rowView.findViewById(R.id.imgCheckBox);
                holder.alreadyPrintedIcon = rowView.findViewById(R.id.imgAlreadyPrinted);
                holder.mainLayout = rowView.findViewById(R.id.linMainLayout);

                rowView.setTag(holder);
            } else {
                holder = (PrintListHolder) rowView.getTag();
            }
            if (holder != null) {
                holder.docNo
                        .setText(data.get(fragment.columnKeys[1]));


                            holder.copies.setText(data.get(fragment.columnKeys[3]));



                // A count of "2" shows the print icon, and "0" hides it.
                if (AppUtils.toInt(data.get(fragment.columnKeys[3])) > 0) {
                    holder.alreadyPrintedIcon.setVisibility(View.VISIBLE);
                    holder.alreadyPrintedIcon.setBackgroundResource(R.drawable.lv_icon_print);

                } else {
                    holder.alreadyPrintedIcon.setVisibility(View.GONE);
                }

                // Only the exact string "1" counts as selected. A missing key gives null, so
                // equals throws; that is logged and leaves the row partly bound.
                String selected = data.get(fragment.columnKeys[6]);
                if (selected.equals("1")) {
                    holder.checkBox.setBackgroundResource(R.drawable.nested_rounded_bg);
                } else {
                    holder.checkBox
                            .setBackgroundResource(R.drawable.rounded_white_bg_two);
                }
                // A new listener on each bind captures the current map and position, so a recycled
                // view acts on the row it now shows.
                holder.mainLayout.setOnClickListener(new ItemClickListener(this, data, position, 2));
            }

        } catch (Exception e) {
            AppHelper.logException("getView", e, getClass().getSimpleName());
        }

        return rowView;
    }


}
