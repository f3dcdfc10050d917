// Stand-in for appcompat's AppCompatDelegateImpl, merged into a shrunk class (its action-mode fields are not
// public API in the served appcompat): y is the action-mode view, z the popup that shows it, B the running
// fade animator, C whether the sub-decor is installed and D the sub-decor, b0/c0 the pending panel-menu refresh.
package androidx.appcompat.app;

import android.view.View;
import android.view.ViewGroup;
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
}
