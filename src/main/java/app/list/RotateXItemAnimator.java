/*
 * Animates list items in and out by tilting them about the horizontal axis. Before an add, the
 * item is hidden and tilted 90 degrees on X, edge-on to the viewer. The add animation then fades
 * it in while tilting it back to 0 over the add duration. Removal only fades it out, and
 * AnimationEndListener resets the view and reports completion.
 */
package app.list;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * The custom item animation to display list items with rotation on the X direction.
 *
 */
public final class RotateXItemAnimator extends BaseItemAnimator {

    @Override
    public final void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewHolder.itemView);
        animator.alpha(1);
        animator.setDuration(getAddDuration());
        animator.setInterpolator(new DecelerateInterpolator());
        // Goes from the 90 degrees set before the add to flat, so the row appears to fold down
        // into place.
        animator.rotationX(0f);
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
        // This start state must be in place before animateAddImpl runs, since the add only sets
        // end values.
        viewHolder.itemView.setRotationX(90f);
    }
}
