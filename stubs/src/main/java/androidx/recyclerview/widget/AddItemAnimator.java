// Stand-in for a RecyclerView item-animator internal (recyclerview keeps its add lists package-private in
// DefaultItemAnimator, with no public counterpart): only what app.ui2.TaskRunnable4 kind 1 uses to run
// pending additions.
package androidx.recyclerview.widget;

import java.util.ArrayList;

/** An item animator that keeps its running additions in mAddAnimations and its pending batches in mAdditionsList. */
public class AddItemAnimator extends DefaultItemAnimator {
    public final ArrayList<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();
    public final ArrayList<ArrayList<RecyclerView.ViewHolder>> mAdditionsList = new ArrayList<>();
}
