package app.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Posted to run later. The state is fixed when the runnable is built, so every run settles the
 * behavior in the same (collapsed) state.
 */
public final class BottomSheetSettleRunnable implements Runnable {
    public final BottomSheetBehavior behavior;
    public final View view;
    public final int state;

    public BottomSheetSettleRunnable(BottomSheetBehavior behavior, View view) {
        this.behavior = behavior;
        this.view = view;
        // collapsed state
        this.state = 4;
    }

    @Override
    public void run() {
        behavior.setState(state);
    }
}
