/*
 * Connects a TV control bar, the remote-control keys, a VideoPlayerView and ad callbacks. Player
 * events drive the bar. One event works out whether the stream is VOD, DVR live or plain live,
 * sets up the presenter and sets playbackStarted; only after that do the remote play, fast-forward
 * and rewind keys act on playback. Ad callbacks change isAdPlaying, prerollPlayed and
 * hasPrerollAds, which reactOnKeyEvent reads to block input. They also switch the bar between ad
 * and video mode through setVideoContentType. Each remote action ends by pushing playback state
 * and the title to the shared media session, which initMediaSession opens and endMediaSession
 * releases.
 */
package com.akamai.amp.ui.tv;

import android.app.Activity;
import android.app.FragmentManager;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.akamai.amp.ads.AdsCount;
import com.akamai.amp.ads.AdsInfo;
import com.akamai.amp.ads.IAdsComponentListener;
import com.akamai.amp.media.IPlayerEventsListener;
import com.akamai.amp.media.PlayerEvents;
import com.akamai.amp.media.VideoPlayerView;
import com.akamai.amp.ui.UIController;
import com.akamai.amp.ui.UIEventsListener;
import com.akamai.amp.utils.LogManager;
import com.akamai.amp.utils.Utils;

/**
 * Becomes the controller's play/pause listener in the constructor and a player events listener in
 * setVideoPlayerView. Ad callbacks arrive only after it is registered as an IAdsComponentListener.
 */
public class MediaControlBarManager implements  MediaPlayerController.OnPlayPauseClickedListener, IPlayerEventsListener,  IAdsComponentListener {

    private static final String TAG = "MediaControlBarManager";
    public static final String VERSION = "9.6.0";

    /**
     * Static, so every instance shares the same jump sizes. Both are held in milliseconds but set
     * in seconds through the setters below.
     */
    private static int FF_JUMP_MILLIS = 15 * 1000;
    private static int REW_JUMP_MILLIS = 15 * 1000;

    /**
     * Both flags are recomputed on one stream-setup player event. If both are false, the stream is
     * live with no seekable timeline, and remote fast-forward and rewind do nothing.
     */
    private boolean isDVRLive=false;
    private boolean isVOD=false;
    /**
     * False while ads are shown. It blocks remote fast-forward and rewind and enables the live ad
     * countdown handling.
     */
    private boolean isVideoContent=true;
    private boolean disableAdBreakBehavior = false;
    private boolean hideControlsWhenLive = false;

    /**
     * These three flags feed reactOnKeyEvent. Once set, prerollPlayed is never cleared anywhere in
     * this class.
     */
    private boolean isAdPlaying = false;
    private boolean prerollPlayed = false;
    private boolean disableRemoteControlOnAds = false;

    private boolean showControlsAtStart = true;

    private boolean hasPrerollAds = false;

    /**
     * The title is read only when the presenter is set up and when session metadata is pushed.
     * initMediaSession clears it, so set it after that call.
     */
    public void setTitle(String title) {
        this.controlBarTitle = title;
    }

    public void setSubtitle(String subtitle) {
        this.controlbarSubtitle = subtitle;
    }

    public void setPlayerControllerBackgroundColor(int backgroundColor) {
        this.controlBarBackgroundColor = backgroundColor;
    }

    public void allowHideTimeStamps(boolean allowHideTimeStamps) {
        LogManager.log(TAG, "allowHideTimeStamps " + allowHideTimeStamps);
        this.mediaplayerControlBarFragment.setAllowHideTimeStamps(allowHideTimeStamps);
    }

    /**
     * The color is only stored here; it reaches the bar at the next setupControlsPresenter call.
     */
    public void setPlayerControllerProgressBarColor(int progressBarColor) {
        LogManager.log(TAG, "setPlayerControllerProgressBarColor "+progressBarColor);
        this.progressBarColor=progressBarColor;
    }

    /**
     * Resets hasPrerollAds so a new view starts ungated until the ad callbacks report prerolls
     * again. A null view is stored without registering a listener.
     */
    public void setVideoPlayerView(VideoPlayerView player) {
        LogManager.log(TAG, "setVideoPlayerView "+player);
        mVideoView=player;
        if (mVideoView != null) {
            mVideoView.addEventsListener(this);
        }
        hasPrerollAds = false;
    }

