/*
 * Builds survey option rows from RankedItem objects and marks an option as chosen when its
 * position equals selectedIndex or its label matches selectedValue. Each row has a radio button
 * and a check box that are checked together, but only the radio container is shown and the check
 * box is always hidden. getView reuses recycled rows through a SelectionRowHolder tag.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.RankedItem;

import java.util.ArrayList;

/**
 * Creates a list row for single/multi selection options in the survey list
 */

public final class SurveyOptionAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList options;
    /**
     * -1 matches no position, so until this is changed only selectedValue can mark a row.
     */
    public int selectedIndex = -1;
    /**
     * Compared after trimming and ignoring case, so a stored value of " Yes" matches the label
     * "yes".
     */
    public String selectedValue;

    public SurveyOptionAdapter(Context ctx, ArrayList data, String selectedValue) {
        this.context = ctx;
        this.options = data;
        this.selectedValue = selectedValue;
    }

    public int getCount() {
        return options.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectionRowHolder holder = null;
        Context ctx = null;
        View row = convertView;
        try {
            ctx = this.context;
            if (row == null) {
                holder = new SelectionRowHolder();
                final LayoutInflater inflater = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.survey_cblist_row, null);
                holder.radio = (RadioButton) row
                        .findViewById(R.id.radioBtn);
                holder.container = (LinearLayout) row
                        .findViewById(R.id.llRadioBtn);
                holder.checkBox = (CheckBox) row.findViewById(R.id.cbSelection);
                holder.label = (TextView) row.findViewById(R.id.tvSelectTxt);

                row.setTag(holder);
            } else {
                holder = (SelectionRowHolder) row.getTag();
            }
            if (holder != null) {
                RankedItem opt = (RankedItem) options.get(position);
                // Worked case: with selectedIndex 2 and selectedValue "Yes", row 2 and every row
                // labelled "yes" end up checked, and all others end up unchecked. The second test
                // only unchecks rows that the first test did not check.
                holder.label.setText(opt.label);
                // In case of single selection, check the radio button for
                // the previously chosen option
                if (selectedIndex == position) {
                    holder.radio.setChecked(true);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.radio.setChecked(false);
                    holder.checkBox.setChecked(false);
                }

                // Check if the current option is the previously chosen
                // option for the radio selection
                if (selectedValue != null
                        && selectedValue.trim().equalsIgnoreCase(opt.label)) {
                    holder.radio.setChecked(true);
                    holder.checkBox.setChecked(true);
                } else if (selectedIndex != position) {
                    holder.radio.setChecked(false);
                    holder.checkBox.setChecked(false);
                }

                // Hiding the check box means every row renders as a radio choice, whatever the
                // selection mode.
                holder.checkBox.setVisibility(View.GONE);
                holder.container.setVisibility(View.VISIBLE);
                holder.label.setText(opt.label);

            }

        } catch (Exception e) {
            // Errors are logged. A row whose inflation failed is returned as null.
            AppHelper.logException("getView", e, SurveyOptionAdapter.class
                    .getSimpleName());
        }
        return row;
    }
}
