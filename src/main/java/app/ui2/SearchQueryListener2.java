/*
 * Forwards every search text change to the activity's onSearchTextChanged and ignores submits.
 * Returning false from both tells SearchView the event was not consumed, so its default handling
 * still runs.
 */
package app.ui2;

import androidx.appcompat.widget.SearchView;

import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

public final class SearchQueryListener2 implements SearchView.OnQueryTextListener {
    public final VelmetixBaseFragmentActivity activity;

    public SearchQueryListener2(VelmetixBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        this.activity.onSearchTextChanged(newText);

        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String s) {
        return false;
    }
}
