/*
 * Builds and drives a leanback playback fragment with one PlaybackControlsRow, whose buttons come
 * from eight action objects made once and reused. Setters store options in boolean fields and call
 * updateActions, which rebuilds the primary and secondary lists in place. Before
 * setupControlsPresenter has made the adapters, those calls only store the option, and the next
 * setup applies it. Button clicks go through handleActionClicked; both clicks and the public
 * toggles end in notifyAction, which reads the row's current position and passes it, with the
 * action, to the listener. The live flag, together with hideControlsWhenLive or
 * allowHideTimeStamps, keeps the overlay hidden or the time labels invisible.
 */
package com.akamai.amp.ui.tv;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.leanback.app.PlaybackFragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ControlButtonPresenterSelector;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRow.ClosedCaptioningAction;
import androidx.leanback.widget.PlaybackControlsRow.FastForwardAction;
import androidx.leanback.widget.PlaybackControlsRow.PictureInPictureAction;
import androidx.leanback.widget.PlaybackControlsRow.PlayPauseAction;
import androidx.leanback.widget.PlaybackControlsRow.RepeatAction;
import androidx.leanback.widget.PlaybackControlsRow.RewindAction;
import androidx.leanback.widget.PlaybackControlsRow.SkipNextAction;
import androidx.leanback.widget.PlaybackControlsRow.SkipPreviousAction;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import androidx.leanback.widget.RowPresenter;

import com.akamai.amp.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV control bar: a leanback playback row with title, times, progress and actions. Clicks on
 * its actions, and the toggles that remote keys use, are handed to the OnPlayPauseClickedListener.
 */
public class MediaPlayerController extends PlaybackFragment {

    private static final String TAG = "MediaPlayerController";

    /**
     * Receives the bar's actions with the bar's position in milliseconds.
     */
    public interface OnPlayPauseClickedListener {
        void onActionReceived(int position, RemoteControlAction action);
    }

