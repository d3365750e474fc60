package unnamed;

/**
 * A named task with its options.
 */
public final class Task2 {
  public final String name;
  public final TaskOptions options;

  public Task2(String name, TaskOptions options) {
    this.name = name;
    this.options = options;
  }

  public static final class TaskOptions {
  }
}
