/*
 * Waits for a push token broadcast and saves the token as the DEVICE_TOKEN session value. register
 * listens on an action built from the package name plus PushRegistrar.TOKEN_ACTION. When a
 * broadcast arrives, the receiver stores any DEVICE_TOKEN extra through saveRegistrationId and
 * then unregisters itself. After that, no further broadcasts are received until register is called
 * again.
 */
package registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import app.download.PushRegistrar;

import com.teldavo.screennavigation.CITCoreActivity;

import logging.Logger;

public final class GcmRegistrar {
    public final Context context;
    public final boolean enabled;
    public final String senderId;

    public GcmRegistrar(Context context, boolean enabled) {
        this.context = context;
        this.senderId = "YOUR_GCM_SENDER_ID";
        this.enabled = enabled;
    }

    /**
     * Listens for the push token that PushRegistrar hands out; the first one is saved as
     * DEVICE_TOKEN.
     */
    public final void register() {
        context.registerReceiver(receiver, new IntentFilter(context.getPackageName() + PushRegistrar.TOKEN_ACTION));
    }

    public static void storeRegistrationId(GcmRegistrar gcmRegistrar, Context context, String registrationId) {
        gcmRegistrar.saveRegistrationId(context, registrationId);
    }

    private void saveRegistrationId(Context context, String registrationId) {
        int versionCode;
        try {
            // The version code is read only for the log line. A missing package aborts with a
            // RuntimeException before the token is stored.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        CITCoreActivity.saveSessionValue(context, "DEVICE_TOKEN", registrationId, false);
        Logger.log("GcmRegistrar", "Saving regId on app version " + versionCode);
        Logger.log("GcmRegistrar", "GCM ID received");
    }

    // Stores the delivered device token, then unregisters itself.
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("DEVICE_TOKEN")) {
                    GcmRegistrar.storeRegistrationId(GcmRegistrar.this, context, intent.getStringExtra("DEVICE_TOKEN"));
                    if (intent.hasExtra("response")) {
                        intent.getStringExtra("response");
                    }
                }
                // This runs whether or not the extra was present, so a broadcast without a token
                // still ends the listening.
                context.unregisterReceiver(GcmRegistrar.this.receiver);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    };
}
