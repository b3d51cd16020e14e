/*
 * Picks the next screen from the session value "language". When a language is stored, it logs a
 * "Splash - Screen Loaded" event marked Returning, pushes the side panel and saves newuser and
 * bankselectionad2 as "0". When none is stored, it pushes the "welcome" fragment and saves newuser
 * as "1". Any exception is printed and stops the remaining steps.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.Splash1;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.CitConstants;

public final class SplashStartRunnable implements Runnable {
    public final Splash1 splash;

    public SplashStartRunnable(Splash1 splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        Splash1 splash = this.splash;
        try {
            // The value is read again for the second test, so the second branch also runs if the
            // first one leaves "language" empty.
            if (!TextUtils.isEmpty(splash.resolveText(CitConstants.ValueSource.SESSION, "language"))) {
                try {
                    Context context = splash.getContext();
                    // With no context, this throws NullPointerException, which the outer catch
                    // takes, so neither the navigation nor the session writes happen.
                    Objects.requireNonNull(context);
                    String versionCode = String.valueOf(context.getPackageManager().getPackageInfo(splash.getContext().getPackageName(), 0).versionCode);
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("Version", versionCode);
                    JSONObject eventProperties = new JSONObject();
                    try {
                        // The event combines the splash's darkMode flag, the installed version
                        // code and the session value "amplitude".
                        eventProperties.put("Type", "Returning").put("ForceDarkMode", splash.darkMode).put("Version", versionCode).put("Amplitude", splash.resolveText(CitConstants.ValueSource.SESSION, "amplitude"));
                    } catch (JSONException exception) {
                        System.err.println("Invalid JSON");
                        exception.printStackTrace();
                    }
                    Amplitude.getInstance().logEvent("Splash - Screen Loaded", eventProperties);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                splash.navigateTo("cit_side_panel", new CITCoreFragment(), "push", false);
                CITCoreActivity.saveSessionValue(splash.coreActivity, "newuser", "0", true);
                CITCoreActivity.saveSessionValue(splash.coreActivity, "bankselectionad2", "0", true);
            }
            if (TextUtils.isEmpty(splash.resolveText(CitConstants.ValueSource.SESSION, "language"))) {
                try {
                    Context context = splash.getContext();
                    Objects.requireNonNull(context);
                    String versionCode = String.valueOf(context.getPackageManager().getPackageInfo(splash.getContext().getPackageName(), 0).versionCode);
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("Version", versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                splash.navigateTo("welcome", splash.coreActivity.createFragment("welcome"), "push", false);
                // Saved after navigateTo, so newuser becomes "1" only once the welcome push has
                // returned without throwing.
                CITCoreActivity.saveSessionValue(splash.coreActivity, "newuser", "1", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
