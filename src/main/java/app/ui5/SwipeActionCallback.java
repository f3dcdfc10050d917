/*
 * Customizes swipe handling for a recycler list on top of x_2, keeping the swipe state, the last
 * drawn view holder and a pending-reset flag in fields. Its drawing override clamps the horizontal
 * offset or passes it through, depending on swipeState. While no button is shown and actionState
 * is 1, it installs a SwipeTouchListener on the recycler view that carries the current drawing
 * arguments and this callback. drawReset lets code outside the class redraw a row with its
 * horizontal offset forced to 0.
 */
package app.ui5;

import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;

import app.report.EndOfDayReport3;

public final class SwipeActionCallback extends androidx.recyclerview.widget.x_2 {

    public RectF buttonRect;
    public ViewVisibility swipeState;
    public RecyclerView.ViewHolder currentViewHolder;
    public boolean resetPending;
    public EndOfDayReport3 callbackListener;
    public CustomerProfileCreditDetails creditDetails;

    // draws the row back at its resting horizontal position
    public static void drawReset(SwipeActionCallback callback, Canvas c, RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder, float dY, int actionState, boolean isCurrentlyActive) {
        callback.superDraw(c, recyclerView, viewHolder, 0.0F, dY, actionState, isCurrentlyActive);
    }

    @Override
    public int b(int dragFlags, int swipeFlags) {

        // While a reset is pending this returns 0. The flag clears itself on the first call made
        // after swipeState becomes GONE.
        if (resetPending) {
            resetPending = swipeState != ViewVisibility.GONE;
            return 0;
        }


        return super.b(dragFlags, swipeFlags);
    }

    /**
     * This override does nothing with the view holder or direction it is given.
     */
    @Override
    public void g(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int d() {
        // swipe-left movement flags
        return 1028;
    }


    @Override
    public void f(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // limit swipe with threshold while swiping.
        if (actionState == 1) {
            if (swipeState != ViewVisibility.GONE) {
                // For example, an offset of -100 becomes -250 and -400 stays -400, so while the
                // right button is shown the row is drawn at least 250 units to the left.
                dX = swipeState == ViewVisibility.RIGHT_VISIBLE ? Math.min(dX, -250f) : dX;
                super.f(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            } else {
                // Each such draw replaces the previous touch listener with a new one that carries
                // that frame's arguments.
                recyclerView.setOnTouchListener(new SwipeTouchListener(dX, dY, actionState, c, viewHolder, recyclerView, this, isCurrentlyActive));
            }
        }


        // draw normally while no button is shown
        if (swipeState == ViewVisibility.GONE) {
            // When actionState is not 1, a row is drawn only while no button is shown.
            super.f(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        currentViewHolder = viewHolder;
    }

    /**
     * This stays private so that the static drawReset is the only route to this superclass call
     * from outside the class.
     */
    private void superDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        super.f(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
