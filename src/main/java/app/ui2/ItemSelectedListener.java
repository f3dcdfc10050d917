/*
 * Receives spinner selection events and keeps a mode value. Both callbacks only read mode into a
 * local variable and return, so selecting an item or clearing the selection changes nothing. The
 * private per-mode methods have empty bodies and are not called from the callbacks.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int mode;

    public ItemSelectedListener(int mode) {

        this.mode = mode;
    }

    private final void onItemSelectedFirstMode(AdapterView adapterView, View view, int position, long id) {}

    private final void onItemSelectedSecondMode(AdapterView adapterView, View view, int position, long id) {}

    private final void onNothingSelectedFirstMode(AdapterView adapterView) {}

    private final void onNothingSelectedSecondMode(AdapterView adapterView) {}

    @Override
    public final void onItemSelected(AdapterView adapterView, View view,int position,long id) {
        int i = mode;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        int i = mode;
    }
}
