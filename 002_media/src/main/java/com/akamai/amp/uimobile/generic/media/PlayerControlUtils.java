package com.akamai.amp.uimobile.generic.media;

import android.widget.ImageButton;

import java.util.Locale;

/**
 * Helpers of the controls overlay.
 */
public class PlayerControlUtils {

    /**
     * @return the time as m:ss, or h:mm:ss from an hour on
     */
    public static String getStringFromSeconds(int seconds) {
        // Examples: 75 gives "1:15", 600 gives "10:00", 3725 gives "1:02:05".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * Shows the icon on the button; a button that the layout lacks is left alone.
     */
    public static void changeButtonIcon(ImageButton button, int iconId) {
        if (button != null) {
            button.setImageResource(iconId);
        }
    }
}
