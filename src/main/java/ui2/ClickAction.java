/*
 * Handles debounced clicks for several screens and picks the action from ownerInfo. Branch 0
 * starts an image capture on the camera screen, and branch 1 asks the empties adapter's handler to
 * show an item's image. Branch 2 and every other value open an image-viewer dialog for an order
 * line's image URLs, reached through a premium-order adapter and an invoice adapter respectively.
 * owner and data have no fixed types; each branch casts them, so they must match the ownerInfo
 * they are created with.
 */
package ui2;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.capture.CaptureOptions;
import app.listeners.InvoiceWeekAdapter;
import app.listeners.PropertiesLoader;
import app.model.OrderLine2;
import app.ui2.ActivityCallback;
import app.ui2.EmptiesAdapter;
import app.ui2.ImageClickHandler2;
import app.ui2.PremiumOrderAdapter;
import app.ui4.ImageDialogFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import androidx.core.content.ContextCompat;

import v.l0_2;
import v.v0_2;

import java.io.File;
import java.util.concurrent.Executor;

public final class ClickAction extends DebouncedClickListener {
    public final Object data;
    public final Object owner;
    public final int ownerInfo;

    /**
     * ownerInfo chooses the branch in onItemClicked, and owner and data must be the types that
     * branch casts to.
     */
    public ClickAction(Object owner, Object data, int unused, int ownerInfo) {
        super(0);
        this.ownerInfo = ownerInfo;
        this.owner = owner;
        this.data = data;
    }

    /**
     * Fixes ownerInfo at 0, so clicks on the camera screen's button take the capture branch.
     */
    public ClickAction(CameraXActivity activity, v0_2 imageCapture) {
        super(0);
        this.ownerInfo = 0;
        this.owner = activity;
        this.data = imageCapture;
    }

    @Override
    public final void onItemClicked(View view) {
        switch (this.ownerInfo) {
            case 0: {
                CameraXActivity cameraXActivity = (CameraXActivity) this.owner;
                Object obj = this.data;
                try {
                    String str = "imageFilePath:" + cameraXActivity.imageFilePath;
                    String simpleName = ClickAction.class.getSimpleName();
                    AppHelper.writeLogWithLevel(2, str, simpleName, "TRACE");
                    // The target file comes from the activity's imageFilePath at click time, so
                    // changing that path before a click redirects the next capture.
                    File file = new File(cameraXActivity.imageFilePath);
                    CaptureOptions captureOptions = new CaptureOptions();
                    captureOptions.file = file;
                    v0_2 imageCapture = (v0_2) obj;
                    Executor mainExecutor = ContextCompat.getMainExecutor(cameraXActivity);
                    // A ValueHolder wrapping this click action, together with the main-thread
                    // executor, is handed to the capture task, which runs on the Executor read
                    // from imageCapture; the click returns without waiting.
                    ValueHolder callback = new ValueHolder(this);
                    Executor executor = imageCapture.F;
                    executor.execute(new l0_2(imageCapture, captureOptions, mainExecutor, callback, 0));
                    return;
                } catch (Exception e) {
                    AppHelper.logException("onClick", e, ClickAction.class.getSimpleName());
                    return;
                }
            }
            // Branch 1 hands the clicked EmptiesDetails to the handler stored in the owning
            // EmptiesAdapter's data field.
            case 1:
                ((ImageClickHandler2) ((EmptiesAdapter) this.owner).data).showEmptiesImage((EmptiesDetails) this.data);
                return;
            case 2: {
                // The listener's activity must be a PremiumOrder, which hosts the dialog below.
                ActivityCallback callback = ((PremiumOrderAdapter) this.owner).listener;
                OrderLine2 line = (OrderLine2) this.data;
                String imageUrls;
                // Reading the URLs throws only when data is null; that case is logged and the
                // click ends.
                try {
                    imageUrls = line.imageUrls;
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, ActivityCallback.class.getSimpleName());
                    return;
                }
                PremiumOrder activity = (PremiumOrder) callback.activity;
                try {
                    // A null URL string skips to the localized image-popup message below.
                    if (imageUrls != null) {
                        // Spaces next to a semicolon are dropped and the rest encoded before the
                        // split, so "x.jpg ; y z.jpg" gives ["x.jpg", "y%20z.jpg"].
                        String[] urls = imageUrls.trim().replaceAll("\\s*;\\s*", ";").replaceAll(" ", "%20").split("\\s*;\\s*");
                        // A blank string, or one starting with a semicolon, leaves an empty first
                        // element, so no dialog opens and no message shows.
                        if (urls != null && !urls[0].equalsIgnoreCase("")) {
                            String caption = line.imageCaption;
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            // The dialog gets every URL and the line's caption, and is shown
                            // without a frame under the tag "ImageViewDlg".
                            DialogFragment dialog = ImageDialogFragment.newInstance(urls, caption);
                            dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                            dialog.show(fragmentManager, "ImageViewDlg");
                        }
                        // Returns after any non-null URL string, so the popup message appears only
                        // when imageUrls is null.
                        return;
                    }
                    MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, ActivityCallback.class.getSimpleName());
                }
                return;
            }
            default: {
                // Every ownerInfo above 2 lands here: the same flow as branch 2, but through an
                // InvoiceWeekAdapter whose listener target must be an InvoiceSalesV2.
                PropertiesLoader callback = ((InvoiceWeekAdapter) this.owner).listener;
                OrderLine2 line = (OrderLine2) this.data;
                String imageUrls;
                try {
                    imageUrls = line.imageUrls;
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, PropertiesLoader.class.getSimpleName());
                    return;
                }
                InvoiceSalesV2 activity = (InvoiceSalesV2) callback.target;
                try {
                    if (imageUrls != null) {
                        // Same space and semicolon normalization as branch 2, so "x.jpg ; y z.jpg"
                        // gives ["x.jpg", "y%20z.jpg"].
                        String[] urls = imageUrls.trim().replaceAll("\\s*;\\s*", ";").replaceAll(" ", "%20").split("\\s*;\\s*");
                        if (urls != null && !urls[0].equalsIgnoreCase("")) {
                            String caption = line.imageCaption;
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            DialogFragment dialog = ImageDialogFragment.newInstance(urls, caption);
                            dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                            dialog.show(fragmentManager, "ImageViewDlg");
                        }
                        return;
                    }
                    // Shown only when the line has no URL string at all.
                    MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, PropertiesLoader.class.getSimpleName());
                }
                return;
            }
        }
    }
}
