/*
 * Maps each "webview" session key to the page the Webview screen opens. Some keys load into a
 * separate WEBVIEW1 view, and the about page is loaded from a string. The not-found page follows
 * the saved language, and its button leads to the screen tagged "ussd2". A second test recreates
 * the activity while a page loads and expects the loading dialog to close. open() is the shared
 * path: save the key, push a new webview screen, wait, and return it.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {

    @Test
    public void eachKeyShowsItsPage() {
        MainActivity activity = Launch.app("EN");
        // The translation page is read from the session, so it is saved before the table is
        // checked.
        CITCoreActivity.saveSessionValue(activity, "translation", "https://guides.example/translate/", true);
        String[][] pages = {
            {"quiz", "https://guides.example/bank-quiz/"},
            {"translation", "https://guides.example/translate/"},
            {"astro", "https://guides.example/astro/"},
            {"feature", "https://guides.example/mehndi-contact-us/"},
            {"terms", "https://guides.example/mehendi-design-app-terms-use/"},
            {"privacy", "https://guides.example/mehendi-design-privacy-policy-2/"},
            {"credit", "https://guides.example/mehndi-credits/"},
            {"feedback", "https://guides.example/mehndi-contact-us/"},
        };
        for (String[] page : pages) {
            assertEquals(page[1], shadowOf(open(activity, page[0]).webView).getLastLoadedUrl());
        }

        // These keys load into WEBVIEW1 inside the screen's layout rather than into its webView
        // field.
        String[][] hbPages = {
            {"tandc", "https://guides.example/mehendi-design-app-terms-use/"},
            {"language", "https://guides.example/bank-balance-language/"},
        };
        for (String[] page : hbPages) {
            WebView web = open(activity, page[0]).getView().findViewById(R.id.WEBVIEW1);
            assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
        }
        WebView about = open(activity, "about").getView().findViewById(R.id.WEBVIEW1);
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains(activity.getString(R.string.webview_about)));

        // The not-found page depends on the saved language code, here "TE".
        CITCoreActivity.saveSessionValue(activity, "language", "TE", false);
        Webview notFound = open(activity, "banknotfound");
        assertEquals("https://guides.example/bank-language-telugu/", shadowOf(notFound.webView).getLastLoadedUrl());
        // textView2 is kept invisible on this page.
        assertEquals(View.INVISIBLE, notFound.getView().findViewById(R.id.textView2).getVisibility());
        notFound.getView().findViewById(R.id.BUTTON1).performClick();
        Launch.idle(1000);
        assertEquals("ussd2", Launch.screen(activity).getTag());
    }

    private static Webview open(MainActivity activity, String key) {
        // The key is saved before the push, so the new screen finds it when it is created.
        CITCoreActivity.saveSessionValue(activity, "webview", key, true);
        Launch.screen(activity).navigateTo("webview", activity.createFragment("webview"), "push", true);
        Launch.idle(1000);
        return (Webview) Launch.screen(activity);
    }

    @Test
    public void rotatingWhileAPageLoadsClosesItsLoadingDialog() {
        MainActivity activity = Launch.app("EN");
        Webview terms = open(activity, "terms");
        assertTrue(terms.loadingDialog.isShowing());

        // recreate() tears down the activity along with its screen; the old screen's dialog must
        // be closed afterwards.
        activity.recreate();
        Launch.idle(1000);
        assertFalse(terms.loadingDialog.isShowing());
    }
}
