/*
 * Applies a time picked in a TimePickerDialog to an AttendanceEntry form. It sets the hour and
 * minute on the shared Calendar, formats the time as two-digit HH:mm into savedTimeText and shows
 * it in timeStartView. It then builds pendingSessionId from the attendance date, a space and that
 * time.
 */
package app.ui2;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.evdenor.xnapppresales.forms.AttendanceEntry;
import app.util4.AppHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeSetListener2 implements TimePickerDialog.OnTimeSetListener {

    public final AttendanceEntry attendance;
    public final Calendar calendar;

    public TimeSetListener2(AttendanceEntry attendance, Calendar calendar) {

        this.attendance = attendance;
        this.calendar = calendar;
    }

    @Override
    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {


        AttendanceEntry self = this.attendance;

        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendar.set(Calendar.MINUTE, selectedMinute);


        DateFormat formatTwo = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            // Parsing "9:5" and formatting again pads it to 09:05. If parsing fails, savedTimeText
            // keeps its earlier value, which is still shown and used in the session id below.
            Date date = formatTwo.parse(selectedHour + ":" + selectedMinute);


            SimpleDateFormat form = new SimpleDateFormat("HH:mm", Locale.getDefault());
            self.savedTimeText= form.format(date);


        } catch (ParseException e) {
            e.printStackTrace();
            AppHelper.logException("timeStart", e, TimeSetListener2.class.getSimpleName());
        }
        self.timeStartView.setText(self.savedTimeText);
        self. pendingSessionId = self.attendanceDateTime + " " +self.savedTimeText;

    }
}
