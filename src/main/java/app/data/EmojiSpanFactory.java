package app.data;

/**
 * Makes the spans that draw matched emoji; passed to NormRepository's glyph-check constructor.
 */
public interface EmojiSpanFactory {
}
