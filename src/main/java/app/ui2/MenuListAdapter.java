/*
 * List adapter whose mode, fixed by the constructor used, decides the row layout and binding. Mode
 * 0 recycles rows through a RowViewHolder7 and shows a scheme's code and description in the local
 * or English variant depending on AppHelper.language. Mode 1 inflates a fresh row on every call,
 * colors the label by matching it against three menu label strings, and greys out disabled
 * entries, which isEnabled also reports as not clickable. getItem and getItemId return null and 0
 * in both modes, so rows are read straight from items.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model2.LoyaltyScheme;
import app.model2.Prioritized;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.LoyaltyProgramsList;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * One adapter for two lists, chosen by mode. Mode 0 shows LoyaltyScheme rows for
 * LoyaltyProgramsList. Mode 1 shows Prioritized menu rows for VelmetixSync. The mode decides which
 * activity type and item type are cast below.
 */
public class MenuListAdapter extends BaseAdapter {
    /**
     * Public and not final: the no-argument constructor leaves it null, so it must be assigned
     * before the list draws rows.
     */
    public VelmetixBaseActivity activity;
    /**
     * Raw list; its entries are LoyaltyScheme in mode 0 and Prioritized in mode 1.
     */
    public ArrayList items;
    public final int mode;

    public MenuListAdapter(LoyaltyProgramsList activity, ArrayList items) {
        this.mode = 0;
        this.activity = activity;
        ArrayList rowItems = new ArrayList();
        try {
            // The caller's list itself is kept, not a copy, so later changes to it show once the
            // adapter is refreshed.
            this.items = items;
        } catch (Exception e) {
            AppHelper.logException("LoyaltyInfoListViewAdapter", e, MenuListAdapter.class.getSimpleName());
        }
    }

    /**
     * Sets only the mode; items and activity must be set before use, or getCount throws on the
     * null list.
     */
    public MenuListAdapter() {
        this.mode = 1;
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        switch (mode) {
            case 0: {
                return null;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 0: {
                return 0;
            }
            default: {
                return 0;
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        switch (mode) {
            case 0: {
                // Throws ClassCastException, which the try below does not cover, if activity is
                // not a LoyaltyProgramsList.
                Context currentActivity = (LoyaltyProgramsList) activity;
                try {
                    RowViewHolder7 holder = null;
                    // Inflate the row layout on first use, otherwise reuse the holder
                    if (view == null) {
                        LayoutInflater rowInflator = null;
                        holder = new RowViewHolder7();
                        rowInflator = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        view = rowInflator.inflate(R.layout.loyalty_programs_row, null);
                        holder.primaryText = (TextView) view.findViewById(R.id.tvSchemeCode);
                        holder.secondaryText = (TextView) view.findViewById(R.id.tvSchemeDescription);
                        view.setTag(holder);
                    } else {
                        holder = (RowViewHolder7) view.getTag();
                    }
                    if (holder != null) {
                        LoyaltyScheme item = (LoyaltyScheme) items.get(position);
                        String language = AppHelper.language;
                        // Local texts are used only when a language is set and differs, ignoring
                        // case, from the English label; a null or empty language falls back to
                        // English.
                        if (language != null && language.length() != 0 && !AppHelper.language.equalsIgnoreCase(currentActivity.getString(R.string.LblText_English))) {
                            holder.primaryText.setText(item.codeLocal);
                            holder.secondaryText.setText(item.schemeDescriptionA);
                        } else {
                            holder.primaryText.setText(item.codeEn);
                            holder.secondaryText.setText(item.schemeDescription);
                        }
                    }
                } catch (Exception e) {
                    // On failure the view is returned as far as it was bound, possibly unfilled.
                    AppHelper.logException("getView", e, MenuListAdapter.class.getSimpleName());
                }
                return view;
            }
            default: {
                VelmetixSync currentActivity = (VelmetixSync) activity;
                LayoutInflater inflater = (LayoutInflater) currentActivity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // convertView is ignored, so each call inflates a new row.
                view = inflater.inflate(R.layout.sync_list_row, null);
                if (view != null) {
                    TextView text = (TextView) view.findViewById(R.id.tv_MenuText);
                    ImageView ObjImageView = (ImageView) view
                            .findViewById(R.id.iv_menuIcon);
                    text.setText(((Prioritized) items.get(position)).label);
                    // order is used as the icon's drawable resource id.
                    ObjImageView.setImageResource(((Prioritized) items
                            .get(position)).order);
                    boolean buttonStatus = ((Prioritized) items
                            .get(position)).enabled;

                    // Labels are matched ignoring case against the Midday, Start of Day and End of
                    // Day menu strings; any other label is grey.
                    if (((Prioritized) items.get(position)).label.equalsIgnoreCase(currentActivity.getResources().getString(R.string.MenuBtnText_Midday))) {
                        text.setTextColor(currentActivity.getResources().getColor(R.color.yellow));
                    } else if (((Prioritized) items.get(position)).label.equalsIgnoreCase(currentActivity.getResources().getString(R.string.MenuBtnText_StartOfDay))) {
                        text.setTextColor(currentActivity.getResources().getColor(R.color.text_color_green));
                    } else if (((Prioritized) items.get(position)).label.equalsIgnoreCase(currentActivity.getResources().getString(R.string.MenuBtnText_EndOfDay))) {
                        text.setTextColor(currentActivity.getResources().getColor(R.color.red_status_v2));
                    } else {
                        text.setTextColor(currentActivity.getResources().getColor(R.color.txt_grey));
                    }

                    // Runs after the color choice so a disabled entry always ends in the disabled
                    // color; a nonzero count then replaces the icon as a resource id.
                    if (!buttonStatus) {

                        text.setTextColor(currentActivity.getResources().getColor(R.color.menulisttext_disabled));
                        if (((Prioritized) items.get(position)).count != 0) {
                            ObjImageView.setImageResource(((Prioritized) items
                                    .get(position)).count);
                        }
                    }
                }
                return view;
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        switch (mode) {
            case 1: {
                // Disabled menu entries cannot be tapped; mode 0 keeps BaseAdapter's default,
                // which enables every row.
                return ((Prioritized) items.get(position)).enabled;
            }
            default: {
                return super.isEnabled(position);
            }
        }
    }
}
