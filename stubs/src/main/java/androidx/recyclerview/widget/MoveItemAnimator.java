// Stand-in for a RecyclerView item-animator internal (recyclerview keeps it private in DefaultItemAnimator,
// with no public counterpart): only what app.ui2.TaskRunner kind 1 uses to run pending moves.
package androidx.recyclerview.widget;

import java.util.ArrayList;

/** An item animator that keeps its running moves in p and its pending move batches in m. */
public class MoveItemAnimator extends DefaultItemAnimator {
    public final ArrayList<RecyclerView.ViewHolder> p = new ArrayList<>();
    public final ArrayList<ArrayList<i_2>> m = new ArrayList<>();
}
