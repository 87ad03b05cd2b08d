package com.akamai.amp.uimobile.generic.listeners;

/**
 * Receives the controls overlay's button events: 0 play, 1 pause, 2 seek, 3 full screen,
 * 4 captions on, 5 captions off, 6 unmute, 7 mute, 8 replay.
 */
public interface IMediaPlayerControllerListener {

    /**
     * Called once per event with one of the codes listed above.
     */
    void onButtonClicked(int button);
}
