package com.akamai.amp.ui.tv;

import android.app.Activity;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.akamai.amp.utils.LogManager;

/**
 * Holds the one media session shared by the TV controls.
 */
public class MediaSessionManager {

    private static final String TAG = "MediaSessionManager";

    /**
     * One process-wide instance, created on first use; synchronized guards that creation.
     */
    private static MediaSessionManager session;

    private MediaSession mediaSession;
    private int sessionState = PlaybackState.STATE_PLAYING;
    private int lastPosition = 0;
    private PlaybackState playbackState;
    private MediaMetadata metadata;

    public static synchronized MediaSessionManager getSession() {
        if (session == null) {
            session = new MediaSessionManager();
        }
        return session;
    }

    /**
     * Creates the media session; a fresh session is in the playing state.
     */
    public void init(Activity activity) {
        LogManager.log(TAG, "init " + activity);
        // Each call creates a new session and resets the state to playing and the position to 0.
        mediaSession = new MediaSession(activity, TAG);
        sessionState = PlaybackState.STATE_PLAYING;
        lastPosition = 0;
    }

    public boolean isSessionActive() {
        return mediaSession != null && mediaSession.isActive();
    }

    public void setSessionActive(boolean active) {
        if (mediaSession != null) {
            mediaSession.setActive(active);
        }
    }

    /**
     * Sets the session's PlaybackState.STATE_* and publishes it at the last position.
     */
    public void setSessionState(int state) {
        sessionState = state;
        // Republishes at the last position, so a state change keeps the progress.
        updatePlaybackState(lastPosition);
    }

    /**
     * Publishes the session's state at this position, in milliseconds.
     */
    public void updatePlaybackState(int position) {
        // Kept even without a session, so a later setSessionState publishes the right position.
        lastPosition = position;
        if (mediaSession != null) {
            // A speed of 1f is the normal playback rate.
            playbackState = new PlaybackState.Builder().setState(sessionState, position, 1f).build();
            mediaSession.setPlaybackState(playbackState);
        }
    }

    public void setSessionMetadata(MediaMetadata metadata) {
        if (mediaSession != null) {
            this.metadata = metadata;
            mediaSession.setMetadata(metadata);
        }
    }

    public void releaseSession() {
        LogManager.log(TAG, "releaseSession()");
        if (mediaSession != null) {
            mediaSession.release();
            // Cleared so that later calls do nothing and isSessionActive returns false until init.
            mediaSession = null;
        }
    }

    /** The last published state, for this package's tests. */
    PlaybackState getPlaybackState() {
        return playbackState;
    }

    /** The last published metadata, for this package's tests. */
    MediaMetadata getMetadata() {
        return metadata;
    }
}
