/*
 * Returns false so the long click is not consumed and other long-press handling can still run.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpLongClickListener implements AdapterView.OnItemLongClickListener {
    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        return false;
    }
}
