package adapters;

import androidx.fragment.app.DialogFragment;

import app.ui3.ImageClickListener2;
import app.ui4.ImageDialogFragment;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

/**
 * Opens the product images of a tapped warehouse stock row, as ImageClickHandler does for the rows
 * that DispatchTask binds: the row's ProductImageURL holds the image URLs separated by semicolons.
 */
public final class ActionModeHolder implements ImageClickListener2 {
    public final WarehouseStock activity;

    public ActionModeHolder(WarehouseStock activity) {
        this.activity = activity;
    }

    @Override
    public void showProductImage(HashMap rowData) {
        try {
            String productImageURL = (String) rowData.get("ProductImageURL");
            if (productImageURL != null) {
                String[] imageUrls = productImageURL.split("\\s*;\\s*");
                // A blank URL is skipped silently; only a missing one shows the message
                if (!imageUrls[0].equalsIgnoreCase("")) {
                    DialogFragment dialog = ImageDialogFragment.newInstance(imageUrls, (String) rowData.get("ModifiedDateTime"));
                    dialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                    dialog.show(activity.getSupportFragmentManager(), "ImageViewDlg");
                }
            } else {
                MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ActionModeHolder.class.getSimpleName());
        }
    }
}
