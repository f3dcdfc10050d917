// Stand-in for appcompat's cascading menu popup (private in the served library under another name): g, the
// handler that runs the delayed submenu steps; i, the menus now showing; D, set while a menu closes itself so
// the close is not taken for a dismissal by the user.
package androidx.appcompat.view.menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class h_2 {
    public final Handler g = new Handler(Looper.getMainLooper());
    public final ArrayList<g_2> i = new ArrayList<>();
    public boolean D;
}
