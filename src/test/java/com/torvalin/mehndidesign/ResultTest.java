/*
 * Opens designs through the Category screens and checks Result. The rating panel stays hidden for
 * the first two designs, shows with the third, and its Later choice hides it and stores
 * "apprating" as "1". The share names a fixed package, and a tap on the design opens it alone in a
 * full-screen pager. shownDesign and drawableOf report which drawable resource an image was built
 * from.
 */
package com.torvalin.mehndidesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.renmetra.lib.uicontrols.HBImageView;
import com.renmetra.lib.uicontrols.HBViewPager;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Test
    public void ratingPromptComesWithTheThirdDesignAndLaterPutsItAway() {
        MainActivity activity = Launch.app("EN");
        // The first pick is on the category grid; each pick inside the loop opens a design, and
        // back returns for the next one.
        CategoryTest.pick(activity, 0);
        for (int i = 0; i < 2; i++) {
            CategoryTest.pick(activity, i);
            assertFalse(activity.findViewById(R.id.Feedback_2).isShown());
            activity.onBackPressed();
            Launch.idle(1000);
        }
        // The third design opened is the one that brings up the rating panel.
        CategoryTest.pick(activity, 2);
        assertTrue(activity.findViewById(R.id.Feedback_2).isShown());

        // BUTTON_2 and then Later is the path that puts the panel away.
        activity.findViewById(R.id.BUTTON_2).performClick();
        Launch.idle(1000);
        activity.findViewById(R.id.Later).performClick();
        assertFalse(activity.findViewById(R.id.RATING).isShown());
        assertEquals("1", CITCoreActivity.getSessionValue(activity, "apprating"));
    }

    @Test
    public void whatsappShareNamesItsPackage() {
        MainActivity activity = Launch.app("EN");
        CategoryTest.pick(activity, 0);
        CategoryTest.pick(activity, 0);
        activity.findViewById(R.id.share_question2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps an intent aimed at one named package.
        assertEquals("com.whatsapp", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getPackage());
    }

    @Test
    public void aTapOnTheDesignOpensItFullScreen() {
        MainActivity activity = Launch.app("EN");
        CategoryTest.pick(activity, 3);
        // Category 3 and then design 1 must show simple_2.
        CategoryTest.pick(activity, 1);
        activity.findViewById(R.id.IMAGE_VIEW_Design).performClick();
        Launch.idle(1000);
        assertTrue(Launch.screen(activity) instanceof ImageviewDetailview);
        // The pager holds just the tapped design.
        assertEquals(1, ((HBViewPager) activity.findViewById(R.id.pager_hb_imageview_detail)).getAdapter().getCount());
        assertEquals(R.drawable.simple_2, drawableOf(activity.findViewById(R.id.hbimageView_detailView_cell_image)));
    }

    /**
     * Package-private so that other tests can read which design Result shows.
     */
    static int shownDesign(MainActivity activity) {
        return drawableOf(activity.findViewById(R.id.IMAGE_VIEW_Design));
    }

    /**
     * Robolectric records the resource a drawable was created from, so the result can be compared
     * with R.drawable ids.
     */
    private static int drawableOf(HBImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
