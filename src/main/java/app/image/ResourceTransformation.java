package app.image;

import com.bumptech.glide.load.Key;

import android.content.Context;

import app.resource.DrawableResource;

/**
 * As a Key, a transformation also contributes to the disk cache key.
 */
public interface ResourceTransformation extends Key {
    DrawableResource transform(Context context, DrawableResource drawableResource, int i, int i2);
}
