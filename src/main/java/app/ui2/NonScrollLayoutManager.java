/*
 * A vertical linear layout manager whose canScrollVertically returns false for every variant, so
 * the list never scrolls vertically itself. The context passed to the parent is null.
 */
package app.ui2;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * An extension for {@link LinearLayoutManager} that disables vertical scroll.
 */
public final class NonScrollLayoutManager extends LinearLayoutManager {
    public final int variant;

    public NonScrollLayoutManager(int variant) {
        super(null);
        this.variant = variant;
    }

    @Override
    public final boolean canScrollVertically() {
        switch (variant) {
            case 0:
                return false;
            default:
                return false;
        }
    }
}
