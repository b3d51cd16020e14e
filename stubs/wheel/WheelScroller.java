// Stands in for the android-wheel widget's WheelScroller (not served): turns touch drags and flings
// into vertical scroll distances for the wheel, and runs the animated scrolls that follow a fling
// or snap the wheel onto an item.
package wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class WheelScroller {

    /**
     * Receives the distances the content must move (positive = down) and the start and end of a
     * touch or an animated scroll.
     */
    public interface ScrollingListener {
        void onStarted();

        void onScroll(int distance);

        /**
         * The library's ScrollingListener also has onJustify, called when a scroll ends between
         * rows; this stub has no such callback, and WheelView starts that snap itself from
         * onFinished.
         */
        void onFinished();
    }

    private static final int MAX_FLING = 0x7FFFFFFF;

    private final ScrollingListener listener;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float lastTouchedY;
    private int lastScrollY;
    private boolean started;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            boolean running = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            if (running && !scroller.isFinished()) {
                handler.post(this);
            } else {
                finish();
            }
        }
    };

    public WheelScroller(Context context, ScrollingListener listener) {
        this.listener = listener;
        this.scroller = new Scroller(context, new DecelerateInterpolator());
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -MAX_FLING, MAX_FLING);
                begin();
                handler.post(step);
                return true;
            }
        });
        this.gestureDetector.setIsLongpressEnabled(false);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                stop();
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (event.getY() - lastTouchedY);
                if (distance != 0) {
                    begin();
                    listener.onScroll(distance);
                    lastTouchedY = event.getY();
                }
                break;
        }
        if (!gestureDetector.onTouchEvent(event) && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            finish();
        }
        return true;
    }

    /**
     * Moves the content by distance pixels over time milliseconds.
     */
    public void scroll(int distance, int time) {
        stop();
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time);
        handler.post(step);
    }

    public void stop() {
        handler.removeCallbacks(step);
        scroller.forceFinished(true);
    }

    private void begin() {
        if (!started) {
            started = true;
            listener.onStarted();
        }
    }

    private void finish() {
        started = false;
        listener.onFinished();
    }
}
