/*
 * Runs one of two jobs, chosen by kind. Kind 0 asks the e-invoice API for the approval status of
 * the summary's last receipt, stores the answer, then posts an ApprovalRunnable to the shared UI
 * handler. Any other kind writes a connectivity flag onto a Glide connectivity monitor and tells
 * its listener. The flag field is read only by that second job.
 */
package app.ui2;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.q_2;
import com.bumptech.glide.manager.r_2;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import app.util4.AppHelper;
import com.bumptech.glide.util.Util;

public final class ServiceRunnable implements Runnable {
   public final int kind;
   public final Object target;
   public final boolean flag;

   public ServiceRunnable(int kind, Object target, boolean flag) {
      super();
      this.kind = kind;
      this.target = target;
      this.flag = flag;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            try {
               CollectionSummaryV1 summary = (CollectionSummaryV1) this.target;
               // A failed call is only logged, so approvalReasonText keeps its earlier value and
               // the follow-up is still posted.
               summary.approvalReasonText = summary.eInvoiceApi.getApprovalStatus(summary.lastReceiptNo);
            } catch (Exception e) {
               AppHelper.logException("getApprovalStatus->serviceCall", e, ServiceRunnable.class.getSimpleName());
            }

            try {
               CollectionSummaryV1.uiHandler.post(new ApprovalRunnable(this, 0));
            } catch (Exception e) {
               AppHelper.logException("getApprovalStatus->RunMethod Exception", e, ServiceRunnable.class.getSimpleName());
            }
            return;
         default: {
            // Store the new connectivity state and notify the listener only on change.
            q_2 callback = (q_2) this.target;
            // Glide's check throws when called off the main thread, so the stored state only ever
            // changes on the main thread.
            Util.assertMainThread();
            r_2 monitor = (r_2) callback.b;
            boolean wasConnected = monitor.a;
            boolean connected = this.flag;
            monitor.a = connected;
            // When the old and new values are equal, for example true and then true, no callback
            // is sent.
            if (wasConnected != connected) {
               ((ConnectivityMonitor.ConnectivityListener) monitor.b).onConnectivityChanged(connected);
            }
            return;
         }
      }
   }
}
