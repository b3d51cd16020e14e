package app.list;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import viewanimation.ReflectionCache;
import viewanimation.ViewAnimator;

import java.lang.reflect.Method;

/**
 * Slide type animation for holder view.
 *
 */
public final class SlideItemAnimator extends BaseItemAnimator {
    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView);
        animator.alpha(1);
        animator.setDuration(getAddDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        // Slides from the negative width offset back to 0 while fading in.
        animator.translationX(0f);
        // Listeners are attached before start() so the start callback is not missed.
        animator.setAnimatorListener(new AddAnimatorListener(viewHolder));
        animator.setListener(getAddEndListener(viewHolder));
        animator.start();
    }

    @Override
    public final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView);
        // Removal only fades; translation stays where it is.
        animator.alpha(0);
        animator.setDuration(getRemoveDuration());
        animator.setInterpolator(getInterpolator());
        animator.setAnimatorListener(new RemoveAnimatorListener(viewHolder));
        animator.setListener(getRemoveEndListener(viewHolder));
        animator.start();
    }

    @Override
    public final void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
        Method cachedMethod = ReflectionCache.cachedMethod;
        viewHolder.itemView.setAlpha(0);
        // Example: a 480 px wide view starts at -480. Before layout the width is 0, and the view
        // does not slide.
        viewHolder.itemView.setTranslationX(-viewHolder.itemView.getWidth());
    }
}
