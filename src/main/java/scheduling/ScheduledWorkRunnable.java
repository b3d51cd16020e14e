package scheduling;

import logging.GestureHandler;

import model.Work;

/**
 * Scheduling happens only when this runnable runs, not when it is built; it logs first, then hands
 * the work to the delegate.
 */
public final class ScheduledWorkRunnable implements Runnable {
    public final WorkScheduler scheduler;
    public final Work work;

    public ScheduledWorkRunnable(WorkScheduler workScheduler, Work work) {
        this.scheduler = workScheduler;
        this.work = work;
    }

    @Override
    public final void run() {
        GestureHandler.get().debug(WorkScheduler.TAG, String.format("Scheduling work %s", this.work.name));
        this.scheduler.delegate.schedule(this.work);
    }
}
