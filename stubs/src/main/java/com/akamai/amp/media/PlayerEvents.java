// Stand-in for the core player SDK's PlayerEvents (the real SDK can't be had here).
package com.akamai.amp.media;

/**
 * Readable names of the player event ids that the UI libraries handle.
 */
public class PlayerEvents {

    public static String toString(int eventId) {
        switch (eventId) {
            case 0: return "PLAYHEAD_UPDATE";
            case 1: return "GO_TO_LIVE";
            case 2: return "PLAYBACK_ENDED";
            case 3: return "CONTENT_LOADED";
            case 4: return "AD_UI_ENDED";
            case 5: return "AD_COUNTDOWN_STOP";
            case 6: return "AD_COUNTDOWN_RESTART";
            case 14: return "PLAY_BUTTON_ON";
            case 15: return "RESUMED";
            case 16: return "PAUSED";
            case 18: return "PLAY_STATE_CHANGED";
            case 21: return "CONTENT_STOPPED";
            case 22: return "CONTENT_STARTED";
            case 23: return "THUMBNAILS_CHANGED";
            case 29: return "HIDE_PLAY_PAUSE";
            case 30: return "SHOW_PLAY_PAUSE";
            default: return "EVENT_" + eventId;
        }
    }
}
