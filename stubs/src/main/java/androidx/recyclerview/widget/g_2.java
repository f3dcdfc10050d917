// Stand-in for a RecyclerView item-animator internal (recyclerview keeps it private in DefaultItemAnimator,
// with no public counterpart): only what app.ui2.UiRunnable kind 1 uses to run pending changes.
package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/** Listener of one half of a change: kind 0 the old holder leaving, kind 1 the new holder arriving. */
public final class g_2 extends AnimatorListenerAdapter {
    public final j_2 animator;
    public final h_2 change;
    public final ViewPropertyAnimator animation;
    public final View view;
    public final int kind;

    public g_2(j_2 animator, h_2 change, ViewPropertyAnimator animation, View view, int kind) {
        this.animator = animator;
        this.change = change;
        this.animation = animation;
        this.view = view;
        this.kind = kind;
    }

    private RecyclerView.ViewHolder holder() {
        return kind == 0 ? change.a : change.b;
    }

    @Override
    public void onAnimationStart(Animator a) {
        animator.dispatchChangeStarting(holder(), kind == 0);
    }

    @Override
    public void onAnimationEnd(Animator a) {
        animation.setListener(null);
        view.setAlpha(1.0F);
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        animator.dispatchChangeFinished(holder(), kind == 0);
        animator.r.remove(holder());
    }
}
