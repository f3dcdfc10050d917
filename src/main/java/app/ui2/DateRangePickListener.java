/*
 * Receives the confirmed selection of a Material date-range picker and applies it to one of two
 * wallet screens, chosen by index. Both branches copy the range's bounds into the screen's two
 * calendars and show them as "dd-MMM-yyyy to dd-MMM-yyyy" in its dateFilter text. Index 0 then
 * reloads WalletDetailsActivity, and every other index filters WalletTransactionsActivity in
 * place. owner must be a DateFilterClickListener for index 0 and a DateFilterClickListener2
 * otherwise, or the cast fails.
 */
package app.ui2;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.evdenor.xnapppresales.forms.WalletDetailsActivity;
import com.evdenor.xnapppresales.forms.WalletTransactionsActivity;

import app.ui5.DebouncedClickListener;
import app.util4.AppUtils;


import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public final class DateRangePickListener implements MaterialPickerOnPositiveButtonClickListener {

    public final DebouncedClickListener owner;
    public final int index;

    public DateRangePickListener(DebouncedClickListener owner, int sourceId) {
        this.index = sourceId;
        this.owner = owner;
    }

    @Override
    public final void onPositiveButtonClick(Object param) {

        switch (index) {

            case 0: {
                WalletDetailsActivity walletDetailsActivity = ((DateFilterClickListener) owner).activity;
                androidx.core.util.Pair selection = (androidx.core.util.Pair) param;
                // param must be the range picker's Pair whose bounds are Longs; a null bound fails on
                // unboxing.
                walletDetailsActivity.fromDate.setTimeInMillis((Long) selection.first);
                walletDetailsActivity.toDate.setTimeInMillis((Long) selection.second);

                // Both bounds are read back from the calendars, not from the selection, so the
                // label shows exactly what was stored.
                walletDetailsActivity.dateFilter.setText(
                        AppUtils.formatMilliToDate(walletDetailsActivity.fromDate.getTimeInMillis(), "dd-MMM-yyyy")
                                + " to " + AppUtils.formatMilliToDate(walletDetailsActivity.toDate.getTimeInMillis(), "dd-MMM-yyyy")
                );
                // The details screen reloads its data, while the transactions branch below filters
                // the list it already holds.
                walletDetailsActivity.loadViewInThread(false);
                break;
            }

            default: {

                WalletTransactionsActivity walletTransactionsActivity = ((DateFilterClickListener2) owner).activity;
                androidx.core.util.Pair pendingSelection = (androidx.core.util.Pair) param;
                // The same Pair-of-Longs rule applies here: a null bound fails on unboxing before
                // any text changes.
                walletTransactionsActivity.fromCalendar.setTimeInMillis((Long) pendingSelection.first);
                walletTransactionsActivity.toCalendar.setTimeInMillis((Long) pendingSelection.second);

                walletTransactionsActivity.dateFilter.setText(
                        AppUtils.formatMilliToDate(walletTransactionsActivity.fromCalendar.getTimeInMillis(), "dd-MMM-yyyy")
                                + " to " + AppUtils.formatMilliToDate(walletTransactionsActivity.toCalendar.getTimeInMillis(), "dd-MMM-yyyy")
                );

                try {
                    Date startDate = new Date(walletTransactionsActivity.fromCalendar.getTimeInMillis());
                    Date endDate = new Date(walletTransactionsActivity.toCalendar.getTimeInMillis());
                    if (false) {
                        throw (ParseException) null;
                    }
                    // Only allDetails is filtered, so each new range starts again from the full
                    // list rather than from the previous result. The result is shown through the
                    // FILTER_SEARCH adapter mode.
                    ArrayList finalDetails = walletTransactionsActivity.filterAndSort(walletTransactionsActivity.allDetails, startDate, endDate);
                    walletTransactionsActivity.setAdapter(walletTransactionsActivity.FILTER_SEARCH, finalDetails);

                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