    public void disableAdBreakBehavior(boolean disable){
        LogManager.log(TAG, "disableAdBreakBehavior "+disable);
        disableAdBreakBehavior = disable;
    }

    public void setAdsUIContainer(AdsUIContainer adContainer){

        adsUI=adContainer;
    }

    public void CCActionEnabled(boolean shouldShow, boolean captionsON) {
        LogManager.log(TAG, "CCActionEnabled enabled: "+shouldShow+ " captionsON: "+captionsON);
        mediaplayerControlBarFragment.setCCEnabled(shouldShow, captionsON);
    }

    public void selectOtherVideoEnabled(boolean enabled){
        LogManager.log(TAG, "selectOtherVideoEnabled "+enabled);
        mediaplayerControlBarFragment.setPreviousNextEnabled(enabled);
    }

    public void pictureInPictureEnabled(boolean enabled) {
        LogManager.log(TAG, "pictureInPictureEnabled "+enabled);
        mediaplayerControlBarFragment.setPictureInPictureEnabled(enabled);
    }

    public void repeatEnabled(boolean enabled) {
        LogManager.log(TAG, "repeatEnabled "+enabled);
        mediaplayerControlBarFragment.setRepeatEnabled(enabled);
    }

    /**
     * True calls tickle on the controller; false hides the overlay at once, with false passed to
     * hideControlsOverlay.
     */
    public void setShowControlsAtStart(boolean param) {
        LogManager.log(TAG, "setShowControlsAtStart "+param);
        this.showControlsAtStart = param;
        if(this.showControlsAtStart) {
            this.mediaplayerControlBarFragment.tickle();
        } else {
            this.mediaplayerControlBarFragment.hideControlsOverlay(false);
        }
    }

    /**
     * This is one-way: nothing here sets the flag back. It blocks every non-caption key and remote
     * action, and makes the stream-setup event ask the controller to hide its controls.
     */
    public void hideControlsWhenLive() {
        LogManager.log(TAG, "hideControlsWhenLive()");
        this.hideControlsWhenLive = true;
    }

    public static int getFastForwardJumpMillis() {
        return FF_JUMP_MILLIS;
    }

    /**
     * Example: 20 seconds gives a 20000 ms jump. Values above 2147483 seconds overflow the int
     * multiplication.
     */
    public static void setFastForwardJumpSeconds(int jumpSeconds) {
        LogManager.log(TAG, "setFastForwardJumpSeconds "+jumpSeconds);
        FF_JUMP_MILLIS = jumpSeconds * 1000;
    }

    public static int getRewindJumpMillis() {
        return REW_JUMP_MILLIS;
    }

    public static void setRewindJumpSeconds(int jumpSeconds) {
        LogManager.log(TAG, "setRewindJumpSeconds "+jumpSeconds);
        REW_JUMP_MILLIS = jumpSeconds * 1000;
    }

    private MediaPlayerController mediaplayerControlBarFragment;

    private String controlBarTitle;
    private String controlbarSubtitle;

    private int progressBarColor;
    private int controlBarBackgroundColor;

    //set once content metadata is loaded; remote keys don't toggle playback before that
    private boolean playbackStarted = false;

    private OnRemoteControlActionsListener remoteActionListener;
    public enum LeanbackPlaybackState {
        PLAYING,
        PAUSED,
        IDLE
    }

    private LeanbackPlaybackState mPlaybackState = LeanbackPlaybackState.IDLE;
    private VideoPlayerView mVideoView;
    private AdsUIContainer adsUI;
    private UIController uiController;

    private Activity activity;

    public MediaControlBarManager(Activity activity,	OnRemoteControlActionsListener remoteActionListener, MediaPlayerController mediaPlayerController) {

        Utils.checkModuleVersion(TAG, VERSION);

        this.uiController = new UIController();
        this.uiController.clearListeners();

        this.activity = activity;
        this.remoteActionListener=remoteActionListener;

        mediaplayerControlBarFragment = mediaPlayerController;
        mediaplayerControlBarFragment.setOnPlayPauseClickedListener(this);

        progressBarColor = ContextCompat.getColor(activity, R.color.progressBarColor);
        controlBarBackgroundColor = ContextCompat.getColor(activity, R.color.backgroundColor);

        initMediaSession();
    }

