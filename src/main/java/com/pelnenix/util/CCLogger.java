/*
 * Writes error messages to the Android log under the given tag.
 */
package com.pelnenix.util;

import android.util.Log;

public final class CCLogger {

    private CCLogger() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
