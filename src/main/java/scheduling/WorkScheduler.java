package scheduling;

import androidx.work.Logger;
import androidx.work.impl.Scheduler;

/**
 * Schedules work after its delay: ScheduledWorkRunnable hands each due work to the delegate.
 */
public final class WorkScheduler {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final Scheduler delegate;

    public WorkScheduler(Scheduler delegate) {
        this.delegate = delegate;
    }
}
