package com.akamai.amp.uimobile.generic.media;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Accessibility helpers of the controls overlay.
 */
public class AccessibilityHelper {

    /**
     * Makes the accessibility service (a screen reader) announce the text, when one is on.
     */
    public static void announce(String text, Context context, Class<?> source) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // getSystemService may return null. No event is built when no service is enabled.
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        // The class and package names tell the service where the announcement comes from.
        event.setClassName(source.getName());
        event.setPackageName(context.getPackageName());
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }
}
