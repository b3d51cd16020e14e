package app.list;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import viewanimation.ReflectionCache;
import viewanimation.ViewAnimator;

import java.lang.reflect.Method;

/**
 * The custom item animation to display list items with rotation on the Y direction.
 */
public final class RotateYItemAnimator extends BaseItemAnimator {

    /**
     * Turns about the vertical axis from 180 degrees back to 0 while fading in.
     */
    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView);
        animator.alpha(1);
        animator.setDuration(getAddDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        View viewObj = animator.viewRef.get();
        // viewRef may yield null. The rotation is then not animated, and the view stays turned 180
        // degrees.
        if (viewObj != null) {
            viewObj.animate().rotationY(0f);
        }
        animator.setAnimatorListener(new AddAnimatorListener(viewHolder));
        animator.setListener(getAddEndListener(viewHolder));
        animator.start();
    }

    @Override
    public final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView);
        // Removal fades alpha only and leaves rotation unchanged.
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
        // At 180 degrees the view starts facing away, a half turn instead of the quarter turn used
        // by the other rotate animators.
        viewHolder.itemView.setRotationY(180f);
    }
}
