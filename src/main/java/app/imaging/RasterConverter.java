package app.imaging;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into a 1-bit printer raster: lineCount lines of lineBytes bytes, each byte holding 8 pixels
 * with the leftmost in the high bit and a set bit for a dark pixel. Pixels past the bitmap's width stay white.
 */
public final class RasterConverter {

    public int lineBytes;
    public int lineCount;

    /** One raster byte per entry, line after line; width is the number of pixels taken from each line. */
    public int[] convert(Bitmap bitmap, int width) {
        width = Math.min(width, bitmap.getWidth());
        lineBytes = (width + 7) / 8;
        lineCount = bitmap.getHeight();
        int[] raster = new int[lineBytes * lineCount];
        for (int y = 0; y < lineCount; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (luminance < 128) {
                    raster[y * lineBytes + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        return raster;
    }
}
