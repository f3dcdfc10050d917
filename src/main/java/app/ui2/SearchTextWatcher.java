/*
 * Feeds search text changes to either the filter screen or the stock take screen, chosen by mode.
 * Mode 0 acts only in afterTextChanged: the text is cleaned into the activity's searchText, and
 * the fragment at the pager's pendingIndex is updated with it. Other modes act in onTextChanged,
 * forwarding each change to the stock take screen. beforeTextChanged does nothing in any mode.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.ui4.FilterListFragment;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

/**
 * SearchTextWatcher - search field watcher.
 * 
 * Mode 0 filters the current list of {@link FiltersActivity} after each change;
 * any other mode filters {@link StockTakeV2} while the text changes.
 */
public final class SearchTextWatcher implements TextWatcher {
    /** Target activity that contains the search input */
    public final VelmetixBaseActivity activity;
    /**
     * Fixed at construction: mode 0 requires activity to be a FiltersActivity, and any other mode
     * requires a StockTakeV2, or the casts throw.
     */
    public final int mode;

    public SearchTextWatcher(final int mode, final VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }


    private final void noopEditable(Editable editable) {
    }

    private final void noopBeforeChange(CharSequence sequence, int start, int count, int after) {
    }

    private final void noopTextChange(CharSequence sequence, int start, int count, int after) {
    }

    private final void noopTextChanging(CharSequence sequence, int start, int count, int after) {
    }

    public final void afterTextChanged(final Editable editable) {
        // Nonzero modes do nothing once the change is complete.
        switch (this.mode) {

            default: {
                break;
            }
            case 0: {
                int length;
                Exception exception;

                try {
                    length = editable.toString().length();
                } catch (final Exception ex) {
                    exception = ex;
                    AppHelper.logException("search afterTextChanged", exception, SearchTextWatcher.class.getSimpleName());
                    break;
                }

                final FiltersActivity context = (FiltersActivity) this.activity;
                try {
                    // Empty text only resets searchText; the visibility of the clear button is
                    // left as it was.
                    if (length <= 0 && editable.toString().equalsIgnoreCase("")) {
                        context.searchText = editable.toString();
                    } else {
                        context.clearTextButton.setVisibility(View.VISIBLE);

                        // Newlines are removed and single quotes doubled before logging and
                        // filtering, so O'Neil becomes O''Neil.
                        context.searchText = editable.toString().replace("\n", "");
                        context.searchText = context.searchText.replace("'", "''");
                        AppHelper.writeLog(4, "Searched Product : " + context.searchText, SearchTextWatcher.class.getSimpleName());

                    }

                    // The fragment is updated for empty text too, so clearing the field also
                    // reaches updateData, with an empty string.
                    final FilterListFragment frag = (FilterListFragment) context.pagerAdapter.getItem(context.pendingIndex);
                    frag.updateData(context.searchText);
                } catch (final Exception ex2) {
                    // Errors are logged and not rethrown, so typing continues normally.
                    exception = ex2;
                    AppHelper.logException("search afterTextChanged", exception, SearchTextWatcher.class.getSimpleName());
                }
                break;
            }
        }
    }

    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    public final void onTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3) {

        switch (this.mode) {

            default: {
                // Emptying the field while the list is shown triggers
                // back navigation before the empty filter is still applied.
                if (charSequence.toString().isEmpty()) {
                    final StockTakeV2 stockTake = (StockTakeV2) this.activity;
                    if (stockTake.keypadLayout.getVisibility() == View.VISIBLE) {
                        stockTake.onBackPressed();
                    }
                }
                ((StockTakeV2) this.activity).onSearchTextChanged(charSequence.toString());
                break;
            }
            case 0: {
                // Mode 0 ignores this callback and acts in afterTextChanged instead.
                break;
            }
        }

    }
}
