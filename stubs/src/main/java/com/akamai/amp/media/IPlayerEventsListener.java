// Stand-in for the core player SDK's IPlayerEventsListener (the real SDK can't be had here).
package com.akamai.amp.media;

/**
 * Receives the player's event ids (see {@link PlayerEvents}).
 */
public interface IPlayerEventsListener {

    boolean onPlayerEvent(int eventID);

    boolean onPlayerExtendedEvent(int eventID, int firstArgument, int secondArgument);
}
