/*
 * A dialog whose only content is a single-choice list of quality labels. Clicking a row passes the
 * row's position to the attached VideoPlayerView as its quality level, so the labels must be in
 * the player's level order. setQualityLevels replaces every label, and setCheckedItem marks the
 * current row by that same index.
 */
package com.akamai.amp.uimobile.generic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.akamai.amp.media.VideoPlayerView;

import java.util.List;

/**
 * Lists the player's quality levels; picking one switches the player to it.
 */
public class QualityPickerDialog extends Dialog {

    private final ArrayAdapter<String> qualityLevels;
    private final ListView qualityList;
    private VideoPlayerView videoPlayerView;

    public QualityPickerDialog(Context context) {
        super(context);
        qualityLevels = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        qualityList = new ListView(context);
        // The standard list id lets callers reach the list with findViewById on the dialog.
        qualityList.setId(android.R.id.list);
        qualityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        qualityList.setAdapter(qualityLevels);
        qualityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no player attached, a click only hides the dialog.
                if (videoPlayerView != null) {
                    videoPlayerView.setQualityLevel(position);
                }
                // hide leaves the dialog and its list intact, so the same dialog can be shown
                // again later.
                hide();
            }
        });
        setContentView(qualityList);
    }

    public void setVideoPlayerView(VideoPlayerView videoPlayerView) {
        this.videoPlayerView = videoPlayerView;
    }

    public void setQualityLevels(List<String> levels) {
        qualityLevels.clear();
        qualityLevels.addAll(levels);
    }

    /**
     * Marks the quality level at this index as the current one.
     */
    public void setCheckedItem(int index) {
        qualityList.setItemChecked(index, true);
    }
}
