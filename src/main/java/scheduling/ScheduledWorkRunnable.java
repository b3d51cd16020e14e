/*
 * Defers handing one WorkSpec to a WorkScheduler's delegate. When run, it logs the work id under
 * the scheduler's tag and then passes the spec to delegate.schedule.
 */
package scheduling;

import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

public final class ScheduledWorkRunnable implements Runnable {
    public final WorkScheduler scheduler;
    public final WorkSpec work;

    public ScheduledWorkRunnable(WorkScheduler workScheduler, WorkSpec work) {
        this.scheduler = workScheduler;
        this.work = work;
    }

    @Override
    public final void run() {
        Logger.get().debug(WorkScheduler.TAG, String.format("Scheduling work %s", this.work.id));
        this.scheduler.delegate.schedule(this.work);
    }
}
