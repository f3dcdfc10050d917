/*
 * Click handler whose action is chosen by kind, with target cast to the matching screen. Kind 0
 * logs and moves a TransferLocation to its next step. Kind 1 stops a VideoPlayer's playback and
 * clears its path. Any other kind opens a ReturnReasonDialog's reason spinner.
 */
package app.ui3;

import android.view.View;

import app.util4.AppHelper;
import app.util4.ReturnReasonDialog;

import com.evdenor.xnapppresales.forms.VideoPlayer;
import com.evdenor.xnapppresales.forms.inventory.TransferLocation;

public final class NavigationClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;

  public NavigationClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
      case 0:
        AppHelper.writeLogWithLevel(3, "Next clicked", NavigationClickListener.class.getSimpleName(), "NAV");
        ((TransferLocation) this.target).proceedToNext();
        break;
      case 1:
        VideoPlayer player = (VideoPlayer) this.target;
        // With no VideoView there is nothing to stop, and the path is left as it was.
        if (player.videoView == null) {
          return;
        }
        // The path is cleared before playback stops, so the player no longer records a current
        // video.
        player.currentPath = null;
        player.videoView.stopPlayback();
        break;
      default:
        ReturnReasonDialog d = (ReturnReasonDialog) this.target;
        // The reason spinner opens only once the return-type button shows some text, so a return
        // type has to be picked first.
        if (d.returnTypeButton.getText().toString().length() <= 0) {
          return;
        }
        d.reasonSpinner.performClick();
    }
  }
}
