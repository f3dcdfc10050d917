/*
 * Returns a DrawableResource either unchanged or rebuilt from the bytes of a GifDrawable's buffer,
 * depending on the mode fixed at construction. Mode 0 passes the input straight through. Any other
 * mode reads the drawable's buffer through a read-only view, takes its bytes from position 0 up to
 * the limit, and wraps them in a new DrawableResource.
 */
package app.buffer;

import app.arrays.VisitState;
import app.image.Options;
import app.resource.DrawableResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

public final class BufferCopier implements Transformer {

  /**
   * Shared pass-through instance: mode 0 makes transform return its input unchanged.
   */
  public static final BufferCopier IDENTITY = new BufferCopier(0);
  public final int mode;


  public BufferCopier(int mode) {
    this.mode = mode;
  }

  @Override
  public DrawableResource transform(DrawableResource input, Options options) {
    // Only mode 0 skips the copy; every other value, for example 1, goes to the byte-extraction
    // branch.
    switch (this.mode) {
      case 0:
        return input;
      default:
        // The cast assumes the input wraps a GifDrawable; anything else throws ClassCastException.
        GifDrawable gifDrawable = (GifDrawable) input.get();
        ByteBuffer buffer = gifDrawable.getBuffer().asReadOnlyBuffer();

        // Wraps the backing array only when the buffer is writable and array-backed
        VisitState safeArray;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
          safeArray = new VisitState(buffer.array(), buffer.arrayOffset(), buffer.limit());
        } else {
          safeArray = null;
        }

        byte[] bytes;
        ByteBuffer copy;
        // Hands over the backing array without copying only when the wrapped view starts at offset
        // 0 and spans the whole array.
        if (safeArray != null && safeArray.offset == 0 && safeArray.limit == safeArray.data.length) {
          bytes = buffer.array();
        } else {
          // Reads through a separate read-only view so the drawable's own buffer position is left
          // untouched. For a limit of 10 this fills a 10-byte array from index 0.
          copy = buffer.asReadOnlyBuffer();
          copy.position(0);
          byte[] bArray = new byte[copy.limit()];
          copy.get(bArray);
          bytes = bArray;
        }

        return new DrawableResource(bytes, 0);
    }
  }

}
