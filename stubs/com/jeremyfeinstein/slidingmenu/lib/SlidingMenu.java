// Stands in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), a side-drawer library
// that is not served. Only the members the app calls: a FrameLayout holding the activity's content
// above one menu view; the content slides aside with a translation to show the menu, by call, by drag,
// and back by a tap on the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /**
     * Told when the menu has finished opening.
     */
    public interface OnOpenedListener {
        void onOpened();
    }

    /**
     * Changes how the menu is drawn while it opens; percentOpen runs from 0 (closed) to 1 (open).
     */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private static final int MODE_RIGHT = 1;
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int touchMargin;
    private int mode;
    private int touchModeAbove;
    private int behindOffset;
    private boolean fadeEnabled;
    private float fadeDegree;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private CanvasTransformer canvasTransformer;
    private OnOpenedListener onOpenedListener;
    private ValueAnimator animator;
    private boolean open;
    private float percentOpen;
    private float downX;
    private float downPercent;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the activity's content into this drawer and puts the drawer in its place. Only content
     * sliding (slideStyle 1) is offered: the window decor stays where it is.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        above.addView(content);
        contentParent.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu);
    }

    /**
     * 0 puts the menu on the left, 1 on the right.
     */
    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    /**
     * 0 lets a drag from the menu's edge of the content open it, 1 a drag from anywhere, 2 no drag.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /**
     * The part of the content, in pixels, that stays in view while the menu is open.
     */
    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        requestLayout();
    }

    public void setBehindCanvasTransformer(CanvasTransformer canvasTransformer) {
        this.canvasTransformer = canvasTransformer;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    /**
     * How far the menu is faded out while closed, from 0 (not at all) to 1 (fully).
     */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    public void setShadowDrawable(Drawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(getContext().getResources().getDrawable(resId, getContext().getTheme()));
    }

    public void setOnOpenedListener(OnOpenedListener onOpenedListener) {
        this.onOpenedListener = onOpenedListener;
    }

    public boolean isMenuShowing() {
        return open;
    }

    /**
     * True while the menu is open on the right side.
     */
    public boolean isSecondaryMenuShowing() {
        return open && mode == MODE_RIGHT;
    }

    public void showMenu(boolean animate) {
        slideTo(true, animate);
    }

    /**
     * Opens the menu when it sits on the right side; a left menu stays as it is.
     */
    public void showSecondaryMenu(boolean animate) {
        if (mode == MODE_RIGHT) {
            slideTo(true, animate);
        }
    }

    public void showContent(boolean animate) {
        slideTo(false, animate);
    }

    private void slideTo(boolean show, boolean animate) {
        open = show;
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        behind.setVisibility(View.VISIBLE);
        if (!animate) {
            setPercentOpen(show ? 1f : 0f);
            onSettled();
            return;
        }
        animator = ValueAnimator.ofFloat(percentOpen, show ? 1f : 0f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercentOpen((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                onSettled();
            }
        });
        animator.start();
    }

    private void onSettled() {
        if (!open) {
            behind.setVisibility(View.INVISIBLE);
        } else if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    private void setPercentOpen(float percentOpen) {
        this.percentOpen = percentOpen;
        above.setTranslationX((mode == MODE_RIGHT ? -percentOpen : percentOpen) * behind.getWidth());
        if (fadeEnabled) {
            behind.setAlpha(1f - fadeDegree * (1f - percentOpen));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        params.gravity = mode == MODE_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps an open menu open at the new width.
        setPercentOpen(percentOpen);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == behind && canvasTransformer != null) {
            canvas.save();
            canvasTransformer.transformCanvas(canvas, percentOpen);
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return more;
        }
        if (child == above && shadowDrawable != null && shadowWidth > 0 && percentOpen > 0f) {
            // The shadow lies along the content's edge on the menu's side.
            int edge = (int) (above.getLeft() + above.getTranslationX());
            int left = mode == MODE_RIGHT ? edge + above.getWidth() : edge - shadowWidth;
            shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private boolean isOnContent(float x) {
        float edge = above.getLeft() + above.getTranslationX();
        return mode == MODE_RIGHT ? x <= edge + above.getWidth() : x >= edge;
    }

    private boolean canDrag() {
        if (open || touchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        return touchModeAbove == TOUCHMODE_MARGIN && (mode == MODE_RIGHT ? downX >= getWidth() - touchMargin : downX <= touchMargin);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPercent = percentOpen;
                dragging = false;
                // While the menu is open, a touch on the content belongs to the drawer.
                return open && isOnContent(downX);
            case MotionEvent.ACTION_MOVE:
                dragging = canDrag() && Math.abs(event.getX() - downX) > touchSlop;
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = canDrag() && Math.abs(event.getX() - downX) > touchSlop;
                }
                if (dragging && behind.getWidth() > 0) {
                    float moved = (event.getX() - downX) / behind.getWidth();
                    float percent = downPercent + (mode == MODE_RIGHT ? -moved : moved);
                    behind.setVisibility(View.VISIBLE);
                    setPercentOpen(Math.max(0f, Math.min(1f, percent)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    slideTo(percentOpen > 0.5f, true);
                } else if (open) {
                    // A tap on the content closes the menu.
                    slideTo(false, true);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
