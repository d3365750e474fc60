package unnamed;

import android.content.Context;

import com.ixlara.tracking.LocationTracker;

public final class ReceiverTasks {
  /**
   * After a boot or a provider change the tracker requests location updates again.
   */
  public static void run(Context context) {
    LocationTracker.getInstance().checkPermissions();
  }
}
