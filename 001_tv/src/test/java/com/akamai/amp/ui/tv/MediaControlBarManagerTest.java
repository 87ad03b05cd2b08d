/*
 * Robolectric tests that drive MediaControlBarManager through TvHostActivity, which exposes the
 * manager, the MediaPlayerController fragment, a player container, the ads UI and a list of the
 * actions the app received. Each test loads a stream into the host's VideoPlayerView. It then
 * presses keys, clicks bar buttons found by content description, calls manager callbacks or moves
 * the player. Finally it checks the player, the bar's row and presenter, the ads text and the
 * media session. The main looper is idled after steps so that posted view, fragment and countdown
 * work has run before the checks.
 */
package com.akamai.amp.ui.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;

import com.akamai.amp.ads.AdsCount;
import com.akamai.amp.ads.AdsInfo;
import com.akamai.amp.media.VideoPlayerView;
import com.akamai.amp.ui.UIEventsListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaControlBarManagerTest {

    private TvHostActivity activity;
    private MediaControlBarManager manager;
    private VideoPlayerView player;

    @Before
    public void setUp() {
        // setup() runs the activity through its create, start and resume steps, so the fragment
        // and manager exist before a test begins.
        activity = Robolectric.buildActivity(TvHostActivity.class).setup().get();
        manager = activity.manager;
        player = activity.playerContainer.getVideoPlayer();
    }

    @After
    public void tearDown() {
        // Ends the media session held by the MediaSessionManager singleton, which outlives each
        // test.
        manager.endMediaSession();
        // The jump setters are static, so sizes changed by a test are reset to 15 seconds here.
        MediaControlBarManager.setFastForwardJumpSeconds(15);
        MediaControlBarManager.setRewindJumpSeconds(15);
    }

    private void load(int durationSeconds, boolean live, long dvrSeconds) {
        // setStream takes duration, live flag and DVR window in seconds. Idling lets the posted
        // setup build the bar before the test reads it.
        player.setStream(durationSeconds, live, dvrSeconds);
        activity.playerContainer.prepareResource("file:///stream.m3u8");
        ShadowLooper.idleMainLooper();
    }

    private PlaybackControlsRow row() {
        // The controller's adapter holds the single PlaybackControlsRow that
        // setupControlsPresenter added at index 0.
        return (PlaybackControlsRow) ((ArrayObjectAdapter) activity.controller.getAdapter()).get(0);
    }

    private PlaybackControlsRowPresenter presenter() {
        ClassPresenterSelector selector = (ClassPresenterSelector) activity.controller.getAdapter().getPresenterSelector();
        // The ClassPresenterSelector maps the row class to the presenter that carries the colours.
        return (PlaybackControlsRowPresenter) selector.getPresenter(row());
    }

    /** The bar's button with this description, or null when the bar does not show it. */
    private View button(String description) {
        // Idles first, so pending adapter changes are bound into views before the search.
        ShadowLooper.idleMainLooper();
        return find(activity.getWindow().getDecorView(), description);
    }

    private static View find(View view, String description) {
        // Matches leanback's button id and the content description. String.valueOf turns a missing
        // description into "null", which none of the descriptions used here equals.
        if (view.getId() == androidx.leanback.R.id.button && description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first and returns the first match in view order.
                View found = find(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(String description) {
        button(description).performClick();
        ShadowLooper.idleMainLooper();
    }

    private boolean key(int keyCode) {
        // Only the down event's result is returned; the up event completes the press, and its
        // result is ignored.
        boolean handled = activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return handled;
    }

    private static void wait(int seconds) {
        // Advances the main looper's clock, running any one-second countdown steps of
        // AdsUIContainer that fall in that span.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static AdsInfo ad(int position, int total, int seconds) {
        AdsInfo info = new AdsInfo();
        info.positionInAdBreak = position;
        info.adBreakTotal = total;
        info.adDuration = seconds;
        return info;
    }

    @Test
    public void loadSetsUpTheBarWithTitleDurationAndColours() {
        manager.setTitle("Movie");
        load(600, false, 0);

        // No subtitle was set, so the second half is an empty string.
        assertEquals(Pair.create("Movie", ""), row().getItem());
        // 600 seconds times 1000 gives 600000 ms.
        assertEquals(600000, row().getDuration());
        assertEquals(activity.getColor(R.color.backgroundColor), presenter().getBackgroundColor());
        assertEquals(activity.getColor(R.color.progressBarColor), presenter().getProgressColor());
    }

    @Test
    public void dvrLoadStartsAtLiveEdgeSaysLiveAndCanHideTimeStamps() {
        manager.allowHideTimeStamps(true);
        load(3600, true, 3600);

        // With a 3600-second DVR window, the load seeks to 3600, and the row shows 3600000 ms.
        assertEquals(3600, player.getCurrentTimelinePosition());
        assertEquals("Live", ((Pair<?, ?>) row().getItem()).second);
        assertEquals(3600000, row().getCurrentPosition());
        // Both labels turn INVISIBLE because allowHideTimeStamps and live are both true.
        assertEquals(View.INVISIBLE, activity.findViewById(androidx.leanback.R.id.current_time).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(androidx.leanback.R.id.total_time).getVisibility());
    }

    @Test
    public void progressFollowsThePlayheadUntilAnAdStopsIt() {
        load(600, false, 0);
        player.advanceTo(30);
        assertEquals(30000, row().getCurrentPosition());

        // After this call the playhead still moves to 40, but the row keeps 30000 because progress
        // updates are stopped.
        manager.onAdsTrackProgress(10);
        player.advanceTo(40);
        assertEquals(30000, row().getCurrentPosition());
    }

    @Test
    public void remoteKeysPauseResumeAndSeekThePlayer() {
        final int[] scrubbingEnded = {0};
        manager.addUIEventListener(new UIEventsListener() {
            @Override
            public void onScrubbingEnded() {
                scrubbingEnded[0]++;
            }
        });
        load(600, false, 0);

        // The bar starts in the playing state, so the first press pauses and the second resumes.
        assertTrue(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(player.isPaused());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.isPaused());

        player.advanceTo(100);
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // Default jump: 100 + 15 = 115.
        assertEquals(115, player.getCurrentTimelinePosition());
        MediaControlBarManager.setRewindJumpSeconds(60);
        key(KeyEvent.KEYCODE_MEDIA_REWIND);
        // With a 60-second jump, 115 - 60 = 55. Each seek key ends one scrub, which gives two.
        assertEquals(55, player.getCurrentTimelinePosition());
        assertEquals(2, scrubbingEnded[0]);
        // The PLAY_PAUSE presses are reported as PAUSE and then PLAY, and the list holds nothing
        // else.
        assertEquals(Arrays.asList(RemoteControlAction.PAUSE, RemoteControlAction.PLAY,
                RemoteControlAction.FAST_FORWARD, RemoteControlAction.REWIND), activity.received);
        // With the overlay hidden, DPAD_CENTER is not reported as handled, yet it brings the
        // overlay back.
        activity.controller.hideControlsOverlay(false);
        assertFalse(key(KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(activity.controller.isControlsOverlayVisible());
    }

    @Test
    public void fastForwardAndRewindAreClampedToTheStream() {
        load(600, false, 0);
        player.advanceTo(590);
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // 590 + 15 = 605, clamped to the 600-second end.
        assertEquals(600, player.getCurrentTimelinePosition());

        player.advanceTo(10);
        key(KeyEvent.KEYCODE_MEDIA_REWIND);
        // 10 - 15 = -5, clamped to 0.
        assertEquals(0, player.getCurrentTimelinePosition());
    }

    @Test
    public void seekKeysMoveDvrToTheLiveEdgeAndLeavePlainLiveAlone() {
        load(3600, true, 3600);
        key(KeyEvent.KEYCODE_MEDIA_REWIND);
        // From the edge, 3600 - 15 = 3585. Then 3585 + 30 = 3615 is clamped back to 3600.
        assertEquals(3585, player.getCurrentTimelinePosition());
        MediaControlBarManager.setFastForwardJumpSeconds(30);
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(3600, player.getCurrentTimelinePosition());

        // Live with no DVR window: neither seek key moves the player from 20.
        load(0, true, 0);
        player.seek(20);
        key(KeyEvent.KEYCODE_MEDIA_REWIND);
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(20, player.getCurrentTimelinePosition());
    }

    @Test
    public void keysAreRefusedDuringAdsBeforePrerollsAndWhenLiveIsHidden() {
        load(600, false, 0);
        // With remote control disabled on ads, a key during the ad is refused. Once the ad ends,
        // the same key is handled and pauses the player.
        manager.disableRemoteControlOnAds();
        manager.onAdsStarted(ad(1, 1, 10));
        assertFalse(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        manager.onAdsEnded();
        assertTrue(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(player.isPaused());

        // After hideControlsWhenLive, the key is refused again on this load.
        manager.hideControlsWhenLive();
        assertFalse(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
    }

    @Test
    public void prerollGateHoldsKeysUntilAPrerollHasPlayed() {
        // Once the listener is registered, keys wait for the ads count: refused after load,
        // accepted once onAdsLoaded reports zero ads.
        manager.onListenerRegistered();
        load(600, false, 0);
        assertFalse(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        manager.onAdsLoaded(new AdsCount(0));
        assertTrue(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(player.isPaused());

        // A count of one closes the gate again until the ad break ends. The press after that
        // resumes the player paused earlier.
        manager.onAdsLoaded(new AdsCount(1));
        assertFalse(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        manager.onAdBreakEnded();
        assertTrue(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertFalse(player.isPaused());
    }

    @Test
    public void barActionsReachTheAppAndMoveThePlayer() {
        // Options are set before the load, so the first updateActions already lists every button
        // clicked below.
        manager.CCActionEnabled(true, false);
        manager.selectOtherVideoEnabled(true);
        manager.pictureInPictureEnabled(true);
        manager.repeatEnabled(true);
        load(600, false, 0);

        // The playing bar shows Pause; after the click it shows Play.
        click("Pause");
        assertTrue(player.isPaused());
        click("Play");
        assertFalse(player.isPaused());
        click("Fast Forward");
        // From 0, fast forward gives 15, and rewind brings it back to 15 - 15 = 0.
        assertEquals(15, player.getCurrentTimelinePosition());
        click("Rewind");
        assertEquals(0, player.getCurrentTimelinePosition());
        // Captions start off, so the button offers Enable first and then Disable.
        click("Enable Closed Captioning");
        click("Disable Closed Captioning");
        click("Skip Previous");
        click("Skip Next");
        click("Enter Picture In Picture Mode");
        click("Repeat All");
        // Each click reaches the app as one action, in click order.
        assertEquals(Arrays.asList(RemoteControlAction.PAUSE, RemoteControlAction.PLAY,
                RemoteControlAction.FAST_FORWARD, RemoteControlAction.REWIND,
                RemoteControlAction.CAPTIONS_ON, RemoteControlAction.CAPTIONS_OFF,
                RemoteControlAction.PREVIOUS, RemoteControlAction.NEXT,
                RemoteControlAction.PICTURE_IN_PICTURE, RemoteControlAction.REPEAT), activity.received);
    }

    @Test
    public void captionsStillPassWhenLiveControlsAreHidden() {
        // Captions start on, so the button offers Disable. With live controls hidden, the captions
        // click still reaches the app, while the Pause click does not and the player keeps
        // playing.
        manager.CCActionEnabled(true, true);
        manager.hideControlsWhenLive();
        load(0, true, 0);
        click("Disable Closed Captioning");
        click("Pause");
        assertEquals(Arrays.asList(RemoteControlAction.CAPTIONS_OFF), activity.received);
        assertFalse(player.isPaused());
    }

    @Test
    public void playStateEventSyncsTheBarWithoutPausingAPlayingPlayer() {
        load(600, false, 0);
        // The same announce call leaves a playing player running with Pause shown; after a direct
        // pause, it switches the bar to Play without resuming.
        player.announce(18);
        assertFalse(player.isPaused());
        assertNotNull(button("Pause"));

        player.pause();
        player.announce(18);
        assertNotNull(button("Play"));
        assertTrue(player.isPaused());
    }

    @Test
    public void optionsShowAndHideActionsAndSettersApplyAtNextLoad() {
        manager.CCActionEnabled(true, true);
        load(600, false, 0);
        assertNotNull(button("Disable Closed Captioning"));
        assertNull(button("Skip Next"));

        manager.CCActionEnabled(false, false);
        manager.selectOtherVideoEnabled(true);
        manager.pictureInPictureEnabled(true);
        manager.repeatEnabled(true);
        // These option changes act on the current bar at once.
        assertNull(button("Enable Closed Captioning"));
        assertNotNull(button("Skip Previous"));
        assertNotNull(button("Enter Picture In Picture Mode"));
        assertNotNull(button("Repeat All"));

        manager.setTitle("Next");
        manager.setSubtitle("Episode 2");
        manager.setPlayerControllerBackgroundColor(0xFF112233);
        manager.setPlayerControllerProgressBarColor(0xFF445566);
        // Title, subtitle and colours leave the current row and presenter as they are, and appear
        // after the next load.
        assertEquals(activity.getColor(R.color.backgroundColor), presenter().getBackgroundColor());
        load(600, false, 0);
        assertEquals(Pair.create("Next", "Episode 2"), row().getItem());
        assertEquals(0xFF112233, presenter().getBackgroundColor());
        assertEquals(0xFF445566, presenter().getProgressColor());
    }

    @Test
    public void showAndHideControls() {
        load(600, false, 0);
        manager.hideControls();
        // Idling runs the fragment hide or show before isHidden is read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.controller.isHidden());
        manager.showControls();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.controller.isHidden());

        manager.setShowControlsAtStart(false);
        // On this VOD load, setShowControlsAtStart acts on the overlay at once.
        assertFalse(activity.controller.isControlsOverlayVisible());
        manager.setShowControlsAtStart(true);
        assertTrue(activity.controller.isControlsOverlayVisible());

        manager.hideControlsWhenLive();
        load(0, true, 0);
        manager.setShowControlsAtStart(true);
        // On live content with hideControlsWhenLive set, asking to show at start still leaves the
        // overlay hidden.
        assertFalse(activity.controller.isControlsOverlayVisible());
    }

    @Test
    public void mediaSessionFollowsActionsAndEndsWithPlayback() {
        // The session is already active after activity setup, before any stream loads.
        assertTrue(MediaSessionManager.getSession().isSessionActive());
        manager.setTitle("Movie");
        load(600, false, 0);
        player.advanceTo(42);
        click("Pause");

        // Pausing at 42 seconds publishes 42000 ms, and the title set before the load is in the
        // metadata.
        assertEquals(42000, MediaSessionManager.getSession().getPlaybackState().getPosition());
        assertEquals("Movie", MediaSessionManager.getSession().getMetadata().getString(MediaMetadata.METADATA_KEY_TITLE));

        // Reaching the 600-second end leaves the session inactive, with STOPPED as its last state;
        // initMediaSession activates it again.
        player.advanceTo(600);
        assertFalse(MediaSessionManager.getSession().isSessionActive());
        assertEquals(PlaybackState.STATE_STOPPED, MediaSessionManager.getSession().getPlaybackState().getState());
        manager.initMediaSession();
        assertTrue(MediaSessionManager.getSession().isSessionActive());

        // Restarted while the bar shows paused: the next stream's play state event leaves it
        // playing, and its keys still pause, then resume.
        load(600, false, 0);
        player.announce(18);
        assertFalse(player.isPaused());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.isPaused());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.isPaused());
    }

    @Test
    public void liveAdsCountDownAndReturnTheBarToVideo() {
        load(0, true, 0);
        // A live ad shows "Ad 1 of 2" with its full 30 seconds and switches the bar away from
        // video, removing fast forward.
        manager.onAdsStarted(ad(1, 2, 30));
        assertEquals(View.VISIBLE, activity.adsUI.getVisibility());
        assertEquals("Ad 1 of 2  0:30", activity.adsUI.getText().toString());
        assertFalse(manager.isVideoContent());
        assertNull(button("Fast Forward"));

        // On live content the countdown runs on the clock: 30 - 3 = 27.
        wait(3);
        assertEquals("Ad 1 of 2  0:27", activity.adsUI.getText().toString());
        // From 0:27, the pause and the calls up to the last wait lower the time by one second in
        // total, to 0:26.
        manager.onAdsPaused();
        wait(5);
        player.announce(6);
        wait(1);
        player.announce(16);
        wait(5);
        assertEquals("Ad 1 of 2  0:26", activity.adsUI.getText().toString());

        // Ending the ad hides the text and brings back the video controls, fast forward included.
        manager.onAdsEnded();
        assertEquals(View.GONE, activity.adsUI.getVisibility());
        assertTrue(manager.isVideoContent());
        assertNotNull(button("Fast Forward"));
    }

    @Test
    public void vodAdsCountDownWithThePlayheadAndEndOnEvent() {
        load(600, false, 0);
        manager.onAdsStarted(ad(2, 3, 20));
        // On VOD the clock does not count the ad down: after three seconds the text still shows
        // the full 20 seconds, and one playhead update lowers it to 19.
        wait(3);
        assertEquals("Ad 2 of 3  0:20", activity.adsUI.getText().toString());
        player.advanceTo(1);
        assertEquals("Ad 2 of 3  0:19", activity.adsUI.getText().toString());

        // This player event alone ends the ad, hiding the text and returning to video content
        // without a call to onAdsEnded.
        player.announce(21);
        assertEquals(View.GONE, activity.adsUI.getVisibility());
        assertTrue(manager.isVideoContent());
    }
}
