/*
 * Robolectric tests that run the overlay inside MediaHostActivity. Each test loads a stream into
 * the host's player, then clicks controls, drags the scrub bar with synthesized touches, or fires
 * ad, cast and volume events. It then checks the player state, icons and texts, and the button
 * codes the host recorded (0 play, 1 pause, 2 seek, 3 full screen, 4 captions on, 5 captions off,
 * 6 unmute, 7 mute, 8 replay). Tests idle the main looper with wait to let delayed work run, and
 * xOf turns progress into an x on the bar.
 */
package com.akamai.amp.uimobile.generic.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.akamai.amp.ads.AdsCount;
import com.akamai.amp.ads.AdsInfo;
import com.akamai.amp.exoplayer2.text.Cue;
import com.akamai.amp.media.VideoPlayerView;
import com.akamai.amp.plugins.VideoBasedPlugin;
import com.akamai.amp.ui.UIEventsListener;
import com.akamai.amp.uimobile.R;
import com.akamai.amp.uimobile.generic.listeners.IMediaPlayerControllerListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsOverlayTest {

    /**
     * Holds the thumbnail PNGs that a test writes; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MediaHostActivity activity;
    private PlayerControlsOverlay overlay;
    private VideoPlayerView player;
    private SeekBar bar;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // overlay's views exist and have sizes for touch positions.
        activity = Robolectric.buildActivity(MediaHostActivity.class).setup().get();
        overlay = activity.overlay;
        player = activity.playerContainer.getVideoPlayer();
        bar = overlay.getSeekBar();
    }

    /**
     * The button list is cleared after loading, so any codes sent while the stream loads are not
     * counted.
     */
    private void load(int durationSeconds, boolean live, long dvrSeconds) {
        player.setStream(durationSeconds, live, dvrSeconds);
        activity.playerContainer.prepareResource("file:///stream.m3u8");
        activity.buttons.clear();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private static int icon(ImageButton button) {
        // Compares icons by the resource id each drawable was created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static void wait(int millis) {
        // Advances the main looper's clock by millis and runs whatever falls due; wait(0) runs
        // only tasks already due. Calls with an int reach this static overload, not
        // Object.wait(long).
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, int action, float x) {
        // Touches at the view's vertical centre, with down time and event time both now and no
        // modifier keys.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private float xOf(float progress) {
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // e.g. width 620, padding 10 a side and max 600 give a track of 600, and progress 300
        // gives 10 + 600*300/600 = 310.
        return bar.getPaddingLeft() + track * progress / (float) bar.getMax();
    }

    /**
     * Presses the bar away from its thumb, so that the drag is not relative to the thumb, and
     * drags to this progress without letting go.
     */
    private void dragTo(int progress) {
        touch(bar, MotionEvent.ACTION_DOWN, bar.getProgress() < bar.getMax() / 2 ? bar.getWidth() - 1 : 0);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        // A quarter step past the target, so the bar lands on progress whether it rounds or
        // truncates the touch position.
        touch(bar, MotionEvent.ACTION_MOVE, xOf(progress + 0.25f));
    }

    private void release(int progress) {
        touch(bar, MotionEvent.ACTION_UP, xOf(progress + 0.25f));
    }

    private void tapPlayer() {
        // Down and up follow with no time between them, so this is a short tap, never a long
        // press.
        touch(player, MotionEvent.ACTION_DOWN, 10);
        touch(player, MotionEvent.ACTION_UP, 10);
    }

    private static AdsInfo ad(int position, int total, int timeOffset) {
        AdsInfo info = new AdsInfo();
        info.positionInAdBreak = position;
        info.adBreakTotal = total;
        info.timeOffset = timeOffset;
        return info;
    }

    @Test
    public void controlsAreWiredAndAnOverrideSwapsTheLayout() {
        load(600, false, 0);
        // 600 s shows as 10:00 and gives the bar a maximum of 600, one step per second.
        assertEquals("10:00", ((TextView) view(R.id.duration)).getText().toString());
        assertEquals(600, bar.getMax());

        // After the override the old layout's volume control is gone, and the compact play button
        // works once it is managed.
        overlay.overrideControlsLayout(R.layout.test_controls_compact);
        overlay.managePlayPause(R.id.compact_play_pause);
        assertNull(overlay.findViewById(R.id.volume));
        overlay.findViewById(R.id.compact_play_pause).performClick();
        assertTrue(player.isPaused());
    }

    @Test
    public void playPauseTogglesThePlayerAndReplaysAfterTheEnd() {
        load(600, false, 0);
        ImageButton button = view(R.id.play_pause);
        button.performClick();
        assertTrue(player.isPaused());
        assertEquals(R.mipmap.amp_play, icon(button));
        assertEquals("Play", button.getContentDescription());
        button.performClick();
        assertFalse(player.isPaused());
        assertEquals(R.mipmap.amp_pause, icon(button));
        assertEquals("Pause", button.getContentDescription());

        // Reaching the 600 s end turns the button into replay.
        player.advanceTo(600);
        assertEquals(R.mipmap.amp_replay, icon(button));
        button.performClick();
        assertFalse(player.isFinished());
        assertEquals(0, player.getCurrentTimelinePosition());
        // The reload sends the captions state (5) again before replay (8) and play (0).
        assertEquals(Arrays.asList(1, 0, 5, 8, 0), activity.buttons);
        assertEquals(R.mipmap.amp_pause, icon(button));

        // A stream loaded while paused plays, so the button offers pause and the screen stays on.
        button.performClick();
        // The click pauses first, so the load below starts from a paused state.
        load(600, false, 0);
        assertEquals(R.mipmap.amp_pause, icon(button));
        assertTrue(overlay.getKeepScreenOn());
    }

    @Test
    public void scrubBarFollowsThePlayheadAndSeeksOnRelease() {
        final int[] scrubbingEnded = {0};
        overlay.addUIEventListener(new UIEventsListener() {
            @Override
            public void onScrubbingEnded() {
                scrubbingEnded[0]++;
            }
        });
        load(600, false, 0);
        player.advanceTo(75);
        assertEquals(75, bar.getProgress());
        assertEquals("1:15", ((TextView) view(R.id.current_position)).getText().toString());

        // While the player is paused, the bar stays at 75 even though the playhead moves to 80.
        player.pause();
        player.advanceTo(80);
        assertEquals(75, bar.getProgress());
        player.resumeAndRequestAudioFocus();

        // During a drag the bar keeps the dragged value; only the release seeks, reporting one
        // seek (2) and one scrubbing end.
        dragTo(300);
        player.advanceTo(90);
        assertEquals(300, bar.getProgress());
        release(300);
        assertEquals(300, player.getCurrentTimelinePosition());
        assertEquals(Collections.singletonList(2), activity.buttons);
        assertEquals(1, scrubbingEnded[0]);

        // 7200 s is 2 hours, 0 minutes and 0 seconds, so the h:mm:ss form applies.
        load(7200, false, 0);
        assertEquals("2:00:00", ((TextView) view(R.id.duration)).getText().toString());
    }

    @Test
    public void liveStreamsShowTheLiveLabelAndGoBackToLive() {
        load(3600, true, 3600);
        TextView live = view(R.id.live_label);
        assertEquals(View.VISIBLE, live.getVisibility());
        dragTo(1800);
        release(1800);
        // Behind the live edge the label turns gray, and 3600 - 1800 = 1800 s shows as 30:00
        // remaining.
        assertEquals(1800, player.getCurrentTimelinePosition());
        assertEquals(Color.GRAY, live.getCurrentTextColor());
        assertEquals("30:00", ((TextView) view(R.id.time_remaining)).getText().toString());

        // Clicking the label jumps to the live edge at 3600, turns the label white and disables
        // skip_to.
        live.performClick();
        assertEquals(3600, player.getCurrentTimelinePosition());
        assertEquals(Color.WHITE, live.getCurrentTextColor());
        assertFalse(view(R.id.skip_to).isEnabled());
    }

    @Test
    public void liveWithoutTimelineMapsTheBarOntoTheDvrWindow() {
        // A live stream with no duration but a 120 s window: the bar is disabled, and its progress
        // and the replay target follow the window.
        load(0, true, 120);
        player.advanceTo(30);
        assertEquals(100, bar.getProgress());
        assertFalse(bar.isEnabled());
        view(R.id.replay_to).performClick();
        assertEquals(108, player.getCurrentTimelinePosition());
    }

    @Test
    public void replayToAndSkipToAreClampedToTheStream() {
        load(600, false, 0);
        // Skip from 0 gives 10; from 595 it would give 605, which is clamped to the 600 s end.
        view(R.id.skip_to).performClick();
        assertEquals(10, player.getCurrentTimelinePosition());
        dragTo(595);
        release(595);
        view(R.id.skip_to).performClick();
        assertEquals(600, player.getCurrentTimelinePosition());

        dragTo(5);
        release(5);
        // Replay from 5 would give -5, which is clamped to 0, and the bar follows.
        view(R.id.replay_to).performClick();
        assertEquals(0, player.getCurrentTimelinePosition());
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void volumeButtonAndSystemVolumeMuteAndUnmute() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The music stream starts at volume 0, so the volume icon starts silent and the first
        // click reports unmute (6), the second mute (7).
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        load(600, false, 0);
        ImageButton volume = view(R.id.volume);
        assertEquals(android.R.drawable.ic_lock_silent_mode, icon(volume));
        volume.performClick();
        assertFalse(player.isMuted());
        assertEquals(android.R.drawable.ic_lock_silent_mode_off, icon(volume));
        assertEquals("Mute", volume.getContentDescription());
        volume.performClick();
        assertTrue(player.isMuted());
        assertEquals("Unmute", volume.getContentDescription());
        assertEquals(Arrays.asList(6, 7), activity.buttons);

        // After announce(22), dropping the system volume to 0 mutes the player and raising it to 4
        // unmutes it. After announce(21), a drop to 0 leaves it unmuted. wait(0) delivers each
        // broadcast.
        player.announce(22);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        wait(0);
        assertTrue(player.isMuted());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        wait(0);
        assertFalse(player.isMuted());

        player.announce(21);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        wait(0);
        assertFalse(player.isMuted());
    }

    @Test
    public void captionsButtonTogglesAndStateSetterYieldsToTheUser() {
        load(600, false, 0);
        ImageButton captions = view(R.id.captions);
        // The setter shows the on icon; the user's clicks then report captions off (5) and
        // captions on (4).
        overlay.setCCButtonState(true);
        assertEquals(android.R.drawable.star_on, icon(captions));
        captions.performClick();
        assertEquals(android.R.drawable.star_off, icon(captions));
        captions.performClick();
        assertEquals(Arrays.asList(5, 4), activity.buttons);

        // Once the user has pressed the button, setCCButtonState(false) leaves the on icon in
        // place.
        overlay.setCCButtonState(false);
        assertEquals(android.R.drawable.star_on, icon(captions));
    }

    @Test
    public void fullScreenButtonFiresAndSwapsIcon() {
        ImageButton fullscreen = view(R.id.fullscreen);
        // Each click reports full screen (3) and swaps both the icon and its description.
        assertEquals(R.mipmap.amp_fullscreen_btn, icon(fullscreen));
        fullscreen.performClick();
        assertEquals(R.mipmap.amp_non_fullscreen_btn, icon(fullscreen));
        assertEquals("Exit full screen", fullscreen.getContentDescription());
        fullscreen.performClick();
        assertEquals("Enable full screen", fullscreen.getContentDescription());
        assertEquals(Arrays.asList(3, 3), activity.buttons);
    }

    @Test
    public void qualityPickerListsChecksAndSwitchesLevels() {
        player.setQualityLevels(Arrays.asList("240p", "480p", "720p"));
        load(600, false, 0);
        view(R.id.quality).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isQualityPickerShowing());
        ListView list = dialog.findViewById(android.R.id.list);
        assertEquals(3, list.getCount());
        // setQualityLevel on the overlay checks row 1 in the open dialog's list.
        overlay.setQualityLevel(1);
        assertEquals(1, list.getCheckedItemPosition());

        // Clicking row 2 sets level 2 on the player and hides the picker.
        shadowOf(list).performItemClick(2);
        assertEquals(2, player.getQualityLevel());
        assertFalse(overlay.isQualityPickerShowing());
        overlay.showQualityPicker(true);
        assertTrue(dialog.isShowing());
        // The quality button hides a picker that is already showing.
        view(R.id.quality).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The width of the thumbnail shown, 0 for none. */
    private int thumbnailWidth() {
        // The two PNGs are 16 and 32 px wide, so the width tells which one is shown.
        ImageView image = activity.findViewById(R.id.thumbnail_image);
        return image.getDrawable() == null ? 0 : ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    /** Waits for the loader thread to show an image of this width (0: none). */
    private void waitForThumbnail(int width) throws InterruptedException {
        // Loads run on the real loader thread, so this polls up to 300 times, sleeping 10 ms each
        // round (about 3 s), and runs the posted result with wait(0).
        for (int i = 0; i < 300 && thumbnailWidth() != width; i++) {
            Thread.sleep(10);
            wait(0);
        }
        assertEquals(width, thumbnailWidth());
    }

    @Test
    public void thumbnailsShowWhileDraggingFromACacheThatEventsClear() throws Exception {
        File first = folder.newFile("a.png");
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", first);
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("b.png"));
        // As the asserted widths show, progress 50 maps to a.png and 150 maps to b.png.
        player.setThumbnails(folder.getRoot().toURI().toString(), 100, Arrays.asList(new Cue("a.png"), new Cue("b.png")));
        load(600, false, 0);
        ThumbnailContainer thumbnails = view(R.id.thumbnails);
        assertEquals(View.INVISIBLE, thumbnails.getVisibility());

        dragTo(50);
        assertEquals(View.VISIBLE, thumbnails.getVisibility());
        // Seconds are padded to two digits, so this holds for progress 10 to 59, e.g. 50 gives
        // 0:50.
        assertEquals("0:" + bar.getProgress(), ((TextView) view(R.id.thumbnail_time)).getText().toString());
        waitForThumbnail(16);
        float left = thumbnails.getX();

        // a.png is gone from the disk: only the cache can show it again, and at once.
        assertTrue(first.delete());
        touch(bar, MotionEvent.ACTION_MOVE, xOf(150));
        waitForThumbnail(32);
        // No wait is needed, because the image comes from the cache synchronously.
        touch(bar, MotionEvent.ACTION_MOVE, xOf(50));
        assertEquals(16, thumbnailWidth());

        // After announce(23) the cache is expected to be empty, so moving back to a.png tries the
        // deleted file, fails and blanks the image.
        player.announce(23);
        touch(bar, MotionEvent.ACTION_MOVE, xOf(150));
        touch(bar, MotionEvent.ACTION_MOVE, xOf(50));
        waitForThumbnail(0);
        touch(bar, MotionEvent.ACTION_MOVE, xOf(300));
        // The container moves right with the thumb.
        assertTrue(thumbnails.getX() > left);
        release(300);
        assertEquals(View.INVISIBLE, thumbnails.getVisibility());
    }

    @Test
    public void tapsShowAndHideTheControlsWhichHideByThemselves() {
        load(600, false, 0);
        // Without long press, each tap toggles the controls.
        tapPlayer();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        tapPlayer();
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // With long press on, a short tap does nothing, while a hold past the long-press timeout
        // shows the controls.
        overlay.enableLongPress(true);
        tapPlayer();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        touch(player, MotionEvent.ACTION_DOWN, 10);
        wait(ViewConfiguration.getLongPressTimeout() + 10);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // A drag holds off auto-hide for twice the delay; after release, the controls hide within
        // one delay.
        dragTo(100);
        wait(AutoHideEffectHandler.AUTO_HIDE_DELAY_MILLIS * 2);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        release(100);
        wait(AutoHideEffectHandler.AUTO_HIDE_DELAY_MILLIS);
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // setShowControlsAtStart changes the visibility at once.
        overlay.setShowControlsAtStart(true);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.setShowControlsAtStart(false);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void adsHideTheControlsAndAreAnnounced() {
        AccessibilityManager accessibility = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // AccessibilityHelper.announce sends nothing while the service is off, so the shadow
        // manager is turned on to capture the events.
        shadowOf(accessibility).setEnabled(true);
        load(600, false, 0);
        overlay.setShowControlsAtStart(true);

        // While the ad plays the controls hide and taps are ignored; the ad's end shows them
        // again.
        overlay.onAdsStarted(ad(1, 2, 0));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        tapPlayer();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        overlay.onAdsEnded();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        List<String> announced = new ArrayList<>();
        for (AccessibilityEvent event : shadowOf(accessibility).getSentAccessibilityEvents()) {
            if (event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) {
                announced.add(event.getText().get(0).toString());
            }
        }
        // Each announcement is built from the ad's position and the break's total.
        assertEquals(Arrays.asList("Ad 1 of 2 started", "Ad 1 of 2 ended"), announced);

        // onAdsTapped toggles the controls.
        overlay.onAdsTapped();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        overlay.onAdsTapped();
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void announcedPrerollHoldsTheControlsUntilItStartsOrFails() {
        load(600, false, 0);
        // While a loaded one-ad break has not started, taps are ignored, until the ad error
        // releases the controls.
        overlay.onAdsLoaded(new AdsCount(1));
        tapPlayer();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        overlay.onAdsError("no fill");
        tapPlayer();
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void playPauseDrivesAnActiveAdsPlugin() {
        load(600, false, 0);
        VideoBasedPlugin plugin = new VideoBasedPlugin();
        // While the plugin is active, the play button pauses and resumes the plugin and leaves the
        // player playing; once inactive, it pauses the player.
        overlay.setVideoAdsPlayerView(plugin);
        plugin.setPluginActive(true);
        ImageButton button = view(R.id.play_pause);
        button.performClick();
        assertFalse(plugin.isPluginPlaying());
        assertFalse(player.isPaused());
        assertEquals(R.mipmap.amp_play, icon(button));
        button.performClick();
        assertTrue(plugin.isPluginPlaying());

        plugin.setPluginActive(false);
        button.performClick();
        assertTrue(player.isPaused());
    }

    @Test
    public void cuePointsAreMarkedOnTheScrubBar() {
        load(600, false, 0);
        // Offsets 0 and 300 lie on the 600 s timeline; -1 is skipped by the bar's range check.
        overlay.setCuePoints(Arrays.asList(ad(1, 1, 0), ad(1, 2, 300), ad(1, 1, -1)));
        final List<Float> marks = new ArrayList<>();
        // Instead of drawing, the canvas records the centre of each yellow rectangle; other
        // colours are ignored, so only cue marks count.
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (paint.getColor() == Color.YELLOW) {
                    marks.add((left + right) / 2);
                }
            }
        };
        bar.draw(canvas);
        assertEquals(2, marks.size());
        // Marks span x plus or minus half their width, so each centre equals xOf of its offset.
        assertEquals(xOf(0), marks.get(0), 0.01f);
        assertEquals(xOf(300), marks.get(1), 0.01f);
    }

    @Test
    public void castShowsOnlyPlayPauseAndCastButtonsWithoutAutoHide() {
        View castButton = new View(activity);
        overlay.setChromecastButton(castButton);
        load(600, false, 0);
        ImageButton button = view(R.id.play_pause);
        button.performClick();
        // After a device is selected, the button shows the pause icon again.
        overlay.getCastEventsListener().onDeviceSelected();
        assertEquals(R.mipmap.amp_pause, icon(button));

        // Once the cast app starts, the controls stay visible past two auto-hide delays, with the
        // scrub bar and full-screen button hidden and the cast button shown.
        overlay.getCastEventsListener().onCastAppInit();
        wait(AutoHideEffectHandler.AUTO_HIDE_DELAY_MILLIS * 2);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.fullscreen).getVisibility());
        assertEquals(View.VISIBLE, castButton.getVisibility());
        assertEquals(R.mipmap.amp_play, icon(button));

        final boolean[] clicked = {false};
        // A custom click listener receives the play button's clicks.
        overlay.setPlayButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        button.performClick();
        assertTrue(clicked[0]);
        // setControlsVisibility applies to the cast button and the scrub bar as well.
        overlay.setControlsVisibility(View.GONE);
        assertEquals(View.GONE, castButton.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void listenersAreAddedAndRemoved() {
        final List<Integer> other = new ArrayList<>();
        IMediaPlayerControllerListener listener = new IMediaPlayerControllerListener() {
            @Override
            public void onButtonClicked(int button) {
                other.add(button);
            }
        };
        final int[] scrubbingEnded = {0};
        overlay.addUIEventListener(new UIEventsListener() {
            @Override
            public void onScrubbingEnded() {
                scrubbingEnded[0]++;
            }
        });
        overlay.addEventsListener(listener);
        // The host listener sees both clicks; the added listener sees only the click before its
        // removal.
        view(R.id.fullscreen).performClick();
        overlay.removeEventListener(listener);
        view(R.id.fullscreen).performClick();
        assertEquals(Collections.singletonList(3), other);
        assertEquals(Arrays.asList(3, 3), activity.buttons);

        // removeAllEventListener also drops the host and UI listeners, so the drag and release
        // reach neither of them.
        overlay.removeAllEventListener();
        load(600, false, 0);
        dragTo(100);
        release(100);
        assertEquals(0, scrubbingEnded[0]);
        assertTrue(activity.buttons.isEmpty());
    }
}
