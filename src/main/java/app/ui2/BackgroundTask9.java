/*
 * Runs one of several deferred jobs chosen by taskType, casting the shared target to whatever that
 * job needs. Type 0 decodes a captured image at a size scaled to the screen and hands it back
 * through the activity's handler. Type 1 acts on the flag bits of a holder and clears them. Type 2
 * closes a progress dialog and shows a quota message. Any other value shows an invalid device time
 * dialog.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui4.AlertDialogFragment;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class BackgroundTask9 implements Runnable {

    public final int taskType;
    /**
     * Its runtime class must match taskType: AssetTracking, i0_2, a StatusRunnable wrapping
     * ReturnsDamages, or a FragmentActivity; otherwise the cast throws.
     */
    public final Object target;

    public BackgroundTask9(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        String str;
        switch (this.taskType) {
            case 0:
                LinearLayout containerLayout = AssetTracking.overlayLayout;
                AssetTracking assetTracking = (AssetTracking) this.target;
                Display display = assetTracking.getWindowManager().getDefaultDisplay();
                int displayWidth = display.getWidth();
                int displayHeight = display.getHeight();
                String imagePath = assetTracking.pendingImagePath;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // returns no bitmap, so the size is read without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int outHeight = options.outHeight;
                int outWidth = options.outWidth;
                // Downsample the image so that it fits the screen
                int sampleSize = 1;
                // Only an image larger than the display in some dimension is downsampled, and the
                // smaller rounded ratio is taken so it shrinks the least. For example, a 4000x3000
                // image on a 1080x1920 display gives round(1.5625)=2 and round(3.70)=4, so
                // sampleSize is 2 and the decode is about 2000x1500.
                if (outHeight > displayHeight || outWidth > displayWidth) {
                    int round = Math.round((float) outHeight / displayHeight);
                    int round2 = Math.round((float) outWidth / displayWidth);
                    sampleSize = round < round2 ? round : round2;
                }
                options.inSampleSize = sampleSize;
                // Bounds-only mode must be turned off, or this decode would again return no
                // bitmap.
                options.inJustDecodeBounds = false;
                assetTracking.capturedBitmap = BitmapFactory.decodeFile(imagePath, options);
                try {
                    // capturedBitmap is stored before the post, so the posted task can read it on
                    // the handler's thread.
                    assetTracking.handler.post(new UiTaskRunnable2(this, 0));
                } catch (Exception e) {
                    AppHelper.logException("loadViewInThread Exception in SelectOutlet loadViewInThread Runnable method. ", e, BackgroundTask9.class.getSimpleName());
                }
                return;
            case 1:
                androidx.appcompat.app.i0_2 popupWindowHolder = (androidx.appcompat.app.i0_2) this.target;
                // Bits 1 and 4096 of c0 are tested separately, and s(0) and s(108) run for
                // whichever are set: both, one or neither.
                if ((popupWindowHolder.c0 & 1) != 0) {
                    popupWindowHolder.s(0);
                }
                if ((popupWindowHolder.c0 & 4096) != 0) {
                    popupWindowHolder.s(108);
                }
                // c0 is cleared only after both tests have read it, so a later run starts with no
                // bits pending.
                popupWindowHolder.b0 = false;
                popupWindowHolder.c0 = 0;
                return;
            case 2:
                StatusRunnable leaderBoardPageChangeListener = (StatusRunnable) this.target;
                TransactionBase returnsDamages = (ReturnsDamages) leaderBoardPageChangeListener.target;
                ArrayList arrayList = ReturnsDamages.returnItems;
                Dialog dialog = returnsDamages.progressDialog;
                // A null or already closed dialog is left alone.
                if (dialog != null && dialog.isShowing()) {
                    ((ReturnsDamages) leaderBoardPageChangeListener.target).progressDialog.dismiss();
                }
                Context context = (ReturnsDamages) leaderBoardPageChangeListener.target;
                MessageBuilder.create(context, 1, 4, context.getString(R.string.LblText_Location_QuotaUpdated)).show();
                return;
            default:
                Activity activity = (Activity) this.target;
                AppHelper.writeLogWithLevel(3, "validateDeviceTime - invalid Date pop up shown", activity.getClass().getSimpleName(), "NAV");
                str = activity.getString(R.string.Msg_Invalid_DeviceTime);
                // CommonMethods.activity is set first because the title and button text below are
                // read through it.
                CommonMethods.activity = activity;
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                DialogFragment dialogFragment = AlertDialogFragment.newInstance(CommonMethods.activity.getString(R.string.Msg_Prompt), str, 0, true, false, CommonMethods.activity.getString(R.string.Msg_Ok), "");
                // Theme 0 keeps the default theme.
                dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialogFragment.show(fragmentManager, "dialog");
                return;
        }
    }
}
