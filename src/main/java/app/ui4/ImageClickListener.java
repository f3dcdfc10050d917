/*
 * Serves two roles chosen by its constructor: as a row-select listener it opens an image dialog
 * for the tapped van-stock row, and as a lookup table it returns the encoder registered for a
 * class. The single store field holds the fragment in the first case and an ArrayList of
 * EncoderEntry in the second. So onRowSelected only works on an instance built with the fragment,
 * and getService only on one built with no arguments; calling either method on the other kind
 * fails its cast.
 */
package app.ui4;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.image.EncoderProvider;
import app.registry.EncoderEntry;
import app.ui5.OnRowSelectListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ImageClickListener implements OnRowSelectListener {

    public ImageClickListener(VanStockTabFragment visitListFragment) {
        store = visitListFragment;
    }

    @Override
    public void onRowSelected(int position) {
        try {
            String strNumIAMGES = VanStock_MainV1.stockItemsTab2.get(position).heightUnit;
            if(strNumIAMGES!=null) {
                // Splits on semicolons along with any whitespace around them, so "a.jpg ; b.jpg"
                // gives ["a.jpg", "b.jpg"]; an empty string gives [""], which the next check
                // rejects.
                String[] imageUrls = strNumIAMGES.split("\\s*;\\s*");
                if(imageUrls != null && !imageUrls[0].equalsIgnoreCase("")) {
                    String attachmentType = VanStock_MainV1.stockItemsTab2.get(position).volumeUnit;
                    FragmentManager fm = ((VanStockTabFragment) store).getActivity().getSupportFragmentManager();
                    DialogFragment imageDlg = ImageDialogFragment.newInstance(imageUrls, attachmentType);
                    imageDlg.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
                    imageDlg.show(fm, "ImageViewDlg");
                }
            }
            else {
                // Reached only when the field is null; an empty image list shows neither the
                // dialog nor this message.
                MessageBuilder.create(((VanStockTabFragment) store).getActivity(), 1, 1, (((VanStockTabFragment) store).getString(R.string.msg_image_popup))).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ImageClickListener.class.getSimpleName());
        }
    }

    final private Object store;

    public ImageClickListener() {
        store = new ArrayList<EncoderEntry>();
    }

    public synchronized EncoderProvider getService(Class resourceClass) {
        final int n = ((ArrayList<EncoderEntry>)store).size();
        for (int i = 0; i < n; i++) {
            final EncoderEntry ce = ((ArrayList<EncoderEntry>)store).get(i);
            // Returns the first entry, in list order, whose resourceClass is the given class or a
            // supertype of it; returns null when none matches.
            if (ce.resourceClass.isAssignableFrom(resourceClass)) {
                return ce.encoder;
            }
        }

        return null;
    }

}
