package unnamed;

public final class ScheduleWorkRunnable implements Runnable {

  public final WorkProcessor processor;
  public final w70 workSpec;

  public ScheduleWorkRunnable(WorkProcessor processor, w70 workSpec) {
    this.processor = processor;
    this.workSpec = workSpec;
  }

  @Override
  public final void run() {
    WorkLogger logger = WorkLogger.get();
    int tag = WorkProcessor.TAG;
    String.format("Scheduling work %s", workSpec.a);
    logger.log();
    processor.scheduler.schedule(workSpec);
  }
}
