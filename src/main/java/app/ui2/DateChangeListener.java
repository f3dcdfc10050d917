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
        // DatePicker months are zero-based, hence the +1; the text is day/month/year without zero
        // padding.
        if (this.dateView.getText().toString().trim().length() <  0)	this.dateView.setText(dayOfMonth + "/" + (monthOfYear+1) + "/" + year);
    }
 }
