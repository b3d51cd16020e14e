/*
 * Runs end-to-end UI tests of the Category screen that the app opens in English. They cover
 * picking grid cells, sharing, the rating prompt on a second run, the feedback dialog, the terms
 * and privacy pages, exit and back handling. Each test launches through Launch, drives views by
 * click or tap, and idles so that navigation completes. It then checks the current screen, view
 * visibility, session values, started intents or the loaded web address. pick is also used by
 * CategorydetailsTest, and secondRun stores firstrun so that the launch shows the rating prompt.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Play Store listing for the app's package; both the share text and the rating link are built
     * from it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign";

    @Test
    public void aPickedCategoryListsItsDesignsAndATapShowsOneLarge() {
        MainActivity activity = Launch.app("EN");
        // Cell 1 opens Categorydetails for Back Hand with four designs, and cell 2 there opens
        // Result showing back_3.
        pick(activity, 1);
        assertTrue(Launch.screen(activity) instanceof Categorydetails);
        assertEquals("Back Hand", ((TextView) activity.findViewById(R.id.LABEL24)).getText().toString());
        assertEquals(4, ((GridView) activity.findViewById(R.id.gridView)).getCount());

        pick(activity, 2);
        assertTrue(Launch.screen(activity) instanceof Result);
        assertEquals(R.drawable.back_3, ResultTest.shownDesign(activity));
        // The back image on Result returns to Categorydetails.
        Launch.tap(activity.findViewById(R.id.IMAGE_VIEW_Back));
        assertTrue(Launch.screen(activity) instanceof Categorydetails);
    }

    @Test
    public void shareOffersTheStoreLinkAndTheReceiverHearsTheChoice() throws Exception {
        MainActivity activity = Launch.app("EN");
        Launch.tap(activity.findViewById(R.id.IMAGE_VIEW53));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The expected share text is the share_app string, then the store URL, then &hl=EN from
        // the launch language, then a referrer whose value is utm_source=Q URL-encoded as
        // utm_source%3DQ.
        assertEquals(activity.getString(R.string.share_app) + STORE + "&hl=EN&referrer=utm_source%3DQ",
                chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));

        // Fires the chooser's result IntentSender as if a target had been picked; whatever
        // receives it logs "Question" under tag "A".
        chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender.class).sendIntent(activity, 0, new Intent(), null, null);
        Launch.idle(100);
        assertEquals("Question", ShadowLog.getLogsForTag("A").get(0).msg);
    }

    @Test
    public void likeShowsTheThankYouThenTheStoreLink() {
        MainActivity activity = secondRun();
        activity.findViewById(R.id.BUTTON_2).performClick();
        // The thank-you image shows at once. After 1000 ms both it and the prompt are hidden, and
        // the animation has advanced past zero.
        assertTrue(activity.findViewById(R.id.ThankYouImage).isShown());
        Launch.idle(1000);
        assertFalse(activity.findViewById(R.id.Feedback_2).isShown());
        assertFalse(activity.findViewById(R.id.ThankYouImage).isShown());
        LottieAnimationView animation = activity.findViewById(R.id.animation_view5);
        assertTrue(animation.isShown() && animation.getProgress() > 0);
        assertEquals("1", CITCoreActivity.getSessionValue(activity, "apprating"));

        activity.findViewById(R.id.GoToPlayStore).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the store link hides the RATING view.
        assertFalse(activity.findViewById(R.id.RATING).isShown());
    }

    @Test
    public void aTapOnTheDimBehindThePromptLeavesTheUserOnCategory() {
        MainActivity activity = secondRun();
        // The tap needs coordinates in the root view's own space, so both views' window positions
        // are read.
        View root = activity.findViewById(R.id.MAIN_VIEW_category);
        View cell = ((GridView) activity.findViewById(R.id.gridView)).getChildAt(0);
        int[] rootAt = new int[2];
        int[] cellAt = new int[2];
        root.getLocationInWindow(rootAt);
        cell.getLocationInWindow(cellAt);
        // Converts the first cell's centre from window coordinates into root coordinates. For
        // example, root at (0,100), cell at (20,180) and a 60 by 60 cell give (50,110). The prompt
        // is over the grid, so this tap must neither open a category nor dismiss the prompt.
        Launch.tap(root, cellAt[0] - rootAt[0] + cell.getWidth() / 2f, cellAt[1] - rootAt[1] + cell.getHeight() / 2f);
        assertTrue(Launch.screen(activity) instanceof Category);
        assertTrue(activity.findViewById(R.id.Feedback_2).isShown());
    }

    @Test
    public void dislikeAsksForFeedbackAndGoOpensTheFeedbackPage() {
        MainActivity activity = secondRun();
        activity.findViewById(R.id.BUTTON3_2).performClick();
        // The dislike button opens an AlertDialog whose positive button reads Go and leads to the
        // contact page.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Go", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(1000);
        assertPage(activity, "https://guides.example/mehndi-contact-us/");
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        MainActivity activity = Launch.app("EN");
        activity.findViewById(R.id.BUTTON6).performClick();
        Launch.idle(1000);
        assertPage(activity, "https://guides.example/mehendi-design-app-terms-use/");
        // Back returns from the terms page so that BUTTON7 can be found on the Category screen.
        activity.onBackPressed();
        Launch.idle(1000);
        activity.findViewById(R.id.BUTTON7).performClick();
        Launch.idle(1000);
        assertPage(activity, "https://guides.example/mehendi-design-privacy-policy-2/");
    }

    @Test
    public void exitButtonClosesTheApp() {
        MainActivity activity = Launch.app("EN");
        activity.findViewById(R.id.BUTTON23).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyLeavesOnlyOnTheSecondPress() {
        MainActivity activity = Launch.app("EN");
        // The first back press keeps the user on Category; only the second one finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(Launch.screen(activity) instanceof Category);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A returning user who has already seen Category once gets the rating prompt. */
    private static MainActivity secondRun() {
        // Stored before Launch.app, so the value is already set when Category starts.
        CITCoreActivity.saveSessionValue(RuntimeEnvironment.getApplication(), "firstrun", "1", false);
        MainActivity activity = Launch.app("EN");
        assertTrue(activity.findViewById(R.id.Feedback_2).isShown());
        return activity;
    }

    /** Taps the grid cell at the position on the current screen. */
    static void pick(MainActivity activity, int position) {
        // Scoped to the current screen's view because Category and Categorydetails both have a
        // gridView.
        GridView grid = Launch.screen(activity).getView().findViewById(R.id.gridView);
        View cell = grid.getChildAt(position);
        // performItemClick calls the grid's item listener directly with the position and id,
        // without a touch event; the idle lets the resulting navigation finish.
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        Launch.idle(1000);
    }

    private static void assertPage(MainActivity activity, String url) {
        // Checks both that the current screen is the Webview screen and that its webview_1 last
        // loaded the given address.
        assertTrue(Launch.screen(activity) instanceof Webview);
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview_1)).getLastLoadedUrl());
    }
}
