/*
 * Shows order-request filter categories as an expandable list and closes when asked. onCreate sets
 * the layout, then calls loadFilters. loadFilters reads the calling screen name and a bundle of
 * category lists from the launching intent, and turns each list into one group. It then styles the
 * list, attaches the adapter and opens the first group. FilterResponse is the parcelable
 * code-and-text pair those lists carry between screens.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import app.analytics.AnalyticsHelper;

import android.app.ExpandableListActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnappsales.R;

import app.ui2.GroupExpandListener;

import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import n5.ExpandableCategoryAdapter;

public  class FilterOrderRequestStatus extends ExpandableListActivity {
    public static final int DEFAULT_VALUE = 0;


    public ExpandableListView listView;
    /**
     * One list of FilterResponse per group, in bundle key order; loadFilters replaces it with a
     * new list each time it runs.
     */
    public ArrayList filterGroups;
    /**
     * Set only when the intent carries a CallingScreen extra; otherwise it keeps its previous
     * value, which is null on first load.
     */
    public String callingScreen;
    public int selectedGroup = -1;

    /**
     * This method is used to load filters
     */
    public final void loadFilters() {
        try {
            filterGroups = new ArrayList();
            filterGroups.clear();
            if (getIntent().getStringExtra("CallingScreen") != null)
                callingScreen = getIntent().getStringExtra("CallingScreen");
            Bundle bun;
            bun = getIntent().getBundleExtra("filterCategory");

            // The loop expects keys data1 to dataN, where N is the bundle size, so a bundle of 3
            // entries reads data1, data2 and data3. A missing bundle makes size() throw into the
            // catch below, and a missing key adds a null group.
            int size = (bun.size());
            for (int counter = 0; counter < size; counter++) {
                ArrayList<FilterResponse> _filterResponse = (ArrayList) bun.getParcelableArrayList("data" + (counter + 1));
                filterGroups.add(_filterResponse);
            }

            listView = getExpandableListView();
            // Set the child divider of the list view
            listView.setChildDivider(getResources().getDrawable(R.color.sbc_list_item));

            // Set the divider height of the list view
            listView.setDividerHeight(2);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // Converts dp to pixels, rounded to the nearest pixel. At density 2.0, bound1 =
            // (int)(280.5) = 280 and bound2 = (int)(10.5) = 10, so on a 1080-pixel-wide screen the
            // group indicator spans x = 800 to 1070, near the right edge.
            int bound1 = (int) (140f * getResources().getDisplayMetrics().density + 0.5f);
            int bound2 = (int) (5f * getResources().getDisplayMetrics().density + 0.5f);
            listView.setIndicatorBounds(width - bound1, width - (bound2));
            // Set adapter
            ExpandableCategoryAdapter expListAdapter=new ExpandableCategoryAdapter(this,filterGroups.size());
            this.setListAdapter(expListAdapter);
            listView.setOnGroupExpandListener(new GroupExpandListener(this, 3));
            // Expand the first group
            listView.expandGroup(0);
            CommonMethods.applyToolbarFont((Toolbar) this.findViewById(R.id.toolbar_header));
        } catch (Exception e) {
            // A throw at any step is logged here, and the list keeps whatever setup had happened
            // before it.
            AppHelper.logException("intialize", e,this.getClass().getSimpleName());
        }
    }

    /**
     *
     * This method is used to close the filter screen
     */

    public void btnReturnResponse(View view) {
        try {
            // Closes the screen without setting a result. The View parameter gives the method the
            // shape of a layout click handler.
            finish();
        } catch (Exception e) {
            AppHelper.logException("btnReturnResponse", e,this.getClass().getSimpleName());
        }
    }

    /**
     * writeToParcel and createFromParcel must keep the same field order, int code then string
     * text, or unparcelling reads the wrong values. code must be non-null when written, because
     * writeInt unboxes it.
     */
    public static class FilterResponse implements Parcelable {
        public Integer code;
        public String text;

        public final int describeContents() {
            return 0;
        }

        public final void writeToParcel(Parcel out, int i) {
            out.writeInt(this.code);
            out.writeString(this.text);
        }

        public static final Parcelable.Creator<FilterResponse> CREATOR = new Parcelable.Creator<FilterResponse>() {
            public final FilterResponse createFromParcel(Parcel in) {
                FilterResponse response = new FilterResponse();
                response.code = in.readInt();
                response.text = in.readString();
                return response;
            }

            public final FilterResponse[] newArray(int size) {
                return new FilterResponse[size];
            }
        };

    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the app language after the configuration change has been handled by the
        // superclass.
        AppUtils.setLanguage(this);
    }

    /**
     * Sets the layout and loads the filter groups.
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // The layout must be set before loadFilters, so that getExpandableListView and the
            // toolbar lookup find the views of filter_layout.
            setContentView(R.layout.filter_layout);
            loadFilters();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

}
