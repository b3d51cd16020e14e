/*
 * When the ad SDK finishes initializing, this listener creates and loads the screen's interstitial
 * ad, unless the stored "adview" session value already equals the screen's dayOfYear. In either
 * case it then records "mopub_init" as "1". The InterstitialAdListener it attaches reads and
 * writes the same session keys, so the two classes share that state.
 */
package app.ads;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.teldavo.citapp.CITScreen;
import com.teldavo.screennavigation.CITCoreActivity;

public final class AdSdkInitListener implements AppLovinSdk.SdkInitializationListener {
    public final CITScreen screen;

    public AdSdkInitListener(CITScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        CITScreen screen = this.screen;
        String keyAdview = "adview";
        Object adview = CITCoreActivity.getSessionValue(screen.self, keyAdview);
        String keyMopubInit = "mopub_init";
        String valueOne = "1";
        // String.valueOf turns a null session value into the text "null" instead of throwing, and
        // the comparison ignores case.
        if (!String.valueOf(adview).equalsIgnoreCase(screen.dayOfYear)) {
            screen.entryAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", screen);
            screen.entryAd.setListener(new InterstitialAdListener(screen));
            screen.entryAd.loadAd();
        }
        CITCoreActivity.saveSessionValue(screen.self, keyMopubInit, valueOne, true);
    }
}
