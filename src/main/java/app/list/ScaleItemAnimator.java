/*
 * Animates list items in by growing them from nothing and out by fading them. Before an add, the
 * item is hidden and scaled to 0 on both axes. The add animation then brings alpha and both scales
 * to 1 over the add duration with deceleration. Removal only fades to transparent, and
 * AnimationEndListener resets the view and reports completion.
 */
package app.list;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * Scale type animation for {@link RecyclerView.ViewHolder}.
 *
 */
public final class ScaleItemAnimator extends BaseItemAnimator {

    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        // The builder calls return the same animator, so the scale targets added below join this
        // animation.
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView).alpha(1)
                .setDuration(getAddDuration()).setInterpolator(new DecelerateInterpolator());
        // Both axes go from 0 to 1 together, so the item grows evenly instead of stretching.
        animator.scaleX(1f);
        animator.scaleY(1f);
        animator.setListener(new AddAnimatorListener(viewHolder));
        animator.start();
    }

    @Override
    public final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView).alpha(0)
                .setDuration(getRemoveDuration()).setInterpolator(getInterpolator());
        // Scale is not animated on removal; only alpha goes to 0.
        animator.setListener(new AnimationEndListener(this, new HolderInfo(viewHolder), animator, viewHolder.itemView));
        animator.start();
    }

    @Override
    public final void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setAlpha(0);
        // Scale 0 on both axes makes the view take no visible space until the add animation runs.
        viewHolder.itemView.setScaleX(0);
        viewHolder.itemView.setScaleY(0);
    }
}
