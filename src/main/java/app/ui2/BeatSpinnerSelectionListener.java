/*
 * Logs the beat picked in a spinner that is backed by a database cursor, reading the BeatName and
 * BeatID columns of the cursor row at the picked position.
 */
package app.ui2;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.AttendanceEntry;

/**
 * BeatSpinnerSelectionListener logs the beat chosen in the attendance entry spinner.
 */
public final class BeatSpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
    public final AttendanceEntry entry;
    public final Cursor cursor;

    public BeatSpinnerSelectionListener(AttendanceEntry entry, Cursor cursor)
    {
        this.entry = entry;
        this.cursor = cursor;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        Cursor cursor = this.cursor;
        if (cursor != null)
        {
            // Moves the cursor to the spinner position so that the column reads below come from
            // the selected row; a null cursor makes a selection do nothing.
            cursor.moveToPosition(position);
            try
            {
                AppHelper.writeLogWithLevel(2, "selected:" + cursor.getString(cursor.getColumnIndexOrThrow("BeatName")), BeatSpinnerSelectionListener.class.getSimpleName(), "NAV");
                int columnIndex = cursor.getColumnIndexOrThrow("BeatID");
                int beatId = cursor.getInt(columnIndex);
            }
            catch (Exception e)
            {
                // A missing column makes getColumnIndexOrThrow throw, and the exception is logged
                // rather than rethrown.
                AppHelper.logException("onItemClick", e, BeatSpinnerSelectionListener.class.getSimpleName());
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView)
    {
    }
}
