/*
 * Turns a list of StockItem objects into two-line list rows for the load check screen. getView
 * fills a new or recycled row from the item at its position and gives the row a fresh
 * ItemClickHandler7 that carries that position, this adapter and kind 5.
 */
package app.ui3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import app.ui2.ItemClickHandler7;

import java.util.ArrayList;

/**
 * Rows of the load check list: code and description, then the quantity text of the item. A tap
 * selects the row on the screen (ItemClickHandler7 kind 5).
 */
public final class ItemListAdapter extends BaseAdapter {
    /**
     * Serves as the Context that row layouts are inflated from.
     */
    public final Load_PI_Check screen;
    /**
     * Every element must be a StockItem, because getView casts it and any other type throws.
     */
    public final ArrayList items;

    public ItemListAdapter(Load_PI_Check screen, ArrayList items) {
        this.screen = screen;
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
        // The id is just the position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a new simple_list_item_2 row; a recycled row is
        // refilled in place.
        if (convertView == null) {
            convertView = LayoutInflater.from(screen).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        StockItem item = (StockItem) items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.itemCode + " - " + item.itemDesc);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.extraInfo);
        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it was built for.
        convertView.setOnClickListener(new ItemClickHandler7(position, 5, this));
        return convertView;
    }
}
