/*
 * Expandable list adapter for FilterHierarchy. Each group is one hierarchy level from levelLists,
 * and its children are that level's DbCategoryBase entries. selectedValues maps a level index to
 * the selected category key or number as a string. Group headers show the selected entry's
 * description, or the level label with the "All" text when that entry is an all-entry. Child rows
 * are highlighted when they match the level's selection, and their click listener receives the
 * row's position, list and views. A level-2 value that matches no entry is resolved through
 * NormRepository, which also rewrites levels 2 and 3 and loads the child level.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.NormRepository;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class FilterHierarchyListAdapter
extends CountedExpandableAdapter {

    public final FilterHierarchy hierarchy;

    /**
     * itemLimit and the constant 1 are passed straight to CountedExpandableAdapter.
     */
    public FilterHierarchyListAdapter(FilterHierarchy hierarchy, int itemLimit) {
        super(itemLimit, 1);
        this.hierarchy = hierarchy;
    }

    @Override
    public View getChildView(int groupPos, int childPos, boolean lastChild, View convertView, ViewGroup parent) {
        FilterHierarchy activity = hierarchy;
        View view = null;
        try {
            view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.radiobutton_layout, null);
            ArrayList arrayList = (ArrayList)hierarchy.levelLists.get(groupPos);
            if (view != null) {
                LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.lstTitle);
                TextView textView = (TextView)view.findViewById(R.id.txt_Title);
                textView.setId(((DbCategoryBase)arrayList.get(childPos)).categoryKey);
                textView.setText(((DbCategoryBase)arrayList.get(childPos)).categoryDescription);
                // The listener is given the child position, the level's list, the group position
                // and the row's views, so it can act on the clicked entry.
                linearLayout.setOnClickListener(new FilterClickListener(this, childPos, arrayList, groupPos, textView, linearLayout));
                // Once a level has a selection, only the child row whose key or number matches it
                // is focused and given the white background.
                if (!hierarchy.selectedValues.containsKey(groupPos)) return view;
                // Example: with selection "15", an entry with key 15 matches by key, and an entry
                // with key 0 and number "15" matches by number. A key of 0 or less is never
                // compared.
                DbCategoryBase entry = (DbCategoryBase)arrayList.get(childPos);
                String selectedKeyOrNumber = hierarchy.selectedValues.get(groupPos);
                if (!(entry.categoryKey > 0 && String.valueOf(entry.categoryKey).equals(selectedKeyOrNumber))
                        && (entry.categoryNumber == null || entry.categoryNumber.length() <= 0 || !entry.categoryNumber.equals(selectedKeyOrNumber))) return view;
                // Failures while focusing or colouring are logged under their own tag, and the row
                // is still returned.
                try {
                    textView.requestFocus();
                    linearLayout.setBackgroundColor(hierarchy.getResources().getColor(R.color.white));
                }
                catch (Exception exception) {
                    AppHelper.logException("getChildView,containsKey", exception, FilterHierarchyListAdapter.class.getSimpleName());
                }
                return view;
            }
            return view;
        }
        catch (Exception exception) {
            AppHelper.logException("getChildView", exception, FilterHierarchyListAdapter.class.getSimpleName());
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPos) {
        // Reads the same levelLists that getChildView uses, so each level's count equals its list
        // size. A missing level throws here.
        return FilterHierarchy.levelLists.get(groupPos).size();
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        FilterHierarchy activity = hierarchy;
        try {
            SingleLabelHolder holder;
            // Group headers are reused through a SingleLabelHolder tag.
            if (convertView == null) {
                holder = new SingleLabelHolder();
                convertView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.filter_groupview_layout, null);
                holder.label = (TextView)convertView.findViewById(R.id.txt_Question);
                convertView.setTag(holder);
            } else {
                holder = (SingleLabelHolder)convertView.getTag();
            }
            try {
                if (holder == null) return convertView;
                // With no selections at any level, the header text is left as the layout or the
                // recycled view last set it.
                if (hierarchy.selectedValues.size() <= 0) {
                    return convertView;
                }
                if (hierarchy.selectedValues.containsKey(position)) {
                    String selectedKeyOrNumber = hierarchy.selectedValues.get(position);
                    ArrayList<DbCategoryBase> entryList = (ArrayList<DbCategoryBase>)hierarchy.levelLists.get(position);
                    int selIndex = -1;
                    int index = -1;
                    // the selection matches either the category key or the category number
                    for (DbCategoryBase item : entryList) {
                        ++index;
                        if (item.categoryKey > 0 && String.valueOf(item.categoryKey).equals(selectedKeyOrNumber)) {
                            selIndex = index;
                            break;
                        }
                        if (item.categoryNumber == null || item.categoryNumber.length() <= 0 || !item.categoryNumber.equals(selectedKeyOrNumber)) continue;
                        selIndex = index;
                        break;
                    }
                    if (selIndex > -1) {
                        // For an all-entry with a non-empty level label, the header becomes the
                        // label, a space, and the Msg_All text in parentheses. Otherwise the
                        // entry's own description is shown.
                        if (entryList.get(selIndex).categoryDescription.contains(hierarchy.getString(R.string.Msg_All))) {
                            String label = FilterHierarchy.getLevelLabel(hierarchy, position);
                            if (label != null && label.length() > 0) {
                                holder.label.setText(label + " (" + hierarchy.getString(R.string.Msg_All) + ")");
                                return convertView;
                            }
                            holder.label.setText(entryList.get(selIndex).categoryDescription);
                            return convertView;
                        }
                        holder.label.setText(entryList.get(selIndex).categoryDescription);
                        return convertView;
                    }
                    // Fallback for level 2 only, when its selection matches no entry and is not
                    // "0". The value is looked up as a norm id, and the norm's key is stored under
                    // level 2 and the original value under level 3. Then the child level is
                    // loaded. A failed lookup throws, and the exception is logged by the outer
                    // handler.
                    if (position == 2 && !hierarchy.selectedValues.get(2).equals("0")) {
                        DbCategoryBase norm = new NormRepository(hierarchy).getNormById(selectedKeyOrNumber);
                        holder.label.setText(norm.categoryDescription);
                        hierarchy.selectedValues.put(2, String.valueOf(norm.categoryKey));
                        hierarchy.selectedValues.put(3, selectedKeyOrNumber);
                        hierarchy.loadChildLevel(position);
                        return convertView;
                    }
                    return convertView;
                }
                // A level without its own selection, while other levels have one, is titled from
                // its first entry. An empty list throws here and is swallowed without logging.
                try {
                    ArrayList<DbCategoryBase> entryList = (ArrayList<DbCategoryBase>)hierarchy.levelLists.get(position);
                    if (entryList.get(0).categoryDescription.contains(hierarchy.getString(R.string.Msg_All))) {
                        String label = FilterHierarchy.getLevelLabel(hierarchy, position);
                        if (label != null && label.length() > 0) {
                            holder.label.setText(label + " (" + hierarchy.getString(R.string.Msg_All) + ")");
                            return convertView;
                        }
                        holder.label.setText(entryList.get(0).categoryDescription);
                        return convertView;
                    }
                    holder.label.setText(entryList.get(0).categoryDescription);
                    return convertView;
                }
                catch (Exception e) {
                    return convertView;
                }
            }
            catch (Exception e) {
                AppHelper.logException("getGroupView", e, FilterHierarchyListAdapter.class.getSimpleName());
            }
            return convertView;
        }
        catch (Exception e) {
            AppHelper.logException("getGroupView", e, FilterHierarchyListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
