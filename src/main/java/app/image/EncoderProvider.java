/*
 * A FileEncoder that also reports its EncodeStrategy for given Options.
 */
package app.image;

import com.bumptech.glide.load.EncodeStrategy;

public interface EncoderProvider extends FileEncoder {
    EncodeStrategy getEncodeStrategy(Options options);
}
