/*
 * Checks how MainActivity maps a screen name to a fragment class: "imageview_detailview" becomes
 * ImageviewDetailview, its snake-case parts capitalized and joined, while "ussd2" falls back to
 * the plain CITCoreFragment.
 */
package com.teldavo.citapp;

import static org.junit.Assert.assertEquals;

import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.ImageviewDetailview;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CITScreenTest {

    @Test
    public void createFragmentJoinsSnakeCaseAndFallsBackToTheGenericScreen() {
        MainActivity activity = Launch.app(null);
        assertEquals(ImageviewDetailview.class, activity.createFragment("imageview_detailview").getClass());
        assertEquals(CITCoreFragment.class, activity.createFragment("ussd2").getClass());
    }
}
