/*
 * Tests the Home name-entry screen that starts the quiz. openHome launches the app, picks the
 * first category, optionally overrides the category session value and pushes "home". start fills
 * in both names and presses BUTTON5. The tests check that filled names lead to Question and are
 * saved, and that empty names keep Home with error messages. They also check that the category
 * "weird" hides the friend field and pushes one screen whether or not a friend name is given.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import app.inputdialog.InputDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** A returning user picks the first category; the framework then shows "home" by name. */
    static MainActivity openHome(String category) {
        // Every media source gets a 100 ms duration, so any sound the screens play can be prepared
        // by ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The open dialog is static and would outlive an earlier test's activity.
        InputDialog.dialog = null;
        MainActivity activity = Launch.app("EN");
        GridView grid = activity.findViewById(R.id.gridView);
        // Position 0 with id 0 picks the first category through the grid's item listener.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Launch.idle(1000);
        if (category != null) {
            // Saved after the pick and before home is created, so Home starts with this value in
            // the session.
            CITCoreActivity.saveSessionValue(activity, "category", category, true);
        }
        Launch.screen(activity).navigateTo("home", activity.createFragment("home"), "push", true);
        Launch.idle(1000);
        return activity;
    }

    static void start(MainActivity activity, String name, String friend) {
        ((EditText) activity.findViewById(R.id.YourName)).setText(name);
        ((EditText) activity.findViewById(R.id.FriendName)).setText(friend);
        activity.findViewById(R.id.BUTTON5).performClick();
        Launch.idle(1000);
    }

    @Test
    public void namesStartTheQuiz() {
        MainActivity activity = openHome(null);
        assertTrue(Launch.screen(activity) instanceof Home);

        start(activity, "Asha", "Ravi");
        assertTrue(Launch.screen(activity) instanceof Question);
        assertEquals("Asha", CITCoreActivity.getSessionValue(activity, "yourname"));
        assertEquals("Ravi", CITCoreActivity.getSessionValue(activity, "friendname"));
    }

    @Test
    public void emptyNamesAreRefused() {
        MainActivity activity = openHome(null);
        start(activity, "", "");
        assertTrue(Launch.screen(activity) instanceof Home);
        // Both fields report their own error text, and the screen stays on Home.
        assertEquals("Enter your name", ((TextInputLayout) activity.findViewById(R.id.outlinedTextField)).getError());
        assertEquals("Enter friend's name", ((TextInputLayout) activity.findViewById(R.id.outlinedTextField1)).getError());
    }

    @Test
    public void nameOnlyCategoryStartsOneQuizWithOrWithoutAFriendsName() {
        // Runs once with an empty friend name and once with a filled one; openHome relaunches the
        // app each time.
        for (String friend : new String[] {"", "Ravi"}) {
            MainActivity activity = openHome("weird");
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.outlinedTextField1).getVisibility());
            // The back-stack depth before starting; exactly one more entry afterwards shows that a
            // single Question screen was pushed.
            int depth = activity.getSupportFragmentManager().getBackStackEntryCount();

            start(activity, "Asha", friend);
            assertTrue(Launch.screen(activity) instanceof Question);
            assertEquals(depth + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
    }
}
