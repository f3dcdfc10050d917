package app.image;

import android.content.Context;

import app.engine.DrawableResource;

/**
 * As a DownloadRequest, a transformation also contributes to the disk cache key.
 */
public interface ResourceTransformation extends DownloadRequest {
    DrawableResource transform(Context context, DrawableResource drawableResource, int i, int i2);
}
