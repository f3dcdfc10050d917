/*
 * Lists category entries in a RecyclerView in one of two modes: single-select, where the row at
 * selectedPosition is highlighted and a badge shows each item's sequence, or multi-select, with
 * checkboxes and an optional status switch. allItems keeps the full list while visibleItems is
 * what gets bound; filter rebuilds visibleItems from allItems and also forwards the text to an
 * attached child adapter. Every row click goes to a MultiActionClickListener built with this
 * adapter, the holder, the position and the item.
 */
package app.ui5;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.error.ViewUtils2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.listeners.ItemClickListener;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;
import app.print.DrawableHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class FilterAdapter2 extends androidx.recyclerview.widget.RecyclerView.Adapter {

    public final Context context;
    /**
     * When true, filter returns 0 at once and rows show no checkbox or switch.
     */
    public final boolean singleSelect;
    public final boolean showStatusSwitch ;
    /**
     * Unfiltered source for filter; filled once in the constructor and not changed by filter.
     */
    public final ArrayList allItems;
    public final ItemClickListener listener;
    public final int displayMode;
    /**
     * The list actually bound; filter clears and refills it. Both lists are separate list copies
     * of the constructor argument, so later changes to that list do not reach the adapter, though
     * the items themselves are shared.
     */
    public final ArrayList visibleItems;
    /**
     * Starts at 0, so the first row is highlighted in single-select mode until this changes.
     */
    public int selectedPosition;
    public FilterAdapter childFilter = null;
    /**
     * Assigned by each FilterViewHolder constructor, so it holds the listener of the most recently
     * created holder.
     */
    public SubFilterClickListener holderCallback;

    public FilterAdapter2(Context context, ArrayList items, ItemClickListener listener, boolean singleSelect, boolean showStatusSwitch, int displayMode) {
        super();

        this.context = context;
        this.visibleItems = new ArrayList<>();
        this.visibleItems.addAll(items);
        this.listener = listener;
        this.selectedPosition = 0;
        this.singleSelect = singleSelect;
        this.showStatusSwitch =showStatusSwitch ;
        this.displayMode = displayMode;
        this.allItems = new ArrayList();
        this.allItems.addAll(items);
    }

    /**
     * Matches case-insensitively in the default locale against the description first, then the
     * category number. For example, text "Ab" becomes "ab": a description "Cabin" matches, and so
     * does a description "Tea" whose number is "AB12". Empty text restores every item. Returns the
     * visible count plus the child adapter's count.
     */
    public final int filter(String text) {
        int count = 0;

        try {
            if (singleSelect) return count;

            String filterKey = text.toLowerCase(Locale.getDefault());
            ArrayList filteredList = visibleItems;

            filteredList.clear();

            int textLength = filterKey.length();

            ArrayList list = allItems;

            if (textLength == 0) {
                filteredList.addAll(list);
            } else {
                Iterator it = list.iterator();

                while (it.hasNext()) {
                    // A null description throws here; the exception is logged, 0 is returned and
                    // visibleItems keeps only the items added so far, with no change notification
                    // sent.
                    DbCategoryBase item = (DbCategoryBase) it.next();

                    String name = item.categoryDescription.toLowerCase(Locale.getDefault());

                    if (!name.contains(filterKey)) {
                        String id = item.categoryNumber;

                        if (id != null && id.toLowerCase(Locale.getDefault()).contains(filterKey)) {
                            filteredList.add(item);
                        }
                    } else filteredList.add(item);
                }
            }

            count = filteredList.size();

            notifyDataSetChanged();

            if (childFilter != null) {
                // The child receives the already lower-cased key, not the original text.
                count += childFilter.filter(filterKey);
            }
        } catch (Exception ex) {
            AppHelper.logException("filter", ex, FilterAdapter2.class.getSimpleName());
        }

        return count;
    }

    @Override
    public final int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View v = ViewUtils2.inflateLayout(parent, R.layout.filter_main_item, parent, false);

        return new FilterViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, final int position) {
        FilterViewHolder mh = (FilterViewHolder) holder;
        final ArrayList items = visibleItems;
        final Context context = this.context;

        try {
            final DbCategoryBase item = (DbCategoryBase) items.get(position);

            mh.nameText.setText(item.categoryDescription);

            final boolean singleSelect = this.singleSelect;

            final CheckBox selectBox = mh.selectBox;
            final TextView nameText = mh.nameText;
            final View rootLayout = mh.rootLayout;
            final Switch statusSwitch = mh.statusSwitch;

            if (singleSelect) {
                // Both colours are set in each branch because holders are recycled and would
                // otherwise keep a previous row's highlight.
                if (selectedPosition == position) {
                    rootLayout.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                    nameText.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

                    selectedPosition = position;
                } else {
                    rootLayout.setBackgroundColor(context.getResources().getColor(R.color.bgclr_body));
                    nameText.setTextColor(context.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                }

                // sequence doubles as the badge number; zero hides the badge.
                int selectedCount = item.sequence;
                final TextView countText = mh.countText;

                if (selectedCount  == 0) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(String.valueOf(selectedCount));
                }

                selectBox.setVisibility(View.GONE);
                statusSwitch.setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches for recycled holders; an "ALL" row, in any
                // letter case, is hidden but still takes its position in the list.
                if ("ALL".equalsIgnoreCase(item.categoryNumber)) {
                    rootLayout.setVisibility(View.GONE);
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                selectBox.setVisibility(View.VISIBLE);
                selectBox.setChecked(item.enabled);

                VelmetixBaseActivity activity = AppUtils.activity;


                Drawable buttonDrawable = null;

                // On API 23 and later the public getter is used; older versions read the private
                // field by reflection, and any failure in either path is only logged and leaves
                // the checkbox untinted.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        buttonDrawable = selectBox.getButtonDrawable();
                    } else {
                        // the field is declared on CompoundButton, not on CheckBox
                        Class<?> cls = CompoundButton.class;
                        Field field = cls.getDeclaredField("mButtonDrawable");
                        field.setAccessible(true);

                        Drawable drawable = (Drawable) field.get(selectBox);
                        buttonDrawable  = drawable;
                    }
                } catch (Exception e) {
                    AppHelper.logException("getButtonDrawable", e, AppConstants.logTag);
                }

                if (buttonDrawable != null) {
                    // mutate gives this checkbox its own drawable state so the tint does not
                    // spread to other views sharing the same drawable.
                    final Drawable drawable = DrawableHelper.wrap(buttonDrawable).mutate();
                    TintUtils.applyTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                }

                // The switch appears only when it is enabled for the adapter and the item has a
                // non-empty footer; padding values are in pixels and are set in both branches so
                // recycled rows do not keep the other layout.
                if (showStatusSwitch == true  &&  item.footer != null && !item.footer.isEmpty()) {
                    statusSwitch.setVisibility(View.VISIBLE);
                    rootLayout.setPadding(0, 5, 5, 5);
                    mh.itemLayout.setPadding(0, 0, 5, 0);
                    nameText.setPadding(4, 0, 2, 0);
                    Drawable scDrawable = DrawableHelper.wrap(statusSwitch.getThumbDrawable()).mutate();
                    TintUtils.applyTint(scDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

                    scDrawable = DrawableHelper.wrap(statusSwitch.getTrackDrawable()).mutate();
                    TintUtils.applyTint(scDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

                    // The old listener is removed before setChecked so binding a recycled holder
                    // does not fire the previous row's callback.
                    statusSwitch.setOnCheckedChangeListener(null);
                    statusSwitch.setChecked(item.hidden);
                    // A hidden item shows its footer text in place of its description.
                    if (item.hidden) {
                        nameText.setText(item.footer);
                    }

                    statusSwitch.setOnCheckedChangeListener(new CategoryCheckListener(this, item, mh, position));
                } else {
                    statusSwitch.setVisibility(View.GONE);

                    rootLayout.setPadding(5, 0, 2, 0);
                    nameText.setPadding(7, 0, 7 , 0);
                }
            }
            rootLayout.setOnClickListener(new MultiActionClickListener(this, mh, position, item, 0));
        } catch (Resources.NotFoundException ex) {
            AppHelper.logException("onBindViewHolder", ex, FilterAdapter2.class.getSimpleName());
        }
    }
}
