/*
 * Polls for a GPS fix or posts UI work, depending on an integer kind fixed at construction and a
 * host Activity that is cast to a specific screen class. Kind 0 runs on the timer thread: it
 * copies the dashboard tracker's coordinates, then sends handler message 0 on a fix or 1 once past
 * the deadline, cancelling the dashboard's timer in both cases. Every other kind only wraps this
 * task in a runnable and posts it to the host's UI thread. The host must be the screen class
 * matching the kind, or the cast throws ClassCastException.
 */
package app.ui2;

import android.app.Activity;

import com.evdenor.xnapppresales.forms.Contracts;
import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.PromotionDetailsAssignment;
import com.evdenor.xnapppresales.forms.ReportsMain;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;

import java.util.Calendar;
import java.util.TimerTask;

import app.listeners.UiUpdateRunnable;
import app.printer.DispatchRunnable;
import scratchcard.ScratchCardTask;
import app.util4.AppHelper;

public final class ActionTimerTask extends TimerTask {
   /**
    * Picks the switch branch; any value other than 0 to 3, including negatives, takes the default
    * branch.
    */
   public final int mKind;
   public final Activity host;

   public ActionTimerTask(Activity host, int kind) {
      this.mKind = kind;
      this.host = host;
   }

   @Override
   public final void run() {
	   
      switch(this.mKind) {
      case 0:
         DashBoardV2 dashboard = (DashBoardV2)this.host;

         // If reading the tracker throws, the exception is logged and the coordinates already held
         // on the dashboard are still tested below.
         try {
            dashboard.currentLatitude = dashboard.gpsTracker.latitude;
            dashboard.currentLongitude = dashboard.gpsTracker.longitude;
         } catch (Exception e) {
            AppHelper.logException("TimerTask", e, ActionTimerTask.class.getSimpleName());
         }

         // A fix means both coordinates are nonzero, so a reading of exactly 0.0 on one axis does
         // not count and this run falls through to the deadline check.
         try {
            // Stop once a location fix is available, or give up after the deadline
            if(dashboard.currentLatitude != 0.0D && dashboard.currentLongitude != 0.0D) {
            	
               dashboard.gpsHandler.sendEmptyMessage(0);
               dashboard.gpsTimer.cancel();
               // Returning here keeps the deadline check from also sending message 1 in the same
               // run.
               return;
            }

            Calendar now = Calendar.getInstance();
            // With a null deadline this check never fires, so polling ends only on a fix.
            if(dashboard.gpsDeadline != null && now.after(dashboard.gpsDeadline)) {
               dashboard.gpsHandler.sendEmptyMessage(1);
               dashboard.gpsTimer.cancel();
               return;
            }
         } catch (Exception e) {
            AppHelper.logException("TimerTask1", e, ActionTimerTask.class.getSimpleName());
         }

         return;
      case 1:
         Runnable deferredAction = new DeferredActionRunnable(this, 1);
         ((Contracts)this.host).runOnUiThread(deferredAction);
         return;
      case 2:
         UiUpdateRunnable uiUpdate = new UiUpdateRunnable(this, 1);
         ((PromotionDetailsAssignment)this.host).runOnUiThread(uiUpdate);
         return;
      case 3:
         DispatchRunnable dispatch = new DispatchRunnable(this, 1);
         ((ReportsMain)this.host).runOnUiThread(dispatch);
         return;
      default:
    	  
         ScratchCardTask task = new ScratchCardTask(this, 2);
         ((ScratchCardGame)this.host).runOnUiThread(task);
      }
   }
}
