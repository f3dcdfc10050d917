/*
 * Glide transcoder that turns a decoded Bitmap resource into a BitmapDrawable resource, created
 * lazily with the given Resources.
 */
package app.listeners;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DrawableDecoratorImpl implements ResourceTranscoder<Bitmap, BitmapDrawable> {

    /**
     * Held as Object and cast on each transcode, so anything other than Resources fails there with
     * ClassCastException.
     */
    public final Object resources;

    public DrawableDecoratorImpl(Object resources) {
        this.resources = resources;
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, Options options) {
        // A null input passes through as null.
        return resource == null ? null : LazyBitmapDrawableResource.obtain((Resources) resources, resource);
    }
}
