package com.akamai.amp.ui.tv;

/**
 * The actions of the TV control bar, from its buttons or the remote's keys.
 */
public enum RemoteControlAction {
    PLAY,
    PAUSE,
    FAST_FORWARD,
    REWIND,
    /**
     * Each caption action names the state after the toggle, not a request.
     */
    CAPTIONS_ON,
    CAPTIONS_OFF,
    PREVIOUS,
    NEXT,
    PICTURE_IN_PICTURE,
    REPEAT;

    /**
     * @return true for the two caption actions
     */
    public boolean isCaptionEvent() {
        return this == CAPTIONS_ON || this == CAPTIONS_OFF;
    }
}
