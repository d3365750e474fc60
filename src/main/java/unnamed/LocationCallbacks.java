/*
 * Listener for location updates and for the start, stop, status and provider changes around them.
 */
package unnamed;

import android.location.Location;

public interface LocationCallbacks {
  void onStatusChanged(int status);

  void onProviderEnabled();

  void onProviderDisabled(int reason);

  void onStop();

  void onStart();

  void onConnectionFailed();

  void onLocationChanged(Location location);
}
