// Stand-in for Glide's image reader of the downsampler (package-private in Glide 4.16): what a reader of one
// image source answers.
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;

public interface BitmapStreamReader {
    int getImageOrientation() throws IOException;

    ImageHeaderParser.ImageType getImageType() throws IOException;

    /** Lets the source be rewound after the whole image was read. */
    void markReadLimit();

    Bitmap decodeWithOptions(BitmapFactory.Options options);
}
