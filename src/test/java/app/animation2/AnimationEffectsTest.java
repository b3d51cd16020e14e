/*
 * Robolectric checks of two screen animations: the rating panel that updateRating shows on a built
 * screen, and the effect that playEffect runs on a view that starts GONE.
 */
package app.animation2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import com.renmetra.lib.uicontrols.HBLinearLayout;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationEffectsTest {

    @Test
    public void ratingPanelSlidesInAndStaysShown() {
        MainActivity activity = Launch.app(null);
        CITCoreFragment screen = Launch.screen(activity);
        HBLinearLayout rating = new HBLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.id, "@id/RATING").build());
        // The panel starts GONE, so any visibility seen later comes from updateRating.
        rating.setVisibility(View.GONE);
        ((ViewGroup) screen.rootView).addView(rating, 200, 200);
        screen.getNavigationHelper().build(null, (ViewGroup) screen.rootView, true, null);
        screen.updateRating(0, "0.1");
        // Just after the call the panel is INVISIBLE, not VISIBLE; it is shown only after 300 ms
        // of idling.
        assertEquals(View.INVISIBLE, rating.getVisibility());
        Launch.idle(300);
        assertEquals(View.VISIBLE, rating.getVisibility());
        // No animation is left on the view once it ends, so the panel stays where it was shown.
        assertEquals(null, rating.getAnimation());
    }

    @Test
    public void fadeOutEffectEndsTransparentButShown() {
        MainActivity activity = Launch.app(null);
        View view = Launch.screen(activity).rootView;
        view.setVisibility(View.GONE);
        // The view starts GONE, yet the test expects it to end VISIBLE with alpha 0, so this
        // effect fades the view out without hiding it.
        AnimationEffects.playEffect(view, 200, 14, null);
        Launch.idle(400);
        assertEquals(0f, view.getAlpha(), 0f);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
