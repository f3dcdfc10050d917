// Stand-in for a RecyclerView item-animator internal (recyclerview keeps it private in DefaultItemAnimator,
// with no public counterpart): only what app.ui2.TaskRunnable4 kind 1 uses to run pending additions.
package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/** Listener of one fade-in: tells the animator when the addition starts and ends. */
public final class e_2 extends AnimatorListenerAdapter {
    public final AddItemAnimator animator;
    public final RecyclerView.ViewHolder holder;
    public final View view;
    public final ViewPropertyAnimator animation;

    public e_2(AddItemAnimator animator, RecyclerView.ViewHolder holder, View view, ViewPropertyAnimator animation) {
        this.animator = animator;
        this.holder = holder;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator a) {
        this.animator.dispatchAddStarting(this.holder);
    }

    @Override
    public void onAnimationCancel(Animator a) {
        this.view.setAlpha(1.0F);
    }

    @Override
    public void onAnimationEnd(Animator a) {
        this.animation.setListener(null);
        this.animator.dispatchAddFinished(this.holder);
        this.animator.mAddAnimations.remove(this.holder);
    }
}
