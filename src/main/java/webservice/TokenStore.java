/*
 * Reads the web-service token cached under "pref_app_ws_token", which fetchToken writes, falling
 * back to defaultValue.
 */
package webservice;

import android.content.Context;
import android.preference.PreferenceManager;

public final class TokenStore {
    public static String getToken(Context context, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_app_ws_token", defaultValue);
    }
}
