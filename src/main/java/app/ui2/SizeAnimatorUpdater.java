/*
 * On each animation frame, it scales the splash logo container and fades the logo image, using the
 * animator's current float as the factor for both.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.ViewGroup;

import com.evdenor.xnapppresales.forms.MainMenu;

public final class SizeAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final MainMenu mainMenu;
    public final int startWidth;
    public final int startHeight;

    public SizeAnimatorUpdater(MainMenu mainMenu, int startWidth, int startHeight) {
        this.mainMenu = mainMenu;
        this.startWidth = startWidth;
        this.startHeight = startHeight;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Handler handler = MainMenu.mainHandler;
        MainMenu mainMenu = this.mainMenu;
        float animatedValue = (Float) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = mainMenu.splashLogoLayout.getLayoutParams();
        // Each size is the start size times the animated value, truncated to int; a 200x100 start
        // at 0.5 becomes 100x50. The same 0.5 sets the image alpha, whose range is 0 to 1.
        layoutParams.width = (int) (((float) this.startWidth) * animatedValue);
        layoutParams.height = (int) (((float) this.startHeight) * animatedValue);
        mainMenu.splashLogoLayout.setLayoutParams(layoutParams);
        mainMenu.splashLogoImage.setAlpha(animatedValue);
    }
}
