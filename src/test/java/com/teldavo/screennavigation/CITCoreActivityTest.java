/*
 * Drives one web-service call from the first screen against a local ServiceStub and checks what
 * the screen can read back from the parsed answer. The AsyncTask executor is replaced with a
 * direct runner before the app launches. Each test then points the application's base URL at the
 * stub, posts two parameters and reads values from the response by path. The variations cover
 * token storage, encryption with a key, a key that is still empty, checksums turned off, a
 * rejected token that gets renewed, and no network.
 */
package com.teldavo.screennavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import app.config.CitConstants.ValueSource;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.torvalin.mehndidesign.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import servicestub.ServiceStub;

/** A screen's asynchronous web-service call to the stand-in service, with the settings the app starts with. */
@RunWith(RobolectricTestRunner.class)
public class CITCoreActivityTest {
    private MainActivity activity;
    private CITCoreFragment screen;
    private ServiceStub service;

    @Before
    public void start() {
        // Installed before the app launches, so any AsyncTask the app starts, including the
        // web-service call, runs as soon as it is submitted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Launch.app(null);
        screen = Launch.screen(activity);
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * Starts the stub with the key it should expect, or null for unencrypted traffic. The base URL
     * is redirected before the call, so token requests go to the stub as well.
     */
    private String call(String encryptionKey) throws Exception {
        service = ServiceStub.start(encryptionKey);
        activity.getBaseApplication().baseUrl = service.baseUrl();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Spaces, a plus sign, an ampersand and a non-ASCII letter check that the value survives
        // encoding and comes back unchanged.
        params.put("unique_id", "42 + 1 & é");
        params.put("alert", "yes");
        CITCoreActivity.callWebService(screen, screen.getControlByName("MAIN_VIEW_welcome"), "-2000",
                service.baseUrl() + "WS/get_push_notification/", params, new ArrayList());
        Launch.idle(100);
        // Paths separate keys with |||; "settings|||success" reads success inside the settings
        // object of the parsed response.
        return screen.resolveText(ValueSource.RESPONSE, "settings|||success");
    }

    @Test
    public void fetchesTokenSignsAndHandsParsedAnswerToScreen() throws Exception {
        assertEquals("1", call(null));
        assertEquals("42 + 1 & é", screen.resolveText(ValueSource.RESPONSE, "data|||unique_id"));
        String token = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_app_ws_token", null);
        // The token stored in preferences has to be one of the tokens the stub issued.
        assertTrue(service.tokens.contains(token));
    }

    @Test
    public void encryptsParamsAndDecryptsAnswer() throws Exception {
        activity.getBaseApplication().appSettings.encryptionEnabled = true;
        activity.getBaseApplication().appSettings.encryptionKey = "k3y";
        assertEquals("1", call("k3y"));
        assertEquals("42 + 1 & é", screen.resolveText(ValueSource.RESPONSE, "data|||unique_id"));
        // Index 0 is the token fetch and index 1 is the data request; with encryption on, the
        // plain alert=yes pair must not appear in it.
        assertFalse(service.calls.get(1).contains("alert=yes"));
    }

    @Test
    public void callWhoseParamsCantBeEncryptedFailsUnsent() throws Exception {
        // The settings' key is still empty, which AES can't use.
        activity.getBaseApplication().appSettings.encryptionEnabled = true;
        assertNotEquals("1", call(null));
        // Only the token request reaches the stub; the data request is never sent.
        assertEquals(1, service.calls.size());
    }

    @Test
    public void unsignedCallSendsItsParamsIntact() throws Exception {
        activity.getBaseApplication().appSettings.checksumEnabled = false;
        assertEquals("1", call(null));
        assertEquals("42 + 1 & é", screen.resolveText(ValueSource.RESPONSE, "data|||unique_id"));
    }

    @Test
    public void rejectedTokenIsRenewedAndCallSentAgain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_app_ws_token", "expired").commit();
        assertEquals("1", call(null));
        // The expired token costs three requests in all: the rejected call, a fresh token and the
        // resent call.
        assertEquals(3, service.calls.size());
    }

    @Test
    public void offlineCallGivesScreenTheNoNetworkMessage() throws Exception {
        screen.navigateTo("webview", activity.createFragment("webview"), "push", true);
        Launch.idle(1000);
        // The current screen is read again after the navigation, because call posts to the screen
        // held in this field.
        screen = Launch.screen(activity);
        // A null active network makes the device look offline to the app.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        call(null);
        assertEquals(activity.getString(R.string.api_no_network_msg_1), screen.resolveText(ValueSource.RESPONSE, "message"));
        assertEquals("-1000", screen.resolveText(ValueSource.RESPONSE, "code"));
        // The screen receives code -1000, and the stub never sees a request.
        assertEquals(0, service.calls.size());
    }
}
