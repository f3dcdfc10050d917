/*
 * Handles a tap on a van-stock row by showing that row's product images. The tap position indexes
 * the static VanStock_MainV1.stockItemsTab0 list. Its heightUnit field holds a semicolon-separated
 * image path list, and its volumeUnit field holds the text shown in the dialog. A null path shows
 * a message instead. Failures are logged, and the tap is then ignored.
 */
package app.ui4;
import app.util4.AppHelper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui5.OnRowSelectListener;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class VanStockImageClickHandler implements OnRowSelectListener {
    /**
     * Declared as Object so the no-argument constructor can store a list. Only a
     * VanStockTabFragment owner lets a tap open anything.
     */
    public final Object owner;

    public VanStockImageClickHandler() {
        this.owner = new ArrayList<>();
    }

    public VanStockImageClickHandler(VanStockTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRowSelected(int position) {
        String METHOD_NAME = "onImageClickClick";//$NON-NLS-1$
        String imagePath;
        try {
            // A position outside the list is logged here, and the method returns before any UI
            // work.
            imagePath = VanStock_MainV1.stockItemsTab0.get(position).heightUnit;
        } catch (Exception e) {
            AppHelper.logException(METHOD_NAME, e, VanStockImageClickHandler.class.getSimpleName());
            return;
        }
        try {
            // The cast needs owner to be a VanStockTabFragment; another owner, such as the
            // no-argument constructor's list, is logged and the tap ignored.
            Fragment innerFragment = (VanStockTabFragment) owner;
            if (imagePath != null) {
                // Splits on semicolons and trims the spaces around them. For example, "a.jpg ;
                // b.jpg" gives {"a.jpg", "b.jpg"}.
                final String[] imgArray = imagePath.split("\\s*;\\s*");
                // An empty path gives a single empty entry, so the method returns without showing
                // a dialog.
                if (imgArray == null || imgArray[0].equalsIgnoreCase("")){
                    return;
                }

                String productDescription = VanStock_MainV1.stockItemsTab0.get(position).volumeUnit;
                FragmentManager fm = innerFragment.getActivity().getSupportFragmentManager();
                final DialogFragment newFragment = ImageDialogFragment.newInstance(imgArray, productDescription);
                // The style has to be set before show, because the dialog is built at show time.
                newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
                newFragment.show(fm, "ImageViewDlg");
            } else {
                // A null path gets a message popup instead of the image dialog.
                MessageBuilder.create(innerFragment.getActivity(), 1, 1, innerFragment.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception e) {
            AppHelper.logException(METHOD_NAME, e, VanStockImageClickHandler.class.getSimpleName());
        }
    }
}
