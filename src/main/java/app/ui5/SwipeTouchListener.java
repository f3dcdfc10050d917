/*
 * Touch listener that settles a swipe when a touch ends or is cancelled, using the drag values
 * captured when the listener was built. It records the release in swipeState.resetPending and
 * marks the right side visible when the drag went far enough left. Unless the state is GONE, it
 * then hands the RecyclerView over to SwipeTouchListener2 with the same values and disables clicks
 * on the RecyclerView's current children.
 */
package app.ui5;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SwipeTouchListener implements View.OnTouchListener {
    /**
     * All fields are fixed at construction and passed unchanged to SwipeTouchListener2.
     */
    public final int actionState;
    public final boolean isActive;
    public final RecyclerView recyclerView;
    public final float dY;
    public final Canvas canvas;
    public final float dX;
    public final RecyclerView.ViewHolder viewHolder;
    public final SwipeActionCallback swipeState;

    public SwipeTouchListener(
            float dX,
            float dY,
            int actionState,
            Canvas c,
            RecyclerView.ViewHolder viewHolder,
            RecyclerView recyclerView,
            SwipeActionCallback swipeState,
            boolean isActive
    ) {
        this.swipeState = swipeState;
        this.dX = dX;
        this.canvas = c;
        this.recyclerView = recyclerView;
        this.viewHolder = viewHolder;
        this.dY = dY;
        this.actionState = actionState;
        this.isActive = isActive;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean released;
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            released = true;
        } else {
            released = false;
        }
        swipeState.resetPending = released;
        if (released) {
            // A drag past -250, for example a dX of -300, sets RIGHT_VISIBLE; a smaller drag
            // leaves the state as it was.
            if (dX < -250) {
                swipeState.swipeState = ViewVisibility.RIGHT_VISIBLE;
            }
            if (swipeState.swipeState != ViewVisibility.GONE) {
                recyclerView.setOnTouchListener(new SwipeTouchListener2(
                        dX,
                        dY,
                        actionState,
                        canvas,
                        viewHolder,
                        recyclerView,
                        swipeState,
                        isActive
                ));
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    recyclerView.getChildAt(i).setClickable(false);
                }
            }
        }
        // Returns false so the touch is never consumed and normal view handling continues.
        return false;
    }
}
