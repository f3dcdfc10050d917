/*
 * Shows an image dialog for a stock row, applies a spinner choice on the upload-logs screen, or
 * publishes upload progress, depending on which constructor built the object and which callback
 * runs. Both fields are typed Object and cast inside each callback, so the constructor arguments
 * must match the callback that will be invoked. For onRowSelected, delegate must be a
 * VanStockTabFragment and owner a list of StockItem. For onItemSelected, they must be an
 * UploadLogsActivity and an OptionMenuPopup. Only the no-argument constructor suits onUpdate: it
 * makes owner a MutableLiveData and delegate a LogUploadController.
 */
package app.ui4;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.upload.LogUploadController;
import app.progress.ProgressUpdate;
import app.progress.ResultUpdate;
import app.progress.StateSource;
import app.print.ReportUtils2;
import app.ui3.StockItem;
import app.ui5.ItemSelectListener;
import app.ui5.OnRowSelectListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.UploadLogsActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class CompositeListener implements
        OnRowSelectListener,
        ItemSelectListener,
        StateSource {
    /**
     * Cast per callback to a VanStockTabFragment, an UploadLogsActivity or a LogUploadController,
     * so a wrong pairing fails with a ClassCastException.
     */
    public final Object delegate;
    /**
     * Cast per callback to a list of StockItem rows, an OptionMenuPopup or a MutableLiveData.
     */
    public final Object owner;

    public CompositeListener(Object delegate, Object owner) {
        this.delegate = delegate;
        this.owner = owner;
    }

    @Override
    public void onRowSelected(int position) {
        String mediaTags = null;
        ArrayList dataSet = (ArrayList) owner;
        Exception ex;

        // A bad position, or a row that is not a StockItem, is logged and ends the call before any
        // dialog is built.
        try {
            mediaTags = ((StockItem) dataSet.get(position)).imageNames;
        } catch (Exception caught) {
            ex = caught;
            AppHelper.logException("onImageClickClick", ex, CompositeListener.class.getSimpleName());
            return;
        }

        VanStockTabFragment context = (VanStockTabFragment) delegate;
        try {
            if (mediaTags != null) {
                // Splits on semicolons and trims the spaces around each one, so "a.jpg ; b.jpg"
                // gives {"a.jpg", "b.jpg"}; an empty string gives {""}, and the empty first tag
                // then shows nothing.
                String[] tags = mediaTags.split("\\s*;\\s*");
                if (tags != null && !tags[0].equalsIgnoreCase("")) {
                    String fileName = ((StockItem) dataSet.get(position)).imageTitle;
                    FragmentManager fm = context.getActivity().getSupportFragmentManager();
                    DialogFragment frag = ImageDialogFragment.newInstance(tags, fileName);
                    frag.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
                    frag.show(fm, "ImageViewDlg");
                }

            } else {
                // The image-popup message appears only when imageNames is null; an empty string
                // shows neither the dialog nor the message.
                MessageBuilder.create(context.getActivity(), 1, 1, context.getString(R.string.msg_image_popup)).show();
            }
        } catch (Exception caught) {
            ex = caught;
            AppHelper.logException("onImageClickClick", ex, CompositeListener.class.getSimpleName());
        }
    }

    @Override
    public void onItemSelected(int position) {
        UploadLogsActivity adapter = (UploadLogsActivity) delegate;
        adapter.imageUploadButton.setText((CharSequence) adapter.spinnerItems.get(position));
        adapter.imageUploadButton.setTag(position);
        adapter.imageSpinnerIndex = position;
        String value = adapter.imageUploadButton.getText().toString();
        // The "ALL" entry stores -1 in slot 2 of spinnerSelections; any other label is converted
        // with AppUtils.toInt.
        if (value.equalsIgnoreCase("ALL")) {
            adapter.spinnerSelections[2] = -1;
        } else {
            adapter.spinnerSelections[2] = AppUtils.toInt(value);
        }

        ((OptionMenuPopup) owner).hideMenu();
    }

    // Holds the current state in owner and the completion handler in delegate.
    public CompositeListener() {
        owner = new androidx.lifecycle.MutableLiveData();
        delegate = new LogUploadController();
        // Posting the initial state here means the live data and controller hold a value from
        // construction on.
        onUpdate(StateSource.INITIAL_STATE);
    }

    @Override
    public void onUpdate(ReportUtils2 value) {
        ((androidx.lifecycle.MutableLiveData) owner).postValue(value);
        LogUploadController controller = (LogUploadController) delegate;
        // ProgressUpdate values go to controller.set and ResultUpdate values pass their result to
        // setException; any other subtype only reaches the live data.
        if (value instanceof ProgressUpdate) {
            controller.set(value);
        } else if (value instanceof ResultUpdate) {
            controller.setException(((ResultUpdate) value).result);
        }

    }
}
