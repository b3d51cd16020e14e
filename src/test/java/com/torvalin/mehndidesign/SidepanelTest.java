/*
 * Walks every side panel row from Category and checks where each one leads. The rows cover the
 * about page loaded from a string, four guide pages in the Webview screen, and Category itself.
 * They also cover the store link share, and the dialog for leaving the app: its negative button
 * starts nothing and its positive button opens the website. The last two rows lead to Language and
 * Feature. menu() opens the panel from whichever screen is current, and assertPage checks the last
 * URL the Webview loaded.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import androidx.appcompat.app.AlertDialog;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SidepanelTest {

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity activity = Launch.app("EN");
        menu(activity);
        tap(activity, R.id.VIEW14);
        WebView about = activity.findViewById(R.id.WEBVIEW1);
        // The about page is loaded as data with a base URL rather than as a URL, so its data is
        // searched for the about string.
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains(activity.getString(R.string.webview_about)));
        menu(activity);
        tap(activity, R.id.VIEW6);
        assertPage(activity, "https://guides.example/mehndi-contact-us/");
        menu(activity);
        // VIEW7 is a group, and tapping it must show both child rows before terms is tapped.
        tap(activity, R.id.VIEW7);
        assertTrue(activity.findViewById(R.id.VIEW8).isShown() && activity.findViewById(R.id.VIEW12).isShown());
        tap(activity, R.id.VIEW8);
        assertPage(activity, "https://guides.example/mehendi-design-app-terms-use/");
        menu(activity);
        tap(activity, R.id.VIEW9);
        assertPage(activity, "https://guides.example/mehendi-design-privacy-policy-2/");
        menu(activity);
        tap(activity, R.id.VIEW12);
        assertPage(activity, "https://guides.example/mehndi-credits/");
        menu(activity);
        tap(activity, R.id.VIEW1);
        assertTrue(Launch.screen(activity) instanceof Category);

        menu(activity);
        tap(activity, R.id.VIEW4);
        // The share text is the app's share string followed by the store listing for this package.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_app)
                + "https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign", share.getStringExtra(Intent.EXTRA_TEXT));
        // After the share the panel is still open, so the following rows are tapped without
        // calling menu().
        tap(activity, R.id.VIEW13);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle(1000);
        // The negative button means staying, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, R.id.VIEW13);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(1000);
        assertEquals("https://website.example/bff-test/", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, R.id.VIEW11);
        assertTrue(Launch.screen(activity) instanceof Language);
        // Back from Language lands on a screen whose own menu icon opens the panel again.
        activity.onBackPressed();
        Launch.idle(1000);
        menu(activity);
        tap(activity, R.id.VIEW5);
        assertTrue(Launch.screen(activity) instanceof Feature);
    }

    /** Taps the menu icon of the current screen. */
    private static void menu(MainActivity activity) {
        // The icon is looked up in the current screen's view, because each screen has its own.
        Launch.tap(Launch.screen(activity).getView().findViewById(R.id.IMAGE_VIEW2));
        assertTrue(activity.findViewById(R.id.MAIN_VIEW_sidepanel).isShown());
    }

    private static void assertPage(MainActivity activity, String url) {
        assertTrue(Launch.screen(activity) instanceof Webview);
        WebView page = ((Webview) Launch.screen(activity)).webView;
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    private static void tap(MainActivity activity, int id) {
        Launch.tap(activity.findViewById(id));
    }
}
