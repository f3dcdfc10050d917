package app.ui2;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.AddCreditNote;

import java.util.ArrayList;

/**
 * Reason picked in the credit-note reason popup: the button shows the label, the screen keeps the
 * index and the reason id, and the popup is hidden.
 */
public final class ImageRequestHolder implements ItemSelectListener {
    public final AddCreditNote activity;
    public final ArrayList labels;
    public final OptionMenuPopup popup;

    public ImageRequestHolder(AddCreditNote activity, ArrayList labels, OptionMenuPopup popup) {
        this.activity = activity;
        this.labels = labels;
        this.popup = popup;
    }

    @Override
    public final void onItemSelected(int position) {
        try {
            activity.reasonButton.setText((CharSequence) labels.get(position));
            activity.selectedReasonIndex = position;
            activity.selectedReasonId = ((ValueHolder) activity.reasonList.get(position)).number;
        } catch (Exception e) {
            AppHelper.logException("onItemSelected", e, ImageRequestHolder.class.getSimpleName());
        }
        popup.hideMenu();
    }
}
