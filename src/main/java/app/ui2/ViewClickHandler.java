package app.ui2;

import android.app.Activity;
import android.view.View;

/** Click on a date field: opens the screen's date dialog with the given id. */
public final class ViewClickHandler implements View.OnClickListener {
    public final Activity owner;
    public final int dialogId;

    public ViewClickHandler(Activity owner, int dialogId) {
        this.owner = owner;
        this.dialogId = dialogId;
    }

    @Override
    public final void onClick(View view) {
        owner.showDialog(dialogId);
    }
}
