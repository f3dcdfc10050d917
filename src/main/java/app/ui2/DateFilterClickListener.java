/*
 * Opens a Material date range picker for WalletDetailsActivity, preselected with the screen's
 * current from and to dates, and passes a confirmed range to a DateRangePickListener. Clicks
 * arrive through onItemClicked from the debounced base listener rather than through onClick.
 */
package app.ui2;

import android.view.View;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.evdenor.xnapppresales.forms.WalletDetailsActivity;
import com.evdenor.xnappsales.R;

import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;

public final class DateFilterClickListener extends DebouncedClickListener {

    public final WalletDetailsActivity activity;

    public DateFilterClickListener(WalletDetailsActivity activity) {
        super(0);
        this.activity = activity;
    }

    public final void onItemClicked(View view) {

        try {
            MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
            builder.setTitleText("Select a date range");
            builder.setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar);
            // The selection is built from epoch milliseconds of the screen's fromDate and toDate.
            // If either is null, the exception is logged and no picker appears.
            builder.setSelection(new Pair<>(activity.fromDate.getTimeInMillis(), activity.toDate.getTimeInMillis()));
            MaterialDatePicker datePicker = builder.build();
            // The positive-button listener is attached before show, so a confirmed range always
            // reaches it along with this listener.
            datePicker.addOnPositiveButtonClickListener(new DateRangePickListener(this, 0));
            // DATE_PICKER is the fragment tag the picker is added under in the activity's support
            // fragment manager.
            datePicker.show(activity.getSupportFragmentManager(), "DATE_PICKER");
        } catch (Exception e) {
            AppHelper.logException("tvDateFilter", e, DateFilterClickListener.class.getSimpleName());
        }
    }
}
