/*
 * Opens an image dialog for a tapped van stock row: onRowSelected reads the row from
 * VanStockBatch_MainV1.tab0Items, splits its heightUnit text into image URLs and hands them, with
 * the row's volumeUnit, to ImageDialogFragment. The shared fragment field serves two roles.
 * addUnique and containsItem treat it as an ArrayList, while onRowSelected casts it to
 * VanStockFragment, so each instance supports only the role that matches what was assigned.
 */
package app.ui4;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui3.StockItem;
import app.ui5.OnRowSelectListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnappsales.R;
import pelvatia.kdc.sdk.ConnectionFlag;

import java.util.ArrayList;

public final class ImageClickHandler4 implements OnRowSelectListener {
    // Holds either a list of ConnectionFlag entries or the owning VanStockFragment
    public Object fragment;

    /**
     * Adds only when ArrayList.contains finds no equal entry, so repeated adds of an equal
     * ConnectionFlag keep a single copy.
     */
    public void addUnique(ConnectionFlag newItem) {
        if (!containsItem(newItem)) {
            synchronized (this) {
                ((ArrayList) fragment).add(newItem);
            }
        }
    }

    // Helper method to check if item already exists in the list
    public synchronized boolean containsItem(ConnectionFlag newItem) {
        return ((ArrayList) fragment).contains(newItem);
    }

    @Override
    public void onRowSelected(int rowSelected) {
        String imageList;
        String showToastMessage;

        try {
            // An out-of-range row or an entry that is not a StockItem is logged here, and the
            // method returns before any UI work.
            imageList = ((StockItem) VanStockBatch_MainV1.tab0Items.get(rowSelected)).heightUnit;
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ImageClickHandler4.class.getSimpleName());
            return;
        }

        Fragment mainView = (VanStockFragment) fragment;

        //Split the Image Urls by semicolon and pass list of Urls to the Dialog Box.
        try {
            String image = imageList;
            if (image != null) {
                // Splits on semicolons and trims the whitespace around them, so "a.jpg ; b.jpg"
                // gives ["a.jpg", "b.jpg"].
                String[] imageArray = image.split("\\s*;\\s*");
                // Empty text yields a single empty entry, so no dialog opens and, unlike the null
                // case, no message appears either.
                if (imageArray != null && !imageArray[0].equalsIgnoreCase("")) {
                    String unitData = ((StockItem) VanStockBatch_MainV1.tab0Items.get(rowSelected)).volumeUnit;

                    FragmentManager manager = mainView.getActivity().getSupportFragmentManager();

                    DialogFragment imageDialog = ImageDialogFragment.newInstance(imageArray,
                            unitData);
                    imageDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);

                    // The dialog is shown on the activity's support fragment manager under the tag
                    // "ImageViewDlg".
                    imageDialog.show(manager, "ImageViewDlg");
                }
            } else {
                showToastMessage = mainView.getString(R.string.msg_image_popup);
                MessageBuilder.create(mainView.getActivity(),
                        1, 1, showToastMessage).show();
            }

        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ImageClickHandler4.class.getSimpleName());
        }
    }
}
