/*
 * One class filling three unrelated roles; which role depends on the constructor used, and the
 * same three Object fields hold different types in each. The ChequeCollection constructor makes it
 * a bank picker: a selection writes the bank name to the button and closes the popup. The
 * LimitedInputStream constructor makes it an image reader that resets a wrapped stream before each
 * probe of orientation or type and before decoding. The ListenableFuture constructor makes it a
 * future callback that settles a Completer. Methods of one role must only be called on instances
 * built for that role, since the casts throw ClassCastException otherwise.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Surface;

import app.camera.RequestCancelledException;
import app.error.ViewUtils2;
import app.futures.FutureUtils;
import com.google.common.util.concurrent.FutureCallback;
import app.image.BitmapStreamReader;
import app.image.ImageStream;
import app.print.FocusPathHelper;
import app.print.ReportUtils;
import app.printer.ReceiptPrinter;
import app.report.LoadSheetReport;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import com.bumptech.glide.load.ImageHeaderParser;
import com.google.common.util.concurrent.ListenableFuture;
import com.evdenor.xnapppresales.forms.ChequeCollection;
import util.stream.LimitedInputStream;
import util.stream.Preconditions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

public final class ChequeCallbackHandler implements ItemSelectListener, BitmapStreamReader, FutureCallback {
    /**
     * Holds the OptionMenuPopup, the stream wrapper whose field b is the ImageStream, or the
     * Completer, depending on the constructor.
     */
    public final Object callback;
    /**
     * Holds the bank name list, the list passed with the stream, or the source future.
     */
    public final Object items;
    /**
     * Holds the ChequeCollection, the ReceiptPrinter pool, or a name used in the cancellation
     * message.
     */
    public final Object owner;

    public ChequeCallbackHandler(ChequeCollection chequeCollection, ArrayList<String> arrayList, OptionMenuPopup optionMenuPopup) {
        this.owner = chequeCollection;
        this.items = arrayList;
        this.callback = optionMenuPopup;
    }

    @Override
    public int getImageOrientation() throws IOException {
        // The stream is reset before every read so that each probe and each decode starts from the
        // same position rather than where the last read stopped.
        ImageStream imageStream = (ImageStream) ((com.bumptech.glide.load.data.i_2) this.callback).b;
        imageStream.reset();
        return FocusPathHelper.getOrientation((ArrayList) this.items, imageStream, (ReceiptPrinter) this.owner);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
        ImageStream imageStream = (ImageStream) ((com.bumptech.glide.load.data.i_2) this.callback).b;
        imageStream.reset();
        return FocusPathHelper.getImageType((ArrayList) this.items, imageStream, (ReceiptPrinter) this.owner);
    }

    @Override
    public void markReadLimit() {
        ImageStream imageStream = (ImageStream) ((com.bumptech.glide.load.data.i_2) this.callback).b;
        // Changing the mark limit is done while holding the stream's own lock.
        synchronized (imageStream) {
            imageStream.fixMarkLimit();
        }
    }

    @Override
    public void onFailure(Throwable th) {
        boolean cancelled = th instanceof CancellationException;
        androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer = (androidx.concurrent.futures.CallbackToFutureAdapter.Completer) this.callback;
        // A cancellation fails the completer with a RequestCancelledException whose message is the
        // owner name plus " cancelled."; for an owner of "Preview" that reads "Preview
        // cancelled.". Any other failure completes it with null.
        if (cancelled) {
            LoadSheetReport.requireState(completer.setException(new RequestCancelledException(ViewUtils2.appendTwo(new StringBuilder(), (String) this.owner, " cancelled."), th)), null);
        } else {
            completer.set(null);
        }
    }

    @Override
    public void onItemSelected(int position) {
        ChequeCollection chequeCollection = (ChequeCollection) this.owner;
        // The button shows the chosen bank name and keeps its list position as the tag for later
        // lookup.
        chequeCollection.btnBankSpinner.setText((CharSequence) ((ArrayList) this.items).get(position));
        chequeCollection.btnBankSpinner.setTag(Integer.valueOf(position));
        ((IdNameHolder) chequeCollection.bankList.get(position)).key.intValue();
        AppHelper.writeLogWithLevel(Log.VERBOSE, "Bank name change " + ((String) ((ArrayList) this.items).get(position)), getClass().getSimpleName(), "TRACE");
        ((OptionMenuPopup) this.callback).hideMenu();
    }

    @Override
    public void onSuccess(Object obj) {
        boolean z = true;
        Surface surface = (Surface) obj;
        // The future and completer given to the third constructor are handed on to
        // FutureUtils.propagate together with the cache instance.
        FutureUtils.propagate(z, (ListenableFuture) this.items, (androidx.concurrent.futures.CallbackToFutureAdapter.Completer) this.callback, ReportUtils.getCacheInstance());
    }

    @Override
    public Bitmap decodeWithOptions(BitmapFactory.Options options) {
        ImageStream imageStream = (ImageStream) ((com.bumptech.glide.load.data.i_2) this.callback).b;
        imageStream.reset();
        return BitmapFactory.decodeStream(imageStream, null, options);
    }

    /**
     * The pool and the list are checked for null before being stored; the stream is not checked
     * here and is wrapped together with the pool.
     */
    public ChequeCallbackHandler(LimitedInputStream limitedInputStream, ArrayList arrayList, ReceiptPrinter arrayPool) {
        Preconditions.checkNotNullWithMessage(arrayPool, "Argument must not be null");
        this.owner = arrayPool;
        Preconditions.checkNotNullWithMessage(arrayList, "Argument must not be null");
        this.items = arrayList;
        this.callback = new com.bumptech.glide.load.data.i_2(limitedInputStream, arrayPool);
    }
    /**
     * The name stored in owner is used only to build the cancellation message in onFailure.
     */
    public ChequeCallbackHandler(ListenableFuture listenableFuture, androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer, String str) {
        this.items = listenableFuture;
        this.callback = completer;
        this.owner = str;
    }
}
