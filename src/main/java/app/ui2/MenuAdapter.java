package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model2.SurveyItem;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Menu list of a menu screen: one row per SurveyItem, showing its title with its icon on the left.
 * The screens handle the clicks themselves and read the entry back from their own list by position.
 */
public final class MenuAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList items;

    /**
     * The list is kept by reference, so entries the screen adds later show after the next notify.
     */
    public MenuAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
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
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.report_menu_item_row, null);
        }
        try {
            SurveyItem item = (SurveyItem) items.get(position);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_MenuText);
            textView.setText(item.title);
            // An entry without an icon (0) shows its title only.
            textView.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
        } catch (Exception e) {
            AppHelper.logException("getView", e, MenuAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
