/*
 * Lists the four dithering methods a caller can pick from.
 */
package app.dither;

public enum DitherMode {
    floyd_steinberg,
    matrix_2x2,
    matrix_4x4,
    threshold,
}
