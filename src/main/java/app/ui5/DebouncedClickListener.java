/*
 * Click listener base that drops clicks arriving too soon after the previous one and forwards the
 * rest to one of two hooks, chosen by kind. Kind 0 measures against
 * LocationSettings.doubleClickInterval and calls onItemClicked. Any other kind uses a fixed 1500
 * ms window and calls onCustomViewClicked. Both paths share lastClickTime, and an exception thrown
 * by either hook is logged, not rethrown.
 */
package app.ui5;

import android.os.SystemClock;
import android.view.View;

import app.data.LocationSettings;
import app.util4.AppHelper;

public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * Holds the elapsedRealtime of the last tap, accepted or dropped. It starts at 0, so the first
     * tap is compared against time since boot.
     */
    public long lastClickTime;
public final int kind;

  public DebouncedClickListener(int kind) {

    this.kind = kind;
    this.lastClickTime = 0L;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 0 -> {
        try {
          if (SystemClock.elapsedRealtime() - lastClickTime < LocationSettings.doubleClickInterval) {
            AppHelper.writeLogWithLevel(2,
                    "Double Click Event. ButtonClickEvent - not clickable", this.getClass().getSimpleName(), "NAV");
            // A dropped click also restarts the window, so tapping steadily faster than the
            // interval keeps every tap blocked.
            lastClickTime = SystemClock.elapsedRealtime();
          } else {
            lastClickTime = SystemClock.elapsedRealtime();
            onItemClicked(v);
          }
        } catch (Exception ex) {
          AppHelper.logException("onItemClick", ex, this.getClass().getSimpleName());
        }
      }
      default -> {
        try {
          // For example, a tap 1200 ms after the last one is dropped, while one at 1600 ms reaches
          // onCustomViewClicked.
          if (SystemClock.elapsedRealtime() - lastClickTime < 1500L) {
            AppHelper.writeLog(4,"Double Click Event. ListviewClickEvent - not clickable",
                    this.getClass().getSimpleName());
            lastClickTime = SystemClock.elapsedRealtime();
          } else {
            lastClickTime = SystemClock.elapsedRealtime();
            onCustomViewClicked();
          }
        } catch (Exception e) {

          AppHelper.logException("OnCustomViewClickListener", e, this.getClass().getSimpleName());
        }
      }
    }
  }

  /**
   * Called for kind 0. A subclass made with another kind never gets it and need not override it.
   */
  public void onItemClicked(View v) {
  }

  /**
   * Called for any kind other than 0. A kind 0 subclass never gets it and need not override it.
   */
  public void onCustomViewClicked() {
  }

}
