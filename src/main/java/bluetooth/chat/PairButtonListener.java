/*
 * Handles two kinds of click, chosen by mode. Mode 0 treats target as the IncoTexActivity and
 * toggles its Bluetooth connection; any other mode treats target as an AlertDialogFragment,
 * dismisses it and reports its alertType to the dialog's listener.
 */
package bluetooth.chat;

import android.view.View;

import app.ui4.AlertDialogFragment;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.incotexfpd.IncoTexActivity;
import com.evdenor.xnappsales.R;

public final class PairButtonListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public PairButtonListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                try {
                    // When not running, it starts a connection and returns. Otherwise it stops the
                    // manager, replaces it with a fresh BluetoothChatService on the same callback,
                    // resets the button text and clears running. Errors are only logged.
                    if (!((IncoTexActivity) target).running) {
                        ((IncoTexActivity) target).connectDevice();
                        return;
                    }

                    ((IncoTexActivity) target).connectionManager.stop();
                    ((IncoTexActivity) target).connectionManager = new BluetoothChatService((IncoTexActivity) target, ((IncoTexActivity) target).callback);
                    ((IncoTexActivity) target).pairButton.setText(((IncoTexActivity) target).getResources().getString(R.string.pair));
                    ((IncoTexActivity) target).running = false;
                } catch (Exception e) {
                    AppHelper.logException("btnPair: ", e, PairButtonListener.class.getSimpleName());
                }
                break;
            default:
                final AlertDialogFragment dialog = (AlertDialogFragment) target;
                dialog.dismiss();
                dialog.listener.onDialogDismiss(dialog.alertType);
        }
    }
}
