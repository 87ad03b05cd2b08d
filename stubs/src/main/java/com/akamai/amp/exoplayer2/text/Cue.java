// Stand-in for the core player SDK's Cue (the real SDK can't be had here).
package com.akamai.amp.exoplayer2.text;

/**
 * A timed text cue; for thumbnails its text is the image path.
 */
public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
