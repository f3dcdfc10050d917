/*
 * Turns a tap on an item into either a message or an image dialog. onImageClick reads the item's
 * semicolon-separated image list. With none, it shows a string resource through MessageBuilder;
 * otherwise it opens ImageDialogFragment with the split URLs and the item's title. Errors while
 * reading the item or showing the popup are logged.
 */
package app.ui4;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

/**
 * Opens the image popup for a tapped item. The owner must be a Fragment: the cast sits
 * outside any try, so another type throws ClassCastException to the caller.
 */
public final class ImageClickHandler3 {
    public final Object owner;

    public ImageClickHandler3 (Object owner) {
        this.owner = owner;
    }

    public void onImageClick (ImagePopupData imagePopupData) {
        String imagesRecord;

        try {
            // A null imagePopupData throws here, is logged, and returns before the owner cast.
            imagesRecord = imagePopupData.imageUrls;
        } catch (Exception ex) {
            AppHelper.logException ("onImageClickClick", ex, ImageClickHandler3.class.getSimpleName ());
            return;
        }

        Fragment fragment = (Fragment) owner;

        try {
            if (imagesRecord == null) {
                String messageStr = fragment.getString (R.string.msg_image_popup);
                MessageBuilder.create (AppUtils.activity, 1, 1, messageStr).show ();
            } else {
                // Spaces around each semicolon are dropped: "a.jpg ; b.jpg" gives {"a.jpg",
                // "b.jpg"}.
                String[] imageUrls = imagesRecord.split ("\\s*;\\s*");

                // An empty record, or one starting with ";", yields "" as the first element, so no
                // dialog opens.
                if ((imageUrls != null) && !imageUrls[0].equalsIgnoreCase ("")) {
                    String titleStr = imagePopupData.imageTitle;
                    DialogFragment imageDialogFragment = ImageDialogFragment.newInstance (imageUrls, titleStr);
                    imageDialogFragment.setStyle (DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);

                    // The owner must be attached: a detached fragment returns null here, and the
                    // exception is only logged.
                    FragmentManager ft1 = fragment.getActivity ().getSupportFragmentManager ();
                    imageDialogFragment.show (ft1, "ImageViewDlg");
                }
            }
        } catch (Exception ex) {
            AppHelper.logException ("onImageClickClick", ex, ImageClickHandler3.class.getSimpleName ());
        }
    }
}
