package app.printer;

import android.content.Context;
import android.print.PrintManager;

import app.util4.AppHelper;

import java.io.File;

/**
 * Sends a written document file to the system print service.
 */
public final class DocumentPrinter {
    public final Context context;

    public DocumentPrinter(Context context) {
        this.context = context;
    }

    /**
     * Prints the file at path; the job is named jobName, or "Document" when empty. subject is not
     * used by the print service.
     */
    public void print(String path, String jobName, String subject) {
        try {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            printManager.print(jobName == null || jobName.isEmpty() ? "Document" : jobName,
                    new FilePrintAdapter(new File(path)), null);
        } catch (Exception e) {
            AppHelper.logException("print", e, DocumentPrinter.class.getSimpleName());
        }
    }
}
