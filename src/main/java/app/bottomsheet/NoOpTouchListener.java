/*
 * Touch listener that consumes every touch event, so the touch is not passed on as unhandled.
 */
package app.bottomsheet;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
