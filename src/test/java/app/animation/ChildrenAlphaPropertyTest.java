/*
 * Checks that animating a FrameLayout through ChildrenAlphaProperty fades its child views while
 * the group keeps its own alpha. A background colour animation through ArgbEvaluator runs at the
 * same time and must reach its end colour.
 */
package app.animation;

import static org.junit.Assert.assertEquals;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import com.teldavo.core.Launch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChildrenAlphaPropertyTest {

    @Test
    public void fadesTheChildrenToTheTarget() {
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(group.getContext());
        group.addView(child);
        // With only an end value given, the animator starts from the property's current value as
        // read by its getter.
        ObjectAnimator fade = ObjectAnimator.ofFloat(group, ChildrenAlphaProperty.instance, 0.25f);
        fade.setInterpolator(Interpolators.easeInOutInterpolator);
        ObjectAnimator tint = ObjectAnimator.ofObject(group, "backgroundColor", ArgbEvaluator.instance, Color.RED, Color.BLUE);
        fade.start();
        tint.start();
        // One second is well past the default 300 ms duration of both animators, so the asserts
        // see the end values.
        Launch.idle(1000);
        assertEquals(0.25f, child.getAlpha(), 0f);
        // The group's own alpha is untouched, which shows that the property writes only to the
        // children.
        assertEquals(1f, group.getAlpha(), 0f);
        assertEquals(0.25f, ChildrenAlphaProperty.instance.get(group), 0f);
        assertEquals(Color.BLUE, ((ColorDrawable) group.getBackground()).getColor());
    }
}
