/*
 * Wraps the private SharedPreferences file named session. Each save writes one key through apply,
 * which updates memory at once and the disk later, without blocking.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * What the app keeps between runs, in its SharedPreferences: the SessionID of the verification
 * calls, which prefixes operator image names, and the last operator list, as JSON.
 */
public class SessionStore {
    static final String PREFS_NAME = "session";
    static final String KEY_SESSION_ID = "SessionID";
    static final String KEY_OPERATORS = "operators";

    private final SharedPreferences preferences;

    public SessionStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveSessionId(String sessionId) {
        preferences.edit().putString(KEY_SESSION_ID, sessionId).apply();
    }

    public String getSessionPrefix() {
        // Falls back to the empty default until saveSessionId has stored a value.
        return preferences.getString(KEY_SESSION_ID, "");
    }

    public void saveOperators(List operators) {
        // Gson serializes the list's elements by their fields, and the new JSON replaces the
        // previous value whole.
        preferences.edit().putString(KEY_OPERATORS, new Gson().toJson(operators)).apply();
    }
}
