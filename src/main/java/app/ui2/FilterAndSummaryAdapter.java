/*
 * Builds list rows for two screens, picked by the constructor used. The FilterHierarchyV3
 * constructor sets mode 0 and sizes the list from the activity's pendingItems, and the
 * SpecialRateComparison constructor sets mode 1 and sizes it from the supplied list of
 * SummaryItemDetails. Both modes recycle rows through a view holder stored as the view's tag. In
 * mode 0 each row's look is read from activity state on every call (advancePosition,
 * selectedFilters, screenType, spinnerPosition and the multi-select lists), so changes to that
 * state show only when rows are rebuilt. getItem and getItemId give null and 0 in both modes, so
 * callers must read rows from the activity's own lists.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model2.ListGroup;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.common.MultiFilter;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchyV3;
import com.evdenor.xnapppresales.forms.SpecialRateComparison;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adapter for the filter hierarchy list and the special rate comparison list.
 */
public final class FilterAndSummaryAdapter extends BaseAdapter {

    /** Which row this adapter builds (see {@link #getView}). */
    public final int mode;

    /** The activity hosting this list view. */
    public final Activity host;
    /** Backing data given by the activity, or the current row holder in filter mode. */
    public Object data;

    /**
     * Mode 0 starts with no data. getView fills data with the holder of each row it binds, and
     * getCount reads the activity's pendingItems instead.
     */
    public FilterAndSummaryAdapter(FilterHierarchyV3 activity) {
        this.mode = 0;
        this.host = activity;
        this.data = null;
    }

    /**
     * Mode 1 keeps the given list as data. Every element must be a SummaryItemDetails, since
     * getView casts each one.
     */
    public FilterAndSummaryAdapter(SpecialRateComparison activity, ArrayList holders) {
        this.mode = 1;
        this.host = activity;
        this.data = holders;
    }

    @Override
    public final int getCount() {

        // Mode 0 counts pendingItems on the activity at call time, so items added or removed there
        // change the count on the next layout. Mode 1 counts the list passed to the constructor.
        switch (mode) {
            case 0:
                return ((FilterHierarchyV3) this.host).pendingItems.size();
            default:
                return ((ArrayList) this.data).size();
        }
    }

    @Override
    public final boolean hasStableIds() {
        // The summary list reports unstable ids, which fits getItemId returning 0 for every row.
        // The filter list keeps BaseAdapter's default.
        switch (mode) {
            case 1:
                return false;
            default:
                return super.hasStableIds();
        }
    }

    @Override
    public final Object getItem(int arg0) {
        // Every mode returns null, so a click handler cannot get a row object from the adapter.
        switch (mode) {
            default:
                return null;
        }
    }

