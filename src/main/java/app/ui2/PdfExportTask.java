package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ImageViewer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the images of an ImageViewer into its pdfDocument, one page per image at the image's
 * size, saves it under the Pdf folder and returns the file's path to the caller under
 * INTENT_DATA_PDF. The work runs on its own thread; the result is set on the UI thread.
 */
public final class PdfExportTask {
    public final ImageViewer activity;

    public PdfExportTask(ImageViewer activity) {
        this.activity = activity;
    }

    public void execute() {
        new Thread(this::exportImages).start();
    }

    private void exportImages() {
        ImageViewer viewer = this.activity;
        try {
            PdfDocument document = viewer.pdfDocument;
            for (int i = 0; i < viewer.imagePaths.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile((String) viewer.imagePaths.get(i));
                if (bitmap == null) {
                    continue;
                }
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), i + 1).create());
                page.getCanvas().drawBitmap(bitmap, 0, 0, null);
                document.finishPage(page);
                bitmap.recycle();
            }
            File dir = viewer.getExternalFilesDir("/Pdf");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File pdfFile = new File(dir, "PDF_" + System.currentTimeMillis() + ".pdf");
            try {
                FileOutputStream out = new FileOutputStream(pdfFile);
                try {
                    document.writeTo(out);
                } finally {
                    out.close();
                }
            } finally {
                document.close();
            }
            final String pdfPath = pdfFile.getAbsolutePath();
            viewer.runOnUiThread(() -> {
                Intent intent = new Intent();
                intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF", pdfPath);
                viewer.setResult(Activity.RESULT_OK, intent);
                viewer.finish();
            });
        } catch (Exception e) {
            AppHelper.logException("PdfExportTask", e, PdfExportTask.class.getSimpleName());
        }
    }
}
