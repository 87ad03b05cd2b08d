package com.akamai.amp.ui.tv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.akamai.amp.ads.AdsInfo;
import com.akamai.amp.utils.LogManager;

import java.util.Locale;

/**
 * Shows which ad of the break is playing and its remaining time, counting down once a second.
 * The app adds it to its layout and hands it to MediaControlBarManager.setAdsUIContainer.
 */
public class AdsUIContainer extends TextView implements MediaControlBarManager.StopCountDownProgress {

    private static final String TAG = "AdsUIContainer";
    private static final int COUNTDOWN_STEP_MILLIS = 1000;

    /**
     * Posts on the main looper, so the countdown's setText runs on the thread that owns the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            updateTimer();
            // The chain stops by itself at zero; a new one needs resetCountDown.
            if (remainingSeconds > 0) {
                handler.postDelayed(this, COUNTDOWN_STEP_MILLIS);
            }
        }
    };

    private AdsInfo currentAd;
    private int remainingSeconds;

    public AdsUIContainer(Context context) {
        this(context, null);
    }

    public AdsUIContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Shows "Ad N of M" and the ad's full length; the countdown waits for resetCountDown.
     */
    public void adStarted(AdsInfo info) {
        LogManager.log(TAG, "adStarted " + info.positionInAdBreak + "/" + info.adBreakTotal);
        // Without this, a pending step from the previous ad would count down the new one.
        stopCountdown();
        currentAd = info;
        remainingSeconds = info.adDuration;
        showRemainingTime();
        setVisibility(VISIBLE);
    }

    public void adEnded() {
        LogManager.log(TAG, "adEnded()");
        stopCountdown();
        currentAd = null;
        setVisibility(GONE);
    }

    /**
     * Starts or restarts the countdown from the time that remains.
     */
    public void resetCountDown() {
        // Removing first keeps at most one step pending, so repeated resets never speed up the
        // countdown.
        stopCountdown();
        if (currentAd != null) {
            handler.postDelayed(countDown, COUNTDOWN_STEP_MILLIS);
        }
    }

    @Override
    public void stopCountdown() {
        handler.removeCallbacks(countDown);
    }

    /**
     * Lowers the remaining time by one second, as a countdown step or a playhead update does.
     */
    public void updateTimer() {
        // Keeps the time at zero or above and ignores steps after adEnded.
        if (currentAd == null || remainingSeconds <= 0) {
            return;
        }
        remainingSeconds--;
        showRemainingTime();
    }

    private void showRemainingTime() {
        // For example, 90 seconds left in the second of three ads reads "Ad 2 of 3  1:30".
        setText(String.format(Locale.US, "Ad %d of %d  %d:%02d", currentAd.positionInAdBreak,
                currentAd.adBreakTotal, remainingSeconds / 60, remainingSeconds % 60));
    }
}
