/*
 * Takes an end time picked in a time dialog for an attendance entry and stores it as pendingRemark
 * in HH:mm form. It accepts that time as the end, in pendingStatus, only after checking it against
 * the start held in pendingSessionId. The calendar passed in is also updated with the picked hour
 * and minute.
 */
package app.ui2;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.AttendanceEntry;
import com.evdenor.xnappsales.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final AttendanceEntry entry;
    public final Calendar calendar;
    public TimeSetListener(AttendanceEntry entry, Calendar calendar) {
        this.entry = entry;
        this.calendar = calendar;
    }

    @Override
    public void onTimeSet(TimePicker view, int hr, int min) {
        calendar.set(Calendar.HOUR_OF_DAY, hr);
        calendar.set(Calendar.MINUTE, min);
        {
            final SimpleDateFormat date_time_format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            try {
                SimpleDateFormat time_format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                // Joining the raw numbers and parsing them back pads single digits. For example, 9
                // and 5 give "9:5", which formats as "09:05". On a parse failure, pendingRemark
                // keeps its earlier value.
                entry.pendingRemark = time_format.format(date_time_format.parse(hr + ":" + min));
            } catch (ParseException e1) {
                e1.printStackTrace();
                AppHelper.logException("timeEnd", e1, getClass().getSimpleName());
            }
        }
        // the end time may not equal or precede the start time
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            // The end text is attendanceDateTime, a space and the HH:mm time, so
            // attendanceDateTime must be in yyyy-MM-dd form for the parse to succeed. An exact
            // string match with the start is rejected without parsing. pendingSessionId must be
            // non-null, since only ParseException is caught.
            if (!entry.pendingSessionId.equals(entry.attendanceDateTime + " " + entry.pendingRemark)) {
                Date startDate = dateTimeFormat.parse(entry.pendingSessionId);
                // An end that is not before the start is accepted, and the view text and the
                // end (pendingStatus) are updated together.
                if (!dateTimeFormat.parse(entry.attendanceDateTime + " " + entry.pendingRemark).before(startDate)) {
                    entry.timeEndView.setText(entry.pendingRemark);
                    entry.pendingStatus = entry.attendanceDateTime + " " + entry.pendingRemark;
                } else {
                    MessageBuilder.create(entry, 1, 3, entry.getString(R.string.Msg_Future_Time)).show();
                }
            } else {
                MessageBuilder.create(entry, 1, 3, entry.getString(R.string.Msg_Future_Time)).show();
            }
        } catch (ParseException e2) {
            e2.printStackTrace();
            AppHelper.logException("checkTime", e2, entry.getClass().getSimpleName());
        }
    }
}
