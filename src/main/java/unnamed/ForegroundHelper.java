/*
 * isRunning scans the running services for LocationUpdatesService by class name. start launches it
 * with startForegroundService, which on Android 8 and later requires the service to call
 * startForeground shortly after it starts.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.ixlara.tracking.LocationUpdatesService;

/**
 * Tells whether the location service runs, and starts it in the foreground.
 */
public final class ForegroundHelper {
  public static boolean isRunning(Context context) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // On newer Android versions only the app's own services are listed, which is enough to find
    // this one.
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (LocationUpdatesService.class.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  public static void start(Context context) {
    ContextCompat.startForegroundService(context, new Intent(context, LocationUpdatesService.class));
  }
}
