package androidx.recyclerview.widget;

/**
 * The customer lists' swipe callback base: rows are swiped in the given directions and never
 * dragged; a subclass handles the swipe in g.
 */
public abstract class z_2 extends ItemTouchHelper.SimpleCallback {

    public z_2(int swipeDirs) {
        super(0, swipeDirs);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        g(viewHolder, direction);
    }

    public abstract void g(RecyclerView.ViewHolder viewHolder, int direction);
}
