/*
 * Two color space choices: sRGB and Display P3.
 */
package app.image;

public enum ColorSpace {
    SRGB,
    DISPLAY_P3
}
