// Stand-in for the core player SDK's UIEventsListener (the real SDK can't be had here).
package com.akamai.amp.ui;

/**
 * Receives the player UI's user actions.
 */
public interface UIEventsListener {

    void onScrubbingEnded();
}
