// Stand-in for DrawerLayout's drag callback as shrunk into the app (drawerlayout 1.1.1 keeps it, the drawer
// lookup, the peek flag and the cancelled-touch flag package-private or private): only what
// app.ui2.DispatchRunnable kind 1 uses to let a drawer peek out.
package androidx.drawerlayout.widget;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/** a: the edge gravity it serves, b: its drag helper, d: the drawer layout, t: children's touch was cancelled. */
public class b_2 {
    public final int a;
    public ViewDragHelper b;
    public final DrawerLayout d;
    public boolean t;

    public b_2(DrawerLayout layout, int gravity) {
        this.d = layout;
        this.a = gravity;
    }

    /** The drawer of the layout at that gravity (3 left, 5 right), or null. */
    public View e(int gravity) {
        return d.findDrawerWithGravity(gravity);
    }

    /** Marks the drawer of lp as peeking. */
    public void c(DrawerLayout.LayoutParams lp) {
        lp.isPeeking = true;
    }
}
