/*
 * On each scroll callback, shrinks the asset screen's extended floating button once the list holds
 * any items, and extends it again whenever the list sits at its top.
 */
package app.ui2;

import android.widget.AbsListView;

import com.evdenor.xnapppresales.forms.AssetTracking;

public final class AssetScrollListener implements AbsListView.OnScrollListener {
    public final AssetTracking assetScreen;

    public AssetScrollListener(AssetTracking assetTracking) {
        this.assetScreen = assetTracking;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        AssetTracking assetTracking = this.assetScreen;
        if (totalItemCount > 0 && assetTracking.extendedFab.isExtended()) {
            assetTracking.extendedFab.shrink();
        }
        if (totalItemCount < 0 && !assetTracking.extendedFab.isExtended()) {
            assetTracking.extendedFab.extend();
        }
        // canScrollVertically(-1) is false at the top of the list. This extend runs after the
        // shrink above, so at the top the button ends up extended even when items exist.
        if (!assetTracking.listView.canScrollVertically(-1)) {
            assetTracking.extendedFab.extend();
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
