/*
 * Handles a row tap in the van stock tab by looking up the StockItem at that index in
 * VanStock_MainV1.stockItemsTab1. The item's heightUnit text is split on semicolons into the image
 * list for an ImageDialogFragment. The dialog is titled with the item's volumeUnit and shown
 * through the owner fragment's activity. A null heightUnit shows a message instead.
 */
package app.ui4;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui3.StockItem;
import app.ui5.OnRowSelectListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ImageClickHandler implements OnRowSelectListener {
    /**
     * Either the VanStockTabFragment whose activity hosts the dialog, or an empty list from the
     * no-argument constructor.
     */
    public final Object owner;

    public ImageClickHandler() {
        this.owner = new ArrayList();
    }

    public ImageClickHandler(VanStockTabFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onRowSelected(int index) {

        String imageUrl;
        try {

            // A bad index or an entry that is not a StockItem is logged, and the tap is dropped
            // before any UI work.
            imageUrl = ((StockItem) VanStock_MainV1.stockItemsTab1.get(index)).heightUnit;

        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ImageClickHandler.class.getSimpleName());
            return;
        }

        try {
            // Another owner than the van stock tab, such as the no-argument constructor's list, is
            // logged and the tap ignored.
            VanStockTabFragment ownerFragment = (VanStockTabFragment) this.owner;

            if (imageUrl != null) {
                // Spaces around each semicolon are removed, so "a.jpg ; b.jpg" gives two entries.
                // An empty first entry shows neither a dialog nor a message.
                String imageWidths[] = imageUrl.split("\\s*;\\s*");
                if ((imageWidths != null) && !imageWidths[0].equalsIgnoreCase("")) {

                    String title = ((StockItem) VanStock_MainV1.stockItemsTab1.get(index)).volumeUnit;
                    FragmentManager fm = ownerFragment.getActivity().getSupportFragmentManager();

                    DialogFragment fragment = ImageDialogFragment.newInstance(imageWidths, title);
                    fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
                    fragment.show(fm, "ImageViewDlg");
                }
            } else {
                MessageBuilder.create(ownerFragment.getActivity(), 1, 1, ownerFragment.getString(R.string.msg_image_popup)).show();
            }

        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ImageClickHandler.class.getSimpleName());
        }

    }
}
