/*
 * Callback bound to one activity that serves two screens. As a list result callback, it treats the
 * activity as ProductInfo and opens the image dialog for the tapped row. As a hierarchy listener,
 * it treats the activity as OrderTakingV2 and applies the chosen codes as carousel filters. Each
 * entry point casts the activity, so this object must be registered only on the matching screen.
 */
package app.ui2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui4.ImageDialogFragment;
import app.ui5.ProductHierarchyListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.ProductHierarchyData;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the product images of a ProductInfo row and applies a product hierarchy
 * selection to OrderTakingV2.
 */
public final class ProductImageHandler
        implements ListResultCallback, ProductHierarchyListener {

    public final VelmetixBaseActivity activity;

    public ProductImageHandler(VelmetixBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListReady(int rowIndex, ArrayList listResult) {
        ProductInfo _this = (ProductInfo) activity;
        try {
            // Entry 7 of productColumns names the map key that holds the semicolon-separated image
            // paths, and entry 6 names the key used as the dialog label; a bad row index or row
            // type throws and is logged below.
            String imageUrlStr = ((HashMap<String, String>) listResult.get(rowIndex))
                    .get(_this.productColumns[7]);
            if (imageUrlStr != null) {
                String[] paths = imageUrlStr.split("\\s*;\\s*");
                if (paths != null && !paths[0].equalsIgnoreCase("")) {
                    String label = ((HashMap<String, String>) listResult.get(rowIndex))
                            .get(_this.productColumns[6]);
                    FragmentManager fm = _this.getSupportFragmentManager();
                    DialogFragment frag = ImageDialogFragment.newInstance(paths, label);
                    // Style 2 is DialogFragment.STYLE_NO_FRAME, and theme 0 keeps that style's
                    // default theme.
                    frag.setStyle(2, 0);
                    frag.show(fm, "ImageViewDlg");
                }
            } else {
                MessageBuilder.create(_this, 1, 1,
                        _this.getString(R.string.msg_image_popup))
                        .show();
            }
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onSelected(ProductHierarchyData data) {
        // Codes are split on commas without trimming, so "A, B" gives "A" and " B"; Arrays.asList
        // returns a fixed-size list, so carouselFilters cannot be grown in place.
        List<String> codes = Arrays.asList(data.code.split(","));
        int screenType = OrderTakingV2.screenType;
        OrderTakingV2 _this = (OrderTakingV2) activity;
        _this.carouselFilters = codes;
        _this.onFilterApplied();
    }
}
