/*
 * On each broadcast, writes a debug log line and logs the analytics event "Question - ShareSheet".
 * The event carries a single "Case" property taken from the session value "ratingdummy" for the
 * receiver's context.
 */
package com.torvalin.mehndidesign;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.teldavo.screennavigation.CITCoreActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBroadcastReceiverQuestion extends BroadcastReceiver {
    public MyBroadcastReceiverQuestion() {
    }
    @Override
    public final void onReceive(Context context, Intent intent) {

        ComponentName clickedComponent = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        Log.d("A", "Question");

        JSONObject json = new JSONObject();
        try {
            // String.valueOf turns a null session value into the text "null" rather than throwing,
            // so the property is always present. If put fails, the event is still logged without
            // it.
            json.put("Case", String.valueOf(CITCoreActivity.getSessionValue(context, "ratingdummy")));
        } catch (JSONException e) {
            System.err.println("Invalid JSON");
            e.printStackTrace();
        }
        Amplitude.getInstance().logEvent("Question - ShareSheet", json);
    }
}
