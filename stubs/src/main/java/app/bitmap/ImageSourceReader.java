// Stand-in for Glide's image reader of the downsampler (package-private in Glide 4.16), in the form
// app.ui2.FileDescriptorImageLoader implements it: what a reader of one image source answers.
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;

public interface ImageSourceReader {
    Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException;

    /** Called once the source has been read; readers with nothing to free do nothing. */
    void cleanup();

    int getOrientation() throws IOException;

    ImageHeaderParser.ImageType getImageType() throws IOException;
}
