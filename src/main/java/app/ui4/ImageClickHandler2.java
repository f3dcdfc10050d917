/*
 * Responds to a row selection in the van stock list by showing that item's images in a frameless
 * dialog. It reads the StockItem at the selected position from VanStock_MainV1.stockItemsTab4 and
 * treats its heightUnit as a semicolon-separated list of images and its volumeUnit as the order
 * type. The host must be a VanStockTabFragment, which supplies the fragment manager and strings.
 */
package app.ui4;
import app.util4.AppHelper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui3.StockItem;
import app.ui5.OnRowSelectListener;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnappsales.R;

public final class ImageClickHandler2 implements OnRowSelectListener {
    public final Object host;

    public ImageClickHandler2(Object host) {
        this.host = host;
    }

    @Override
    public void onRowSelected(int position) {
        String heightUnit;
        try {
            // An out-of-range position or an element that is not a StockItem is logged, and
            // nothing is shown.
            heightUnit = ((StockItem) VanStock_MainV1.stockItemsTab4.get(position)).heightUnit;
        } catch (Exception ex) {
            AppHelper.logException("onImageClickClick", ex, ImageClickHandler2.class.getSimpleName());
            return;
        }
        VanStockTabFragment host4 = (VanStockTabFragment) this.host;
        try {
            if (heightUnit != null) {
                // The split also drops the spaces around each separator, so "a ; b" gives a and b.
                // An empty heightUnit gives one empty element, which shows neither the dialog nor
                // the message.
                String[] images = heightUnit.split("\\s*;\\s*");
                if (images != null && !images[0].equalsIgnoreCase("")) {
                    String orderType = ((StockItem) VanStock_MainV1.stockItemsTab4.get(position)).volumeUnit;
                    FragmentManager ft = host4.getActivity().getSupportFragmentManager();
                    DialogFragment newFragment = ImageDialogFragment.newInstance(images, orderType);
                    newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
                    newFragment.show(ft, "ImageViewDlg");
                }
            } else {
                MessageBuilder.create(host4.getActivity(), 1, 1, host4.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception ex) {
            AppHelper.logException("onImageClickClick", ex, ImageClickHandler2.class.getSimpleName());
        }
    }
}
