package unnamed;

import android.util.Log;

/**
 * The app's one path for logging a caught error.
 */
public final class ErrorLogger {
  public static void error(String tag, String message, Throwable throwable) {
    Log.e(tag, String.valueOf(message), throwable);
  }
}
