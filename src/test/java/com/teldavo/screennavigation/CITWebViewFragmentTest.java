package com.teldavo.screennavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebViewClient;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CITWebViewFragmentTest {

    /**
     * Pushes the page with a "URL" argument and idles 500 ms, so the fragment's view and webView
     * exist before callers read them.
     */
    private static CITWebViewFragment openTerms() {
        MainActivity activity = Launch.app(null);
        Bundle arguments = new Bundle();
        arguments.putString("URL", "127.0.0.1:8080/terms");
        CITWebViewFragment page = new CITWebViewFragment();
        activity.showContentFragment("terms", page, arguments, "welcome", true, false, "push");
        Launch.idle(500);
        return page;
    }

    @Test
    public void showsItsUrl() {
        CITWebViewFragment page = openTerms();
        assertTrue(page.webView.isShown());
        assertEquals("http://127.0.0.1:8080/terms", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void loadingDialogGoesWhenARedirectedPageFinishes() {
        CITWebViewFragment page = openTerms();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // The first start is for the requested address and the second for its redirect target.
        // Only the target finishes, so the dialog has to close on a finish whose URL differs from
        // the first start.
        client.onPageStarted(page.webView, "http://127.0.0.1:8080/terms", null);
        client.onPageStarted(page.webView, "http://127.0.0.1:8080/terms/en", null);
        client.onPageFinished(page.webView, "http://127.0.0.1:8080/terms/en");
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }
}
