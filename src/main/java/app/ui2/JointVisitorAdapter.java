/*
 * Supplies list rows in one of two modes, fixed by the constructor used. Mode 0, from the
 * JointVisitorSelection constructor, shows ConfigEntry items with a code, a name and a selected or
 * plain look, and hands row clicks to DispatchClickListener. Mode 1, from the general activity
 * constructor, shows SurveyItem titles in a menu row layout. Both modes count the same items list,
 * but only mode 0 returns real items and ids.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model2.SurveyItem;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.JointVisitorSelection;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Adapter for joint visitor selection rows (mode 0) and report menu rows (mode 1).
 */
public final class JointVisitorAdapter extends BaseAdapter {

    /**
     * 0 for joint visitor rows and 1 for menu rows. It is set once by the chosen constructor and
     * read by getItem, getItemId and getView.
     */
    public final int mode;

    public JointVisitorAdapter(JointVisitorSelection listener, ArrayList options) {
        this.mode = 0;
        this.activity = listener;
        this.items = new ArrayList();
        // The options list is stored as given, not copied, so later changes to it show in the
        // adapter.
        try {
            this.items = options;
        } catch (Exception e) {
            AppHelper.logException("JointVisitorExpandableAdapter", e, JointVisitorAdapter.class.getSimpleName());
        }
    }
    public final VelmetixBaseActivity activity;
    public ArrayList items;

    public JointVisitorAdapter(VelmetixBaseActivity activity, ArrayList items) {
        this.mode = 1;
        this.items = new ArrayList();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Mode 1 rows return a null item and id 0, so callers must not rely on getItem or
        // getItemId for menu rows.
        switch (mode) {
            case 0:
                return items.get(position);
            default:
                return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (mode) {
            case 0:
                return position;
            default:
                return 0L;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0: {
                ConfigEntry grp;
                CustomerRowHolder holder;
                // In mode 0 items must be ConfigEntry objects. The cast runs outside the try, so a
                // wrong type or bad position throws to the caller.
                grp = (ConfigEntry) items.get(position);
                try {
                    // The row view and holder are built once and reused through the view tag. The
                    // second and third info rows are hidden.
                    if (convertView == null) {
                        JointVisitorSelection outlet = (JointVisitorSelection) activity;
                        holder = new CustomerRowHolder();
                        convertView = ((LayoutInflater) outlet.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.existing_customer_selection_v2, null);
                        holder.code = (TextView) convertView.findViewById(R.id.tvCustomerCode);
                        holder.name = (TextView) convertView.findViewById(R.id.tvCustomerName);
                        holder.statusImage = (ImageView) convertView.findViewById(R.id.imgAddStatus);
                        holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.linMainLayout);
                        RelativeLayout linRow2CustInfo = (RelativeLayout) convertView.findViewById(R.id.relRow2);
                        linRow2CustInfo.setVisibility(View.GONE);
                        LinearLayout linRow3CustInfoImg = (LinearLayout) convertView.findViewById(R.id.border3);
                        linRow3CustInfoImg.setVisibility(View.GONE);
                        convertView.setTag(holder);
                    } else {
                        holder = (CustomerRowHolder) convertView.getTag();
                    }
                    // Binding is skipped when a recycled view carries no CustomerRowHolder tag.
                    if (holder != null) {
                        // When enabled is true, the row gets the highlighted icon and background.
                        // Otherwise it gets the plain circle and background.
                        if (grp.enabled) {
                            holder.statusImage.setBackgroundResource(R.drawable.list_selected);
                            holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                        } else {
                            holder.statusImage.setBackgroundResource(R.drawable.lv_circle);
                            holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_v2);
                        }
                        holder.code.setText(grp.key);
                        holder.name.setText(grp.value);
                        // A new listener is attached on each bind, so a recycled row always
                        // dispatches the entry it now shows.
                        holder.mainLayout.setOnClickListener(new DispatchClickListener(2, this, grp));
                    }
                } catch (Exception e) {
                    AppHelper.logException("getGroupView", e, JointVisitorAdapter.class.getSimpleName());
                }
                break;
            }
            default: {
                // Menu rows ignore convertView and inflate a fresh row on every call, then fill
                // its text from the SurveyItem's title.
                convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.report_menu_item_row, null);
                if (convertView != null) {
                    SurveyItem surveyItem = (SurveyItem) items.get(position);
                    TextView textView = (TextView) convertView.findViewById(R.id.tv_MenuText);
                    textView.setText(surveyItem.title);
                }
                break;
            }
        }
        return convertView;
    }
}
