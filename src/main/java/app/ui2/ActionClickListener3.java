/*
 * Forwards a debounced click to the host activity's onMenuIconClick. It passes the activity's own
 * search layout and title view, the two lists captured at construction and the clicked view. The
 * mode set at construction only decides the leading boolean argument.
 */
package app.ui2;

import android.view.View;

import app.ui5.DebouncedClickListener;

import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

import java.util.ArrayList;

public final class ActionClickListener3 extends DebouncedClickListener {
    public final int mode;
    public final VelmetixBaseFragmentActivity activity;
    public final ArrayList items;
    public final ArrayList secondaryItems;

    public ActionClickListener3(VelmetixBaseFragmentActivity velmetixBaseFragmentActivity, ArrayList arrayList, ArrayList secondaryList, int i) {
        super(0);
        this.mode = i;
        this.activity = velmetixBaseFragmentActivity;
        this.items = arrayList;
        this.secondaryItems = secondaryList;
    }

    @Override
    public final void onItemClicked(View view) {
        // Mode 1 is the only case that passes true as the first argument. Mode 0, mode 2 and every
        // other value pass false, and the remaining arguments are the same in all cases.
        switch (this.mode) {
            case 0: {
                VelmetixBaseFragmentActivity host = this.activity;
                // searchLayout and titleView are read from the host at click time, not at
                // construction, so later reassignments on the activity are seen.
                host.onMenuIconClick(false, host.searchLayout, host.titleView, this.items, this.secondaryItems, null, view);
                return;
            }
            case 1: {
                VelmetixBaseFragmentActivity host = this.activity;
                host.onMenuIconClick(true, host.searchLayout, host.titleView, this.items, this.secondaryItems, null, view);
                return;
            }
            case 2: {
                VelmetixBaseFragmentActivity host = this.activity;
                host.onMenuIconClick(false, host.searchLayout, host.titleView, this.items, this.secondaryItems, null, view);
                return;
            }
            default: {
                VelmetixBaseFragmentActivity host = this.activity;
                host.onMenuIconClick(false, host.searchLayout, host.titleView, this.items, this.secondaryItems, null, view);
                return;
            }
        }
    }
}
