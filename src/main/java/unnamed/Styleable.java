package unnamed;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixlara.tracking.LocationTracker;
import com.ixlara.tracking.R;

/**
 * App look and settings state; also what follows a successful location settings check.
 */
public final class Styleable implements OnSuccessListener<LocationSettingsResponse> {
  public static Styleable instance;
  public static boolean ready;
  public static final int[] maxWidthAttrs = {R.attr.maxWidth};

  @Override
  public final void onSuccess(LocationSettingsResponse response) {
    // The location settings are satisfied: location updates can start.
    LocationTracker.getInstance().checkPermissions();
  }
}
