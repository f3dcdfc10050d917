/*
 * Binds attendance rows from a database cursor into a recycler list, turning each row's StartDate
 * and EndDate columns into a "start - end" header in 12-hour clock form. onCreateViewHolder
 * inflates the row and caches its header view in an AttendanceViewHolder, and bindCursorRow fills
 * that view for each cursor row. The row at selectedPosition is drawn in the primary color and
 * every other row in the title-bar color. Each row's click goes to a DetailsTask built from the
 * shared click listener, the cursor and the row position.
 */
package app.ui5;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.forms.AttendanceEntry;
import com.evdenor.xnappsales.R;

import app.error.ViewUtils2;
import app.ui2.CacheKey;
import app.ui2.DetailsTask;
import app.util4.AppHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/*
Adapter used for showing the Attendance history of the Rep
 */
public final class AttendanceAdapter extends CursorAdapter {
    public final CacheKey clickListener;
    /**
     * Overwritten whenever a row with both times is bound, so these hold the times of the last
     * such row, not of any particular row.
     */
    public String startTime;
    public String endTime;
    //position of the highlighted row
    public int selectedPosition;
    public final AttendanceEntry activity4;

    public AttendanceAdapter(AttendanceEntry activity, Cursor c, CacheKey clickListener) {
        super(activity, c);

        this.activity4 = activity;
        this.clickListener = clickListener;
    }

    @Override
    public void bindCursorRow(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
        AttendanceViewHolder holder = (AttendanceViewHolder) viewHolder;
        try {
            String startTimeString = cursor.getString(cursor.getColumnIndexOrThrow("StartDate"));
            String endTimeString = cursor.getString(cursor.getColumnIndexOrThrow("EndDate"));
            // Stored values are parsed with this pattern and reformatted, so a value ending in
            // 14:05 is shown as 02:05 PM, with AM/PM markers taken from the device locale.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

            // Rows with a missing start or end get an empty header.
            if (startTimeString != null && endTimeString != null) {

                try {
                    startTime = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(df.parse(startTimeString));
                    endTime = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(df.parse(endTimeString));

                } catch (ParseException e) {
                    // If either value fails to parse, both times fall back to their raw strings,
                    // so the header never mixes formatted and unformatted times.
                    startTime = startTimeString;
                    endTime = endTimeString;
                    e.printStackTrace();
                    AppHelper.logException("onBindViewHolder", e, AttendanceAdapter.class.getSimpleName());
                }
                holder.headerText.setText(startTime + " - " + endTime);

                if (position == selectedPosition) {
                    holder.headerText.setTextColor(activity4.getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.headerText.setTextColor(activity4.getResources().getColor(R.color.bgclr_tbar_title));
                }

            } else {
                holder.headerText.setText("");
                holder.headerText.setTextColor(activity4.getResources().getColor(position == selectedPosition ? R.color.colorPrimary : R.color.bgclr_tbar_title));
            }

            // The listener captures this cursor and position, and it is set on every bind so a
            // recycled view does not keep the listener of an earlier row.
            holder.itemView.setOnClickListener(new DetailsTask(this.clickListener, cursor, position));
        } catch (Exception e) {
            // A missing column makes getColumnIndexOrThrow throw. The exception is logged here,
            // and the recycled view keeps whatever it showed before.
            AppHelper.logException("onBindViewHolder", e, AttendanceAdapter.class.getSimpleName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewUtils2.inflateLayout(parent, R.layout.attendance_main_adapter, parent, false);
        AttendanceViewHolder viewHolder = new AttendanceViewHolder(view);
        // The header view is looked up once for each created holder and reused on every later
        // bind.
        viewHolder.headerText = (TextView) view.findViewById(R.id.tvAttendanceHead);

        return viewHolder;
    }
}
