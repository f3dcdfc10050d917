/*
 * One class that serves three roles, with target and data holding different objects for each role.
 * parseMimeTypes walks an XML resource and maps each type element's extension attribute to its
 * mimetype attribute in a new CollectWrapper, which also becomes target. onRowSelected treats data
 * as a list of stock items and target as the van stock fragment, and opens an image dialog for the
 * row's image names. onItemSelected treats target as the upload-logs screen and data as its popup
 * menu, and records the chosen spinner entry there.
 */
package app.ui4;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.content.res.XmlResourceParser;

import app.ui5.ItemSelectListener;
import app.ui5.OnRowSelectListener;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import app.ui2.CollectWrapper;
import app.ui3.StockItem;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.UploadLogsActivity;
import com.evdenor.xnappsales.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public final class MediaCallbacks implements OnRowSelectListener, ItemSelectListener {
    /**
     * Untyped and cast at each use, so the objects passed to the constructor must match the
     * callback that will run.
     */
    public Object target;
    public Object data;

    public MediaCallbacks(Object target, Object data) {
        this.target = target;
        this.data = data;
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    public CollectWrapper parseMimeTypes(XmlResourceParser data1) throws XmlPullParserException, IOException {
        // Overwrites both fields, so an instance used for parsing no longer holds the objects the
        // constructor received.
        data = data1;
        target = new CollectWrapper();
        ((CollectWrapper) target).block = new HashMap();

        int eventType = ((XmlResourceParser) data).getEventType();

        // Handles one parser event per pass; next() at the bottom advances until END_DOCUMENT.
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            String name = ((XmlResourceParser) data).getName();

            if (eventType == XmlResourceParser.START_TAG) {
                // The root MimeTypes tag stores nothing; only type elements add entries.
                if (name.equals("MimeTypes")) {
                    //Mime Type Tag
                } else if (name.equals("type")) {
                    String extension = ((XmlResourceParser) data).getAttributeValue(null, "extension");
                    String mimetype = ((XmlResourceParser) data).getAttributeValue(null, "mimetype");
                    ((HashMap) ((CollectWrapper) target).block).put(extension, mimetype);
                }
            } else if (eventType == XmlResourceParser.END_TAG) {
                if (name.equals("MimeTypes")) {
                    //Mime Type Tag
                }
            }

            eventType = ((XmlResourceParser) data).next();
        }
        return ((CollectWrapper) target);
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onRowSelected(int position) {
        String imageNames;
        try {
            // Image names come from the row's heightUnit field; a bad position or wrong list type
            // is logged and the click is ignored.
            imageNames = ((ArrayList<StockItem>) data).get(position).heightUnit;
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, MediaCallbacks.class.getSimpleName());
            return;
        }
        VanStockTabFragment fragment = (VanStockTabFragment) target;
        try {
            if (imageNames != null) {
                // Splits on semicolons and trims the whitespace around them, for example "a.jpg ;
                // b.jpg" gives "a.jpg" and "b.jpg".
                String[] imgArr = imageNames.split("\\s*;\\s*");

                if (imgArr != null) {
                    // An empty first name, as from a blank field, opens no dialog and shows no
                    // message.
                    if (!imgArr[0].equalsIgnoreCase("")) {
                        String volumeUnit = ((ArrayList<StockItem>) data).get(position).volumeUnit;
                        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
                        DialogFragment imageDialogFragment2 = ImageDialogFragment.newInstance(imgArr, volumeUnit);
                        imageDialogFragment2.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
                        imageDialogFragment2.show(manager, "ImageViewDlg");
                    }
                }
            } else {
                // Only a null image field shows the no-image popup.
                MessageBuilder.create(fragment.getActivity(), 1, 1, fragment.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, MediaCallbacks.class.getSimpleName());
        }
    }


    @Override
    public void onItemSelected(int position) {
        UploadLogsActivity fragment = ((UploadLogsActivity) target);

        // The button shows the chosen spinner text and keeps the position as its tag and in
        // logSpinnerIndex.
        fragment.logUploadButton.setText((CharSequence) fragment.spinnerItems.get(position));
        fragment.logUploadButton.setTag(position);
        fragment.logSpinnerIndex = position;
        String modVal = fragment.logUploadButton.getText().toString();

        // "ALL" in any case is stored as -1. Any other entry is parsed with AppUtils.toInt.
        if (modVal.equalsIgnoreCase("ALL"))
            fragment.spinnerSelections[1] = -1;
        else
            fragment.spinnerSelections[1] = AppUtils.toInt(modVal);

        ((OptionMenuPopup) data).hideMenu();
    }

    public MediaCallbacks() {
    }
}
