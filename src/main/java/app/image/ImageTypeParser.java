/*
 * Reads the image type and the orientation from either a byte buffer or an input stream; the
 * orientation calls also take a ReceiptPrinter, and all four may throw IOException.
 */
package app.image;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.printer.ReceiptPrinter;

public interface ImageTypeParser {
    ImageType getType(ByteBuffer byteBuffer) throws IOException;

    ImageType getType(InputStream inputStream) throws IOException;

    int getOrientation(ByteBuffer byteBuffer, ReceiptPrinter receiptPrinter) throws IOException;

    int getOrientation(InputStream inputStream, ReceiptPrinter receiptPrinter) throws IOException;
}
