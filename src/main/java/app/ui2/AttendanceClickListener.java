/*
 * Handles debounced clicks on an attendance entry in one of two modes set by kind: kind 0 may open
 * the entry's map view, and any other kind opens a time picker seeded with the current time.
 */
package app.ui2;

import android.app.TimePickerDialog;
import android.view.View;

import app.print.StringHelper;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.AttendanceEntry;

import java.util.Calendar;

public final class AttendanceClickListener extends DebouncedClickListener {
    public final int kind;
    public final AttendanceEntry entry;

    public AttendanceClickListener(AttendanceEntry entry, int kind) {
        super(0);
        this.kind = kind;
        this.entry = entry;
    }

    @Override
    public final void onItemClicked(View view) {
        switch (this.kind) {
            case 0:
                AttendanceEntry attendanceEntry = entry;
                // A marked entry that is not in the future, or any past entry, opens the map with
                // the same flags; every other entry only logs that it is read only.
                if (!attendanceEntry.isFutureDate && attendanceEntry.isAttendanceMarked) {
                    AttendanceEntry.openMap(attendanceEntry, false, false, true);
                } else if (attendanceEntry.isPastDate) {
                    AttendanceEntry.openMap(attendanceEntry, false, false, true);
                } else {
                    AppHelper.writeLog(4, "  read only mode", this.getClass().getSimpleName());
                }
                break;
            default:
                AttendanceEntry attendance = entry;
                try {
                    // The saved time text is cleared before the picker opens; any new value can
                    // only come from TimeSetListener2, which gets the same Calendar.
                    attendance.savedTimeText = "";

                    final Calendar cldr = Calendar.getInstance();
                    int hour = cldr.get(Calendar.HOUR_OF_DAY);
                    int minutes = cldr.get(Calendar.MINUTE);

                    // The entry is the dialog's Context, and false selects the 12-hour clock
                    // layout.
                    TimePickerDialog picker = new TimePickerDialog(entry, new TimeSetListener2(entry, cldr), hour, minutes, false);
                    picker.setTitle("Select Time");
                    picker.show();
                } catch (Exception e) {
                    // Failures are logged under the entry's class name and not rethrown.
                    AppHelper.writeLog(4, StringHelper.appendExceptionMessage(e, new StringBuilder("Exception in startTime onclick :")), entry.getClass().getSimpleName());
                }
        }
    }
}
