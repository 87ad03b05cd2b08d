/*
 * A plain mutable holder for the controls overlay: each member is a getter or setter that reads or
 * writes one field, with no checks, events or links between fields. Every field starts at its Java
 * default (false, 0 or null) except volumeOn, which starts true.
 */
package com.akamai.amp.uimobile.generic.media;

/**
 * The state of the controls overlay: volume on, not paused and not live at start.
 */
public class ControlOverlayState {

    private boolean volumeOn = true;
    /**
     * 0 until the setter is called; any int is stored as given.
     */
    private int previousVolumeLevel;
    private boolean paused;
    private boolean live;
    private boolean adPlaying;
    private boolean overlayReady;
    private boolean fullScreen;
    private boolean ccOn;
    /**
     * Kept apart from ccOn: ccOn says whether captions are on, while this says whether the
     * captions button has been pressed at all.
     */
    private boolean ccButtonBeenPressed;
    private boolean hasPlaybackEnded;
    /**
     * 0 until set, with no range check.
     */
    private int currentDVRPosition;
    /**
     * null until a URL is stored.
     */
    private String currentThumbnailUrl;
    /**
     * Milliseconds since the Unix epoch, taken from System.currentTimeMillis, or 0 before the
     * first call to setLastTimeUpdateRequested.
     */
    private long lastTimeUpdateRequested;
    /**
     * Both step values are whole seconds and are 0 until set; the setters accept any int,
     * negatives included.
     */
    private int replayToInSeconds;
    private int skipToInSeconds;
    private boolean adBreakBehaviorDisabled = false;
    private boolean showingNegativeTimeRemaining = false;

    public boolean isVolumeOn() {
        return volumeOn;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public int getPreviousVolumeLevel() {
        return previousVolumeLevel;
    }

    public void setPreviousVolumeLevel(int previousVolumeLevel) {
        this.previousVolumeLevel = previousVolumeLevel;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    public void setAdPlaying(boolean adPlaying) {
        this.adPlaying = adPlaying;
    }

    public boolean isOverlayReady() {
        return overlayReady;
    }

    public void setOverlayReady(boolean overlayReady) {
        this.overlayReady = overlayReady;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isCCOn() {
        return ccOn;
    }

    public void setCCOn(boolean ccOn) {
        this.ccOn = ccOn;
    }

    public boolean hasCCButtonBeenPressed() {
        return ccButtonBeenPressed;
    }

    public void setHasCCButtonBeenPressed(boolean ccButtonBeenPressed) {
        this.ccButtonBeenPressed = ccButtonBeenPressed;
    }

    public void setHasPlaybackEnded(boolean hasPlaybackEnded) {
        this.hasPlaybackEnded = hasPlaybackEnded;
    }

    public int getCurrentDVRPosition() {
        return currentDVRPosition;
    }

    public void setCurrentDVRPosition(int currentDVRPosition) {
        this.currentDVRPosition = currentDVRPosition;
    }

    public String getCurrentThumbnailUrl() {
        return currentThumbnailUrl;
    }

    public void setCurrentThumbnailUrl(String currentThumbnailUrl) {
        this.currentThumbnailUrl = currentThumbnailUrl;
    }

    public long getLastTimeUpdateRequested() {
        return lastTimeUpdateRequested;
    }

    /**
     * Records now as the time of the last seek request.
     */
    public void setLastTimeUpdateRequested() {
        lastTimeUpdateRequested = System.currentTimeMillis();
    }

    public int getReplayToInSeconds() {
        return replayToInSeconds;
    }

    public void setReplayToInSeconds(int replayToInSeconds) {
        this.replayToInSeconds = replayToInSeconds;
    }

    public int getSkipToInSeconds() {
        return skipToInSeconds;
    }

    public void setSkipToInSeconds(int skipToInSeconds) {
        this.skipToInSeconds = skipToInSeconds;
    }

    public boolean isAdBreakBehaviorDisabled() {
        return adBreakBehaviorDisabled;
    }

    public boolean isShowingNegativeTimeRemaining() {
        return showingNegativeTimeRemaining;
    }
}
