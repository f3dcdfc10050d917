package app.imageload;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options for list images. The mode is kept for the caller; 0 is the plain form.
 */
public class ImageOptions extends RequestOptions {
  public final int mode;

  public ImageOptions(int mode) {
    this.mode = mode;
  }
}
