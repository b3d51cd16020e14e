/*
 * Follows the app's start for both kinds of user. A new user lands on the screen tagged welcome,
 * and BUTTON1 leads to Language. A returning user with EN saved lands on Category, where
 * IMAGE_VIEW2 opens the side panel and back closes it, making Category current again.
 */
package com.teldavo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.torvalin.mehndidesign.Category;
import com.torvalin.mehndidesign.Language;
import com.torvalin.mehndidesign.R;
import com.torvalin.mehndidesign.Sidepanel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void newUserGoesFromWelcomeToLanguage() {
        MainActivity activity = Launch.app(null);
        assertEquals("welcome", Launch.screen(activity).getTag());

        activity.findViewById(R.id.BUTTON1).performClick();
        Launch.idle(1000);
        assertTrue(Launch.screen(activity) instanceof Language);
    }

    @Test
    public void returningUserGetsCategoryWithTheDrawer() {
        MainActivity activity = Launch.app("EN");
        assertTrue(Launch.screen(activity) instanceof Category);
        View sidepanel = activity.findViewById(R.id.MAIN_VIEW_sidepanel);
        assertFalse(sidepanel.isShown());

        // Sent as raw touches rather than performClick, so the view's touch handling runs as it
        // does on a device.
        tap(activity.findViewById(R.id.IMAGE_VIEW2));
        Launch.idle(1000);
        assertTrue(sidepanel.isShown());
        assertTrue(Launch.screen(activity) instanceof Sidepanel);

        activity.onBackPressed();
        Launch.idle(1000);
        assertFalse(sidepanel.isShown());
        assertTrue(Launch.screen(activity) instanceof Category);
    }

    /**
     * A touch down at (1,1) and up 50 ms later; unlike Launch.tap it runs no looper time, so the
     * caller idles.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
