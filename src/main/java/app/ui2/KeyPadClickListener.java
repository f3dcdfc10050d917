/*
 * Handles taps on the shelf, back and store keypad buttons of a stock-take list row. Each tap
 * first toggles the row's group in the owning adapter, then passes the matching location value to
 * the owner's activity.
 */
package app.ui2;

import android.view.View;

import app.ui5.DebouncedClickListener;
import app.util4.DisplayLocation;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;

public final class KeyPadClickListener extends DebouncedClickListener {
    public final int kind;
    public final StockTakeExpandableAdapter owner;
    public final int index;
    public final KeyPadLocations locations;

    public KeyPadClickListener(StockTakeExpandableAdapter owner, int i, KeyPadLocations locations, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
        this.index = i;
        this.locations = locations;
    }

    @Override
    public void onItemClicked(View view) {
        StockTakeExpandableAdapter.toggleGroup(owner, this.index);
        TransactionBaseV2 activity = this.owner.activity;
        // displayLocation is set before onBtnKeyPadLocation runs, so it already holds the new
        // location during that call. Kind 0 means shelf, kind 1 means back, and any other value
        // means store.
        switch (kind) {
            case 0:
                activity.displayLocation = DisplayLocation.Shelf;
                activity.onBtnKeyPadLocation(locations.shelf);
                return;
            case 1:
                activity.displayLocation = DisplayLocation.Back;
                activity.onBtnKeyPadLocation(locations.back);
                return;
            default:
                activity.displayLocation = DisplayLocation.Store;
                activity.onBtnKeyPadLocation(locations.store);
        }
    }
}
