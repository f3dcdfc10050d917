package app.printer;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps a printing progress dialog up while the printer works: the back key is consumed, every
 * other key goes to the dialog. kind tells which printing screen set it.
 */
public final class BackKeyBlocker implements DialogInterface.OnKeyListener {
    public final int kind;

    public BackKeyBlocker(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
