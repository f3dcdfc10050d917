package app.listeners;

import android.content.res.Resources;

public final class DrawableDecoratorImpl implements k3.a_2 {

    public final Object resources;

    public DrawableDecoratorImpl(Object resources) {
        this.resources = resources;
    }

    /**
     * A null resource returns null. The Resources cast happens on each call, so a wrong object
     * fails here.
     */
    @Override
    public y2.z_2 b(y2.z_2 resource, w2.j_2 options) {
        return resource == null ? null : new f3.d_2((Resources) resources, resource);
    }
}
