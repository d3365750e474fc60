package unnamed;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * App settings state; also what follows a successful location settings check.
 */
public final class AppConfig implements OnSuccessListener<LocationSettingsResponse> {
  public static AppConfig instance;
  public static boolean ready;

  /**
   * The location settings are satisfied. The caller already asked the tracker for updates right
   * after starting the check, so nothing is left to do.
   */
  @Override
  public final void onSuccess(LocationSettingsResponse response) {
  }
}
