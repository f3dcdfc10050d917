package androidx.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.evdenor.xnapppresales.forms.MainMenu;

/**
 * End of an animation, chosen by mode. 1 ends MainMenu.showSplash: the grown splash block is hidden
 * again (as MainMenu.onCreate leaves it), so the route menu list below it gets the screen.
 */
public final class m_2 extends AnimatorListenerAdapter {
    public final Object target;
    public final int mode;

    public m_2(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (mode != 1) {
            return;
        }
        MainMenu mainMenu = (MainMenu) target;
        mainMenu.splashLogoLayout.setVisibility(View.GONE);
    }
}
