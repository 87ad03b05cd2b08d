// Stand-in for the core player SDK's OTTDeviceEventsListener (the real SDK can't be had here).
package com.akamai.amp.cast;

/**
 * Receives the cast flow's events.
 */
public interface OTTDeviceEventsListener {

    void onDeviceSelected();

    void onDeviceUnselected();

    void onCastAppInit();

    void onCastAppConnected(OTTDevice device);

    void onCastAppDisconnected();
}
