/*
 * When a list row reports ready, this handler reads the row's image column, splits it into paths
 * and opens a frameless image dialog with those paths and the row's item code. If the column is
 * absent, it shows a popup message instead. The stored activity is cast to ProductInfo, so it only
 * works when built with that activity. Any exception is logged rather than thrown.
 */
package app.ui2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.ui4.ImageDialogFragment;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public final class ImageClickHandler implements ListResultCallback {
    public final VelmetixBaseActivity activity;

    public ImageClickHandler(VelmetixBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListReady(int position, ArrayList result) {
        ProductInfo productInfo = (ProductInfo) this.activity;
        try {
            String itemImagePath = (String) ((HashMap) result.get(position)).get(productInfo.productColumns[7]);
            if (itemImagePath != null) {
                // The split removes whitespace around each semicolon, so "a.jpg ; b.jpg" gives
                // ["a.jpg", "b.jpg"].
                String[] imgArray = itemImagePath.split("\\s*;\\s*");
                if (imgArray != null) {
                    String imgArra = imgArray[0];
                    // An empty path string splits to [""], so this case opens no dialog and shows
                    // no message.
                    if (!imgArra.equalsIgnoreCase("")) {
                        String itemCode = (String) ((HashMap) result.get(position)).get(productInfo.productColumns[6]);
                        FragmentManager fm = productInfo.getSupportFragmentManager();
                        DialogFragment imgDialog = ImageDialogFragment.newInstance(imgArray, itemCode);
                        imgDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                        imgDialog.show(fm, "ImageViewDlg");
                    }
                }
            } else {
                // Only a missing (null) image column reaches this popup.
                MessageBuilder.create(productInfo, 1, 1, productInfo.getString(R.string.msg_image_popup)).show();
            }

        } catch (Exception e) {
            String className = ImageClickHandler.class.getSimpleName();
            AppHelper.logException("onImageClickClick", e, className);
        }
    }

}
