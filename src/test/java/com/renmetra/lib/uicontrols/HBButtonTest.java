/*
 * Checks that tapping a button created in code reaches its screen, and that an underline attribute
 * sets the paint flag. The Screen subclass records the id and view of the last control event it
 * receives. The test navigates to that screen, adds the button to its root view, and only then
 * runs the navigation helper's build, so the button is already in the tree that build receives.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HBButtonTest {

    /** A screen that keeps the last control event it is sent. */
    public static class Screen extends CITCoreFragment {
        public int tappedId;
        public View tapped;

        @Override
        public void onControlEvent(int controlId, View ctrl, ArrayList<Object> formatData) {
            // Each event overwrites both fields, so the test sees only the most recent tap.
            tappedId = controlId;
            tapped = ctrl;
        }
    }

    @Test
    public void tapReachesTheScreen() {
        MainActivity activity = Launch.app(null);
        Screen screen = new Screen();
        Launch.screen(activity).navigateTo("welcome", screen, "push", true);
        // The wait lets the push navigation finish, so rootView exists before the button is added
        // to it.
        Launch.idle(1000);
        HBButton button = new HBButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.id, "@id/BUTTON5")
                .addAttribute(android.R.attr.text, "Start")
                .addAttribute(R.attr.isEnableUnderLine, "Yes")
                .build());
        ((ViewGroup) screen.rootView).addView(button);
        // This runs after addView; a button added later would not be in the root view that build
        // is given.
        screen.getNavigationHelper().build(null, (ViewGroup) screen.rootView, true, null);
        button.performClick();
        assertEquals(R.id.BUTTON5, screen.tappedId);
        // assertSame requires the very button instance, not just one with the same id.
        assertSame(button, screen.tapped);
        // isEnableUnderLine "Yes" should set UNDERLINE_TEXT_FLAG, and masking tests only that bit,
        // whatever other paint flags are set.
        assertNotEquals(0, button.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
    }
}
