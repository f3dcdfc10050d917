package app.ui2;

import android.os.Message;

import app.data.PromotionCalculator;
import app.model2.PrintSettings;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CustPromotionList;

/**
 * The done action of CustPromotionList off the UI thread; the outcome goes to the screen's
 * messageHandler through msg.what: 1 allocations exist, 2 none exist, 6 the calculation returned a
 * message (kept in pendingMessage); while adding, 4 at least one added promotion is enabled, 5 none
 * is, 3 nothing was added.
 */
public final class PromotionSubmitter extends Thread {
    public final CustPromotionList activity;

    public PromotionSubmitter(CustPromotionList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Message msg = Message.obtain();
            if (!activity.addingPromo) {
                activity.doneClicked = true;
                PromotionCalculator calculator = new PromotionCalculator(activity);
                activity.pendingMessage = calculator.promotionCalculation(activity.transactionType, activity.itemTransactionType);
                if (activity.pendingMessage == null || activity.pendingMessage.isEmpty()) {
                    msg.what = PromotionCalculator.allocations.size() > 0 ? 1 : 2;
                } else {
                    msg.what = 6;
                }
            } else {
                msg.what = activity.addedPromotions.size() == 0 ? 3 : 5;
                for (Object added : activity.addedPromotions) {
                    if (((PrintSettings) added).enabled) {
                        msg.what = 4;
                        break;
                    }
                }
            }
            activity.messageHandler.sendMessage(msg);
        } catch (Exception e) {
            activity.doneClicked = false;
            AppHelper.logException("PromotionSubmitter", e, PromotionSubmitter.class.getSimpleName());
        }
    }
}
