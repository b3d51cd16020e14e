/*
 * Walks a new user through choosing a language after the welcome screen, using the grid, the list
 * and the continue button. Each choice must land in three places: the session value "language",
 * the locale of the resources, and a move to the Category screen. The unique work "notification"
 * is checked along the way: a choice leaves it enqueued, and a later start with a language already
 * saved leaves a cancelled entry cancelled. The last test opens Language again from the side panel
 * and checks that Category and the menu row show the texts of the picked language, English
 * included.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import com.renmetra.lib.uicontrols.CITListView;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.core.SyncWorkManager;
import com.teldavo.screennavigation.CITCoreActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Used only by work() to reach the WorkManager instance that the screens enqueue into.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Declared as a public rule field so that JUnit applies it around every test method here.
     */
    @Rule
    public final SyncWorkManager syncWorkManager = new SyncWorkManager();

    @Test
    public void aLanguageFromTheGridIsSavedAppliedAndRemindedOf() throws Exception {
        MainActivity activity = language();
        GridView grid = activity.findViewById(R.id.gridView);
        // Grid position 1 is French, so assertChosen below expects the code "FR" and the locale
        // "fr".
        shadowOf(grid).performItemClick(1);
        Launch.idle(1000);
        assertChosen(activity, "FR", "fr");
        // A pick enqueues the unique work; only the first entry returned is checked.
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());
        // Whatever action 2 does on Category, the screen must still be a Category afterwards.
        Launch.screen(activity).performAction(2, "");
        Launch.idle(1000);
        assertTrue(Launch.screen(activity) instanceof Category);
    }

    @Test
    public void aRowOfTheLanguageListIsSavedAndApplied() {
        MainActivity activity = language();
        CITListView list = activity.findViewById(R.id.TABLEVIEW1);
        // Taps VIEW2 inside the second visible row of the list, which is Hindi ("HI", locale
        // "hi").
        Launch.tap(list.getRecyclerView().getChildAt(1).findViewById(R.id.VIEW2));
        assertChosen(activity, "HI", "hi");
    }

    @Test
    public void continueTakesEnglishOnlyWhenNoLanguageIsSaved() throws Exception {
        MainActivity activity = language();
        // Continue with nothing picked falls back to "EN".
        activity.findViewById(R.id.BUTTON1).performClick();
        Launch.idle(1000);
        assertEquals("EN", CITCoreActivity.getSessionValue(activity, "language"));
        // Exactly one entry exists for the unique work after this first choice.
        assertEquals(1, work().size());
        assertTrue(Launch.screen(activity) instanceof Category);

        // The work is cancelled here, so the second half can show that a start with "DE" already
        // saved leaves the state CANCELLED rather than enqueuing again.
        WorkManager.getInstance(app).cancelUniqueWork("notification");
        activity = Launch.app("DE");
        Launch.tap(activity.findViewById(R.id.IMAGE_VIEW2));
        Launch.tap(activity.findViewById(R.id.VIEW11));
        // BUTTON2 on Language opens the privacy page in the Webview screen, and back returns to
        // Language.
        activity.findViewById(R.id.BUTTON2).performClick();
        Launch.idle(1000);
        assertEquals("https://guides.example/mehendi-design-privacy-policy-2/", shadowOf(((Webview) Launch.screen(activity)).webView).getLastLoadedUrl());
        activity.onBackPressed();
        Launch.idle(1000);
        // This time continue keeps the saved "DE" instead of replacing it with English.
        activity.findViewById(R.id.BUTTON1).performClick();
        Launch.idle(1000);
        assertEquals("DE", CITCoreActivity.getSessionValue(activity, "language"));
        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
        assertTrue(Launch.screen(activity) instanceof Category);
    }

    @Test
    public void aPickedLanguageShowsInTheTextsAndEnglishComesBackFromTheSidePanel() {
        MainActivity activity = language();
        shadowOf((GridView) activity.findViewById(R.id.gridView)).performItemClick(1);
        Launch.idle(1000);
        // Both texts are in French after grid position 1.
        assertTexts(activity, "Paume de la main", "Langue");
        Launch.tap(activity.findViewById(R.id.IMAGE_VIEW2));
        Launch.tap(activity.findViewById(R.id.VIEW13));
        // VIEW13 asks before leaving for the website, and its positive label follows the picked
        // language too.
        AlertDialog website = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Y aller", website.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        website.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle(1000);
        assertEquals("https://website.example/bff-test/", shadowOf(activity).getNextStartedActivity().getDataString());
        // Position 8 gives the texts checked next; position 0 restores English.
        pickFromTheSidePanel(activity, 8);
        assertTexts(activity, "Telapak Tangan", "Bahasa");
        pickFromTheSidePanel(activity, 0);
        assertTexts(activity, "Front Hand", "Language");
    }

    /** Opens Language from the side panel's row and picks the grid's language at the position. */
    private static void pickFromTheSidePanel(MainActivity activity, int position) {
        Launch.tap(activity.findViewById(R.id.IMAGE_VIEW2));
        Launch.tap(activity.findViewById(R.id.VIEW11));
        // The row must really have opened Language before its grid is looked up, because the grid
        // is searched in that screen's own view.
        assertTrue(Launch.screen(activity) instanceof Language);
        shadowOf((GridView) Launch.screen(activity).getView().findViewById(R.id.gridView)).performItemClick(position);
        Launch.idle(1000);
    }

    /**
     * Checks two translated texts: the title in the first cell of the Category grid, and the first
     * child text of the side panel row VIEW11.
     */
    private static void assertTexts(MainActivity activity, String category, String menuRow) {
        assertTrue(Launch.screen(activity) instanceof Category);
        View cell = ((GridView) Launch.screen(activity).getView().findViewById(R.id.gridView)).getChildAt(0);
        assertEquals(category, ((TextView) cell.findViewById(R.id.screen_title4)).getText().toString());
        assertEquals(menuRow, ((TextView) ((ViewGroup) activity.findViewById(R.id.VIEW11)).getChildAt(0)).getText().toString());
    }

    /** Opens the Language screen as a new user does, from the welcome screen. */
    private static MainActivity language() {
        // Passing null means no language is saved, so BUTTON1 on the welcome screen leads to
        // Language.
        MainActivity activity = Launch.app(null);
        activity.findViewById(R.id.BUTTON1).performClick();
        Launch.idle(1000);
        assertTrue(Launch.screen(activity) instanceof Language);
        return activity;
    }

    /**
     * A choice counts only when the session code, the language of the resources' locale and the
     * move to Category all agree.
     */
    private static void assertChosen(MainActivity activity, String code, String locale) {
        assertEquals(code, CITCoreActivity.getSessionValue(activity, "language"));
        assertEquals(locale, activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(Launch.screen(activity) instanceof Category);
    }

    /**
     * Blocks on the future's get(); the entries come back in the order WorkManager gives them.
     */
    private List<WorkInfo> work() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("notification").get();
    }
}
