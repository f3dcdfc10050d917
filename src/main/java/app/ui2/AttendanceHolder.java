package app.ui2;

import com.evdenor.xnapppresales.forms.ReturnsDamages;

/**
 * Posted to the returns screen's UI handler by ActionRunnable5 once the returns and damages are
 * loaded: lists the loaded items, refreshes the footer counts and total from them and closes the
 * loading dialog.
 */
public final class AttendanceHolder implements Runnable {
    public final ActionRunnable5 owner;
    public final int kind;

    public AttendanceHolder(ActionRunnable5 owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ReturnsDamages damages = (ReturnsDamages) this.owner.target;
        damages.onFilterApplied();
        damages.onListRefreshed();
        damages.generatePosPrinting(false, "");
    }
}
