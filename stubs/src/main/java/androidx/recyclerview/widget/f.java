// Stand-in for a RecyclerView item-animator internal (recyclerview keeps it private in DefaultItemAnimator,
// with no public counterpart): only what app.ui2.TaskRunner kind 1 uses to run pending moves.
package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/** Listener of one move animation: tells the animator when the move starts and ends. */
public final class f extends AnimatorListenerAdapter {
    public final MoveItemAnimator animator;
    public final RecyclerView.ViewHolder holder;
    public final int deltaX;
    public final View view;
    public final int deltaY;
    public final ViewPropertyAnimator animation;

    public f(MoveItemAnimator animator, RecyclerView.ViewHolder holder, int deltaX, View view, int deltaY, ViewPropertyAnimator animation) {
        this.animator = animator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator a) {
        this.animator.dispatchMoveStarting(this.holder);
    }

    @Override
    public void onAnimationCancel(Animator a) {
        if (this.deltaX != 0) {
            this.view.setTranslationX(0.0F);
        }
        if (this.deltaY != 0) {
            this.view.setTranslationY(0.0F);
        }
    }

    @Override
    public void onAnimationEnd(Animator a) {
        this.animation.setListener(null);
        this.animator.dispatchMoveFinished(this.holder);
        this.animator.p.remove(this.holder);
    }
}
