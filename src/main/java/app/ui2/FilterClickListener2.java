/*
 * Handles toolbar filter and search clicks for a VelmetixBaseActivity. Modes 0 to 3 forward the
 * stored title view and lists to onMenuIconClick, passing true for mode 0 and false for modes 1 to
 * 3. Mode 4, which the second constructor sets, closes the search bar in two steps. A click while
 * text is present clears it; a click on the empty field hides the search layout and restores the
 * title view, the menu icons and the toolbar icons.
 */
package app.ui2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui5.DebouncedClickListener;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class FilterClickListener2 extends DebouncedClickListener {
    /**
     * 0 to 3 call onMenuIconClick; 4 and any other value run the search-close branch.
     */
    public final int mode;
    public final VelmetixBaseActivity activity;
    public final TextView view;
    /**
     * Holds a group-by ArrayList for modes 0 to 3 and a LinearLayout for mode 4. Each branch casts
     * it accordingly, so the constructor used must match the mode.
     */
    public final Object extra;
    /**
     * In modes 0 to 3, list and list1 go to onMenuIconClick as the key-value and property map
     * lists; in mode 4 they go to applyToolbarIcons.
     */
    public final ArrayList list;
    public final ArrayList list1;

    public FilterClickListener2(VelmetixBaseActivity velmetixBaseActivity, TextView th3FilterTxt3, ArrayList arrayList, ArrayList arrayList2, ArrayList groupByArrayList, int mode) {
        super(0);
        this.mode = mode;
        this.activity = velmetixBaseActivity;
        this.view = th3FilterTxt3;
        this.list = arrayList;
        this.list1 = arrayList2;
        this.extra = groupByArrayList;
    }

    @Override
    public void onItemClicked(View v) {
        switch (mode) {
            case 0:
                VelmetixBaseActivity baseActivity = this.activity;
                // searchLayout is read from the activity at click time rather than stored in this
                // listener.
                LinearLayout filterTextLayout = baseActivity.searchLayout;
                TextView filterText = this.view;
                ArrayList propertyMapKeyValueList = this.list;
                ArrayList propertyMapList = this.list1;
                ArrayList groupByList = (ArrayList) extra;
                baseActivity.onMenuIconClick(true, filterTextLayout, filterText, propertyMapKeyValueList, propertyMapList, groupByList, v);
                return;
            case 1:
                VelmetixBaseActivity baseActivity1 = this.activity;
                LinearLayout filterTextLayout1 = baseActivity1.searchLayout;
                TextView filterText1 = this.view;
                ArrayList propertyMapKeyValueList1 = this.list;
                ArrayList propertyMapList1 = this.list1;
                ArrayList groupByList1 = (ArrayList) extra;
                baseActivity1.onMenuIconClick(false, filterTextLayout1, filterText1, propertyMapKeyValueList1, propertyMapList1, groupByList1, v);
                return;
            case 2:
                VelmetixBaseActivity baseActivity2 = this.activity;
                LinearLayout filterTextLayout2 = baseActivity2.searchLayout;
                TextView filterText2 = this.view;
                ArrayList propertyMapKeyValueList2 = this.list;
                ArrayList propertyMapList2 = this.list1;
                ArrayList groupByList2 = (ArrayList) extra;
                baseActivity2.onMenuIconClick(false, filterTextLayout2, filterText2, propertyMapKeyValueList2, propertyMapList2, groupByList2, v);
                return;
            case 3:
                VelmetixBaseActivity baseActivity3 = this.activity;
                LinearLayout filterTextLayout3 = baseActivity3.searchLayout;
                TextView filterText3 = this.view;
                ArrayList propertyMapKeyValueList3 = this.list;
                ArrayList propertyMapList3 = this.list1;
                ArrayList groupByList3 = (ArrayList) extra;
                baseActivity3.onMenuIconClick(false, filterTextLayout3, filterText3, propertyMapKeyValueList3, propertyMapList3, groupByList3, v);
                return;
            default:

                // A non-empty search field is only cleared; the bar stays open until a further
                // click on the now-empty field.
                if (!activity.searchEditText.getText().toString().isEmpty()) {
                    activity.searchEditText.setText("");
                } else {
                    activity.searchLayout.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
                    ((LinearLayout) extra).setAnimation(animation);
                    activity.menuIconOne.setVisibility(View.VISIBLE);
                    activity.menuIconTwo.setVisibility(View.VISIBLE);
                    activity.menuIconOption.setVisibility(View.VISIBLE);
                    activity.clearSearchIcon.setVisibility(View.GONE);
                    activity.searchLayout.setVisibility(View.GONE);
                    activity.backIcon.setVisibility(View.VISIBLE);
                    activity.applyToolbarIcons(list, list1);
                    // Focus moves to the title view before the keyboard is hidden for that view.
                    view.requestFocus();
                    AppUtils.hideKeyboardForView(view);
                }
        }
    }

    /**
     * Fixes mode to 4 and stores the layout in extra, as the search-close branch expects.
     */
    public FilterClickListener2(VelmetixBaseActivity activity, TextView input, LinearLayout layout, ArrayList section, ArrayList iterator) {
        super(0);
        this.mode = 4;
        this.activity = activity;
        this.view = input;
        this.extra = layout;
        this.list = section;
        this.list1 = iterator;
    }
}
