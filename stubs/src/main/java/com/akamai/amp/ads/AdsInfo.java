// Stand-in for the core player SDK's AdsInfo (the real SDK can't be had here).
package com.akamai.amp.ads;

/**
 * One ad of an ad break.
 */
public class AdsInfo {

    /** The ad's position in its break, from 1. */
    public int positionInAdBreak;
    /** How many ads the break has. */
    public int adBreakTotal;
    /** The ad's length in seconds. */
    public int adDuration;
    /** Where the break plays in the content, in seconds. */
    public int timeOffset;
}
