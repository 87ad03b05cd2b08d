/*
 * Stacks a VideoPlayerContainer and a PlayerControlsOverlay in one frame and loads the overlay's
 * controls from test_controls. It passes each control id to its manage call, then attaches the
 * player and registers itself for button events. Each button code the overlay reports is appended
 * to buttons, in order, for tests to compare.
 */
package com.akamai.amp.uimobile.generic.media;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.akamai.amp.media.VideoPlayerContainer;
import com.akamai.amp.uimobile.R;
import com.akamai.amp.uimobile.generic.listeners.IMediaPlayerControllerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wires the overlay as an app does (see the README).
 */
public class MediaHostActivity extends Activity implements IMediaPlayerControllerListener {

    final List<Integer> buttons = new ArrayList<>();
    VideoPlayerContainer playerContainer;
    PlayerControlsOverlay overlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        playerContainer = new VideoPlayerContainer(this);
        root.addView(playerContainer);
        overlay = new PlayerControlsOverlay(this, null);
        root.addView(overlay);
        setContentView(root);

        overlay.setControlsLayout(R.layout.test_controls);
        overlay.managePlayPause(R.id.play_pause);
        overlay.manageScrubbing(R.id.scrub_bar, R.id.live_label);
        overlay.manageCurrentPosition(R.id.current_position);
        overlay.manageVideoDuration(R.id.duration);
        overlay.manageTimeRemaining(R.id.time_remaining);
        // The tests expect a 10 second step here: skip_to from 0 lands on 10.
        overlay.manageReplayToPosition(R.id.replay_to, 10);
        overlay.manageSkipToPosition(R.id.skip_to, 10);
        // The first icon shows while sound is on and the second while muted, as the volume test
        // asserts.
        overlay.manageVolume(R.id.volume, android.R.drawable.ic_lock_silent_mode_off, android.R.drawable.ic_lock_silent_mode);
        // Likewise, the first icon is for captions on and the second for captions off.
        overlay.manageClosedCaptions(R.id.captions, android.R.drawable.star_on, android.R.drawable.star_off);
        overlay.manageFullScreen(R.id.fullscreen);
        overlay.manageQualityLevels(R.id.quality);
        overlay.manageThumbnails(R.id.thumbnails);
        overlay.setVideoPlayerContainer(playerContainer);
        overlay.addEventsListener(this);
    }

    @Override
    public void onButtonClicked(int button) {
        // Codes are recorded in arrival order, duplicates included.
        buttons.add(button);
    }
}