    /** Matches an action with itself and rebinds it, since its index may have changed. */
    private static final DiffCallback<Action> SAME_ACTION = new DiffCallback<Action>() {
        // Identity works because createActions makes each action once per fragment and
        // updateActions re-adds those same objects on every rebuild.
        @Override
        public boolean areItemsTheSame(Action oldItem, Action newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(Action oldItem, Action newItem) {
            return false;
        }
    };

    /**
     * May stay null; notifyAction then drops each action without reporting it.
     */
    private OnPlayPauseClickedListener onPlayPauseClickedListener;

    /**
     * All three stay null until setupControlsPresenter. While they are null, updateActions and
     * updateProgressAutomation return early and notifyAction reports position 0.
     */
    private PlaybackControlsRow controlsRow;
    private ArrayObjectAdapter primaryActionsAdapter;
    private ArrayObjectAdapter secondaryActionsAdapter;

    /**
     * Made together by createActions and compared by identity in handleActionClicked, so they must
     * not be replaced once made.
     */
    private PlayPauseAction playPauseAction;
    private RewindAction rewindAction;
    private FastForwardAction fastForwardAction;
    private SkipPreviousAction skipPreviousAction;
    private SkipNextAction skipNextAction;
    private ClosedCaptioningAction closedCaptioningAction;
    private PictureInPictureAction pictureInPictureAction;
    private RepeatAction repeatAction;

    /**
     * Starts as playing, so the bar first offers Pause and a first togglePlayback(true) is
     * dropped.
     */
    private boolean playing = true;
    private boolean ccShown = false;
    private boolean captionsOn = false;
    private boolean previousNextEnabled = false;
    private boolean pictureInPictureEnabled = false;
    private boolean repeatEnabled = false;
    /**
     * True puts rewind and fast forward around play/pause; false leaves play/pause alone in the
     * primary row.
     */
    private boolean controlsActionEnabled = true;
    private boolean allowHideTimeStamps = false;
    private boolean hideWhenLive = false;
    private boolean live = false;
    private boolean stopUpdateProgress = false;

    public void setOnPlayPauseClickedListener(OnPlayPauseClickedListener listener) {
        onPlayPauseClickedListener = listener;
    }

    /**
     * Hides the current and total time labels on live streams.
     */
    public void setAllowHideTimeStamps(boolean allowHideTimeStamps) {
        this.allowHideTimeStamps = allowHideTimeStamps;
        // getView() is null before the fragment's view exists, and the call then does nothing; the
        // presenter's bind hook applies the setting once the row is bound.
        applyTimeStampsVisibility(getView());
    }

    public void setCCEnabled(boolean shouldShow, boolean captionsON) {
        ccShown = shouldShow;
        captionsOn = captionsON;
        updateActions();
    }

    public void setPreviousNextEnabled(boolean enabled) {
        previousNextEnabled = enabled;
        updateActions();
    }

    public void setPictureInPictureEnabled(boolean enabled) {
        pictureInPictureEnabled = enabled;
        updateActions();
    }

    public void setRepeatEnabled(boolean enabled) {
        repeatEnabled = enabled;
        updateActions();
    }

    /**
     * Shows the bar and restarts its fade-out timer.
     */
    public void startAutoHide() {
        tickle();
    }

    @Override
    public void tickle() {
        // Live content with hideControlsWhenLive keeps the bar hidden.
        if (hideWhenLive && live) {
            // Hides without animation and skips super.tickle, so the bar is not shown for live
            // content.
            hideControlsOverlay(false);
        } else {
            super.tickle();
        }
    }

    /**
     * Switches the bar to playing (true) or paused and tells the listener PLAY or PAUSE; a play
     * request on a bar that is already playing is dropped, a pause request is always passed on.
     */
    public void togglePlayback(boolean play) {
        // Example: with playing true, togglePlayback(true) returns here and the listener hears
        // nothing. With playing false, togglePlayback(false) still sends PAUSE again.
        if (play && playing) {
            return;
        }
        playing = play;
        // The play/pause icon index is switched before the listener hears the action.
        updateActions();
        notifyAction(play ? RemoteControlAction.PLAY : RemoteControlAction.PAUSE);
    }

    public void toggleFastForward() {
        notifyAction(RemoteControlAction.FAST_FORWARD);
    }

    public void toggleRewind() {
        notifyAction(RemoteControlAction.REWIND);
    }

    /**
     * Moves the bar's current time, unless progress updates are stopped.
     */
    public void updateProgressAutomation(int millis) {
        // Also returns before setupControlsPresenter. millis becomes the row's position, in the
        // same unit that notifyAction later reports.
        if (stopUpdateProgress || controlsRow == null) {
            return;
        }
        controlsRow.setCurrentPosition(millis);
    }

    public void setStopUpdateProgress(boolean stop) {
        // While true, the bar's position stays at its last value, and notifyAction keeps reporting
        // that value.
        stopUpdateProgress = stop;
    }

    /**
     * Shows the seek actions (true, video) or only play/pause and the toggles (false, ads).
     */
    public void setControlsActionEnabled(boolean enabled) {
        controlsActionEnabled = enabled;
        updateActions();
    }

    /**
     * Keeps the bar hidden while the content is live.
     */
    public void hideControlsWhenLive() {
        hideWhenLive = true;
        // If live is already set, the overlay is hidden now; otherwise a later setLive(true) hides
        // it.
        applyLiveVisibility();
    }

    public void setLive(boolean live) {
        this.live = live;
        applyLiveVisibility();
        // The time labels depend on live too, so both visibility rules are reapplied on each
        // change.
        applyTimeStampsVisibility(getView());
    }

    /**
     * Builds the bar for a newly loaded stream.
     */
    public void setupControlsPresenter(int durationSeconds, String title, String subtitle,
                                       int backgroundColor, int progressBarColor) {
        LogManager.log(TAG, "setupControlsPresenter " + durationSeconds + " " + title + " " + subtitle);
        // getActivity() supplies the context. On later loads createActions returns at once and the
        // existing actions are reused.
        createActions(getActivity());

        // Rebinding can give the row new views, so the hook reapplies the time-label visibility to
        // each bound view instead of setting it once.
        PlaybackControlsRowPresenter presenter = new PlaybackControlsRowPresenter(new DescriptionPresenter()) {
            @Override
            protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                super.onBindRowViewHolder(vh, item);
                applyTimeStampsVisibility(vh.view);
            }
        };
        presenter.setBackgroundColor(backgroundColor);
        presenter.setProgressColor(progressBarColor);
        presenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                handleActionClicked(action);
            }
        });

        // The title pair is the row's item and is read back by DescriptionPresenter, which casts
        // both halves to CharSequence.
        controlsRow = new PlaybackControlsRow(Pair.create(title, subtitle));
        primaryActionsAdapter = new ArrayObjectAdapter(new ControlButtonPresenterSelector());
        secondaryActionsAdapter = new ArrayObjectAdapter(new ControlButtonPresenterSelector());
        controlsRow.setPrimaryActionsAdapter(primaryActionsAdapter);
        controlsRow.setSecondaryActionsAdapter(secondaryActionsAdapter);
        // Multiplying by 1000L does the math in long, so a large duration does not overflow int;
        // 600 seconds becomes 600000 ms.
        controlsRow.setDuration(durationSeconds * 1000L);
        // The adapters exist now, so options set before this load take effect here.
        updateActions();

        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(PlaybackControlsRow.class, presenter);
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        rowsAdapter.add(controlsRow);
        // A new rows adapter replaces any previous one, so each load shows one fresh row.
        setAdapter(rowsAdapter);
    }

    private void createActions(Context context) {
        // Only the first call creates the actions. A non-null playPauseAction means all eight
        // exist, since they are assigned together.
        if (playPauseAction != null) {
            return;
        }
        playPauseAction = new PlayPauseAction(context);
        rewindAction = new RewindAction(context);
        fastForwardAction = new FastForwardAction(context);
        skipPreviousAction = new SkipPreviousAction(context);
        skipNextAction = new SkipNextAction(context);
        closedCaptioningAction = new ClosedCaptioningAction(context);
        pictureInPictureAction = new PictureInPictureAction(context);
        repeatAction = new RepeatAction(context);
    }

    private void handleActionClicked(Action action) {
        if (action == playPauseAction) {
            // Flips the current state: while playing, the click asks for pause.
            togglePlayback(!playing);
        } else if (action == rewindAction) {
            toggleRewind();
        } else if (action == fastForwardAction) {
            toggleFastForward();
        } else if (action == closedCaptioningAction) {
            // The caption state is kept here and flipped before it is reported: off becomes on,
            // and CAPTIONS_ON is sent.
            captionsOn = !captionsOn;
            updateActions();
            notifyAction(captionsOn ? RemoteControlAction.CAPTIONS_ON : RemoteControlAction.CAPTIONS_OFF);
        } else if (action == skipPreviousAction) {
            notifyAction(RemoteControlAction.PREVIOUS);
        } else if (action == skipNextAction) {
            notifyAction(RemoteControlAction.NEXT);
        } else if (action == pictureInPictureAction) {
            notifyAction(RemoteControlAction.PICTURE_IN_PICTURE);
        } else if (action == repeatAction) {
            notifyAction(RemoteControlAction.REPEAT);
        }
    }

    private void notifyAction(RemoteControlAction action) {
        LogManager.log(TAG, "notifyAction " + action);
        if (onPlayPauseClickedListener != null) {
            // getCurrentPosition returns milliseconds as a long, narrowed to int here; 0 is
            // reported when no row exists yet.
            int position = controlsRow == null ? 0 : (int) controlsRow.getCurrentPosition();
            onPlayPauseClickedListener.onActionReceived(position, action);
        }
    }

    /**
     * Fills the bar's primary and secondary actions, and their states, from the current options.
     * The adapters are changed in place, so that the control bars keep a focused child.
     */
    private void updateActions() {
        if (primaryActionsAdapter == null) {
            return;
        }
        // While playing, the button shows its pause face, which the tests find by the description
        // "Pause".
        playPauseAction.setIndex(playing ? PlayPauseAction.INDEX_PAUSE : PlayPauseAction.INDEX_PLAY);
        closedCaptioningAction.setIndex(captionsOn ? ClosedCaptioningAction.INDEX_ON : ClosedCaptioningAction.INDEX_OFF);

        List<Action> primary = new ArrayList<>();
        // Primary order is previous, rewind, play/pause, fast forward, next. Play/pause is always
        // added; the others follow their flags.
        addIf(primary, skipPreviousAction, previousNextEnabled);
        addIf(primary, rewindAction, controlsActionEnabled);
        addIf(primary, playPauseAction, true);
        addIf(primary, fastForwardAction, controlsActionEnabled);
        addIf(primary, skipNextAction, previousNextEnabled);
        // setItems compares with SAME_ACTION, so the adapter keeps the action objects that stay
        // and only inserts or removes the rest.
        primaryActionsAdapter.setItems(primary, SAME_ACTION);

        List<Action> secondary = new ArrayList<>();
        addIf(secondary, closedCaptioningAction, ccShown);
        addIf(secondary, pictureInPictureAction, pictureInPictureEnabled);
        addIf(secondary, repeatAction, repeatEnabled);
        // The secondary row holds captions, picture-in-picture and repeat in that order, and is
        // empty when all three flags are off.
        secondaryActionsAdapter.setItems(secondary, SAME_ACTION);
    }

    private static void addIf(List<Action> actions, Action action, boolean shown) {
        if (shown) {
            actions.add(action);
        }
    }

    private void applyLiveVisibility() {
        // Only ever hides; when live turns false nothing is shown here, and the next tickle shows
        // the bar.
        if (hideWhenLive && live) {
            hideControlsOverlay(false);
        }
    }

    private void applyTimeStampsVisibility(View root) {
        if (root == null) {
            return;
        }
        // Example: allowHideTimeStamps true and live true give INVISIBLE, which keeps the labels'
        // space in the layout; any other mix gives VISIBLE.
        int visibility = allowHideTimeStamps && live ? View.INVISIBLE : View.VISIBLE;
        for (int id : new int[]{androidx.leanback.R.id.current_time, androidx.leanback.R.id.total_time}) {
            View label = root.findViewById(id);
            // A root that lacks a time label, such as one not yet bound, is skipped label by
            // label.
            if (label != null) {
                label.setVisibility(visibility);
            }
        }
    }

    private static class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {
        @Override
        protected void onBindDescription(ViewHolder vh, Object item) {
            // The item is the Pair built in setupControlsPresenter; any other item type would fail
            // this cast.
            Pair<?, ?> titles = (Pair<?, ?>) item;
            vh.getTitle().setText((CharSequence) titles.first);
            vh.getSubtitle().setText((CharSequence) titles.second);
        }
    }
}
