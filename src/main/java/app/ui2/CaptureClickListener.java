/*
 * Handles debounced clicks for four screens, choosing the branch by mode and casting target to
 * match. Mode 0 checks mandatory sub tasks and the first instruction's remarks on a TaskMainV2
 * before calling saveTask, and stops with a message at the first rule that fails. Mode 1 submits a
 * customer profile form. Mode 2 hands the adapter's selected invoice back to its activity with
 * result code 5 and finishes that activity. Any other mode starts an image capture for a
 * merchandise dialog with request code 100, through the system camera or CameraXActivity depending
 * on LocationSettings.cameraType.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import app.data.LocationSettings;
import app.ui4.MerchandiseImageDialogFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import app.util4.TaskItem;

import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.common.InvoiceReferenceDetails;
import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.forms.CustomerProfileOtherDetailsActivity;
import com.evdenor.xnapppresales.forms.TaskBase;
import com.evdenor.xnapppresales.forms.TaskMainV2;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.ArrayList;

public final class CaptureClickListener extends DebouncedClickListener {
    /**
     * 0, 1 and 2 pick their branches; any other value runs the camera branch.
     */
    public final int mode;
    /**
     * Its runtime type must match mode, or the cast in that branch throws ClassCastException. In
     * mode 0 the cast is inside the try and is logged; in modes 1, 2 and the camera branch nothing
     * catches it.
     */
    public final Object target;

    public CaptureClickListener(Object target, int mode) {
        super(0);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onItemClicked(View v) {
        Object holder = target;
        switch (mode) {
            case 0:
                try {
                    TaskMainV2 context = (TaskMainV2) holder;
                    // A mandatory sub task that is not completed blocks saving
                    for (int position = 0; position < TaskBase.subTasks.size(); position++) {
                        // A sub task blocks only when mandatory equals 1 and completed is false;
                        // for example, mandatory 1 with completed true, or mandatory 0, is
                        // skipped.
                        if (((SubTaskDefinition) TaskBase.subTasks.get(position)).mandatory != 1
                                || ((SubTaskDefinition) TaskBase.subTasks.get(position)).completed) {
                            continue;
                        }
                        context.mandatoryPending = true;
                        // Stops at the first blocking sub task, since one is enough to refuse the
                        // save.
                        break;
                    }
                    if (context.mandatoryPending) {
                        // Cleared before returning so the next click runs the checks afresh
                        // instead of seeing the old result.
                        context.mandatoryPending = false;
                        MessageBuilder.create(context, 0, 3, context.getResources().getString(R.string.msg_mandatory_subtask)).show();
                        return;
                    }
                    ArrayList instructions = TaskBase.instructions;
                    // Only the first instruction is checked, and a null or empty remarks
                    // blocks saving. An empty or null instruction list does not block.
                    if (instructions != null && instructions.size() > 0 && (((TaskItem) TaskBase.instructions.get(0)).remarks == null
                            || ((TaskItem) TaskBase.instructions.get(0)).remarks.isEmpty())) {
                        context.mandatoryPending = true;
                    }
                    if (context.mandatoryPending) {
                        // Cleared for the same reason as after the sub task check.
                        context.mandatoryPending = false;
                        MessageBuilder.create(context, 0, 3, context.getResources().getString(R.string.msg_mandatory_taskreason)).show();
                        return;
                    }
                    // Reached only when both checks pass; any exception from saving is logged by
                    // the catch below and not shown to the user.
                    context.saveTask();
                } catch (Exception ex2) {
                    AppHelper.logException("onKeyDown", ex2, CaptureClickListener.class.getSimpleName());
                }
                return;
            case 1:
                CustomerProfileOtherDetailsActivity customerProfileOtherDetailsActivity = (CustomerProfileOtherDetailsActivity) holder;
                customerProfileOtherDetailsActivity.submitDetails();
                return;
            case 2:
                InvoiceSelectionAdapter adapter = (InvoiceSelectionAdapter) holder;
                InvoiceReferenceDetails invoiceDetails = adapter.selectedDetails;
                Intent invoiceIntent = new Intent();
                // The selection is put as is, so a null selectedDetails still returns result 5
                // with a null extra.
                invoiceIntent.putExtra("INVOICE_REFERENCE_DATA", invoiceDetails);
                Activity adapterActivity = adapter.reference;
                // The result is set before finish so it is delivered when the activity closes.
                adapterActivity.setResult(5, invoiceIntent);
                adapterActivity.finish();
                return;
            default:
                MerchandiseImageDialogFragment fragment = (MerchandiseImageDialogFragment) holder;
                try {
                    Intent takePictureIntent = null;
                    if (LocationSettings.cameraType == 0) {
                        AppHelper.writeLogWithLevel(4, "onClick - camera", fragment.getClass().getSimpleName(), "NAV");
                        String folderPath = AppConstants.storagePath + "/Android/Data/com.evdenor.xnapppresales/files//Images/Merchandise";
                        File destination = new File(folderPath);
                        if (!destination.exists()) {
                            // mkdirs also creates every missing parent folder; its boolean result
                            // is not checked.
                            destination.mkdirs();
                        }
                        takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // showAfter picks which of the two file names the photo is saved under, so
                        // before and after shots go to different files.
                        String imageName = fragment.showAfter ? fragment.afterFileName : fragment.beforeFileName;
                        // This file URI is set first at every SDK level and is then replaced by
                        // the content URI below on newer levels.
                        Uri uriSavedImage = Uri.fromFile(new File(folderPath, imageName));
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
                        // Above SDK 21 the file URI is replaced by a content URI for the app's
                        // provider authority. FLAG_GRANT_READ_URI_PERMISSION gives the
                        // camera app access to it.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            File destFile = new File(folderPath, imageName);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.activity, "com.evdenor.xnappsales.provider", destFile));
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
                            takePictureIntent.putExtra("android.intent.extra.screenOrientation", uriSavedImage);
                        }
                    } else {
                        takePictureIntent = new Intent(fragment.activity, CameraXActivity.class);
                        // CameraXActivity gets only the output directory path, not a file name.
                        takePictureIntent.putExtra("imageFilePath", fragment.getOutputDirectory().getPath());
                    }
                    // Request code 100 identifies this capture when the result returns to the
                    // fragment.
                    fragment.startActivityForResult(takePictureIntent, 100);

                } catch (Exception ex2) {
                    // Failures while building or starting the intent, for example when no camera
                    // app handles ACTION_IMAGE_CAPTURE, are logged and the click does nothing.
                    AppHelper.logException("captureImage", ex2, fragment.getClass().getSimpleName());
                }
        }
    }
}
