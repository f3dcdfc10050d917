/*
 * Debounced click listener tied to one OptionMenuPopup. The mode fixed at construction decides the
 * click's effect: mode 0 shows the menu, and any other value hides it.
 */
package app.ui2;

import app.ui4.OptionMenuPopup;
import app.ui5.DebouncedClickListener;

public final class ActionRunner extends DebouncedClickListener {
    public final int mode;

    public final OptionMenuPopup callback;

    public ActionRunner(final OptionMenuPopup callback, final int mode) {
        super(1);
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onCustomViewClicked() {
        switch (this.mode) {
            case 0: {
                this.callback.showMenu();
                break;
            }
            default: {
                this.callback.hideMenu();
                break;
            }
        }
    }
}
