/*
 * Serves a filters screen, a SQLite helper factory and a location task callback from one object
 * bound to a Context, and each role casts that context to the screen it needs. Clicking a main
 * category moves the screen's pager to that category. Selecting a child builds a FilterResponse,
 * adds it to or removes it from the screen's selected list, and counts selections per category in
 * the sequence field. create checks a configuration and returns a CursorDataFetcher. onComplete
 * passes a successful location result to the attendance screen.
 */
package app.ui2;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.widget.ScrollView;

import app.listeners.ItemClickListener;
import app.data.SalesDatabase;
import app.database.SqliteConfiguration;
import app.database.SqliteOpenHelper;
import app.database.SqliteOpenHelperFactory;
import app.database.cursor.CursorDataFetcher;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.AttendanceEntry;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.ArrayList;

public final class FilterHandler implements ItemClickListener, OnCompleteListener, SqliteOpenHelperFactory {
    public final Context context;

    public FilterHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(ArrayList categories, int position, int action) {
        DbCategoryBase category = null;
        FiltersActivity activity = (FiltersActivity) this.context;
        try {
            category = (DbCategoryBase) categories.get(position);
            AppHelper.writeLogWithLevel(2, "mainFilter onItemClick :" + category.categoryDescription, FilterHandler.class.getSimpleName(), "TRACE");
            activity.pager.setCurrentItem(position);
            activity.pendingIndex = position;
        } catch (Exception ex) {
            AppHelper.logException("mainFilterClick", ex, FilterHandler.class.getSimpleName());
        }
    }

    /**
     * Adds or removes the filter of the clicked child item and refreshes the selected filters.
     */
    public void onChildSelected(int position, DbCategoryBase categoryBase) {
        FilterResponse response = null;
        FiltersActivity activity = (FiltersActivity) this.context;
        try {
            // The response holds the parent category key, a value and a label. For parent key 7
            // the value is the child's numeric key as text, otherwise its categoryNumber, and a
            // hidden child uses its footer as the label instead of its description.
            response = new FilterResponse(
                    activity.categoryList.get(position).categoryKey,
                    activity.categoryList.get(position).categoryKey == 7 ? String.valueOf(categoryBase.categoryKey) : categoryBase.categoryNumber,
                    categoryBase.hidden ? categoryBase.footer :
                            categoryBase.categoryDescription);

            // Parent key 9 keeps the whole child object on the response, and parent key 7 marks it
            // selected only when the child's level is 1.
            if (activity.categoryList.get(position).categoryKey == 9)
                response.category = categoryBase;

            if (activity.categoryList.get(position).categoryKey == 7)
                response.selected = categoryBase.level == 1;

            // The child's enabled flag decides between adding and removing, and sequence moves by
            // one each way; for example, enabling two children and then disabling one leaves it at
            // 1.
            if (categoryBase.enabled) {
                activity.selectedResponses.add(response);
                activity.categoryList.get(position).sequence = activity.categoryList.get(position).sequence + 1;
            } else {
                activity.selectedResponses.remove(response);
                activity.categoryList.get(position).sequence = activity.categoryList.get(position).sequence - 1;
            }

            CommonMethods.displaySelectedFilters(activity, activity.selectedFiltersLayout, activity.selectedResponses, activity.noFilterText);
            // Scrolls to the right end so the most recently shown filter is in view.
            activity.filterScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
            activity.filterAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            AppHelper.logException("onChildClick", ex, FilterHandler.class.getSimpleName());
        }
    }

    @Override
    public SqliteOpenHelper create(SqliteConfiguration configuration) {
        // The callback, the context and a non-empty name are each checked in turn, and the first
        // one missing raises IllegalArgumentException.
        SalesDatabase callback = configuration.callback;
        if (callback == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        }

        Context context = this.context;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }

        String name = configuration.name;
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }

        // The incoming configuration is rebuilt with this handler's context and true as its fourth
        // argument, read back as inMemory when the fetcher is built.
        SqliteConfiguration sqliteConfiguration = new SqliteConfiguration(context, name, callback, true);
        return new CursorDataFetcher(sqliteConfiguration.context, sqliteConfiguration.name, sqliteConfiguration.callback, sqliteConfiguration.inMemory);
    }

    @Override
    public void onComplete(Task task) {
        // Unsuccessful tasks are ignored, so the attendance screen keeps its previous location.
        if (task.isSuccessful()) {
            Location mLastLocation = (Location) task.getResult();
            AttendanceEntry.updateLastLocation((AttendanceEntry) this.context, mLastLocation);
        }
    }
}
