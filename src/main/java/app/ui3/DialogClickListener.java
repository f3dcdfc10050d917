/*
 * Click handler whose action is chosen by kind, with target cast to the matching screen. Kind 0
 * logs the click and asks a LoadSheetBatch to exit or prompt. Kind 1 rewinds a VideoPlayer's
 * video. Any other kind dismisses a ModifiedReportDialog.
 */
package app.ui3;

import android.view.View;
import android.widget.VideoView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.ModifiedReportDialog;
import com.evdenor.xnapppresales.forms.VideoPlayer;
import com.evdenor.xnapppresales.forms.inventory.LoadSheetBatch;

import java.util.ArrayList;

public final class DialogClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;

  public DialogClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
      case 0:
        AppHelper.writeLogWithLevel(3, "Next clicked", DialogClickListener.class.getSimpleName(), "NAV");
        ArrayList rows = LoadSheetBatch.loadSheetBatchItems;
        ((LoadSheetBatch) this.target).exitOrPrompt();
        break;
      case 1:
        VideoView videoView = ((VideoPlayer) this.target).videoView;
        if (videoView != null) {
          // Seeking to 0 rewinds to the start, and only when the player's VideoView has been set.
          videoView.seekTo(0);
        }
        break;
      // Every kind other than 0 or 1 is treated as the report dialog.
      default:
        ((ModifiedReportDialog) this.target).dismiss();
    }
  }
}
