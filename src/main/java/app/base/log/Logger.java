/*
 * Writes SDK log lines to Android's log at info level under the given tag.
 */
package app.base.log;

import android.util.Log;

/**
 * SDK log output.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
