/*
 * Takes the date chosen in a date picker dialog and writes it back to the button that opened it.
 * The button's tag gets the date in yyyy-MM-dd form. The button text shows the date in a display
 * pattern read from the FormField, or a fixed fallback pattern, with the format field choosing the
 * source.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

import app.model2.FormField;
import app.model2.Group;
import app.util4.AppUtils;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {


    public final Button button;
    public final FormField form;
    /**
     * Picks the branch in onDateSet: 0 reads formatSpec with a ddMMyyyy fallback, 1 reads
     * rawFormat with a dd/MM/yyyy fallback, and any other value reads formatSpec with a dd/MM/yyyy
     * fallback.
     */
    public final int format;

    public DatePickerListener(FormField form, Button button, int format) {
        this.format = format;
        this.form = form;
        this.button = button;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        switch (format) {
            case 0: {
                String format = "ddMMyyyy";
                final Calendar date1 = Calendar.getInstance();
                // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The picker's month
                // is zero-based like Calendar's, so it is stored as is, and the time of day stays
                // at the current time.
                date1.set(1, year);
                date1.set(2, month);
                date1.set(5, day);
                String tempFormat = "ddMMyyyy";
                try {
                    // Only the text before the first colon is used, so dd-MM-yyyy:x gives
                    // dd-MM-yyyy. A null formatSpec throws inside the try and leaves the fallback.
                    tempFormat = this.form.formatSpec.split(":")[0];
                } catch (Exception ignored) {
                }
                if (tempFormat != null && !tempFormat.equals("")) {
                    format = tempFormat;
                }
                // The tag must already hold a Group; its name always gets the ISO form, whatever
                // the display pattern.
                final Group selectedData = (Group) this.button.getTag();
                selectedData.name = AppUtils.formatDate("yyyy-MM-dd", date1.getTime());
                this.button.setTag(selectedData);
                this.button.setText(AppUtils.formatDate(format, date1.getTime()));
                break;
            }
            case 1: {
                String format = "dd/MM/yyyy";
                final Calendar date2 = Calendar.getInstance();
                date2.set(1, year);
                date2.set(2, month);
                date2.set(5, day);

                String tempFormat = "dd/MM/yyyy";
                try {
                    tempFormat = this.form.rawFormat;
                } catch (Exception ignored) {
                }
                if (tempFormat != null && !tempFormat.equals("")) {
                    format = tempFormat;
                }
                final Group selectedData = (Group) this.button.getTag();
                selectedData.name = AppUtils.formatDate("yyyy-MM-dd", date2.getTime());
                this.button.setTag(selectedData);
                this.button.setText(AppUtils.formatDate(format, date2.getTime()));
                break;
            }
            default: {
                String format = "dd/MM/yyyy";
                final Calendar date = Calendar.getInstance();
                date.set(1, year);
                date.set(2, month);
                date.set(5, day);

                String tempFormat = "dd/MM/yyyy";
                try {
                    tempFormat = this.form.formatSpec.split(":")[0];
                } catch (Exception ignored) {
                }
                if (tempFormat != null && !tempFormat.equals("")) {
                    format = tempFormat;
                }
                final Group selectedData = (Group) this.button.getTag();
                selectedData.name = AppUtils.formatDate("yyyy-MM-dd", date.getTime());
                this.button.setTag(selectedData);
                this.button.setText(AppUtils.formatDate(format, date.getTime()));
                break;
            }
        }
    }
}
