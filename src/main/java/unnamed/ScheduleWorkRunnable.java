/*
 * Runnable that logs the work id and hands one WorkSpec to the processor's scheduler when it runs.
 */
package unnamed;

import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

public final class ScheduleWorkRunnable implements Runnable {

  public final WorkProcessor processor;
  public final WorkSpec workSpec;

  public ScheduleWorkRunnable(WorkProcessor processor, WorkSpec workSpec) {
    this.processor = processor;
    this.workSpec = workSpec;
  }

  @Override
  public final void run() {
    Logger.get().debug(WorkProcessor.TAG, String.format("Scheduling work %s", workSpec.id));
    processor.scheduler.schedule(workSpec);
  }
}
