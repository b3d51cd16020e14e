package app.list;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import viewanimation.ReflectionCache;
import viewanimation.ViewAnimator;

import java.lang.reflect.Method;

/**
 * Custom Item animator to support rotate and slide combination animation on the specific direction.
 *
 */
public final class RotateYSlideItemAnimator extends BaseItemAnimator {

    /**
     * Item add animation with given view holder.
     *
     * @param viewHolder View holder that requires to be animate.
     */
    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView);
        animator.alpha(1);
        animator.setDuration(getAddDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        View viewObj = animator.viewRef.get();
        // viewRef may yield null. The rotation is then not animated, and the view keeps the 90
        // degrees set before the add.
        if (viewObj != null) {
            viewObj.animate().rotationY(0f);
        }
        animator.translationX(0f);
        // Both listeners are attached before start() so the start callback is not missed.
        animator.setAnimatorListener(new AddAnimatorListener(viewHolder));
        animator.setListener(getAddEndListener(viewHolder));
        animator.start();
    }

    /**
     * Item remove animation will be process here.
     *
     * @param viewHolder View holder that requires to be animate.
     */
    @Override
    public final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView);
        // Removal fades alpha only; rotation and translation are left unchanged.
        animator.alpha(0);
        animator.setDuration(getRemoveDuration());
        animator.setInterpolator(getInterpolator());
        animator.setAnimatorListener(new RemoveAnimatorListener(viewHolder));
        animator.setListener(getRemoveEndListener(viewHolder));
        animator.start();
    }

    /**
     * Hides, rotates and shifts the item view before the add animation.
     *
     * @param viewHolder View holders that need to be reset.
     */
    @Override
    public final void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
        Method cachedMethod = ReflectionCache.cachedMethod;
        viewHolder.itemView.setAlpha(0);
        viewHolder.itemView.setRotationY(90f);
        // Starts a full width off the left edge, e.g. -480 for a 480 px view. A view not yet laid
        // out has width 0 and does not slide.
        viewHolder.itemView.setTranslationX(-viewHolder.itemView.getWidth());
    }
}
