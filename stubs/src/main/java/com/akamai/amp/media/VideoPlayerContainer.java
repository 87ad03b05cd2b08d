// Stand-in for the core player SDK's VideoPlayerContainer (the real SDK can't be had here): a
// layout holding one stand-in VideoPlayerView.
package com.akamai.amp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoPlayerContainer extends FrameLayout {

    private final VideoPlayerView videoPlayer;

    public VideoPlayerContainer(Context context) {
        this(context, null);
    }

    public VideoPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoPlayer = new VideoPlayerView(context);
        addView(videoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoPlayerView getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Loads a URL into the player.
     */
    public void prepareResource(String url) {
        videoPlayer.load(url);
    }
}
