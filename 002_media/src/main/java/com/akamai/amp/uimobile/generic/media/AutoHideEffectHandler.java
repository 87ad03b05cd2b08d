package com.akamai.amp.uimobile.generic.media;

import android.os.Handler;
import android.os.Looper;

/**
 * Hides the controls a few seconds after the last use.
 */
public class AutoHideEffectHandler {

    /**
     * In milliseconds. The tests wait on multiples of this delay.
     */
    static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    /**
     * Bound to the main looper, so the hide runs on the UI thread whichever thread starts the
     * count.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideControls;

    public AutoHideEffectHandler(final PlayerControlsOverlay overlay) {
        hideControls = new Runnable() {
            @Override
            public void run() {
                overlay.manageControlBarVisibility(false);
            }
        };
    }

    /**
     * Starts, or starts again, the delay after which the controls hide.
     */
    public void startAutoHideCountDown() {
        // Removing the pending hide first keeps at most one queued, so every use restarts the full
        // delay.
        cancelAutoHide();
        handler.postDelayed(hideControls, AUTO_HIDE_DELAY_MILLIS);
    }

    public void cancelAutoHide() {
        handler.removeCallbacks(hideControls);
    }
}
