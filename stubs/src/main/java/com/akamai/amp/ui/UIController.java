// Stand-in for the core player SDK's UIController (the real SDK can't be had here).
package com.akamai.amp.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the UI events listeners and tells each of them.
 */
public class UIController {

    private final List<UIEventsListener> listeners = new CopyOnWriteArrayList<>();

    public void addEventsListener(UIEventsListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void onScrubbingEnded() {
        for (UIEventsListener listener : listeners) {
            listener.onScrubbingEnded();
        }
    }
}
