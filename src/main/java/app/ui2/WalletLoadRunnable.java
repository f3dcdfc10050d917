/*
 * Runs one of two jobs by mode. Mode 0 loads a wallet screen's transactions, and first its wallet
 * details when flag is true, then posts a UI follow-up to the screen's handler. Any other mode
 * passes flag to onConnectivityChanged on its target's listener.
 */
package app.ui2;

import com.evdenor.xnapppresales.forms.WalletDetailsActivity;

import app.util4.AppHelper;

public final class WalletLoadRunnable implements Runnable {
    public final boolean flag;
    public final int mode;
    public final Object target;

    public WalletLoadRunnable(int type, Object target, boolean flag) {
        this.mode = type;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                WalletDetailsActivity wdaTemp = (WalletDetailsActivity) this.target;
                try {
                    // flag decides only whether the details are reloaded; the transactions reload
                    // either way.
                    if (this.flag) {
                        WalletDetailsActivity.loadWalletDetails(wdaTemp);
                    }
                    WalletDetailsActivity.loadTransactions(wdaTemp);
                    // If either load throws, the exception is logged and no follow-up is posted.
                    wdaTemp.handler.post(new UiTaskRunnable(this, 0));
                    return;
                } catch (Exception ex) {
                    AppHelper.logException("loadViewInThread - run", ex, WalletLoadRunnable.class.getSimpleName());
                    return;
                }
            default:
                ((com.bumptech.glide.manager.s_2) this.target).listener.onConnectivityChanged(this.flag);
                return;
        }
    }
}
