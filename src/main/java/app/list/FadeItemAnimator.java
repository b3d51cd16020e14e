package app.list;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import viewanimation.ReflectionCache;
import viewanimation.ViewAnimator;

import java.lang.reflect.Method;

/**
 * To animate the item using fade animation based on the given input.
 *
 */
public final class FadeItemAnimator extends BaseItemAnimator {

    /**
     * Fade-in animation for the view holder's item view.
     */
    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView);
        // Fades from the alpha 0 set in preAnimateAddImpl to fully opaque.
        animator.alpha(1);
        animator.setDuration(getAddDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        // Listeners are attached before start() so the start callback is not missed.
        animator.setAnimatorListener(new AddAnimatorListener(viewHolder));
        animator.setListener(getAddEndListener(viewHolder));
        animator.start();
    }

    /**
     * Remove animation of the item view based on the given input.
     */
    @Override
    public final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView);
        animator.alpha(0);
        // No interpolator is set for removal, unlike the add path.
        animator.setDuration(getRemoveDuration());
        animator.setAnimatorListener(new RemoveAnimatorListener(viewHolder));
        animator.setListener(getRemoveEndListener(viewHolder));
        animator.start();
    }

    /**
     * To reset the item before animating.
     */
    @Override
    public final void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
        Method cachedMethod = ReflectionCache.cachedMethod;
        // Only alpha is reset; other view properties keep their current values.
        viewHolder.itemView.setAlpha(0);
    }
}
