/*
 * Opens a Material date range picker on click, preselecting the activity's current from and to
 * dates. Confirm and cancel are wired to listeners that receive this object.
 */
package app.ui2;

import android.view.View;

import androidx.core.util.Pair;
import app.util4.AppHelper;
import app.ui5.DebouncedClickListener;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.evdenor.xnapppresales.forms.WalletTransactionsActivity;
import com.evdenor.xnappsales.R;

public final class DateFilterClickListener2 extends DebouncedClickListener {
    public final WalletTransactionsActivity activity;

    public DateFilterClickListener2(WalletTransactionsActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public void onItemClicked(View view) {
        WalletTransactionsActivity activity = this.activity;
        try {
            MaterialDatePicker.Builder<Pair<Long, Long>>
                    rangeBuilder = MaterialDatePicker.Builder.dateRangePicker();
            rangeBuilder.setTitleText(activity.getResources().getString(R.string.LblText_Select_Date));
            rangeBuilder.setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar);
            // The preselected range is the epoch milliseconds of fromCalendar and toCalendar, so
            // the picker opens on the range those calendars hold.
            rangeBuilder.setSelection(new Pair<>(activity.fromCalendar.getTimeInMillis(), activity.toCalendar.getTimeInMillis()));
            MaterialDatePicker<Pair<Long, Long>>  datePicker = rangeBuilder.build();
            datePicker.addOnPositiveButtonClickListener(new DateRangePickListener(this,1));
            datePicker.addOnNegativeButtonClickListener(new BackPressClick(this,2));
            datePicker.show(activity.getSupportFragmentManager(), "DATE_PICKER");
        } catch (Exception e) {
            // Any failure while building or showing the picker is logged, and the click then does
            // nothing further.
            AppHelper.logException("tvDateFilter", e, DateFilterClickListener2.class.getSimpleName());
        }
    }
}
