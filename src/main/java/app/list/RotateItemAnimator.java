/*
 * Animates list items in and out with a turn. Before an add, the item is hidden and turned 90
 * degrees; the add animation then fades it to full opacity while turning it back to 0 over the add
 * duration. Removal only fades the view to transparent, and AnimationEndListener then resets the
 * view and reports completion.
 */
package app.list;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
  * To animate the item while rotating in the specific direction.
  *
  */
public final class RotateItemAnimator extends BaseItemAnimator {

    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView);
        animator.alpha(1);
        animator.setDuration(getAddDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        // The end value is 0, so the item turns from the 90 degrees set in preAnimateAddImpl to
        // upright.
        animator.rotation(0f);
        animator.setListener(new AddAnimatorListener(viewHolder));
        animator.start();
    }

    @Override
    public final void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView);
        animator.alpha(0);
        animator.setDuration(getRemoveDuration());
        // Removal uses the animator's own interpolator, while adds always decelerate.
        animator.setInterpolator(getInterpolator());
        animator.setListener(new AnimationEndListener(this, new HolderInfo(viewHolder), animator, viewHolder.itemView));
        animator.start();
    }

    @Override
    public final void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setAlpha(0);
        // This must run before animateAddImpl, because the add animation only supplies end values
        // and starts from whatever is set here.
        viewHolder.itemView.setRotation(90f);
    }
}
