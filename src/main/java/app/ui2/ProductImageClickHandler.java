/*
 * Callback used by two screens. onResult treats the activity as a PastSalesOrder and shows a
 * product's images in a frameless dialog. onItemSelected treats it as a FreeGoodAdjustment and
 * loads the promotion lines for the chosen spinner entry. Each method throws ClassCastException
 * when the activity is of the other type.
 */
package app.ui2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.data.ReportLine;
import app.ui4.ImageDialogFragment;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import app.ui5.ItemSelectListener;

import com.evdenor.xnapppresales.forms.FreeGoodAdjustment;
import com.evdenor.xnapppresales.forms.PastSalesOrder;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

public final class ProductImageClickHandler
implements MapCallback, ItemSelectListener {
    public final VelmetixBaseActivity activity;

    public ProductImageClickHandler(VelmetixBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(HashMap itemData) {
        Object target = activity;
        String urls;
        try {
            // A value under ProductImageURL that is not a String fails the cast, is logged and
            // ends the call.
            urls = (String) itemData.get("ProductImageURL");
        }
        catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ProductImageClickHandler.class.getSimpleName());
            return;
        }
        PastSalesOrder activity = (PastSalesOrder) target;
        try {
            if (urls != null) {
                // URLs are split on semicolons, with the whitespace around them dropped, so "a.jpg
                // ; b.jpg" gives ["a.jpg", "b.jpg"]. An empty string gives [""], and no dialog is
                // shown.
                String[] separatedUrls = urls.split("\\s*;\\s*");
                if (separatedUrls != null && !separatedUrls[0].equalsIgnoreCase("")) {
                    String modifiedDate = (String) itemData.get("ModifiedDateTime");
                    FragmentManager fm = activity.getSupportFragmentManager();
                    // The dialog gets every URL and the ModifiedDateTime value, and is shown under
                    // the tag "ImageViewDlg".
                    DialogFragment imgFragment = ImageDialogFragment.newInstance(separatedUrls, modifiedDate);
                    imgFragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                    imgFragment.show(fm, "ImageViewDlg");
                }
            } else {
                // Only a missing URL entry shows the no-image message, and an empty one is silent.
                MessageBuilder.create((activity), 1, 1, activity.getString(R.string.msg_image_popup)).show();

            }
        }
        catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ProductImageClickHandler.class.getSimpleName());
        }
    }

    @Override
    public void onItemSelected(int position) {
        FreeGoodAdjustment adjustment = (FreeGoodAdjustment) activity;
        // entry[0] is taken as the product id. spinnerEntries and spinnerLabels must share
        // positions.
        String[] entry = (String[]) adjustment.spinnerEntries.get(position);
        int index = 0;
        adjustment.selectedKey = entry[0];
        // entry[0] is compared with each line's promotionId as a string. The loop does not stop at
        // a match, so with duplicates each match reloads the list and the last one's free quantity
        // stays in the text.
        for (; index < adjustment.freeGoodLines.size(); index++) {
            if (String.valueOf(((ReportLine) adjustment.freeGoodLines.get(index)).promotionId).equals(adjustment.selectedKey)) {
                ReportLine item = (ReportLine) adjustment.freeGoodLines.get(index);
                adjustment.loadListView(item);
                adjustment.freeGoodText.setText(String.valueOf(item.freeQty));
            }
        }
        // The button label and hideMenu run even when no line matches.
        adjustment.promotionButton.setText((CharSequence) adjustment.spinnerLabels.get(position));
        adjustment.inputPanel.hideMenu();
    }
}
