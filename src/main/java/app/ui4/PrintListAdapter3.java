/*
 * Lists the documents available for printing. Each row is a string map read through the fragment's
 * columnKeys. The constructor stores the given list on the fragment, so the fragment and the
 * adapter share one list, and the next bind shows changes made by either. Each row shows the
 * document number (key 1) and the copy count (key 3), shows a printed icon when that count is
 * above zero, and takes its checkbox look from key 6. A ClickHandler5 is attached to the whole
 * row.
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

import app.ui2.ClickHandler5;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PrintListAdapter3 extends BaseAdapter
{
    public final FragmentActivity activity;
    public final DocumentPrintFragment fragment;

    public PrintListAdapter3(final DocumentPrintFragment fragment, final FragmentActivity context, final ArrayList<HashMap<String, String>> documents)
    {
        this.fragment = fragment;
        this.activity = context;
        // The list is kept only on the fragment; getCount and getView read it from there each
        // time.
        this.fragment.documentRows = documents;
    }

    @Override
    public final int getCount()
    {
        return this.fragment.documentRows.size();
    }

    @Override
    public final Object getItem(final int index)
    {
        // Items and ids are not exposed here; rows are located by position alone.
        return null;
    }

    @Override
    public final long getItemId(final int itemId)
    {
        return 0;
    }

    @Override
    public final View getView(final int position, View row, final ViewGroup parent)
    {
        final DocumentPrintFragment fragment = this.fragment;
        // This lookup is outside the try, so an invalid position throws to the caller without
        // being logged.
        final HashMap<String, String> currentRowData = (HashMap<String, String>) fragment.documentRows.get(position);
        PrintRowHolder vh = null;
        try
        {
            if (row == null)
            {
                vh = new PrintRowHolder();
                final LayoutInflater inf = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //Instantiating a view to Inflate the xml
                row = inf.inflate(R.layout.print_list_row, null);

                vh.docNoText = (TextView) row.findViewById(R.id.tvDocNo);
                vh.copiesText = (TextView) row.findViewById(R.id.tvCopies);
                vh.checkBox = (ImageView) row.findViewById(R.id.imgCheckBox);
                vh.printedIcon = (ImageView) row.findViewById(R.id.imgAlreadyPrinted);
                vh.rowLayout = (LinearLayout) row.findViewById(R.id.linMainLayout);
                row.setTag(vh);
            }
            else
            {
                vh = (PrintRowHolder) row.getTag();
            }
            if (vh == null)
                return row;
            vh.docNoText.setText(currentRowData.get(fragment.columnKeys[1]));
            vh.copiesText.setText(currentRowData.get(fragment.columnKeys[3]));

            // The copy count is parsed as an int. For example, "2" shows the print icon. "0" makes
            // the icon INVISIBLE, which keeps its space in the layout.
            if (AppUtils.toInt(currentRowData.get(fragment.columnKeys[3])) > 0)
            {
                vh.printedIcon.setVisibility(View.VISIBLE);
                vh.printedIcon.setBackgroundResource(R.drawable.lv_icon_print);
            }
            else
                vh.printedIcon.setVisibility(View.INVISIBLE);
            // Only "1" gets the selected background. A missing value gives null here; the
            // exception is logged and the row is returned as bound so far.
            if(currentRowData.get(fragment.columnKeys[6]).equals("1"))
                vh.checkBox.setBackgroundResource(R.drawable.nested_rounded_bg);
            else
                vh.checkBox.setBackgroundResource(R.drawable.rounded_white_bg_two);

            // A new listener is made on every bind with the current map and position, so a
            // recycled row acts on its current document. Mode 2 is passed as the last argument.
            vh.rowLayout.setOnClickListener(new ClickHandler5(this, currentRowData, position, 2));
        }
        catch (final Exception _ex)
        {
            AppHelper.logException("getView", _ex, PrintListAdapter3.class.getSimpleName());
        }
        return row;
    }

}
