// Stand-in for the core player SDK's VideoPlayerView (the real SDK can't be had here). It is not a
// player: a View that holds a stream's state (position, duration, live/DVR window, paused and
// muted flags, URL, quality levels, thumbnail cues) and tells its listeners the event ids. It
// decodes and renders nothing. Times are whole seconds; the timeline starts at stream position 0.
package com.akamai.amp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.akamai.amp.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoPlayerView extends View {

    private final List<IPlayerEventsListener> listeners = new CopyOnWriteArrayList<>();
    private final List<OnTouchListener> touchListeners = new CopyOnWriteArrayList<>();

    private String streamUrl;
    private int duration;
    private boolean live;
    private long dvrLength;
    private int position;
    private boolean paused;
    private boolean muted;
    private boolean finished;
    private List<String> qualityLevels = new ArrayList<>();
    private int qualityLevel;
    private String thumbnailsBasePath;
    private int thumbnailInterval;
    private List<Cue> thumbnails = new ArrayList<>();

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Describes the stream that the next load plays: its timeline length (0 for live without a
     * timeline), whether it is live and its DVR window length.
     */
    public void setStream(int durationSeconds, boolean live, long dvrLengthSeconds) {
        this.duration = durationSeconds;
        this.live = live;
        this.dvrLength = dvrLengthSeconds;
    }

    /**
     * Loads a URL: playback starts from 0 and the listeners are told event 3.
     */
    public void load(String url) {
        streamUrl = url;
        position = 0;
        paused = false;
        finished = false;
        announce(3);
    }

    /**
     * Moves the playhead as playback would and tells event 0; reaching the end of a VOD stream
     * finishes it and tells event 2.
     */
    public void advanceTo(int seconds) {
        position = seconds;
        announce(0);
        if (!live && seconds >= duration) {
            finished = true;
            announce(2);
        }
    }

    /**
     * Tells every listener an event id.
     */
    public void announce(int eventId) {
        for (IPlayerEventsListener listener : listeners) {
            listener.onPlayerEvent(eventId);
        }
    }

    public void addEventsListener(IPlayerEventsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventsListener(IPlayerEventsListener listener) {
        listeners.remove(listener);
    }

    /**
     * The listener gets the touches on this view, with this view as their view.
     */
    public void addOnTouchListener(OnTouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        for (OnTouchListener listener : touchListeners) {
            handled |= listener.onTouch(this, event);
        }
        return handled || super.onTouchEvent(event);
    }

    public int getTimelineStreamPosition(int timelinePosition) {
        return timelinePosition;
    }

    public int getStreamDuration() {
        return duration;
    }

    public int getTimelineDuration() {
        return duration;
    }

    public long getDVRLength() {
        return dvrLength;
    }

    public int getCurrentTimelinePosition() {
        return position;
    }

    public int getPositionInDVR() {
        return position;
    }

    public void seek(int seconds) {
        position = seconds;
        finished = false;
    }

    /**
     * Moves to the live edge: the end of the timeline, or of the DVR window without one.
     */
    public void seekToLive() {
        position = duration > 0 ? duration : (int) dvrLength;
    }

    public void pause() {
        paused = true;
        announce(16);
    }

    public void resumeAndRequestAudioFocus() {
        paused = false;
        announce(15);
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isAutoPlayOn() {
        return true;
    }

    public boolean isAudioOnly() {
        return false;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setQualityLevels(List<String> qualityLevels) {
        this.qualityLevels = qualityLevels;
    }

    public List<String> getQualityLevels() {
        return qualityLevels;
    }

    /**
     * Switches to the quality level at this index of getQualityLevels().
     */
    public void setQualityLevel(int index) {
        qualityLevel = index;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    /**
     * Sets the thumbnail track: one cue (its text the image path, relative to basePath when that
     * is not null) for each intervalSeconds of the stream.
     */
    public void setThumbnails(String basePath, int intervalSeconds, List<Cue> cues) {
        thumbnailsBasePath = basePath;
        thumbnailInterval = intervalSeconds;
        thumbnails = cues;
    }

    public boolean areThumbnailsEnabled() {
        return !thumbnails.isEmpty();
    }

    public String getThumbnailsBasePath() {
        return thumbnailsBasePath;
    }

    /**
     * The thumbnail cues that cover a stream position; empty past the track's end.
     */
    public List<Cue> getThumbnailByPosition(int streamPosition) {
        int index = thumbnailInterval > 0 ? streamPosition / thumbnailInterval : -1;
        if (index < 0 || index >= thumbnails.size()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(thumbnails.get(index));
    }
}
