package unnamed;

import androidx.work.impl.Scheduler;

/**
 * Hands work specs to its scheduler.
 */
public final class WorkProcessor {
  public static final String TAG = "WorkProcessor";
  public final Scheduler scheduler;

  public WorkProcessor(Scheduler scheduler) {
    this.scheduler = scheduler;
  }
}
