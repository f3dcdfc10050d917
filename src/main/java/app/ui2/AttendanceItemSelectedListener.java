/*
 * Logs the chosen row of a cursor-backed spinner or list and copies that row's nonzero ListIDCode
 * into the attendance entry as a string. Selection positions must match cursor row positions,
 * because the cursor is moved to the same index.
 */
package app.ui2;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.AttendanceEntry;

public final class AttendanceItemSelectedListener implements AdapterView.OnItemSelectedListener {
	public final Cursor cursor;
	public final AttendanceEntry entry;

	public AttendanceItemSelectedListener(AttendanceEntry entry, Cursor cursor) {
		this.entry = entry;
		this.cursor = cursor;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// With no cursor, selection does nothing. A ListIDCode of 0 leaves the earlier
		// selectedListId in place. A missing column makes getColumnIndexOrThrow throw, and the
		// exception is only logged.
		if (cursor != null) {
			cursor.moveToPosition(position);
			try {
				AppHelper.writeLogWithLevel(2, "selected:" + cursor.getString(cursor.getColumnIndexOrThrow("Description")), AttendanceItemSelectedListener.class.getSimpleName(), "NAV");

				int code = cursor.getInt(cursor.getColumnIndexOrThrow("ListIDCode"));

				if (code != 0)
					entry.selectedListId = String.valueOf(code);
			} catch (Exception e) {
				AppHelper.logException("onItemClick", e, AttendanceItemSelectedListener.class.getSimpleName());
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
