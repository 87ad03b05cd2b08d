// Stand-in for the core player SDK's Utils (the real SDK can't be had here).
package com.akamai.amp.utils;

/**
 * Module helpers of the core player SDK.
 */
public class Utils {

    /** Version of this stand-in core. */
    public static final String CORE_VERSION = "9.6.0";

    /**
     * Logs a warning when a module's version is not the core's.
     */
    public static void checkModuleVersion(String tag, String version) {
        if (!CORE_VERSION.equals(version)) {
            android.util.Log.w(tag, "Module version " + version + " differs from core version " + CORE_VERSION);
        }
    }
}
