/*
 * Exercises the Feature form, which is reached from the side panel. Ticking topics toggles their
 * selection, and submitting hides the request panel and shows the feedback_submit toast. A
 * "problem" session value makes the form open on the problem panel instead. The write-to-us button
 * opens the contact page and keeps the launch language. Every click idles 1000 ms so that state
 * changes and navigation finish before the checks.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeatureTest {

    @Test
    public void tickedTopicsAreSubmitted() {
        MainActivity activity = Launch.app("EN");
        View form = feature(activity);
        click(form, R.id.BUTTON7);
        // Clicking BUTTON8 twice deselects it again, so only BUTTON7 stays selected.
        click(form, R.id.BUTTON8);
        click(form, R.id.BUTTON8);
        assertTrue(form.findViewById(R.id.BUTTON7).isSelected());
        assertFalse(form.findViewById(R.id.BUTTON8).isSelected());

        click(form, R.id.BUTTON16);
        assertEquals(View.GONE, form.findViewById(R.id.Feature_Request).getVisibility());
        assertEquals(activity.getString(R.string.feedback_submit), ShadowToast.getTextOfLatestToast());
        // BUTTON22 leads back to Category.
        click(form, R.id.BUTTON22);
        assertTrue(Launch.screen(activity) instanceof Category);
    }

    @Test
    public void aProblemReportUsesTheProblemPanel() {
        MainActivity activity = Launch.app("EN");
        // Storing "problem" under webview before the form is created makes it open on the problem
        // panel, with LABEL14 showing sidepanel_label6_text.
        CITCoreActivity.saveSessionValue(activity, "webview", "problem", true);
        Launch.screen(activity).navigateTo("feature", activity.createFragment("feature"), "push", true);
        Launch.idle(1000);
        View form = Launch.screen(activity).getView();
        assertEquals(View.GONE, form.findViewById(R.id.Feature_Request).getVisibility());
        assertEquals(activity.getString(R.string.sidepanel_label6_text), ((TextView) form.findViewById(R.id.LABEL14)).getText().toString());

        click(form, R.id.BUTTON71);
        assertTrue(form.findViewById(R.id.BUTTON71).isSelected());
        // Submitting the problem report hides that panel and reveals BUTTON22.
        click(form, R.id.BUTTON21);
        assertEquals(View.GONE, form.findViewById(R.id.Problem).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.BUTTON22).getVisibility());
    }

    @Test
    public void writeToUsOpensTheContactPageInTheSavedLanguage() {
        // Launched with FR, the contact page address is unchanged, while the app locale becomes fr
        // and language1 is stored as "1".
        MainActivity activity = Launch.app("FR");
        click(feature(activity), R.id.BUTTON19);
        Webview page = (Webview) Launch.screen(activity);
        assertEquals("https://guides.example/mehndi-contact-us/", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals("1", CITCoreActivity.getSessionValue(activity, "language1"));
    }

    /** Opens the form from the side panel. */
    private static View feature(MainActivity activity) {
        // IMAGE_VIEW2 opens the panel and VIEW5 is the entry tapped inside it.
        Launch.tap(activity.findViewById(R.id.IMAGE_VIEW2));
        Launch.tap(activity.findViewById(R.id.VIEW5));
        assertTrue(Launch.screen(activity) instanceof Feature);
        return Launch.screen(activity).getView();
    }

    private static void click(View form, int id) {
        form.findViewById(id).performClick();
        Launch.idle(1000);
    }
}
