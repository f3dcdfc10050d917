/*
 * Keeps a CursorAdapter in step with its cursor: a data change marks the cursor valid again and an
 * invalidation marks it invalid, each followed by a full list refresh.
 */
package app.ui5;

import android.database.DataSetObserver;

// Класс для слежки изменение курсора
public final class CursorChangeObserver extends DataSetObserver {
    public final CursorAdapter adapter;

    public CursorChangeObserver(CursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        adapter.hasValidCursor = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        adapter.hasValidCursor = false;
        adapter.notifyDataSetChanged();
    }
}
