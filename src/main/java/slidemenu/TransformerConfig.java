package slidemenu;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Settings of a SlideCanvasTransformer: how the opening fraction is eased.
 */
public final class TransformerConfig {
    public Interpolator interpolator = new DecelerateInterpolator();
}