    public interface OnRemoteControlActionsListener {
        boolean onRemoteActionReceived(RemoteControlAction action);
    }
    public interface StopCountDownProgress {
        void stopCountdown();
    }
    /**
     * Adds an events listener to the SDK to get the player UI clicked actions.
     * @param listener an implementation of {@link UIEventsListener} that we will execute its methos when necessary.
     */
    public void addUIEventListener(UIEventsListener listener) {
        LogManager.log(TAG, "addUIEventListener "+listener);
        uiController.addEventsListener(listener);
    }
    /******************************************
     *
     *				MEDIA REMOTE CONTROL
     *
     *******************************************/
    /**
     * Disables interaction with remote controls while ad is playing.
     */
    public void disableRemoteControlOnAds() {
        LogManager.log(TAG, "disableRemoteControlOnAds()");
        this.disableRemoteControlOnAds = true;
    }

    /**
     * Checks run in order and the first match blocks input. Ads playing with remote control
     * disabled blocks first, then prerolls expected but not yet played, then hidden live controls.
     * Caption events skip only the last check.
     */
    private boolean reactOnKeyEvent(String from, boolean mustCheckCaptionEvent) {
        if (disableRemoteControlOnAds && isAdPlaying) {
            LogManager.log(TAG, String.format("%s disableRemoteControlOnAds(%b) isAdPlaying(%b) RETURNING FALSE", from, disableRemoteControlOnAds, isAdPlaying));
            return false;
        } else if (hasPrerollAds && ! prerollPlayed) {
            LogManager.log(TAG, String.format("%s hasPrerollAds(%b) prerollPlayed(%b) RETURNING FALSE", from, hasPrerollAds, prerollPlayed));
            return false;
        } else if (hideControlsWhenLive && ! mustCheckCaptionEvent) {
            LogManager.log(TAG, String.format("%s hideControlsWhenLive(%b) forceCaptions(%b) RETURNING FALSE", from, hideControlsWhenLive, mustCheckCaptionEvent));
            return false;
        } else {
            LogManager.log(TAG, String.format("%s RETURNING TRUE", from));
            return true;
        }
    }

