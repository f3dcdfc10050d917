/*
 * Stand-in for Glide's header listener of the platform image decoder, under the name this tree's image code
 * gives it: only what this project calls. Once the image header is read, the decoder is asked for the
 * requested size.
 */
package app.decode;

import android.graphics.ImageDecoder;

import app.image.Options;

public class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {

    public final int width;
    public final int height;
    public final Options options;

    public HeaderDecodedListener(int width, int height, Options options) {
        this.width = width;
        this.height = height;
        this.options = options;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setTargetSize(width, height);
    }
}
