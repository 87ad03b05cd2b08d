// Stand-in for the core player SDK's UserInterfacePlugin (the real SDK can't be had here).
package com.akamai.amp.ui;

import android.view.View;

import com.akamai.amp.cast.OTTDeviceEventsListener;

/**
 * A controls UI that the player's plugins (cast) can drive.
 */
public interface UserInterfacePlugin {

    void setPlayButtonClickListener(View.OnClickListener clickListener);

    View getView();

    OTTDeviceEventsListener getCastEventsListener();

    void setControlsVisibility(int visibility);
}
