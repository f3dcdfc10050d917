/*
 * Shows a load sheet batch's product images when a row map is handed in, reading the row's
 * semicolon-separated ProductImageURL value and its ModifiedDateTime. The same class also supplies
 * a string form: kind 1 renders the target as a String in angle brackets, and other kinds use the
 * default. onRowChanged needs the target to be a LoadSheetBatch, while toString with kind 1 needs
 * it to be a String.
 */
package app.ui3;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import app.ui4.ImageDialogFragment;
import app.ui5.RowChangeListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.inventory.LoadSheetBatch;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

public final class ProductImageCallback implements RowChangeListener {

    public final int kind;
    public final Object target;

    public ProductImageCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRowChanged(HashMap row) {
        final String imageUrls;
        try {
            // A non-String value fails the cast; the error is logged and nothing is shown.
            imageUrls = (String) row.get("ProductImageURL");
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ProductImageCallback.class.getSimpleName());
            return;
        }
        LoadSheetBatch batch = (LoadSheetBatch) this.target;

        try {
            if (imageUrls != null) {
                // "a.jpg ; b.jpg" gives two URLs, while an empty value gives [""], so no dialog
                // opens and no message appears.
                String[] urls = imageUrls.split("\\s*;\\s*");
                if (urls != null && !urls[0].equalsIgnoreCase("")) {
                    String modifiedDate = (String) row.get("ModifiedDateTime");
                    FragmentManager fmlocal = batch.getSupportFragmentManager();
                    DialogFragment dialog = ImageDialogFragment.newInstance(urls, modifiedDate);
                    // Style 2 is STYLE_NO_FRAME; theme 0 keeps the default theme.
                    dialog.setStyle(2, 0);
                    dialog.show(fmlocal, "ImageViewDlg");
                }
            } else {
                // Only a missing key or a null value shows this message.
                MessageBuilder.create(batch, 1, 1, batch.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ProductImageCallback.class.getSimpleName());
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return "<" + (String) this.target + ">";
            default:
                return super.toString();
        }
    }

}
