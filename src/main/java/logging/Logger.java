package logging;

import android.util.Log;

/**
 * Static logging facade over {@link Log}. Nothing is written unless {@link #enabled} is set.
 */
public final class Logger {

    /** The one on/off switch for all logging; CITScreen turns it on at start. */
    public static boolean enabled;

    /** Kept by CITGeneratorFragment.initSettings. */
    public static Logger instance;

    /** Tag of the messages that come without one. */
    private static final String TAG = "Logger";

    public static void log(String message) {
        log(TAG, message);
    }

    // Log refuses a null message, and callers often pass e.getMessage(), so messages go through
    // String.valueOf.
    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
