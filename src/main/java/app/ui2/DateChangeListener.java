package app.ui2;

import android.widget.DatePicker;
import android.widget.EditText;

public final class DateChangeListener implements DatePicker.OnDateChangedListener {

	public final EditText dateView;
	public DateChangeListener(EditText dateView){
		this.dateView=dateView;
	}
    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, hence the +1; the text is dd/MM/yyyy, the fixed
        // positions the date field's click handler reads back.
        if (this.dateView.getText().toString().trim().length() >= 0)	this.dateView.setText((dayOfMonth < 10 ? "0" : "") + dayOfMonth + "/" + (monthOfYear < 9 ? "0" : "") + (monthOfYear+1) + "/" + year);
    }
 }
