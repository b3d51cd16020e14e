package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences with one editor to write them.
 */
public final class PreferenceStore {

    private static PreferenceStore instance;

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
        this.editor = preferences.edit();
    }

    /** One store per preferences file; a new one when the application (and so the file) changes. */
    public static synchronized PreferenceStore getInstance(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (instance == null || instance.preferences != preferences) {
            instance = new PreferenceStore(preferences);
        }
        return instance;
    }

    /** Stores the value; the write to disk happens in the background. */
    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }
}
