/*
 * Handles debounced clicks on the damaged-returns batch screen, doing one of two jobs fixed by the
 * mode given at construction. Mode 0 reads the semicolon-separated image paths of the order
 * details and opens an image dialog titled with the product name, or shows a message when there is
 * no path string. Any other mode appends an empty ProductType entry once both validators pass,
 * selects it and scrolls the list to it.
 */
package app.ui2;

import android.view.View;

import app.model2.ProductType;
import app.ui4.ImageDialogFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;
import com.evdenor.xnappsales.R;

/**
 * Click handler for ReturnsDamagesBatchDetails.
 *   mode 0: product image — show the image dialog, or a message when there is no image
 *   other modes: add a new batch entry if the current entries are valid
 */
public final class DamagesBatchClickHandler extends DebouncedClickListener {

    public final int mode;
    public final ReturnsDamagesBatchDetails details;

    public DamagesBatchClickHandler(ReturnsDamagesBatchDetails details, int mode) {
        super(0);
        this.mode = mode;
        this.details = details;
    }

    @Override
    public final void onItemClicked(View view) {
        switch (mode) {
            case 0: {
                try {
                    String imagePaths = details.orderDetails.imagePaths;
                    if (imagePaths != null) {
                        // The split is on semicolons with the spaces around them trimmed, so
                        // "a.jpg ; b.jpg" gives two paths; an empty string gives one empty
                        // element, and then neither a dialog nor a message is shown.
                        String[] paths = imagePaths.split("\\s*;\\s*");
                        if (paths != null && !paths[0].equalsIgnoreCase("")) {
                            String label = details.orderDetails.productName;
                            FragmentManager fm = details.getSupportFragmentManager();
                            DialogFragment frag = ImageDialogFragment.newInstance(paths, label);
                            frag.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                            frag.show(fm, "ImageViewDlg");
                        }
                    } else {
                        MessageBuilder.create(details, 1, 1,
                                details.getString(R.string.msg_image_popup)).show();
                    }
                } catch (Exception ex) {
                    // Any failure, such as a null order details object, is logged under this tag
                    // and does not reach the click dispatcher.
                    AppHelper.logException("onImageClickClick", ex,
                            DamagesBatchClickHandler.class.getSimpleName());
                }
                break;
            }
            default: {
                if (ReturnsDamagesBatchDetails.areAllFieldsFilled(details)
                        && ReturnsDamagesBatchDetails.validateUniqueBatchNumbers(details)) {
                    // This is taken before the add, so with 3 entries the index is 3, which is the
                    // position the new entry will hold.
                    details.selectedIndex = details.batchEntries.size();

                    ProductType emptyItem = new ProductType();
                    details.addBatchEntry(emptyItem);
                    details.setUpAdapter();

                    // After the add, the last index equals selectedIndex, so the scroll brings the
                    // newly selected row into view.
                    int lastIndex = details.batchEntries.size() - 1;
                    details.batchList.scrollToPosition(lastIndex);
                }
                break;
            }
        }
    }
}
