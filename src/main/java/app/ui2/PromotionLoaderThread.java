/*
 * Computes promotions off the calling thread and reports the outcome to the activity's handler as
 * a message code. When no promotion is being added, it adds the qualifying promotions and runs the
 * calculation: 1 means success with allocations, 2 means success without them, and 6 means the
 * calculation left a message in lastMessage. When a promotion is being added, 3 means no pending
 * promotions, 4 means at least one enabled one, and 5 means none are enabled.
 */
package app.ui2;

import android.os.Message;

import app.data.PromotionCalculator;
import app.model2.PrintSettings;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CustPromotionListV1;

public final class PromotionLoaderThread extends Thread {
    public final CustPromotionListV1 activity;

    public PromotionLoaderThread(CustPromotionListV1 a) {
        this.activity = a;
    }

    @Override
    public void run() {
        try {
            Message msg = Message.obtain();
            AppHelper.writeLogWithLevel(4, "CustPromotionListV1 - btnDone", getClass().getSimpleName(), "NAV");
            if (!CustPromotionListV1.addingPromo) {
                CustPromotionListV1.addQualifiedPromos(activity);
                PromotionCalculator calculator = new PromotionCalculator(activity);
                activity.lastMessage = calculator.promotionCalculation(activity.transactionType, activity.itemTransactionType);
                if (activity.lastMessage.isEmpty()) {
                    activity.busy = true;
                    // busy is set to true only on a successful calculation, before the allocation
                    // count picks the code.
                    if (PromotionCalculator.allocations.size() > 0) {
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }
                } else
                    msg.what = 6;
            } else {
                msg.what = 5;
                if (CustPromotionListV1.pendingPromos == null || CustPromotionListV1.pendingPromos.size() == 0)
                    msg.what = 3;
                else {
                    for (PrintSettings settings : CustPromotionListV1.pendingPromos) {
                        if (settings.enabled) {
                            msg.what = 4;
                            break;
                        }
                    }
                }
            }
            activity.handler.sendMessage(msg);
        } catch (Exception e) {
            System.out.println("loading Products: " + e.toString());
            // On an exception busy is cleared and no message is sent, so the handler hears nothing
            // from this run.
            activity.busy = false;
            AppHelper.logException("CustPromotionListV1 - loadingProducts", e, getClass().getSimpleName());
        }
    }
}
