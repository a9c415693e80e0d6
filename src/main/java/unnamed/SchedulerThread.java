/*
 * Worker loop for a TaskRunner: it waits an initial delay, then runs the task until the runner
 * stops, reading the runner's state through its static accessors on every pass. A non-repeating
 * runner waits the period before each run and a repeating one after it. On exit the loop clears
 * the runner's worker reference.
 */
package unnamed;

final class SchedulerThread extends Thread {
    private final TaskRunner scheduler;

    SchedulerThread(TaskRunner scheduler) {
        this.scheduler = scheduler;
    }

    public final void run() {
        synchronized (this) {       
                // For a non-repeating runner the period is subtracted because the loop waits one
                // period before its first run. For example, an offset of 500 and a period of 100
                // give a 400 ms delay, so the first run comes at about 500 ms.
                long delay = TaskRunner.getOffset(scheduler) - (TaskRunner.isRepeating(scheduler) ? 0 : TaskRunner.getPeriod(scheduler));
                if (delay > 0) {
                    try {
                        // An interrupt ends the wait early, and its exception is ignored.
                        wait(delay);
                    } catch (Exception ignored) {}
                }

                while (TaskRunner.isRunning(scheduler)) {
                    try {
                        if ((TaskRunner.isRunning(scheduler)) && (!TaskRunner.isRepeating(scheduler))) {
                            wait(TaskRunner.getPeriod(scheduler));
                        }
                        // isRunning is checked again after each wait, so a stop during the wait
                        // skips the task.
                        if (TaskRunner.isRunning(scheduler)) {
                            TaskRunner.getTask(scheduler).run();
                        }
                        if ((TaskRunner.isRunning(scheduler)) && (TaskRunner.isRepeating(scheduler)))
                            wait(TaskRunner.getPeriod(scheduler));
                    }
                    catch (InterruptedException ignored) {
                    }
                }

                TaskRunner.clearWorker(scheduler, null);
            }
        
    }
}
