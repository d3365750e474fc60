package unnamed;

/**
 * A named task with its options.
 */
public final class Task {
  public final String name;
  public final TaskOptions options;

  public Task(String name, TaskOptions options) {
    this.name = name;
    this.options = options;
  }

  public static final class TaskOptions {
  }
}