    public boolean onKeyUp(int keycode) {
        // When input is blocked, onKeyUp returns true, while onKeyDown returns false in the same
        // situation.
        String code = KeyEvent.keyCodeToString(keycode);
        if (reactOnKeyEvent("onKeyUp " + code, false)) {
            boolean retVal = true;

            switch (keycode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Returning false for play/pause and the scrub keys lets the deprecated
                    // combined handler go on to onKeyDown.
                    retVal = false;
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    //rewind, fast forward
                    this.uiController.onScrubbingEnded();
                    retVal = false;
                    break;
                default:
                    // Any other released key only restarts the control bar's auto-hide timer and
                    // reports the key as handled.
                    mediaplayerControlBarFragment.startAutoHide();
                    break;
            }
            return retVal;
        }

        return true;
    }
    /**
     * Add remote keys press behavior
     * @param keycode
     * @return
     */
    public boolean onKeyDown(int keycode) {
        // Play/pause, fast-forward and rewind always restart auto-hide, but they change playback
        // only after playbackStarted is set by the stream-setup event.
        String code = KeyEvent.keyCodeToString(keycode);
        if (reactOnKeyEvent("onKeyDown " + code, false)) {
            boolean retVal = true;

            switch (keycode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    mediaplayerControlBarFragment.startAutoHide();
                    if (playbackStarted) {
                        // The choice uses the manager's own state, not the player. After
                        // initMediaSession turns IDLE into PLAYING, the first play/pause press
                        // therefore pauses.
                        if (mPlaybackState == LeanbackPlaybackState.PLAYING) {
                            mediaplayerControlBarFragment.togglePlayback(false);
                        } else {
                            mediaplayerControlBarFragment.togglePlayback(true);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    //rewind, fast forward
                    mediaplayerControlBarFragment.startAutoHide();
                    if (playbackStarted) {
                        mediaplayerControlBarFragment.toggleFastForward();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    //rewind, fast forward
                    mediaplayerControlBarFragment.startAutoHide();
                    if (playbackStarted) {
                        mediaplayerControlBarFragment.toggleRewind();
                    }
                    break;

                default:
                // Returning false for unhandled keys leaves them to the caller.
                retVal =  false;
            }
            return retVal;
        }
        return false;
    }

    /**
     * @deprecated replaced by onKeyUp and onKeyDown
     */
    @Deprecated
    public boolean handleRemoteControlActions(int keycode) {
        // The || stops early: if onKeyUp returns true (blocked input or an ordinary key),
        // onKeyDown never runs. Play/pause and scrub keys return false from onKeyUp, so they fall
        // through to onKeyDown.
        return onKeyUp(keycode) || onKeyDown(keycode);
    }

    @Override
    public void onActionReceived(int position, RemoteControlAction action) {

        // Blocked actions return before anything else, so the listener and the media session are
        // not updated either.
        if (reactOnKeyEvent("onActionReceived " + action.name(), action.isCaptionEvent()) == false) return;

        if(action == RemoteControlAction.PLAY) {

            handlePlayPauseBehavior(position, true);

        } else if(action == RemoteControlAction.PAUSE) {

            handlePlayPauseBehavior(position, false);

        }

        // Play and pause are handled even during ads, but seeking is allowed only while the bar is
        // in video mode.
        if(this.isVideoContent) {
            if(action == RemoteControlAction.FAST_FORWARD) {

                handleFastForwardBehavior(position);

            } else if(action == RemoteControlAction.REWIND) {

                handleRewindBehavior(position);

            }
        }

        // The listener is told about every action that passes the gate, including ones handled
        // above; its boolean result is ignored.
        if(remoteActionListener != null) {
            remoteActionListener.onRemoteActionReceived(action);
        }

        //update the session status after the action
        MediaSessionManager.getSession().updatePlaybackState(position);
        // Metadata is rebuilt after every action, so a title set after setup still reaches the
        // session.
        updateMetadata();
    }

    /******************************************
     *
     *				MEDIA REMOTE CONTROL (behaviors)
     *
     *
     *******************************************/

    private void handleFastForwardBehavior(int position) {
        LogManager.log(TAG, "handleFastForwardBehavior "+position);
        // Example: position 100000 ms, jump 15000 ms, stream duration 110 s. 115000 is more than
        // 110000, so it is clamped to 110000 and divided to 110 before conversion. The result is
        // treated as seconds and scaled back by 1000 for the progress bar.
        if(isDVRLive || isVOD) {
            int newPosition = mVideoView.getTimelineStreamPosition((position + FF_JUMP_MILLIS > mVideoView.getStreamDuration()*1000 ? mVideoView.getStreamDuration()*1000 : position + FF_JUMP_MILLIS)/1000);
            mediaplayerControlBarFragment.updateProgressAutomation(newPosition * 1000);
            // Landing exactly on the duration in a DVR stream jumps to the live edge instead of
            // seeking there.
            if(newPosition == mVideoView.getStreamDuration() && isDVRLive){

                mVideoView.seekToLive();

            } else {
                mVideoView.seek(newPosition);
            }
        }
    }

    private void handleRewindBehavior(int position) {
        LogManager.log(TAG, "handleRewindBehavior "+position);
        if(isDVRLive || isVOD) {
            // Example: position 10000 ms minus 15000 is below zero, so it is clamped to 0 and the
            // player seeks to the timeline start.
            int newPosition = mVideoView.getTimelineStreamPosition((position - REW_JUMP_MILLIS < 0 ? 0 : position - REW_JUMP_MILLIS)/1000);
            mediaplayerControlBarFragment.updateProgressAutomation(newPosition * 1000);
            mVideoView.seek(newPosition);
        }
    }

    // Play/pause
    private void handlePlayPauseBehavior(int position,
                                  Boolean playPause) {
        LogManager.log(TAG, "handlePlayPauseBehavior "+position+" playPause "+playPause);
        // A play request resumes only from a non-playing state, and a play request while already
        // PLAYING changes nothing. A pause request sets PAUSED and pauses.
        if (playPause && mPlaybackState != LeanbackPlaybackState.PLAYING) {
            mPlaybackState = LeanbackPlaybackState.PLAYING;
            resumeVideo();

        } else if (!playPause) {
            mPlaybackState = LeanbackPlaybackState.PAUSED;
            pauseVideo();

        }
    }
    private void pauseVideo(){
        if(mVideoView != null){
            mVideoView.pause();
        }
    }

    private void resumeVideo(){
        if(mVideoView != null){
            mVideoView.resumeAndRequestAudioFocus();
        }
    }


    /**
     * Only the title goes into the session metadata, under both the display and plain title keys;
     * the subtitle is not sent.
     */
    private void updateMetadata() {

        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, controlBarTitle);
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, controlBarTitle);

        MediaSessionManager.getSession().setSessionMetadata(metadataBuilder.build());
    }


    /******************************************
     *
     *				MEDIA CONTROL BUTTONS
     *
     *******************************************/

    public void hideControls() {
        LogManager.log(TAG, "hideControls()");
        if(this.mediaplayerControlBarFragment != null) {

            // hide() takes a Fragment, so the controller must be an android.app.Fragment. commit()
            // schedules the change and does not apply it right away.
            FragmentManager fm = activity.getFragmentManager();
            fm.beginTransaction().hide(this.mediaplayerControlBarFragment).commit();

        }
    }

    /**
     * Call this when you have a video currently playing and then your app shows/plays ads.
     * This will make controls focus on the ads instead of video.
     * Set to false only when you will remove the view from your layout or player is not ready yet.
     * Controls are set to video by default.
     * @param isVideo false when ads, video otherwise.
     */
    public void setVideoContentType(boolean isVideo) {
        LogManager.log(TAG, "setVideoContentType "+isVideo);
        // Ad start and end also call this internally unless ad break behavior is disabled, so a
        // manual value can be overwritten by the next ad event.
        isVideoContent = isVideo;

        if(this.mediaplayerControlBarFragment != null) {
            mediaplayerControlBarFragment.setControlsActionEnabled(isVideo);
        }
    }

    public boolean isVideoContent() {
        return isVideoContent;
    }

    public void showControls() {
        LogManager.log(TAG, "showControls()");
        if(this.mediaplayerControlBarFragment != null) {

            FragmentManager fm = activity.getFragmentManager();
            fm.beginTransaction().show(this.mediaplayerControlBarFragment).commit();

        }
    }

    /******************************************
     *
     *				PLAYER OBSERVER INTERFACES
     *
     *******************************************/

    @Override
    public boolean onPlayerEvent(int eventID) {
        LogManager.log(TAG, "onPlayerEvent "+PlayerEvents.toString(eventID));
        switch (eventID){

            case 0:

                // DVR streams skip this progress update, because their bar is positioned by seeks
                // to live and by remote jumps instead.
                if (!this.isDVRLive) {
                    mediaplayerControlBarFragment.updateProgressAutomation(mVideoView.getCurrentTimelinePosition() * 1000);
                }

                if(adsUI != null) {
                    // The ad timer ticks here only for VOD. Live streams use the countdown reset
                    // and stop calls instead.
                    if(isVOD){
                        adsUI.updateTimer();
                    }
                }
                break;
            case 2:
                // This event ends the media session, which also clears playbackStarted so remote
                // keys stop toggling playback.
                endMediaSession();
                break;
            case 3:

                // A live stream counts as DVR only if it reports a positive timeline duration. Any
                // non-live stream counts as VOD.
                this.isDVRLive = mVideoView.isLive()	&& mVideoView.getTimelineDuration() > 0; //DVR LIVE
                this.isVOD = !mVideoView.isLive(); //VOD

                if(this.hideControlsWhenLive) {
                    mediaplayerControlBarFragment.hideControlsWhenLive();
                }

                // Anything that is not VOD, DVR included, is shown in the bar's live mode.
                mediaplayerControlBarFragment.setLive(!this.isVOD);

                // Plain live streams get duration 0, so the presenter shows no seekable range.
                int duration = (this.isVOD || this.isDVRLive) ? mVideoView.getTimelineDuration() : 0;

                if(isDVRLive){
                    //desired behavior in dvr streams, players starts at live.
                    mVideoView.seekToLive();
                }

                // For non-VOD streams this sets the subtitle to "Live", replacing any subtitle set
                // by the caller.
                setDefaultTitle();

                mediaplayerControlBarFragment.setupControlsPresenter(duration, controlBarTitle, controlbarSubtitle, controlBarBackgroundColor, progressBarColor);
                // For non-VOD streams the progress bar is filled to the full timeline duration.
                setScrollBarBehavior();

                // From here on, remote play/pause, fast-forward and rewind keys act on playback.
                playbackStarted = true;

                if(!isVideoContent) {
                    //if load happens during ad play, prevent desync timer
                    if(adsUI != null) {
                        if(!isVOD){
                            adsUI.resetCountDown();
                        }
                    }
                }

                break;
            case 4:
            // Both event ids restore the video-mode UI in the same way as onAdsEnded.
            case 21:
                handleUIwhenAdEnded();
                break;
            case 5:
                if(adsUI != null) {
                    if(!isVideoContent() && !isVOD){
                        // Until setup has happened these events leave the countdown alone. The ids
                        // handled just below act without that check.
                        if(!playbackStarted) break;
                        adsUI.stopCountdown();
                    }
                }
                break;
            case 6:
                if(adsUI != null) {
                    if(!isVideoContent() && !isVOD){
                        if(!playbackStarted) break;
                        adsUI.resetCountDown();
                    }
                }
                break;
            case 15:
                if(adsUI != null) {
                    if(!isVideoContent() && !isVOD){
                        adsUI.resetCountDown();
                    }
                }
                break;
            case 16:
                if(adsUI != null) {
                    if(!isVideoContent() && !isVOD){
                        adsUI.stopCountdown();
                    }
                }
                break;
            case 18:
                // Keeps the play/pause button in line when the player pauses or resumes for
                // reasons outside this bar.
                setUiPlayState();
                break;
            default:
                break;
        }
        return true;
    }

    private void setUiPlayState() {
        if(mVideoView == null) return;

        boolean isPaused = mVideoView.isPaused();
        mediaplayerControlBarFragment.togglePlayback(!isPaused);

        LogManager.log(TAG, "The player is " + toString(isPaused) + " by external reasons, setting the UI accordingly");
    }

    private String toString(boolean isPaused) {
        return isPaused ? "paused" : "playing";
    }

    private void setScrollBarBehavior(){
        // VOD is skipped; only live and DVR bars are filled to the timeline end here.
        if(!isVOD){
            mediaplayerControlBarFragment.updateProgressAutomation(mVideoView.getTimelineDuration() * 1000);
        }
    }

    private void setDefaultTitle(){
        if(!isVOD){
            setSubtitle("Live");
        }
        setTitle(this.controlBarTitle);
    }

    @Override
    public boolean onPlayerExtendedEvent(int iInEventType, int iFirstArgument, int iSecondArgument) {
        // Extended events are ignored and always reported as handled.
        return true;
    }

    /******************************************
     *
     * 		ADS INFO INTERFACES
     *
     ******************************************/

    @Override
    public void onListenerRegistered() {
        // Registration alone assumes prerolls exist, which blocks remote input until onAdsLoaded
        // reports the real count or an ad start, error or break end sets prerollPlayed.
        hasPrerollAds = true;
    }

    @Override
    public void onAdRequest() {

    }

    @Override
    public void onAdsLoaded(AdsCount info) {
        // If the count shows no prerolls, this lifts the preroll gate in reactOnKeyEvent even
        // though no ad has played.
        hasPrerollAds = info.hasPrerolls();
    }

    @Override
    public void onPauseContentRequested() {

    }

    @Override
    public void onResumeContentRequested() {

    }

    @Override
    public void onAdsInitialized() {

    }

    @Override
    public void onAdsStarted(AdsInfo info) {
        // Any ad start counts as the preroll having played, mid-rolls included.
        prerollPlayed = true;
        isAdPlaying = true;

        handleUIwhenAdStarted(info);
    }

    @Override
    public void onAdBreakStarted() {

    }

    @Override
    public void onAllPostrollsEnded() {

    }

    @Override
    public void onAdsTapped() {

    }

    @Override
    public void onAdsPaused() {

        if(this.adsUI != null) {
            // The ad countdown is paused and restarted only for live streams.
            if(!isVOD){
                this.adsUI.stopCountdown();
            }
        }
    }

    @Override
    public void onAdsResumed() {

        if(this.adsUI != null) {
            if(!isVOD){
                this.adsUI.resetCountDown();
            }
        }

    }

    @Override
    public void onAdSkipped() {

    }

    @Override
    public void onAdsEnded() {

        // The UI switches back to video before isAdPlaying is cleared.
        handleUIwhenAdEnded();
        isAdPlaying = false;

    }

    @Override
    public void onAdsError(String message) {
        handleUIwhenAdEnded();
        isAdPlaying = false;
        // An ad error also counts as the preroll having played, so a failed preroll does not leave
        // remote input blocked.
        prerollPlayed = true;
    }

    @Override
    public void onAdEvent() {

    }

    @Override
    public void onAdsTrackProgress(int percentage) {

        //ad progress means an ad is playing: switch controls to ad mode if not done yet
        validateAdPlaybackAtStart();
    }

    @Override
    public void onAdsPlayheadUpdate(int percent) {

    }

    @Override
    public void onAdBreakEnded() {
        // The end of any ad break lifts the preroll gate.
        prerollPlayed = true;
    }

    private void validateAdPlaybackAtStart(){
        // Because setVideoContentType(false) makes isVideoContent false, repeated progress
        // callbacks switch to ad mode only once per ad.
        if(!disableAdBreakBehavior && this.isVideoContent() ) {
            this.mediaplayerControlBarFragment.setStopUpdateProgress(true);
            this.setVideoContentType(false);
        }
    }

    private void handleUIwhenAdStarted(AdsInfo info) {

        if(!disableAdBreakBehavior ) {

            // A null info leaves the bar in video mode, although onAdsStarted has already set
            // isAdPlaying.
            if(info != null) {
                this.mediaplayerControlBarFragment.setStopUpdateProgress(true);
                this.setVideoContentType(false);

                if(this.adsUI != null) {
                    this.adsUI.adStarted(info);

                    if(!isVOD){
                        // For live streams the countdown restarts only after stream setup;
                        // otherwise it waits for the later live-ad countdown events.
                        if(playbackStarted){
                            this.adsUI.resetCountDown();
                        }
                    }

                }
            }
        }
    }

    private void handleUIwhenAdEnded() {

        if(!disableAdBreakBehavior ) {
            // Progress updates resume before the bar is switched back to video mode.
            this.mediaplayerControlBarFragment.setStopUpdateProgress(false);
            this.setVideoContentType(true);

            if(this.adsUI != null) {
                this.adsUI.adEnded();
            }
        }
    }

    /******************************************
     *
     *				MEDIA CONTROL SESSION
     *
     ******************************************/

    /**
     * Resets the control bar state and starts the media session if it is not active yet.
     */
    public void initMediaSession() {
        LogManager.log(TAG, "initMediaSession()");
        // Clears any title and subtitle set earlier, so callers set them after this call. This
        // runs from the constructor.
        controlBarTitle="";
        controlbarSubtitle="";
        playbackStarted=false;

        // The session is shared through MediaSessionManager, so it is only initialized if it is
        // not already active.
        if(!MediaSessionManager.getSession().isSessionActive()) {
            // Media Session
            MediaSessionManager.getSession().init(activity);
            MediaSessionManager.getSession().setSessionActive(true);
        }

        // Only IDLE is promoted. A PAUSED state set by a remote pause survives a later
        // initMediaSession.
        if(mPlaybackState == LeanbackPlaybackState.IDLE) mPlaybackState = LeanbackPlaybackState.PLAYING;
    }

    public void endMediaSession() {

        LogManager.log(TAG, "endMediaSession()");
        playbackStarted=false;
        // Returning to IDLE means the next initMediaSession sets PLAYING again.
        mPlaybackState = LeanbackPlaybackState.IDLE;

        if(MediaSessionManager.getSession().isSessionActive()) {
            // The stopped state is published before the session is deactivated and released, and
            // only while it is still active.
            MediaSessionManager.getSession().setSessionState(PlaybackState.STATE_STOPPED);
            MediaSessionManager.getSession().setSessionActive(false);
            MediaSessionManager.getSession().releaseSession();
        }
    }
}
