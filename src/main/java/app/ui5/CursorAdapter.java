/*
 * Serves the rows of a database Cursor to a RecyclerView. Subclasses supply bindCursorRow, and
 * onBindViewHolder moves the cursor to the requested position before calling it. A
 * CursorChangeObserver registered in the constructor flips the shared hasValidCursor flag and
 * refreshes the list, so the count and ids drop to zero once the cursor is invalidated.
 */
package app.ui5;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnappsales.R;

// Адаптер для работы с cursor объектом
public abstract class CursorAdapter extends RecyclerView.Adapter {
    public final Cursor cursor; // Сам cursor объект
    public final int idColumn; // Индекс колонки _id в cursor
    public final FragmentActivity activity;
    /**
     * Written by CursorChangeObserver when the cursor changes or is invalidated; every read path
     * checks it before touching the cursor.
     */
    public boolean hasValidCursor;


    public CursorAdapter(FragmentActivity context, Cursor cursor) {
        activity = context;
        this.cursor = cursor;
        hasValidCursor = cursor != null;
        // The id column is looked up once; it is -1 when there is no cursor or the cursor has no
        // _id column.
        idColumn = hasValidCursor ? cursor.getColumnIndex("_id") : -1;
        // наблюдатель отслеживает валидность курсора
        CursorChangeObserver cursorChangeObserver = new CursorChangeObserver(this);
        if (cursor != null) {
            cursor.registerDataSetObserver(cursorChangeObserver);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!hasValidCursor) {
            throw new IllegalStateException(activity.getResources().getString(R.string.invalid_cursor));
        }
        // A position outside 0..getCount()-1 fails the move and throws, with the position appended
        // to the message, rather than binding whatever row the cursor was on.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException(activity.getResources().getString(R.string.move_cursor_to_position) + position);
        }
        bindCursorRow(holder, cursor,  position);
    }
    // Этот метод определяет, как представление данных из курсора отображается на экране для каждой строки
    public abstract void bindCursorRow (RecyclerView.ViewHolder holder, Cursor cursor, int position);

    @Override
    public int getItemCount() {
        if (hasValidCursor && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public final void setHasStableIds(boolean enable) {
        // The argument is ignored: stable ids are always enabled, and they rely on getItemId
        // returning the row's _id value.
        super.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        if (hasValidCursor && cursor != null) {
            if (cursor.moveToPosition(position)) {
                return cursor.getLong(idColumn);
            } else {
                // Falls back to id 0 when the position cannot be reached or there is no valid
                // cursor.
                return 0;
            }
        } else {
            return 0;
        }
    }
}
