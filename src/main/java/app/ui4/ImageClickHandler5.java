/*
 * On a row selection, fetches the StockItem at that index in VanStockBatch_MainV1.tab1Items and
 * splits its heightUnit field on semicolons into image URLs. It then shows those URLs in an
 * ImageDialogFragment, passing volumeUnit as the modified-time value. A null heightUnit shows a
 * message instead.
 */
package app.ui4;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnappsales.R;

import app.ui3.StockItem;
import app.ui5.OnRowSelectListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class ImageClickHandler5 implements OnRowSelectListener {
    /**
     * Must hold a VanStockFragment; any other type throws a ClassCastException, which is logged.
     */
    public Object fragment;


    @Override
    public void onRowSelected(int rowIndex) {
        try {
            String modifiedTime;
            String imageUrl = ((StockItem) VanStockBatch_MainV1.tab1Items.get(rowIndex)).heightUnit;
            Fragment fragment = (VanStockFragment) this.fragment;
            if (imageUrl != null) {
                // Whitespace around each semicolon is removed, so "a.jpg ; b.jpg" gives two
                // entries. An empty string gives one empty entry, which the next check skips
                // without showing a message.
                String[] images = imageUrl.split("\\s*;\\s*");
                if (images!=null && !images[0].equalsIgnoreCase("")) {
                    modifiedTime = ((StockItem) VanStockBatch_MainV1.tab1Items.get(rowIndex)).volumeUnit;
                    FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                    DialogFragment newFragment = ImageDialogFragment.newInstance(images, modifiedTime);
                    newFragment.setStyle(2, R.style.DialogFragmentStyle);
                    newFragment.show(fragmentManager, "ImageViewDlg");
                }
            } else {
                MessageBuilder.create(fragment.getActivity(), 1, 1, fragment.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, this.getClass().getSimpleName());
        }
    }
}
