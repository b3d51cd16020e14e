package app.list;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import viewanimation.ReflectionCache;
import viewanimation.ViewAnimator;

import java.lang.reflect.Method;

/**
 * Scale type animation for {@link RecyclerView.ViewHolder}.
 *
 */
public final class ScaleItemAnimator extends BaseItemAnimator {

    /**
     * Grows from scale 0 to full size while fading in.
     */
    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView).alpha(1)
                .setDuration(getAddDuration()).setInterpolator(new DecelerateInterpolator());
        View v = animator.viewRef.get();
        // viewRef is read again before each axis. A null result skips that axis, leaving it at
        // scale 0.
        if (v != null) {
            v.animate().scaleX(1f);
        }
        v = animator.viewRef.get();
        if (v != null) {
            v.animate().scaleY(1f);
        }
        animator.setAnimatorListener(new AddAnimatorListener(viewHolder));
        animator.setListener(getAddEndListener(viewHolder));
        animator.start();
    }

    @Override
    public final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        // Removal fades alpha only; scale is left unchanged.
        ViewAnimator animator = ReflectionCache.animatorFor(viewHolder.itemView).alpha(0)
                .setDuration(getRemoveDuration()).setInterpolator(getInterpolator())
                .setAnimatorListener(new RemoveAnimatorListener(viewHolder));
        animator.setListener(getRemoveEndListener(viewHolder));
        animator.start();
    }

    @Override
    public final void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
        Method cachedMethod = ReflectionCache.cachedMethod;
        viewHolder.itemView.setAlpha(0);
        // Scale 0 on both axes collapses the view to its pivot point, which by default is its
        // center.
        viewHolder.itemView.setScaleX(0);
        viewHolder.itemView.setScaleY(0);
    }
}
