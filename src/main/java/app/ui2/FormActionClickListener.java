/*
 * Dispatches a debounced click on a form's action button, chosen by kind13. Kind 0 logs and calls
 * btnAdd on CustomerSelectionExistingV2, kind 1 checks the signature on CollectionSummaryV1, and
 * kind 2 saves empties on NonInvoiceEmptiesReturnActivity. Any other value calls
 * handleActionButtonClick on DashBoardV2. The held activity must be of the type its kind expects.
 */
package app.ui2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionExistingV2;
import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class FormActionClickListener extends DebouncedClickListener {
    public final FragmentActivity activity;
    public final int kind13;

    public FormActionClickListener(int kind13, FragmentActivity activity) {
        super(0);
        this.kind13 = kind13;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View view) {
        FragmentActivity fragmentActivity = activity;
        switch (kind13) {
            case 0:
                AppHelper.writeLogWithLevel(3, "Done clicked", FormActionClickListener.class.getSimpleName(), "NAV");
                ((CustomerSelectionExistingV2) fragmentActivity).btnAdd(null);
                break;
            case 1:
                CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) fragmentActivity;
                // With no signature points, a message asks for a signature and the footer stays.
                // Otherwise the footer button loses its icons and the signature footer is hidden.
                if (collectionSummaryV1.signCapture.getSignPointCount() == 0) {
                    MessageBuilder.create(collectionSummaryV1, 1, 3, collectionSummaryV1.getResources().getString(R.string.Toast_messages_Signature))
                            .show();
                } else {
                    collectionSummaryV1.footerButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    collectionSummaryV1.findViewById(R.id.llSignatureFooter).setVisibility(View.GONE);
                }
                break;
            case 2:
                ArrayList arrayList = NonInvoiceEmptiesReturnActivity.items;
                ((NonInvoiceEmptiesReturnActivity) fragmentActivity).updateSaveEmpties();
                break;
            default:
                ((DashBoardV2) fragmentActivity).handleActionButtonClick();
                break;
        }
    }
}
