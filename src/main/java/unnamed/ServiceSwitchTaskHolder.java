package unnamed;

/**
 * Holds the task used to switch the Google Play service.
 */
public final class ServiceSwitchTaskHolder {
  public Task2 switchTask;

  public ServiceSwitchTaskHolder(Task2.TaskOptions taskOptions) {
    switchTask = new Task2("googlePlayServiceSwitchTask", taskOptions);
  }

}
