package app.image;

/**
 * Adds choosing an encode strategy from options to file encoding.
 */
public interface EncoderProvider extends FileEncoder {
    EncodeStrategy getEncoder(Options options);
}
