// Stands in for daimajia's AndroidSwipeLayout (com.daimajia.swipe.SwipeLayout, not served): a list
// row whose last child (the surface) slides sideways to reveal the children laid out under it.
package com.teldavo.widgets.citlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom view whose layout_gravity is start/left is revealed by dragging the surface right; any
 * other bottom view sits at the right edge and is revealed by dragging the surface left, which
 * setRightSwipeEnabled switches on and off.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * The library's callbacks pass more: the layout to onStartClose and onClose as well, the
     * layout and its offsets to onUpdate, and the layout and release velocities to onHandRelease.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose();

        void onClose();

        void onUpdate();

        void onHandRelease();
    }

    public interface OnLayoutListener {
        void onLayout(SwipeLayout layout);
    }

    private enum Status { CLOSED, MIDDLE, OPEN }

    public final List<SwipeListener> swipeListeners = new ArrayList<>();
    /**
     * Created by the adapters on first use; called after every layout pass.
     */
    public List<OnLayoutListener> onLayoutListeners;
    /**
     * The screen this row belongs to.
     */
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;

    private final ViewDragHelper dragHelper;
    private boolean rightSwipeEnabled = true;
    private int closedLeft;
    private Status status = Status.CLOSED;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public void close() {
        close(true, true);
    }

    /**
     * Slides the surface back over the bottom views. Without smooth it moves at once; notify tells
     * the swipe listeners.
     */
    public void close(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            if (dragHelper.smoothSlideViewTo(surface, closedLeft, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
            return;
        }
        dragHelper.abort();
        surface.offsetLeftAndRight(closedLeft - surface.getLeft());
        if (notify) {
            updateStatus();
        } else {
            status = Status.CLOSED;
        }
    }

    /** Width a drag in the given direction (-1 left, +1 right) may reveal, 0 when none. */
    private int revealWidth(int direction) {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View bottom = getChildAt(i);
            LayoutParams lp = (LayoutParams) bottom.getLayoutParams();
            if (bottom.getVisibility() != GONE && isLeft(lp) == (direction > 0)) {
                width = Math.max(width, bottom.getWidth() + lp.leftMargin + lp.rightMargin);
            }
        }
        return direction < 0 && !rightSwipeEnabled ? 0 : width;
    }

    private boolean isLeft(LayoutParams lp) {
        return lp.gravity != LayoutParams.UNSPECIFIED_GRAVITY
                && (Gravity.getAbsoluteGravity(lp.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    private void updateStatus() {
        View surface = getSurfaceView();
        int offset = surface.getLeft() - closedLeft;
        Status now = offset == 0 ? Status.CLOSED
                : Math.abs(offset) == revealWidth(offset > 0 ? 1 : -1) ? Status.OPEN : Status.MIDDLE;
        if (now == status) {
            return;
        }
        Status before = status;
        status = now;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (before == Status.CLOSED) {
                listener.onStartOpen(this);
            } else if (before == Status.OPEN) {
                listener.onStartClose();
            }
            if (now == Status.OPEN) {
                listener.onOpen(this);
            } else if (now == Status.CLOSED) {
                listener.onClose();
            }
        }
    }

    /**
     * Bottom views stay still while the surface slides, as in the library's LayDown mode; the
     * library's default PullOut mode moves them with the surface, and no show mode is read here.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bottom views other than the left one sit at the right edge, under the surface.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!isLeft(lp)) {
                int childRight = right - left - getPaddingRight() - lp.rightMargin;
                child.layout(childRight - child.getMeasuredWidth(), child.getTop(), childRight, child.getBottom());
            }
        }
        View surface = getSurfaceView();
        closedLeft = surface == null ? 0 : surface.getLeft();
        status = Status.CLOSED;
        if (onLayoutListeners != null) {
            for (OnLayoutListener listener : new ArrayList<>(onLayoutListeners)) {
                listener.onLayout(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2 || !isEnabled()) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2 || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return revealWidth(-1) + revealWidth(1);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int start = closedLeft;
            return Math.max(start - revealWidth(-1), Math.min(left, start + revealWidth(1)));
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            updateStatus();
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onUpdate();
            }
        }

        /** Opens when released past half of the revealed width or flung outwards, else closes. */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onHandRelease();
            }
            int start = closedLeft;
            int offset = releasedChild.getLeft() - start;
            int direction = offset > 0 ? 1 : -1;
            int width = revealWidth(direction);
            // Any outward speed opens and a still release opens past half the width, whereas the
            // library needs a minimum fling speed and, without one, opens past a quarter of the
            // width when starting closed or stays open above three quarters when starting open.
            boolean open = offset != 0 && (xvel * direction > 0 || (xvel == 0 && Math.abs(offset) * 2 > width));
            dragHelper.settleCapturedViewAt(open ? start + direction * width : start, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }
}
