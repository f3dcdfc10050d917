/*
 * Reacts to a row change by opening an image dialog for the row's product images, or by showing a
 * message when the row has no image URL text. The record's URL text is split into a list. That
 * list and the record's modification time go to a dialog fragment, which is shown through the load
 * sheet's fragment manager.
 */
package app.ui3;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.LoadSheet;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

import app.ui4.ImageDialogFragment;
import app.ui5.RowChangeListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class ImageClickListener3 implements RowChangeListener {
    public final VelmetixBaseActivity activity;

    public ImageClickListener3(VelmetixBaseActivity activity) {
        this.activity =  activity;
    }

    @Override
    public void onRowChanged(HashMap record) {
        String urlText;
        try {
            urlText = (String) record.get("ProductImageURL");
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ImageClickListener3.class.getSimpleName());
            return;
        }
        // The activity given at construction must be a load sheet for this cast to succeed. The
        // cast sits outside the guarded block below.
        LoadSheet loadsheet = (LoadSheet) this.activity;
        try {
            if (urlText != null) {
                // Splits on semicolons and drops the spaces around them, so "a.jpg ; b.jpg" yields
                // two URLs. An empty first entry leads to no dialog at all.
                String[] mUrls = urlText.split("\\s*;\\s*");
                if (mUrls != null)
                    if (!mUrls[0].equalsIgnoreCase("")) {
                        String mTime = (String) record.get("ModifiedDateTime");
                        FragmentManager fm = loadsheet.getSupportFragmentManager();
                        DialogFragment imageDialogFragment = ImageDialogFragment
                                .newInstance(mUrls, mTime);
                        imageDialogFragment.setStyle(
                                DialogFragment.STYLE_NO_FRAME, 0);
                        imageDialogFragment.show(fm, "ImageViewDlg");
                    }
            } else {
                MessageBuilder.create(loadsheet, 1, 1,
                        loadsheet.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ImageClickListener3.class.getSimpleName());
        }
    }
}
