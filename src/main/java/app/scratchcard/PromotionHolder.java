package app.scratchcard;

import java.util.TimerTask;

import app.ui2.UiTaskRunnable2;

import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;

/**
 * Timer step of the scratch-card odometer's second wheel: each tick posts the wheel's spin
 * (UiTaskRunnable2, default kind) to the game's UI thread.
 */
public final class PromotionHolder extends TimerTask {
    public final ScratchCardGame game;
    public final int mode;

    public PromotionHolder(ScratchCardGame game, int mode) {
        this.game = game;
        this.mode = mode;
    }

    @Override
    public final void run() {
        game.runOnUiThread(new UiTaskRunnable2(this, 3));
    }
}
