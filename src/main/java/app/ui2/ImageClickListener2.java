/*
 * Bridges two callbacks onto the screen object it holds. A selection shows a line's images in a
 * frameless dialog. A connection failure marks the past-invoice print screen as disconnected and
 * tells the user. Success needs no action.
 */
package app.ui2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.tasks.ConnectionListener;
import app.model.OrderLine2;
import app.report.PrintDataQuery;
import app.ui4.ImageDialogFragment;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.R;

/**
 * The type of screen depends on which interface is used. Image clicks need a ReturnsDamages, and
 * failures need a BackgroundTask6 whose target is a PrintDataQuery.
 */
public final class ImageClickListener2 implements SelectionCallback, ConnectionListener {
    public final Object screen;

    @Override // app.tasks.ConnectionListener
    public void onSuccess() {
    }

    public ImageClickListener2(Object screen) {
        this.screen = screen;
    }

    @Override // app.ui2.SelectionCallback
    public void onSelection(OrderLine2 orderLine) {
        String imageUrls;
        try {
            // A null line fails here; the error is logged and the screen is never touched.
            imageUrls = orderLine.imageUrls;
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ImageClickListener2.class.getSimpleName());
            return;
        }
        ReturnsDamages returnsDamages = (ReturnsDamages) this.screen;
        try {
            if (imageUrls != null) {
                // Splits on semicolons and drops spaces around each separator: "a.jpg ; b.jpg"
                // gives [a.jpg, b.jpg].
                String[] split = imageUrls.split("\\s*;\\s*");
                // An empty string splits to a single empty entry, so nothing is shown; the dialog
                // also stays closed whenever the first entry is empty.
                if (split != null && !split[0].equalsIgnoreCase("")) {
                    String modifiedDate = orderLine.modifiedDate;
                    FragmentManager fragmentManager = returnsDamages.getSupportFragmentManager();
                    // The line's modified date is passed to the dialog along with the URL list.
                    DialogFragment dialogFragment = ImageDialogFragment.newInstance(split, modifiedDate);
                    dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                    dialogFragment.show(fragmentManager, "ImageViewDlg");
                }
            } else {
                // With no image list at all, a message is shown instead of the dialog.
                MessageBuilder.create(returnsDamages, 1, 1, returnsDamages.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception e2) {
            AppHelper.logException("onImageClickClick", e2, ImageClickListener2.class.getSimpleName());
        }
    }

    @Override // app.tasks.ConnectionListener
    public void onFailure() {
        // Reaches the print screen through the held task's PrintDataQuery target, clears its
        // connected flag, then shows the disconnection message on it.
        PastInvoicePrintTransaction pastInvoicePrintTransaction = (PastInvoicePrintTransaction) ((PrintDataQuery) ((BackgroundTask6) this.screen).target).context;
        pastInvoicePrintTransaction.connected = false;
        MessageBuilder.create(pastInvoicePrintTransaction, 0, 2, "connection has disconnected").show();
    }
}
