/*
 * Debounced click action with two modes, set by which constructor is used. Mode 0 handles a tap on
 * a returns list row. Mode 1 loads a tapped attendance row from a cursor. Both constructors fill
 * the same generic target, payload and position fields, whose meaning depends on the mode, and
 * onCustomViewClicked casts them back to match.
 */
package app.ui2;

import android.database.Cursor;

import android.view.View;
import app.ui4.OptionMenuPopup;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.AttendanceEntry;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.R;

public final class DetailsTask extends DebouncedClickListener {
    public final Object target;
    public final Object payload;
    /**
     * The row position; in mode 1 it is also the cursor row to move to.
     */
    public final int position;
    /**
     * 0 for returns rows and 1 for attendance rows. Any value other than 0 takes the attendance
     * branch.
     */
    public final int mode;

    /**
     * Returns mode: payload holds the list adapter and target holds the popup menu for the row.
     */
    public DetailsTask(ReturnsListAdapter returnsListAdapter, int i, OptionMenuPopup optionMenuPopup) {
        super(1);
        this.mode = 0;
        this.payload = returnsListAdapter;
        this.position = i;
        this.target = optionMenuPopup;
    }

    /**
     * Attendance mode: target holds the cache key whose buffer is the attendance screen, and
     * payload holds the cursor.
     */
    public DetailsTask(CacheKey cacheKey, Cursor cursor, int i) {
        super(1);
        this.mode = 1;
        this.target = cacheKey;
        this.payload = cursor;
        this.position = i;
    }

    @Override
    public final void onCustomViewClicked() {
        Object payload = this.payload;
        Object target = this.target;
        int position = this.position;
        switch (this.mode) {
            case 0: {
                ReturnsListAdapter returnsListAdapter = (ReturnsListAdapter) payload;
                ReturnsDamages returnsDamages = returnsListAdapter.ReturnsDamages;
                // A reason can only be chosen when more than one reason label exists. Otherwise a
                // "no reason available" message is shown and nothing is selected.
                if (returnsDamages.reasonTypeLabels.size() > 1) {
                    // While the keypad layout is hidden, the reason is selected
                    // directly for this position; when it is visible, the popup menu is shown.
                    if (returnsDamages.keypadLayout.getVisibility() == View.GONE) {
                        returnsDamages.onReasonTypeSelected(position);
                    } else {
                        ((OptionMenuPopup) target).showMenu();
                    }
                } else {
                    MessageBuilder.create(returnsDamages, 1, 3, returnsDamages.getString(R.string.Msg_Noreasonavailable)).show();
                }
                return;
            }
            default:
                CacheKey cacheKey = (CacheKey) target;
                Cursor cursor = (Cursor) payload;
                // The cursor is moved to the tapped row first, so both calls below receive it
                // already on that row.
                cursor.moveToPosition(position);
                AttendanceEntry attendanceEntry = (AttendanceEntry) cacheKey.buffer;
                attendanceEntry.loadSelectedDetails(cursor);
                attendanceEntry.selectCursorRow(cursor);
                // The adapter's selected position is logged at level 2 under the NAV tag, to trace
                // attendance navigation.
                AppHelper.writeLogWithLevel(2, "loadAttendanceDetails:" + attendanceEntry.attendanceAdapter.selectedPosition, CacheKey.class.getSimpleName(), "NAV");
                return;
        }
    }
}
