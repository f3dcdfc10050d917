/*
 * Hands an existing file to the Android print framework unchanged. Layout reports a single
 * document named after the file, and write copies the file's bytes into the descriptor the
 * framework supplies.
 */
package app.printer;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class FilePrintAdapter extends PrintDocumentAdapter {
    public final File file;

    public FilePrintAdapter(File file) {
        this.file = file;
    }

    @Override
    public final void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes2, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback layoutResultCallback, Bundle bundle) {
        // A cancelled layout must be reported through onLayoutCancelled. Otherwise the framework
        // gets document info with content type 0 (CONTENT_TYPE_DOCUMENT), and true marks the
        // layout as changed.
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
        } else {
            layoutResultCallback.onLayoutFinished(new PrintDocumentInfo.Builder(this.file.getName()).setContentType(0).build(), true);
        }
    }

    /**
     * Copies the whole file whatever page ranges were requested, and so reports ALL_PAGES as
     * written.
     */
    @Override
    public final void onWrite(PageRange[] pageRangeArr, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback writeResultCallback) {
        int attempt = 0;
        while (attempt <= 3) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(this.file);
                FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                byte[] bArr = new byte[1024];
                while (true) {
                    // read returns -1 at end of file, which ends the copy, and the 1024-byte
                    // buffer bounds memory per chunk.
                    int read = fileInputStream.read(bArr);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                attempt++;
                break;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Failures reach the framework through onWriteFailed with the exception's message.
                writeResultCallback.onWriteFailed(e.getMessage());
            } catch (Exception e2) {
                e2.printStackTrace();
                writeResultCallback.onWriteFailed(e2.getMessage());
            } finally {
                // The input file is closed on every path, and an error while closing is only
                // printed.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }
            break;
        }
    }
}
