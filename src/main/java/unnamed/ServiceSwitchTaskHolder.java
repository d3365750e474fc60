package unnamed;

/**
 * Holds the task used to switch the Google Play service.
 */
public final class ServiceSwitchTaskHolder {
  public Task switchTask;

  public ServiceSwitchTaskHolder(Task.TaskOptions taskOptions) {
    switchTask = new Task("googlePlayServiceSwitchTask", taskOptions);
  }

}
