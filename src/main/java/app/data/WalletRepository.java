/*
 * Answers wallet queries against the application database and implements a set of library callback
 * interfaces with minimal behaviour. The static query methods read through the static application
 * field, which only the VelmetixBaseActivity constructor sets, so such an instance must be made
 * first; until then each query fails, is logged and returns null. The callback methods mostly do
 * nothing or pass values through. The bitmap methods allocate fresh bitmaps, encode writes a GIF's
 * source bytes, and the media methods hand a ParcelFileDescriptor to the extractor or retriever.
 * handleDeletion deletes text around the cursor when the range touches r_2 spans.
 */
package app.data;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;

import app.bitmap.BitmapCallback;
import com.google.common.util.concurrent.FutureCallback;
import app.connection.ConnectionListener;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.image.EncoderProvider;
import app.image.Options;
import android.view.inputmethod.InputConnection;
import androidx.arch.core.util.Function;
import app.media.MediaSource;
import app.resource.DrawableResource;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import util.stream.BufferUtils;

import java.io.File;
import java.io.IOException;

public class WalletRepository implements
        FutureCallback,
        com.bumptech.glide.manager.n_2,
        MediaSource,
        com.bumptech.glide.manager.f,
        EncoderProvider,
        Function,
        BitmapCallback {
    /**
     * Static, so the most recently constructed activity instance wins, and the no-argument
     * constructor leaves the current value in place.
     */
    public static VelmetixPreSalesMain application;

    @Override
    public void e() {
    }

    @Override
    public void g() {
    }

    /**
     * Identity function: returns its argument unchanged, including null.
     */
    @Override
    public Object apply(Object obj) {
        return obj;
    }

    public WalletRepository(VelmetixBaseActivity velmetixBaseActivity) {
        application = (VelmetixPreSalesMain) velmetixBaseActivity.getApplicationContext();
    }

    public WalletRepository() {
    }

    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns one row per wallet type, with a null type grouped as 0; each amount is the sum of
     * PayoutAmt minus RedeemedAmt, counting a null RedeemedAmt as 0. Only approved rows for
     * AppSettings.locationCode whose IsExpired is null or 0 are included. Example: payouts of 100
     * with 30 redeemed and of 50 with none, of the same type, give 120. The caller owns the
     * returned cursor and must close it.
     */
    public static Cursor getWalletBalances() {
        Cursor generateData;
        try {
            String sqlQuery = "SELECT COALESCE(WalletType,0) As WalletType, SUM(PayoutAmt-COALESCE(RedeemedAmt,0)) as WalletAmount" +
                    "  FROM RtCustomerWalletDetails WHERE CustomerPrincipleCode = " + sqlLiteral(AppSettings.locationCode) + " AND IsApproved = 1" +
                    " AND (IsExpired IS NULL OR IsExpired = 0)" +
                    "  GROUP BY COALESCE(WalletType,0) ";

            generateData = application.database.rawQuery(sqlQuery);
        } catch (Exception e) {
            AppHelper.logException("getWalletTransactions", e, WalletRepository.class.getSimpleName());
            generateData = null;
        }
        return generateData;
    }
    /**
     * Lists wallet transactions for the location between the two dates, inclusive at both ends as
     * BETWEEN is. The first half takes rows with no ReturnAmt and labels them TransactionType '0';
     * the second half takes rows with a ReturnAmt and labels them '1'. The reference is HSNCode
     * unless it is null or empty, then InvoiceReferenceNo, then empty text.
     */
    public static Cursor getWalletTransactions(String startDate, String endDate) {
        Cursor generateData;
        try {

            String sqlQuery = " SELECT " +
                    " CASE WHEN (COALESCE(HSNCode,'') = '') THEN COALESCE(InvoiceReferenceNo,'') ELSE COALESCE(HSNCode,'') " +
                    " END AS ReferenceNo, " +
                    " SUM (Amount) AS Amount, " +
                    " TransactionDateTime, " +
                    " COALESCE (WalletType,0) As WalletType," +
                    " '0' As TransactionType" +
                    " FROM RtCustomerWalletTransaction " +
                    " WHERE CustomerPrincipleCode = " + sqlLiteral(AppSettings.locationCode) + " AND (" +
                    "TransactionDateTime BETWEEN " + sqlLiteral(startDate) + " AND " + sqlLiteral(endDate) + ")" +
                    " AND ReturnAmt IS NULL " +
                    " GROUP BY CustomerPrincipleCode," +

                    "ReferenceNo, " +
                    " DATE (TransactionDateTime),COALESCE (WalletType,0)" +

                    " UNION ALL " +
                    " SELECT " +
                    "  CASE WHEN (COALESCE(HSNCode,'') = '') THEN COALESCE(InvoiceReferenceNo,'') ELSE COALESCE(HSNCode,'') " +
                    " END AS ReferenceNo, " +
                    " SUM (Amount) AS Amount," +
                    " TransactionDateTime, " +
                    " COALESCE (WalletType,0) As WalletType," +
                    " '1' AS TransactionType" +
                    " from RtCustomerWalletTransaction " +
                    " WHERE CustomerPrincipleCode = " + sqlLiteral(AppSettings.locationCode) + " AND (" +
                    "TransactionDateTime BETWEEN " + sqlLiteral(startDate) + " AND " + sqlLiteral(endDate) + ")" +
                    " AND ReturnAmt IS NOT NULL " +
                    " GROUP BY CustomerPrincipleCode, ReferenceNo, " +

                    " DATE (TransactionDateTime),COALESCE (WalletType,0) " +

                    "  ORDER BY TransactionDateTime Desc ";

            // Rows with the same reference, calendar day and wallet type are summed into one row,
            // and the ORDER BY sorts the combined result newest first. TransactionDateTime in a
            // grouped row comes from one of its rows, as SQLite allows for a bare column.
            generateData = application.database.rawQuery(sqlQuery);
        } catch (Exception e) {
            AppHelper.logException("getWalletTransactions", e, WalletRepository.class.getSimpleName());
            generateData = null;
        }
        return generateData;
    }

    /**
     * Returns all wallet transactions of the customer in CustomerData.customerId, in no set order;
     * the id is placed in the SQL as it is, without quoting.
     */
    public static Cursor getCustomerWalletTransactions() {
        Cursor generateData;
        try {
            String sqlQuery = "SELECT TransactionDateTime, TransactionType, TransactionMode, Amount FROM RtCustomerWalletTransaction " +
                    " WHERE CustomerID  = " + CustomerData.customerId;

            generateData = application.database.rawQuery(sqlQuery);
        } catch (Exception e) {
            AppHelper.logException("getWalletTransactions", e, WalletRepository.class.getSimpleName());
            generateData = null;
        }

        return generateData;
    }

    @Override
    public Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
        // Always allocates a new bitmap, since nothing is pooled; recycleBitmap frees the bitmap
        // passed to it at once.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void recycleBitmap(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public void l() {
    }

    /**
     * No pool is kept, so there is nothing to release at any trim level.
     */
    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public Bitmap createBitmapFromPool(int width, int height, Bitmap.Config config) {
        // Like obtainBitmap, this allocates a new bitmap on each call.
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * Rejects every sequence, including an empty one.
     */
    public boolean acceptsSequence(CharSequence charSequence) {
        return false;
    }

    @Override
    public void onFailure(Throwable th) {
        // Turns any reported failure into an unchecked exception on the thread that delivers the
        // callback.
        throw new RuntimeException(th);
    }

    /**
     * Success results are ignored.
     */
    @Override
    public void onSuccess(Object obj) {
    }

    /**
     * resource must be a DrawableResource whose get() returns a GifDrawable. The stored source bytes
     * are written to file unchanged. Returns false on IOException.
     */
    @Override
    public boolean encode(Object resource, File file, Options options) {
        // Throws ClassCastException if the resource or its drawable is of another type.
        GifDrawable gifDrawable = (GifDrawable) ((DrawableResource) resource).get();
        boolean written = true;
        try {
            // asReadOnlyBuffer has its own position, so writing the file leaves the drawable's
            // buffer position where it was.
            com.bumptech.glide.util.ByteBufferUtil.toFile(gifDrawable.getBuffer().asReadOnlyBuffer(), file);
        } catch (IOException e) {
            Log.isLoggable("GifEncoder", Log.WARN);
            written = false;
        }
        return written;
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        // SOURCE matches encode, which stores the original GIF data rather than re-encoded frames.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public void setExtractorSource(MediaExtractor mediaExtractor, Object fileDescriptor) throws IOException {
        // fileDescriptor must be a ParcelFileDescriptor, otherwise the cast throws.
        mediaExtractor.setDataSource(((ParcelFileDescriptor) fileDescriptor).getFileDescriptor());
    }

    @Override
    public void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object fileDescriptor) {
        // Has the same ParcelFileDescriptor requirement as setExtractorSource.
        mediaMetadataRetriever.setDataSource(((ParcelFileDescriptor) fileDescriptor).getFileDescriptor());
    }


    /**
     * Deletes around a collapsed cursor only when the range reaches an r_2 span, and then widens
     * the range to cover every such span whole. Returns false and changes nothing when editable is
     * null, either length is negative, there is a real selection or no cursor, a surrogate pair
     * would be split, or no r_2 span lies in the range.
     */
    public static boolean handleDeletion(InputConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        if (editable != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // Continues only for a cursor with no selection; -1 means the editable has no
            // selection at all.
            if (!(selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd)) {
                if (inCodePoints) {
                    // walk back over whole code points; a broken surrogate pair gives -1
                    int max = Math.max(beforeLength, 0);
                    int length = editable.length();
                    if (selectionStart < 0 || length < selectionStart || max < 0) {
                        selectionStart = -1;
                    } else {
                        boolean waitingForHighSurrogate = false;
                        while (max != 0) {
                            selectionStart--;
                            if (selectionStart < 0) {
                                selectionStart = waitingForHighSurrogate ? -1 : 0;
                                break;
                            }
                            char charAt = editable.charAt(selectionStart);
                            if (waitingForHighSurrogate) {
                                if (!Character.isHighSurrogate(charAt)) {
                                    selectionStart = -1;
                                    break;
                                }
                                max--;
                                waitingForHighSurrogate = false;
                            } else if (!Character.isSurrogate(charAt)) {
                                max--;
                            } else if (Character.isHighSurrogate(charAt)) {
                                selectionStart = -1;
                                break;
                            } else {
                                waitingForHighSurrogate = true;
                            }
                        }
                    }
                    // walk forward over whole code points; a broken surrogate pair gives -1
                    int max2 = Math.max(afterLength, 0);
                    // Stops at the end of the text when fewer code points follow, or gives -1 if
                    // that end splits a pair.
                    int length2 = editable.length();
                    if (selectionEnd < 0 || length2 < selectionEnd || max2 < 0) {
                        selectionEnd = -1;
                    } else {
                        boolean waitingForLowSurrogate = false;
                        while (max2 != 0) {
                            if (selectionEnd >= length2) {
                                selectionEnd = waitingForLowSurrogate ? -1 : length2;
                                break;
                            }
                            char charAt2 = editable.charAt(selectionEnd);
                            if (waitingForLowSurrogate) {
                                if (!Character.isLowSurrogate(charAt2)) {
                                    selectionEnd = -1;
                                    break;
                                }
                                max2--;
                                selectionEnd++;
                                waitingForLowSurrogate = false;
                            } else if (!Character.isSurrogate(charAt2)) {
                                max2--;
                                selectionEnd++;
                            } else if (Character.isLowSurrogate(charAt2)) {
                                selectionEnd = -1;
                                break;
                            } else {
                                selectionEnd++;
                                waitingForLowSurrogate = true;
                            }
                        }
                    }
                    if (selectionStart == -1 || selectionEnd == -1) {
                        return false;
                    }
                } else {
                    // Plain char counts, clamped to the text. Example: cursor 5, beforeLength 2
                    // and afterLength 3 in a 6-char text give the range 3 to 6.
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    selectionEnd = Math.min(selectionEnd + afterLength, editable.length());
                }
                // Each span overlapping the range pulls the range out to that span's ends, so no
                // span is left partly deleted.
                androidx.emoji2.text.r_2[] spans = editable.getSpans(selectionStart, selectionEnd, androidx.emoji2.text.r_2.class);
                if (spans != null && spans.length > 0) {
                    for (androidx.emoji2.text.r_2 span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        selectionStart = Math.min(spanStart, selectionStart);
                        selectionEnd = Math.max(spanEnd, selectionEnd);
                    }
                    selectionStart = Math.max(selectionStart, 0);
                    selectionEnd = Math.min(selectionEnd, editable.length());
                    // The batch edit makes the connection report the deletion as one change.
                    inputConnection.beginBatchEdit();
                    editable.delete(selectionStart, selectionEnd);
                    inputConnection.endBatchEdit();
                    return true;
                }
            }
        }
        // Reached without deleting anything, so the text is left as it was.
        return false;
    }
}
