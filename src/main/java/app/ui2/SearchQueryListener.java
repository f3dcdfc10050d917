/*
 * Forwards each change in the search text to the activity. Both callbacks return false, so the
 * SearchView still does its own default handling.
 */
package app.ui2;

import androidx.appcompat.widget.SearchView;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
	public final VelmetixBaseActivity activity;

	public SearchQueryListener(VelmetixBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Clearing the field also calls onSearchTextChanged, with an empty string.
		activity.onSearchTextChanged(newText);

		return false;
	}
}
