package unnamed;

import android.util.Log;

public final class WorkLogger {
  public static final WorkLogger instance = new WorkLogger();

  public static WorkLogger get() {
    return instance;
  }

  public final void log() {
    Log.d("WorkLogger", "Scheduling work");
  }
}
