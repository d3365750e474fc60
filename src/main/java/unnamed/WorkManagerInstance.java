/*
 * Initializes WorkManager with a custom configuration; this must come before any
 * WorkManager.getInstance, and initializing twice throws IllegalStateException.
 */
package unnamed;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

public final class WorkManagerInstance {
  public static void init(Context context, Configuration configuration) {
    WorkManager.initialize(context, configuration);
  }
}
