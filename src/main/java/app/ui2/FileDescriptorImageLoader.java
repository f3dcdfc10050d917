/*
 * Serves three unrelated roles through three untyped fields whose meaning depends on the
 * constructor and the interface method that is called. Built from a ParcelFileDescriptor, it
 * decodes bitmaps and probes image type and orientation by asking each parser in the list in turn,
 * rewinding the descriptor to offset zero around every attempt. As a future resolver,
 * descriptorFetcher is a FutureHolder that receives the completer. As an item-select listener,
 * descriptorFetcher is a ChequeCollection, list holds branch names and arrayPool is the popup menu
 * to hide.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.image.ImageStream;
import app.bitmap.ImageSourceReader;
import app.concurrent.FutureHolder;
import app.concurrent.InlineExecutor;
import app.image.ImageTypeParser;
import app.print.ReportUtils;
import app.printer.ReceiptPrinter;
import app.tasks.DeferredTask;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import util.stream.Preconditions;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.evdenor.xnapppresales.forms.ChequeCollection;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class FileDescriptorImageLoader implements ItemSelectListener, ImageSourceReader, CallbackToFutureAdapter.Resolver {
    public final Object arrayPool;
    public final Object list;
    public final Object descriptorFetcher;

    public FileDescriptorImageLoader(Object descriptorFetcher, Object list, Object arrayPool) {
        this.descriptorFetcher = descriptorFetcher;
        this.list = list;
        this.arrayPool = arrayPool;
    }

    /**
     * Wraps the descriptor in Glide's ParcelFileDescriptorRewinder, whose rewindAndGet seeks back
     * to the start; list and arrayPool go through Preconditions null checks first.
     */
    public FileDescriptorImageLoader(ParcelFileDescriptor parcel, ArrayList list, ReceiptPrinter arrayPool) {
        Preconditions.checkNotNullWithMessage(arrayPool, "Argument must not be null");
        this.arrayPool = arrayPool;
        Preconditions.checkNotNullWithMessage(list, "Argument must not be null");
        this.list = list;
        this.descriptorFetcher = new ParcelFileDescriptorRewinder(parcel);
    }

    @Override
    public final Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
        ParcelFileDescriptorRewinder rewinder = (ParcelFileDescriptorRewinder) this.descriptorFetcher;
        // Decoding starts from the beginning of the file however far an earlier probe read.
        Bitmap bitmap =
                BitmapFactory.decodeFileDescriptor(rewinder.rewindAndGet().getFileDescriptor(), null, options);
        return bitmap;
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final int getOrientation() throws IOException {
        ParcelFileDescriptorRewinder rewinder = (ParcelFileDescriptorRewinder) this.descriptorFetcher;
        ImageStream inputStream;
        ReceiptPrinter parser = (ReceiptPrinter) this.arrayPool;
        ArrayList list = (ArrayList) this.list;
        int size = list.size();
        // Parsers are tried in list order; the first result other than -1 wins, and -1 means no
        // parser could tell.
        for (int i = 0; i < size; i++) {
            ImageTypeParser obj = (ImageTypeParser) list.get(i);

            inputStream = null;
            int orientation;
            try {
                // Each parser gets a fresh stream over the rewound descriptor, backed by the
                // ReceiptPrinter held in arrayPool.
                inputStream = new ImageStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), parser);

                orientation = obj.getOrientation(inputStream, parser);
            } finally {
                if (inputStream != null) {
                    inputStream.release();
                }
                // Rewinding in finally, even after a parser throws, leaves the descriptor at
                // offset zero for the next parser or caller.
                rewinder.rewindAndGet();
            }
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Cancelling the future runs DeferredTask kind 2 on the executor from
        // ReportUtils.getCacheInstance().
        DeferredTask cancelTask = new DeferredTask(this, 2);
        InlineExecutor executor = ReportUtils.getCacheInstance();
        completer.addCancellationListener(cancelTask, executor);
        ((FutureHolder) this.descriptorFetcher).ref.set(completer);
        // The returned string serves as the adapter's debug tag and includes arrayPool's toString,
        // so arrayPool must be a Callable here.
        return "HandlerScheduledFuture-" + ((Callable) arrayPool).toString();
    }

    @Override
    public final ImageType getImageType() throws IOException {
        ParcelFileDescriptorRewinder rewinder = (ParcelFileDescriptorRewinder) this.descriptorFetcher;
        ImageStream inputStream;
        ReceiptPrinter arrayPool = (ReceiptPrinter) this.arrayPool;
        ArrayList list = (ArrayList) this.list;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageTypeParser parser = (ImageTypeParser) list.get(i);

            inputStream = null;
            ImageType type;
            try {
                inputStream = new ImageStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);

                type = parser.getType(inputStream);
            } finally {
                if (inputStream != null) {
                    inputStream.release();
                }
                rewinder.rewindAndGet();
            }
            // The same first-match rule as getOrientation, with UNKNOWN in place of -1.
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }

    @Override
    public final void onItemSelected(int position) {
        ChequeCollection activity = (ChequeCollection) this.descriptorFetcher;
        // The chosen branch name becomes the button text and its position the button's tag.
        activity.btnBranchSpinner.setText((CharSequence) ((ArrayList) this.list).get(position));
        activity.btnBranchSpinner.setTag(Integer.valueOf(position));
        ((IdNameHolder) activity.branchList.get(position)).key.intValue();

        AppHelper.writeLogWithLevel(2, "Branch name change " + (String) ((ArrayList) this.list).get(position), FileDescriptorImageLoader.class.getSimpleName(), "TRACE");
        ((OptionMenuPopup) this.arrayPool).hideMenu();
    }
}
