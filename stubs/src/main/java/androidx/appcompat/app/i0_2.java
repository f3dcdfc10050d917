// Stand-in for appcompat's AppCompatDelegateImpl, merged into a shrunk class (its action-mode fields are not
// public API in the served appcompat): y is the action-mode view, z the popup that shows it, B the running
// fade animator, C whether the sub-decor is installed and D the sub-decor.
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
}
