/*
 * Runs one of four short UI jobs chosen by the type given at construction, casting the stored
 * runnable to the object that job needs. Type 0 finishes the asset-tracking load, type 1 shows a
 * load-sheet-downloaded message, and type 2 closes the return summary's loading dialog. Any other
 * type advances the scratch card odometer by one step, using stopIndex on the game as the step
 * counter carried between runs.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.analytics.LoadSheetDownloadThread;
import app.scratchcard.PromotionHolder;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.ReturnSummary;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;
import com.evdenor.xnappsales.R;

public final class UiTaskRunnable2 implements Runnable {
    public final int type;
    public final Runnable target;

    public UiTaskRunnable2(Runnable runnable, int type) {
        this.type = type;
        this.target = runnable;

    }

    @Override
    public void run() {
        Context context;
        int i = this.type;
        switch (i) {
            case 0:
                // The loading dialog is always dismissed, but the captured bitmap is shown only
                // while the photo capture layout is visible. Failures are logged.
                BackgroundTask9 task = (BackgroundTask9) this.target;
                try {
                    ((AssetTracking) task.target).loadingDialog.dismiss();
                    if (((AssetTracking) task.target).capturePhotoLayout.getVisibility() ==
                       View.VISIBLE){
                        ImageView img = ((AssetTracking) task.target).findViewById(R.id.ivAssetImage);
                        img.setImageBitmap(((AssetTracking) task.target).capturedBitmap);
                    }
                } catch (Exception e) {
                    AppHelper.logException("loadViewInThread", e, UiTaskRunnable2.class.getSimpleName());
                }
                return;
            case 1:
                LoadSheetDownloadThread thread = (LoadSheetDownloadThread) this.target;
                context = thread.context;
                MessageBuilder.create(context, 1, 4, context.getString(R.string.Msg_Load_Sheet_Downloaded)).show();
                return;
            case 2:
                DeferredTask task2 = (DeferredTask) this.target;
                // Checking for null and isShowing first makes this a no-op when no dialog exists
                // or it is already closed.
                if (((ReturnSummary) task2.target).loadingDialog != null && ((ReturnSummary) task2.target).loadingDialog.isShowing()) {
                    ((ReturnSummary) task2.target).loadingDialog.dismiss();
                    return;
                }
                return;
            default:
                PromotionHolder promotionHolder = (PromotionHolder) this.target;
                ScratchCardGame game = (ScratchCardGame) promotionHolder.game;


                // stopIndex runs from 0 to 10. Steps 0 to 9 each call spin with a value rising by
                // 20, from 60 at step 0 to 240 at step 9, and step 10 resets to 0 without
                // spinning, so eleven runs make one cycle. For example, at stopIndex 3 the call is
                // spin(2, 120, 1) and stopIndex becomes 4.
                switch (game.stopIndex) {
                    case 0:
                        // Step 0 passes 0 as the first argument, steps 1 to 8 pass 2, and step 9
                        // passes 1.
                        game.odometerSpinner.spin(0,60.0f,1);
                        game.stopIndex++;
                        return;
                    case 1:
                        game.odometerSpinner.spin(2,80.0f,1);
                        game.stopIndex++;
                        return;
                    case 2:
                        game.odometerSpinner.spin(2,100.0f,1);
                        game.stopIndex++;
                        return;
                    case 3:
                        game.odometerSpinner.spin(2,120.0f,1);
                        game.stopIndex++;
                        return;
                    case 4:
                        game.odometerSpinner.spin(2,140.0f,1);
                        game.stopIndex++;
                        return;
                    case 5:
                        game.odometerSpinner.spin(2,160.0f,1);
                        game.stopIndex++;
                        return;
                    case 6:
                        game.odometerSpinner.spin(2,180.0f,1);
                        game.stopIndex++;
                        return;
                    case 7:
                        game.odometerSpinner.spin(2,200.0f,1);
                        game.stopIndex++;
                        return;
                    case 8:
                        game.odometerSpinner.spin(2,220.0f,1);
                        game.stopIndex++;
                        return;
                    case 9:
                        game.odometerSpinner.spin(1,240.0f,1);
                        game.stopIndex++;
                        return;
                    case 10:
                        game.stopIndex = 0;
                        return;
                    // Any stopIndex outside 0 to 10 leaves both the spinner and the index
                    // unchanged.
                    default:
                        return;
                }
        }


    }
}
