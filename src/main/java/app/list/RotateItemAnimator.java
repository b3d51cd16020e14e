package app.list;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import viewanimation.ReflectionCache;
import viewanimation.ViewAnimator;

import java.lang.reflect.Method;

/**
  * To animate the item while rotating in the specific direction.
  *
  */
public final class RotateItemAnimator extends BaseItemAnimator {

    /**
     * Rotates in the screen plane from 90 degrees back to 0 while fading in.
     */
    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView);
        animator.alpha(1);
        animator.setDuration(getAddDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        View viewObj = animator.viewRef.get();
        // viewRef may yield null. The rotation is then not animated, and the view stays rotated 90
        // degrees.
        if (viewObj != null) {
            viewObj.animate().rotation(0f);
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
        // Start state for add: transparent and turned a quarter turn clockwise.
        viewHolder.itemView.setRotation(90f);
    }
}
