// Stand-in for androidx.core's list auto-scroll helper as shrunk into the app (its state is private in
// ListViewAutoScrollHelper, with no public counterpart): only what app.ui2.TaskRunnable3 kind 1 uses.
package androidx.core.widget;

import android.view.View;
import android.widget.ListView;

/**
 * Auto-scrolls list t while a drag rests near its edge. r: scrolling runs, p: the scroller must
 * restart, q: the view still has to get a cancel event, c: the view that is touched.
 */
public class g_2 {
    public final a_2 a = new a_2();
    public final View c;
    public final ListView t;
    public boolean r;
    public boolean p;
    public boolean q;

    public g_2(ListView list) {
        this.c = list;
        this.t = list;
    }

    /** True while the list can still move in the direction of the scroller's speed. */
    public boolean e() {
        return a.d != 0.0F && t.canScrollList(a.d > 0.0F ? 1 : -1);
    }
}
