// Stand-in for a RecyclerView item-animator internal (recyclerview keeps its change lists package-private in
// DefaultItemAnimator, with no public counterpart): only what app.ui2.UiRunnable kind 1 uses to run
// pending changes.
package androidx.recyclerview.widget;

import java.util.ArrayList;

/** An item animator that keeps its running changes in r and its pending change batches in n. */
public class j_2 extends DefaultItemAnimator {
    public final ArrayList<RecyclerView.ViewHolder> r = new ArrayList<>();
    public final ArrayList<ArrayList<h_2>> n = new ArrayList<>();
}
