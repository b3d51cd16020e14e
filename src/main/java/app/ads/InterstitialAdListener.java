/*
 * Handles interstitial ad events for a CITScreen. After the ad is hidden, it reloads the ad unless
 * today's day is already stored under "adview", and it closes the task when the "exit_ad" flag is
 * "1". A click stores dayOfYear under "adview", which stops later reloads here and in
 * AdSdkInitListener. A display records "ad_shown" as "1".
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.teldavo.citapp.CITScreen;
import com.teldavo.screennavigation.CITCoreActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialAdListener implements MaxAdListener {
    public final CITScreen screen;

    /**
     * Posted with a delay so that, after the hide callback returns, the activity finishes together
     * with the activities below it in its task that share its affinity.
     */
    public static final class FinishAffinityTask implements Runnable {
        public final Activity activity;

        public FinishAffinityTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            this.activity.finishAffinity();
        }
    }


    public InterstitialAdListener(CITScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onAdHidden(MaxAd maxAd) {
        CITScreen screen = this.screen;
        String keyAdview = "adview";
        Object adview = CITCoreActivity.getSessionValue(screen.self, keyAdview);
        String keyExitAd = "exit_ad";
        String valueOne = "1";
        // The ad is reloaded only while no click has been recorded for today; entryAd is set by
        // AdSdkInitListener before this listener is attached.
        if (!String.valueOf(adview).equalsIgnoreCase(screen.dayOfYear)) {
            screen.entryAd.loadAd();
        }
        CITScreen activity = screen.self;
        // The exit flag and bankselectionexit are reset to "0" before finishing, so the exit fires
        // once; the Handler uses the calling thread's looper and runs the task 500 ms later.
        if (String.valueOf(CITCoreActivity.getSessionValue(activity, keyExitAd)).equalsIgnoreCase(valueOne)) {
            CITCoreActivity.saveSessionValue(activity, keyExitAd, "0", true);
            CITCoreActivity.saveSessionValue(activity, "bankselectionexit", "0", true);
            new Handler().postDelayed(new FinishAffinityTask(activity), 500);
        }
    }

    @Override
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        HashMap hashMap = new HashMap();
        hashMap.put("Status", "Failed");
        hashMap.put("Error", String.valueOf(maxError));
    }

    @Override
    public final void onAdDisplayed(MaxAd maxAd) {
        CITCoreActivity.saveSessionValue(this.screen.self, "ad_shown", "1", true);
        HashMap hashMap = new HashMap();
        hashMap.put("Status", "Displayed");
    }

    @Override
    public final void onAdLoaded(MaxAd maxAd) {
        int i = CITScreen.ZERO;
        this.screen.getClass();
        HashMap hashMap = new HashMap();
        hashMap.put("Status", "Loaded");
    }

    @Override
    public final void onAdLoadFailed(String str, MaxError maxError) {
        Log.d("AL", "AL Failed " + str + " " + maxError);
        HashMap hashMap = new HashMap();
        hashMap.put("Status", "Failed");
        hashMap.put("Error", String.valueOf(maxError));
    }

    @Override
    public final void onAdClicked(MaxAd maxAd) {
        JSONObject json = new JSONObject();
        CITScreen screen = this.screen;
        try {
            json.put("New User", String.valueOf(CITCoreActivity.getSessionValue(screen.self, "newuser")));
        } catch (JSONException e) {
            System.err.println("Invalid JSON");
            e.printStackTrace();
        }
        // Storing today's dayOfYear makes the adview checks in onAdHidden and AdSdkInitListener
        // skip any further loading for the same day.
        CITCoreActivity.saveSessionValue(screen.self, "adview", screen.dayOfYear, false);
    }
}
