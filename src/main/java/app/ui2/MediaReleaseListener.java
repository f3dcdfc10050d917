/*
 * Frees a MediaPlayer when playback completes. Every kind value takes the same path, reset then
 * release, so the kind given to the constructor does not change what happens.
 */
package app.ui2;

import android.media.MediaPlayer;

public final class MediaReleaseListener implements MediaPlayer.OnCompletionListener {

    public final int kind;

    public MediaReleaseListener(final int kind) {
        this.kind = kind;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        switch (this.kind) {
            case 0:
                // After release the player cannot be used again, so nothing may call it once this
                // callback has run.
                mp.reset();
                mp.release();
                break;
            case 1:
                mp.reset();
                mp.release();
                break;
            case 2:
                mp.reset();
                mp.release();
                break;
            default:
                mp.reset();
                mp.release();
                break;
        }
    }
}
