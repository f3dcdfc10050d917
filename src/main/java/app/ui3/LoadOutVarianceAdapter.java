/*
 * Turns a list of StockItem objects into two-line rows for the load out variance list. getView
 * fills a new or recycled row with the item's code and description, then its quantities; the rows
 * get no click handling.
 */
package app.ui3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the load out variance list: code and description, then the loaded quantity, the
 * checked count and their difference.
 */
public final class LoadOutVarianceAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Every element must be a StockItem, because getView casts it.
     */
    public final ArrayList items;

    public LoadOutVarianceAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // The difference shown is pendingQty minus adjustedQty; with int fields, adjustedQty 8 and
        // pendingQty 10 give "8 / 10 (2)", and adjustedQty 12 gives "12 / 10 (-2)".
        StockItem item = (StockItem) items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.itemCode + " - " + item.itemDesc);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.adjustedQty + " / " + item.pendingQty + " (" + (item.pendingQty - item.adjustedQty) + ")");
        return convertView;
    }
}
