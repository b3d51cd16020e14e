/*
 * Turns touches on a view into single-tap callbacks. onTouch records the touched view and passes
 * each event to a GestureDetector, and a single tap-up then reports that view through
 * singleFingerTap. onTouch returns true for every event, so the view consumes all of its touches.
 */
package app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that consumes the touches of its view and reports each single tap through
 * singleFingerTap.
 */
public abstract class SingleTapTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;
    public View touchedView;

    public SingleTapTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                singleFingerTap(touchedView);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Must be set before the event is passed on, because the detector calls onSingleTapUp
        // during onTouchEvent and that callback reads this field.
        touchedView = view;
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public abstract void singleFingerTap(View view);
}
