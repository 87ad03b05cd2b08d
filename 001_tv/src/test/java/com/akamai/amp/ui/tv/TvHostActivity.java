/*
 * Builds, in code, a frame that stacks a video player container, an empty frame for the controls
 * and an ads UI container. It then attaches a MediaPlayerController fragment to the controls frame
 * and hands the player view and the ads container to a MediaControlBarManager. Key presses reach
 * the manager first, and each remote action it reports is kept in received, in order, for tests to
 * read.
 */
package com.akamai.amp.ui.tv;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.akamai.amp.media.VideoPlayerContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Wires the TV library as an app does (see the README).
 */
public class TvHostActivity extends Activity implements MediaControlBarManager.OnRemoteControlActionsListener {

    static final int CONTROLS_ID = 0x7f0f0001;

    final List<RemoteControlAction> received = new ArrayList<>();
    VideoPlayerContainer playerContainer;
    AdsUIContainer adsUI;
    MediaPlayerController controller;
    MediaControlBarManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Leanback theme is set before super.onCreate and before any view is built, so the
        // views created below take it.
        setTheme(androidx.leanback.R.style.Theme_Leanback);
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        playerContainer = new VideoPlayerContainer(this);
        root.addView(playerContainer);
        FrameLayout controls = new FrameLayout(this);
        controls.setId(CONTROLS_ID);
        root.addView(controls);
        adsUI = new AdsUIContainer(this);
        root.addView(adsUI);
        setContentView(root);

        controller = new MediaPlayerController();
        // The fragment goes into the frame whose id is CONTROLS_ID, so that frame must carry the
        // id and already be in the content view, as it is above.
        getFragmentManager().beginTransaction().add(CONTROLS_ID, controller).commit();
        manager = new MediaControlBarManager(this, this, controller);
        manager.setVideoPlayerView(playerContainer.getVideoPlayer());
        manager.setAdsUIContainer(adsUI);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manager sees each key first; the default handling runs only when the manager returns
        // false.
        return manager.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return manager.onKeyUp(keyCode) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onRemoteActionReceived(RemoteControlAction action) {
        received.add(action);
        return true;
    }
}
