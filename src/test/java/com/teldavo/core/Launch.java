package com.teldavo.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.inputdialog.InputDialog;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as the launcher icon does, in Robolectric, and lets the splash run. */
public final class Launch {

    private Launch() {
    }

    /**
     * A new user when language is null, else a returning user with that language saved. The
     * session lives in static fields, which outlive a test in Robolectric: a launch starts a new
     * process, so they are cleared first. AsyncTasks (web calls, workflows) run on the calling
     * thread, so a test doesn't race them.
     */
    public static MainActivity app(String language) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CITCoreActivity.sessionJson = null;
        CITCoreActivity.tempSessionJson = null;
        CITCoreActivity.currentLanguage = null;
        InputDialog.dialog = null;
        if (language != null) {
            CITCoreActivity.saveSessionValue(RuntimeEnvironment.getApplication(), "language", language, false);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        return activity;
    }

    /** Runs the main looper's tasks due within the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A single tap on the view (a touch down and up), then the looper runs for a second. */
    public static void tap(View view) {
        tap(view, 1, 1);
    }

    /** A single tap at the point in the view's own coordinates, then the looper runs for a second. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    public static CITCoreFragment screen(MainActivity activity) {
        return activity.getCurrentFragment();
    }
}
