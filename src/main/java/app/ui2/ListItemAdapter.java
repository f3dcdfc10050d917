/*
 * Backs two different lists, chosen by which constructor ran. Mode 0 shows merchandise pick-list
 * rows read from HashMap entries, with a done or not-done icon and a checkbox. Mode 1 shows chat
 * list entries with circular icons. The context field holds a LayoutInflater in mode 0 and a
 * FragmentActivity in mode 1, and source holds the owning screen, so each branch casts them to the
 * types its constructor stored. Mode 0 recycles rows through a SettlementRowHolder tag; mode 1
 * inflates a new row on each call.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.chat.BitmapHelper;
import app.chat.ChatListItem;
import app.chat.SupervisorRouteFragment;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.MerchandisePickList;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ListItemAdapter extends BaseAdapter {
    public final int mode;
    /**
     * Owning screen: a SupervisorRouteFragment in mode 1 and a MerchandisePickList in mode 0.
     */
    public final Object source;
    /**
     * Holds the caller's list itself, not a copy, so changes to that list show up once the adapter
     * is notified.
     */
    public ArrayList items;
    /**
     * Typed as Object because it holds a FragmentActivity in mode 1 and a LayoutInflater in mode
     * 0.
     */
    public final Object context;

    public ListItemAdapter(SupervisorRouteFragment fragment, FragmentActivity activity, ArrayList items) {
        this.mode = 1;
        this.source = fragment;
        this.items = new ArrayList();
        this.items = items;
        this.context = activity;
    }

    @Override
    public final int getCount() {
        // In mode 0 any exception, such as a null list, makes the count 0; mode 1 lets it
        // propagate.
        switch (this.mode) {
            case 0:
                int size = 0;
                try {
                    size = this.items.size();
                    return size;
                } catch (Exception ex) {
                    return size;
                }
            default:
                return this.items.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        // getItem returns null in both modes, so callers cannot fetch rows through the adapter.
        switch (this.mode) {
            case 0:
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        switch (this.mode) {
            case 0:
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parentView) {
        switch (this.mode) {
            case 0: {
                ArrayList routePassedPrductList = this.items;
                SettlementRowHolder holder = null;

                try {
                    boolean tmpBool = true;

                    // A new row is inflated and its holder stored as the view tag; a recycled row
                    // reuses the tag it already carries.
                    if (convertView == null) {
                        holder = new SettlementRowHolder();
                        LayoutInflater vi = (LayoutInflater) this.context;
                        convertView = vi.inflate(R.layout.merchandise_picklist_child, null, tmpBool);
                        holder.titleView = (TextView) convertView.findViewById(R.id.tvItems);
                        holder.valueView = (TextView) convertView.findViewById(R.id.tvQty);
                        holder.iconView = (ImageView) convertView.findViewById(R.id.ivStatus);
                        holder.checkBox = (CheckBox) convertView.findViewById(R.id.ChkIcon);

                        convertView.setTag(holder);
                    } else {
                        holder = (SettlementRowHolder) convertView.getTag();
                    }

                    // A recycled view without a holder tag is returned unchanged.
                    if (holder == null)
                        return convertView;

                    // COLUMN_NAMES entries 1 and 2 give the title and quantity text; entry 3 equal
                    // to "0" marks the row as not done, and entry 4 equal to "0" leaves the box
                    // unchecked.
                    holder.titleView.setText((CharSequence) ((HashMap) routePassedPrductList.get(position)).get(MerchandisePickList.COLUMN_NAMES[1]));
                    holder.valueView.setText((CharSequence) ((HashMap) routePassedPrductList.get(position)).get(MerchandisePickList.COLUMN_NAMES[2]));

                    boolean isVisisted = ((String) ((HashMap) routePassedPrductList.get(position)).get(MerchandisePickList.COLUMN_NAMES[3])).equals("0") ? false : true;

                    if (isVisisted) {
                        holder.iconView.setImageDrawable(((MerchandisePickList) this.source).getResources().getDrawable(R.drawable.gi_done));
                    } else {
                        holder.iconView.setImageDrawable(((MerchandisePickList) this.source).getResources().getDrawable(R.drawable.gi_notdone));
                    }

                    if (((String) ((HashMap) routePassedPrductList.get(position)).get(MerchandisePickList.COLUMN_NAMES[4])).equals("0")) {
                        // The old listener is cleared before setChecked, so a recycled row's
                        // listener, bound to an earlier position, does not fire for this change.
                        holder.checkBox.setOnCheckedChangeListener(null);
                        holder.checkBox.setChecked(false);
                    } else {
                        holder.checkBox.setOnCheckedChangeListener(null);
                        holder.checkBox.setChecked(true);
                    }

                    final SettlementRowHolder rowHolder1 = holder;

                    // New listeners are bound on every call with this row's position, using action
                    // code 0 for the icon and 1 for the checkbox.
                    holder.iconView.setOnClickListener(new MultiActionClickListener2(this, rowHolder1, position, 0));

                    holder.checkBox.setOnCheckedChangeListener(new CheckedChangeHandler2(this, rowHolder1, position, 1));

                    return convertView;
                } catch (Exception ex) {
                    // After a failure the view is still returned and may be only partly bound.
                    AppHelper.logException("getView", ex, ListItemAdapter.class.getSimpleName());
                }
                return convertView;
            }
            default: {
                // The inflater is fetched from the activity, and a fresh row is inflated on every
                // call because convertView is not reused.
                LayoutInflater vi = (LayoutInflater) ((FragmentActivity) this.context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = vi.inflate(R.layout.chat_lv_layout, null);
                if (v != null) {
                    TextView menuContent = (TextView) v.findViewById(R.id.tv_MenuText);
                    ImageView menuIcon = (ImageView) v.findViewById(R.id.iv_menuIcon);
                    ImageView menuStatus = (ImageView) v.findViewById(R.id.iv_menuDot);
                    // The message text is removed from the layout, while the time area is only
                    // made invisible and keeps its space.
                    v.findViewById(R.id.tv_Menu_Msg).setVisibility(View.GONE);
                    View innerContainerFooter2 = v.findViewById(R.id.llTime);
                    innerContainerFooter2.setVisibility(View.INVISIBLE);

                    ArrayList routePassedPrductList = this.items;

                    menuContent.setText(((ChatListItem) routePassedPrductList.get(position)).name);
                    // Type 1 entries get one icon with no status dot; any other type shows the dot
                    // and uses a different icon.
                    if (((ChatListItem) routePassedPrductList.get(position)).type == 1) {
                        menuIcon.setImageBitmap(new BitmapHelper(((SupervisorRouteFragment) this.source).getActivity()).loadCircularBitmap(2131231102));
                    } else {
                        menuStatus.setVisibility(View.VISIBLE);
                        menuIcon.setImageBitmap(new BitmapHelper(((SupervisorRouteFragment) this.source).getActivity()).loadCircularBitmap(2131231114));
                        menuStatus.setImageBitmap(new BitmapHelper(((SupervisorRouteFragment) this.source).getActivity()).loadCircularBitmap(2131232134));
                    }
                }
                return v;
            }
        }
    }

    /**
     * Sets up mode 0 with an inflater built from the pick-list screen, which getView's mode 0
     * branch casts context back to.
     */
    public ListItemAdapter(MerchandisePickList orderSummary, ArrayList items) {
        this.mode = 0;
        this.source = orderSummary;
        this.items = new ArrayList();
        this.context = LayoutInflater.from(orderSummary);
        this.items = items;
    }
}
