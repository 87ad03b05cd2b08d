// Stand-in for the core player SDK's OTTDevice (the real SDK can't be had here).
package com.akamai.amp.cast;

/**
 * A cast device.
 */
public class OTTDevice {
}
