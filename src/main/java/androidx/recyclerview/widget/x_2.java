package androidx.recyclerview.widget;

import android.graphics.Canvas;

/**
 * Swipe-only ItemTouchHelper callback base for the credit details list: rows are never dragged,
 * d gives the movement flags, g handles a swipe and f draws the row while it moves.
 */
public abstract class x_2 extends ItemTouchHelper.Callback {

    /** Movement flags for every row. */
    public abstract int d();

    public abstract void g(RecyclerView.ViewHolder viewHolder, int direction);

    /** Relative (start/end) direction flags resolved to absolute ones. */
    public int b(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    /** Draws the row translated by dX/dY, as ItemTouchHelper does by default. */
    public void f(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return d();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        g(viewHolder, direction);
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return b(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        f(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
