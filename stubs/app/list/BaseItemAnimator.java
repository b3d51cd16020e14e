// Stands in for the BaseItemAnimator of wasabeef's recyclerview-animators (not served): an item
// animator whose subclasses only say how a row appears and disappears. Removals run first, rows
// then move into their new places, and added rows appear last.
package app.list;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseItemAnimator extends SimpleItemAnimator {

    public static class HolderInfo {
        public final RecyclerView.ViewHolder holder;

        public HolderInfo(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }
    }

    public abstract static class BaseAnimatorListener implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    /**
     * Reports an add animation to the RecyclerView and leaves the row at rest when it ends.
     */
    public class AddAnimatorListener extends BaseAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public AddAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            reset(view);
            dispatchAddFinished(holder);
            runningAdds.remove(holder);
            dispatchFinishedWhenDone();
        }
    }

    /** Removals whose animation has started; AnimationEndListener takes a row out when it ends. */
    final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningMoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> removeQueue = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> addQueue = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> moveQueue = new ArrayList<>();
    /**
     * Fixed here; the recyclerview-animators class also lets the caller replace this interpolator
     * through setInterpolator.
     */
    private final Interpolator interpolator = new DecelerateInterpolator();

    public BaseItemAnimator() {
        // A changed row keeps its holder, so only its move (if any) is animated.
        setSupportsChangeAnimations(false);
    }

    /** Starts the appear animation of a row that preAnimateAddImpl has set up. */
    public abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    public abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    /** Puts a newly added row in the state its appear animation starts from. */
    public abstract void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    public Interpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        removeQueue.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAddImpl(holder);
        addQueue.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        if (fromX == toX && fromY == toY) {
            dispatchMoveFinished(holder);
            return false;
        }
        view.setTranslationX(fromX - toX);
        view.setTranslationY(fromY - toY);
        moveQueue.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // Unlike recyclerview-animators, which cross-fades the old row into the new one here as
        // DefaultItemAnimator does, this stub ends a change between two holders at once without
        // animating it.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        long moveDelay = removeQueue.isEmpty() ? 0 : getRemoveDuration();
        long addDelay = moveDelay + (moveQueue.isEmpty() ? 0 : getMoveDuration());
        for (RecyclerView.ViewHolder holder : removeQueue) {
            pendingRemovals.add(holder);
            // Every removal starts at once; recyclerview-animators staggers removed rows by their
            // position through getRemoveDelay, a hook this stub lacks.
            ViewCompat.animate(holder.itemView).setStartDelay(0);
            animateRemoveImpl(holder);
        }
        removeQueue.clear();
        for (final RecyclerView.ViewHolder holder : moveQueue) {
            runningMoves.add(holder);
            ViewCompat.animate(holder.itemView).translationX(0).translationY(0).setDuration(getMoveDuration())
                    .setStartDelay(moveDelay).setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            dispatchMoveStarting(holder);
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            ViewCompat.animate(view).setListener(null);
                            view.setTranslationX(0);
                            view.setTranslationY(0);
                            dispatchMoveFinished(holder);
                            runningMoves.remove(holder);
                            dispatchFinishedWhenDone();
                        }
                    }).start();
        }
        moveQueue.clear();
        // The subclass starts the animation on the same per-view animator, so it keeps this delay.
        for (RecyclerView.ViewHolder holder : addQueue) {
            runningAdds.add(holder);
            // All added rows share this one delay, where recyclerview-animators adds a further
            // per-row stagger by position through getAddDelay.
            ViewCompat.animate(holder.itemView).setStartDelay(addDelay);
            animateAddImpl(holder);
        }
        addQueue.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // A running animation ends through its listener, which reports the holder.
        ViewCompat.animate(view).cancel();
        if (removeQueue.remove(holder)) {
            reset(view);
            dispatchRemoveFinished(holder);
        }
        if (addQueue.remove(holder)) {
            reset(view);
            dispatchAddFinished(holder);
        }
        if (moveQueue.remove(holder)) {
            view.setTranslationX(0);
            view.setTranslationY(0);
            dispatchMoveFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        Set<RecyclerView.ViewHolder> holders = new LinkedHashSet<>();
        holders.addAll(removeQueue);
        holders.addAll(moveQueue);
        holders.addAll(addQueue);
        holders.addAll(pendingRemovals);
        holders.addAll(runningMoves);
        holders.addAll(runningAdds);
        for (RecyclerView.ViewHolder holder : holders) {
            endAnimation(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !removeQueue.isEmpty() || !moveQueue.isEmpty() || !addQueue.isEmpty()
                || !pendingRemovals.isEmpty() || !runningMoves.isEmpty() || !runningAdds.isEmpty();
    }

    void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private static void reset(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
    }
}
