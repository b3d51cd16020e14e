/*
 * Plays the quiz started from Home with two names and checks the question screen. Ten answers
 * reach Result with the marks saved. Share builds a chooser holding the question and its first
 * option. Back always asks through the InputDialog before leaving, and resuming the screen
 * releases the click player it held before. quiz() is the shared starting point for every test.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import app.inputdialog.InputDialog;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /**
     * No saved language, and two names; the second name shows up in the first question's text.
     */
    private static MainActivity quiz() {
        MainActivity activity = HomeTest.openHome(null);
        HomeTest.start(activity, "Asha", "Ravi");
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses one button of the quiz's leave dialog, then waits before the caller checks the
     * screen.
     */
    private static void answer(MainActivity activity, int button) {
        Button choice = InputDialog.dialog.getButton(button);
        choice.performClick();
        Launch.idle(1000);
    }

    @Test
    public void tenAnswersGoToResultWithTheirMarks() {
        MainActivity activity = quiz();
        Question question = (Question) Launch.screen(activity);
        assertEquals("Ravi wants a dark mehndi stain. What helps most?", text(activity, R.id.QUESTIONTEXT));
        assertEquals("A:  Keep the paste on for several hours", text(activity, R.id.OPTIONS));

        // Indexing with i % 4 clicks OPTIONS4, OPTIONS3, OPTIONS2, OPTIONS and then starts over;
        // these ten choices must add up to the "16" checked at the end.
        int[] options = {R.id.OPTIONS4, R.id.OPTIONS3, R.id.OPTIONS2, R.id.OPTIONS};
        for (int i = 0; i < 10; i++) {
            activity.findViewById(options[i % 4]).performClick();
            // Only the first answer is inspected along the way: the selection mark, the click
            // sound, then the counter and progress bar after the step to question 2.
            if (i == 0) {
                assertTrue(activity.findViewById(R.id.OPTIONS).isSelected());
                assertTrue(question.clickSound.isPlaying());
                // The label and progress are read after this wait, so they reflect the move to
                // question 2.
                Launch.idle(1000);
                assertEquals("Question 2/10", text(activity, R.id.LABEL));
                assertEquals(2, ((ProgressBar) activity.findViewById(R.id.progressBar2)).getProgress());
            }
            Launch.idle(1000);
        }
        assertTrue(Launch.screen(activity) instanceof Result);
        // Marks are stored in the session as a string.
        assertEquals("16", CITCoreActivity.getSessionValue(activity, "marks"));
    }

    @Test
    public void shareSendsTheQuestionWithTheFriendsName() {
        MainActivity activity = quiz();
        activity.findViewById(R.id.share_question).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text to share sits in the intent wrapped by the chooser; there the option is
        // numbered "1)" instead of the on-screen "A:".
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("Ravi wants a dark mehndi stain. What helps most?"));
        assertTrue(shared.contains("1) Keep the paste on for several hours"));
    }

    @Test
    public void backAsksBeforeLeavingEveryTime() {
        MainActivity activity = quiz();
        activity.onBackPressed();
        Launch.idle(1000);
        assertTrue(Launch.screen(activity) instanceof Question);
        // The negative button is the one labelled "Yes", so answering with it leaves for Home.
        assertEquals("Yes", InputDialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        answer(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Launch.screen(activity) instanceof Home);

        // A new quiz must ask again on back; leaving once does not switch the question off.
        HomeTest.start(activity, "Asha", "Ravi");
        activity.onBackPressed();
        Launch.idle(1000);
        assertTrue(Launch.screen(activity) instanceof Question);
        assertTrue(InputDialog.dialog.isShowing());
    }

    @Test
    public void stayingKeepsTheQuizAndTheNextBackAsksAgain() {
        MainActivity activity = quiz();
        activity.onBackPressed();
        Launch.idle(1000);
        // The positive button means staying on the quiz.
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Launch.screen(activity) instanceof Question);

        // A second back after staying must show the dialog again.
        activity.onBackPressed();
        Launch.idle(1000);
        assertTrue(Launch.screen(activity) instanceof Question);
        assertTrue(InputDialog.dialog.isShowing());
    }

    @Test
    public void comingBackToTheQuizReleasesTheEarlierClickPlayer() {
        MainActivity activity = quiz();
        Question question = (Question) Launch.screen(activity);
        // Kept so its state can be checked after the screen resumes.
        MediaPlayer first = question.clickSound;

        FragmentManager fragments = activity.getSupportFragmentManager();
        // Capping the fragment at STARTED and then raising it to RESUMED runs a pause and resume
        // without leaving the screen; the earlier player must then be in the END state.
        fragments.beginTransaction().setMaxLifecycle(question, Lifecycle.State.STARTED).commitNow();
        fragments.beginTransaction().setMaxLifecycle(question, Lifecycle.State.RESUMED).commitNow();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }
}
