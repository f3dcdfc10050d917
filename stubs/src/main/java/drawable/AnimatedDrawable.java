// Stand-in for an obfuscated library drawable (an animated overlay) with no public counterpart on the
// class path: app.ui2.ApprovalRunnable2 kind 1 advances it one step and has it redrawn.
package drawable;

import android.graphics.drawable.Drawable;

public abstract class AnimatedDrawable extends Drawable {
    /** Advances the animation by one step. */
    public abstract void animate(boolean next);
}
