package app.ui2;

import com.evdenor.xnapppresales.forms.ReturnsDamages;

/**
 * Posted to the returns screen's UI handler by ActionRunnable5 once the returns and damages are
 * loaded: refreshes the footer counts and total from the loaded items.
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
        ((ReturnsDamages) this.owner.target).onListRefreshed();
    }
}
