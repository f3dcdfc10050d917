/*
 * Routes a debounced click to one of five behaviours chosen by kind, which is fixed at
 * construction. Kind 0 finishes a comment dialog and, if text was entered, starts the pending
 * upload with that text. Kind 1 opens quota details for a tapped item, 2 shows the image for an
 * empties row, and 3 passes a returns line to the adapter's selection callback. Any other kind
 * opens an image viewer for an invoice summary row. holder and data are typed as Object and cast
 * per kind, so a listener built with a mismatched pair fails with a ClassCastException when
 * clicked.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.forms.CapQuotaInfo;
import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;

import app.listeners.DeferredTask;
import app.listeners.DrawableDecoratorImpl;
import app.listeners.InvoiceSummaryAdapter;
import app.model.OrderLine2;
import app.ui4.ImageDialogFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

/**
 * Extends DebouncedClickListener, which delivers clicks through onItemClicked; both constructors
 * pass 0 to the superclass.
 */
public final class ClickActionListener6 extends DebouncedClickListener {
    public final Object holder;
    public final Object data;
    /**
     * Selects the branch in onItemClicked; every value outside 0 to 3 takes the invoice-summary
     * image path.
     */
    public final int kind;

    public ClickActionListener6(int kind, Object holder, Object data) {
        super(0);
        this.kind = kind;
        this.holder = holder;
        this.data = data;
    }

    @Override // app.ui5.DebouncedClickListener
    public void onItemClicked(View v) {
        switch (this.kind) {
            case 0:
                CommentDialog instanceMsg = (CommentDialog) this.holder;
                EditTextBackEvent editTextInstance = (EditTextBackEvent) this.data;
                // The length is read in its own try block, so a failure here logs and returns
                // before the dialog or keyboard is touched.
                int length;
                try {
                    length = editTextInstance.getText().toString().length();
                } catch (Exception e) {
                    AppHelper.logException("onClick Done: ", e, ClickActionListener6.class.getSimpleName());
                    return;
                }
                try {
                    // The keyboard is hidden and the dialog dismissed only when some text was
                    // entered; with empty text the dialog stays open and nothing is uploaded.
                    if (length > 0) {
                        InputMethodManager inputManager = (InputMethodManager) instanceMsg.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(editTextInstance.getWindowToken(), 0);
                        instanceMsg.dismiss();
                    }
                    // The text is read again after dismissal and passed to runWithProgress
                    // together with the activity's pending upload action.
                    if (editTextInstance.getText().toString().length() > 0 && !editTextInstance.getText().toString().isEmpty()) {
                        CollectionDynamicQRCodeV2 activity = instanceMsg.owner;
                        CollectionDynamicQRCodeV2.runWithProgress(activity, activity.pendingUploadAction, editTextInstance.getText().toString());
                    }
                } catch (Exception e) {
                    AppHelper.logException("onClick Done: ", e, ClickActionListener6.class.getSimpleName());
                }
                break;
            case 1:
                // Forwards the tapped item and the activity's callingClass unchanged to
                // openCapQuotaDetails.
                Object adapterObject = this.holder;
                CapQuotaListAdapter adapterInstance = (CapQuotaListAdapter) adapterObject;
                CapQuotaInfo activity2 = (CapQuotaInfo) adapterInstance.activity;
                ItemInfo2 item = (ItemInfo2) this.data;
                String cls = activity2.callingClass;
                activity2.openCapQuotaDetails(item, cls);
                break;
            case 2:
                // The empties adapter's data field holds the image click handler that receives the
                // tapped row.
                Object emptiesObject = this.holder;
                ((ImageClickHandler2) ((EmptiesAdapter) emptiesObject).data).showEmptiesImage((EmptiesDetails) this.data);
                break;
            case 3:
                Object returnsObject = this.holder;
                ReturnsListAdapter tripStatusAdapterInstance = (ReturnsListAdapter) returnsObject;
                // Hands the tapped line to the adapter's selection callback; any reaction happens
                // inside that callback.
                tripStatusAdapterInstance.selectionCallback.onSelection((OrderLine2) this.data);
                break;
            default:
                // Reaches the hosting InvoiceSummaryV2 in two steps: first through the adapter's
                // itemListener, then through that listener's resources target.
                DrawableDecoratorImpl drawableDecoratorInstance = (DrawableDecoratorImpl) (((InvoiceSummaryAdapter) this.holder).itemListener);
                SummaryItemDetails item2 = (SummaryItemDetails) this.data;
                String imageNames;
                try {
                    // variant holds the row's image names as one semicolon-separated string.
                    imageNames = item2.variant;
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, DrawableDecoratorImpl.class.getSimpleName());
                    return;
                }
                InvoiceSummaryV2 activity3 = (InvoiceSummaryV2) ((DeferredTask) drawableDecoratorInstance.resources).target;
                try {
                    if (imageNames != null) {
                        // Splits on semicolons and drops the whitespace around them, e.g. "a.jpg ;
                        // b.jpg" gives ["a.jpg", "b.jpg"]; an empty variant gives one empty
                        // element, which the next check rejects.
                        String[] imageNameList = imageNames.split("\\s*;\\s*");
                        if (imageNameList != null && !imageNameList[0].equalsIgnoreCase("")) {
                            String srNo = item2.serialNo;
                            FragmentManager fragmentManager = activity3.getSupportFragmentManager();
                            // The dialog receives the whole name list and the row's serial number,
                            // and is shown without a frame under the tag ImageViewDlg.
                            DialogFragment imageDialogFragment = ImageDialogFragment.newInstance(imageNameList, srNo);
                            imageDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                            imageDialogFragment.show(fragmentManager, "ImageViewDlg");
                        }
                    } else {
                        // A null variant shows the image-popup message instead; an empty variant
                        // shows nothing at all.
                        MessageBuilder.create(activity3, 1, 1, activity3.getString(R.string.msg_image_popup)).show();
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, DrawableDecoratorImpl.class.getSimpleName());
                }
                break;
        }
    }

    /**
     * Works like the other constructor with the arguments reordered; the third int is ignored.
     */
    public ClickActionListener6(Object holder, Object data, int unused, int kind) {
        super(0);
        this.kind = kind;
        this.holder = holder;
        this.data = data;
    }
}
