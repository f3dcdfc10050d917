/*
 * Stand-in for Glide's drawable resource, under the name this tree's image code gives it (Glide's own class of
 * that role is abstract and takes no kind): only what this project calls. Wraps one decoded drawable; kind says
 * which decoder made it.
 */
package app.resource;

import android.graphics.drawable.Drawable;

public class DrawableResource {

    public final Drawable drawable;
    public final int kind;

    public DrawableResource(Drawable drawable, int kind) {
        this.drawable = drawable;
        this.kind = kind;
    }

    public Drawable get() {
        return drawable;
    }

    /**
     * Releases the resource once nothing holds it. A drawable that is not pooled has nothing to give back.
     */
    public void apply() {
    }
}
