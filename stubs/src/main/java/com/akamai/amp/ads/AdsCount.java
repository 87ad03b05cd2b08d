// Stand-in for the core player SDK's AdsCount (the real SDK can't be had here).
package com.akamai.amp.ads;

/**
 * What an ads plugin found when it loaded its ads.
 */
public class AdsCount {

    private final int prerolls;

    public AdsCount(int prerolls) {
        this.prerolls = prerolls;
    }

    public boolean hasPrerolls() {
        return prerolls > 0;
    }
}
