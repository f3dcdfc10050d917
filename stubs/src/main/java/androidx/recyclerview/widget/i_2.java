// Stand-in for a RecyclerView item-animator internal (recyclerview keeps it private in DefaultItemAnimator,
// with no public counterpart): only what app.ui2.TaskRunner kind 1 uses to run pending moves.
package androidx.recyclerview.widget;

/** One pending move: the holder a goes from (b, c) to (d, e). */
public final class i_2 {
    public RecyclerView.ViewHolder a;
    public int b;
    public int c;
    public int d;
    public int e;

    public i_2(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        this.a = holder;
        this.b = fromX;
        this.c = fromY;
        this.d = toX;
        this.e = toY;
    }
}