    @Override
    public final long getItemId(int arg0) {
        // Every row gets id 0 whatever its position.
        switch (mode) {
            default:
                return 0;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final Activity activity = this.host;

        switch (mode) {
            case 0:
                final FilterHierarchyV3 activityf = (FilterHierarchyV3) activity;
                ItemViewHolder2 holder = null;
                // isFound becomes 1 once a matching name turns up in the multi-select list for the
                // row's parent filter, and stays 0 otherwise.
                byte isFound;
                // Any exception while binding a filter row is logged by the catch below and the
                // partly bound row is still returned, so one bad row does not stop the list from
                // drawing.
                try {
                    // A new row is inflated and its views cached in a holder tag only when the
                    // list offers no view to recycle.
                    if (convertView == null) {
                        this.data = holder = new ItemViewHolder2();
                        LayoutInflater er = (LayoutInflater) activityf.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = er.inflate(R.layout.filter_main_v2, null);
                        holder.labelText = (TextView) convertView.findViewById(R.id.tvFilterName);
                        holder.iconView = (ImageView) convertView.findViewById(R.id.imgRightArrow);
                        holder.container = (LinearLayout) convertView.findViewById(R.id.linFilterMain);
                        holder.toggle = (Switch) convertView.findViewById(R.id.sOnOff);
                        convertView.setTag(holder);
                    } else {
                        // Recycled rows reuse their cached holder, and data always points at the
                        // holder of the row bound last.
                        this.data = holder = (ItemViewHolder2) convertView.getTag();
                    }
                    // A recycled view with no ItemViewHolder2 tag is returned unchanged.
                    if (holder == null) {
                        return convertView;
                    }
                    // hp is the filter key for this row's position and is used to test membership
                    // in selectedFilters.
                    int hp = activityf.getFilterKey(position);

                    // advancePosition 0 is the top filter level, where rows show the arrow and
                    // hide the switch. Any other value is a child level under the selected parent.
                    if (activityf.advancePosition == 0) {
                        holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.toggle.setVisibility(View.GONE);

                        // With no filters selected, the row returns after only its colour and
                        // visibility are set.
                        if (activityf.selectedFilters.size() <= 0)
                            return convertView;

                        if (activityf.selectedFilters.containsKey(hp)) {
                            // Always fails; the catch below logs it and returns the row
                            throw new NullPointerException();
                        }
                    } else {
                        // parent2 is the key of the selected parent filter, and it picks which
                        // multi-select list the row is checked against below.
                        final int parent2 = activityf.getFilterKey(activityf.selectedParentPosition);
                        holder.iconView.setVisibility(View.GONE);
                        final DbCategoryBase mainfilter = (DbCategoryBase) activityf.pendingItems.get(position);
                        // The label view carries the category key as its tag, next to the
                        // description it shows.
                        holder.labelText.setTag(mainfilter.categoryKey);
                        holder.labelText.setText(mainfilter.categoryDescription);

                        // Business type rows on screen type 1 are highlighted by
                        // FilterHierarchyV3.highlightItem against multiSelectedDescBusinessType.
                        if (activityf.screenType == 1
                                && activityf.spinnerPosition == FilterHierarchyV3.businessTypePosition) {
                            FilterHierarchyV3.highlightItem(activityf,
                                    activityf.multiSelectedDescBusinessType, mainfilter, holder);
                        } else if (activityf.screenType == 0
                                && (LocationSettings.allowSalesFilter == 1
                                || parent2 == 10 || parent2 == 12)) {
                            final int type = FilterHierarchyV3.filterSize;

                            // Keys 9, 10 and 12 each check the row against a different
                            // multi-select list. Key 9 is reached only when allowSalesFilter is 1,
                            // because the enclosing test lets 10 and 12 through on their own.
                            if (parent2 == 9) {
                                // When hideBeatNames is 1 the switch is hidden. Otherwise it shows
                                // the category's enabled state.
                                if (LocationSettings.hideBeatNames == 1) {
                                    holder.toggle.setVisibility(View.GONE);
                                } else {
                                    holder.toggle.setVisibility(View.VISIBLE);
                                    // The old listener is removed before setChecked, so restoring
                                    // a recycled row's state does not fire the handler of the row
                                    // it last showed. The new listener is attached after all the
                                    // branches.
                                    holder.toggle.setOnCheckedChangeListener(null);
                                    holder.toggle.setChecked(mainfilter.enabled);
                                }
                                isFound = (byte) 0;
                                MultiFilter owner;
                                Iterator<MultiFilter> iterator = activityf.multiSelectedDesc.iterator();
                                while (iterator.hasNext()) {
                                    owner = iterator.next();
                                    // Names are compared with the category number ignoring case,
                                    // so a selected name abc matches category number ABC.
                                    if (owner.filterName.equalsIgnoreCase(mainfilter.categoryNumber)) {
                                        isFound = (byte) 1;
                                        break;
                                    }
                                }
                                // The warehouse-stock row and the lag row never show the switch,
                                // even when beat names are shown.
                                if (mainfilter.categoryNumber
                                        .equalsIgnoreCase(activityf.getString(R.string.TitleText_WareHouseStock))
                                        || mainfilter.categoryDescription.equalsIgnoreCase(activityf.getString(R.string.LblText_Lag))) {
                                    holder.toggle.setVisibility(View.GONE);
                                }
                                if (isFound == (byte) 0) {
                                    holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                                }
                            } else if (parent2 == 10) {
                                isFound = (byte) 0;
                                Iterator<MultiFilter> it = activityf.multiLagSelectedDesc.iterator();
                                while (it.hasNext()) {
                                    if (it.next().filterName.equalsIgnoreCase(mainfilter.categoryNumber)) {
                                        isFound = (byte) 1;
                                        break;
                                    }
                                }
                                // Selected lag rows get the app's primary colour and unselected
                                // ones get white, so a recycled row is always repainted.
                                if (isFound == (byte) 0) {
                                    holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                                } else {
                                    holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.xva_App_Primary_Color));
                                }
                            } else if (parent2 == 12) {
                                isFound = (byte) 0;
                                Iterator<MultiFilter> it2 = activityf.multiPriceRangeSelectedDesc.iterator();
                                while (it2.hasNext()) {
                                    if (it2.next().filterName.equalsIgnoreCase(mainfilter
                                            .categoryNumber)) {
                                        isFound = (byte) 1;
                                        break;
                                    }
                                }
                                // Price range rows follow the same two-colour rule, checked
                                // against multiPriceRangeSelectedDesc.
                                if (isFound == (byte) 0) {
                                    holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                                } else {
                                    holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.xva_App_Primary_Color));
                                }
                            } else {
                                holder.toggle.setVisibility(View.GONE);
                                // The parent's ListGroup is looked up by key. Its title is
                                // compared with the category key as text when the key is positive,
                                // and with the category number otherwise.
                                ListGroup grp = (ListGroup) activityf.selectedFilters.get(parent2);
                                if (mainfilter.categoryKey > 0) {
                                    if (grp.title.equals(Integer.toString(mainfilter.categoryKey))) {
                                        holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                                    } else {
                                        holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                                    }
                                } else {
                                    if (grp.title.equals(mainfilter.categoryNumber)) {
                                        holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                                    } else {
                                        holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                                    }
                                }
                            }
                        } else {
                            holder.toggle.setVisibility(View.GONE);
                            // The same title comparison applies to every row not handled by the
                            // business type or sales filter branches.
                            ListGroup grp = (ListGroup) activityf.selectedFilters.get(parent2);
                            if (mainfilter.categoryKey > 0) {
                                if (grp.title.equals(Integer.toString(mainfilter.categoryKey))) {
                                    holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                                } else {
                                    holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                                }
                            } else {
                                if (grp.title.equals(mainfilter.categoryNumber)) {
                                    holder.container.setBackgroundColor(activityf.getResources().getColor(R.color.white));
                                } else {
                                    holder.container.setBackgroundColor(
                                            activityf.getResources().getColor(R.color.white));
                                }
                            }
                        }
                        // A fresh CheckedChangeHandler tied to this row's category is attached
                        // only after setChecked, so only the user's toggles reach it.
                        holder.toggle.setOnCheckedChangeListener(new CheckedChangeHandler(0, this, mainfilter));
                    }
                } catch (Exception ex) {
                    AppHelper.logException("getView", ex, FilterAndSummaryAdapter.class.getSimpleName());
                }
                break;
            default:
                final DatePickerHeaderViews holder2;
                // Summary rows are inflated from a two-line layout whose value columns are sized
                // by weight: 1.6 for the code and 1.4 and 1 for the two values, with the extra
                // value column hidden.
                if (convertView == null) {
                    holder2 = new DatePickerHeaderViews();
                    LayoutInflater inflater =
                            (LayoutInflater) ((SpecialRateComparison) activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.activity_simple_twoline_row, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);
                    // The 10 pixel left margin applies only to the code column, because params is
                    // replaced before the next column is set.
                    params.setMargins(10, 0, 0, 0);
                    holder2.firstView = (TextView) convertView.findViewById(R.id.tvValueCode);
                    holder2.firstView.setLayoutParams(params);
                    params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                            1.4f);
                    holder2.thirdView = (TextView) convertView.findViewById(R.id.tvValue1);
                    holder2.thirdView.setLayoutParams(params);
                    params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                            1);
                    holder2.fourthView = (TextView) convertView.findViewById(R.id.tvValue2);
                    holder2.fourthView.setLayoutParams(params);
                    // The fourth column is right-aligned.
                    holder2.fourthView.setGravity(Gravity.RIGHT);
                    ((TextView) convertView.findViewById(R.id.tvValue3)).setVisibility(View.GONE);
                    holder2.secondView = (TextView) convertView.findViewById(R.id.tvValueName);
                    convertView.setTag(holder2);
                } else
                    holder2 = (DatePickerHeaderViews) convertView.getTag();

                // A recycled view whose tag is null is returned unchanged.
                if (holder2 == null) {
                    return convertView;
                }

                final SummaryItemDetails sItem = ((ArrayList<SummaryItemDetails>) this.data).get(position);
                // The first column shows a code built by AppUtils.getTrimmedItemCode from the
                // item's expiryDate and sku.
                holder2.firstView.setText(AppUtils.getTrimmedItemCode(sItem.expiryDate, sItem.sku));
                holder2.secondView.setText(sItem.itemName);
                // Column three shows rounding when it is above zero and falls back to weightValue
                // otherwise. For example, rounding 0.0 and weightValue 12.5 show 12.5 in both
                // value columns.
                if (sItem.rounding > 0.0)
                    holder2.thirdView.setText(AppUtils.formatDouble(sItem.rounding, StartupLoader.version));
                else
                    holder2.thirdView.setText(AppUtils.formatDouble(sItem.weightValue, StartupLoader.version));
                holder2.fourthView.setText(AppUtils.formatDouble(sItem.weightValue, StartupLoader.version));
                break;
        }
        // Both modes return the view they built or recycled, including a filter row whose binding
        // hit an exception.
        return convertView;
    }
}
