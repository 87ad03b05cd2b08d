package com.akamai.amp.uimobile.generic.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.akamai.amp.ads.AdsCount;
import com.akamai.amp.ads.AdsInfo;
import com.akamai.amp.ads.IAdsComponentListener;
import com.akamai.amp.cast.OTTDevice;
import com.akamai.amp.cast.OTTDeviceEventsListener;
import com.akamai.amp.exoplayer2.text.Cue;
import com.akamai.amp.media.IPlayerEventsListener;
import com.akamai.amp.media.VideoPlayerContainer;
import com.akamai.amp.media.VideoPlayerView;
import com.akamai.amp.plugins.VideoBasedPlugin;
import com.akamai.amp.ui.UIController;
import com.akamai.amp.ui.UIEventsListener;
import com.akamai.amp.ui.UserInterfacePlugin;
import com.akamai.amp.uimobile.R;
import com.akamai.amp.uimobile.generic.dialog.QualityPickerDialog;
import com.akamai.amp.uimobile.generic.listeners.IMediaPlayerControllerListener;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerControlsOverlay extends FrameLayout implements
        SeekBar.OnSeekBarChangeListener, IAdsComponentListener,
        IPlayerEventsListener, OTTDeviceEventsListener, UserInterfacePlugin {

    private static final String TAG = PlayerControlsOverlay.class
            .getSimpleName();
    public static final String VERSION = "9.6.0";
    // region public properties
    protected Context mContext;
    protected List<IMediaPlayerControllerListener> mListeners = new CopyOnWriteArrayList<IMediaPlayerControllerListener>();
    // endregion

    // region private properties
    private int playIconId = R.mipmap.amp_play;
    private int pauseIconId = R.mipmap.amp_pause;
    private int replayIconId = R.mipmap.amp_replay;
    private int fullscreenIconId = R.mipmap.amp_fullscreen_btn;
    private int inlineScreenIconId = R.mipmap.amp_non_fullscreen_btn;

    private int CCOnIconId;
    private int CCOffIconId;
    private int volumeOnIconId;
    private int volumeOffIconId;
    private int fwdIconOnId;
    private int fwdIconOffId;

    protected ImageButton playPauseButton; // holds state and logic for play /
    // pause button
    protected ImageButton fullscreenButton; // holds state and logic for full
    // screen button
    protected ImageButton replayToButton;
    protected ImageButton skipToButton;
    protected ImageButton CCButton;
    protected ImageButton volumeButton;
    protected ImageButton qualityLevelsButton;
    protected View castButton; // holds the cast button widget, which is later used to toggle visibility based on the autohide bar
    protected SeekBar scrubBar; // manages play head life cycle and progress
    // state
    protected TextView currentPositionTextView; // every second this should have
    // updated
    protected TextView videoDurationTextView; // this should not be updated once
    // has been initialized
    protected TextView timeRemainingTextView; // every second this should get
    // updated
    protected TextView liveNotificationTextView; // this should be touched in
    // specific situations

    protected ThumbnailContainer thumbnailContainer; // helper to handle
    // ThumbnailContainer information

    protected VideoPlayerContainer mVideoContainer; // holds a reference to a
    // video player
    protected VideoPlayerView mVideoView;
    protected VideoBasedPlugin mAdsPlugin;

    private List<AdsInfo> cuePoints; // holds the list of cue points

    private VolumeReceiver volumeLevelReceiver;
    private IntentFilter volumeChangeIntentFilter;
    protected ControlOverlayState currentOverlayState;

    private boolean isDeviceSelected = false;// to get device selection
    // callbacks
    private boolean waitForPreroll = false;
    private boolean prerollPlayed = false;

    private boolean showControlsAtStart = true;
    private UIController uiController; // native UI events handler
    private QualityPickerDialog qualityPickerDialog;
    protected AutoHideEffectHandler autohideEffectHandler;
    private AdsInfo latestAd;

    private final Handler longPressHandler = new Handler();
    private boolean enableLongPress = false;
    private Runnable mLongPressed;

    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                setNewVolumeLevel(context);
                // This sets volume-on only when the level is zero, which is the reverse of what it
                // reads; handleVolume then toggles it, so after the call the flag ends up on when
                // the level is zero. Changing either line alone changes which way the mute toggle
                // goes.
                boolean isvolumeOn = currentOverlayState.getPreviousVolumeLevel() == 0;
                currentOverlayState.setVolumeOn(isvolumeOn);
                handleVolume();
            }
        }
    }

    // endregion

    // region public methods
    public PlayerControlsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        Utils.checkModuleVersion(TAG, VERSION);

        uiController = new UIController();
        currentOverlayState = new ControlOverlayState();
        qualityPickerDialog = new QualityPickerDialog(context);

        mContext = context;

        // The first call runs before any preroll wait can be requested, so it always hides the
        // overlay.
        setOverlayReady(false); // overlay should not be active at the
        // beginning
        setKeepScreenOn(true); // ensure screen does not go to sleep mode
        bringToFront(); // sets the overlay as the top widget on the view
        // hierarchy

        autohideEffectHandler = new AutoHideEffectHandler(this);
    }

    /**
     * add a player events listener for UI customizers
     *
     * @param eventsListener
     */
    public void addUIEventListener(UIEventsListener eventsListener) {
        uiController.addEventsListener(eventsListener);
    }

    /**
     * get player status
     *
     * @return
     */
    public ControlOverlayState getCurrentOverlayState() {
        return currentOverlayState;
    }

    /**
     * Sets up UI controls for controlling playback media based on
     * playerControlsOverlayId reference
     *
     * @param playerControlsOverlayId
     */
    public void setControlsLayout(int playerControlsOverlayId) {
        LayoutInflater.from(mContext).inflate(playerControlsOverlayId, this,
                true);
    }

    /**
     * Overrides the controls layout after some change in UI is required at
     * runtime
     *
     * @param playerControlsOverlayId
     */
    public void overrideControlsLayout(int playerControlsOverlayId) {
        nullifyWidgets();
        removeAllViews();
        // Old widget references are dropped before the views are removed so no handler touches
        // detached views; callers must run the manage methods again for the new layout.
        LayoutInflater.from(mContext).inflate(playerControlsOverlayId, this,
                true);
        bringToFront();
    }

    /**
     * Sets the show controls at start flag.
     *
     * @param showControlsAtStart true (default) or false
     */
    public void setShowControlsAtStart(boolean showControlsAtStart) {
        this.showControlsAtStart = showControlsAtStart;

        if(showControlsAtStart) {
            manageControlBarVisibility(true);
        }else {
            manageControlBarVisibility(false);
        }
    }

    /**
     * sets up replay functionality to replay to last N seconds of the video
     * content
     *
     * @param replayToButtonId
     * @param replayToDuration
     */
    public void manageReplayToPosition(int replayToButtonId, int replayToDuration) {
        currentOverlayState.setReplayToInSeconds(replayToDuration);
        // The button must exist in the inflated layout, otherwise this throws when the listener is
        // set.
        replayToButton = (ImageButton) findViewById(replayToButtonId);
        replayToButton.setOnClickListener(getReplayToButtonClickEvent());
    }

    /**
     * sets up replay functionality to skip to next N seconds of the video
     * content
     *
     * @param skipToButtonId
     * @param skipToDuration
     */
    public void manageSkipToPosition(int skipToButtonId, int skipToDuration) {
        currentOverlayState.setSkipToInSeconds(skipToDuration);
        skipToButton = (ImageButton) findViewById(skipToButtonId);
        skipToButton.setOnClickListener(getSkipToButtonClickEvent());
    }

    /**
     * sets up replay functionality to skip to next N seconds of the video
     * content. It may receive styles for enable or disable status.
     *
     * @param skipToButtonId
     * @param skipToDuration
     * @param iconEnable
     * @param iconDisable
     */
    public void manageSkipToPosition(int skipToButtonId, int skipToDuration,
                                     int iconEnable, int iconDisable) {
        manageSkipToPosition(skipToButtonId, skipToDuration);
        fwdIconOnId = iconEnable;
        fwdIconOffId = iconDisable;
        // The enabled icon is shown at once so the button does not appear with no icon.
        confirmSkipToButtonState(true);
    }

    /**
     * sets up play\pause button behavior
     *
     * @param playPauseButtonId
     */
    public void managePlayPause(int playPauseButtonId) {
        playPauseButton = (ImageButton) findViewById(playPauseButtonId);
        setupPlayPause();
    }

    /**
     * sets up play\pause button behavior. May receive customized styles for
     * each state.
     *
     * @param buttonId
     * @param playIcon
     * @param pauseIcon
     */
    public void managePlayPause(int buttonId, int playIcon, int pauseIcon) {
        playPauseButton = (ImageButton) findViewById(buttonId);
        playIconId = playIcon;
        pauseIconId = pauseIcon;
        setupPlayPause();
    }

    /**
     * sets up play\pause button behavior. May receive customized styles for
     * each state.
     *
     * @param buttonId
     * @param playIcon
     * @param pauseIcon
     * @param replayIcon
     */
    public void managePlayPause(int buttonId, int playIcon, int pauseIcon,
                                int replayIcon) {
        playPauseButton = (ImageButton) findViewById(buttonId);
        playIconId = playIcon;
        pauseIconId = pauseIcon;
        replayIconId = replayIcon;
        setupPlayPause();
    }

    /**
     * Receives the Cue Points information from the plugins.
     *
     * @param cuePoints
     */
    public void setCuePoints(List<AdsInfo> cuePoints) {
        this.cuePoints = cuePoints;
        // Cue points set before manageScrubbing are kept and pushed once the scrub bar exists.
        setCurrentCuePoints();
    }

    /**
     * setup scrub bar behavious by settintg up the scrub bar and related
     * textviews.
     *
     * @param scrubBarId          scrub bar ID
     * @param liveNotificationId live textview ID
     */
    public void manageScrubbing(int scrubBarId, int liveNotificationId) {

        scrubBar = (SeekBar) findViewById(scrubBarId);
        scrubBar.setOnSeekBarChangeListener(this);

        // If cue point events have been set, push them to the cue point seekbar
        if (cuePoints != null) {
            setCurrentCuePoints();
        }

        setupLiveNotification(liveNotificationId);
        resetScrubBar();
    }

    /**
     * sets up current position TextView
     *
     * @param currentPositionTextViewId
     */
    public void manageCurrentPosition(int currentPositionTextViewId) {
        currentPositionTextView = (TextView) findViewById(currentPositionTextViewId);
        currentPositionTextView.setVisibility(View.GONE);
    }

    /**
     * sets up video duration TextView
     *
     * @param videoDurationTextViewId
     */
    public void manageVideoDuration(int videoDurationTextViewId) {
        videoDurationTextView = (TextView) findViewById(videoDurationTextViewId);
        if (mVideoView!=null) {
            int timelineDuration = mVideoView.getTimelineDuration();
            setVideoDuration(PlayerControlUtils.getStringFromSeconds(timelineDuration));
        }
    }

    /**
     * sets up time remaining TextView
     *
     * @param timeRemainingTextViewId
     */
    public void manageTimeRemaining(int timeRemainingTextViewId) {
        timeRemainingTextView = (TextView) findViewById(timeRemainingTextViewId);
        timeRemainingTextView.setVisibility(View.GONE);
    }

    /**
     * sets up volume button behavior, by creating a volume button and
     * dedicating a finction for handling volume change.
     *
     * @param muteButtonId
     * @param volumeOnIconId
     * @param volumeOffIconId
     */
    public void manageVolume(int muteButtonId, int volumeOnIconId,
                             int volumeOffIconId) {
        this.volumeOffIconId = volumeOffIconId;
        this.volumeOnIconId = volumeOnIconId;

        volumeButton = (ImageButton) findViewById(muteButtonId);
        volumeButton.setOnClickListener(getVolumeButtonClickEvent());
        setNewVolumeLevel(getContext());
        // The volume starts as off only when the music stream level is zero.
        if (currentOverlayState.getPreviousVolumeLevel() == 0) {
            currentOverlayState.setVolumeOn(false);
        }
        confirmVolumeButtonState();
    }

    /**
     * Configures UI behavior for Quality Levels Button.
     *
     * @param qualityLevelsButtonId
     */
    public void manageQualityLevels(int qualityLevelsButtonId) {
        qualityLevelsButton = (ImageButton) findViewById(qualityLevelsButtonId);
        qualityLevelsButton.setOnClickListener(getQualityLevelsButtonClickEvent());
    }

    /**
     * sets up CC behavior.
     *
     * @param CCButtonId
     * @param CCOnId
     * @param CCOffId
     */
    public void manageClosedCaptions(int CCButtonId, int CCOnId, int CCOffId) {
        CCButton = (ImageButton) findViewById(CCButtonId);
        CCOnIconId = CCOnId;
        CCOffIconId = CCOffId;
        CCButton.setOnClickListener(getCCButtonClickEvent());
        // The CC button starts hidden; showing it is left to subclasses, for example through
        // validateCaptionsAvailable.
        CCButton.setVisibility(View.GONE);
        confirmCCButtonState();
    }

    /**
     * Manages full screen button behavior
     *
     * @param fullScreenButtonId
     */
    public void manageFullScreen(int fullScreenButtonId) {
        fullscreenButton = (ImageButton) findViewById(fullScreenButtonId);
        setupFullScreenButton();
    }

    /**
     * manages full screen button behavior with customized images for non screen
     * and full screen states
     *
     * @param fullScreenButtonId
     * @param inlineIconId
     * @param fullscreenIconId
     */
    public void manageFullScreen(int fullScreenButtonId, int inlineIconId,
                                 int fullscreenIconId) {
        this.fullscreenIconId = fullscreenIconId;
        inlineScreenIconId = inlineIconId;
        fullscreenButton = (ImageButton) findViewById(fullScreenButtonId);
        setupFullScreenButton();
    }

    /**
     * sets up the thumbnails container
     *
     * @param thumbnailsHolderId
     */
    public void manageThumbnails(int thumbnailsHolderId) {
        thumbnailContainer = (ThumbnailContainer) findViewById(thumbnailsHolderId);
        thumbnailContainer.inflateThumbnailContainer();
    }

    /**
     * adds a new listener
     *
     * @param listener listener object
     */
    public void addEventsListener(IMediaPlayerControllerListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.add(listener);
    }

    /**
     * removes an existing listener
     *
     * @param listener listener object
     */
    public void removeEventListener(IMediaPlayerControllerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * remove all the listeners
     */
    public void removeAllEventListener() {
        mListeners.clear();
        uiController.clearListeners();
    }

    /**
     * enables or disables showing the hidden controls only after a long press
     *
     * @param enable
     */
    public void enableLongPress(boolean enable) {
        enableLongPress = enable;
    }

    /**
     * sets the reference to the video player container
     *
     * @param videoContainer VideoPlayerContainer object
     */
    public void setVideoPlayerContainer(final VideoPlayerContainer videoContainer) {
        mVideoContainer = videoContainer;
        if (mVideoContainer == null) {
            return;
        }

        mVideoView = mVideoContainer.getVideoPlayer();
        if (mVideoView != null) {
            mVideoView.addEventsListener(this);
            mVideoView.addOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handleTouch(event, v, getVisibility());
                    performClick();
                    return true;
                }
            });
        } else {
            LogManager.error("UI", "Video player View is not ready");
        }
    }

    protected void handleTouch(MotionEvent e, View v, int visibility) {
        int action = e.getAction() & MotionEvent.ACTION_MASK;
        // Only a press that starts on the video view itself counts, so touches reaching this
        // handler from other views do nothing here.
        boolean bDoAction = (action == MotionEvent.ACTION_DOWN) && v == mVideoView;
        if (bDoAction) {
            // With long press enabled, hidden controls appear only after the platform long press
            // timeout; a visible overlay still hides on a plain tap.
            if (enableLongPress && visibility == View.INVISIBLE) {
                manageLongTouchEvents(action);
            } else {
                manageTouchEvents(action);
            }
        }
        // Moving, lifting or cancelling before the timeout drops the pending long press so a short
        // tap does not show the controls.
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            longPressHandler.removeCallbacks(mLongPressed);
        }
    }

    /**
     * sets the video ads player view to be shown
     *
     * @param adsPlugin
     */
    public void setVideoAdsPlayerView(VideoBasedPlugin adsPlugin) {
        mAdsPlugin = adsPlugin;
    }

    /**
     * Shows or hides the controls depending on whether an ad is playing
     */
    public void updateOverlayDuringAds() {
        manageControlBarVisibility(!currentOverlayState.isAdPlaying());
    }

    /**
     * removes video player view reference
     */
    public void removeVideoPlayerViewReference() {
        removeAllEventListener();
        if (mVideoView != null) {
            mVideoView.removeEventsListener(this);
        }

        mVideoContainer = null;
        mVideoView = null;
    }

    /**
     * gets the seek bar widget
     *
     * @return SeekBar object
     */
    public SeekBar getSeekBar() {
        return scrubBar;
    }
    // endregion

    /**
     * shows or hides internal quality picker
     */
    public void showQualityPicker(boolean enabled) {
        if (qualityPickerDialog != null) {
            if (enabled) {
                qualityPickerDialog.show();
            } else {
                qualityPickerDialog.hide();
            }
        }
    }

    public boolean isQualityPickerShowing() {
        if (qualityPickerDialog != null) {
            return qualityPickerDialog.isShowing();
        }
        return false;
    }

    /**
     * This method will internally call a method to check the default selected
     * quality level on the quality chooser. It does not affect the quality
     * level itself.
     *
     * @param iQualityLevel
     */
    public void setQualityLevel(int iQualityLevel) {
        if (qualityPickerDialog == null) {
            return;
        }

        qualityPickerDialog.setCheckedItem(iQualityLevel);
    }

    /**
     * Changes volume icon based on current volume state
     */
    public void confirmVolumeButtonState() {
        // Check that the mVolumeButton exists
        if (volumeButton == null) {
            return;
        }

        if (currentOverlayState.isVolumeOn()) {
            PlayerControlUtils.changeButtonIcon(volumeButton, volumeOnIconId);
            volumeButton.setContentDescription(mContext.getString(R.string.mute));
        } else {
            PlayerControlUtils.changeButtonIcon(volumeButton, volumeOffIconId);
            volumeButton.setContentDescription(mContext.getString(R.string.unmute));
        }
    }

    /**
     * Switch caption state
     *
     * @param isCCOn new CC state
     */
    public void setCCButtonState(boolean isCCOn) {
        // ensure we never override the state in case the user has pressed the
        // button
        if (currentOverlayState.hasCCButtonBeenPressed()) {
            return;
        }

        currentOverlayState.setCCOn(isCCOn);
        confirmCCButtonState();
    }

    /**
     * Toggles mute depending on current volume state
     */
    public void handleVolume() {
        if (mVideoView != null) {
            boolean isVolumeOn;
            // The mute state only changes when a player is attached, but the icon is refreshed
            // either way.
            if (currentOverlayState.isVolumeOn()) {
                fireEvent(7);
                isVolumeOn = false;
                mVideoView.mute();
                if (volumeButton != null) {
                    volumeButton.setContentDescription(mContext.getString(R.string.volume_disabled));
                }
            } else {
                fireEvent(6);
                isVolumeOn = true;
                mVideoView.unmute();
                if (volumeButton != null) {
                    volumeButton.setContentDescription(mContext.getString(R.string.volume_enabled));
                }
            }
            currentOverlayState.setVolumeOn(isVolumeOn);
        }

        // Update user interface to reflect new volume state
        confirmVolumeButtonState();
    }

    // region IPlayerEventsListener methods
    @Override
    public boolean onPlayerExtendedEvent(int EventID, int iParam, int iParam2) {
        return false;
    }

    @Override
    public boolean onPlayerEvent(int EventID) {
        // updates volume registration flags
        handleVolumeChanges(EventID);

        switch (EventID) {
            case 0: {
                if (mVideoView != null) {
                    int progress = mVideoView.getCurrentTimelinePosition();
                    // While paused the scrub bar is not moved by playhead events, so a position
                    // chosen while paused is not overwritten.
                    if (!mVideoView.isPaused()) {
                        setScrubBarProgress(progress);
                        setupScrubBarAfterPlaybackStarted(progress);
                    }
                }
            }
            break;
            case 1: {
                moveToLivePoint();
                resetScrubBar();
                validateCaptionsAvailable();

            }
            break;
            case 2: {
                setPlaybackEndedState();
            }
                break;
            case 3: {
                confirmVolumeButtonState();

                // With autoplay off the player is treated as paused at start, which also lets the
                // screen sleep; setPlaybackStartedState then sees paused and leaves the play icon.
                // With autoplay on the new stream plays, even if the previous one was paused.
                if (mVideoView != null && !mVideoView.isAutoPlayOn()) {
                    setPlayButtonState(false);

                    currentOverlayState.setPaused(true);
                    setKeepScreenOn(false);
                } else {
                    currentOverlayState.setPaused(false);
                    setKeepScreenOn(true);
                }

                setPlaybackStartedState();
                // Live status is stored here so moveToLivePoint, which reads only the stored flag,
                // works after this event.
                currentOverlayState.setLive(mVideoView != null && mVideoView.isLive());
                resetScrubBar();
                resetCaptions();
                updateQualityLevels();
            }
            break;
            // The scrub bar is disabled while the play button is shown as playing, for as long as
            // this state lasts.
            case 14: {
                enableScrubBar(false);
                enablePlayPauseButton(true);
                setPlayButtonState(true);
            }
            break;
            case 15: {
                setPlayButtonState(true);
                resetScrubBar();
                currentOverlayState.setPaused(false);
                setKeepScreenOn(true);
            }
            break;
            case 16: {
                setPlayButtonState(false);
                currentOverlayState.setPaused(true);
                setKeepScreenOn(false);
            }
            break;
            case 18:
                // The first event 18 after controls were configured hidden at start only re-arms
                // the flag and leaves the overlay alone; later ones update it for ads.
                if (!showControlsAtStart) {
                    showControlsAtStart = true;
                    break;
                }
                if (!currentOverlayState.isAdBreakBehaviorDisabled()) {
                    updateOverlayDuringAds();
                }
                break;
            case 22:
                clearThumbnailsCache();
                currentOverlayState.setCurrentThumbnailUrl(null);
                break;
            case 23:
                clearThumbnailsCache();
                break;
            case 29: {
                if (playPauseButton != null) {
                    playPauseButton.setVisibility(INVISIBLE);
                }
            }
            break;
            case 30: {
                if (playPauseButton != null) {
                    playPauseButton.setVisibility(VISIBLE);
                }
            }
            break;
        }

        return true;
    }

    protected void validateCaptionsAvailable() {
    }

    private void resetCaptions(){
        // The stored CC flag is inverted first because onCaptionsButton flips it back, so the net
        // effect keeps the current state while re-firing the matching caption event and icon.
        boolean ccState = !currentOverlayState.isCCOn();
        currentOverlayState.setCCOn(ccState);
        onCaptionsButton();
    }

    private void resetScrubBar() {
        if (mVideoView != null) { // for live some textview must remain
            // hidden, or visible
            if (mVideoView.isLive()) {
                if (timeRemainingTextView != null) {
                    timeRemainingTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (currentPositionTextView != null) {
                    currentPositionTextView.setVisibility(View.VISIBLE);
                }
            }

            // Zero means no DVR position has been recorded yet, so it starts at the full timeline
            // duration, which is the live edge.
            if (currentOverlayState.getCurrentDVRPosition() == 0) {
                currentOverlayState.setCurrentDVRPosition(mVideoView
                        .getTimelineDuration());
            }
            setupScrubBarAfterPlaybackStarted(mVideoView
                    .getCurrentTimelinePosition());
            setScrubBarProgress(mVideoView.getCurrentTimelinePosition());
        }
    }

    // endregion

    // region private methods
    private void setCurrentCuePoints() {
        if (cuePoints == null) {
            return;
        }

        // Only a CuePointSeekBar can draw cue points; a plain SeekBar ignores them.
        if (scrubBar instanceof CuePointSeekBar) {
            CuePointSeekBar cuePointSeekBar = (CuePointSeekBar) scrubBar;
            cuePointSeekBar.setCuePoints(cuePoints);
        }
    }

    private void nullifyWidgets() {
        playPauseButton = null;
        scrubBar = null;
        currentPositionTextView = null;
        videoDurationTextView = null;
        timeRemainingTextView = null;
        liveNotificationTextView = null;
        fullscreenButton = null;
        replayToButton = null;
        skipToButton = null;
        qualityLevelsButton = null;
        CCButton = null;
        volumeButton = null;
    }

    private void updateQualityLevels() {
        qualityPickerDialog.setVideoPlayerView(mVideoView);

        // Audio-only streams keep whatever quality levels were set before; mVideoView must be set
        // here.
        if (!mVideoView.isAudioOnly()) {
            qualityPickerDialog.setQualityLevels(mVideoView.getQualityLevels());
        }
    }

    public void fullScreenActionTriggered(boolean isFullScreenNewValue) {
        currentOverlayState.setFullScreen(isFullScreenNewValue);
        confirmFullScreenButtonState();
    }

    private void manageLongTouchEvents(final int action) {
        // Each press replaces the runnable, so only the latest press can be removed by the cancel
        // in handleTouch.
        mLongPressed = new Runnable() {

            @Override
            public void run() {
                manageTouchEvents(action);
            }
        };

        longPressHandler.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateThumbnail(seekBar, progress);

    }

    private void updateThumbnail(SeekBar seekBar, int progress) {
        // mVideoView is read without a null check once the container is visible, so thumbnails
        // must not be shown before a player is attached.
        if (thumbnailContainer == null ||
                thumbnailContainer.getVisibility() != VISIBLE ||
                !mVideoView.areThumbnailsEnabled()) {
            return;
        }

        thumbnailContainer.updateTargetTime(PlayerControlUtils.getStringFromSeconds(progress));
        try {
            //get first thumbnail given position
            List<Cue> cueList = mVideoView.getThumbnailByPosition(mVideoView.getTimelineStreamPosition(seekBar.getProgress()));
            String currentThumbnailUrl = resolveThumbnailRelativePath(cueList.get(0).text.toString());
            if (!currentThumbnailUrl.equals(currentOverlayState.getCurrentThumbnailUrl())) {
                currentOverlayState.setCurrentThumbnailUrl(currentThumbnailUrl);
            }
            thumbnailContainer.updateThumbnailImage(currentThumbnailUrl);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            Log.e(TAG, "Valid thumbnail not yet found");
            thumbnailContainer.clearThumbnailImage();
        }

        // The container is repositioned even when no thumbnail was found, so it keeps following
        // the thumb.
        thumbnailContainer.setX(calculateNewX(seekBar));
    }

    private float calculateNewX(SeekBar seekBar) {
        int[] location = new int[2];
        seekBar.getLocationInWindow(location);

        // Thumb centre in window coordinates: bar's left edge plus the thumb centre plus the thumb
        // offset.
        float seekBarThumbXPosition = location[0] + seekBar.getThumb().getBounds().centerX() + seekBar.getThumbOffset();
        float thumbnailOffsetFromCenterX = thumbnailContainer.getWidth() / 2f;
        float rightBoundary = getWidth() - (thumbnailContainer.getWidth() + 30);
        float thumbnailHolderX = seekBarThumbXPosition - thumbnailOffsetFromCenterX;
        float x;
        //avoid underflow
        if (thumbnailHolderX < 30) {
            x = 30;
        } else {
            //avoid overflow
            x = Math.min(thumbnailHolderX, rightBoundary);
        }
        return x;
    }

    private String resolveThumbnailRelativePath(String path) {
        //let it as is, intentionally
        String result = path;
        String thumbnailPath = mVideoView.getThumbnailsBasePath();
        // if thumbnail resource is relative, we need to prepend the base URL
        if (thumbnailPath != null) {
            result = String.format("%s%s", thumbnailPath, path);
        }

        return result;
    }

    private void showThumbnails() {
        if (thumbnailContainer == null) {
            return;
        }
        thumbnailContainer.setVisibility(VISIBLE);
    }

    private void hideThumbnails() {
        if (thumbnailContainer == null) {
            return;
        }
        thumbnailContainer.setVisibility(INVISIBLE);
    }

    private void clearThumbnailsCache() {
        if (thumbnailContainer == null) {
            return;
        }
        thumbnailContainer.clearMemory();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // unbind time out events so it won't be removed
        autohideEffectHandler.cancelAutoHide();
        showThumbnails();
        updateThumbnail(seekBar, seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // enables againg the events
        autohideEffectHandler.startAutoHideCountDown();
        hideThumbnails();
        // seek to new action
        int iPosition = seekBar.getProgress();
        seekToPosition(iPosition);
        uiController.onScrubbingEnded();
    }
    // endregion

    // region IAdsComponentListener methods
    @Override
    public void onPauseContentRequested() {
        if (!currentOverlayState.isAdBreakBehaviorDisabled()) {
            if (currentOverlayState.isOverlayReady())
                updateOverlayDuringAds();
        }
    }

    @Override
    public void onResumeContentRequested() {
        if (!currentOverlayState.isAdBreakBehaviorDisabled()) {
            if (currentOverlayState.isOverlayReady())
                updateOverlayDuringAds();
        }
    }

    @Override
    public void onAdsStarted(AdsInfo adEvent) {
        prerollPlayed = true;

        if (!currentOverlayState.isAdBreakBehaviorDisabled()) {
            if (adEvent != null) {
                currentOverlayState.setAdPlaying(true);
                updateOverlayDuringAds();
                latestAd = adEvent;
                accessibilityAdStarted(adEvent);
            }
        }
    }

    @Override
    public void onAdsEnded() {

        if (!currentOverlayState.isAdBreakBehaviorDisabled()) {
            currentOverlayState.setAdPlaying(false);
            updateOverlayDuringAds();
            accessibilityAdEnded(latestAd);
            latestAd = null;
            // playPauseButton is not null-checked, so ads ending before managePlayPause would fail
            // here.
            playPauseButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAdsLoaded(AdsCount adsCount) {
        if (adsCount == null) {
            return;
        }

        // The overlay waits for the preroll only when the loaded ads include one.
        if (adsCount.hasPrerolls()) {
            waitForPreroll(true);
        }
    }

    @Override
    public void onAdsError(String errorDescription) {
        // An ad error counts as the preroll having played, so the overlay can become ready instead
        // of waiting forever.
        prerollPlayed = true;
        currentOverlayState.setAdPlaying(false);
    }

    @Override
    public void onListenerRegistered() {

    }

    @Override
    public void onAdsInitialized() {

    }

    @Override
    public void onAdRequest() {

    }

    @Override
    public void onAdsResumed() {

    }

    @Override
    public void onAdsTapped() {
        // Tapping an ad behaves like a press on the video and toggles the controls.
        manageTouchEvents(MotionEvent.ACTION_DOWN);
    }

    @Override
    public void onAdSkipped() {

    }

    @Override
    public void onAdsPaused() {

    }
    // endregion

    @Override
    public void onAdEvent() {
        if (!currentOverlayState.isAdBreakBehaviorDisabled()) {
            if (!currentOverlayState.isAdPlaying()) {
                currentOverlayState.setAdPlaying(true);
                updateOverlayDuringAds();
            }
        }
    }

    @Override
    public void onAdsTrackProgress(int bytesLoaded) {

    }

    @Override
    public void onAdsPlayheadUpdate(int iCurrentPlayheadPosition) {

    }

    @Override
    public void onAdBreakStarted() {

    }

    @Override
    public void onAdBreakEnded() {

    }

    @Override
    public void onAllPostrollsEnded() {


    }

    @Override
    public void onDeviceSelected() {
        isDeviceSelected = true;
        // Selecting a cast device always shows the playing state, since control then goes to the
        // device.
        currentOverlayState.setPaused(false);
        confirmPlayPauseState();
    }

    @Override
    public void onDeviceUnselected() {
        isDeviceSelected = false;
    }

    @Override
    public void onCastAppInit() {
        LogManager.log("PlayerControlsOverlay", "onCastAppConnected");

        // The cast layout keeps the controls up without auto-hide and shows only play/pause and
        // the cast button.
        manageControlBarVisibility(true);
        scrubBar.setVisibility(INVISIBLE);
        if (fullscreenButton != null)
            fullscreenButton.setVisibility(INVISIBLE);
        setPlayButtonState(false);
        playPauseButton.setVisibility(VISIBLE);
        if (castButton != null)
            castButton.setVisibility(VISIBLE);
        autohideEffectHandler.cancelAutoHide();
    }

    @Override
    public void setPlayButtonClickListener(OnClickListener clickListener) {
        playPauseButton.setOnClickListener(clickListener);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public OTTDeviceEventsListener getCastEventsListener() {
        return this;
    }

    @Override
    public void onCastAppConnected(OTTDevice device) {
        LogManager.log("PlayerControlsOverlay", "onCastAppConnected");
    }

    @Override
    public void onCastAppDisconnected() {
        LogManager.log("PlayerControlsOverlay", "onCastAppDisconnected");
    }

    @Override
    public void setControlsVisibility(int visibility) {
        // scrubBar is not null-checked here, unlike the other two widgets.
        scrubBar.setVisibility(visibility);
        if (fullscreenButton != null)
            fullscreenButton.setVisibility(visibility);
        if (castButton != null)
            castButton.setVisibility(visibility);
    }

    /**
     * Sets the ChromeCast button instance.
     *
     * @param castButton Instance of the native chromecast button.
     */
    public void setChromecastButton(View castButton) {
        if (castButton == null) {
            return;
        }

        this.castButton = castButton;
        // The cast button starts hidden until the cast flow shows it.
        this.castButton.setVisibility(GONE);
    }

    private int getCurrentVolumeLevel(Context context) {
        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // The music stream level is what the mute state follows.
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    private void handleVolumeChanges(int eventId) {
        switch (eventId) {
            // Event 21 unregisters and 22 registers the receiver; both helpers check the stored
            // receiver, so repeated events never register twice or unregister something not
            // registered.
            case 21:
                unregisterVolumeReceiver(getContext());
                break;
            case 22:
                registerVolumeReceiver(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * The receiver is registered on whatever context is passed; it must be unregistered on a
     * context that can reach the same registration, or unregisterReceiver throws.
     */
    protected void registerVolumeReceiver(Context context) {
        if (volumeLevelReceiver == null) {
            volumeChangeIntentFilter = new IntentFilter();
            volumeChangeIntentFilter
                    .addAction("android.media.VOLUME_CHANGED_ACTION");
            volumeLevelReceiver = new VolumeReceiver();
            context.registerReceiver(volumeLevelReceiver,
                    volumeChangeIntentFilter);
        }
    }

    protected void unregisterVolumeReceiver(Context context) {
        if (volumeLevelReceiver != null) {
            context.unregisterReceiver(volumeLevelReceiver);
            // Clearing the field lets a later event 22 register a fresh receiver.
            volumeLevelReceiver = null;
        }
    }

    /**
     * Use this flag to enable to wait for the preroll events before setting the
     * controls overlay as active.
     *
     * @param value
     */
    public void waitForPreroll(boolean value) {
        waitForPreroll = value;
    }

    private void accessibilityAdStarted(AdsInfo adsInfo) {
        accessibilityAnnounce(adsInfo, R.string.ad_start_message);
    }

    private void accessibilityAdEnded(AdsInfo adsInfo) {
        accessibilityAnnounce(adsInfo, R.string.ad_end_message);
    }

    private void accessibilityAnnounce(AdsInfo adsInfo, int stringId) {
        if (adsInfo == null) {
            return;
        }
        // The message is filled with the ad's position in the break and the break total.
        String text = mContext.getString(stringId, adsInfo.positionInAdBreak,
                adsInfo.adBreakTotal);
        AccessibilityHelper.announce(text, mContext, getClass());
    }

    /**
     * Sets whenever that overlay is active or inactive.
     * In case usage of waitForPreroll flag, it will only be
     * set as active after plugin event is received.
     * @param active
     */
    protected void setOverlayReady(boolean active) {
        // While waiting for a preroll that has not played yet, every ready or not-ready request is
        // ignored, including hiding, so visibility stays as it was until onAdsStarted or
        // onAdsError sets prerollPlayed.
        if (waitForPreroll && !prerollPlayed) {
            return;
        }

        currentOverlayState.setOverlayReady(active);

        if (active) {
            bringToFront();
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Utils.checkModuleVersion(TAG, VERSION);
    }

    private void confirmPlayPauseState() {
        // update the play/pause button's icon
        if (currentOverlayState.isPaused()) {
            PlayerControlUtils.changeButtonIcon(playPauseButton, playIconId);
            playPauseButton.setContentDescription(mContext.getString(R.string.play));
        } else {
            PlayerControlUtils.changeButtonIcon(playPauseButton, pauseIconId);
            playPauseButton.setContentDescription(mContext.getString(R.string.pause));
        }
    }

    private void confirmFullScreenButtonState() {
        if (fullscreenButton == null) {
            return;
        }

        if (currentOverlayState.isFullScreen()) {
            // change full screen icon
            PlayerControlUtils.changeButtonIcon(fullscreenButton, inlineScreenIconId);
            fullscreenButton.setContentDescription(mContext.getString(R.string.exit_fullscreen));
        } else {
            // change non full screen icon
            PlayerControlUtils.changeButtonIcon(fullscreenButton, fullscreenIconId);
            fullscreenButton.setContentDescription(mContext.getString(R.string.enable_fullscreen));
        }
    }

    private void confirmCCButtonState() {
        // change CC button icon to color, which is on state
        if (currentOverlayState.isCCOn()) {
            PlayerControlUtils.changeButtonIcon(CCButton, CCOnIconId);
        } else {
            PlayerControlUtils.changeButtonIcon(CCButton, CCOffIconId);
        }
    }

    private void confirmSkipToButtonState(boolean enable) {
        if (enable) {
            PlayerControlUtils.changeButtonIcon(skipToButton, fwdIconOnId);
        } else {
            PlayerControlUtils.changeButtonIcon(skipToButton, fwdIconOffId);
        }
    }

    private void setupLiveNotification(int liveNotificationId) {
        // all instantiaton and events
        liveNotificationTextView = (TextView) findViewById(liveNotificationId);
        liveNotificationTextView.setOnClickListener(getLiveDVRNotificationClickEvent());
    }

    /**
     * The icon is taken from the stored paused flag first, then corrected to the play icon if the
     * player itself reports paused.
     */
    private void setupPlayPause() {
        confirmPlayPauseState();

        if (mVideoView != null && mVideoView.isPaused()) {
            setPlayButtonState(false);
        }

        playPauseButton.setOnClickListener(getPlayPauseButtonClickEvent());
    }

    private void setupFullScreenButton() {
        if (fullscreenButton == null) {
            return;
        }

        fullscreenButton.setOnClickListener(getFullScreenButtonClickEvent());
        confirmFullScreenButtonState();
    }

    protected void setPlaybackEndedState() {
        currentOverlayState.setHasPlaybackEnded(true);

        // show "replay"
        PlayerControlUtils.changeButtonIcon(playPauseButton, replayIconId);

        // hide unnecessary buttons
        if (replayToButton != null) {
            replayToButton.setVisibility(View.INVISIBLE);
        }

        if (skipToButton != null) {
            skipToButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Configures UI Controls once media has started. It will also update
     * the UI state flags.
     */
    protected void setPlaybackStartedState() {
        currentOverlayState.setHasPlaybackEnded(false);

        autohideEffectHandler.startAutoHideCountDown();
        enablePlayPauseButton(true);

        if (!currentOverlayState.isPaused()) {
            setPlayButtonState(true);
        }

        // ensure the scrub bar is active
        if (mVideoView != null) {
            // sets the scrub bar duration before anything
            int position = mVideoView.getCurrentTimelinePosition();
            setupScrubBarAfterPlaybackStarted(position);
        }

        if(!currentOverlayState.isAdPlaying()) {
            //ensure skipto, replayto buttons are visible
            if (replayToButton != null) {
                replayToButton.setVisibility(View.VISIBLE);
            }
            if (skipToButton != null) {
                skipToButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPlayButtonState(Boolean isPlaying) {
        if (playPauseButton == null) {
            return;
        }

        // ensure we set to pause state
        if (isPlaying) {
            PlayerControlUtils.changeButtonIcon(playPauseButton, pauseIconId);
        } else {
            // set to play state
            PlayerControlUtils.changeButtonIcon(playPauseButton, playIconId);
        }
    }

    private void replay() {
        setScrubBarProgress(0);
        // Replay reloads the current URL rather than seeking to zero; mVideoContainer must still
        // be set.
        mVideoContainer.prepareResource(mVideoView.getStreamUrl());
        fireEvent(8);
        fireEvent(0);
    }

    /**
     * Raise an event from the Controls Overlay
     *
     * @param button event to be raised
     */
    protected void fireEvent(int button) {
        for (IMediaPlayerControllerListener listener : mListeners) {
            listener.onButtonClicked(button);
        }
    }

    private void setupScrubBarAfterPlaybackStarted(int position) {
        if (scrubBar == null) {
            return;
        }

        if (mVideoView == null) {
            return;
        }

        // set up seek bar
        int iDuration = mVideoView.getTimelineDuration();

        setVideoDuration(PlayerControlUtils.getStringFromSeconds(iDuration));

        // update the scrub bar only if duration is valid
        if (iDuration > 0) {
            scrubBar.setMax(iDuration);
            enableScrubBar(true);

            if (mVideoView.isLive()) {
                // For live streams the bar first jumps to the DVR position, then is overwritten
                // below by the timeline position unless the playhead sits exactly at the end of
                // the timeline, in which case it snaps to live instead.
                liveNotificationTextView.setVisibility(View.VISIBLE);
                scrubBar.setProgress(mVideoView.getPositionInDVR());
                setCurrentPosition(PlayerControlUtils.getStringFromSeconds(position));
                setTimeRemaining();

                // Being exactly at the end of the timeline means the playhead is at the live edge.
                if (position == iDuration) {
                    moveToLivePoint();
                } else {
                    updateLiveNotificationStatus(position);

                    scrubBar.setProgress(position);
                    setScrubBarProgress(position);
                }
            } else {
                liveNotificationTextView.setVisibility(View.GONE);
            }

        } else {
            // A zero or negative duration means no known length, so the bar is pinned full at 100
            // of 100 and disabled; seekToPosition treats progress in that state as a percentage.
            liveNotificationTextView.setVisibility(View.VISIBLE);
            scrubBar.setMax(100);
            scrubBar.setProgress(100);
            enableScrubBar(false);
        }
    }

    private void setCurrentPosition(String position) {
        if (currentPositionTextView == null) {
            return;
        }

        if (mVideoView != null && mVideoView.isLive()) {
            currentPositionTextView.setVisibility(View.GONE);
        }

        currentPositionTextView.setText(position);
    }

    private void setTimeRemaining() {
        if (timeRemainingTextView == null) {
            return;
        }

        if (mVideoView == null) {
            return;
        }

        if (!mVideoView.isLive()) {
            timeRemainingTextView.setVisibility(View.GONE);
        }

        // Remaining time is the timeline duration minus the bar's progress, e.g. 600 - 150 = 450
        // seconds; it relies on scrubBar being set even though only the text view is checked.
        int position = mVideoView.getTimelineDuration() - scrubBar.getProgress();
        String output;

        // The minus sign is added only when configured and the remainder is not zero, so zero
        // never shows as "-".
        if (currentOverlayState.isShowingNegativeTimeRemaining()
                && position != 0) {
            output = String.format("-%s", PlayerControlUtils.getStringFromSeconds(position));
        } else {
            output = PlayerControlUtils.getStringFromSeconds(position);
        }

        timeRemainingTextView.setText(output);
    }

    private void setVideoDuration(String duration) {
        if (videoDurationTextView == null) {
            return;
        }

        videoDurationTextView.setVisibility(View.VISIBLE);
        videoDurationTextView.setText(duration);
    }

    private void enableScrubBar(boolean enabled) {
        if (scrubBar != null) {
            scrubBar.setEnabled(enabled);
        }
    }

    private void enablePlayPauseButton(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
    }

    private void moveToLivePoint() {
        // Does nothing unless the stored state says live, which is set on player event 3.
        if (currentOverlayState.isLive()) {
            if (liveNotificationTextView != null) {
                // set the live text white and disable skip foward when we are
                // live
                liveNotificationTextView.setTextColor(Color.WHITE);
                enableSkipForwardButton(false);
            }

            // mVideoView is not checked here; callers reach this only with a live flag set from a
            // present player.
            mVideoView.seekToLive();

            // when we move to live point, it configures seek bar for getting
            // drawn correctly
            currentOverlayState.setCurrentDVRPosition(mVideoView.getTimelineDuration());

            if (scrubBar != null) {
                scrubBar.setProgress(currentOverlayState.getCurrentDVRPosition());
            }

            setCurrentPosition(PlayerControlUtils
                    .getStringFromSeconds(currentOverlayState.getCurrentDVRPosition()));
            setTimeRemaining();
        }
    }

    protected void enableSkipForwardButton(boolean enable) {
        if (skipToButton != null) {
            skipToButton.setEnabled(enable);
            confirmSkipToButtonState(enable);
        }
    }

    protected void manageTouchEvents(int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            int visibility = getVisibility();

            // A press toggles the controls: visible overlays hide and hidden ones show, subject to
            // ads and preroll waiting.
            if (visibility == VISIBLE) {
                manageControlBarVisibility(false);
            } else {
                manageControlBarVisibility(true);
            }

        }
    }

    protected void manageControlBarVisibility(boolean bIsEnable) {

        // Controls are never shown while an ad is playing, whatever the caller asks for.
        boolean bIsControlBarVisible = bIsEnable && !currentOverlayState.isAdPlaying();
        if (bIsControlBarVisible) {
            setOverlayReady(true);
            // Each show restarts the auto-hide count-down.
            autohideEffectHandler.startAutoHideCountDown();
        } else {
            setOverlayReady(false);
        }
    }

    private void updateLiveNotificationStatus(int position) {
        boolean  bIsEnabled;

        // At the live edge the label is white and skip forward is disabled; anywhere behind it the
        // label greys out and skip forward is enabled.
        if (position == mVideoView.getTimelineDuration()) {
            liveNotificationTextView.setTextColor(Color.WHITE); // color text
            bIsEnabled = false;
        } else {
            liveNotificationTextView.setTextColor(Color.GRAY); // color text
            bIsEnabled = true;
        }

        enableSkipForwardButton(bIsEnabled);
    }

    private void seekToPosition(int position) {
        if (mVideoView == null) {
            return;
        }

        currentOverlayState.setLastTimeUpdateRequested();

        // handle live and DVR positions
        if (mVideoView.isLive()) {

            // For live content position is in DVR based absolute on the entire duration
            if (mVideoView.getTimelineDuration() == 0) {
                // Calculate relative to DVRLength
                position = position * (int) mVideoView.getDVRLength() / 100;
            } else {
                updateLiveNotificationStatus(position);
            }

            currentOverlayState.setCurrentDVRPosition(position);
        }

        // For VOD content position is the absolute position on the stream
        if (mVideoView.isFinished() && mVideoView.getStreamUrl() != null && mVideoView.getStreamUrl().length() > 0) {
            // Media has finished playing so load it again
            mVideoContainer.prepareResource(mVideoView.getStreamUrl());
        } else {
            // seek the video to the specified position
            // Converts the scrub bar's progress to stream time (necessary for seeking)
            int iTime = mVideoView.getTimelineStreamPosition(position);
            mVideoView.seek(iTime);
        }

        String currentPosition = PlayerControlUtils.getStringFromSeconds(position);
        setCurrentPosition(currentPosition);
        setTimeRemaining();
        fireEvent(2);
    }

    private void setScrubBarProgress(int position) {
        if (scrubBar == null) {
            return;
        }

        if (currentOverlayState.isAdPlaying()) {
            return;
        }

        // pause controller on scrubbing
        if (scrubBar.isPressed()) {
            return;
        }

        /* check elapsed time to avoid back jumps when seeking */
        boolean bHasPassed1SecSinceLastUpdate = (System.currentTimeMillis()
                - currentOverlayState.getLastTimeUpdateRequested()) > 1000;

        if (bHasPassed1SecSinceLastUpdate) {
            // Positions past the bar's max are dropped rather than clamped, so the thumb and
            // labels keep their last value until the duration catches up.
            boolean bIsPositionInRange = position <= scrubBar.getMax();
            if (!bIsPositionInRange) {
                return;
            }

            scrubBar.setProgress(position);
            String displayString = PlayerControlUtils.getStringFromSeconds(position);
            setCurrentPosition(displayString);
            setTimeRemaining();
        }
    }

    private void handlePlayPause() {

        if (mVideoView == null) {
            return;
        }

        boolean bHasPlaybackEnded = mVideoView.isFinished();

        if (bHasPlaybackEnded) {
            String url = mVideoView.getStreamUrl();

            // verify we have already called prepare once
            if (url != null && !url.isEmpty()) {
                replay();
            }
        } else {
            boolean isPaused;
            // do play pause
            if (currentOverlayState.isPaused()) {
                // resume playback
                if (!isDeviceSelected) {
                    mVideoView.resumeAndRequestAudioFocus();
                }
                isPaused = false;
                fireEvent(0);
                playPauseButton.setContentDescription(mContext.getString(R.string.pause));
            } else {
                // pause current video playback
                if (!isDeviceSelected) {
                    mVideoView.pause();
                }
                isPaused = true;
                fireEvent(1);
                playPauseButton.setContentDescription(mContext.getString(R.string.play));
            }

            // Stored after the fire so listeners see the old flag while handling the event.
            currentOverlayState.setPaused(isPaused);
        }

        // The icon is refreshed from the stored paused flag, so it also runs after a replay
        // request where the flag was not touched.
        setPlayButtonState(!currentOverlayState.isPaused());
    }

    private void handleAdsPlayPause() {
        // toggle ad play/pause state
        if (mAdsPlugin != null && mAdsPlugin.isPluginActive()) {
            boolean isPlaying = mAdsPlugin.isPluginPlaying();

            if (isPlaying) {
                mAdsPlugin.pausePluginContent();
            } else {
                mAdsPlugin.resumePluginContent();
            }

            //toggle icon play/pause
            setPlayButtonState(!isPlaying);
        }
    }

    private void setNewVolumeLevel(Context context) {
        int iCurrentVolume = getCurrentVolumeLevel(context);

        if (currentOverlayState.getPreviousVolumeLevel() != iCurrentVolume) {
            currentOverlayState.setPreviousVolumeLevel(iCurrentVolume);
        }
    }
    // endregion

    // region OnClickListener

    private OnClickListener getReplayToButtonClickEvent() {
        // replays the video from the specified seconds back
        return new OnClickListener() {
            public void onClick(View v) {

                autohideEffectHandler.startAutoHideCountDown();

                if (mVideoView != null) {

                    // The target is clamped at zero so going back near the start lands on the
                    // start.
                    int position = scrubBar.getProgress()
                            - currentOverlayState.getReplayToInSeconds();

                    if (position < 0) {
                        position = 0;
                    }

                    scrubBar.setProgress(position);
                    setScrubBarProgress(position);
                    seekToPosition(position);
                }
            }
        };
    }

    private OnClickListener getSkipToButtonClickEvent() {
        // skips to a specified number of seconds ahead
        return new OnClickListener() {
            public void onClick(View v) {

                autohideEffectHandler.startAutoHideCountDown();

                if (mVideoView != null) {
                    int iPosition = scrubBar.getProgress()
                            + currentOverlayState.getSkipToInSeconds();

                    // Forward skip is clamped to the stream duration, while the bar's max is the
                    // timeline duration; the two can differ.
                    if (iPosition > mVideoView.getStreamDuration()) {
                        iPosition = mVideoView.getStreamDuration();
                    }

                    scrubBar.setProgress(iPosition);
                    setScrubBarProgress(iPosition);
                    seekToPosition(iPosition);
                }
            }
        };
    }

    private OnClickListener getQualityLevelsButtonClickEvent() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qualityPickerDialog.isShowing()) {
                    qualityPickerDialog.hide();
                } else {
                    qualityPickerDialog.show();
                }
            }
        };
    }

    private OnClickListener getVolumeButtonClickEvent() {
        return new OnClickListener() {
            public void onClick(View v) {
                // resets the counter since user produced an event
                autohideEffectHandler.startAutoHideCountDown();
                handleVolume();
            }
        };
    }

    private OnClickListener getCCButtonClickEvent() {
        return new OnClickListener() {
            public void onClick(View v) {
                // resets the counter since user produced an event
                autohideEffectHandler.startAutoHideCountDown();
                // this flag keeps setCCButtonState from overriding the
                // user's captions choice
                currentOverlayState.setHasCCButtonBeenPressed(true);
                // avoid states overlapping
                onCaptionsButton();
            }
        };
    }

    private void onCaptionsButton() {
        boolean isCCOn;
        // flips CC state
        if (currentOverlayState.isCCOn()) {
            // Events 5 and 4 are sent for captions turning off and on; listeners receive the new
            // state, not the old one.
            isCCOn = false;
            fireEvent(5);
        } else {
            isCCOn = true;
            fireEvent(4);
        }

        currentOverlayState.setCCOn(isCCOn);

        confirmCCButtonState();
    }

    private OnClickListener getPlayPauseButtonClickEvent() {
        return new OnClickListener() {
            public void onClick(View v) {

                autohideEffectHandler.startAutoHideCountDown();
                // While the ads plugin is active the button pauses and resumes the ad.
                if (mAdsPlugin != null && mAdsPlugin.isPluginActive()) {
                    handleAdsPlayPause();
                } else {
                    handlePlayPause();
                }
            }
        };
    }

    private OnClickListener getLiveDVRNotificationClickEvent() {
        return new OnClickListener() {
            public void onClick(View v) {

                autohideEffectHandler.startAutoHideCountDown();
                int iDuration = mVideoView.getTimelineDuration();

                // A zero duration is the fallback percentage mode, where there is no live point on
                // the timeline to jump to.
                if (iDuration > 0) {
                    moveToLivePoint();
                }
            }
        };
    }

    private OnClickListener getFullScreenButtonClickEvent() {
        return new OnClickListener() {
            public void onClick(View v) {

                autohideEffectHandler.startAutoHideCountDown();
                fireEvent(3);
                fullScreenActionTriggered(!currentOverlayState.isFullScreen());
            }
        };
    }

    // endregion

}
