/*
 * Dispatches a click to one of three actions chosen by the kind fixed at construction, casting the
 * stored target to the type that kind expects. Kind 0 logs and forwards to the load sheet's done
 * handler. Kind 1 pauses the player's video view when one exists. Any other kind reports the
 * dialog's selected position to its listener, then dismisses it.
 */
package app.ui3;

import android.view.View;
import android.widget.VideoView;

import com.evdenor.xnapppresales.forms.VideoPlayer;
import com.evdenor.xnapppresales.forms.inventory.LoadSheet;

import app.util4.AppHelper;
import app.util4.FilterAlertDialog;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(Object t, int k) {
        kind = k;
        target = t;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                AppHelper.writeLogWithLevel(3, "Next clicked", ActionClickListener.class.getSimpleName(), "NAV");
                ((LoadSheet) target).onDoneClicked();
                break;
            case 1:
                VideoView videoView = ((VideoPlayer) target).videoView;
                if (videoView != null) {
                    videoView.pause();
                    break;
                }
                break;
            default:
                // Every kind other than 0 or 1 lands here, so the target must then be a filter
                // dialog for this cast to succeed.
                FilterAlertDialog fad = (FilterAlertDialog) target;
                fad.listener.onSelect(fad.selectedPosition);
                fad.dismiss();
                break;
        }
    }
}
