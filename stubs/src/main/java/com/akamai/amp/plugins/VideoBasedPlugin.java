// Stand-in for the core player SDK's VideoBasedPlugin, an ads plugin with its own video (the real
// SDK and its ad service can't be had here): it only keeps whether it is active and playing.
package com.akamai.amp.plugins;

/**
 * A plugin that plays its own video content, such as ads.
 */
public class VideoBasedPlugin {

    private boolean active;
    private boolean playing;

    /**
     * Starts (true) or ends (false) the plugin's content.
     */
    public void setPluginActive(boolean active) {
        this.active = active;
        this.playing = active;
    }

    public boolean isPluginActive() {
        return active;
    }

    public boolean isPluginPlaying() {
        return playing;
    }

    public void pausePluginContent() {
        playing = false;
    }

    public void resumePluginContent() {
        playing = true;
    }
}
