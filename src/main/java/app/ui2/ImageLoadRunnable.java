/*
 * Runs one of three follow-up steps on a host activity chosen by mode. Mode 0 decodes a survey
 * image scaled to the screen. Mode 1 clears the OrderSummaryV2 busy flag that SummaryLoadRunnable
 * mode 1 sets. Any other mode attaches a new adapter over a presold order's transaction rows to
 * its list view.
 */
package app.ui2;

import android.graphics.BitmapFactory;
import android.view.Display;

import app.ui5.PresoldOrderAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.SurveyImageDisplay;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.PresoldOrder;

import java.util.ArrayList;

public final class ImageLoadRunnable implements Runnable {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public ImageLoadRunnable(int mode, VelmetixBaseActivity velmetixBaseActivity) {
        this.mode = mode;
        this.activity = velmetixBaseActivity;
    }

    @Override
    public final void run() {
        VelmetixBaseActivity velmetixBaseActivity = this.activity;
        switch (this.mode) {
            case 0:
                SurveyImageDisplay surveyImageDisplay = (SurveyImageDisplay) velmetixBaseActivity;
                Display defaultDisplay = surveyImageDisplay.getWindowManager().getDefaultDisplay();
                int width = defaultDisplay.getWidth();
                int height = defaultDisplay.getHeight();
                String imagePath = surveyImageDisplay.imagePath;
                // First pass reads only the bounds to pick a sample size for the screen
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // The bounds pass fills options with the image's outWidth and outHeight, which
                // calculateInSampleSize weighs against the display width and height.
                // inJustDecodeBounds is then switched off so the second decodeFile returns pixels.
                options.inSampleSize = AppUtils.calculateInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                surveyImageDisplay.bitmap = BitmapFactory.decodeFile(imagePath, options);
                try {
                    // Only the post is inside the try block. The bitmap is already stored on the
                    // activity before a DeferredTask3 built from this runnable is queued on its
                    // handler.
                    surveyImageDisplay.handler.post(new DeferredTask3(this, 0));
                    return;
                } catch (Exception e) {
                    AppHelper.logException("loadViewInThread Exception in SelectOutlet loadViewInThread Runnable method. ", e, ImageLoadRunnable.class.getSimpleName());
                    return;
                }
            case 1:
                ((OrderSummaryV2) velmetixBaseActivity).isBusy = false;
                return;
            default:
                PresoldOrder presoldOrder = (PresoldOrder) velmetixBaseActivity;
                ArrayList arrayList = presoldOrder.transactionRows;
                PresoldOrderAdapter presoldOrderAdapter = new PresoldOrderAdapter();
                // The adapter takes the activity as its context and the same transactionRows list
                // object. It is kept on the activity before being set on previousTransactionList.
                presoldOrderAdapter.context = presoldOrder;
                presoldOrderAdapter.orders = arrayList;
                presoldOrder.adapter = presoldOrderAdapter;
                presoldOrder.previousTransactionList.setAdapter(presoldOrder.adapter);
                return;
        }
    }
}
