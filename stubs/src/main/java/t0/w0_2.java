// Stand-in for androidx.core's view helper as shrunk into the app (its animator table is private in
// ViewCompat, with no public counterpart): only the table app.ui2.TaskRunnable3 reads.
package t0;

import java.util.WeakHashMap;

/** a: the property animators kept per view. */
public class w0_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
