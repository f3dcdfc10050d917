/*
 * Opens product image popups and reads two layout values for a screen. showProductImage reads the
 * row's ProductImageURL and splits it into separate URLs. It shows them in an ImageDialogFragment
 * on the WarehouseStock screen, or shows a message when the row has no URL. The other two methods
 * read a screen width class and the action bar height from the held context's resources. The
 * context field is typed Object and cast at each use: showProductImage treats it as a
 * DispatchTask, and the layout methods treat it as a Context.
 */
package app.ui3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui2.DispatchTask;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import com.evdenor.xnappsales.R;

import app.ui4.ImageDialogFragment;

import java.util.HashMap;

public final class ImageClickHandler implements ImageClickListener2 {

    public Object context;

    public static ImageClickHandler create(Context context) {
        ImageClickHandler handler = new ImageClickHandler();
        handler.context = context;
        return handler;
    }

    @Override
    public void showProductImage(HashMap rowData) {
        String productImageURL;
        try {
            productImageURL = (String) rowData.get("ProductImageURL");
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e,
                    ImageClickHandler.class.getSimpleName());
            return;
        }

        // The screen is reached in two hops: context is a DispatchTask whose target is a
        // FutureCallback, and that callback's target is the WarehouseStock activity used for the
        // fragment manager and the message.
        DispatchTask task = (DispatchTask) context;
        FutureCallback screenHolder = (FutureCallback) task.target;

        try {
            if (productImageURL != null) {
                // Several image URLs are separated by semicolons
                String[] imageUrls = productImageURL.split("\\s*;\\s*");

                // The split pattern also trims spaces around each separator, so "a.jpg ; b.jpg"
                // gives ["a.jpg", "b.jpg"]. An empty string splits to a single empty element, so
                // this check shows nothing at all: no popup and no message.
                if (imageUrls != null && !imageUrls[0].equalsIgnoreCase("")) {
                    WarehouseStock activity = (WarehouseStock) screenHolder.target;
                    String modifiedDate = (String) rowData.get("ModifiedDateTime");
                    FragmentManager fm = activity.getSupportFragmentManager();
                    DialogFragment dialog =
                            ImageDialogFragment.newInstance(imageUrls, modifiedDate);
                    dialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                    dialog.show(fm, "ImageViewDlg");
                }
            } else {
                // Only a null URL reaches this branch and shows the msg_image_popup message; an
                // empty URL string is dropped silently by the check above.
                Context ctx = (WarehouseStock) screenHolder.target;
                MessageBuilder.create(ctx, 1, 1,
                        ctx.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e,
                    ImageClickHandler.class.getSimpleName());
        }
    }

    public int getScreenSizeClass() {
        Configuration config = ((Context) context).getResources().getConfiguration();
        int widthDp = config.screenWidthDp;
        int heightDp = config.screenHeightDp;

        // Checks run from the largest class down and the first match wins. A 411x731 dp phone
        // fails every test here and the 500 dp test below, then returns 3 because 411 >= 360. Any
        // width under 360 dp returns 2.
        if (config.smallestScreenWidthDp > 600
                || widthDp > 600
                || (widthDp > 960 && heightDp > 720)
                || (widthDp > 720 && heightDp > 960)) {
            return 5;
        }
        if (widthDp >= 500 || (widthDp > 640 && heightDp > 480) || (widthDp > 480 && heightDp > 640)) {
            return 4;
        }
        if (widthDp >= 360) {
            return 3;
        }
        return 2;
    }

    public int getActionBarHeight() {
        int[] abStyleAttrs = androidx.appcompat.R.styleable.ActionBar;
        Context theme = (Context) context;
        // Reads the height from the ActionBar styleable, with the theme's actionBarStyle as the
        // default style; getLayoutDimension gives 0 when the attribute is absent.
        TypedArray abStyle = theme.obtainStyledAttributes(null, abStyleAttrs, R.attr.actionBarStyle, 0);
        int actionBarHeight = abStyle.getLayoutDimension(androidx.appcompat.R.styleable.ActionBar_height, 0);
        int height = actionBarHeight;

        Resources res = ((Context) context).getResources();
        // When the embed-tabs flag is false, the height is capped at the stacked action bar
        // maximum. The TypedArray is recycled only after its single read is done.
        if (!((Context) context).getResources().getBoolean(R.bool.abc_action_bar_embed_tabs)) {
            height = Math.min(actionBarHeight, res.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
        }
        abStyle.recycle();
        return height;
    }
}
