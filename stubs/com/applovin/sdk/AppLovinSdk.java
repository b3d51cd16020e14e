// Stands in for com.applovin.sdk.AppLovinSdk of the AppLovin SDK, an ad service that is not served.
// This stand-in has no ads: it reports itself started and hands out interstitials that never load.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    /**
     * Told once the SDK has started.
     */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        // There is no ad network behind this stand-in, so there is nothing to mediate.
    }

    /**
     * The listener is called on the main thread after the caller returns, as the service does.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }
}
