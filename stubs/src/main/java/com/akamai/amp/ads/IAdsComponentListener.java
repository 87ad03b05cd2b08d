// Stand-in for the core player SDK's IAdsComponentListener (the real SDK can't be had here).
package com.akamai.amp.ads;

/**
 * Receives an ads plugin's events.
 */
public interface IAdsComponentListener {

    void onListenerRegistered();

    void onAdRequest();

    void onAdsLoaded(AdsCount info);

    void onPauseContentRequested();

    void onResumeContentRequested();

    void onAdsInitialized();

    void onAdsStarted(AdsInfo info);

    void onAdBreakStarted();

    void onAllPostrollsEnded();

    void onAdsTapped();

    void onAdsPaused();

    void onAdsResumed();

    void onAdSkipped();

    void onAdsEnded();

    void onAdsError(String message);

    void onAdEvent();

    void onAdsTrackProgress(int percentage);

    void onAdsPlayheadUpdate(int position);

    void onAdBreakEnded();
}
