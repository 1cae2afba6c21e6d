/*
 * Writes error-level entries under the single tag TAG. logException is only another name for
 * report, which logs the throwable's text together with its stack trace.
 */
package unnamed;

import android.util.Log;

/**
 * The app's error log, written with android.util.Log under one tag.
 */
public class ErrorReporter {
    public static final String TAG = "ErrorReporter";

    public static void log(String message) {
        Log.e(TAG, message);
    }

    public static void logException(Throwable throwable) {
        report(throwable);
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, throwable.toString(), throwable);
    }
}
