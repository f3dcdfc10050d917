/*
 * Handles two host callbacks: selecting a van stock row shows that row's images in a dialog, and
 * picking a product hierarchy node turns its comma-separated code into the host's carousel
 * filters. The one host object is cast to a different type in each callback.
 */
package app.ui4;
import app.util4.AppHelper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.structures.ProductHierarchyData;
import com.evdenor.xnappsales.R;

import app.ui5.OnRowSelectListener;
import app.ui5.ProductHierarchyListener;
import app.util4.MessageBuilder;

import java.util.Arrays;
import java.util.List;

public final class ImageClickHandler6 implements OnRowSelectListener, ProductHierarchyListener {

    /**
     * onRowSelected needs a VanStockFragment here and onSelected needs an InvoiceSalesV2; any
     * other type throws ClassCastException.
     */
    public final Object host;

    public ImageClickHandler6(Object host) {
        this.host = host;
    }

    @Override
    public void onRowSelected(int aiSelectedIndex) {
        String volumeUnit, as_ImageList;
        try {
            // The row's heightUnit holds the image names; a bad index is logged and the method
            // returns.
            as_ImageList = VanStockBatch_MainV1.tab2Items.get(aiSelectedIndex).heightUnit;
        } catch (Exception e) {
            AppHelper.logError("onImageClickClick", e, ImageClickHandler6.class.getSimpleName());
            return;
        }
        final VanStockFragment context = (VanStockFragment) host;
        try {
            if (as_ImageList != null) {
                // Semicolons with surrounding spaces split it, e.g. "a.png ; b.png" gives a.png
                // and b.png; a leading " ;" yields an empty first name, and then nothing is shown.
                String[] imagesList = as_ImageList.split("\\s*;\\s*");

                if (imagesList != null && !imagesList[0].equalsIgnoreCase("")) {
                    volumeUnit = VanStockBatch_MainV1.tab2Items.get(aiSelectedIndex).volumeUnit;

                    FragmentManager fm = context.getActivity().getSupportFragmentManager();
                    DialogFragment imageViewDlg = ImageDialogFragment.newInstance(imagesList, volumeUnit);
                    imageViewDlg.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
                    imageViewDlg.show(fm, "ImageViewDlg");
                }
            } else {
                MessageBuilder mb = MessageBuilder.create(context.getActivity(), 1, 1, context.getString(R.string.msg_image_popup));
                mb.show();
            }
        } catch (Exception e) {
            AppHelper.logError("onImageClickClick", e, ImageClickHandler6.class.getSimpleName());
        }
    }

    @Override
    public void onSelected(ProductHierarchyData hierarchyData) {
        // No trimming is done, so "A, B" gives "A" and " B".
        List<String> list = Arrays.asList(hierarchyData.code.split(","));
        ((InvoiceSalesV2) this.host).carouselFilters = list;
        ((InvoiceSalesV2) this.host).onFilterApplied();
    }
}
