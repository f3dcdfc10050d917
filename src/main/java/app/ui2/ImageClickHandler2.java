/*
 * Opens a frameless image viewer for a product's images, taken either from a past sales order row
 * held in a map or from an empties record. The image field is a semicolon-separated list of URLs;
 * it is split and passed, with the record's modified time, to ImageDialogFragment. When the field
 * is null, a message about the image popup is shown instead. The activity must be a PastSalesOrder
 * for onImageClick and an Empties screen for showEmptiesImage.
 */
package app.ui2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui4.ImageDialogFragment;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.Empties;
import com.evdenor.xnapppresales.forms.PastSalesOrder;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

public final class ImageClickHandler2 implements PastSalesCallbacks {
    public final VelmetixBaseActivity activity;

    public ImageClickHandler2(VelmetixBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageClick(HashMap map) {
        String str;
        try {
            // The map value is cast to String; a non-String value throws here and is only logged.
            str = (String) map.get("ProductImageURL");
        } catch (Exception exception) {
            AppHelper.logException("onImageClickClick", exception, ImageClickHandler2.class.getSimpleName());
            return;
        }
        PastSalesOrder pastSalesOrder = (PastSalesOrder) this.activity;
        try {
            if (str != null) {
                // Splits on semicolons and drops the whitespace around them, so "a.jpg ; b.jpg"
                // gives {"a.jpg", "b.jpg"}. An empty field gives one empty element, so neither the
                // dialog nor the message is shown.
                String[] imageUrls = str.split("\\s*;\\s*");
                if (imageUrls != null && !imageUrls[0].equalsIgnoreCase("")) {
                    // str is reused to carry the modified time into the dialog.
                    str = (String) map.get("ModifiedDateTime");
                    FragmentManager fragmentManager = pastSalesOrder.getSupportFragmentManager();
                    DialogFragment imageDialog = ImageDialogFragment.newInstance(imageUrls, str);
                    // Theme 0 keeps the default dialog theme, while the empties version passes its
                    // own style.
                    imageDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                    imageDialog.show(fragmentManager, "ImageViewDlg");
                }
                return;
            }
            // Reached only when the image field is null.
            MessageBuilder.create(pastSalesOrder, 1, 1, pastSalesOrder.getString(R.string.msg_image_popup)).show();
        } catch (Exception exception) {
            AppHelper.logException("onImageClickClick", exception, ImageClickHandler2.class.getSimpleName());
        }
    }

    public void showEmptiesImage(EmptiesDetails emptiesDetails) {
        String str;
        try {
            str = emptiesDetails.productImageUrl;
        } catch (Exception exception) {
            AppHelper.logException("onImageClickClick", exception, "Empties");
            return;
        }
        Empties empties = (Empties) this.activity;
        try {
            if (str != null) {
                String[] imageUrls = str.split("\\s*;\\s*");
                if (imageUrls != null && !imageUrls[0].equalsIgnoreCase("")) {
                    str = emptiesDetails.modifiedDateTime;
                    FragmentManager fragmentManager = empties.getSupportFragmentManager();
                    DialogFragment imageDialog = ImageDialogFragment.newInstance(imageUrls, str);
                    // Same flow as onImageClick, except that the dialog uses
                    // ImageDialogFragmentStyle and failures are logged under the Empties tag.
                    imageDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                    imageDialog.show(fragmentManager, "ImageViewDlg");
                }
                return;
            }
            MessageBuilder.create(empties, 1, 1, empties.getString(R.string.msg_image_popup)).show();
        } catch (Exception exception) {
            AppHelper.logException("onImageClickClick", exception, "Empties");
        }
    }
}
