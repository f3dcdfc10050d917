package app.ui2;

import androidx.fragment.app.DialogFragment;

import app.model.OrderLine2;
import app.tasks.ConnectionListener;
import app.ui.PrintFutureCallback;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import app.ui4.ImageDialogFragment;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.R;

/**
 * target's type depends on the callback used. onSelection needs a ReturnsDamages. onFailure
 * needs a PrintReportTask whose target is a PrintFutureCallback holding a PrintTransaction. So one
 * instance serves only one of these roles.
 */
public final class DamageItemHandler implements SelectionCallback, ConnectionListener {
    public final Object target;

    public DamageItemHandler(Object target) {
        this.target = target;
    }

    // Shows the line's images in a popup, or a message when it has none.
    @Override
    public void onSelection(OrderLine2 obj) {
        ReturnsDamages returnsDamagesForm = (ReturnsDamages) target;
        try {
            String imageUrlsStr = obj.imageUrls;
            // no image URLs: show message
            if (imageUrlsStr == null) {
                MessageBuilder.create(returnsDamagesForm, 1, 1, returnsDamagesForm.getString(R.string.msg_image_popup))
                        .show();
                return;
            }

            // semicolon separated list of image URLs
            String[] imageUrlList = imageUrlsStr.split("\\s*;\\s*");
            // An empty string, or one starting with ";", yields an empty first entry. The method
            // then returns without a popup and without the message.
            if (imageUrlList == null || imageUrlList[0].equalsIgnoreCase("")) {
                return;
            }

            String timestamp = obj.modifiedDate;
            DialogFragment imagePopup = ImageDialogFragment.newInstance(imageUrlList, timestamp);
            imagePopup.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);

            imagePopup.show(returnsDamagesForm.getSupportFragmentManager(), "ImageViewDlg");
        } catch (Exception e) {
            // Any failure is only logged; no message reaches the user.
            AppHelper.logException("onImageClickClick", e, DamageItemHandler.class.getSimpleName());
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        PrintTransaction printTransactionForm = (PrintTransaction) ((PrintFutureCallback) ((PrintReportTask) target).target).future;
        // The flag is cleared before the message, so the form reads as disconnected once the
        // dialog appears.
        printTransactionForm.connected = false;
        MessageBuilder.create(printTransactionForm, 0, 2, "connection has disconnected")
                .show();
    }
}
