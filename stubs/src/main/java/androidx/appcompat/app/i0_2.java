// Stand-in for appcompat's AppCompatDelegateImpl, merged into a shrunk class (its action-mode fields are not
// public API in the served appcompat): y is the action-mode view, z the popup that shows it, B the running
// fade animator, C whether the sub-decor is installed and D the sub-decor, b0/c0 the pending panel-menu refresh.
package androidx.appcompat.app;

import android.content.Context;
import android.graphics.Rect;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.core.view.ViewPropertyAnimatorCompat;

public class i0_2 {
    public View y;
    public PopupWindow z;
    public ViewPropertyAnimatorCompat B;
    public boolean C;
    public ViewGroup D;

    /** b0: a panel-menu refresh is posted; c0: the feature bits (1 << feature id) it is for. */
    public boolean b0;
    public int c0;

    /** Rebuilds the panel menu of the feature; this stand-in keeps no panel menus, so there is nothing to rebuild. */
    public void s(int featureId) {
    }

    // O: the panels of the window, I: whether it has an action bar, o: the window, T: whether the
    // delegate is destroyed.
    public h0_2[] O;
    public boolean I;
    public Window o;
    public boolean T;

    /** Tells the window callback that a panel closed; menu null means the panel's own menu. */
    public void n(int featureId, h0_2 panel, Menu menu) {
        if (menu == null && panel != null) {
            menu = panel.h;
        }
        Window.Callback callback = o != null ? o.getCallback() : null;
        if (callback != null && !T) {
            callback.onPanelClosed(featureId, menu);
        }
    }

    /** Closes a panel, telling the window callback when doCallback is set. */
    public void p(h0_2 panel, boolean doCallback) {
        if (doCallback) {
            n(panel.a, panel, null);
        }
    }

    // r: the action bar, once there is one.
    public x0_2 r;

    /** The context the action bar's views are themed with: the window's context. */
    public Context v() {
        return o != null ? o.getContext() : null;
    }

    /** Makes the window's action bar ready; the stand-in builds none, so r stays as it was set. */
    public void z() {
    }

    // f0, g0: the insets and content rects reused while fitting the action-mode view; n: the
    // delegate's context; F: the status bar guard view; K: whether the guard leaves the top inset
    // to the content.
    public Rect f0;
    public Rect g0;
    public Context n;
    public View F;
    public boolean K;

    // A: the runnable that shows the action-mode popup, q: the AppCompatCallback told of action
    // modes, x: the running action mode.
    public Runnable A;
    public Object q;
    public androidx.appcompat.view.ActionMode x;

    /** Brings the delegate up to date once its action mode ended; the stand-in keeps no more state. */
    public void H() {
    }
}
