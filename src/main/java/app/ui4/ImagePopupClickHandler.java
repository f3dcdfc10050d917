/*
 * Serves two unrelated callbacks through one owner object, whose expected type depends on the
 * callback. As a Task completion listener it treats the owner as a coroutine continuation and
 * resumes or cancels it with the task's outcome. As a row selection listener it treats the owner
 * as the van stock tab fragment and opens an image dialog for the selected stock item. Calling
 * either callback with an owner of the other type throws ClassCastException.
 */
package app.ui4;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.ResultKt;
import kotlinx.coroutines.CancellableContinuation;
import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnappsales.R;

import app.ui3.StockItem;
import app.ui5.OnRowSelectListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class ImagePopupClickHandler
        implements OnRowSelectListener,
        OnCompleteListener {
    public final Object owner;

    public ImagePopupClickHandler(Object object) {
        this.owner = object;
    }

    @Override
    public void onComplete(Task task) {
        Object object = task.getException();
        CancellableContinuation suspendContinuation = (CancellableContinuation) this.owner;
        // The exception is checked before cancellation, so a failed task resumes the continuation
        // with a failure rather than cancelling it.
        if (object != null) {
            suspendContinuation.resumeWith(ResultKt.createFailure((Exception) object));
        } else if (task.isCanceled()) {
            suspendContinuation.cancel(null);
        } else {
            object = task.getResult();
            suspendContinuation.resumeWith(object);
        }
    }

    @Override
    public void onRowSelected(int position) {
        String heightUnit;
        try {
            // The item comes from the static stockItemsTab3 list; a bad position is logged and
            // nothing opens.
            heightUnit = ((StockItem) VanStock_MainV1.stockItemsTab3.get(position)).heightUnit;
        } catch (Exception exception) {
            AppHelper.logException("onImageClickClick", exception, ImagePopupClickHandler.class.getSimpleName());
            return;
        }
        Fragment vanStockTabFragment = (VanStockTabFragment) this.owner;
        try {
            if (heightUnit != null) {
                // Splits on semicolons and trims the spaces around them, so "a.png ; b.png" gives
                // two paths. An empty heightUnit gives one empty entry, so neither a dialog nor a
                // message appears.
                String[] imagePaths = heightUnit.split("\\s*;\\s*");
                if (imagePaths != null && !imagePaths[0].equalsIgnoreCase("")) {
                    String volumeUnit = ((StockItem) VanStock_MainV1.stockItemsTab3.get(position)).volumeUnit;
                    FragmentManager fragmentManager = vanStockTabFragment.getActivity().getSupportFragmentManager();
                    DialogFragment dialogFragment = ImageDialogFragment.newInstance(imagePaths, volumeUnit);
                    dialogFragment.setStyle(2, R.style.DialogFragmentStyle);
                    dialogFragment.show(fragmentManager, "ImageViewDlg");
                }
                return;
            }
            // Reached only when heightUnit is null: shows the msg_image_popup message instead of a
            // dialog.
            MessageBuilder.create(vanStockTabFragment.getActivity(), 1, 1, vanStockTabFragment.getString(R.string.msg_image_popup)).show();
        } catch (Exception exception) {
            AppHelper.logException("onImageClickClick", exception, ImagePopupClickHandler.class.getSimpleName());
        }
    }
}
