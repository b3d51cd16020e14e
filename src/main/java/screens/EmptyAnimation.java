package screens;

import android.view.animation.Animation;

/**
 * An animation that changes nothing; with duration 0 it replaces a screen transition.
 */
public final class EmptyAnimation extends Animation {
}
