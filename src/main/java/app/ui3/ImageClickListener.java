/*
 * Opens an image dialog for the end stock row the user selects, using that row's
 * semicolon-separated URL list. The listener holds a base activity but treats it as an EndStock,
 * so it works only when built with one.
 */
package app.ui3;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import app.ui4.ImageDialogFragment;
import app.ui5.OnRowSelectListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.EndStock;
import com.evdenor.xnappsales.R;

public final class ImageClickListener implements OnRowSelectListener {
    public final VelmetixBaseActivity activity;

    public ImageClickListener(VelmetixBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRowSelected(int position) {
        EndStock endStock = (EndStock) this.activity;
        try {
            // The URL list is read from heightUnit; a bad position or a row of another type ends
            // in the catch below.
            String urlString = ((EndStockItem) endStock.stockItems.get(position)).heightUnit;
            if (urlString != null) {
                // Splitting on semicolons with any surrounding spaces turns "a.jpg ; b.jpg" into
                // ["a.jpg", "b.jpg"]; an empty string yields [""], so neither a dialog nor a
                // message appears.
                String[] urls = urlString.split("\\s*;\\s*");
                if (urls != null && !urls[0].equalsIgnoreCase("")) {
                    // urlString is reused to carry the row's volumeUnit as the dialog's second
                    // argument.
                    urlString = ((EndStockItem) endStock.stockItems.get(position)).volumeUnit;
                    FragmentManager fmlocal = endStock.getSupportFragmentManager();
                    DialogFragment dialog = ImageDialogFragment.newInstance(urls, urlString);
                    // Style 2 is DialogFragment.STYLE_NO_FRAME.
                    dialog.setStyle(2, R.style.DialogFragmentStyle);
                    dialog.show(fmlocal, "ImageViewDlg");
                }
            } else {
                // Only a null URL field shows this message.
                MessageBuilder.create(endStock, 1, 1, endStock.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ImageClickListener.class.getSimpleName());
        }
    }
}
