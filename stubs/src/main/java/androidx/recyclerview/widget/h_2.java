// Stand-in for a RecyclerView item-animator internal (recyclerview keeps it private in DefaultItemAnimator,
// with no public counterpart): only what app.ui2.UiRunnable kind 1 uses to run pending changes.
package androidx.recyclerview.widget;

/** One pending change: the old holder a moves from (c, d) to (e, f) and fades out; the new holder b fades in. */
public final class h_2 {
    public RecyclerView.ViewHolder a;
    public RecyclerView.ViewHolder b;
    public int c;
    public int d;
    public int e;
    public int f;

    public h_2(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        this.a = oldHolder;
        this.b = newHolder;
        this.c = fromX;
        this.d = fromY;
        this.e = toX;
        this.f = toY;
    }
}
