/*
 * Feeds a ListView with one of two row kinds, chosen by the type of the activity rather than by
 * the items. OrderHistoryList gets a four-column order row, and any other activity gets a single
 * text row with a leading icon. Rows are reused through the convert view, and every failure while
 * binding is logged instead of thrown.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.OrderHistoryList;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.data.StartupLoader;
import app.model2.Choice;
import app.model2.MediaClip;
import app.util4.AppHelper;
import app.util4.AppUtils;
import menu.IconLabel;

/**
 * List adapter of two screens. For OrderHistoryList the items are the order rows (MediaClip as
 * OrderHistoryList fills it: name order number, format date, duration total, width status); for
 * the chat attachment picker they are IconLabel entries shown as icon and name.
 */
public final class ItemListAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList items;

    /**
     * Leaves activity and items null; getCount copes by returning 0, but both fields must be set
     * before any row is built.
     */
    public ItemListAdapter() {
    }

    public ItemListAdapter(OrderHistoryList activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        try {
            // Any activity that is not an OrderHistoryList takes the IconLabel branch.
            if (activity instanceof OrderHistoryList) {
                if (view == null) {
                    view = activity.getLayoutInflater().inflate(R.layout.orderhistory_listview, parent, false);
                }
                MediaClip order = (MediaClip) items.get(position);
                // With name SO12 and path A1 the first column shows SO12 / A1; a null or empty
                // path shows SO12 alone.
                String number = order.path == null || order.path.isEmpty() ? order.name : order.name + " / " + order.path;
                ((TextView) view.findViewById(R.id.tv1)).setText(number);
                ((TextView) view.findViewById(R.id.tv2)).setText(order.format);
                ((TextView) view.findViewById(R.id.tv3)).setText(AppUtils.formatDouble(order.duration, StartupLoader.version));
                // Stays empty when the status list is null or no Choice index equals the order's
                // width; the first match wins.
                String status = "";
                if (OrderHistoryList.orderStatusList != null) {
                    for (Object entry : OrderHistoryList.orderStatusList) {
                        if (((Choice) entry).index == order.width) {
                            status = ((Choice) entry).label;
                            break;
                        }
                    }
                }
                ((TextView) view.findViewById(R.id.tv4)).setText(status);
            } else {
                if (view == null) {
                    view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                IconLabel entry = (IconLabel) items.get(position);
                TextView label = (TextView) view.findViewById(android.R.id.text1);
                label.setText(entry.label);
                // The icon is set as the left drawable at its own intrinsic size, with no top,
                // right or bottom drawable.
                label.setCompoundDrawablesWithIntrinsicBounds(entry.icon, null, null, null);
            }
        } catch (Exception e) {
            // The view is returned as far as it got bound; if inflation failed it is still the
            // convert view passed in, which may be null.
            AppHelper.logException("getView", e, ItemListAdapter.class.getSimpleName());
        }
        return view;
    }
}
